/*
 * Builds a vertical pull-to-refresh list in code. The constructor nests a LoadMoreRecyclerView,
 * given a vertical LinearLayoutManager, inside a SwipeRefreshView, and that swipe view fills this
 * frame. The other methods pass adapters, listeners and the refreshing flag on to whichever of the
 * two inner views owns them. Callers reach the inner views only through getLoadMoreRecyclerView.
 */
package com.lanvalor.xhcommonlib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A vertical list with pull-to-refresh and load-more: a SwipeRefreshView around a
 * LoadMoreRecyclerView.
 */
public class RefreshLoadMoreView extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private final SwipeRefreshView swipeRefreshView;
    private final LoadMoreRecyclerView loadMoreRecyclerView;

    public RefreshLoadMoreView(Context context) {
        this(context, null);
    }

    public RefreshLoadMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The inner views are created here, not inflated, so the attrs given to this layout reach
        // only the frame itself.
        swipeRefreshView = new SwipeRefreshView(context, null);
        loadMoreRecyclerView = new LoadMoreRecyclerView(context);
        loadMoreRecyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        swipeRefreshView.addView(loadMoreRecyclerView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        swipeRefreshView.setLoadMoreListView(loadMoreRecyclerView);
        addView(swipeRefreshView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        loadMoreRecyclerView.setAdapter(adapter);
    }

    public LoadMoreRecyclerView getLoadMoreRecyclerView() {
        return loadMoreRecyclerView;
    }

    public void setOnLoadMoreListener(LoadMoreRecyclerView.OnLoadMoreListener listener) {
        loadMoreRecyclerView.setOnLoadMoreListener(listener);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        // Adapts the caller's no-argument listener to the swipe view's callback; the refresh
        // layout argument it receives is dropped.
        swipeRefreshView.setOnRefreshListener(refreshLayout -> listener.onRefresh());
    }

    public boolean isRefreshing() {
        return swipeRefreshView.isRefreshing();
    }

    public void setRefreshing(boolean refreshing) {
        swipeRefreshView.setRefreshing(refreshing);
    }

    /**
     * With coloured true, the pull-down header takes the given colour with white text and icons.
     */
    public void setBlueHeader(boolean coloured, String color) {
        // With coloured false nothing changes, so a header colour set earlier is kept.
        if (coloured) {
            swipeRefreshView.setGreenHeader(color);
        }
    }
}
