/*
 * Lists three selection modes: none, single and multiple.
 */
package belneto.nettribes.UI.utils;

/**
 * Selection mode
 *
 */
public enum SelectionMode {
	
	NONE,
	SINGLE,
	MULTIPLE

}
