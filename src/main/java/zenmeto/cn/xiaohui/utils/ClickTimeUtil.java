package zenmeto.cn.xiaohui.utils;

/**
 * Guards against repeated taps: isFastClick() is true for a tap that comes at least
 * MIN_CLICK_DELAY_TIME ms after the last accepted one, and false for a tap within that time.
 */
public class ClickTimeUtil {
    private static final int MIN_CLICK_DELAY_TIME = 500;
    private static long lastClickTime;

    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = now;
            return true;
        }
        return false;
    }
}
