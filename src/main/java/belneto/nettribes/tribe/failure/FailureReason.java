/*
 * Named failure causes for a tribe, plus NONE; none of the values carry data.
 */
package belneto.nettribes.tribe.failure;

public enum FailureReason {
    OFFLINE,
    POOR_NW_INV_FAILED,
    POOR_NW_CALL_DROPPED,
    NONE;
}
