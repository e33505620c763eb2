package com.lanvalor.xhcommonlib.widget.refreshlayout.api;

/**
 * A footer shown below the content while loading more.
 */
public interface RefreshFooter extends RefreshInternal {
    /**
     * Shows (or stops showing) that there is nothing more to load; returns whether the footer
     * supports that state.
     */
    boolean setNoMoreData(boolean noMoreData);
}
