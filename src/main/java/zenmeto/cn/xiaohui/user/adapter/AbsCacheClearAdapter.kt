/*
 * Tracks which rows of a cache-clearing list are selected, and reports whether any are still
 * selected. Row checkboxes call selectedCallBack, and focusAll checks or clears every row. Both
 * update selectedItems, then invoke the listener with whether that list is non-empty.
 */
package zenmeto.cn.xiaohui.user.adapter

import android.content.Context
import androidx.annotation.LayoutRes
import com.lanvalor.xhcommonlib.widget.BaseRecyclerAdapter
import zenmeto.cn.xiaohui.user.model.CacheSelectedItem

abstract class AbsCacheClearAdapter<T: CacheSelectedItem>(
    context: Context?, @LayoutRes layout: Int, list: List<T>?
) : BaseRecyclerAdapter<T>(context, layout, list) {

    private val selectedItems = ArrayList<T>()

    private var selectionListener: ((Boolean)->Unit)? = null


    fun selectedCallBack(item: T, isSelected: Boolean) {
        updateSelection(item, isSelected)
        selectionListener?.invoke(selectedItems.isNotEmpty())
    }

    /**
     * An item is added or removed only when its state actually changes, so repeated calls never
     * put duplicates in selectedItems; contains relies on T's equals.
     */
    private fun updateSelection(file: T, focus: Boolean) {
        if (selectedItems.contains(file) && !focus) {
            selectedItems.remove(file)
        } else if (!selectedItems.contains(file) && focus) {
            selectedItems.add(file)
        }
    }

    /**
     * Sets the isSelect flags, updates selectedItems for every row and rebinds every row.
     */
    fun focusAll(isAllSelect: Boolean) {
        val list = getList()
        list.filterNotNull().forEach { file ->
            file.isSelect = isAllSelect
            updateSelection(file, isAllSelect)
        }
        selectionListener?.invoke(selectedItems.isNotEmpty())
        notifyDataSetChanged()
    }

    fun setOnCheckAccountListener(onCheckAccountListener: (Boolean)->Unit) {
        this.selectionListener = onCheckAccountListener
    }
}
