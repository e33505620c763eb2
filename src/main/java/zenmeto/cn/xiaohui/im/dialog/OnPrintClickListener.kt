/*
 * Callback that takes the id of a tapped item's view.
 */
package zenmeto.cn.xiaohui.im.dialog

interface OnPrintClickListener {
    fun onItemClick(id:Int)
}
