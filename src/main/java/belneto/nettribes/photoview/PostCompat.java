package belneto.nettribes.photoview;

import android.annotation.TargetApi;
import android.view.View;

/**
 * Compatibility class for View.postOnAnimation introduced in API 16
 */
@TargetApi (16)
public class PostCompat {
    // Runs the runnable on the next animation frame; this call needs API 16.
    public static void postOnAnimation(View theView, Runnable runnable) {
        theView.postOnAnimation(runnable);
    }
}
