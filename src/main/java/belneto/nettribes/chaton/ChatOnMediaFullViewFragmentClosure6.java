package belneto.nettribes.chaton;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import jalvivan.chat.api.model.ChatMediaInfo;

import belneto.nettribes.media.BitmapCallback;

/**
 * Bitmap callback that shows whatever arrives first and asks for the full image when only a
 * thumbnail came.
 */
class ChatOnMediaFullViewFragmentClosure6 implements BitmapCallback {
    final ChatOnMediaFullViewFragment outerFragment;
    final ImageView imageView;
    final PointerFragmentHolder holder;
    final ChatMediaInfo mediaInfo;

    ChatOnMediaFullViewFragmentClosure6(ChatOnMediaFullViewFragment fragment, ImageView imageView, PointerFragmentHolder pointerHolder, ChatMediaInfo chatMediaInfo) {
        outerFragment = fragment;
        this.imageView = imageView;
        holder = pointerHolder;
        mediaInfo = chatMediaInfo;
    }

    @Override
    public void onBitmapReady(Bitmap bitmap, boolean isThumb) {
        imageView.setImageBitmap(bitmap);
        // A thumbnail is shown at once. The progress bar stays visible until the full image
        // request is answered.
        if (isThumb) {
            holder.progressBar.setVisibility(View.VISIBLE);
            outerFragment.callbacks.loadMediaById(mediaInfo.getMediaId());
        }
    }

    @Override
    public void onDrawableReady(Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }
}
