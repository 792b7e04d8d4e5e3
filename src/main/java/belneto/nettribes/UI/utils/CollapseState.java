/*
 * Names three collapse states: collapsed, expanded and idle, with no behaviour attached.
 */
package belneto.nettribes.UI.utils;

public enum CollapseState {
	
	COLLAPSED,
	EXPANDED,
	IDLE
}
