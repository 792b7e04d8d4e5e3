/*
 * Called when the recycler view needs more items loaded.
 */
package belneto.nettribes.chaton.model;

public interface RecyclerLoadMoreListener {
    void onLoadMore();
}
