/*
 * Defines the contract between the projection-screen material screen and its presenter. The
 * presenter loads the list and toggles sharing, and the view redraws single rows afterward.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.sharematerial

import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView
import zenmeto.cn.xiaohui.videomeeting.bean.ProjectionScreenMaterialInfo

interface ProjectionScreenMaterialProtocol{

    interface View : BaseView{

        fun showData(data:MutableList<ProjectionScreenMaterialInfo>)

        /**
         * Called after addShare changes on the item at this position.
         */
        fun notifyItemChanged(position: Int)

    }

    interface Presenter : BasePresenter{
        fun loadData()

        fun share(materialInfo: ProjectionScreenMaterialInfo,position: Int)

        fun unShare(materialInfo: ProjectionScreenMaterialInfo,position: Int)
    }

}
