// Stand-in for LoadMoreListView (com.costum.android.widget, from the "Android PullToRefresh and Load
// More" library, which no registry serves): a ListView that calls its load-more listener when the list
// is scrolled to its end, showing a progress footer until onLoadMoreComplete() is called.
package com.costum.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;

public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {

    /** Called when the list reaches its end and more items should be loaded. */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private OnScrollListener onScrollListener;
    private OnLoadMoreListener mOnLoadMoreListener;
    private boolean isLoadingMore;
    private int currentScrollState = SCROLL_STATE_IDLE;
    private ProgressBar progressFooter;

    public LoadMoreListView(Context context) {
        super(context);
        init(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        progressFooter = new ProgressBar(context);
        progressFooter.setVisibility(View.GONE);
        addFooterView(progressFooter, null, false);
        super.setOnScrollListener(this);
    }

    /** Scroll events still reach this list's own end-of-list check. */
    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        onScrollListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    public OnLoadMoreListener getmOnLoadMoreListener() {
        return mOnLoadMoreListener;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (onScrollListener != null) {
            onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        if (mOnLoadMoreListener != null && visibleItemCount != totalItemCount
                && firstVisibleItem + visibleItemCount >= totalItemCount
                && !isLoadingMore && currentScrollState != SCROLL_STATE_IDLE) {
            progressFooter.setVisibility(View.VISIBLE);
            isLoadingMore = true;
            onLoadMore();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        currentScrollState = scrollState;
        if (onScrollListener != null) {
            onScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    public void onLoadMore() {
        if (mOnLoadMoreListener != null) {
            mOnLoadMoreListener.onLoadMore();
        }
    }

    /** Ends a load: hides the progress footer and lets the end of the list load more again. */
    public void onLoadMoreComplete() {
        isLoadingMore = false;
        progressFooter.setVisibility(View.GONE);
    }
}
