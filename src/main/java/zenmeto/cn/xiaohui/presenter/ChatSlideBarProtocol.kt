/*
 * Contract for the chat side bar: the view supplies cached chatkit beans and receives the built
 * items, and the presenter builds them through loadBarItems.
 */
package zenmeto.cn.xiaohui.presenter

import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView
import zenmeto.cn.xiaohui.adapter.ChatSlideBarItemViewModel
import zenmeto.cn.xiaohui.im.ChatkitViewBean

interface ChatSlideBarProtocol {

    interface View: BaseView {
        val cachedChatkitViewBeansFromHostPage:List<ChatkitViewBean>
        fun onLoadingBarItemsSucceed(result:MutableList<ChatSlideBarItemViewModel>)
        fun onLoadingBarItemFailed(msg: String)
    }

    interface Presenter: BasePresenter {
        fun loadBarItems()
    }
}
