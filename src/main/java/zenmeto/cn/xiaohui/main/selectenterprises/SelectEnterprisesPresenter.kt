/*
 * Performs the associated login for one LoginDomainInfo through UserApiService and reports both
 * outcomes to the view. Each overload shows a loading indicator and passes the entry's server,
 * user and domain fields to the service. On success it dismisses the indicator, touches the chat
 * server with the entry's uid, stores the mobile string in the domainHistory store and starts
 * MainActivity. The callback overload also calls OnLoginSuccess just before starting MainActivity.
 * On a business failure it toasts for codes 501 and 502, then dismisses the indicator and logs for
 * every code.
 */
package zenmeto.cn.xiaohui.main.selectenterprises

import android.content.Intent
import com.blankj.utilcode.util.ToastUtils
import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl
import com.lanvalor.xhcommonlib.utils.Cxt
import core.support.runOnUiThread
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.bean.LoginDomainInfo
import zenmeto.cn.xiaohui.main.MainActivity
import zenmeto.cn.xiaohui.system.ChatServerService
import zenmeto.cn.xiaohui.system.KeyValueDao
import zenmeto.cn.xiaohui.user.User
import zenmeto.cn.xiaohui.user.UserApiService
import zenmeto.cn.xiaohui.utils.LogUtils
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener

class SelectEnterprisesPresenter(view: SelectEnterprisesProtocol.View) : BasePresenterImpl<SelectEnterprisesProtocol.View>(view), SelectEnterprisesProtocol.Presenter {
    companion object {
        const val TAG = "SelectEnterprisesPresenter"
        const val DOMAIN_HISTORY_KEY = "domainHistory"
        const val LAST_ACCOUNT_KEY = "lastAccountKey"
    }
    /**
     * Created once per presenter and shared by both overloads; the store is named by
     * DOMAIN_HISTORY_KEY.
     */
    private val historyDao = KeyValueDao.getDao(DOMAIN_HISTORY_KEY)

    override fun associatedLogin(mobile: String?, info: LoginDomainInfo) {
        view.showLoading("")
        // imUserName and chatserverId each fill two argument positions; keep this order when
        // editing, since the service's parameters decide their meaning.
        UserApiService.getInstance().associatedLogin(info.chatserverApi, info.chatserverId, info.imUserName, info.imUserName, info.imUserPwd, info.chatserverId, info.domain,
                object : UserApiService.LoginListener {
                    override fun callback(user: User?) {
                        LogUtils.i(TAG, "callback: $user")
                        // Only the dismissal is posted to the UI thread; the steps below run
                        // directly in the callback.
                        context.runOnUiThread {
                            view.dismissLoading()
                        }
                        ChatServerService.getInstance().userTouch(info.uid)
                        // Written under the same key on every success, with mobile stored exactly
                        // as passed.
                        historyDao.save(LAST_ACCOUNT_KEY, mobile)
                        context.startActivity(Intent(context, MainActivity::class.java))
                    }
                }, object : BizFailListener {
            override fun callback(i: Int, s: String?) {
                // 501 shows a fixed string resource, 502 shows the server's message, and other
                // codes show no toast but still dismiss and log.
                when (i) {
                    501 -> ToastUtils.showShort(Cxt.getStr(R.string.associate_account_delete))
                    502 -> ToastUtils.showShort(s)
                }
                view.dismissLoading()
                LogUtils.i(TAG, "associatedLogin BizFailListener: $s")
            }
        })
    }

    override fun associatedLogin(mobile: String?, info: LoginDomainInfo, onLoginSuccess: SelectEnterprisesActivity.OnLoginSuccess) {
        view.showLoading("")
        UserApiService.getInstance().associatedLogin(info.chatserverApi, info.chatserverId, info.imUserName, info.imUserName, info.imUserPwd, info.chatserverId, info.domain,
                object : UserApiService.LoginListener {
                    override fun callback(user: User?) {
                        LogUtils.i(TAG, "callback: $user")
                        context.runOnUiThread {
                            view.dismissLoading()
                        }
                        ChatServerService.getInstance().userTouch(info.uid)
                        historyDao.save(LAST_ACCOUNT_KEY, mobile)
                        // Runs before startActivity; in the activity this posts the login-add
                        // request and finishes the screen when it answers.
                        onLoginSuccess.success()
                        context.startActivity(Intent(context, MainActivity::class.java))
                    }
                }, object : BizFailListener {
            override fun callback(i: Int, s: String?) {
                when (i) {
                    501 -> ToastUtils.showShort(Cxt.getStr(R.string.associate_account_delete))
                    502 -> ToastUtils.showShort(s)
                }
                view.dismissLoading()
                LogUtils.i(TAG, "associatedLogin BizFailListener: $s")
            }
        })        
    }
}
