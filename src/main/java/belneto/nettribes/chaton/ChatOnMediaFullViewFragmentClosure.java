package belneto.nettribes.chaton;

import android.view.View;

/**
 * Tap handler for the full-view photo. Behaviour depends on pointing mode: outside it a tap
 * toggles overlays, inside it the tap moves the pointer.
 */
class ChatOnMediaFullViewFragmentClosure implements belneto.nettribes.photoview.OnPhotoTapListener {
    final ChatOnMediaFullViewFragment outerFragment;

    ChatOnMediaFullViewFragmentClosure(ChatOnMediaFullViewFragment fragment) {
        outerFragment = fragment;
    }

    @Override
    public void onPhotoTap(View v, float x, float y) {
        // Not pointing: a tap in full screen brings the overlays back, otherwise it hides them.
        if (!outerFragment.pointing) {
            if (outerFragment.inFullScreen) {
                outerFragment.onPhotoTapEnd(v, x, y);
                outerFragment.showOverlays();
                return;
            }
            ChatOnMediaFullViewFragment.access$3500(outerFragment, v, x, y);
            outerFragment.hideOverlays();
            return;
        }
        // Place the pointer where the photo was tapped
        outerFragment.pointerState.setValidPointer(true);
        outerFragment.pointerState.setX(x);
        outerFragment.pointerState.setY(y);
        outerFragment.pointerState.setNewPointer(true);
        // Each placement gets a fresh pointer id, so a repeated tap on the same spot still counts
        // as a new pointer.
        outerFragment.pointerState.setTransformationId(outerFragment.newPointerId());
        outerFragment.drawPointer();
    }
}
