/*
 * Worker-thread half of a gather lookup: checks the row still shows this conversation, fetches its
 * active gather, and posts a GatherInfoUpdater to the owner's main-thread handler to apply the
 * result.
 */
package belneto.nettribes.chaton;

import android.widget.TextView;

import jalvivan.chat.api.model.Conversation;

import belneto.nettribes.logging.Log2;

import java.lang.ref.WeakReference;

class GatherInfoTask implements Runnable{
    private WeakReference<TextView> viewRef;
    final GatherInfoLoader owner;
    private Conversation conversation;
    
    public GatherInfoTask(GatherInfoLoader gCGatherLoader, Conversation conv, WeakReference<TextView> viewRef) {
        this.owner = gCGatherLoader;
        this.conversation = conv;
        this.viewRef = viewRef;
    }

    public void fetchAndPost() {
        // Checked before fetching so a row already rebound skips the lookup entirely.
        if (GatherInfoLoader.access$2000(owner, viewRef, conversation.getConvId())) {
            ActiveGathersOutput gatherInfo = owner.infoFetcher.getActiveGather(conversation);
            GatherInfoUpdater updateRunnable = new GatherInfoUpdater(owner, viewRef, gatherInfo, conversation);
            owner.handler.post(updateRunnable);
        }
    }

    @Override
    public void run() {
        try {
            fetchAndPost();

        } catch (RuntimeException ex) {
        	// A RuntimeException is logged and not rethrown, and no update is posted for this
        	// view.
        	Log2.logException("C57LOGModule10UI_LoadConversationGatherInfo", "Exception while loading gather info", ex);
        }
    }
}
