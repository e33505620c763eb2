/*
 * A shared movement method finds the ClickableSpan under a touch and fires it when a short press
 * is released. Touches off any span, and all other actions, return false and are left to the
 * TextView.
 */
package zenmeto.cn.xiaohui.cof.util;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Lets ClickableSpans in a TextView be tapped; a press that lasts over 500 ms or a tap off any
 * span is passed on, so the TextView's own click and long-click listeners keep working.
 */
public class LinkMovementClickMethod extends LinkMovementMethod {
    private static final long CLICK_DELAY = 500;
    /**
     * The instance is created on first request and then shared by every TextView that uses it.
     */
    private static LinkMovementClickMethod instance;
    /**
     * The instance is shared, so it holds the time of the latest ACTION_DOWN from any widget.
     */
    private long downTime;

    public static LinkMovementClickMethod getInstance() {
        if (instance == null) {
            instance = new LinkMovementClickMethod();
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = System.currentTimeMillis();
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            // Padding is removed and scroll is added, so the coordinates match the laid-out text
            // before being mapped to a character offset.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);
            ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);
            // Returning true on DOWN over a span claims the gesture, so its UP comes back here.
            if (links.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    // For example, a down at 1000 ms and an up at 1400 ms clicks, while an up at
                    // 1600 ms does not, although the event is still consumed.
                    if (System.currentTimeMillis() - downTime < CLICK_DELAY) {
                        links[0].onClick(widget);
                    }
                }
                return true;
            }
        }
        // MOVE and CANCEL also end here, and super is never called.
        return false;
    }
}
