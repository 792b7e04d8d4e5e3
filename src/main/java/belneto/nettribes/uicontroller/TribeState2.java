package belneto.nettribes.uicontroller;

/**
 * Five states run from signed out, through initiating and transition, to in tribe; their ordinals
 * follow declaration order.
 */
public enum TribeState2 {
	SIGNED_OUT,
	OUTSIDE_TRIBE,
	INITIATING_TRIBE,
	TRIBE_TRANSITION,
	IN_TRIBE;
}
