/*
 * Adds a bottom gap of heightDivider pixels to every item. When a divider drawable is set, it also
 * paints that divider over the bottom edge of each visible child except the last one, inset by
 * left and right.
 */
package zenmeto.com.utils;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * <h1>RecyclerViewItemDecoration</h1>
 */
public class RecyclerViewItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * When null, only the spacing applies and nothing is drawn.
     */
    Drawable divider;
    /**
     * Horizontal insets in pixels. right is measured from the parent's right edge.
     */
    int left = 0;
    int right = 0;
    //每个item底部留出的间距 default = 0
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
        // Applied to every item, the last one included, even though no divider is drawn there.
        outRect.bottom = heightDivider;
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (divider == null) {
            super.onDraw(c, parent, state);
        } else {
            Rect rect = new Rect();
            // The canvas state is saved and restored around the loop. The loop itself changes only
            // the drawable's bounds.
            c.save();
            int width = parent.getWidth();
            int childCount = parent.getChildCount();
            //最后一个item下面不画分割线
            int lastIndex = childCount - 1;
            // Iterates attached children only. With zero or one child, nothing is drawn. The
            // skipped child is the last one on screen, which may not be the last in the adapter.
            for (int i = 0; i < lastIndex; i++) {
                View childAt = parent.getChildAt(i);
                parent.getDecoratedBoundsWithMargins(childAt, rect);
                // Adding translationY keeps the divider attached to items that are moving in
                // animations.
                int bottom = rect.bottom + Math.round(childAt.getTranslationY());
                //分割线
                int top = bottom - (divider.getIntrinsicHeight() >= 0 ? divider.getIntrinsicHeight() : heightDivider);
                // With width 1080, left 20 and right 30, the divider spans x from 20 to 1050.
                divider.setBounds(left, top, width - right, bottom);
                divider.draw(c);
            }
            c.restore();
        }
    }
}
