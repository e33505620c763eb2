/*
 * Enables fingerprint payment in two stages. checkPayPassword fetches an encryption key,
 * RSA-encrypts the typed password with it and has submitPasswordCheck send it to the server, then
 * reports the result to the view. checkFingerPrint builds a FingerprintVerifyManager whose success
 * callback tells the view and stores a true flag for the current user in the "ndb_pay" key-value
 * store. Nothing here chains the two stages, so the view decides their order. cancelFingerPrint
 * stops whichever manager the latest checkFingerPrint built.
 */
package zenmeto.cn.xiaohui.wallet.presenter

import android.app.Activity
import io.reactivex.functions.Consumer
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.cof.util.ToastUtil
import zenmeto.cn.xiaohui.system.KeyValueDao
import zenmeto.cn.xiaohui.user.OcRsaCipherUtil
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.user.view.biometricprompt.fingerprint.FingerprintCallback
import zenmeto.cn.xiaohui.user.view.biometricprompt.fingerprint.FingerprintVerifyManager
import zenmeto.cn.xiaohui.wallet.bean.PayResultBean
import zenmeto.cn.xiaohui.wallet.contract.NDBPayManageContract
import zenmeto.cn.xiaohui.wallet.repository.PayManageRepository
import zenmeto.com.xhbizlib.network.RxSubscriberPlus

class OpenFingerprintPresenter(view: NDBPayManageContract.OpenFingerPrintView) : NDBPayManageContract.OpenFingerPrintViewPresenter(view) {
    /**
     * PayDialogPresenter opens a store with the same name and reads the flag written here.
     */
    private val payStore = KeyValueDao.getDao("ndb_pay")
    private var fingerprintManager: FingerprintVerifyManager? = null

    /**
     * Recomputed on every read from the current user, so imUser "u1" gives "u1_finger" and each
     * account keeps its own flag.
     */
    private val fingerprintKey: String
        get() = UserService.getInstance().currentUser.imUser + "_finger"

    private val payRepository=PayManageRepository(view.getContext())

    override fun checkPayPassword(password: String) {
        compositeDisposable.add(payRepository.getPasswordKey().subscribe(Consumer {
            val key = it.key
            // A response without a key ends the flow quietly: no check request and no view
            // callback.
            key ?: return@Consumer
            // 开启指纹支付需要先校验密码
            val rsaPwd = OcRsaCipherUtil.encrypt(password, key, true, null)
            submitPasswordCheck(rsaPwd)
        }, Consumer {
            view.checkPasswordFail()
        }))

    }

    private fun submitPasswordCheck(rsaPwd: String) {
        // 开启指纹支付需要先校验密码
        view.showLoading("提交中...")
        payRepository.openFingerprintPasswordCheck(rsaPwd).subscribe(object : RxSubscriberPlus<PayResultBean>() {
            override fun onNext(it: PayResultBean) {
                view.dismissLoading()
                // Only code 0 counts as success; any other code in onNext just closes the loading
                // indicator.
                if (it.code == 0) {
                    view.checkPasswordSuccess()
                }
            }

            override fun onError(code: Int, msg: String, originInfo: Any?) {
                view.dismissLoading()
                view.checkPasswordFail()
                (originInfo as? PayResultBean)?.let {
                    // The failure payload picks the toast. unLockTime 30 shows the lock message
                    // with 30, while 0 shows the retry message with tryNum. A payload that is not
                    // a PayResultBean shows no toast.
                    if (it.unLockTime.toInt() > 0) {
                        //锁定分钟
                        ToastUtil.getInstance().showToast(String.format(view.getContext().getString(R.string.ndb_pay_pwd_error_lock_msg), it.unLockTime))
                    } else {
                        //剩余尝试
                        ToastUtil.getInstance().showToast(String.format(view.getContext().getString(R.string.ndb_pay_pwd_error_retry_msg), it.tryNum))
                    }
                }
            }
        })

    }

    /**
     * Each call replaces the previous manager, so cancelFingerPrint reaches only the newest one.
     */
    override fun checkFingerPrint(activity: Activity) {
        fingerprintManager = FingerprintVerifyManager.Builder(activity)
                .callback(object : FingerprintCallback {
                    override fun onSucceeded() {
                        view.checkFingerprintSuccess()
                        // Only this success path writes the flag, and it runs after the view
                        // callback; no callback here clears it.
                        payStore.save(fingerprintKey, true)
                    }

                    // The failure, cancel, use-password, hardware and enrolment callbacks do
                    // nothing, so the view hears nothing from them.
                    override fun onFailed() {}

                    override fun onUsepwd() {
                    }

                    override fun onHwUnavailable() {
                    }

                    override fun onNoneEnrolled() {
                    }

                    override fun onCancel() {}
                }).build()
    }

    override fun cancelFingerPrint() {
        fingerprintManager?.cancelFinger()
    }


}
