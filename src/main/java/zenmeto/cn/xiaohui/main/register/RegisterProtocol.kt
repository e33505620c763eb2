/*
 * Contract between the registration screen and RegisterPresenter: the view shows tips and timing,
 * and the presenter resolves the server and runs registration.
 */
package zenmeto.cn.xiaohui.main.register

import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView

interface RegisterProtocol {
    interface View : BaseView{

        /**
         * Called by getChatServerInfo before the server lookup starts.
         */
        fun intervalTime()

        /**
         * 显示注册相关提示
         */
        fun showRegisterTip(msg : String)

    }

    interface Presenter : BasePresenter {

        /**
         * 根据公司代码获取服务器信息
         */
        fun getChatServerInfo(domain: String, mobile: String)

        /**
         * 获取密码密钥
         */
        fun getPasswordKey(pwd: String, mobile: String, code: String, name: String)
    }
}
