package belneto.nettribes.media;

import android.app.Activity;
import android.widget.ImageView;

import belneto.nettribes.chaton.PointerContext;

/**
 * Shares a media item through the system share chooser, started from an activity.
 */
public interface MediaDisplayer {
    void share(Activity activity);

    /**
     * The pointer gives a position on the media for the overlay image shown in ib.
     */
    void shareWithPointer(Activity activity, ImageView ib, PointerContext pointer);
}
