/*
 * Supplies indicator and divider colors by tab position, cycling through whichever arrays were
 * last set, so a few colors cover any number of tabs.
 */
package belneto.nettribes.UI.utils;

class DefaultTabColorizer implements IndicatorColorizer {

    private int[] indicatorColors;
    private int[] dividerColors;


    @Override
    public final int getIndicatorColor(int position) {
        // Each array must hold at least one color before use; with three colors, position 4 picks
        // colors[1].
        return indicatorColors[position % indicatorColors.length];
    }

    @Override
    public final int getDividerColor(int position) {
        return dividerColors[position % dividerColors.length];
    }

    void setIndicatorColors(int... colors) {
        indicatorColors = colors;
    }

    void setDividerColors(int... colors) {
        dividerColors = colors;
    }
}
