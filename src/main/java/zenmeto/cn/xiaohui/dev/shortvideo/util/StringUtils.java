package zenmeto.cn.xiaohui.dev.shortvideo.util;

/** Empty checks for the recorder's texts. */
public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }
}
