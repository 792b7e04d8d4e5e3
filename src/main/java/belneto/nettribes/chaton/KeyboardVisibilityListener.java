/*
 * Switches the media conversation screen between a compact layout while the soft keyboard is shown
 * and the normal layout when it hides, by changing view visibility and the heights of the
 * fragment's toolbar and its static collapsing toolbar. Both callbacks collapse the app bar.
 */
package belneto.nettribes.chaton;

import android.support.design.widget.FloatingActionButton;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import iml.tribeway.R;

import belneto.nettribes.logging.Log2;
import belneto.nettribes.UI.utils.ChatListCallback;

public class KeyboardVisibilityListener implements ChatListCallback {
    final MediaConversationFragment fragment;

    protected KeyboardVisibilityListener(MediaConversationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onKeyboardShown() {
        Log2.logError("UI_MediaConversationFragment", "keyboard visible called");
        fragment.mediaController.setOverlayVisibility(View.GONE);
        fragment.appBar.setExpanded(false, false);
        fragment.mediaPreviewImage.setKeyboardVisibility(true);

        fragment.captionView.setVisibility(View.GONE);
        fragment.youtubeGatherText.setVisibility(View.GONE);

        fragment.previewFab.setVisibility(View.GONE);
        fragment.callFab.setVisibility(View.GONE);
        fragment.pointFab.setVisibility(View.GONE);

        // 50 dp converted to pixels for the current density and truncated; at a density of 2.0
        // this is 100 px.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, fragment.getResources().getDisplayMetrics());

        fragment.toolbar.getLayoutParams().height = px;
        fragment.toolbar.requestLayout();

        fragment.hideFab((FloatingActionButton) fragment.rootView.findViewById(R.id.expand_media_preview));

        // The collapsing toolbar is a static field of the fragment, so this height change is
        // shared by every fragment instance.
        MediaConversationFragment.collapsingToolbar.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        MediaConversationFragment.collapsingToolbar.requestLayout();
    }

    @Override
    public void onKeyboardHidden() {
        Log2.logError("UI_MediaConversationFragment", "keyboard hidden called");
        fragment.mediaController.setOverlayVisibility(View.VISIBLE);
        fragment.appBar.setExpanded(false, false);
        fragment.mediaPreviewImage.setKeyboardVisibility(false);

        // Only the caption is made visible here; the YouTube text and the preview, call and
        // pointer buttons hidden above are not restored by this method.
        fragment.captionView.setVisibility(View.VISIBLE);

        // The stored static height is read as dp, so a value of 100 at density 2.0 gives 200 px.
        int px1 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, MediaConversationFragment.currentToolbarHeight, fragment.getResources().getDisplayMetrics());

        MediaConversationFragment.collapsingToolbar.getLayoutParams().height = px1;
        MediaConversationFragment.collapsingToolbar.requestLayout();

        if(!fragment.mediaInfo.getMediaType().getValue().equals("YouTube")) {
            fragment.showFab((FloatingActionButton) fragment.rootView.findViewById(R.id.expand_media_preview));
        }
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, fragment.getResources().getDisplayMetrics());

        fragment.toolbar.getLayoutParams().height = px;
        fragment.toolbar.requestLayout();
    }
}
