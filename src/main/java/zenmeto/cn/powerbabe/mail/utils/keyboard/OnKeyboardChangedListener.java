package zenmeto.cn.powerbabe.mail.utils.keyboard;

/**
 * Told by GlobalLayoutListener when the soft keyboard shows or hides.
 */
public interface OnKeyboardChangedListener {
    void onChange(boolean isShow, int keyboardHeight, int screenWidth, int screenHeight);
}
