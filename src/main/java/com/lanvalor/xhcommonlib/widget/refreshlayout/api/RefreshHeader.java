package com.lanvalor.xhcommonlib.widget.refreshlayout.api;

/**
 * A header shown above the content while pulling down.
 */
public interface RefreshHeader extends RefreshInternal {
}
