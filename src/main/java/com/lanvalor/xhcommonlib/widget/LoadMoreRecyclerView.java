package com.lanvalor.xhcommonlib.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView that asks for more items when scrolled to its end: with a BaseLoadMoreViewAdapter
 * that is neither loading nor out of data, it marks the adapter loading and calls the
 * OnLoadMoreListener.
 */
public class LoadMoreRecyclerView extends RecyclerView {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private OnLoadMoreListener onLoadMoreListener;

    public LoadMoreRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public LoadMoreRecyclerView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0 && !canScrollVertically(1)) {
                    loadMore();
                }
            }
        });
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.onLoadMoreListener = listener;
    }

    private void loadMore() {
        Adapter<?> adapter = getAdapter();
        if (onLoadMoreListener == null || !(adapter instanceof BaseLoadMoreViewAdapter)) {
            return;
        }
        BaseLoadMoreViewAdapter<?> loadMoreAdapter = (BaseLoadMoreViewAdapter<?>) adapter;
        if (loadMoreAdapter.isLoading() || loadMoreAdapter.isNoMoreData()) {
            return;
        }
        loadMoreAdapter.setLoading(true);
        onLoadMoreListener.onLoadMore();
    }
}
