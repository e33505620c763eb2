/*
 * Adds spacing between RecyclerView items and paints a divider drawable into it. getItemOffsets
 * reserves the gap and onDraw fills that same gap; both size it with size() and both skip the last
 * adapter item, so they must agree on orientation and spacing. A Builder collects the options, and
 * the decoration's fields are fixed at build(). In grid mode only space is reserved and nothing is
 * drawn.
 */
package com.lanvalor.xhcommonlib.widget.popup;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a divider between list items (not after the last), inset by dividerLeft and dividerRight
 * pixels. Orientation 1 (vertical) draws horizontal lines below items, 0 vertical lines to their
 * right. Without a drawable a 1 px light grey line is drawn; itemSpacing, when set, gives the gap.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final int orientation;
    private final Drawable divider;
    private final int dividerLeft;
    private final int dividerRight;
    private final int itemSpacing;
    private final boolean grid;

    private DividerItemDecoration(Builder builder) {
        this.orientation = builder.orientation;
        // Without a drawable a light grey ColorDrawable is used; it has no intrinsic size, so
        // size() falls back to 1 px.
        this.divider = builder.divider != null ? builder.divider : new ColorDrawable(0xFFE5E5E5);
        this.dividerLeft = builder.dividerLeft;
        this.dividerRight = builder.dividerRight;
        this.itemSpacing = builder.itemSpacing;
        this.grid = builder.grid;
        // The alpha is set on the drawable object itself and defaults to 0xff, fully opaque.
        this.divider.setAlpha(builder.dividerAlpha);
    }

    /**
     * Thickness of the gap: itemSpacing when positive; otherwise the drawable's intrinsic height
     * for orientation 1, or its width for any other value; and 1 when that is not positive. For
     * example, a 2 px tall drawable in a vertical list gives 2.
     */
    private int size() {
        if (itemSpacing > 0) {
            return itemSpacing;
        }
        int s = orientation == 1 ? divider.getIntrinsicHeight() : divider.getIntrinsicWidth();
        return s > 0 ? s : 1;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        // Without an adapter every item counts as last, so no list gaps are reserved.
        boolean last = adapter == null || position == adapter.getItemCount() - 1;
        if (grid) {
            // Every cell keeps the gap on its right and below.
            outRect.set(0, 0, size(), size());
        } else if (last) {
            outRect.set(0, 0, 0, 0);
        } else if (orientation == 1) {
            // Orientation 1 reserves the gap below the item; any other value reserves it to the
            // right.
            outRect.set(0, 0, 0, size());
        } else {
            outRect.set(0, 0, size(), 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (grid) {
            return;
        }
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        int count = adapter == null ? 0 : adapter.getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // Skips views with no adapter position, such as views being removed, and skips the
            // last item, matching the gaps left out in getItemOffsets.
            if (position == RecyclerView.NO_POSITION || position >= count - 1) {
                continue;
            }
            if (orientation == 1) {
                int top = child.getBottom();
                // The line spans the list's width inside its padding, shortened by dividerLeft and
                // dividerRight, and starts at the child's bottom; for example, width 1080, no
                // padding and insets 30 and 0 give a line from 30 to 1080.
                divider.setBounds(parent.getPaddingLeft() + dividerLeft, top,
                        parent.getWidth() - parent.getPaddingRight() - dividerRight, top + size());
            } else {
                int left = child.getRight();
                // In horizontal mode dividerLeft and dividerRight inset the line from the child's
                // top and bottom instead.
                divider.setBounds(left, child.getTop() + dividerLeft, left + size(), child.getBottom() - dividerRight);
            }
            divider.draw(c);
        }
    }

    public static class Builder {
        private final int orientation;
        private Drawable divider;
        private int dividerLeft;
        private int dividerRight;
        private int itemSpacing;
        private int dividerAlpha = 0xff;
        private boolean grid;

        /**
         * Orientation 1 means a vertical list; any other value is treated as horizontal.
         */
        public Builder(Context context, int orientation) {
            this.orientation = orientation;
        }

        public Builder setDividerDrawable(Drawable drawable) {
            this.divider = drawable;
            return this;
        }

        public Builder setDividerLeft(int px) {
            this.dividerLeft = px;
            return this;
        }

        public Builder setDividerRight(int px) {
            this.dividerRight = px;
            return this;
        }

        /** Gap between items in pixels, in place of the divider's own thickness. */
        public Builder setItemSpacing(int px) {
            this.itemSpacing = px;
            return this;
        }

        /** 0 (invisible) to 255 (opaque). */
        public Builder setDividerAlpha(int alpha) {
            this.dividerAlpha = alpha;
            return this;
        }

        /** For a grid: gaps on every cell's right and bottom, no lines drawn. */
        public Builder setGridLayoutManager(boolean grid) {
            this.grid = grid;
            return this;
        }

        public DividerItemDecoration build() {
            return new DividerItemDecoration(this);
        }
    }
}
