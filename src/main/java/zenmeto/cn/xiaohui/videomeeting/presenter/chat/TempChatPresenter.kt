/*
 * Binds a TempChatProtocol view to BasePresenterImpl and declares no members of its own.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.chat

import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl

class TempChatPresenter(view: TempChatProtocol.View) :
    BasePresenterImpl<TempChatProtocol.View>(view),
    TempChatProtocol.Presenter {

}
