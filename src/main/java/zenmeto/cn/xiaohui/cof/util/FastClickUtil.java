package zenmeto.cn.xiaohui.cof.util;

/**
 * 防止重复点击。
 */
public class FastClickUtil {
    private static final long MIN_DELAY_TIME = 500;
    private static long lastClickTime;

    /**
     * As its callers read it: true for a click that may go on (500 ms or more after the last
     * accepted one), false for a repeat within that time, which does not restart the interval.
     */
    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < MIN_DELAY_TIME) {
            return false;
        }
        lastClickTime = now;
        return true;
    }
}
