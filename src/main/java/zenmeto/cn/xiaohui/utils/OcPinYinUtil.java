package zenmeto.cn.xiaohui.utils;

import android.text.TextUtils;

import java.util.Locale;

/**
 * Pinyin ordering of names for contact lists: letters A-Z by the pinyin of their first
 * character, names that start with anything else ("#") after them.
 */
public class OcPinYinUtil {

    /** The upper-case pinyin initial of the first character, or "#" when it has none. */
    public static String getOnePinyinFirstCase(String text) {
        if (TextUtils.isEmpty(text)) {
            return "#";
        }
        String first = Pinyin4jUtil.getFirstSpellPinYin(text.substring(0, 1), false);
        if (first.isEmpty()) {
            return "#";
        }
        char c = Character.toUpperCase(first.charAt(0));
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }

    /** Compares by pinyin initial ("#" last), then by full pinyin. */
    public static int ocPinYinCompare(String s1, String s2) {
        String f1 = getOnePinyinFirstCase(s1);
        String f2 = getOnePinyinFirstCase(s2);
        if (!f1.equals(f2)) {
            if ("#".equals(f1)) {
                return 1;
            }
            if ("#".equals(f2)) {
                return -1;
            }
            return f1.compareTo(f2);
        }
        String p1 = s1 == null ? "" : Pinyin4jUtil.getSpellPinYin(s1, true);
        String p2 = s2 == null ? "" : Pinyin4jUtil.getSpellPinYin(s2, true);
        return p1.toLowerCase(Locale.ROOT).compareTo(p2.toLowerCase(Locale.ROOT));
    }
}
