/*
 * Drives a chat's full-screen media at two levels: a plain image view in the holder, filled by
 * showMedia and file loading, and a full-view fragment added under a fixed tag for pointer or
 * in-place viewing. Media ids from showMedia, loadMediaById or a new intent go into loadMedia,
 * which resolves a local path asynchronously and comes back through onMediaUrlResolved. Sending a
 * reply from the fragment sets pendingPointer, and buildPointerState later moves it into
 * currentPointer. The class also acts as the composer interface and sends text through the
 * holder's media panel.
 */
package belneto.nettribes.chaton;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import iml.tribeway.R;

import jalvivan.chat.api.model.ChatMediaInfo;
import jalvivan.chat.api.model.ChatMessage;
import jalvivan.chat.api.model.ChatPostMedia;
import jalvivan.chat.api.model.Conversation;
import jalvivan.chat.api.model.MediaPointer;
import jalvivan.chat.api.model.enums.ChatMediaType;

import belneto.nettribes.chaton.model.EmoticonBinder;
import belneto.nettribes.chaton.model.ImageMessage;
import belneto.nettribes.chaton.model.LocalPathCallback;
import belneto.nettribes.chaton.model.SendableMessage;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.media.BitmapCallback;
import belneto.nettribes.media.MediaFeature;
import belneto.nettribes.media.MediaManager;
import belneto.nettribes.media.PreviewProvider;

import java.io.File;

/**
 * Drives the full-screen media view of a chat conversation.
 */
public class FullScreenImageHelper implements ComposerApi {

    FullScreenImageListener listener;
    ChatMediaViewHolder holder;
    /**
     * Id of the media in the plain image view; showMedia ignores a request for the same id, and
     * paths resolved for other ids leave the image view alone.
     */
    private String mediaId;
    /**
     * Pointer taken from the fragment when a reply is sent; buildPointerState moves it into
     * currentPointer and clears it, and showMedia drops it when the media changes.
     */
    private MediaPointer pendingPointer;
    private MediaPointer currentPointer;
    private ChatMediaInfo currentMedia;
    private String transformationId = null;
    private MediaManager mediaFactory;
    /**
     * Loads post title, subtitle and caption for POST media; cancelPending shuts it down.
     */
    private PostMediaInfoLoader helper;

    public FullScreenImageHelper(ChatMediaViewHolder holder, FullScreenImageListener listener) {
        this.holder = holder;
        this.listener = listener;
        mediaFactory = holder.app.getChatService().getMediaFactory();
        helper = new PostMediaInfoLoader();
    }

    protected ChatOnMediaFullViewFragment createFullViewFragment() {
        return new ChatOnMediaFullViewFragment();
    }

    /**
     * Adds at most one full-view fragment, since an already added fragment with the tag makes this
     * a no-op. explicitMode becomes openInPointerMode, so openMediaPointer opens in pointer mode
     * and openMediaInPlace does not.
     */
    private void showFullImageFragment(boolean explicitMode) {
        if (isFragmentAdded("fullImageFragmentTag")) {
            return;
        }
        ChatOnMediaFullViewFragment fragment = createFullViewFragment();
        Bundle args = new Bundle();
        args.putString("convID", holder.conversationId);
        args.putBoolean("openInPointerMode", explicitMode);
        fragment.setArguments(args);
        holder.activity.getSupportFragmentManager().beginTransaction().setCustomAnimations(
                R.anim.activity_fade_in,
                R.anim.activity_fade_out,
                R.anim.activity_fade_in,
                R.anim.activity_fade_out
        ).add(
                R.id.full_image_fragment_container,
                fragment,
                "fullImageFragmentTag"
        ).commit();

    }

    /**
     * Despite its name, getCaptionText carries the media id here; loadMediaById, showMedia and
     * LoadMessagesForMediaTask all store the id in it.
     */
    void loadMedia(SendableMessage message) {
        String captionId = message.getCaptionText();
        // An id is needed to resolve a path, so a null one fails at once instead of starting a
        // fetch.
        if (captionId == null) {
            throw new NullPointerException("Populate media id in mediaMessageOps");
        } else {
            // The path arrives later through the callback, possibly for an id that is no longer
            // current; onMediaUrlResolved checks for that.
            message.fetchLocalPath(holder.conversation, new LocalPathCallback() {
                @Override
                public void onLocalPathFetched(String id, String path) {
                    FullScreenImageHelper.this.onMediaUrlResolved(id, path);
                }
            });
        }
    }

