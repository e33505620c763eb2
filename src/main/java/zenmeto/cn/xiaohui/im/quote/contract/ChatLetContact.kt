/*
 * Defines the MVP contract for loading a subject's chat records for quoting. The presenter takes
 * the room, subject id and name, and the model returns the records. The view then shows them, an
 * empty state or an error text.
 */
package zenmeto.cn.xiaohui.im.quote.contract

import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView
import io.reactivex.Observable
import zenmeto.cn.xiaohui.im.AbstractIMMessage
import zenmeto.cn.xiaohui.im.quote.bean.QuoteChatMessage

interface ChatLetContact {
    interface IChatLetView:BaseView{

        /**
         * 显示聊天记录数据
         */
        fun showChatLetData(data:ArrayList<QuoteChatMessage<AbstractIMMessage>>)

        /**
         * 显示空白视图
         */
        fun showChatLetEmptyView()

        /**
         * 显示错误信息提示
         */
        fun showErrorMsg(message:String)
    }

    interface IChatLetPresenter:BasePresenter{

        /**
         * 加载获取聊天记录数据
         */
        fun getChatLetData(roomAtDomain:String,subjectId:Long,subjectName:String)
    }

    interface IChatLetModel{
        /**
         * Emits single QuoteChatMessage items rather than a list, while showChatLetData takes an
         * ArrayList, so items have to be collected before they reach the view.
         */
        fun getChatLetData(roomAtDomain:String,subjectId:Long,subjectName:String): Observable<QuoteChatMessage<AbstractIMMessage>>
    }
}
