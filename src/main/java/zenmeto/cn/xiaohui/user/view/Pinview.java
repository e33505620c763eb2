/*
 * Builds a horizontal row of six numeric password boxes, one character each, for entering a PIN.
 * Each box's TextWatcher passes new text to onBoxChanged, which moves focus to the next box. On
 * the last box it instead tells the listener, once all six boxes hold a digit. A delete key on an
 * empty box clears the previous box and focuses it. getValue joins the text of the boxes,
 * clearValue empties them from the end backwards, and requestPinEntryFocus puts the cursor in the
 * first empty box and shows the keyboard.
 */
package zenmeto.cn.xiaohui.user.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

/**
 * A row of six one-digit password boxes for a PIN. Typing moves to the next box, delete goes back,
 * and the listener hears once every box is filled.
 */
public class Pinview extends LinearLayout {
    private static final int PIN_LENGTH = 6;
    private final EditText[] boxes = new EditText[PIN_LENGTH];
    private PinViewEventListener listener;

    public interface PinViewEventListener {
        void onDataEntered(Pinview pinview, boolean fromUser);
    }

    public Pinview(Context context) {
        this(context, null);
    }

    public Pinview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Converts 44dp to pixels using the screen density, for example 44 × 2.0 = 88 px per side
        // on a density-2 screen; the cast truncates any fraction.
        int size = (int) (44 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < PIN_LENGTH; i++) {
            EditText box = new EditText(context);
            box.setGravity(Gravity.CENTER);
            box.setTextColor(Color.BLACK);
            box.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            // LengthFilter(1) caps each box at one character, so a paste or fast typing cannot put
            // two digits in one box, and getValue returns at most six characters.
            box.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});
            // Copied into a final local so that each box's listeners keep their own index.
            final int index = i;
            box.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    onBoxChanged(index, s);
                }
            });
            box.setOnKeyListener((v, keyCode, event) -> {
                // Only ACTION_DOWN counts, so one key press, which also sends ACTION_UP, steps
                // back only once; while the box still has text, the default delete removes it
                // instead.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                        && boxes[index].length() == 0 && index > 0) {
                    boxes[index - 1].setText("");
                    boxes[index - 1].requestFocus();
                    // Returning true consumes the key so that the empty box gets no further delete
                    // handling.
                    return true;
                }
                return false;
            });
            boxes[i] = box;
            addView(box, new LayoutParams(size, size));
        }
    }

    private void onBoxChanged(int index, Editable s) {
        // Empty text comes from a delete or from clearValue, and it moves no focus.
        if (s.length() == 0) {
            return;
        }
        if (index < PIN_LENGTH - 1) {
            boxes[index + 1].requestFocus();
        } else if (listener != null && getValue().length() == PIN_LENGTH) {
            listener.onDataEntered(this, true);
        }
    }

    public void setPinViewEventListener(PinViewEventListener listener) {
        this.listener = listener;
    }

    /** The digits typed so far. */
    public String getValue() {
        StringBuilder value = new StringBuilder();
        for (EditText box : boxes) {
            value.append(box.getText());
        }
        return value.toString();
    }

    public void clearValue() {
        // Each setText("") reaches onBoxChanged with empty text, which returns at once, so no
        // focus moves while the boxes are cleared.
        for (int i = PIN_LENGTH - 1; i >= 0; i--) {
            boxes[i].setText("");
        }
        boxes[0].requestFocus();
    }

    /** Focuses the first empty box and shows the keyboard. */
    public void requestPinEntryFocus() {
        // Defaults to the last box when all six are full, so the cursor ends up at the end of the
        // PIN.
        EditText target = boxes[PIN_LENGTH - 1];
        for (EditText box : boxes) {
            if (box.length() == 0) {
                target = box;
                break;
            }
        }
        target.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(target, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Takes a colour resource id rather than a colour value, resolves it once through
     * ContextCompat and applies the result to all six boxes.
     */
    public void setTextColor(@ColorRes int colorRes) {
        int color = ContextCompat.getColor(getContext(), colorRes);
        for (EditText box : boxes) {
            box.setTextColor(color);
        }
    }
}
