/*
 * A RecyclerView that lays itself out as a vertical list stacked from the end. It hands load-more
 * triggers from a RecyclerEndlessScrollListener on to a RecyclerLoadMoreListener. The scroll
 * listener reads the package-visible loadMoreListener field each time it fires, so a listener set
 * after construction still takes effect.
 */
package belneto.nettribes.chaton.model;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class ChatOnRecyclerView extends RecyclerView {

    RecyclerLoadMoreListener loadMoreListener;

    private RecyclerEndlessScrollListener scrollListener;

    public ChatOnRecyclerView(Context context) {
        super(context);
        setup(context);
    }

    public ChatOnRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    public ChatOnRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup(context);
    }

    private void setup(Context context) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Stacking from the end keeps the last items at the bottom of the view, as in a chat.
        layoutManager.setStackFromEnd(true);
        setLayoutManager(layoutManager);
        scrollListener = new RecyclerEndlessScrollListener(this, layoutManager);
        addOnScrollListener(scrollListener);
    }

    /**
     * Call this after a load completes; otherwise the listener stays in its loading state and
     * never asks for more again.
     */
    public void resetLoadMore() {
        scrollListener.reset();
    }

    public void setLoadMoreListener(RecyclerLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }
}
