/*
 * Colours every case-insensitive match of a search keyword inside a notice's content and puts the
 * result into a TextView.
 */
package zenmeto.cn.xiaohui.cof.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import java.util.Locale;

import zenmeto.cn.xiaohui.cof.ben.MainMessageBean;

/**
 * Search result highlighting.
 */
public class KeywordUtil {

    /**
     * Shows the notice's content with every occurrence of the keyword (ignoring case) in the given
     * colour.
     */
    public static void setContentLink(TextView textView, MainMessageBean bean, String keyword, int color) {
        // A null bean or null content shows an empty text rather than failing.
        String content = bean == null || bean.getContent() == null ? "" : bean.getContent();
        SpannableString text = new SpannableString(content);
        // A null or empty keyword leaves the content uncoloured.
        if (!TextUtils.isEmpty(keyword)) {
            String lower = content.toLowerCase(Locale.ROOT);
            String key = keyword.toLowerCase(Locale.ROOT);
            int from = 0;
            int index;
            // Each pass searches from the end of the previous match and gives every match its own
            // span.
            while ((index = lower.indexOf(key, from)) >= 0) {
                text.setSpan(new ForegroundColorSpan(color), index, index + key.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Matches do not overlap: the content "aaa" with the key "aa" colours only the
                // first two characters.
                from = index + key.length();
            }
        }
        textView.setText(text);
    }
}
