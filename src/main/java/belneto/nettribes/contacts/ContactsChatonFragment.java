/*
 * Turns the contact selection fragment into a single-contact picker for sharing into a chat.
 * onCreateView binds the host activity as the selection listener and limits selection to one with
 * no existing participants. Tapping a contact stores its user id and shows a confirmation popup;
 * OK fires a SHOW_MSG event carrying ConversationInputParams for that id, and the negative button
 * resets the session manager and goes back. Selection changes are reported to the listener with
 * the current selectedIds.
 */
package belneto.nettribes.contacts;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import belneto.nettribes.uicontroller.TypedEvent;

import jalvivan.nettribes.api.model.UserProfileStd;

import belneto.nettribes.chaton.model.ConversationInputParams;
import belneto.nettribes.contacts.contactsearch.ContactsSelectionFragment;
import belneto.nettribes.uicontroller.UiEvent;
import belneto.tribeway.FlowInfoPopup;

import java.util.ArrayList;

public class ContactsChatonFragment extends ContactsSelectionFragment {

    private ContactSelectionListener chatListener;
    String selectedUserId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = super.onCreateView(inflater, container, savedInstanceState);
        if (activity != null) {
            // The host activity must implement ContactSelectionListener or this cast throws; when
            // activity is null none of this setup happens.
            chatListener = (ContactSelectionListener) activity;
            maxSelection = 1;
            existingParticipants = new ArrayList<String>();
        }
        return view;
    }

    /**
     * The id passed in, the selected user's id, is used as the conversation id; the params always
     * request launching home on back with an empty flag list.
     */
    final void sendChatMessage(final String convId) {
        Boolean launchHome = true;
        final ArrayList<Integer> opts = new ArrayList<Integer>();

        final ConversationInputParams params = new ConversationInputParams(convId);

        params.setLaunchHomeOnBack(launchHome);
        params.setActivityFlags(opts);

        TypedEvent<ConversationInputParams> event = null;

        try {
            event = new TypedEvent<ConversationInputParams>(
                    UiEvent.SHOW_MSG,
                    ConversationInputParams.class);
        } catch (Exception e1) {
            // Exceptions from the TypedEvent constructor are only printed, and event then remains
            // null when handed to fireTriggerWithArg.
            e1.printStackTrace();
        }

        app.getSessionManager().fireTriggerWithArg(
                event,
                params);
    }

    @Override
    protected void onContactClicked(final UserProfileStd contact) {
        // Overwritten on every tap; the popup's OK handler reads it when pressed, so it uses the
        // most recent tap.
        selectedUserId= contact.getUserId();
        showSharePopup();
    }

    @Override
    protected void onContactSelected(final UserProfileStd contact) {
        super.onContactSelected(contact);
        // Reports the selection after the superclass has updated selectedIds.
        chatListener.onMembersSelected(selectedIds);

    }

    @Override
    public void clearSelection() {
        super.clearSelection();
        chatListener.onMembersSelected(selectedIds);
    }

    private void showSharePopup() {
        final FragmentManager fm = getChildFragmentManager();
        final String FRAG_TAG = "fragment_startPostWithFriends";
        Fragment popup = fm.findFragmentByTag(FRAG_TAG);

        // A popup with this tag is already showing, so repeated taps do not stack a second one.
        if (popup != null) {
            return;
        } else {

            final FlowInfoPopup popup2 = new FlowInfoPopup();
            popup2.setCancelable(true);

            popup2.setTitleText("Share Pictures ");
            popup2.setPrimaryText(" Click OK to share pictures");

            popup2.setPositiveActionClickListener(new View.OnClickListener() {

                public void onClick(final View v) {
                    popup2.dismiss();
                    sendChatMessage(selectedUserId);

                }
            });

            popup2.setNegativeActionClickListener(new View.OnClickListener() {
                public void onClick(final View v) {
                    // Resets the session manager before dismissing and sending the host activity
                    // back.
                    app.getSessionManager().reset();
                    popup2.dismiss();
                    getActivity().onBackPressed();
                }
            });
            popup2.show(fm, FRAG_TAG);
        }

    }

}
