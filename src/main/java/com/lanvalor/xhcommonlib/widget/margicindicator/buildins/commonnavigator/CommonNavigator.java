/*
 * A tab strip for a pager. init rebuilds it from the adapter: one title view per page in a
 * horizontal LinearLayout, with the adapter's indicator over it in a shared FrameLayout. Unless
 * adjust mode is on, that frame sits in a HorizontalScrollView. init runs on attach, on
 * setAdapter, on notifyDataSetChanged and when the adapter reports a change. After each layout the
 * title bounds go to the indicator; a selection updates the titles, and pager callbacks go to the
 * indicator.
 */
package com.lanvalor.xhcommonlib.widget.margicindicator.buildins.commonnavigator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.lanvalor.xhcommonlib.widget.margicindicator.abs.IPagerNavigator;
import com.lanvalor.xhcommonlib.widget.margicindicator.buildins.commonnavigator.abs.BaseCommonNavigatorAdapter;
import com.lanvalor.xhcommonlib.widget.margicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import com.lanvalor.xhcommonlib.widget.margicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of titles (from the adapter) with the adapter's indicator drawn under them. In adjust
 * mode the titles share the width equally; otherwise they keep their own widths and the row
 * scrolls sideways.
 */
public class CommonNavigator extends FrameLayout implements IPagerNavigator {
    private BaseCommonNavigatorAdapter adapter;
    /**
     * Read only by init, so adjust mode and paddings changed after a build take effect at the next
     * rebuild.
     */
    private boolean adjustMode;
    private int leftPadding;
    private int rightPadding;
    private LinearLayout titleContainer;
    private IPagerIndicator indicator;
    /**
     * Last selected page, -1 until one is selected; it survives rebuilds so the selection can be
     * restored.
     */
    private int current = -1;
    /**
     * Any reported adapter change rebuilds the whole strip, replacing every title view.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            init();
        }
    };

    public CommonNavigator(Context context) {
        super(context);
    }

    public boolean isAdjustMode() {
        return adjustMode;
    }

    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
    }

    public int getLeftPadding() {
        return leftPadding;
    }

    public void setLeftPadding(int leftPadding) {
        this.leftPadding = leftPadding;
    }

    public int getRightPadding() {
        return rightPadding;
    }

    public void setRightPadding(int rightPadding) {
        this.rightPadding = rightPadding;
    }

    public BaseCommonNavigatorAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(BaseCommonNavigatorAdapter adapter) {
        // The same adapter again causes no re-registration and no rebuild.
        if (this.adapter == adapter) {
            return;
        }
        // Unregistering first means later changes in the old adapter no longer rebuild this
        // navigator.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        init();
    }

    private void init() {
        // Old views and indicator are dropped before the null check, so a null adapter leaves the
        // navigator empty.
        removeAllViews();
        indicator = null;
        if (adapter == null) {
            return;
        }
        titleContainer = new LinearLayout(getContext());
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        titleContainer.setPadding(leftPadding, 0, rightPadding, 0);
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = adapter.getTitleView(getContext(), i);
            // Titles that are not Views are skipped, so there can be fewer children than pages;
            // select and the bounds list follow child indexes.
            if (title instanceof View) {
                // In adjust mode width 0 with weight 1 gives each title an equal share of the row;
                // otherwise each title keeps its own width.
                LinearLayout.LayoutParams lp = adjustMode
                        ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                        : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                titleContainer.addView((View) title, lp);
            }
        }
        FrameLayout content = new FrameLayout(getContext());
        content.addView(titleContainer, new LayoutParams(adjustMode ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT));
        indicator = adapter.getIndicator(getContext());
        if (indicator instanceof View) {
            // The indicator fills the same frame as the title row, so the bounds sent from
            // onLayout line up with its drawing area.
            content.addView((View) indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (adjustMode) {
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            // The row scrolls only outside adjust mode, with its scrollbar hidden.
            HorizontalScrollView scroll = new HorizontalScrollView(getContext());
            scroll.setHorizontalScrollBarEnabled(false);
            scroll.addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // Reapplies the previous selection to the new titles and indicator.
        if (current >= 0) {
            onPageSelected(current);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs after every layout pass; the bounds are in the title row's coordinates, which
        // include its left padding.
        if (indicator != null && titleContainer != null) {
            List<Rect> bounds = new ArrayList<>();
            for (int i = 0; i < titleContainer.getChildCount(); i++) {
                View v = titleContainer.getChildAt(i);
                bounds.add(new Rect(v.getLeft(), v.getTop(), v.getRight(), v.getBottom()));
            }
            indicator.onPositionDataProvide(bounds);
        }
    }

    private void select(int position) {
        current = position;
        // Before the first build only the index is kept; init applies it later.
        if (titleContainer == null) {
            return;
        }
        int count = titleContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            View v = titleContainer.getChildAt(i);
            if (v instanceof IPagerTitleView) {
                // Only the title at position gets onSelected; every other title gets onDeselected,
                // and both receive the child count.
                if (i == position) {
                    ((IPagerTitleView) v).onSelected(i, count);
                } else {
                    ((IPagerTitleView) v).onDeselected(i, count);
                }
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Scroll progress goes only to the indicator; titles change only on selection.
        if (indicator != null) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        select(position);
        if (indicator != null) {
            indicator.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (indicator != null) {
            indicator.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onAttachToMagicIndicator() {
        // Attaching rebuilds, so adapter changes made while detached are shown.
        init();
    }

    @Override
    public void onDetachFromMagicIndicator() {
    }

    @Override
    public void notifyDataSetChanged() {
        init();
    }
}
