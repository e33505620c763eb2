/*
 * Detects the soft keyboard opening and closing from layout passes. On each global layout it
 * compares the screen height with the bottom of the window's visible frame and reports changes to
 * the listener. The caller must register this object on a ViewTreeObserver. Display metrics are
 * set up in the constructor and read on every check.
 */
package zenmeto.cn.powerbabe.mail.utils.keyboard;

import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;

public class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

  /**
   * Last reported keyboard height in pixels, where 0 means hidden. It lets the listener fire only
   * when the state or height changes.
   */
  private int keyboardHeight = 0;
  private final Rect visibleFrame;
  private final int keyboardThreshold;
  private View view;
  private OnKeyboardChangedListener listener;
  public GlobalLayoutListener(View view, OnKeyboardChangedListener listener) {
    this.view = view;
    DisplayMetricsHolder.initDisplayMetricsIfNotInitialized(this.view.getContext().getApplicationContext());
    visibleFrame = new Rect();
    // A gap of 60dp or less counts as no keyboard, so small gaps are not reported as one.
    keyboardThreshold = (int) PixelUtil.toPixelFromDIP(60.0F);
    this.listener = listener;
  }

  @Override
  public void onGlobalLayout() {
    if (view == null) {
      return;
    }
    checkKeyboardState();
  }


  private void checkKeyboardState() {
    View rootView = view.getRootView();
    rootView.getWindowVisibleDisplayFrame(visibleFrame);
    DisplayMetrics screenMetrics = DisplayMetricsHolder.getWindowDisplayMetrics();
    // Get height difference between screen size and visible area size.
    int keypadHeight = screenMetrics.heightPixels - visibleFrame.bottom;

    // Example: a screen height of 2000 px and a visible bottom of 1200 give keypadHeight 800,
    // which is above the threshold and new, so it is reported as shown. A later bottom of 2000
    // gives 0 and is reported as hidden. A change from 800 to 900 while shown is reported as shown
    // again.
    if (keyboardHeight != keypadHeight && keypadHeight > keyboardThreshold) {
      // Keyboard is showing.
      keyboardHeight = keypadHeight;
      if(listener != null){
        listener.onChange(true, keyboardHeight, visibleFrame.width(), visibleFrame.bottom);
      }
    } else if (keyboardHeight != 0 && keypadHeight <= keyboardThreshold) {
      // Keyboard is hiding.
      keyboardHeight = 0;
      if(listener != null){
        listener.onChange(false, keyboardHeight, visibleFrame.width(), visibleFrame.bottom);
      }
    }
  }
}
