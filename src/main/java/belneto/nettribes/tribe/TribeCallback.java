package belneto.nettribes.tribe;

/**
 * Events that a Tribe raises to the UI controller (QClosure). The my-turn events arrive as
 * onMyTurnAccepted (my turn accepted), onMyTurnRequested (my-turn request to accept) and onMyTurnRevoked
 * (my turn revoked).
 */
public interface TribeCallback {
    void onTribeCreated(Tribe tribe);

    void onTribeEnded(Tribe tribe);

    void onTribeFailed(Tribe tribe);

    void onTribeCancelled(Tribe tribe);

    void onTribeEnding(Tribe tribe);

    void onTribeUpdated(Tribe tribe);

    void onMyTurnAccepted(Tribe tribe);

    void onMyTurnRequested(Tribe tribe);

    void onMyTurnRevoked(Tribe tribe);

    void onVersionMismatch(String username, int code, boolean channelAlive);
}
