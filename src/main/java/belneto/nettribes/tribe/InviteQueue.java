package belneto.nettribes.tribe;

/**
 * Invites pending users one at a time.
 */
public interface InviteQueue {
	/**
	 * Sends invite to the next user who has not been invited yet
	 */
	public void inviteNext();
}
