/*
 * Chat view holder for network connection notices: setData casts the message content to
 * NetWorkMessageContent, allowing null, and sets a click listener on the row that reads its read
 * status.
 */
package zenmeto.cn.xiaohui.im

import android.view.View

import zenmeto.cn.xiaohui.im.smack.NetWorkMessageContent
import zenmeto.cn.xiaohui.system.KeyValueDao

/**
 * 网络连接通知
 */
class NetWorkMsgViewHolder(chatMsgAdapter: AbstractChatMsgAdapter?, itemView: View?) :
    AbstractMsgViewHolder(itemView, chatMsgAdapter) {


    private val keyValueDao = KeyValueDao.getDao("NetWorkError")
    override fun setData(msg: AbstractIMMessage) {
        val content = msg.content as NetWorkMessageContent?
        itemView.setOnClickListener{
            content?.netWorkReadStatus
        }
    }

    companion object{
        private const val initialStatus = 0
        private const val errorDateKey = "NetWorkErrorDate"
    }
}
