/*
 * A header that shows a status line and an arrow and updates both as SmartRefreshLayout reports
 * states. It shows the pulling text with the arrow at rotation 0, the release text with the arrow
 * turned 180 degrees, and the refreshing text with the arrow hidden. When the refresh ends it
 * shows a finished or failed text. The views and the finish delay come from
 * AbstractInternalClassics.
 */
package com.lanvalor.xhcommonlib.widget.refreshlayout.header;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.lanvalor.xhcommonlib.widget.refreshlayout.api.RefreshHeader;
import com.lanvalor.xhcommonlib.widget.refreshlayout.api.RefreshLayout;
import com.lanvalor.xhcommonlib.widget.refreshlayout.constant.RefreshState;
import com.lanvalor.xhcommonlib.widget.refreshlayout.internal.AbstractInternalClassics;

/**
 * The classic pull-down header: "pull down to refresh", "release to refresh", "refreshing",
 * "refresh finished" / "refresh failed", with the arrow turning up once the pull is far enough.
 */
public class ClassicsHeader extends AbstractInternalClassics<ClassicsHeader> implements RefreshHeader {
    /**
     * These are public, static and mutable: a new value applies to every header the next time it
     * sets its text, but text already shown is not updated.
     */
    public static String REFRESH_HEADER_PULLING = "下拉可以刷新";
    public static String REFRESH_HEADER_RELEASE = "释放立即刷新";
    public static String REFRESH_HEADER_REFRESHING = "正在刷新...";
    public static String REFRESH_HEADER_FINISH = "刷新完成";
    public static String REFRESH_HEADER_FAILED = "刷新失败";

    public ClassicsHeader(Context context) {
        this(context, null);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClassicsHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Starts with the pulling text before any state arrives.
        mTitleText.setText(REFRESH_HEADER_PULLING);
    }

    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        // The text is set before the superclass returns the delay the layout waits before closing,
        // so this text stays visible for that time.
        mTitleText.setText(success ? REFRESH_HEADER_FINISH : REFRESH_HEADER_FAILED);
        return super.onFinish(layout, success);
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        // States not listed, such as RefreshFinish and PullDownCanceled, leave the text and arrow
        // alone, so the finished text stays shown while the header closes until None resets it.
        switch (newState) {
            case None:
            case PullDownToRefresh:
                mTitleText.setText(REFRESH_HEADER_PULLING);
                mArrowView.setVisibility(VISIBLE);
                // The rotation animates back to 0, undoing the 180 degree turn made in
                // ReleaseToRefresh.
                mArrowView.animate().rotation(0);
                break;
            case ReleaseToRefresh:
                mTitleText.setText(REFRESH_HEADER_RELEASE);
                mArrowView.animate().rotation(180);
                break;
            case Refreshing:
            case RefreshReleased:
                mTitleText.setText(REFRESH_HEADER_REFRESHING);
                // The arrow is hidden while refreshing, and None or PullDownToRefresh make it
                // visible again.
                mArrowView.setVisibility(GONE);
                break;
            default:
                break;
        }
    }
}
