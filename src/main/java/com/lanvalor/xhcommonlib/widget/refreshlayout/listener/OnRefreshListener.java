package com.lanvalor.xhcommonlib.widget.refreshlayout.listener;

import androidx.annotation.NonNull;

import com.lanvalor.xhcommonlib.widget.refreshlayout.api.RefreshLayout;

/**
 * Told that the user pulled down far enough to refresh.
 */
public interface OnRefreshListener {
    void onRefresh(@NonNull RefreshLayout refreshLayout);
}
