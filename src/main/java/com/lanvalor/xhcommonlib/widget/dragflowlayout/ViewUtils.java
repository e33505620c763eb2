package com.lanvalor.xhcommonlib.widget.dragflowlayout;

import android.view.View;

/**
 * View geometry helpers.
 */
public class ViewUtils {

    /**
     * True when the screen point (rawX, rawY) lies inside the view.
     */
    public static boolean isViewUnderInScreen(View view, int rawX, int rawY) {
        if (view == null) {
            return false;
        }
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);
        return rawX >= loc[0] && rawX < loc[0] + view.getWidth() && rawY >= loc[1] && rawY < loc[1] + view.getHeight();
    }

    /**
     * The index of the child of parent under the point (x, y) in parent's coordinates, or -1.
     */
    static int childIndexAt(android.view.ViewGroup parent, float x, float y) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE && x >= child.getLeft() && x < child.getRight()
                    && y >= child.getTop() && y < child.getBottom()) {
                return i;
            }
        }
        return -1;
    }
}
