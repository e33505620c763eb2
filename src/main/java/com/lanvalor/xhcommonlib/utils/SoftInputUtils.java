/*
 * Shows, hides and queries the soft keyboard through the system InputMethodManager, and tests
 * whether a touch landed outside an EditText so a caller can decide to hide the keyboard.
 */
package com.lanvalor.xhcommonlib.utils;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class SoftInputUtils {

    public static void openSoftInput(final Context context, final View view) {
        final InputMethodManager imm = (InputMethodManager)(context.getSystemService(Context.INPUT_METHOD_SERVICE));
        // Focus and the show request run later on the view's message queue, so they follow work
        // already queued for that view.
        view.post(new Runnable() {
            @Override
            public void run() {
                view.requestFocus();
                imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
            }
        });
    }

    public static void closeSoftInput(final Context context, final View view) {
        // A null view returns before the input method service is looked up.
        if (view==null)
            return;
        final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        //清除焦点
        view.clearFocus();
    }

    public static boolean isActive(final Context context,final View view) {
        final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm.isActive(view);
    }

    /**
     * 根据当前事件判断点击事件是否作用于输入框，如果不是则隐藏键盘
     */
    public static boolean isShouldHideInput(View view, MotionEvent event) {
        // A null view or one that is not an EditText returns false, so no hiding is asked for.
        if (view != null && (view instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            view.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            // Bounds are exclusive: with left 100 and width 200, x 150 keeps the keyboard, while x
            // 100 or x 300 counts as outside and returns true.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }
}
