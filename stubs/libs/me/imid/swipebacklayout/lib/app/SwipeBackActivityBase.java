/*
 * Stand-in for SwipeBackLayout (me.imid.swipebacklayout.lib): what an activity that closes by a
 * swipe from its edge offers.
 */
package me.imid.swipebacklayout.lib.app;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

public interface SwipeBackActivityBase {
    SwipeBackLayout getSwipeBackLayout();

    void setSwipeBackEnable(boolean enable);

    void scrollToFinishActivity();
}
