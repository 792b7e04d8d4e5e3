/*
 * Decodes an image item's embedded preview bytes on a pool thread and delivers the result to the
 * owning generator's callback on the main thread. It reads the owner's media and callback fields,
 * which generateBitmap sets before the task starts. The callback field is read at delivery time,
 * not when the task starts.
 */
package belneto.nettribes.media.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import iml.tribeway.R;

class BitmapLoadTask extends AsyncTask<Void, Void, Void> {
    final ImageBitmapGenerator owner;
    Bitmap decoded;
    boolean noPreview;

    BitmapLoadTask(ImageBitmapGenerator owner) {
        this.owner = owner;
    }

    @Override
    protected Void doInBackground(Void... params) {

        byte[] bytes = owner.media.getPreview();

        // With no preview bytes a fixed banner drawable is delivered instead, on the main
        // thread.
        if (bytes == null) {
            noPreview = true;
            return null;
        }

        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // Scales up to double size and then down to half the original size, so a 100x80 preview
        // ends at 50x40, with filtering applied at both steps.
        Bitmap scaled1 = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * 2, bitmap.getHeight() * 2, true);
        decoded = Bitmap.createScaledBitmap(scaled1, bitmap.getWidth() / 2, bitmap.getHeight() / 2, true);
        return null;
    }

    @Override
    protected void onPostExecute(Void res) {
        super.onPostExecute(res);

        if (noPreview && owner.callback != null) {
            owner.callback.onDrawableReady(owner.application.getResources().getDrawable(R.drawable.picture_tribe_banner_bg));
        }

        if (decoded != null) {
            if (owner.callback != null)
                owner.callback.onBitmapReady(decoded, true);
        }
    }
}
