/*
 * Backs the payment settings screen with per-user flags kept in the "ndb_pay" key-value store,
 * keyed by the current user's imUser plus a suffix. The pay-password flag acts as a cache: once it
 * is set, getIsPasswordExist answers true without a network call, and PayPasswordPresenter writes
 * the same key after a password is set. The fingerprint flag is kept only on the device and is
 * read and written by getIsFingerprintOpen and setLocalFingerPrintOpen. checkIsSupportFingerPrint
 * asks FingerprintVerifyManager about the device.
 */
package zenmeto.cn.xiaohui.wallet.presenter

import android.app.Activity
import zenmeto.cn.xiaohui.system.KeyValueDao
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.user.view.biometricprompt.fingerprint.FingerprintCallback
import zenmeto.cn.xiaohui.user.view.biometricprompt.fingerprint.FingerprintVerifyManager
import zenmeto.cn.xiaohui.wallet.contract.NDBPayManageContract
import zenmeto.cn.xiaohui.wallet.repository.PayManageRepository

class PayManagePresenter(view: NDBPayManageContract.PayManageView) : NDBPayManageContract.PayManageViewPresenter(view) {

    private val repository = PayManageRepository(view.getContext())
    private val keyValueDao = KeyValueDao.getDao("ndb_pay")

    /**
     * Keys are rebuilt on each call from the current user, so switching accounts reads a different
     * flag; for imUser "u1" this gives "u1_finger".
     */
    private fun buildFingerprintKey(): String {
        return "${UserService.getInstance().currentUser.imUser}_finger"
    }

    private fun buildPayPasswordKey(): String {
        return "${UserService.getInstance().currentUser.imUser}_PayPassword"
    }

    override fun getIsPasswordExist() {
        if (!keyValueDao.getBoolean(buildPayPasswordKey(), false)) {
            compositeDisposable.add(repository.getIsPasswordExist()
                    .subscribe({
                        view.onHasPayPsw(it.hasPassword)
                        // Only a true answer is cached; a false answer leaves the flag unset, so
                        // the server is asked again on the next call.
                        if (it.hasPassword) {
                            keyValueDao.save(buildPayPasswordKey(), true)
                        }
                    }, {

                    }))
        } else {
            view.onHasPayPsw(true)
        }
    }

    override fun getIsFingerprintOpen() {
        view.onIsLocalFingerPrintOpen(keyValueDao.getBoolean(buildFingerprintKey(), false))
    }

    override fun setLocalFingerPrintOpen(isLocalFingerPrintOpen: Boolean) {
        keyValueDao.save(buildFingerprintKey(), isLocalFingerPrintOpen)
    }

    override fun setLocalPayPasswordOpen(isLocalPayPasswordOpen: Boolean) {
        keyValueDao.save(buildPayPasswordKey(), isLocalPayPasswordOpen)
    }

    /**
     * Only the hardware-unavailable and none-enrolled callbacks reach the view; the other results
     * are ignored here.
     */
    override fun checkIsSupportFingerPrint(activity: Activity) {
        FingerprintVerifyManager.Builder(activity)
                .callback(object : FingerprintCallback {
                    override fun onFailed() {

                    }

                    override fun onSucceeded() {
                    }

                    override fun onCancel() {
                    }

                    override fun onUsepwd() {
                    }

                    override fun onHwUnavailable() {
                        view.onIsSupportFingerPrint(false)
                    }

                    override fun onNoneEnrolled() {
                        view.systemFingerPrintClose()
                    }

                }).noAuthenticate(true).build()
    }



}
