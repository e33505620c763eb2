package zenmeto.cn.xiaohui.wallet;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps a typed user name to letters (Chinese included), digits and the name separators
 * "·", ".", "-", "_" and space; every other char, emoji among them, is dropped from the input.
 */
public class UserNameInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder();
        boolean changed = false;
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (Character.isLetterOrDigit(c) || "·.-_ ".indexOf(c) >= 0) {
                kept.append(c);
            } else {
                changed = true;
            }
        }
        // null keeps the source as typed, spans included.
        return changed ? kept.toString() : null;
    }
}
