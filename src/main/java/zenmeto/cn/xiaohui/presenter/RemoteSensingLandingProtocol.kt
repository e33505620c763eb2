/*
 * Declares the contract between the landing screen and its presenter. Presenter lists the requests
 * the screen can make. View lists the callbacks the presenter invokes: one success method per
 * request, plus getDataFailed, which several requests share for errors.
 * RemoteSensingLandingPresenter implements Presenter.
 */
package zenmeto.cn.xiaohui.presenter

import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView

import zenmeto.com.xhbizlib.model.XiaozhiMessagePojo

class RemoteSensingLandingProtocol {
    interface Presenter : BasePresenter {
        fun getAuthToken()
        /**
         * The default body does nothing, so implementers may skip this method.
         * RemoteSensingLandingPresenter overrides it.
         */
        fun getNearbyXiaozhiList(authToken: String, params: Map<String, String>){}
        fun getHistoryXiaozhiList(authToken: String)
        fun bindXiaozhi(authToken: String, bindId: String)
        fun topXiaozhi(authToken: String, pdId: String, top:Boolean)
        fun remarkXiaozhi(authToken: String, pdId: String, remark:String)
        fun getBindXiaozhi(authToken: String)
        fun xiaohuiSendInstruction(authToken: String, params: Map<String, Any>)

    }

    interface View : BaseView {
        fun getAuthTokenSuccess(t: String)
        fun getNearbyXiaozhiListSuccess(t: List<XiaozhiMessagePojo>)
        fun getHistoryXiaozhiListSuccess(t: List<XiaozhiMessagePojo>)
        fun getDataFailed(message: String)
        fun bindXiaozhiSuccess(t: XiaozhiMessagePojo)
        fun topXiaozhiSuccess(t: Boolean)
        fun remarkXiaozhiSuccess(t: Boolean)
        fun getBindXiaozhiSuccess(t: XiaozhiMessagePojo)
        /**
         * Typed Any, but the presenter passes a String on every path: the reply or the command.
         */
        fun xiaohuiSendInstructionSuccess(t: Any)

    }
}
