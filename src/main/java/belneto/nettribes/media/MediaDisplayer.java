package belneto.nettribes.media;

import android.app.Activity;
import android.widget.ImageView;

import belneto.nettribes.chaton.PointerContext;

/**
 * Shows a media item in a larger view started from an activity.
 */
public interface MediaDisplayer {
    void showFullscreen(Activity activity);

    /**
     * The pointer gives a position on the media for the overlay image shown in ib.
     */
    void showEnlarged(Activity activity, ImageView ib, PointerContext pointer);
}
