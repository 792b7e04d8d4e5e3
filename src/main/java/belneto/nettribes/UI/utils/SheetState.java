/*
 * Names three sheet states: expanded, collapsed and anchored.
 */
package belneto.nettribes.UI.utils;

enum SheetState {
	
	EXPANDED,
    COLLAPSED,
    ANCHORED
}
