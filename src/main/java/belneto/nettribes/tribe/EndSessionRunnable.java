package belneto.nettribes.tribe;

import jalvivan.nettribes.api.TribeApi;

import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.contentprovider.ResultCode;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.utils.Utils;

/**
 * Runnable that ends the tribe session on the server (TribeApi.fetchTribe posts to
 * tribes/{id}/end and moves the local ReTribe to ENDED). Failures are logged and not rethrown.
 */
public class EndSessionRunnable implements Runnable {
    final TribeHost tribe;

    String tribeId;

    TribeApi serverApi;

    public EndSessionRunnable(TribeHost tribe, String tribeId) {
        this.tribe = tribe;
        this.tribeId = tribeId;
    }

    @Override
    public void run() {
        serverApi = ApiClientHolder.getInstance().getApi().getTribeApi();
        try {
            serverApi.fetchTribe(tribeId);
        } catch (RuntimeException e) {
            ResultCode resultCode = Utils.toErrorCode(e);
            Log2.logAtLevel("C57LOGModule10TribeHost", "Failed to end tribe on server. Tribe Id: " + tribeId
                    + ", error code: " + resultCode, LogLevel.APP_LOG_LEVEL_ERROR);
        }
    }
}
