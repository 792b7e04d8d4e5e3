/*
 * Phases of a gather handler: idle, invite sent, invite received, or joining.
 */
package belneto.nettribes.chaton;

public enum GatherState2
{
  IDLE,
  INVITE_SENT,
  INVITE_RECEIVED,
  JOINING,
  UNKNOWN
}
