/*
 * Pairs the audience presenter's member-removal request with the view's success and failure
 * callbacks.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.members

import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView

class AudienceProtocol{
    interface Presenter:BasePresenter{
        fun kickSomeone(userName: String)
    }

    interface View:BaseView{
        fun kickSomeoneSucc()
        fun kickSomeoneFail()
    }
}
