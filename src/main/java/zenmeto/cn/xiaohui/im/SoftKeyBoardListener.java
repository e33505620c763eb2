/*
 * Detects the soft keyboard by watching global layouts of the activity's decor view and comparing
 * the bottom of the visible frame with the screen height. setListener builds the detector, which
 * registers itself at once, and then stores the callback. The isKeyboardShowing flag makes each
 * show or hide transition report only once. addLifeObServer detaches the layout listener, after
 * which no callbacks arrive.
 */
package zenmeto.cn.xiaohui.im;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘显示、隐藏的监听
 */
public class SoftKeyBoardListener {
    private View decorView;
    private int screenHeight;
    private OnSoftKeyBoardChangeListener listener;
    /**
     * Last reported state; the constructor seeds it from the window's softInputMode, so the first
     * callback reports a change from that state.
     */
    boolean isKeyboardShowing = false;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener ;
    private SoftKeyBoardListener(Activity activity) {
        // States other than hidden or visible leave the default false.
        switch (activity.getWindow().getAttributes().softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_STATE) {
            case WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN:
            case WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN:
                isKeyboardShowing = false;
                break;
            case WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE:
            case WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE:
                isKeyboardShowing = true;
                break;
            default:break;

        }
        decorView = activity.getWindow().getDecorView();
        screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight();//获取屏幕的高度
         layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

            public void onGlobalLayout() {
                Rect rect = new Rect();
                //获取当前界面可视部分
                decorView.getWindowVisibleDisplayFrame(rect);

                //此处就是用来获取键盘高度的， 在键盘没有弹出的时候 此高度为屏幕高度， 减去帧布局在此位置的可视高度
                //所得到的就是键盘高度
                if (!isKeyboardShowing && (screenHeight > rect.bottom)) {
                    isKeyboardShowing = true;
                    if (listener != null){
                        listener.keyBoardShow(screenHeight - rect.bottom);
                    }
                }
                //否则，键盘为隐藏状态
                else if (isKeyboardShowing && rect.bottom >= screenHeight) {
                    isKeyboardShowing = false;
                    if (listener != null){
                        listener.keyBoardHide();
                    }
                }
            }
        };
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    //设置键盘事件监听
    private void setOnSoftKeyBoardChangeListener(OnSoftKeyBoardChangeListener listener) {
        this.listener = listener;
    }

    public interface OnSoftKeyBoardChangeListener {//自定义键盘事件监听接口
        void keyBoardShow(int height);
        void keyBoardHide();
    }

    public static SoftKeyBoardListener setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        SoftKeyBoardListener softKeyBoardListener = new SoftKeyBoardListener(activity);
        softKeyBoardListener.setOnSoftKeyBoardChangeListener(listener);
        return softKeyBoardListener;
    }

    public void addLifeObServer(Activity activity ){
        if (decorView!=null){
            decorView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    }

    /**
     * Also makes the field unfocusable, so it cannot take focus again until code sets it
     * focusable.
     */
    public static void closeKeybord(EditText mEditText, Context mContext){
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        mEditText.setFocusable(false);
    }
}
