package zenmeto.com.widget.scrollrecyclerview

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Leaves columnSpacing pixels to the right of and rowSpacing pixels below every item.
 */
class SpaceItemDecoration(private val columnSpacing: Int, private val rowSpacing: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(0, 0, columnSpacing, rowSpacing)
    }
}
