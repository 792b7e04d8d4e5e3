/*
 * Decodes a page's full image and a small square thumbnail off the UI thread. Then, on the UI
 * thread, it puts them into whichever of the page's views still exist. The photo is hidden and
 * handed to activity.revealPhoto, the spinner and overlay are hidden, the caption text is filled
 * in, and the activity's "not accessible" note is hidden.
 */
package belneto.tribeway;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.view.View;

import belneto.nettribes.logging.Log2;

/**
 * Loads a thumbnail on top of page in background, reveal the imageView once
 * thumbnail and photo are loaded
 *
 */
class ThumbnailLoadTask extends AsyncTask<Void, Void, Void> {

    private Bitmap thumbnail, bitmap;
    private CoverPage page= null;
    private int position;
    final TribeCoverImageActivity activity;
    public ThumbnailLoadTask(TribeCoverImageActivity activity, CoverPage page, int pos) {
        this.page = page;
        this.activity = activity;
        this.position = pos;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.os.AsyncTask#doInBackground(Params[])
     */
    @Override
    protected Void doInBackground(Void... params) {
        Options bitmapFactoryOptions = new Options();
        // RGB_565 halves memory compared with ARGB_8888 and drops transparency.
        bitmapFactoryOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        if( page.getImageData() != null) {
            bitmap = BitmapFactory.decodeByteArray(page.getImageData(), 0, page.getImageData().length, bitmapFactoryOptions);
        }
        else{
            bitmap  = activity.placeholderBitmap;
        }
        // Center-crops and scales to a square whose side is the action bar height. For example, a
        // 4000x3000 bitmap with a 112 px bar keeps the central 3000x3000 square and scales it to
        // 112x112.
        thumbnail = ThumbnailUtils.extractThumbnail(bitmap,
                activity.actionBarHeightPx, activity.actionBarHeightPx);
        return null;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
     */
    @Override
    protected void onPostExecute(Void params) {
        super.onPostExecute(params);
        try {
            if(page.getPhotoView()!=null) {
                page.getPhotoView().setImageBitmap(bitmap);
                // The photo is hidden first, and revealPhoto is left to make it visible for this
                // position.
                page.getPhotoView().setVisibility(View.INVISIBLE);
                activity.revealPhoto(page.getPhotoView(), position);
                page.getPhotoView().bringToFront();
                // The share control appears only when this page is the one in front and the tribe
                // is the user's own.
                if(activity.currentPosition ==position &&     activity.isOwnTribe )
                {		activity.changeShareImageVisibility(View.VISIBLE);	}

            }
            if(page.getProgressView()!=null) {
                page.getProgressView().setVisibility(View.GONE);
                page.getProgressView().setAlpha(0);
            }
            if(page.getThumbView()!= null) {
                page.getThumbView().setImageBitmap(thumbnail);
                page.getThumbView().bringToFront();
            }
            if(page.getOverlayView() != null) {
                page.getOverlayView().setVisibility(View.GONE);
                page.getOverlayView().setAlpha(0);
            }
            if(page.getCaptionView() !=null && page.getCaption() !=null ) {
                page.getCaptionView().setText(page.getCaption());
            }
            activity.notAccessibleInfo.setVisibility(View.GONE);
        }
        catch (IllegalStateException e) {
            // An IllegalStateException from the view updates is logged with the position, and the
            // remaining steps are skipped.
            Log2.logError("C57_TribeCoverImageActivity", "Caught exception for pos "+position);
        }
    }

}