    private void showBitmapFromFile(String url, final boolean setAsFragmentBitmap) {
        DisplayMetrics metrics = new DisplayMetrics();
        holder.activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The screen width is the target width, so a large file is decoded down to about that
        // width, e.g. 1080 pixels on a 1080-pixel-wide screen; rotate(true) applies the file's
        // stored orientation.
        int imageSize = metrics.widthPixels;
        (new com.androidquery.AQuery(holder.activity))
                .id(holder.imageView)
                .image(new File(url), false, imageSize, new com.androidquery.callback.BitmapAjaxCallback() {

                    @Override
                    protected void callback(String uri, ImageView view, Bitmap bitmap, com.androidquery.callback.AjaxStatus loadedFrom) {
                        // Both branches set the bitmap on the holder's image view; the listener is
                        // then told the bitmap is ready.
                        if (setAsFragmentBitmap) {
                            setBitmap(bitmap);
                        } else {
                            holder.imageView.setImageBitmap(bitmap);
                        }
                        if (listener != null) {
                            listener.onBitmapReady(bitmap);
                        }
                    }
                }.rotate(true));
    }

    public String getCurrentMediaId() {
        // While the fragment is added it owns the current media, so its id takes precedence over
        // mediaId, which only tracks the plain image view.
        if (isFragmentAdded("fullImageFragmentTag")) {
            ChatOnMediaFullViewFragment f = (ChatOnMediaFullViewFragment) findFragment("fullImageFragmentTag");
            return f.getCurrentMedia().getMediaId();
        } else {
            return mediaId;
        }
    }

    public SendPointerInfo buildPointerState() {
        SendPointerInfo res;
        // A pending pointer is handed out once: the result carries it as pending with no current
        // one, and it becomes currentPointer. Later calls, with nothing pending, return
        // currentPointer and a null pending pointer.
        if (pendingPointer != null) {
            res = new SendPointerInfo(null, pendingPointer);
            transformationId = pendingPointer.getTransformationId();
            currentPointer = pendingPointer;
            pendingPointer = null;
        } else {
            res = new SendPointerInfo(currentPointer, pendingPointer);
        }
        return res;
    }

    public void onMediaUrlResolved(String captionId, String url) {
        if (url != null) {
            // Only the id now shown updates the image view; a late path for an earlier id skips it
            // but still reaches an open fragment as a caption update.
            if (captionId.equals(mediaId)) {
                showBitmapFromFile(url, false);
            }
            if (isFragmentAdded("fullImageFragmentTag")) {
                ChatOnMediaFullViewFragment f = (ChatOnMediaFullViewFragment) findFragment("fullImageFragmentTag");
                f.updateMediaCaption(captionId, url);
            }
        }
    }

    public void onNewMediaIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        String mediaId = bundle.getString("ChatMediaId");
        // For the media already shown, the task reloads it only if the conversation still has
        // messages for that id; for any other id an open fragment is asked to refresh.
        if (mediaId.equals(this.mediaId)) {
            new LoadMessagesForMediaTask(this, mediaId)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else if (isFragmentAdded("fullImageFragmentTag")) {
            ChatOnMediaFullViewFragment f = (ChatOnMediaFullViewFragment) findFragment("fullImageFragmentTag");
            f.requestMediaRefresh(mediaId);
        }
    }

    public void setOverlayVisibility(int visibility) {
        holder.overlayLayout.setVisibility(visibility);
    }

