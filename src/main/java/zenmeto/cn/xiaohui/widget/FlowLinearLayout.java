/*
 * Arranges visible children left to right in rows of at most columnCount, opening a new row when
 * the count is reached or the row runs out of width. onMeasure calls getTotalHeight, which
 * measures each child at its natural size, stores the first row's width in firstRowWidth and
 * returns the stacked row heights. onLayout reuses firstRowWidth and those measured sizes through
 * calcHorizontalGap and layoutChildren, so it relies on measuring having run first. Both passes
 * use the same wrap rule, so the measured height and the child positions agree.
 */
package zenmeto.cn.xiaohui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import zenmeto.cn.xiaohui.R;

/**
 * 可以自动换行排列的linearlayout
 */

public class FlowLinearLayout extends LinearLayout {
    // 当前布局思路是设置列数，当宽度不足时自增一行
    int columnCount = 4;
    /**
     * In pixels; added to every row's height, which puts the space above each row, the first one
     * included.
     */
    float spacing = 0;
    /**
     * Sum of the natural widths of the first columnCount visible children, set while measuring and
     * read by calcHorizontalGap in both passes.
     */
    private int firstRowWidth = 0;
    private int availableWidth = 0; // 可用的内容区宽度
    public FlowLinearLayout(Context context) {
        super(context);
    }

    public FlowLinearLayout(Context context, int rowNumber, int spacing) {
        super(context);

    }

    public FlowLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.AutoLineFeedLinearLayout);

        // Indices 0 and 1 are positions within the AutoLineFeedLinearLayout styleable; absent
        // attributes fall back to 4 columns and no spacing.
        columnCount = typedArray.getInt(0, 4);
        spacing = typedArray.getDimension(1, 0.0f);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 设置当前view根据内容和约束确定实际高度和宽度
        availableWidth = MeasureSpec.getSize(widthMeasureSpec);
        int h = getTotalHeight();
        // Width is always the full spec size whatever its mode, and heightMeasureSpec is ignored.
        int desiredWidth = availableWidth;
        setMeasuredDimension(desiredWidth, h);
    }

    /**
     * A new row starts after every columnCount visible children, or when the running width, gaps
     * included, passes availableWidth - 1. Example: 4 columns, 100px children and a width of 350.
     * The fourth child brings the sum to 400, so it opens row 2. Each row is the current child's height plus
     * spacing. With no visible children the result is 0.
     */
    private int getTotalHeight() {
        firstRowWidth = calcFirstRowWidth();
        int gap = calcHorizontalGap(0, availableWidth - 1);
        int row = 0;
        //row当前在第几行
        int totalWidth = 0;
        //totalWidth当前所在行总共长度
        int totalHeight = 0;
        int childsInRowCount = -1;
        //childsInRowCount当前是第几个可见的子view
        final int COUNT = this.getChildCount();
        for (int i = 0; i < COUNT; i++) {
            View child = this.getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            childsInRowCount++;
            // measure(0, 0) passes UNSPECIFIED specs of size 0 for both axes, so each child
            // reports its natural size.
            child.measure(0, 0);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            totalWidth += childWidth + gap;
            // The current child's height sets the total, so after the loop the last visible
            // child's height times the row count decides it.
            totalHeight = (row + 1) * ((int) (childHeight+spacing));
            if ((childsInRowCount != 0 && childsInRowCount % columnCount == 0)//每满columnCount个换一行
                    || totalWidth > availableWidth - 1) {// 当前这一行的长度和是不是超过控件限制的长度
                row = row + 1;
                totalHeight = (row + 1) * ((int) (childHeight+spacing));
                totalWidth = childWidth + gap;
            }
        }
        return totalHeight;
    }

    private int calcFirstRowWidth() {
        int sum = 0;
        int visible = 0;
        // Stops after columnCount visible children; GONE children are skipped and not counted.
        for (int i = 0; i < this.getChildCount() && visible < columnCount; i++) {
            View child = this.getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.measure(0, 0);
            sum += child.getMeasuredWidth();
            visible++;
        }
        return sum;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = this.getChildCount();
        int x = 0;
        int row = 0;
        int lastRight = r - l - 1;
        int gap = calcHorizontalGap(0, lastRight);//计算水平的间隙
        layoutChildren( childCount,  x,  row,  gap,lastRight);
    }

    private void layoutChildren(int childCount,int x,int row,int gap,int lastRight) {
        int childsInRowCount=-1;
        for (int index = 0; index < childCount; index++) {
            View child = this.getChildAt(index);
            if (child.getVisibility() == GONE) {
                continue;
            }
            childsInRowCount++;
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            int step = width + gap;
            x += step;
            int y = (row + 1) * ((int)(height+spacing));//确定Y坐标
            if ((childsInRowCount != 0 && childsInRowCount % columnCount == 0)
                    || x > lastRight) {//如果需要换行,重新计算child的坐标信息
                row = row + 1;
                y = (row + 1) * ((int)(height+ spacing));
                x = step;
            }
            // x is the child's right edge and y its bottom edge: with gap 15, width 80, height 40
            // and spacing 10, the first child spans 15 to 95 across and 10 to 50 down, and a
            // second-row child spans 60 to 100 down.
            child.layout(x - width, y - height, x, y);
        }
    }

    private int calcHorizontalGap(int x, int lastRight) {
        // Leftover width is split into columnCount + 1 gaps by integer division: lastRight 399,
        // first row 320 and 4 columns give 79 / 5 = 15. If the first row fills the width, the
        // passed x, 0 at both call sites, is returned.
        if(firstRowWidth < lastRight){
            x = (lastRight - firstRowWidth)/(columnCount+1);
        }
        return x;
    }
}
