/*
 * Text field that shows a clear drawable in its end compound-drawable slot exactly while it has
 * text, kept in step by a text watcher that init sets up from every constructor. onTouchEvent
 * treats a release over that slot as a tap on the mark: it empties the text, which through the
 * watcher hides the mark again, and then calls the listener.
 */
package zenmeto.cn.xiaohui.noticeboard.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputEditText;

import zenmeto.cn.xiaohui.R;

/**
 * Search field with a clear mark at its end while it holds text; tapping the mark empties it and
 * tells the TextClearListener.
 */
public class ClearTextInputEditText extends TextInputEditText {

    public interface TextClearListener {
        void onTextClear();
    }

    private Drawable clearDrawable;
    private TextClearListener textClearListener;

    public ClearTextInputEditText(Context context) {
        super(context);
        init();
    }

    public ClearTextInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClearTextInputEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        clearDrawable = ContextCompat.getDrawable(getContext(), R.drawable.close_x);
        if (clearDrawable != null) {
            // The mark is sized at 1.2 times the text size in pixels, e.g. 40 px text gives a 48
            // px square; bounds must be set because setCompoundDrawablesRelative draws with them
            // as given.
            int size = (int) (getTextSize() * 1.2f);
            clearDrawable.setBounds(0, 0, size, size);
        }
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                showClear(s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Text already present at construction, such as from XML, shows the mark at once, since
        // the watcher only fires on later changes.
        showClear(getText() != null && getText().length() > 0);
    }

    private void showClear(boolean show) {
        Drawable[] d = getCompoundDrawablesRelative();
        // Keeps the start, top and bottom drawables and swaps only the end slot.
        setCompoundDrawablesRelative(d[0], d[1], show ? clearDrawable : null, d[3]);
    }

    public void setTextClearListener(TextClearListener textClearListener) {
        this.textClearListener = textClearListener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable end = getCompoundDrawablesRelative()[2];
        // The hit area runs from the right edge across the end padding and the mark's width, e.g.
        // width 600, padding 24 and a 48 px mark hit for x of 528 or more.
        if (end != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getPaddingEnd() - end.getBounds().width()) {
            if (getText() != null) {
                getText().clear();
            }
            if (textClearListener != null) {
                textClearListener.onTextClear();
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
