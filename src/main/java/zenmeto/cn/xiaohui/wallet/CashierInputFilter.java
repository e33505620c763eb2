/*
 * Filters typing in an amount field. It allows only digits and a single point, at most
 * MAX_DECIMAL_DIGITS digits after the point, no digit after a lone "0", and values no greater than
 * MAX_AMOUNT. Returning "" drops the typed text. Returning dest's replaced span leaves the field
 * unchanged. Returning the source accepts it.
 */
package zenmeto.cn.xiaohui.wallet;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CashierInputFilter implements InputFilter {
    /**
     * 最大金额
     */
    private static final int MAX_AMOUNT = 999999999;
    /**
     * 小数点后的位数
     */
    private static final int MAX_DECIMAL_DIGITS = 2;

    private static final String DOT = ".";

    private static final String ZERO = "0";

    Pattern numberPattern = Pattern.compile("([0-9]|\\.)*");

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String sourceText = source.toString();
        String destText = dest.toString();
        //验证删除等按键
        if (TextUtils.isEmpty(sourceText)) {
            // Deletions arrive with an empty source, and returning "" lets the deletion go ahead.
            return "";
        }
        //验证非数字或者小数点的情况
        Matcher matcher = numberPattern.matcher(source);

        if (destText.contains(DOT)) {
            if (!matcher.matches()) {
                return "";
            } else {
                if (DOT.equals(source.toString())) {  //已经存在小数点的情况下，不能输入小数点
                    return "";
                }
                /**
                 * 小数点后最多只能输入两位
                 */
                if ((dend - (destText.indexOf(DOT))) > MAX_DECIMAL_DIGITS) {
                    return dest.subSequence(dstart, dend);
                }
            }
        } else {
            if (!matcher.matches()) {
                return "";
            } else {
                if ((DOT.equals(source.toString())) && TextUtils.isEmpty(destText)) {  //空的时候不能输入小数点
                    return "";
                }
                /**
                 *如果已输入的只有0，后面只能输入小数点
                 */
                if (!(DOT.equals(source.toString())) && ZERO.equals(destText)) {
                    return "";
                }
            }

        }
        // 验证输入金额的大小
        double sumText;
        try {
            // The input is parsed as dest followed by source. Text such as "1.." fails to parse
            // and is rejected.
            sumText = Double.parseDouble(destText + source.toString());
        } catch (NumberFormatException e) {
            return "";
        }
        // With dest "999999999", typing "9" parses as 9999999999, which is above MAX_AMOUNT, so
        // the field is kept unchanged.
        if (sumText > MAX_AMOUNT) {
            return dest.subSequence(dstart, dend);
        }

        return sourceText;
    }
}
