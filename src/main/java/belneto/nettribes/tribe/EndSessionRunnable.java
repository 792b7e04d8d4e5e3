/*
 * Gives TribeServerRunnable its server call and failure text: callServer asks the server API to
 * end the tribe with this runnable's id, and failedAction names that step.
 */
package belneto.nettribes.tribe;

/**
 * Runnable that ends the tribe session on the server (TribeApi.endTribe posts to
 * tribes/{id}/end and moves the local ReTribe to ENDED). Failures are logged and not rethrown.
 */
public class EndSessionRunnable extends TribeServerRunnable {

    public EndSessionRunnable(TribeHost tribe, String tribeId) {
        super(tribe, tribeId);
    }

    @Override
    void callServer() {
        serverApi.endTribe(tribeId);
    }

    @Override
    String failedAction() {
        return "end tribe on server";
    }
}
