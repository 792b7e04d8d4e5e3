/*
 * Keeps the ids of contacts picked for invitation alongside the ids of existing members and paints
 * each row to match. A tap toggles a picked contact, removes an existing member when flag 2008 is
 * set, or picks a new contact while existing plus picked stays under maxInvites. Without flag 2003
 * a single pick proceeds at once through onProceed. Back first clears any picks and only leaves on
 * a press made with nothing picked.
 */
package belneto.nettribes.contacts;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import jalvivan.nettribes.api.model.UserProfileStd;

import belneto.nettribes.constants.MessageType2;

import java.util.ArrayList;
import java.util.List;

public class ContactsExistingList extends ContactsBase {

    /**
     * Created in onCreate and emptied on every onResume, so picks do not survive leaving the
     * screen.
     */
    protected List<String> selectedUserIds;
    /**
     * Not assigned in this class; it must be non-null before onContactClicked or bindContactRow
     * runs, since both call contains on it.
     */
    protected List<String> existingUserIds;
    /**
     * The cap counts existing members and picks together, so with the default of 1 and one
     * existing member nothing more can be picked.
     */
    protected int maxInvites = 1;
    /**
     * Set when a pick is refused for the cap and reset on every onStart.
     */
    protected boolean limitExceeded;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!checkSession()) {
            return;
        }
        //selection
        selectedUserIds = new ArrayList<String>();

    }

    @Override
    public void onStart() {
        super.onStart();
        limitExceeded = false;

    }

    @Override
    public void onResume() {
        super.onResume();
        selectedUserIds.clear();

    }

    @Override
    public void onBackPressed() {
        // The first back press with picks only clears them; the next one leaves.
        if (clearSelectionIfAny()) {
            super.onBackPressed();
        }
    }

    @Override
    protected boolean isBackAllowed() {
        return clearSelectionIfAny();
    }

    /**
     * Returns true only when nothing was picked; otherwise it empties the picks, redraws and
     * returns false.
     */
    protected boolean clearSelectionIfAny() {
        boolean clear = true;
        if (!selectedUserIds.isEmpty()) {
            selectedUserIds.clear();
            refreshList();
            clear = false;
        }
        return clear;
    }

    protected void onSelectionRemoved(String userIdToRemove) {
        refreshList();
    }

    protected void selectUser(String userId) {
        selectedUserIds.add(userId);
        refreshList();
    }

    @Override
    protected void onContactClicked(final UserProfileStd contact) {
        String userId = contact.getUserId();
        if (selectedUserIds.contains(userId)) {
            //remove selection from contacts to be added
            selectedUserIds.remove(userId);
            onSelectionRemoved(userId);
        } // the contact is a member of the group
        else if (existingUserIds.contains(userId)) {
            if (enabledFeatures.contains(2008)) {
                //for removing existing member from group
                existingUserIds.remove(userId);
                onSelectionRemoved(userId);
            }
            //add new contact to be invited
        } else {
            // e.g. maxInvites 5 with 2 existing and 2 picked allows a pick since 5 > 4; with 3
            // picked, 5 > 5 fails and the limit message shows.
            if (maxInvites > (existingUserIds.size() + selectedUserIds.size())) {
                selectUser(userId);
                if (!enabledFeatures.contains(2003)) {
                    onProceed();
                }
            } else {
                //limit exceeded
                app.showUiText("Cannot invite more than " + maxInvites + " people", MessageType2.STATUS_BAR_INFO_MSG, 3500, true, false);
                limitExceeded = true;
                refreshList();
            }
        }
    }

    @Override
    protected void bindContactRow(final int position, final View rowView, final UserProfileStd contact) {

        // Both views come from the ContactViewHolder stored on the row.
        CheckBox checkBox = ((ContactViewHolder) rowView.getTag()).checkBox;
        ImageView badge = ((ContactViewHolder) rowView.getTag()).avatarBadge;


        if (enabledFeatures.contains(2048)) {
            badge.setVisibility(View.VISIBLE);
        } else {
            badge.setVisibility(View.GONE);
        }

        if (enabledFeatures.contains(2046)) {
            checkBox.setVisibility(View.GONE);
        } else {
            checkBox.setVisibility(View.VISIBLE);
        }

        // Rows can be reused for other contacts, so every bind resets enabled, checked and
        // background state.
        checkBox.setEnabled(true);

        if (existingUserIds.contains(contact.getUserId())) {
            rowView.setBackgroundColor(Color.parseColor("#CDE7F6"));
            checkBox.setChecked(true);
            // Existing members show as checked and cannot be unticked unless flag 2008 allows
            // removing them.
            if (!enabledFeatures.contains(2008)) {
                checkBox.setEnabled(false);
            }
        }
        // The current entry is selected.
        else if (selectedUserIds.contains(contact.getUserId())) {
            rowView.setBackgroundColor(Color.parseColor("#CDE7F6"));
            checkBox.setChecked(true);

        }
        // Set different background colors for odd and even rows in contact list
        else {
            checkBox.setChecked(false);
            // Rows that are neither members nor picked alternate backgrounds by even and odd
            // position.
            if (position % 2 == 0) {
                rowView.setBackgroundColor(Color
                        .parseColor("#f4f4f4"));
            } else {
                rowView.setBackgroundColor(Color
                        .parseColor("#ffffff"));
            }
        }
    }

}
