/*
 * Decodes a page's image bytes off the UI thread, then puts the result into the page's photo view
 * on the UI thread. If the page has no bytes yet, the activity's placeholder bitmap is used
 * instead.
 */
package belneto.tribeway;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.os.AsyncTask;

/**
 * Loads a photo in background, to avoid stutter in paging / showing overlays
 *
 */
class BitmapLoadTask extends AsyncTask<Void, Void, Void> {

    private Bitmap bitmap;
    private CoverPage page= null;
    final TribeCoverImageActivity activity;
    public BitmapLoadTask(TribeCoverImageActivity activity, CoverPage page) {
        this.activity = activity;
        this.page = page;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.os.AsyncTask#doInBackground(Params[])
     */
    @Override
    protected Void doInBackground(Void... params) {
        Options bitmapFactoryOptions = new Options();
        // RGB_565 uses 2 bytes per pixel and has no alpha, so a 1000x1000 photo takes about 2 MB
        // instead of about 4 MB.
        bitmapFactoryOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        if( page.getImageData() != null) {
            bitmap = BitmapFactory.decodeByteArray(page.getImageData(), 0, page.getImageData().length, bitmapFactoryOptions);
        }
        else{
            bitmap  = activity.placeholderBitmap;
        }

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
        // The page holds the photo view weakly, so it can be gone once the pager has destroyed
        // that page; the decoded bitmap is then simply dropped.
        if(page.getPhotoView()!=null) {
            page.getPhotoView().setImageBitmap(bitmap);
        }
    }

}
