package belneto.nettribes.chaton;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import belneto.nettribes.media.BitmapCallback;
import belneto.tribeway.ImageItem;

/**
 * Bitmap callback that shows the loaded image in the holder's photo view, whether it's a thumbnail
 * or not.
 */
class ChatOnMediaFullViewFragmentClosure5 implements BitmapCallback {
    final ChatOnMediaFullViewFragment outerFragment;
    final ImageItem holder;

    ChatOnMediaFullViewFragmentClosure5(ChatOnMediaFullViewFragment fragment, ImageItem imageItem) {
        outerFragment = fragment;
        holder = imageItem;
    }

    @Override
    public void onBitmapReady(Bitmap bitmap, boolean isThumb) {
        holder.photoView.setImageBitmap(bitmap);
    }

    @Override
    public void onDrawableReady(Drawable drawable) {
        holder.photoView.setImageDrawable(drawable);
    }
}
