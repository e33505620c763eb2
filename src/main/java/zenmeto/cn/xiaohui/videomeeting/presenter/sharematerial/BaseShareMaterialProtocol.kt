/*
 * Generic contract for sharing a material item: the presenter takes an item of type T and its list
 * position, and the view receives a success flag and a message.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.sharematerial

import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView

interface BaseShareMaterialProtocol {
    interface BaseShareMaterialPresenter<T> : BasePresenter {

        fun shareMaterialToPresenter(data: T, position: Int)
    }

    interface BaseShareMaterialView : BaseView {

        fun shareMaterialCallback(isSuccess: Boolean, msg: String)
    }
}
