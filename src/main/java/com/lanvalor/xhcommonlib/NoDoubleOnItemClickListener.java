package com.lanvalor.xhcommonlib;

import com.lanvalor.xhcommonlib.widget.BaseRecViewHolder;

/**
 * Item click listener of BaseRecyclerAdapter that passes a click on only when at least 500 ms have
 * gone by since the last one it passed.
 */
public abstract class NoDoubleOnItemClickListener {
    private long lastClickTime = 0;

    /**
     * Called by the adapter for each click; forwards it to onItemClick unless it came too soon.
     */
    public void onClick(BaseRecViewHolder holder, int position) {
        long now = System.currentTimeMillis();
        if (now - lastClickTime >= NoDoubleClickListener.MIN_CLICK_DELAY_TIME) {
            lastClickTime = now;
            onItemClick(holder, position);
        }
    }

    public abstract void onItemClick(BaseRecViewHolder holder, int position);
}
