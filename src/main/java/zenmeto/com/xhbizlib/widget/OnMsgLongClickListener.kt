/*
 * Callback that receives the action the user picked from the message long-press menu.
 */
package zenmeto.com.xhbizlib.widget

/**
 * 消息长按弹窗接口
 */
interface OnMsgLongClickListener{
     fun onItemClick(functionMsgPop: MsgPopExtraFunction)
}
