package zenmeto.cn.xiaohui.cof.util;

/**
 * 防止重复点击。
 */
public class FastClickUtil {
    private static final long MIN_DELAY_TIME = 500;
    private static long lastClickTime;

    /**
     * True when called again within 500 ms of the last call that returned false; such a call does
     * not restart the interval.
     */
    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < MIN_DELAY_TIME) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
