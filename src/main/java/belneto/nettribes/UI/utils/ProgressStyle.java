/*
 * Three progress display styles: wheel, pie and indeterminate.
 */
package belneto.nettribes.UI.utils;

public enum ProgressStyle {

    WHEEL,
    PIE,
    INDETERMINATE;


}
