package belneto.nettribes.tribe;

import jalvivan.nettribes.api.TribeApi;

import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.contentprovider.ResultCode;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.utils.Utils;

/**
 * Runnable that makes one call for the tribe on the server from the host's executor. Failures are
 * logged and not rethrown, so the executor thread keeps running.
 */
abstract class TribeServerRunnable implements Runnable {
    final TribeHost tribe;

    String tribeId;

    TribeApi serverApi;

    TribeServerRunnable(TribeHost tribe, String tribeId) {
        this.tribe = tribe;
        this.tribeId = tribeId;
    }

    /** Makes the server call. */
    abstract void callServer();

    /** What failed, for the log: "Failed to " + this + ". Tribe Id: ...". */
    abstract String failedAction();

    @Override
    public void run() {
        serverApi = ApiClientHolder.getInstance().getApi().getTribeApi();
        try {
            callServer();
        } catch (RuntimeException e) {
            ResultCode resultCode = Utils.toErrorCode(e);
            Log2.logAtLevel("C57LOGModule10TribeHost", "Failed to " + failedAction() + ". Tribe Id: " + tribeId
                    + ", error code: " + resultCode, LogLevel.APP_LOG_LEVEL_ERROR);
        }
    }
}
