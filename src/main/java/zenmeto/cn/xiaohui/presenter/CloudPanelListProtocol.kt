/*
 * Contract between a cloud panel list screen and its presenter: the presenter loads panels and
 * reports a PanelPojo list or an error message, and the view refreshes single rows by position,
 * optionally with a payload.
 */
package zenmeto.cn.xiaohui.presenter

import com.mikepenz.fastadapter.IItem
import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView
import zenmeto.com.pojo.PanelPojo

interface CloudPanelListProtocol {

    interface View : BaseView{
        fun onLoadingPanelListSucceed(data: List<PanelPojo>)
        fun onLoadingPanelListFailed(msg: String)
        fun notifyItemChanged(position: Int)
        fun notifyItemChanged(position: Int, payload: Any)
    }

    interface Presenter : BasePresenter{
        fun loadPanelList()
        fun checkAndExecuteRelevantFunction()
        fun setViewModelList(viewModels: List<IItem<*, *>>)
    }
}
