/*
 * Starts background loading of a conversation row's images and holds the state that loading
 * shares. loadImages records which conversation each row view now shows, wraps the row's subviews
 * in weak references inside an ImageRefs, and queues a ConversationImageLoadTask on a one-thread
 * executor. Thumbnails go through an ImageLoader wired to ChatMediaBitmapFetcher for fetching and
 * ChatMediaImageListener for display, both reading chatOps and mediaFactory from here. release
 * shuts the cache and the executor and clears the factory's thumbnails.
 */
package belneto.nettribes.chaton;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import iml.tribeway.R;

import jalvivan.chat.api.ChatEntityOps;
import jalvivan.chat.api.model.Conversation;
import jalvivan.chat.api.model.enums.ChatMediaType;

import belneto.nettribes.chaton.model.ViewHolder;
import belneto.nettribes.imagecache.BitmapFetcher;
import belneto.nettribes.imagecache.ImageLoadListener;
import belneto.nettribes.imagecache.ImageLoader;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.media.MediaManager;
import belneto.nettribes.uicontroller.NApplication;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ChatMediaLoader {

    ChatEntityOps chatOps;

    /**
     * Maps each row view to the conversation id it was last asked to show; weak keys let discarded
     * views drop out.
     */
    Map<View, String> viewKeys;
    ImageLoader bitmapCache;
    private ExecutorService executor = null;
    Handler handler;
    /**
     * Maps an ImageView to its media key and type, read by getMediaKey and getMediaType; weak keys
     * drop entries for collected views.
     */
    Map<ImageView, MediaKeyEntry> imageKeys;
    MediaManager mediaFactory;
    /**
     * Field initializers run before the constructor body, so both are set when the ImageLoader is
     * built; they only store this.
     */
    private BitmapFetcher bitmapFetcher = new ChatMediaBitmapFetcher(this);
    private ImageLoadListener imageListener = new ChatMediaImageListener(this);
	NApplication app;
    public ChatMediaLoader(NApplication app) {
		this.app = app;
		chatOps = app.getChatService().getChatMgrEntyOps();
		mediaFactory = app.getChatService().getMediaFactory();
		mediaFactory.initThumbnails();
        // One thread, so queued load tasks run one at a time in submit order.
        executor = Executors.newFixedThreadPool(1);
        bitmapCache = new ImageLoader(
                 4500000L, app.getResources().getDrawable(R.drawable.picture_tribe_banner_bg), bitmapFetcher, imageListener, 2);
        viewKeys = new WeakHashMap<View, String>();
        imageKeys = new WeakHashMap<ImageView, MediaKeyEntry>();
        // Bound to the main looper, so Runnables posted to it run on the UI thread.
        handler = new Handler(Looper.getMainLooper());
	}
    
    public void loadImages(View view, ViewHolder viewholder, String conversationId, Conversation conv) {
        if (view == null || viewholder == null || viewholder.imageViews == null || viewholder.textViews == null || viewholder.icons == null) {
            return;
        }

        if (conversationId == null) {
            Log2.logDebug("C57LOGModule10UI_LoadConversationImages", "Returning while loading images because conversation id is null");
            return;
        }
        
        // A later call with the same view overwrites this entry, so the latest conversation wins.
        viewKeys.put(view, conversationId);
        
        // Weak references keep the queued task from holding the row's views alive after they are
        // discarded.
        WeakReference<View> viewRef = new WeakReference<View>(view);
        List<WeakReference<ImageView>> imageRefs = new ArrayList<>();
        for (int i = 0; i < viewholder.imageViews.size(); i++) {
            imageRefs.add(new WeakReference<ImageView>(viewholder.imageViews.get(i)));
        }
        
        List<WeakReference<TextView>> textRefs = new ArrayList<WeakReference<TextView>>();
        for (int i = 0; i < viewholder.textViews.size(); i++) {
            textRefs.add(new WeakReference<TextView>(viewholder.textViews.get(i)));
        }
        
        List<WeakReference<ImageView>> iconRefs = new ArrayList<WeakReference<ImageView>>();
        for (int i = 0; i < viewholder.icons.size(); i++) {
            iconRefs.add(new WeakReference<ImageView>(viewholder.icons.get(i)));
        }
        
        List<WeakReference<RelativeLayout>> rowRefs = new ArrayList<WeakReference<RelativeLayout>>();
        for (int i = 0; i < viewholder.rows.size(); i++) {
        	rowRefs.add(new WeakReference<RelativeLayout>(viewholder.rows.get(i)));
        }

        ImageRefs refs = new ImageRefs(this);
        refs.imageViews = imageRefs;
        refs.textViews = textRefs;
        refs.thumbnailViews = iconRefs;
        refs.layoutViews = rowRefs;
        refs.titleView = new WeakReference<TextView>(viewholder.title);
        
        ConversationImageLoadTask fetchTask = new ConversationImageLoadTask(this, viewRef, refs, conversationId, conv);
        executor.submit(fetchTask);
    }

    public String getMediaKey(ImageView imageView) {
    	MediaKeyEntry entry = imageKeys.get(imageView);
    	// Null when the view has no recorded entry.
    	return entry != null ? entry.key : null;
    }
    
    public ChatMediaType getMediaType(ImageView imageView) {
    	MediaKeyEntry entry = imageKeys.get(imageView);
    	// Falls back to UNKNOWN instead of null.
    	return entry != null ? entry.mediaType : ChatMediaType.UNKNOWN;
    }
    
    /**
     * Call once and last: executor is null afterwards, so loadImages would fail. Tasks already
     * submitted still run after shutdown; new ones are refused.
     */
    public void release() {
        if(bitmapCache != null)
            bitmapCache.shutdown();
        executor.shutdown();
        executor = null;
        mediaFactory.clearThumbnails();
    }
}
