/*
 * Maps a tab position to the colors of its selection indicator and divider.
 */
package belneto.nettribes.UI.utils;

public interface IndicatorColorizer {

    int getIndicatorColor(int position);

    int getDividerColor(int position);

}
