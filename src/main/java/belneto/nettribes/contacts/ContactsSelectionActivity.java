/*
 * Base screen for choosing contacts from two lists. selectedContacts holds the picks made on this
 * screen and is emptied on each resume, while fixedContacts is assigned by subclasses and shown as
 * preselected. A tap undoes a pick, removes a fixed contact only under feature 2008, or adds a
 * pick unless fixed plus selected already reaches maxSelectable. Without feature 2003, a
 * successful pick submits at once. Back clears any picks first and leaves only when none remain.
 * Row binding checks and colours each row from both lists and the feature codes.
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

public class ContactsSelectionActivity extends ContactsBaseActivity {

    protected List<String> selectedContacts;
    /**
     * Never assigned here, so a subclass must set it before any tap or row bind; it counts toward
     * maxSelectable.
     */
    protected List<String> fixedContacts;
    /**
     * The limit applies to fixed plus selected together; it is 1 unless a subclass raises it.
     */
    protected int maxSelectable = 1;
    /**
     * Set when a tap is refused for the limit and reset on each onStart, so it covers one visible
     * session.
     */
    protected boolean limitExceeded;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a failed session check, selectedContacts stays null.
        if(!checkSession())
            return;
        selectedContacts = new ArrayList<>();
    }

    @Override
    public void onStart(){
        super.onStart();
        limitExceeded = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        selectedContacts.clear();
    }

    @Override
    public void onBackPressed() {
        // The first back press only clears the picks; a later one with nothing picked leaves the
        // screen.
        if(clearSelectionIfAny()) {
            super.onBackPressed();
        }
    }

    @Override
    protected boolean isBackAllowed() {
        return clearSelectionIfAny();
    }

    /**
     * Returns true when there was nothing to clear, meaning back may proceed, and false after
     * clearing and redrawing.
     */
    protected boolean clearSelectionIfAny() {
        if(selectedContacts.isEmpty()) return true;
        selectedContacts.clear();
        refreshList();
        return false;
    }

    /**
     * The input is unused here; subclasses receive the affected user id through it.
     */
    protected void searchContacts(String input) {
        refreshList();
    }

    protected void onContactSelected(String userId) {
        selectedContacts.add(userId);
        refreshList();
    }

    @Override
    protected void onContactClicked(UserProfileStd userProfile) {
        String userId = userProfile.getUserId();
        if (selectedContacts.contains(userId)) {
            selectedContacts.remove(userId);
            searchContacts(userId);
        } else if (fixedContacts.contains(userId)) {
            if (enabledFeatures.contains(2008)) {
                fixedContacts.remove(userId);
                searchContacts(userId);
            }
        } else if (maxSelectable <= fixedContacts.size() + selectedContacts.size()) {
            app.showUiText("Cannot invite more than " + maxSelectable + " people", MessageType2.STATUS_BAR_INFO_MSG, 3500, true, false);
            limitExceeded = true;
            refreshList();
        } else {
            onContactSelected(userId);
            if(!enabledFeatures.contains(2003)){
                submitSelection();
            }
        }
    }

    @Override
    protected void bindContactRow(int id, View row, UserProfileStd result) {
        // Every row must carry a ContactViewHolder tag.
        CheckBox mCheckBox = ((ContactViewHolder)row.getTag()).checkBox;
        ImageView mImageView = ((ContactViewHolder)row.getTag()).avatarBadge;
        // Feature 2048 shows the avatar badge, and feature 2046 hides the checkbox.
        if (enabledFeatures.contains(2048)) {
            mImageView.setVisibility(View.VISIBLE);
        }
        else {
            mImageView.setVisibility(View.GONE);
        }
        if(enabledFeatures.contains(2046)){
            mCheckBox.setVisibility(View.GONE);
        }
        else{
            mCheckBox.setVisibility(View.VISIBLE);
        }
        mCheckBox.setEnabled(true);

        // Fixed is checked before selected, and fixed rows stay checked but disabled unless
        // feature 2008 allows removing them.
        if(fixedContacts.contains(result.getUserId())) {
            row.setBackgroundColor(Color.parseColor("#CDE7F6"));
            mCheckBox.setChecked(true);
            if(!enabledFeatures.contains(2008)){
                mCheckBox.setEnabled(false);
            }
        }

        else if(selectedContacts.contains(result.getUserId())){
            row.setBackgroundColor(Color.parseColor("#CDE7F6"));
            mCheckBox.setChecked(true);
        } else {
            mCheckBox.setChecked(false);
            // Rows with nothing picked alternate background by the parity of id.
            if (id % 2 == 0) {
                row.setBackgroundColor(Color.parseColor("#f4f4f4"));
            } else {
                row.setBackgroundColor(Color.parseColor("#ffffff"));
            }
        }
    }
}
