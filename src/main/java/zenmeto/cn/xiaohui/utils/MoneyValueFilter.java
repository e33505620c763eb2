/*
 * Restricts a text field to money amounts. DigitsKeyListener, with sign off and decimal point on,
 * first strips disallowed characters. This filter then caps the digits after the point at
 * decimalDigits (default 2, changed through setDigits), turns a leading "." into "0.", and blocks
 * anything but "." after a lone "0".
 */
package zenmeto.cn.xiaohui.utils;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.DigitsKeyListener;

public class MoneyValueFilter extends DigitsKeyListener {
    private static final String logTag = MoneyValueFilter.class.getSimpleName();
    private int decimalDigits = 2;
    private int integerDigits;

    public MoneyValueFilter() {
        super(false, true);
    }

    public MoneyValueFilter setDigits(int decimalDigits) {
        this.decimalDigits = decimalDigits;
        return this;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The parent returns null to keep the input as typed, or a replacement without disallowed
        // characters.
        CharSequence out = super.filter(source, start, end, dest, dstart, dend);
        CharSequence returnSequence;

        // if changed, replace the source
        if (out != null) {
            source = out;
            start = 0;
            end = out.length();
        }
        int len = end - start;
        // if deleting, source is empty
        // and deleting can't break anything
        if (len == 0) {
            return source;
        }
        String sourceStr = source.toString();
        if (".".equals(sourceStr) && dstart == 0) {
            return "0.";
        }
        // When the field holds exactly "0", any other insertion is rejected, so a value such as
        // "05" cannot form.
        if (!".".equals(sourceStr) && "0".equals(dest.toString())) {
            return "";
        }
        int dlen = dest.length();

        // Find the position of the decimal
        for (int i = 0; i < dstart; i++) {
            if (dest.charAt(i) == '.') {
                // Check if the amount longer than the decimal
                return (dlen - (i + 1) - (dend - dstart) + len > decimalDigits)
                        ? ""
                        : new SpannableStringBuilder(source, start, end);
            }
        }
        // Inserted text containing a point is checked the same way: with dest "1234", a point at
        // index 1 would leave 3 decimals and is rejected, while "123" gives "1.23".
        for (int i = start; i < end; ++i) {
            if (source.charAt(i) == '.') {
                if ((dlen - dend) + (end - (i + 1)) > decimalDigits) {
                    return "";
                } else {
                    break;
                }
            }
        }
        returnSequence = new SpannableStringBuilder(source, start, end);
        return returnSequence;

    }

}
