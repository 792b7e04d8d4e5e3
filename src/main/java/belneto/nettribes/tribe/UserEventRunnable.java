package belneto.nettribes.tribe;

import jalvivan.c57server.api.model.TribeUserEvent;

import jalvivan.nettribes.api.TribeApi;

import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.contentprovider.ResultCode;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.utils.Utils;

/**
 * Runnable that records a member's event (joined, missed, rejected, busy, removed, left, not
 * reachable) for the tribe on the server. Failures are logged and not rethrown.
 */
public class UserEventRunnable implements Runnable {
    final TribeHost tribe;

    String tribeId;
    String userId;
    TribeUserEvent userEvent;

    TribeApi serverApi;

    public UserEventRunnable(TribeHost tribe, String tribeId, String userId, TribeUserEvent userEvent) {
        this.tribe = tribe;
        this.tribeId = tribeId;
        this.userId = userId;
        this.userEvent = userEvent;
    }

    @Override
    public void run() {
        serverApi = ApiClientHolder.getInstance().getApi().getTribeApi();
        try {
            serverApi.recordUserEvent(tribeId, userId, userEvent);
        } catch (RuntimeException e) {
            ResultCode resultCode = Utils.toErrorCode(e);
            Log2.logAtLevel("C57LOGModule10TribeHost", "Failed to record user event " + userEvent + " for user "
                    + userId + ". Tribe Id: " + tribeId + ", error code: " + resultCode, LogLevel.APP_LOG_LEVEL_ERROR);
        }
    }
}
