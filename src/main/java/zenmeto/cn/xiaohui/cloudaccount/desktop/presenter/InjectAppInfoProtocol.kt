/*
 * Pairs the inject app detail contracts: the presenter's getInjectAppDetailInfo fetches the
 * record, and the view's setData2View receives it.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop.presenter

import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView
import zenmeto.cn.xiaohui.bean.InjectAppDetailInfo

interface InjectAppInfoProtocol {
    interface View:BaseView{
        fun setData2View(info: InjectAppDetailInfo)
    }
    interface Presenter:BasePresenter{
        fun getInjectAppDetailInfo()
    }
}
