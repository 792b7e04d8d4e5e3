package belneto.nettribes.tribe;

/**
 * Runnable that starts the tribe session on the server once the first invite is accepted
 * (TribeApi.startTribe posts to tribes/{id}/start and marks the local ReTribe ongoing). Failures are
 * logged and not rethrown, so the executor thread keeps running.
 */
public class StartTribeRunnable extends TribeServerRunnable {

    public StartTribeRunnable(TribeHost tribe, String tribeId) {
        super(tribe, tribeId);
    }

    @Override
    void callServer() {
        serverApi.startTribe(tribeId);
    }

    @Override
    String failedAction() {
        return "start tribe on server";
    }
}
