package belneto.nettribes.tribe;

/**
 * Invites pending users one at a time.
 */
public interface InviteQueue {
	/**
	 * Sends invite to the next user who has not been invited yet
	 */
	public void inviteNext();

	/*
	 * Invite, member, network and my-turn events that the native layer reports for the tribe.
	 */
	public void incomingInvite(String username, String displayName, int nativeId);
	public void inviteProcessed(String username, int nativeId);
	public void inviteAccepted(int nativeId);
	public void inviteIgnored(int nativeId);
	public void inviteRejected(int nativeId);
	public void userBusy(int nativeId);
	public void userRemoved(int nativeId);
	public void userLeft(int nativeId);
	public void removedAllUsers(int nativeId);
	public void callFailed(String username);
	public void networkFallbackInfo(int nativeId, int networkFallback);
	public void networkLossReport(int nativeId, int networkLossMessage);
	public void audioLossReport(int nativeId, int audioPktLossRange, int audioLossIsRemote);
	public void clientRequestedMyTurn(String claimedUserName);
	public void hostAcceptedMyTurn();
	public void hostRejectedMyTurn();
	public void myTurnReqProcessed(int rejectReason, String requestedUserName);
	public void revokeMyTurn(String revokedUserName);
	public void remoteMyTurnAccepted(String hostUID);
	public void sendMyTurnRequestFailed();
	public void remoteMyTurnReturned(String returnedUserName);
	public void remoteMyTurnRejected();
	public void revokeMyTurnRequest();
}
