/*
 * Re-wraps its text character by character to the measured width. setText remembers the caller's
 * text. onMeasure puts newlines into a copy so that each line holds as many characters as fit,
 * sets that copy, and measures again. The splitting flag keeps the wrapped copy from replacing the
 * remembered original, so a later measure at another width starts from the caller's text.
 */
package com.lanvalor.xhcommonlib.widget;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView that breaks lines at any character, not only between words, so long names without
 * spaces (file names) fill each line before wrapping.
 */
public class AutoSplitTextView extends AppCompatTextView {
    private CharSequence original;
    private boolean splitting;

    public AutoSplitTextView(Context context) {
        super(context);
    }

    public AutoSplitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoSplitTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Without this guard, the wrapped text would become the original and old breaks would pile
        // up.
        if (!splitting) {
            original = text;
        }
        super.setText(text, type);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int available = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        // Before layout, the width can be zero or less; in that case, or with empty text, the text
        // stays as set.
        if (available <= 0 || TextUtils.isEmpty(original)) {
            return;
        }
        // toString drops any styling spans of the original.
        String split = split(original.toString(), getPaint(), available);
        // Setting text requests a new layout, so skipping equal text keeps measuring from looping.
        if (!split.contentEquals(getText())) {
            splitting = true;
            setText(split);
            splitting = false;
            // The added newlines change the height, so the view is measured again with the wrapped
            // text.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private static String split(String text, Paint paint, int width) {
        StringBuilder out = new StringBuilder();
        // Limit -1 keeps trailing empty pieces; for example, "a\n" splits into "a" and "", so the
        // final newline survives.
        String[] lines = text.split("\n", -1);
        for (int l = 0; l < lines.length; l++) {
            String line = lines[l];
            float used = 0;
            for (int i = 0; i < line.length(); i++) {
                char c = line.charAt(i);
                float w = paint.measureText(String.valueOf(c));
                // used > 0 puts at least one character on each line, even one wider than the
                // width. With width 100 and characters 30 wide, the fourth gives 90 + 30 > 100 and
                // starts a new line.
                if (used + w > width && used > 0) {
                    out.append('\n');
                    used = 0;
                }
                out.append(c);
                used += w;
            }
            if (l < lines.length - 1) {
                out.append('\n');
            }
        }
        return out.toString();
    }
}
