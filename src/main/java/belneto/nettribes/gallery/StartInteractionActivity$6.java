/*
 * Receives the result of the AddPlaylistTask started in createPlaylistFromSelection. On success
 * the string it is given becomes the argument of a POST_PLAYLIST event fired on the session
 * manager. An exception from firing is printed, not thrown.
 */
package belneto.nettribes.gallery;

import belneto.nettribes.uicontroller.TypedEvent;

import belneto.nettribes.picturetribe.PlaylistTaskCallback;
import belneto.nettribes.uicontroller.UiEvent;

// Posts the playlist once it has been written
class StartInteractionActivity$6 implements PlaylistTaskCallback
{
    final StartInteractionActivity activity;
    
    StartInteractionActivity$6(StartInteractionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(final String s) {
        try {
            this.activity.app.getSessionManager().fireTriggerWithArg(new TypedEvent<>(UiEvent.POST_PLAYLIST, String.class), s);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void onFailure() {
    }
}
