package belneto.nettribes.tribe;

import jalvivan.nettribes.api.TribeApi;

import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.contentprovider.ResultCode;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.utils.Utils;

/**
 * Runnable that starts the tribe session on the server once the first invite is accepted
 * (TribeApi.getTribe posts to tribes/{id}/start and marks the local ReTribe ongoing). Failures are
 * logged and not rethrown, so the executor thread keeps running.
 */
public class StartTribeRunnable implements Runnable {
    final TribeHost tribe;

    String tribeId;

    TribeApi serverApi;

    public StartTribeRunnable(TribeHost tribe, String tribeId) {
        this.tribe = tribe;
        this.tribeId = tribeId;
    }

    @Override
    public void run() {
        serverApi = ApiClientHolder.getInstance().getApi().getTribeApi();
        try {
            serverApi.getTribe(tribeId);
        } catch (RuntimeException e) {
            ResultCode resultCode = Utils.toErrorCode(e);
            Log2.logAtLevel("C57LOGModule10TribeHost", "Failed to start tribe on server. Tribe Id: " + tribeId
                    + ", error code: " + resultCode, LogLevel.APP_LOG_LEVEL_ERROR);
        }
    }
}
