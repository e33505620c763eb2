/*
 * Draws a drawable as a horizontal divider between RecyclerView rows. Each item but the first gets
 * the drawable's height as top space, and the divider is painted in that space below each visible
 * child except the last.
 */
package zenmeto.cn.xiaohui.utils;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 分割线
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable divider;
    
    public DividerItemDecoration(Drawable divider) {
        this.divider = divider;
    }

    /**
     * 第一个item上方不留分割线空间
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // The first adapter item gets no offset, so there is no gap above the list.
        if (parent.getChildAdapterPosition(view) == 0) {
            return;
        }
        outRect.top = divider.getIntrinsicHeight();
    }

    /**
     * 绘制，最后一个item下方不绘制
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        //获取RecyclerView的内边距
        int left = parent.getPaddingLeft();
        // The divider spans the RecyclerView's width between its left and right padding.
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        // Stops one short of the last visible child, which has no divider below it.
        for (int i = 0; i < childCount - 1; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            //分割线的上,下边缘
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + divider.getIntrinsicHeight();
            //传入分割线的范围绘制
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }

    }

}
