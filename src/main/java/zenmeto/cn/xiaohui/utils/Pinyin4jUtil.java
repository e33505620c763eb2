package zenmeto.cn.xiaohui.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Chinese text to pinyin (pinyin4j): Chinese characters become their first reading, other
 * characters stay as they are.
 */
public class Pinyin4jUtil {

    /** The whole pinyin, lower case when lowerCase, else upper case. */
    public static String getSpellPinYin(String text, boolean lowerCase) {
        return convert(text, lowerCase, false);
    }

    /** The initial of each character's pinyin. */
    public static String getFirstSpellPinYin(String text, boolean lowerCase) {
        return convert(text, lowerCase, true);
    }

    private static String convert(String text, boolean lowerCase, boolean initialsOnly) {
        if (text == null) {
            return "";
        }
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(lowerCase ? HanyuPinyinCaseType.LOWERCASE : HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] readings = null;
            try {
                readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // cannot happen with this format
            }
            String part = readings != null && readings.length > 0 ? readings[0]
                    : String.valueOf(lowerCase ? Character.toLowerCase(c) : Character.toUpperCase(c));
            sb.append(initialsOnly && !part.isEmpty() ? part.substring(0, 1) : part);
        }
        return sb.toString();
    }
}
