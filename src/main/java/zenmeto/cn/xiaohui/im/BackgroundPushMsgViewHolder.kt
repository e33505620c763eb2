/*
 * Binds a chat message row that opens the background push settings route when tapped; the message
 * itself is not read.
 */
package zenmeto.cn.xiaohui.im

import android.view.View
import com.lanvalor.xhcommonlib.NoDoubleClickListener
import zenmeto.com.xhbizlib.route.RouteProxy

class BackgroundPushMsgViewHolder(chatMsgAdapter: AbstractChatMsgAdapter?, itemView: View?)  : AbstractMsgViewHolder(itemView,chatMsgAdapter){
    override fun setData(msg: AbstractIMMessage) {
        // setOnClickListener replaces any listener left from an earlier bind of this reused view.
        itemView.setOnClickListener(object :NoDoubleClickListener(){
            override fun noDoubleClick(v: View?) {
                RouteProxy.navigate("/setting/background_push")
            }
        })
    }

}
