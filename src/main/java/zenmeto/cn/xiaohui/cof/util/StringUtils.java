package zenmeto.cn.xiaohui.cof.util;

/**
 * 字符串判空。
 */
public class StringUtils {

    /**
     * True for null or "".
     */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /**
     * How long ago a time in milliseconds was, in its largest whole unit: "3天前", "2小时前",
     * "5分钟前", or "刚刚" within two minutes.
     */
    public static String friendlyTime(long time) {
        long minutes = (System.currentTimeMillis() - time) / 1000 / 60;
        long hours = minutes / 60;
        long days = hours / 24;
        if (days > 0) {
            return days + "天前";
        } else if (hours > 0) {
            return hours + "小时前";
        } else if (minutes > 1) {
            return minutes + "分钟前";
        }
        return "刚刚";
    }
}
