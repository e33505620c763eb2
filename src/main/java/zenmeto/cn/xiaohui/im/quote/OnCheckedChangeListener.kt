package zenmeto.cn.xiaohui.im.quote

/**
 * Told when an item of a quote list is checked or unchecked.
 */
interface OnCheckedChangeListener<T> {
    fun onCheckChanged(item: T, isChecked: Boolean)
}
