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
}
