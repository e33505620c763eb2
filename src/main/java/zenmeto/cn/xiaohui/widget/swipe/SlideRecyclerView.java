/*
 * Watches every touch in onInterceptTouchEvent before the rows get it. On a down, it closes each
 * other row that has slid at all. It also feeds a GestureDetector, whose single tap turns the row
 * under the finger into an adapter position for the listener. It always returns the base intercept
 * result, so rows still get their own drags and clicks.
 */
package zenmeto.cn.xiaohui.widget.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView of SlideItem rows: opening one row's menu closes the others, and a tap on a row
 * (not on its menu) is reported with the row's position.
 */
public class SlideRecyclerView extends RecyclerView {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private OnItemClickListener onItemClickListener;
    private final GestureDetector tapDetector;

    public SlideRecyclerView(Context context) {
        this(context, null);
    }

    public SlideRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Coordinates are in this RecyclerView's own space, which findChildViewUnder
                // expects.
                View child = findChildViewUnder(e.getX(), e.getY());
                if (child == null) {
                    return false;
                }
                // A tap anywhere on a row with a fully open menu is not reported, so the row's
                // menu tap is not also reported as a row tap.
                if (child instanceof SlideItem && ((SlideItem) child).isOpen()) {
                    return false;
                }
                // NO_POSITION is returned for a row with no current adapter position, such as one
                // being removed; no click is reported for it.
                int position = getChildAdapterPosition(child);
                if (onItemClickListener != null && position != NO_POSITION) {
                    onItemClickListener.onItemClick(position);
                }
                return false;
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /** Closes every open row menu. */
    public void closeMenu() {
        // Reaches only attached rows; rows that were recycled while open keep their scroll.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof SlideItem) {
                ((SlideItem) child).close();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // The detector gets every event here, including the down it needs in order to recognise a
        // tap.
        tapDetector.onTouchEvent(e);
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            View touched = findChildViewUnder(e.getX(), e.getY());
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // A scroll above 0 also catches half-slid rows, which isOpen would miss.
                if (child != touched && child instanceof SlideItem && ((SlideItem) child).getScrollX() > 0) {
                    ((SlideItem) child).close();
                }
            }
        }
        return super.onInterceptTouchEvent(e);
    }
}
