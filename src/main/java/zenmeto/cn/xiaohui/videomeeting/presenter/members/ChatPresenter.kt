/*
 * Chat presenter carrying only the base presenter's behavior, with no members.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.members

import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl

class ChatPresenter(view: ChatProtocol.View) : BasePresenterImpl<ChatProtocol.View>(view), ChatProtocol.Presenter {
}
