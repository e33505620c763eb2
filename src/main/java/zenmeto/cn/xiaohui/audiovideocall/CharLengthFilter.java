/*
 * Limits an Android text field by weight rather than by character count: each character in the
 * U+4E00 to U+9FA5 range counts twice, and every other character counts once. When an edit would
 * push the weighted total past maxLength, the longest prefix of the inserted text that fits is
 * kept, and a toast is shown when nothing fits.
 */
package zenmeto.cn.xiaohui.audiovideocall;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import zenmeto.cn.xiaohui.cof.util.ToastUtil;

public class CharLengthFilter implements InputFilter {
    private String chinesePattern = "[\\u4e00-\\u9fa5]";
    private int maxLength;

    public CharLengthFilter(int maxLength) {
        this.maxLength = maxLength;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        int sourceWeight = source.toString().length() + countChineseChars(source.toString());
        // The text that survives the edit is everything before dstart plus everything after dend,
        // because the replaced range is discarded.
        String kept = dest.subSequence(0, dstart).toString() + dest.subSequence(dend, dest.length()).toString();
        int keptWeight = kept.length() + countChineseChars(kept);
        if (sourceWeight + keptWeight > maxLength) {
            if (keptWeight < maxLength) {
                int inputLength = 0;
                int i = 0;
                // Example with maxLength 10 and seven Latin characters kept (weight 7), inserting
                // 中文a (weight 5, total 12): i=1 gives weight 2 and a total of 9, so the loop
                // continues; i=2 gives 11, so i drops back to 1 and the loop exits, returning 中.
                while (inputLength + keptWeight < maxLength) {
                    i++;
                    CharSequence s = source.subSequence(0, i);
                    inputLength = s.toString().length() + countChineseChars(s.toString());
                    if ((keptWeight + inputLength) > maxLength) {
                        i--;
                    }
                }
                if (i == 0) {
                    showTipToast();
                }
                return i == 0 ? "" : source.subSequence(0, i).toString();
            }
            showTipToast();
            return "";
        }
        return source;
    }

    /**
     * 统计中文个数
     */
    private int countChineseChars(String input) {
        int count = 0;
        Pattern p = Pattern.compile(chinesePattern);
        Matcher m = p.matcher(input);
        while (m.find()) {
            count++;
        }
        return count;
    }

    private void showTipToast() {
        ToastUtil.getInstance().showToast("不能输入超过14个字");
    }
}
