/*
 * Defines the contract between the remote-monitoring login screen and its presenter: Presenter
 * lists the four requests and View receives their results.
 */
package zenmeto.cn.xiaohui.presenter

import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView

import zenmeto.com.xhbizlib.model.XiaozhiMessagePojo

class RemoteSensingControlLoginProtocol {
    /**
     * Only the instruction request has a failure callback. The other requests report errors
     * through showToastMsg.
     */
    interface View : BaseView {
        //getBindXiaozhi
        fun getBindXiaozhiSuccess(t: XiaozhiMessagePojo)
        //unbindXiaozhi
        fun unbindXiaozhiSuccess(t: Boolean)
        //xiaohuiSendInstruction
        fun xiaohuiSendInstructionFailed(msg:String)
        /**
         * Receives the "command" value from the request parameters.
         */
        fun xiaohuiSendInstructionSuccess(t: Any)
    }

    interface Presenter : BasePresenter {
        fun getBindXiaozhi(authToken: String)
        fun unBindXiaozhi(authToken: String, id: String)
        fun xiaohuiSendInstruction(authToken: String, params: Map<String, Any>)
        /**
         * Chains into getBindXiaozhi once the token arrives.
         */
        fun getAuthToken(token: String, imUserName: String)

    }

}
