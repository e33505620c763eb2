/*
 * Contract between the cloud account list screen and its presenter: the presenter exposes
 * getCloudList, and the view receives either rows through setList or a message through
 * showEmptyList.
 */
package zenmeto.cn.xiaohui.cloudaccount.xzauth.presenter

import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView
import zenmeto.cn.xiaohui.cloudaccount.AllCloudAccount925Adapter

interface SelectOrLookProtocol {
    interface View : BaseView {
        fun setList(list:List<AllCloudAccount925Adapter.CloudAccount925Info>)
        fun showEmptyList(msg:String)
    }

    interface Presenter : BasePresenter {
        fun getCloudList()
    }
}
