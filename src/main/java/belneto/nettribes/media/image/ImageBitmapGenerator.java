/*
 * Loads the picture for an image item and reports it to a callback. If a file path exists, trying
 * the local path first and then the source path, AQuery loads it into the view at up to screen
 * width with rotation on. With no path, a BitmapLoadTask decodes the embedded preview in the
 * background. Each call overwrites the media and callback fields that the task reads later.
 */
package belneto.nettribes.media.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import jalvivan.chat.api.model.ChatImageMedia;
import jalvivan.chat.api.model.ChatMediaInfo;

import belneto.nettribes.logging.Log2;
import belneto.nettribes.media.BitmapCallback;
import belneto.nettribes.media.BitmapGenerator;
import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.utils.Utils;

import java.io.File;

public class ImageBitmapGenerator implements BitmapGenerator {
    ChatImageMedia media;
    NApplication application;
    BitmapCallback callback;

    public ImageBitmapGenerator(NApplication application) {
        this.application = application;
    }

    @Override
    public void generateBitmap(BitmapCallback callback, ChatMediaInfo data, ImageView ib) {
        Log2.logDebug("UI_BGImageBitmapGenerator", "Generate bitmap got called");
        this.callback = callback;
        // Throws ClassCastException for any non-image item, so only image media may be passed.
        this.media = (ChatImageMedia) data;
        loadBitmap(ib);
    }

    private void loadBitmap(final ImageView imageView) {
        Log2.logDebug("UI_BGImageBitmapGenerator", "Get bitmap got called");
        // The paths are checked only for null, not for whether the file exists.
        if (media.getLocalPath() != null) {
            loadFullBitmap(media.getLocalPath(), imageView);
        } else if (media.getImgSrcPath() != null) {
            loadFullBitmap(media.getImgSrcPath(), imageView);
        } else {
            new BitmapLoadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private void loadFullBitmap(String filePath, ImageView imageView) {
        Log2.logDebug("UI_BGImageBitmapGenerator", "Get full bitmap got called");
        // Screen width is used as AQuery's target width, so large files are downsampled rather
        // than decoded at full size.
        int screenWidth = Utils.getScreenWidth((Context) application);
        new com.androidquery.AQuery(application).id(imageView).image(new File(filePath), false, screenWidth, new com.androidquery.callback.BitmapAjaxCallback() {
            @Override
            protected void callback(String identifier, ImageView target, Bitmap result, com.androidquery.callback.AjaxStatus from) {
                super.callback(identifier, target, result, from);
                // After super.callback sets the view, the listener gets the result flagged false,
                // unlike the preview path, which flags its bitmap true.
                if (callback != null) {
                    callback.onBitmapReady(result, false);
                }
            }
        }.rotate(true));
    }

}
