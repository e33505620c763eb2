/*
 * LinearLayoutManager that smooth-scrolls targets to the top, and remembers each item's height by
 * adapter position after every layout. computeVerticalScrollOffset uses those heights to report an
 * offset for rows of differing height. The childHeights map is the state shared by
 * onLayoutCompleted and computeVerticalScrollOffset. Exceptions from layout and offset computation
 * are caught rather than propagated.
 */
package zenmeto.cn.xiaohui.main.layoutmanager;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.Map;

import zenmeto.cn.xiaohui.utils.LogUtils;

public class LinearLayoutManagerWithScrollTop extends LinearLayoutManager {


    private static final String TAG = "LinearLayoutManagerWithScrollTop";

    /**
     * Maps adapter position to the last measured height. An entry exists only for positions that
     * have been laid out, and is overwritten each time that position is laid out again.
     */
    private Map<Integer, Integer> childHeights = new HashMap<>();

    public LinearLayoutManagerWithScrollTop(Context context) {
        super(context);
    }

    public LinearLayoutManagerWithScrollTop(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public LinearLayoutManagerWithScrollTop(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // Routes smoothScrollToPosition calls through a scroller that snaps the target to the top
        // instead of the nearest edge.
        TopSnappedSmoothScroller smoothScroller = new TopSnappedSmoothScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    class TopSnappedSmoothScroller extends LinearSmoothScroller {
        public TopSnappedSmoothScroller(Context context) {
            super(context);
        }

        @Nullable
        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            // Delegates to this layout manager, so the scroll direction follows its orientation
            // and reverse-layout setting.
            return LinearLayoutManagerWithScrollTop.this.computeScrollVectorForPosition(targetPosition);
        }

        @Override
        protected int getVerticalSnapPreference() {
            return SNAP_TO_START;
        }
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        // Records the current height of every attached child, keyed by its adapter position.
        for (int i = 0, cnt = getChildCount(); i < cnt; i++) {
            View view = getChildAt(i);
            if (view != null)
                childHeights.put(getPosition(view), view.getHeight());
        }
    }

    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        if (getChildCount() == 0) {
            return 0;
        }
        try {
            // Offset is minus the first visible item's y plus the cached heights above it. For
            // example, position 3 at y=-40 with heights 100, 120 and 80 gives 40+300=340.
            // Positions without a cached height add 0.
            final int firstChildPos = findFirstVisibleItemPosition();
            int scrolledY = 0;
            View firstChildView = findViewByPosition(firstChildPos);
            if (firstChildView != null) {
                // offset of the first visible item plus the cached heights of the items above it
                scrolledY = -(int) firstChildView.getY();
                for (int i = 0; i < firstChildPos; i++) {
                    scrolledY += childHeights.get(i) == null ? 0 : childHeights.get(i);
                }
            }
            return scrolledY;
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // Exceptions from the standard layout pass are logged and swallowed, so a failed
            // layout does not propagate out of this method.
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
            LogUtils.e(TAG, e);
        }
    }
}
