/*
 * Callback the list view invokes when it needs more items.
 */
package belneto.nettribes.chaton.model;

public interface LoadMoreListener {
    void onLoadMore();
}
