/*
 * Defines the screen-presenter contract for associated login; the callback overload has an empty
 * default body, so implementations must override it to act.
 */
package zenmeto.cn.xiaohui.main.selectenterprises

import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView
import zenmeto.cn.xiaohui.bean.LoginDomainInfo

interface SelectEnterprisesProtocol {
    interface View : BaseView
    interface Presenter : BasePresenter {
        fun associatedLogin(mobile: String?, info: LoginDomainInfo)
        fun associatedLogin(mobile: String?, info: LoginDomainInfo, onLoginSuccess: SelectEnterprisesActivity.OnLoginSuccess) {}
    }
}
