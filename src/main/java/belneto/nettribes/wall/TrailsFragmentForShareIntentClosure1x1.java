/*
 * A playlist-task callback tied to one tribe. On success it fires POST_ADD_PLAYLIST with the
 * stored tribe id, not the task's result string, through the session manager of the listener's
 * fragment. Exceptions while firing are printed, and failure does nothing.
 */
package belneto.nettribes.wall;

import belneto.nettribes.uicontroller.TypedEvent;
import belneto.nettribes.picturetribe.PlaylistTaskCallback;
import belneto.nettribes.uicontroller.UiEvent;

class TrailsFragmentForShareIntentClosure1x1 implements PlaylistTaskCallback {
    final TrailsFragmentForShareIntentClosure listener;
    final String tribeId;

    TrailsFragmentForShareIntentClosure1x1(TrailsFragmentForShareIntentClosure shareClickListener, String tribeId) {
        this.listener  = shareClickListener;
        this.tribeId = tribeId;
    }

    @Override
    public void onSuccess(String s) {
        try{
            TypedEvent<String> event = new TypedEvent<String>(UiEvent.POST_ADD_PLAYLIST, String.class);
            listener.fragment.app.getSessionManager().fireTriggerWithArg(event , tribeId);
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure() {

    }
}
