package belneto.nettribes.chaton;

import android.graphics.RectF;
import android.view.View;

import jalvivan.chat.api.model.ChatMediaInfo;

import belneto.tribeway.ImageItem;

/**
 * Display-rect listener. Sets the pointer up lazily, once the photo's on-screen rectangle is
 * known.
 */
class ChatOnMediaFullViewFragmentClosure10 implements belneto.nettribes.photoview.MatrixChangeListener {
    final ChatOnMediaFullViewFragment outerFragment;

    ChatOnMediaFullViewFragmentClosure10(ChatOnMediaFullViewFragment fragment) {
        outerFragment = fragment;
    }

    @Override
    public void onMatrixChanged(RectF displayRect) {
        if (!outerFragment.pointerInitialized) {
            ChatMediaInfo currentMedia = outerFragment.callbacks.getMediaInfo();
            View currentView = outerFragment.getCurrentView();
            // The page view can be absent while the pager is still laying out. Skip until it
            // exists.
            if (currentView == null) {
                return;
            }
            ImageItem holder = (ImageItem) currentView.getTag();
            ChatMediaInfo render = (ChatMediaInfo) holder.item;
            // Only set up the pointer when the visible page shows the selected media, not a
            // neighbouring page.
            if (currentMedia.getMediaId().equals(render.getMediaId())) {
                outerFragment.ensurePointerSetup(holder);
            }
        }
        outerFragment.drawPointerOnView();
    }
}
