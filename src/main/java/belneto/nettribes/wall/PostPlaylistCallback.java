/*
 * A playlist-task callback that, on success, fires a POST_PLAYLIST event carrying the result
 * string through the fragment's session manager. Exceptions while firing are printed rather than
 * thrown, and failure does nothing.
 */
package belneto.nettribes.wall;

import belneto.nettribes.uicontroller.TypedEvent;
import belneto.nettribes.picturetribe.PlaylistTaskCallback;
import belneto.nettribes.uicontroller.UiEvent;

class PostPlaylistCallback implements PlaylistTaskCallback {
    final TrailsFragmentForShareIntent fragment;

    PostPlaylistCallback(TrailsFragmentForShareIntent fragment) {
        this.fragment  = fragment;
    }

    @Override
    public void onSuccess(String s) {
        try{
            TypedEvent<String> event = new TypedEvent<String>(UiEvent.POST_PLAYLIST, String.class);
            fragment.app.getSessionManager().fireTriggerWithArg(event , s);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure() {

    }
}
