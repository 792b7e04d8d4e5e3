/*
 * Click handler for a slideshow caption view. When the caption text is cut off, it opens a dialog
 * with the full caption and records an analytics event; fully visible captions ignore the click.
 */
package belneto.nettribes.picturetribe;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import belneto.nettribes.utils.Utils;
import belneto.tribeway.ImageCaptionDialog;
import belneto.tribeway.analytics.FlurryUtils;

import java.util.HashMap;

class ImageSlideShowClosure9 implements View.OnClickListener {
    final ImageSlideShow slideShow;

    ImageSlideShowClosure9(ImageSlideShow imageSlideShow) {
        slideShow = imageSlideShow;
    }

    @Override
    public void onClick(View arg0) {
        // The clicked view is cast to TextView, so this listener has to be attached to a text
        // view, or the cast throws.
        if (Utils.isTextEllipsized((TextView) arg0)) {

            FragmentManager fm = slideShow.getSupportFragmentManager();
            // The tag lookup keeps repeated taps from stacking a second dialog; controls are
            // hidden and full screen is lifted before it shows.
            if (fm.findFragmentByTag("fragment_imageCaptionDialog") == null) {
                slideShow.hideControls();
                slideShow.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

                ImageCaptionDialog imageCaptionDialog = new ImageCaptionDialog();

                Bundle args = new Bundle();
                args.putString("imageCaption", ((TextView) arg0).getText().toString());
                imageCaptionDialog.setArguments(args);
                imageCaptionDialog.setCancelable(true);
                imageCaptionDialog.show(fm, "fragment_imageCaptionDialog");
            }
            // Logged on every tap of an ellipsized caption, even when the dialog was already open.
            HashMap<String, String> captionEventMap = new HashMap<String, String>();
            captionEventMap.put("CaptionPlace", "Story");
            FlurryUtils.logFlurryEvent("TwCapViewed", captionEventMap);
        }
    }

}
