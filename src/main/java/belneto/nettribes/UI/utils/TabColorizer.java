package belneto.nettribes.UI.utils;

/**
 * Per-tab colours for SlidingTabLayout.setCustomTabColorizer, under the name its callers use.
 */
public interface TabColorizer extends IndicatorColorizer {
}
