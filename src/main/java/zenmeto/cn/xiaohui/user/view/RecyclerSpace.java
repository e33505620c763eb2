/*
 * Spaces and paints 1dp separators between RecyclerView items. getItemOffsets reserves a
 * dividerSize gap on the two sides along the scroll axis for plain linear lists, and on all four
 * sides for any other layout manager, including grids. onDraw fills light-grey bars into those
 * gaps only when the layout manager is a GridLayoutManager. It draws horizontal bars under the
 * first firstRowCount children and vertical bars to the right of every child that is not in a
 * row's last span. Divider size and paint are fixed once in the constructor.
 */
package zenmeto.cn.xiaohui.user.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.widget.refreshlayout.util.DensityUtil;

import org.jetbrains.annotations.NotNull;

public class RecyclerSpace extends RecyclerView.ItemDecoration {
    /**
     * Number of leading children, counted by child index, that get a horizontal bar drawn beneath
     * them.
     */
    private final int firstRowCount;
    private final int dividerSize;
    private final Paint dividerPaint;

    /**
     *
     * @param firstRowCount 有几个间隙条
     */
    public RecyclerSpace(int firstRowCount) {
        this.firstRowCount = firstRowCount;
        dividerSize = DensityUtil.dp2px(1.0F);
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setColor(CommonUtils.parseColor("#F5F5F5"));
        dividerPaint.setStyle(Paint.Style.FILL);
        dividerPaint.setStrokeWidth(DensityUtil.dp2px(1.0F));
    }

    @Override
    public void getItemOffsets(@NotNull Rect outRect, @NotNull View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getLayoutManager()==null)
            return;
        // GridLayoutManager extends LinearLayoutManager, so it is excluded here to let grids fall
        // through to the four-sided offset below.
        if(parent.getLayoutManager() instanceof LinearLayoutManager&&!(parent.getLayoutManager() instanceof GridLayoutManager)){
            if(((LinearLayoutManager)parent.getLayoutManager()).getOrientation() == LinearLayoutManager.HORIZONTAL){
                outRect.set(dividerSize,  0,dividerSize, 0  );
            }else {
                outRect.set(0, dividerSize, 0,  dividerSize );
            }
            return;
        }
        outRect.set(dividerSize, dividerSize, dividerSize, dividerSize);
    }

    @Override
    public void onDraw(@NotNull Canvas c, @NotNull RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        if (parent.getLayoutManager() == null)
            return;
        drawDividers(c, parent);

    }

    private void drawDividers(Canvas c, RecyclerView parent) {
        // Dividers are only drawn for grid layouts
        if (!(parent.getLayoutManager() instanceof GridLayoutManager))
            return;
        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
        if (layoutManager == null)
            return;
        final int itemCount = parent.getChildCount();
        int lastIndex = layoutManager.getSpanCount() -1;
        for (int i = 0; i < itemCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (i < firstRowCount) {
                //绘制横分隔线
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + dividerSize;
                final int left = params.leftMargin + child.getPaddingLeft() + dividerSize;
                // The bar starts near the parent's left edge, not the child's, and grows with the
                // index: with a 100px-wide child and dividerSize 3, i = 1 gives right = left + 200
                // + 3, covering two columns plus the gap between them.
                int right = left + child.getMeasuredWidth() * (i + 1) + dividerSize * (i);
                if (dividerPaint != null)
                    c.drawRect(left, top, right, bottom, dividerPaint);
            }
            // lastIndex tracks the child index of the current row's last span: with spanCount 3 it
            // starts at 2 and then steps to 5, 8 and so on, so those children get no vertical bar
            // on their right.
            if (i != lastIndex) {
                //绘制竖分隔线
                final int top = child.getTop() - params.topMargin - dividerSize;
                final int bottom = child.getBottom() + params.bottomMargin + dividerSize;
                final int left = child.getRight() + params.rightMargin;
                final int right = left + dividerSize;
                if (dividerPaint != null)
                    c.drawRect(left, top, right, bottom, dividerPaint);
            } else {
                lastIndex = lastIndex + layoutManager.getSpanCount();
            }
        }
    }


}
