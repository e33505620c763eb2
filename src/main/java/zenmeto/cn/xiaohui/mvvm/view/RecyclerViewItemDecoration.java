/*
 * Adds a fixed gap below every RecyclerView item and, when a drawable is set, paints it as a
 * divider between consecutive visible children. getItemOffsets reserves heightDivider pixels under
 * each item. onDraw places the drawable at the bottom of each child's decorated bounds, using the
 * drawable's own intrinsic height rather than heightDivider. The fields left and right are insets
 * from the parent's edges.
 */
package zenmeto.cn.xiaohui.mvvm.view;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewItemDecoration extends RecyclerView.ItemDecoration{

    Drawable divider;
    int left = 0;
    int right = 0;
    int heightDivider = 0;

    public void setDivider(Drawable divider) {
        this.divider = divider;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public void setRight(int right) {
        this.right = right;
    }

    public void setHeightDivider(int heightDivider) {
        this.heightDivider = heightDivider;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Every item, the last one included, gets the bottom gap, even though no divider is drawn
        // under the last visible child.
        outRect.bottom = heightDivider;
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if(divider == null) {
            super.onDraw(c, parent, state);
        } else {
            Rect bounds = new Rect();
            final int childCount = parent.getChildCount();
            c.save();
            final int right = parent.getWidth();
            // Stops one short of the child count, so nothing is drawn after the last visible
            // child.
            for (int i = 0; i < childCount-1; i++) {
                View child = parent.getChildAt(i);
                parent.getDecoratedBoundsWithMargins(child, bounds);
                // Adding the translation makes the divider follow items while they animate.
                final int bottom = bounds.bottom + Math.round(child.getTranslationY());
                final int top = bottom - divider.getIntrinsicHeight();
                // The local right is the parent width, and this.right is the inset. For example, a
                // width of 1080 with an inset of 32 spans from left to 1048.
                divider.setBounds(left, top, right - this.right, bottom);
                divider.draw(c);
            }
            c.restore();
        }
    }
}
