/*
 * A RecyclerView scroll listener that calls the abstract onLoadMore once when a user scroll
 * reaches the last item of a LinearLayoutManager. After that it stays quiet until reset clears its
 * loading flag. The scroll state comes from onScrollStateChanged, so scroll callbacks while idle
 * don't trigger a load.
 */
package belneto.nettribes.chaton.model;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    private boolean loading = false;
    /**
     * Starts at 0, the value of SCROLL_STATE_IDLE.
     */
    private int scrollState;
    private LinearLayoutManager layoutManager;

    public EndlessScrollListener(LinearLayoutManager layoutManager){
        this.layoutManager = layoutManager;
    }

    public void reset() {
        loading = false;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // The view's child count is taken as the visible count; with 20 children, first visible
        // position 80 and 100 items, 80 + 20 >= 100 triggers a load.
        int visibleItemCount = recyclerView.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        if (visibleItemCount == totalItemCount) {
            return;
        }
        boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;
        if (!loading && loadMore && scrollState != RecyclerView.SCROLL_STATE_IDLE) {
            loading = true;
            onLoadMore();
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        scrollState = newState;
    }

    public abstract void onLoadMore();
}
