/*
 * Fills a conversation row's TextView with gather information in the background. loadGatherInfo
 * records the view's conversation id and queues a GatherInfoTask, which fetches through
 * infoFetcher and posts a GatherInfoUpdater to the main-thread handler. Both steps check
 * isViewCurrent, so results for a view since rebound to another conversation are dropped.
 */
package belneto.nettribes.chaton;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import jalvivan.chat.api.GatherApi;
import jalvivan.chat.api.model.Conversation;

import belneto.nettribes.logging.Log2;
import belneto.nettribes.uicontroller.NApplication;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GatherInfoLoader {
    private ExecutorService executor = null;
	ActiveGathersHandler infoFetcher;
    private NApplication app;
    private Map<View, String> viewConvIds;
    Handler handler;
    Map<View, GatherApi> viewGatherInfo;

    static boolean access$2000(GatherInfoLoader loader, WeakReference<TextView> viewRef, String conversationId) {
        return loader.isViewCurrent(viewRef, conversationId);
    }

    public GatherInfoLoader(NApplication app) {
		this.app = app;
		infoFetcher = new ActiveGathersHandler(app, null);
        executor = Executors.newFixedThreadPool(1);
        // Synchronized because it is written by the caller of loadGatherInfo and read on the
        // worker thread and the UI thread.
        viewConvIds = Collections.synchronizedMap(new WeakHashMap<View, String>());
        // Written by GatherInfoUpdater on the UI thread; a null value means the view has no
        // gather.
        viewGatherInfo = new WeakHashMap<View, GatherApi>();
        handler = new Handler(Looper.getMainLooper());
	}
    
	public void loadGatherInfo(View view, Conversation conv) {
		if (view == null || conv == null) {
			return;
		}

		String convId = conv.getConvId();
        if (convId == null) {
            Log2.logDebug("C57LOGModule10UI_LoadConversationGatherInfo", "Returning while loading images because conversation id is null");
            return;
        }
        
        viewConvIds.put(view, convId);
        
        // The view must be a TextView, otherwise this cast throws ClassCastException.
        WeakReference<TextView> viewRef = new WeakReference<>((TextView)view);
        
        GatherInfoTask fetchTask = new GatherInfoTask(this, conv, viewRef);
        executor.submit(fetchTask);
	}
	
	public GatherApi getGatherInfo(TextView view){
		return viewGatherInfo.get(view);
	}
	
	/**
	 * executor is null afterwards, so loadGatherInfo must not be called again.
	 */
	public void shutdown(){
		executor.shutdown();
		executor = null;
	}
	
    /**
     * False when the view is collected, has no recorded id, or now shows another conversation; a
     * row bound to c1 and then c2 rejects a result for c1.
     */
    private boolean isViewCurrent(WeakReference<TextView> viewRef, String conversationId) {
        TextView view = viewRef.get();
        if (view == null) {
            return false;
        }

        String curConversationId = viewConvIds.get(view);
        return (curConversationId != null && curConversationId.equals(conversationId));
    }

}
