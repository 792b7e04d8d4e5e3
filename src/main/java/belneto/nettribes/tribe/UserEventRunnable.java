package belneto.nettribes.tribe;

import jalvivan.c57server.api.model.TribeUserEvent;

/**
 * Runnable that records a member's event (joined, missed, rejected, busy, removed, left, not
 * reachable) for the tribe on the server. Failures are logged and not rethrown.
 */
public class UserEventRunnable extends TribeServerRunnable {
    String userId;
    TribeUserEvent userEvent;

    public UserEventRunnable(TribeHost tribe, String tribeId, String userId, TribeUserEvent userEvent) {
        super(tribe, tribeId);
        this.userId = userId;
        this.userEvent = userEvent;
    }

    @Override
    void callServer() {
        serverApi.recordUserEvent(tribeId, userId, userEvent);
    }

    @Override
    String failedAction() {
        return "record user event " + userEvent + " for user " + userId;
    }
}
