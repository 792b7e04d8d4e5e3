/*
 * A ListView that serves as its own scroll listener, asking a LoadMoreListener for more items when
 * a user scroll reaches the end of the list. onScroll fires the listener at most once until
 * finishLoading clears the loading flag. It fires only while a scroll is in progress, judged by
 * the last state passed to onScrollStateChanged. A three-argument overload of setItemChecked also
 * records the text of each item checked through it.
 */
package belneto.nettribes.chaton.model;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class ChatOnListView extends ListView implements AbsListView.OnScrollListener {
    private LoadMoreListener loadMoreListener;
    private boolean loading = false;
    private List<String> checkedItems;
    /**
     * Starts at 0, the value of SCROLL_STATE_IDLE, so no load fires before the first state change
     * arrives.
     */
    private int scrollState;

    public ChatOnListView(Context context) {
        super(context);
        init();
    }

    public ChatOnListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChatOnListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        checkedItems = new ArrayList<String>();
        setOnScrollListener(this);
    }

    /**
     * The text is appended on every call, whatever value is, and nothing in this class removes
     * entries.
     */
    public void setItemChecked(int position, boolean value, String text) {
        checkedItems.add(text);
        setItemChecked(position, value);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // When every item already fits on screen there is nothing further to reach, so no load is
        // requested.
        if (visibleItemCount == totalItemCount) {
            return;
        }
        // Example: first visible 40 plus 10 visible is at least 50 total, so it triggers; first
        // visible 39 gives 49 and does not.
        boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount;
        if (!loading && loadMore && scrollState != SCROLL_STATE_IDLE) {
            // Set before calling the listener, and set even when no listener is attached, so later
            // scrolls stay quiet until finishLoading.
            loading = true;
            if (loadMoreListener != null) {
                loadMoreListener.onLoadMore();
            }
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
    }

    public void finishLoading() {
        loading = false;
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

}
