/*
 * Debounces clicks: isCanClick passes only once 500 ms have elapsed since lastClickTime, which it
 * never updates itself.
 */
package zenmeto.cn.xiaohui.mvvm.Utils;

public class ButtonUtils {
    public static long lastClickTime;
    private static final long CLICK_PARDON = 500;

    public static boolean isCanClick() {
        long now = System.currentTimeMillis();
        return now - lastClickTime >= CLICK_PARDON;
    }
}
