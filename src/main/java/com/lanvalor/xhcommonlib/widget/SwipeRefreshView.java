/*
 * Refresh layout that inserts an animated loading image as its first child and drives it through
 * the refresh cycle. The frame animation starts when layout is ready, on every touch down and on
 * setRefreshing(true), and stops in finishRefresh. When a LoadMoreRecyclerView is linked, this
 * view's own touch handling is skipped while that list's adapter is loading more.
 */
package com.lanvalor.xhcommonlib.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvalor.xhcommonlib.R;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.widget.refreshlayout.SmartRefreshLayout;
import com.lanvalor.xhcommonlib.widget.refreshlayout.header.ClassicsHeader;

public class SwipeRefreshView extends SmartRefreshLayout {


    ClassicsHeader header;
    ImageView loadingImage;

    public SwipeRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Primary colour comes from the library's colorPrimary and the accent is dark grey, until
        // setGreenHeader replaces them.
        setPrimaryColorsId(R.color.colorPrimary, android.R.color.darker_gray);
        addLoadingImage();

    }

    /**
     * 添加下拉刷新的加载动画
     */
    private void addLoadingImage() {
        // The drawable has to be an AnimationDrawable: start and stop cast it.
        loadingImage = new ImageView(getContext());
        loadingImage.setImageResource(R.drawable.common_header_loading_animation);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Index 0 puts it ahead of children that inflation adds after the constructor.
        addView(loadingImage, 0, params);

    }

    /**
     * 下拉刷新，主色调改为指定颜色，图标改为白色
     */
    public void setGreenHeader(String color) {
        // The header here is the loading image, whose frames are white already: it takes the
        // colour as its background.
        setPrimaryColors(CommonUtils.parseColor(color), getContext().getResources().getColor(android.R.color.white));
        // The header colours and icons change only when a ClassicsHeader is held here.
        if (header != null) {
            header.setPrimaryColor(CommonUtils.parseColor(color));
            header.setAccentColor(getContext().getResources().getColor(android.R.color.white));
            header.setArrowDrawable(getResources().getDrawable(R.drawable.pull_to_refresh_down_white));
            header.setProgressDrawable(getResources().getDrawable(R.drawable.animation_loading_rotate_white));
            header.setDrawableArrowSize(17f);
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Optional; while null, touches are never blocked.
     */
    private LoadMoreRecyclerView loadMoreListView;

    public void setLoadMoreListView(LoadMoreRecyclerView loadMoreListView) {
        this.loadMoreListView = loadMoreListView;
    }


    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // 加载更多进行中时不处理触摸事件
        if (loadMoreListView != null) {
            // If the adapter is a BaseLoadMoreViewAdapter whose isLoading() is true, false is
            // returned and this view does not handle the event.
            RecyclerView.Adapter adapter = loadMoreListView.getAdapter();
            if (adapter != null && adapter instanceof BaseLoadMoreViewAdapter) {
                if (((BaseLoadMoreViewAdapter) adapter).isLoading())
                    return false;
            }
        }
        return super.onTouchEvent(e);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        // 新的下拉手势开始时重新播放加载动画
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN)
            startLoadingAnimation();
        return super.dispatchTouchEvent(e);
    }


    /**
     * Read from the layout state's isOpening flag, not from a stored boolean.
     */
    public boolean isRefreshing() {
        return getState().isOpening;
    }

    @Deprecated
    public void setRefreshing(boolean refreshing) {
        // true plays the refresh animation and starts the loading image. false goes through the
        // finishRefresh override, which also stops the loading image.
        if (refreshing) {
            startLoadingAnimation();
            autoRefreshAnimationOnly();
        } else
            finishRefresh();
    }

    @Override
    protected void onLayoutReady() {
        // Starting here lets the image animate as soon as the header can be pulled into view.
        super.onLayoutReady();
        startLoadingAnimation();

    }

    /**
     * Stops the image before handing over to the base class, whose return value is passed through.
     */
    @Override
    public SmartRefreshLayout finishRefresh() {
        stopLoadingAnimation();
        return super.finishRefresh();
    }

    private void startLoadingAnimation() {
        ((AnimationDrawable) loadingImage.getDrawable()).start();
    }

    private void stopLoadingAnimation() {
        ((AnimationDrawable) loadingImage.getDrawable()).stop();
    }

}
