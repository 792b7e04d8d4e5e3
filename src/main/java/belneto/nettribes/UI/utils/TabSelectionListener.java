package belneto.nettribes.UI.utils;

/**
 * A host of a SlidingTabLayout that hears each selected tab position.
 */
public interface TabSelectionListener extends OnTabSelectedListener {
}
