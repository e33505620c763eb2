/*
 * Callback interface that a refresh layout calls with its previous and new RefreshState each time
 * that state changes.
 */
package com.lanvalor.xhcommonlib.widget.refreshlayout.listener;

import androidx.annotation.NonNull;

import com.lanvalor.xhcommonlib.widget.refreshlayout.api.RefreshLayout;
import com.lanvalor.xhcommonlib.widget.refreshlayout.constant.RefreshState;

/**
 * Told of every change of a SmartRefreshLayout's state.
 */
public interface OnStateChangedListener {
    void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState);
}
