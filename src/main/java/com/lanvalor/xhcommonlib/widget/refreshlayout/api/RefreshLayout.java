package com.lanvalor.xhcommonlib.widget.refreshlayout.api;

import android.view.ViewGroup;

import com.lanvalor.xhcommonlib.widget.refreshlayout.constant.RefreshState;

/**
 * The pull-to-refresh container, as headers, footers and listeners see it.
 */
public interface RefreshLayout {
    ViewGroup getLayout();

    RefreshState getState();

    RefreshLayout finishRefresh();

    RefreshLayout setEnableRefresh(boolean enabled);

    RefreshLayout setEnableLoadMore(boolean enabled);
}
