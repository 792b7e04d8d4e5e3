/*
 * Holds shared UI constants: a primary color, drawing defaults, size and paging limits, default
 * tribe visibilities and a cache lifetime.
 */
package belneto.nettribes.uicontroller;

import android.graphics.Color;

import jalvivan.c57server.api.model.TribeVisibility;
import belneto.nettribes.draw.LineStyle;

public class UiConstants {
    /**
     * Parsed once when the class loads, giving a packed ARGB int with full alpha.
     */
    public static final int PRIMARY_GREEN = Color.parseColor("#60B43B");
    /**
     * Unlike the final constants, this and the next two fields can be reassigned at runtime.
     */
    public static int OPACITY = 255;
    public static float SCALE_FACTOR = .8f;
    public static int PADDING = 40;
    public static final LineStyle FILL_STYLE = LineStyle.SOLID;
    public static final int MAX_SIZE = (int)Math.pow(2, 15); //2^15 = 32768
    public static final Integer CACHE_CAPACITY = 60;
    public static final Integer LIMIT = 20;
    public static final TribeVisibility DEFAULT_VISIBILITY = TribeVisibility.PARTICIPANTS;
    public static final TribeVisibility CONNECTIONS_VISIBILITY = TribeVisibility.CONNECTIONS;
    public static final Long CACHE_DURATION_MS = 43200000L; // 12 hours
}
