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
 * right. Without a drawable a 1 px light grey line is drawn.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final int orientation;
    private final Drawable divider;
    private final int dividerLeft;
    private final int dividerRight;
    private final int itemSpacing;

    private DividerItemDecoration(Builder builder) {
        this.orientation = builder.orientation;
        this.divider = builder.divider != null ? builder.divider : new ColorDrawable(0xFFE5E5E5);
        this.dividerLeft = builder.dividerLeft;
        this.dividerRight = builder.dividerRight;
        this.itemSpacing = builder.itemSpacing;
        if (builder.dividerAlpha >= 0) {
            this.divider.mutate().setAlpha(builder.dividerAlpha);
        }
    }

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
        boolean last = adapter == null || position == adapter.getItemCount() - 1;
        if (last) {
            outRect.set(0, 0, 0, 0);
        } else if (orientation == 1) {
            outRect.set(0, 0, 0, size());
        } else {
            outRect.set(0, 0, size(), 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        RecyclerView.Adapter<?> adapter = parent.getAdapter();
        int count = adapter == null ? 0 : adapter.getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position >= count - 1) {
                continue;
            }
            if (orientation == 1) {
                int top = child.getBottom();
                divider.setBounds(parent.getPaddingLeft() + dividerLeft, top,
                        parent.getWidth() - parent.getPaddingRight() - dividerRight, top + size());
            } else {
                int left = child.getRight();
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
        private int dividerAlpha = -1;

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

        /** Space in px between items; the divider fills it. */
        public Builder setItemSpacing(int px) {
            this.itemSpacing = px;
            return this;
        }

        /** Alpha 0-255 of the divider; 0 leaves only the spacing. */
        public Builder setDividerAlpha(int alpha) {
            this.dividerAlpha = alpha;
            return this;
        }

        public DividerItemDecoration build() {
            return new DividerItemDecoration(this);
        }
    }
}
