/*
 * Base activity that checks whether the logged-in user has a payment password and guides them to
 * set one. checkPasswordExist first reads a per-user flag from keyValueDao and returns at once if
 * it is true; otherwise it asks PayManageRepository asynchronously and tracks the subscription in
 * compositeDisposable. A positive answer is cached so later checks make no request. A negative
 * answer opens showNdbGuideDialog unless the caller opts out or the guide has already been shown,
 * and either dialog button records that it was shown.
 */
package zenmeto.cn.xiaohui.system

import com.alibaba.android.arouter.launcher.ARouter
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.wallet.repository.PayManageRepository
import zenmeto.cn.xiaohui.widget.AlertsDialog

/**
 * 支付密码相关操作基类
 */
abstract class BaseNdbBizActivity : BaseNeedLoginBizActivity() {

    /**
     * Store named "ndb_pay" that holds both the password-exists flag and the guide-shown flag.
     */
    @JvmField
    var keyValueDao: KeyValueDao = KeyValueDao.getDao("ndb_pay")

    val dataRepository: PayManageRepository = PayManageRepository(this)

    /**
     * Scoped by the current user's imUser, so each account keeps its own flag. It is read when the
     * activity is constructed, so a current user must already exist then.
     */
    @JvmField
    val payPasswordKey = "${UserService.getInstance().currentUser.imUser}_PayPassword"

    /**
     * True once the user has pressed either button of the guide dialog.
     */
    private val guideTipKey = "${UserService.getInstance().currentUser.imUser}_HasShowGuideTip"

    /**
     * 引导去设置密码对话弹框
     */
    fun showNdbGuideDialog() {
        AlertsDialog(this, XiaohuiApp.getApp().getString(R.string.ndb_title), XiaohuiApp.getApp().getString(R.string.ndb_guide_tip), true, true)
            .setLeftButtonText(XiaohuiApp.getApp().getString(R.string.cancel))
            .setRightButtonText(XiaohuiApp.getApp().getString(R.string.ndb_guide_sure))
            .setRightButtonClickAutoDismiss(true)
            .setLeftListener {
                // Cancelling also counts as shown, so the guide does not reappear.
                keyValueDao.save(guideTipKey, true)
            }
            .setRightListener {
                keyValueDao.save(guideTipKey, true)
                // Opens the mobile-validation route with isModifyPsw false, meaning a new password
                // is set rather than changed.
                ARouter.getInstance().build("/me/wallet/validate_mobile").withBoolean("isModifyPsw", false).navigation()
            }
            .show()
    }

    /**
     * 检查支付密码是否存在，可以选择是否显示对话框
     */
    fun checkPasswordExist(showGuide: Boolean = true) {
        // A cached true skips the network request; a false or missing flag always re-queries.
        if (keyValueDao.getBoolean(payPasswordKey, false)) {
            return
        }
        // The error consumer is empty, so a failed request caches nothing and shows no dialog.
        compositeDisposable.add(dataRepository.getIsPasswordExist().subscribe({
            run {
                if (!it.hasPassword) {
                    // Both conditions must hold: the caller wants the guide and it has not been
                    // shown for this user.
                    if (showGuide && !keyValueDao.getBoolean(guideTipKey, false)) {
                        showNdbGuideDialog()
                    }
                } else {
                    keyValueDao.save(payPasswordKey, true)
                }
            }

        }) { })
    }
}
