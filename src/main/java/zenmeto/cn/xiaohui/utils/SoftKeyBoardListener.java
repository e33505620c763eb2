/*
 * Infers soft keyboard show and hide events from changes in the visible window frame height,
 * checked on each global layout pass of the activity's decor view. A drop of more than 200 pixels
 * from the last recorded height is reported as a show, and a rise of more than 200 as a hide, each
 * with the pixel difference. The static setListener is the entry point that creates the watcher
 * and attaches the callback.
 */
package zenmeto.cn.xiaohui.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class SoftKeyBoardListener {

    private View decorView;
    private OnSoftKeyBoardChangeListener listener;
    /**
     * Zero until the first layout pass, which only records a baseline and reports nothing.
     */
    int lastHeight;

    public SoftKeyBoardListener(Activity activity) {
        decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                final Rect r = new Rect();
                // r will be populated with the coordinates of your view that area still visible.
                decorView.getWindowVisibleDisplayFrame(r);
                int currentHeight = r.height();
                if (lastHeight == 0) {
                    lastHeight = currentHeight;
                    return;
                }
                if (lastHeight == currentHeight) {
                    return;
                }
                // Example: 1800 then 1000 gives 800 > 200, reported as a show of 800. A change of
                // 200 or less leaves lastHeight untouched, so small steps keep being compared with
                // the old baseline.
                if (lastHeight - currentHeight > 200) {
                    if (listener != null) {
                        listener.keyBoardShow(lastHeight - currentHeight);
                    }
                    lastHeight = currentHeight;
                } else if (currentHeight - lastHeight > 200) {
                    if (listener != null) {
                        listener.keyBoardHide(currentHeight - lastHeight);
                    }
                    lastHeight = currentHeight;
                }
            }
        });
    }

    /**
     * Private, so a callback can only be attached through setListener.
     */
    private void setOnSoftKeyBoardChangeListener(OnSoftKeyBoardChangeListener listener) {
        this.listener = listener;
    }

    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        SoftKeyBoardListener softKeyBoardListener = new SoftKeyBoardListener(activity);
        softKeyBoardListener.setOnSoftKeyBoardChangeListener(listener);
    }

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);
        void keyBoardHide(int height);
    }
}
