/*
 * Base list adapter that inflates one item layout per row and tags each row with its place in the
 * list. It then hands the view and item to the subclass's convert. Subclasses supply convert and
 * may override applyPositionType, which getView calls before convert on every row.
 */
package zenmeto.com.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

abstract class SimpleBaseAdapter<T> : BaseAdapter {

    protected var context: Context
    protected var data: List<T>
    private val itemLayoutId: Int
    private var inflater: LayoutInflater

    constructor(context: Context, data: List<T>, itemLayoutId: Int) : super() {
        this.context = context
        this.data = data
        this.itemLayoutId = itemLayoutId
        inflater = LayoutInflater.from(context)
    }

    override fun getCount(): Int {
        return data.size
    }

    override fun getItem(position: Int): T {
        return data[position]
    }

    /**
     * Ids are plain positions, so an item's id changes when data is reordered or replaced.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * The position type is applied to recycled and new views alike, since a recycled view may
     * carry styling from another position. With a count of 3, rows 0, 1 and 2 get Index, Normal
     * and Last; a single row gets One.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var itemView = convertView
        if (itemView == null) {
            itemView = inflater.inflate(itemLayoutId, null)
        }
        if (position == 0) {
            if (count == 1) {
                applyPositionType(itemView, PositionType.One)
            } else {
                applyPositionType(itemView, PositionType.Index)
            }
        } else if (position == count - 1) {
            applyPositionType(itemView, PositionType.Last)
        } else {
            applyPositionType(itemView, PositionType.Normal)
        }
        return convert(itemView!!, getItem(position), position)
    }

    abstract fun convert(convertView: View, item: T, position: Int): View

    // Hook for position-dependent styling; does nothing by default.
    protected open fun applyPositionType(view: View?, type: PositionType?) {}

    enum class PositionType {
        Index, Normal, Last, One
    }
}
