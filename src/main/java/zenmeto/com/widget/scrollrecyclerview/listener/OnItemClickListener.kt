package zenmeto.com.widget.scrollrecyclerview.listener

import android.view.View

/**
 * Told that the item at this position was clicked.
 */
interface OnItemClickListener {
    fun onItemClick(view: View, position: Int)
}
