/*
 * Callback for the couple chat popup, given the tapped view's id.
 */
package zenmeto.cn.xiaohui.im.dialog

interface OnCoupleChatTopClickListener {
    fun onItemClick(id:Int)
}
