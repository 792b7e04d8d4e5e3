/*
 * Callback for UnpublishPlaylistTask in AddPlaylistPostSelect. Once unpublishing succeeds,
 * APP_HOME is fired through the session manager, and the result string is ignored.
 */
package belneto.nettribes.picturetribe;

import belneto.nettribes.uicontroller.UiEvent;

class AddPlaylistPostSelect$2 implements PlaylistTaskCallback {
    final AddPlaylistPostSelect outer;

    AddPlaylistPostSelect$2(AddPlaylistPostSelect select) {
        outer = select;
    }

    @Override
    public void onSuccess(String result) {
        
        // back to home screen
    	outer.app.getSessionManager().fireTrigger(UiEvent.APP_HOME);
    }

    @Override
    public void onFailure() {
    }
}
