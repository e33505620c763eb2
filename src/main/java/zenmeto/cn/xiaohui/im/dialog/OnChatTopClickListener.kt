/*
 * Callback for the group chat popup, given the tapped view's id.
 */
package zenmeto.cn.xiaohui.im.dialog

interface OnChatTopClickListener {
    fun onItemClick(id:Int)
}
