/*
 * Connects EndlessScrollListener to the recycler view's load-more listener, reading the field at
 * each trigger so a listener set later is honored; when it is null, nothing is called.
 */
package belneto.nettribes.chaton.model;

import android.support.v7.widget.LinearLayoutManager;

class RecyclerEndlessScrollListener extends EndlessScrollListener {

    final ChatOnRecyclerView recyclerView;

    public RecyclerEndlessScrollListener(ChatOnRecyclerView recyclerView, LinearLayoutManager layoutManager) {
        super(layoutManager);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onLoadMore() {
        if (recyclerView.loadMoreListener != null) {
            recyclerView.loadMoreListener.onLoadMore();
        }
    }
}
