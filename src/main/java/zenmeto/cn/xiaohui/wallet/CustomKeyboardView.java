package zenmeto.cn.xiaohui.wallet;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

/**
 * The pay screen's amount keyboard. setPayable marks the Done key as ready (drawn in its "on"
 * state) once the amount can be paid, and back to plain when it can't.
 */
public class CustomKeyboardView extends KeyboardView {
    public CustomKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPayable(boolean payable) {
        Keyboard keyboard = getKeyboard();
        if (keyboard == null) {
            return;
        }
        for (Keyboard.Key key : keyboard.getKeys()) {
            if (key.codes.length > 0 && key.codes[0] == Keyboard.KEYCODE_DONE) {
                key.on = payable;
            }
        }
        invalidateAllKeys();
    }
}
