/*
 * Handles picks from a participant popup menu, acting on the user id held in the activity's
 * lastMessage field. It first clears the activity's proximity-near flag and dismisses the menu,
 * then branches on the item id. Item 6 opens a conversation with that user, item 7 shows the
 * user's profile, and item 8 disables that user's picture and removes the user from the tribe.
 * Other ids only close the menu. Exceptions while firing events are printed and do not reach the
 * menu.
 */
package belneto.nettribes.selfie;

import belneto.nettribes.UI.utils.PopupMenu2;
import belneto.nettribes.UI.utils.showGalleryGridOrBack;
import belneto.nettribes.chaton.model.ConversationInputParams;
import belneto.nettribes.uicontroller.UiEvent;

import belneto.nettribes.uicontroller.TypedEvent;

import java.util.ArrayList;

class SelfieTribeActivityClosure3 implements showGalleryGridOrBack
{
    final  SelfieTribeActivity activity;

    SelfieTribeActivityClosure3(SelfieTribeActivity selfieTribeActivity)
    {
        this.activity=selfieTribeActivity;
    }

    @Override
    public void onItemClick(PopupMenu2 source, int position, int itemId) {
        this.activity.isProximityNear = false;
        this.activity.contextMenu.dismiss();
        switch (itemId) {
            case 6:
                try {
                    String senderId = this.activity.lastMessage;
                    Boolean showHome = false;
                    // showHome false and an empty flag list open the conversation without
                    // launching home on back and without extra activity flags.
                    ArrayList<Integer> activityFlags = new ArrayList<Integer>();

                    ConversationInputParams msgInfo = new ConversationInputParams(
                            senderId);
                    msgInfo.setLaunchHomeOnBack(showHome);
                    msgInfo.setActivityFlags(activityFlags);

                    TypedEvent event = new TypedEvent(
                            UiEvent.SHOW_MSG, ConversationInputParams.class);
                    this.activity.app.getSessionManager().fireTriggerWithArg(
                            event, msgInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 7:
                try {
                    TypedEvent event = new TypedEvent(
                            UiEvent.SHOW_PROFILE, String.class);
                    this.activity.app.getSessionManager().fireTriggerWithArg(
                            event,this.activity.lastMessage);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 8:

                // Finds the first participant picture whose tag string equals the selected id and
                // disables only that one. Null pictures and null tags are skipped, so toString is
                // never called on null.
                for (int i = 0; i < this.activity.participantPics.length; i++) {
                    if (this.activity.participantPics[i] != null) {
                        if (this.activity.participantPics[i].getTag() != null) {
                            if (this.activity.lastMessage.equals(this.activity.participantPics[i].getTag().toString())) {
                                this.activity.participantPics[i]
                                        .setEnabled(false);
                                break;
                            }
                        }
                    }
                }
                // Removal runs even when no matching picture was found.
                this.activity.tribe.removeUser(this.activity.lastMessage);
                break;

            default:
                break;
        }
    }
}
