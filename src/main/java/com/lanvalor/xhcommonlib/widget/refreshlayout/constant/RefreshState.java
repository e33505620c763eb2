package com.lanvalor.xhcommonlib.widget.refreshlayout.constant;

/**
 * State of a SmartRefreshLayout. isOpening is true while the header (or footer) is held open for a
 * refresh (or load); isDragging while the user pulls.
 */
public enum RefreshState {
    None(false, false),
    PullDownToRefresh(false, true),
    PullUpToLoad(false, true),
    PullDownCanceled(false, false),
    PullUpCanceled(false, false),
    ReleaseToRefresh(false, true),
    ReleaseToLoad(false, true),
    RefreshReleased(true, false),
    LoadReleased(true, false),
    Refreshing(true, false),
    Loading(true, false),
    RefreshFinish(false, false),
    LoadFinish(false, false);

    public final boolean isOpening;
    public final boolean isDragging;

    RefreshState(boolean isOpening, boolean isDragging) {
        this.isOpening = isOpening;
        this.isDragging = isDragging;
    }
}
