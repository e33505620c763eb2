/*
 * Fires noDoubleClick only after a burst of taps, each within 500 ms of the previous one; a slower
 * tap restarts the count at one.
 */
package com.lanvalor.xhcommonlib;

import android.view.View;

public abstract class CommonCrazyClickListener implements View.OnClickListener {
    private long lastClickTime = 0;
    private static final long DOUBLE_CLICK_INTERVAL = 500;
    private int maxClicks = 10;
    private int clickCount = 0;

    public CommonCrazyClickListener(int maxClick) {
        maxClicks = maxClick;
    }

    public abstract void noDoubleClick(View v);

    @Override
    public synchronized void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastClickTime < DOUBLE_CLICK_INTERVAL) {
            // With maxClicks 10, the first tap sets the count to 1, taps two to ten raise it to
            // 10, and the eleventh quick tap fires and resets both fields.
            if (clickCount >= maxClicks) {
                noDoubleClick(v);
                clickCount = 0;
                lastClickTime = 0;
            } else {
                clickCount++;
                lastClickTime = currentTime;
            }
        } else {
            if (clickCount > 0) {
                clickCount = 0;
            }
            clickCount++;
            lastClickTime = currentTime;
        }
    }
}
