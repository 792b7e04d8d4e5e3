/*
 * Decodes the byte array given at construction into a Bitmap on a background thread, then on the
 * UI thread passes that bitmap and the activity to ShareImageHelper and calls shareImage.
 */
package belneto.tribeway;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import belneto.nettribes.tribedetail.ShareImageHelper;

class CoverBitmapTask extends AsyncTask<Void,Void,Void> {
    
    private byte[] imageData;
    private Bitmap bitmap;
    final TribeCoverImageActivity activity;
    
    public CoverBitmapTask(final TribeCoverImageActivity activity, byte[] data) {
        super();
        this.activity = activity;
        imageData = null;
        bitmap = null;
        imageData = data;
        
    }
    
    @Override
    protected Void doInBackground(Void... params) {
        
        // A null array throws here, while bytes that cannot be decoded yield a null bitmap that is
        // still handed to ShareImageHelper.
        bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
        
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        ShareImageHelper shareImageHelper = new ShareImageHelper(bitmap, activity);
        shareImageHelper.shareImage();
    }
    



}
