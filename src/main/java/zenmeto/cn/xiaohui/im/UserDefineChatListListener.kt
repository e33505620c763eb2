/*
 * Callback for a row tap, receiving the row's new selection state and its bean.
 */
package zenmeto.cn.xiaohui.im

interface UserDefineChatListListener {
    fun notifySelect(isSelect : Boolean, bean: ChatkitViewBean)
}
