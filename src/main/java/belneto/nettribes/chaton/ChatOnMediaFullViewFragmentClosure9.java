package belneto.nettribes.chaton;

import android.graphics.RectF;

import belneto.nettribes.photoview.PhotoView;

/**
 * Runnable that positions the pointer over a photo, using the photo's display rect.
 */
class ChatOnMediaFullViewFragmentClosure9 implements Runnable {
    final ChatOnMediaFullViewFragment outerFragment;
    final PhotoView photoView;
    final RectF targetRect;

    ChatOnMediaFullViewFragmentClosure9(ChatOnMediaFullViewFragment fragment, PhotoView photoView, RectF rectF) {
        outerFragment = fragment;
        this.photoView = photoView;
        targetRect = rectF;
    }

    @Override
    public void run() {
        // Before any placement, centre the pointer, then store the matching relative position so
        // later moves keep it.
        if (!outerFragment.pointerState.isValidPointer()) {
            // First placement: centre the pointer over the photo
            outerFragment.pointerState.setValidPointer(true);
            // Example: photo 1080 wide, pointer 60 wide, gives x = 510, the pointer centred.
            // Integer division drops half a pixel.
            outerFragment.pointerView.setX((photoView.getWidth() - outerFragment.pointerView.getWidth()) / 2);
            outerFragment.pointerView.setY((photoView.getHeight() - outerFragment.pointerView.getHeight()) / 2);
            outerFragment.pointerState.setX(outerFragment.toRelativeX(outerFragment.pointerView.getX(), targetRect));
            outerFragment.pointerState.setY(outerFragment.toRelativeY(outerFragment.pointerView.getY(), targetRect));
        } else {
            // Already placed: map the stored relative position back to pixels for the current
            // rect.
            outerFragment.pointerView.setX(ChatOnMediaFullViewFragment.access$1800(outerFragment, outerFragment.pointerState.getX(), targetRect));
            outerFragment.pointerView.setY(outerFragment.toImageY(outerFragment.pointerState.getY(), targetRect));
        }
    }
}
