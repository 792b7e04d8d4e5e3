package belneto.nettribes.chaton;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jalvivan.chat.api.CursorPager;
import jalvivan.chat.api.model.ChatMediaInfo;
import jalvivan.chat.api.model.Conversation;
import jalvivan.chat.api.model.ItemPage;
import jalvivan.chat.api.model.UnReadChatMediaPage;
import jalvivan.chat.api.model.UnreadChatMediaInfo;

import belneto.nettribes.logging.Log2;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Loads the newest media of one conversation on the loader's thread and binds them to the row's
 * thumbnail slots on the main thread: picture, unread count, unattended tag mark and the "more"
 * label. Nothing is bound when the row was meanwhile rebound to another conversation.
 */
class ConversationImageLoadTask implements Runnable {

    private static final String TAG = "C57LOGModule10UI_LoadConversationImages";

    final ChatMediaLoader owner;
    private final WeakReference<View> viewRef;
    private final ImageRefs refs;
    private final String conversationId;
    private final Conversation conversation;

    ConversationImageLoadTask(ChatMediaLoader owner, WeakReference<View> viewRef, ImageRefs refs,
            String conversationId, Conversation conversation) {
        this.owner = owner;
        this.viewRef = viewRef;
        this.refs = refs;
        this.conversationId = conversationId;
        this.conversation = conversation;
    }

    @Override
    public void run() {
        // Runs on the loader's thread; only the posted runnable touches views.
        final List<UnreadChatMediaInfo> items;
        int total = 0;
        try {
            CursorPager<UnreadChatMediaInfo> pager = conversation.getUnreadMediaFetcher();
            // Asks for one page with as many items as the row has thumbnail slots.
            ItemPage<UnreadChatMediaInfo> page = pager.getNextPage(null, refs.imageViews.size());
            items = page.getItemList();
            if (page instanceof UnReadChatMediaPage) {
                total = ((UnReadChatMediaPage) page).getTotalNumOfImages();
            }
        } catch (RuntimeException e) {
            Log2.logDebug(TAG, "Unable to load images of conversation " + conversationId + ": " + e);
            return;
        }
        // Keeps the "more" count from going negative when the page reports fewer images than it
        // returned.
        final int totalImages = Math.max(total, items.size());
        owner.handler.post(new Runnable() {
            @Override
            public void run() {
                View view = viewRef.get();
                // The row may have been recycled for another conversation while loading; viewKeys
                // holds the conversation it shows now.
                if (view == null || !conversationId.equals(owner.viewKeys.get(view))) {
                    return;
                }
                bind(items, totalImages);
            }
        });
    }

    private void bind(List<UnreadChatMediaInfo> items, int totalImages) {
        for (int i = 0; i < refs.imageViews.size(); i++) {
            ImageView imageView = refs.imageViews.get(i).get();
            // The count, tag and shadow lists may be shorter than the image list; missing or
            // cleared entries are skipped.
            TextView countView = i < refs.textViews.size() ? refs.textViews.get(i).get() : null;
            ImageView tagView = i < refs.thumbnailViews.size() ? refs.thumbnailViews.get(i).get() : null;
            RelativeLayout shadow = i < refs.layoutViews.size() ? refs.layoutViews.get(i).get() : null;
            if (imageView == null) {
                continue;
            }
            if (i >= items.size()) {
                imageView.setVisibility(View.GONE);
                // Dropping the key of an emptied slot keeps it from being taken for the media it
                // showed before.
                owner.imageKeys.remove(imageView);
                if (countView != null) countView.setVisibility(View.GONE);
                if (tagView != null) tagView.setVisibility(View.GONE);
                if (shadow != null) shadow.setVisibility(View.GONE);
                continue;
            }
            UnreadChatMediaInfo item = items.get(i);
            ChatMediaInfo media = item.getChatMediaInfo();
            owner.imageKeys.put(imageView, new MediaKeyEntry(owner, media.getMediaId(), media.getMediaType()));
            imageView.setVisibility(View.VISIBLE);
            owner.bitmapCache.display(media.getMediaId(), imageView);
            // The shadow shows while the item has unread messages or unattended tags.
            boolean unread = item.getNumUnreadMsgs() > 0;
            boolean tagged = item.getNumUnreadUserTag() > 0;
            if (countView != null) {
                countView.setText(String.valueOf(item.getNumUnreadMsgs()));
                countView.setVisibility(unread ? View.VISIBLE : View.GONE);
            }
            if (tagView != null) {
                tagView.setVisibility(tagged ? View.VISIBLE : View.GONE);
            }
            if (shadow != null) {
                shadow.setVisibility(unread || tagged ? View.VISIBLE : View.GONE);
            }
        }
        TextView more = refs.titleView != null ? refs.titleView.get() : null;
        if (more != null) {
            // With 5 slots filled and a total of 12, the label reads "+7 more".
            if (totalImages > items.size()) {
                more.setText("+" + (totalImages - items.size()) + " more");
                more.setVisibility(View.VISIBLE);
            } else {
                // Hidden by a posted task, after this bind has finished.
                owner.handler.post(new HideViewTask(owner, more));
            }
        }
    }
}
