/*
 * Names the lifecycle stages a component can be in.
 */
package belneto.nettribes.utils;

public enum LifecycleState {
	RESUME, PAUSE, DESTROY
}
