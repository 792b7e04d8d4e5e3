/*
 * A contact-picking fragment that forwards into a one-to-one conversation with the tapped contact.
 * Two argument flags, read in onCreateView, decide whether a confirmation popup asks first and
 * whether backing out of the conversation leads home. Forwarding builds a ConversationInputParams
 * for the user id and fires a SHOW_MSG event through the session manager.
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
import belneto.nettribes.logging.Log2;
import belneto.nettribes.uicontroller.UiEvent;
import belneto.tribeway.FlowInfoPopup;

import java.util.ArrayList;

public class ContactsForForwardChatOn extends ContactsSelectionFragment {
    /**
     * False after onCreate and replaced from the arguments in onCreateView, so it is settled
     * before any tap.
     */
    private boolean showConfirmationPopup;
    /**
     * True by default and overridden by the launchHomeOnBack argument, then copied into each
     * conversation request.
     */
    private boolean launchHomeOnBack;

    private void showUserConfirmation(final UserProfileStd userProfile) {
        FragmentManager fm = getChildFragmentManager();
        // The tag lookup keeps repeated taps from stacking a second popup while one is already
        // attached.
        Fragment fragmentStartPopup = fm.findFragmentByTag("fragment_startUserConfirmationPopup");
        if (fragmentStartPopup == null) {
            final FlowInfoPopup popup = new FlowInfoPopup();
            popup.setCancelable(true);
            popup.setTitleText(userProfile.getDisplayName());
            popup.setPrimaryText("Click OK to send");

            // OK closes the popup and then forwards to the contact captured when the popup was
            // built.
            popup.setPositiveActionClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                    forwardToConversation(userProfile.getUserId());
                }
            });
            // Cancel closes the popup and also leaves the screen through the activity's back
            // handling, not just the popup.
            popup.setNegativeActionClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                    getActivity().onBackPressed();
                }
            });
            popup.show(fm, "fragment_startUserConfirmationPopup");
        }
    }

    private void forwardToConversation(String userId) {
        TypedEvent event = null;
        ArrayList<Integer> flags = new ArrayList<>();
        // Only code 2052 is carried over from the inherited permissions into the activity flags;
        // otherwise the flag list stays empty.
        if (permissions.contains(2052)) {
            flags.add(2052);
        }
        ConversationInputParams convInput = new ConversationInputParams(userId);
        convInput.setLaunchHomeOnBack(launchHomeOnBack);
        convInput.setActivityFlags(flags);
        // If building the event throws, the exception is logged and event is left null for the
        // call below.
        try {
            event = new TypedEvent<>(UiEvent.SHOW_MSG, ConversationInputParams.class);
        } catch (Exception e) {
            Log2.logException("UI_ForwardChatonContactsFragment", "Exception while triggering the conversation activity", e);
        }
        app.getSessionManager().fireTriggerWithArg(event, convInput);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        showConfirmationPopup = false;
        launchHomeOnBack = true;//default flow
        existingParticipants = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view= super.onCreateView(inflater, container, savedInstanceState);
        // Arguments are read only when the inherited activity reference is set; otherwise the
        // onCreate defaults stay in force.
        if(null != activity) {
            Bundle data = getArguments();
            if(data != null) {
                // Missing keys fall back to the same defaults that onCreate set.
                showConfirmationPopup = data.getBoolean("showConfirmationPopup", false);
                launchHomeOnBack = data.getBoolean("launchHomeOnBack", true);
            }
            else {
                Log2.logError("UI_ForwardChatonContactsFragment", "bundle is null");
            }
            Log2.logError("UI_ForwardChatonContactsFragment", "show conformation popup in create view:" + showConfirmationPopup);
        }
        return view;
    }
    @Override
    protected void onContactClicked(UserProfileStd userProfile){
        Log2.logError("UI_ForwardChatonContactsFragment", "show conformation popup:" + showConfirmationPopup + ", username:" + userProfile.getDisplayName());
        // With the popup enabled, forwarding waits for OK; otherwise the tap forwards at once.
        if (showConfirmationPopup) {
            showUserConfirmation(userProfile);
        }
        else {
            forwardToConversation(userProfile.getUserId());
        }
    }

}
