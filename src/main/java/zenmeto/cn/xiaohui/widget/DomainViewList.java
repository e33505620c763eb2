/*
 * setKeyWord reads back the name that setDominInfo set, so it has to be called after it, and
 * replaces it with a copy in which each occurrence of the keyword is coloured.
 */
package zenmeto.cn.xiaohui.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

/**
 * A DomainView in a search result list: the part of the name that matches the search keyword
 * is highlighted.
 */
public class DomainViewList extends DomainView {
    private static final int HIGHLIGHT = Color.parseColor("#2F7CF6");

    public DomainViewList(Context context) {
        super(context);
    }

    public DomainViewList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setKeyWord(String keyWord) {
        CharSequence name = nameView.getText();
        // An empty keyword stops here; indexOf would find it at every position and the loop below
        // would never advance.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(keyWord)) {
            return;
        }
        String text = name.toString();
        // Built from a plain string, so highlights left by an earlier keyword are dropped.
        SpannableString span = new SpannableString(text);
        int from = text.indexOf(keyWord);
        while (from >= 0) {
            span.setSpan(new ForegroundColorSpan(HIGHLIGHT), from, from + keyWord.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Search resumes after each match's end, so matches never overlap: "aa" in "aaa"
            // colours only the first two chars. Matching is case-sensitive.
            from = text.indexOf(keyWord, from + keyWord.length());
        }
        nameView.setText(span);
    }
}
