package belneto.nettribes.tribe;

/**
 * Where a member stands with the tribe invite.
 */
public enum InviteStatus {
    UNINVITED,
    AWAITING_RESPONSE,
    ACCEPTED
}