    public void loadTransformation(ChatMessage message, MediaPointerCallback callback) {
        new LoadMediaPointerTask(this, message, callback)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Shows the given media item in the full-screen image view.
     */

    public void showMedia(final ChatMediaInfo info) {
        // Does nothing for null info, a null id or the id already shown, so repeated calls for one
        // item neither regenerate the bitmap nor reset pointer state.
        if (info != null && info.getMediaId() != null && !info.getMediaId().equals(mediaId)) {
            mediaId = info.getMediaId();
            // A new item invalidates the pointer and transformation taken for the previous one.
            pendingPointer = null;
            transformationId = null;
            mediaFactory.getFeature(info.getMediaType())
                    .createBitmapGenerator()
                    .generateBitmap(new BitmapCallback() {

                        @Override
                        public void onBitmapReady(Bitmap bmp, boolean hasToLoad) {
                            Log2.logDebug("UI_FullScreenImageHelper", "bitmap generated called");
                            // A null bitmap leaves the previous image in place; hasToLoad asks for
                            // the full file, fetched by id through loadMedia and shown once its
                            // path resolves.
                            if (bmp != null) {
                                holder.imageView.setImageBitmap(bmp);
                            }
                            if (hasToLoad) {
                                SendableMessage message = new ImageMessage();
                                message.setCaptionText(info.getMediaId());
                                loadMedia(message);
                            }
                        }

                        @Override
                        public void onDrawableReady(Drawable drawable) {
                            holder.imageView.setImageDrawable(drawable);
                        }
                    }, info, holder.imageView);
            // POST items show the overlay and caption and load post details into the title,
            // subtitle and caption views; every other type hides both.
            if (ChatMediaType.POST == info.getMediaType()) {
                holder.overlayLayout.setVisibility(View.VISIBLE);
                holder.captionView.setVisibility(View.VISIBLE);
                ChatPostMedia post = (ChatPostMedia) info;
                String postId = post.getPostId();
                helper.loadPostInfo(holder.titleView, holder.subtitleView, holder.captionView, postId);
            } else {
                holder.overlayLayout.setVisibility(View.GONE);
                holder.captionView.setVisibility(View.GONE);
            }
        }
    }

    public void cancelPending() {
        if (helper != null) {
            helper.shutdown();
        }
    }

    private void openMedia(ChatMediaInfo info, MediaPointer pointer, boolean explicitMode) {
        MediaFeature feature = mediaFactory.getFeature(info.getMediaType());
        // Captionable media are opened by their feature's preview source and leave this helper's
        // state alone. Forwardable media open the fragment, except an IMAGE with no preview; any
        // other case does nothing.
        if (feature.isCaptionable()) {
            ((PreviewProvider) feature)
                    .getPreviewSource()
                    .openMedia(info);
        } else if (feature.isForwardable()
                && (ChatMediaType.IMAGE != info.getMediaType()
                || info.getPreview() != null)) {
            currentMedia = info;
            currentPointer = pointer;
            transformationId = null;
            showFullImageFragment(explicitMode);
        }
    }

    public void openMediaPointer(ChatMediaInfo info, MediaPointer pointer) {
        openMedia(info, pointer, true);
    }

    public void openMediaInPlace(ChatMediaInfo info, MediaPointer pointer) {
        openMedia(info, pointer, false);
    }

    public void closeFullImage(CompletionListener callback) {
        // Removal is skipped when no fragment is present; callback and listener are notified
        // either way.
        removeFragment("fullImageFragmentTag");
        if (callback != null) {
            callback.onComplete();
        }
        if (listener != null) {
            listener.onClose();
        }
    }

    private void setBitmap(Bitmap bitmap) {
        holder.imageView.setImageBitmap(bitmap);
    }

    private boolean isFragmentAdded(String tag) {
        Fragment f = findFragment(tag);
        // A fragment found by tag but not yet added counts as absent.
        return f == null ? false : f.isAdded();
    }

    private Fragment findFragment(String tag) {
        FragmentManager fm = holder.activity.getSupportFragmentManager();
        return fm.findFragmentByTag(tag);
    }

    private void removeFragment(String tag) {
        Fragment frag = findFragment(tag);
        if (frag != null) {
            FragmentManager fm = holder.activity.getSupportFragmentManager();
            fm.beginTransaction().remove(frag).commit();
        }
    }

    @Override
    public void setInputView(View inputView) {
        if (this.listener != null) {
            this.listener.onViewClicked(inputView);
        }
    }

    @Override
    public void sendReplyAndClose(EditText editText, WrappedEmoticonsLayout emoticonsLayout) {
        ChatOnMediaFullViewFragment frag = (ChatOnMediaFullViewFragment) findFragment("fullImageFragmentTag");
        // Stored before the text is sent, so a buildPointerState call from then on returns it as
        // pending.
        pendingPointer = frag.getPointerPayload();

        transformationId = frag.getPointerMediaId();
        // transformationId keeps the fragment's pointer media id only when there is no pointer
        // payload; with a payload it is cleared.
        if (pendingPointer != null) {
            transformationId = null;
        }

        // The holder's media panel is cast to EmoticonBinder, which sends the typed text.
        ConversationActionView loader = holder.mediaPanel;
        ((EmoticonBinder)loader).sendTaggedText(editText, emoticonsLayout);

        listener.onEmoticonsReady();

        // Closes the fragment with no completion callback; the listener still gets onClose.
        closeFullImage(null);
    }

    @Override
    public ChatMediaInfo getMediaInfo() {
        return currentMedia;
    }

    @Override
    public void setMediaInfo(ChatMediaInfo value) {
    }

    @Override
    public void loadMediaById(String value) {
        // Same path as the hasToLoad branch in showMedia: the id goes in as caption text, and the
        // image appears only if it matches the current mediaId.
        SendableMessage message = new ImageMessage();
        message.setCaptionText(value);
        loadMedia(message);
    }

    @Override
    public MediaPointer getMediaPointer() {
        return currentPointer;
    }

    @Override
    public Conversation getConversation() {
        // A null conversation is logged and returned as is, so callers must handle null.
        if (holder.conversation == null) {
            Log2.logDebug("UI_FullScreenImageHelper", "holder's conversation is null");
        }
        return holder.conversation;
    }

}
