package com.lanvalor.xhcommonlib.widget.refreshlayout.api;

import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.lanvalor.xhcommonlib.widget.refreshlayout.constant.SpinnerStyle;
import com.lanvalor.xhcommonlib.widget.refreshlayout.listener.OnStateChangedListener;

/**
 * What a header or footer does for its SmartRefreshLayout.
 */
public interface RefreshInternal extends OnStateChangedListener {
    @NonNull
    View getView();

    @NonNull
    SpinnerStyle getSpinnerStyle();

    void setPrimaryColors(@ColorInt int... colors);

    /**
     * The refresh (or load) starts; height is the header's (or footer's) height.
     */
    void onStartAnimator(@NonNull RefreshLayout layout, int height, int maxDragHeight);

    /**
     * The refresh is done; returns how long (ms) the finished state stays shown before closing.
     */
    int onFinish(@NonNull RefreshLayout layout, boolean success);
}
