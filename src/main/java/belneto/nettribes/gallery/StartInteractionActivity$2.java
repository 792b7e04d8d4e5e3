/*
 * Handles a tap on the tribe option. It reads the selected contact ids from the contacts fragment
 * into the activity's mSelectedParticipants, then chooses between a one-to-one chat and the group
 * details screen. Without contacts it only shows a toast.
 */
package belneto.nettribes.gallery;

import android.view.View;

import belneto.nettribes.constants.MessageType2;
import belneto.nettribes.contacts.contactsearch.ContactsTribeFragment;
import belneto.nettribes.logging.Log2;

// for Tribe
class StartInteractionActivity$2 implements View.OnClickListener
{
    final StartInteractionActivity activity;
    
    StartInteractionActivity$2(StartInteractionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        if (activity.hasContacts) {
            activity.mSelectedParticipants = ((ContactsTribeFragment)activity.mContactsFragment).getSelectedIds();
            Log2.logDebug("P2P_CHAT", "mSelectedParticipants size: " + activity.mSelectedParticipants.size());
            // Exactly one id opens a direct chat. Zero or two or more go to openGroupDetails,
            // which itself rejects an empty list.
            if (1 == activity.mSelectedParticipants.size()) {
                activity.sendSingleChatMessage();
            }
            else {
                activity.openGroupDetails();
            }
        }
        else {
            activity.app.showUiText("Please Add Friends for Chaton", MessageType2.TOAST, 2000, true, false);
        }
    }
}
