/*
 * Builds RecyclerView item decorations that space a grid filled row by row. Each cell's column
 * comes from its adapter position modulo countOfColumns, and its row from integer division by
 * countOfColumns, so countOfColumns must be nonzero. When both spacings are zero, the first
 * factory returns an empty decoration and the second returns null. The first splits column spacing
 * by column parity, while the second always spaces both inner sides.
 */
package zenmeto.com.utils

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import kotlin.jvm.JvmStatic

class DecorationGenerator {
    companion object {
        @JvmStatic
        fun generateDecorationByProperties(
            rowSpacing: Int,
            columnSpacing: Int,
            countOfRows: Int,
            countOfColumns: Int
        ): RecyclerView.ItemDecoration {
            // With no spacing, this returns a decoration that adds no offsets, so the result is
            // never null.
            if (rowSpacing == 0 && columnSpacing == 0) return object : RecyclerView.ItemDecoration() {}
            return object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    // The base call zeroes outRect, so top stays 0 and only left, right and bottom
                    // are set below.
                    super.getItemOffsets(outRect, view, parent, state)

                    //获取view 在adapter中的位置。
                    val itemAdapterPosition = parent.getChildAdapterPosition(view)

                    // Only the row whose index equals countOfRows - 1 gets bottom 0. With 3
                    // columns and 2 rows, positions 3 to 5 get no bottom gap, but later rows get
                    // rowSpacing again.
                    val isInFirstColumn = itemAdapterPosition % countOfColumns == 0
                    val isInLastColumn = itemAdapterPosition % countOfColumns == countOfColumns - 1

                    // With 2 columns and spacing 10, position 0 gets left 0 and right 10, and
                    // position 1 gets left 10 and right 0, leaving a gap of 20.
                    if (countOfColumns % 2 == 0) {
                        //偶数列
                        //给view 设置 left 和 right 的偏移量
                        outRect.right = columnSpacing
                        outRect.left = columnSpacing

                        //第一列的左边和最后一列的右边不需要间距，设置为0。
                        if (isInFirstColumn) {
                            outRect.left = 0
                        }
                        if (isInLastColumn) {
                            outRect.right = 0
                        }
                    } else {
                        //奇数列
                        //给view 设置 left 和 right 的偏移量
                        outRect.right = columnSpacing
                        if (isInFirstColumn) {
                            outRect.right = columnSpacing
                        }
                        if (isInLastColumn) {
                            outRect.right = 0
                        }
                        // In this branch left is always 0, so 3 columns with spacing 10 get right
                        // offsets of 10, 10 and 0, leaving gaps of 10.
                        outRect.left = 0
                    }

                    //最后一排没有下间距
                    if ((itemAdapterPosition / countOfColumns) == countOfRows - 1) {
                        //最后一排
                        outRect.bottom = 0
                    } else {
                        //其他若干排
                        outRect.bottom = rowSpacing
                    }
                }
            }
        }

        @JvmStatic
        fun generateDecorationOrNullByProperties(
            rowSpacing: Int,
            columnSpacing: Int,
            countOfRows: Int,
            countOfColumns: Int
        ): RecyclerView.ItemDecoration? {
            // Returns null rather than a no-op decoration, so callers can skip adding one.
            if (rowSpacing == 0 && columnSpacing == 0) return null
            return object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    super.getItemOffsets(outRect, view, parent, state)

                    //获取view 在adapter中的位置。
                    val itemAdapterPosition = parent.getChildAdapterPosition(view)

                    val isInFirstColumn = itemAdapterPosition % countOfColumns == 0
                    val isInLastColumn = itemAdapterPosition % countOfColumns == countOfColumns - 1

                    //给view 设置 left 和 right 的偏移量
                    outRect.right = columnSpacing
                    // Both sides are spaced regardless of parity, except the outer edges, so 3
                    // columns with spacing 10 leave gaps of 20.
                    outRect.left = columnSpacing

                    //第一列的左边和最后一列的右边不需要间距，设置为0。
                    if (isInFirstColumn) {
                        outRect.left = 0
                    }
                    if (isInLastColumn) {
                        outRect.right = 0
                    }

                    //最后一排没有下间距
                    if ((itemAdapterPosition / countOfColumns) == countOfRows - 1) {
                        //最后一排
                        outRect.bottom = 0
                    } else {
                        //其他若干排
                        outRect.bottom = rowSpacing
                    }
                }
            }
        }
    }
}
