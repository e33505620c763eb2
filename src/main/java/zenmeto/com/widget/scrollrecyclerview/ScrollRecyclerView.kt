package zenmeto.com.widget.scrollrecyclerview

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

/**
 * RecyclerView for the horizontally sliding grid panels; it keeps a horizontal drag to itself so a
 * vertical parent list does not take it over.
 */
class ScrollRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)
        parent?.requestDisallowInterceptTouchEvent(state == SCROLL_STATE_DRAGGING)
    }
}
