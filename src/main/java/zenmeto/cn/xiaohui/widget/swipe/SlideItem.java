/*
 * Holds one LinearLayout with the content first and the menu after it. The horizontal scroll
 * offset is how far the menu shows: 0 when closed, the menu's width when open. setContentView must
 * be called first, or open, isOpen and the release snap treat the menu as absent. onMeasure keeps
 * the content as wide as the row, so the menu starts just past the right edge.
 */
package zenmeto.cn.xiaohui.widget.swipe;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * A list row that slides left to show its menu (a delete button): the content fills the row's
 * width and the menu waits to its right. Let go past half the menu and it opens, else it closes.
 */
public class SlideItem extends HorizontalScrollView {
    private final LinearLayout container;
    private View contentView;
    private View menuView;

    public SlideItem(Context context) {
        this(context, null);
    }

    public SlideItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        // The container wraps its width, so it can be wider than the row and scroll inside it.
        addView(container, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setContentView(View content, View menu) {
        container.removeAllViews();
        contentView = content;
        menuView = menu;
        // Starts at the screen width; onMeasure then sets it to the row's real width.
        container.addView(content, new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        container.addView(menu, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (contentView != null) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Changed before super.onMeasure, so this pass already measures the content at the new
            // width. A 1080 px spec places the menu at x = 1080.
            if (width > 0 && contentView.getLayoutParams().width != width) {
                contentView.getLayoutParams().width = width;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public View getContentView() {
        return contentView;
    }

    public View getMenuView() {
        return menuView;
    }

    public boolean isOpen() {
        // True only when the row has scrolled the full menu width; a half-slid row does not count
        // as open.
        return menuView != null && getScrollX() >= menuView.getWidth();
    }

    public void open() {
        // With no menu, this scrolls back to 0.
        smoothScrollTo(menuView == null ? 0 : menuView.getWidth(), 0);
    }

    public void close() {
        smoothScrollTo(0, 0);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && menuView != null) {
            // The base class still receives the release to end its drag, and then the snap below
            // takes over from any fling it started.
            super.onTouchEvent(ev);
            // With a 200 px menu, a release at 120 opens to 200 and a release at 100 closes to 0.
            if (getScrollX() > menuView.getWidth() / 2) {
                open();
            } else {
                close();
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }
}
