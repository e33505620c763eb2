/*
 * Declares MVP contracts for payment verification: a payment dialog that accepts either a password
 * or a fingerprint, a page that manages the fingerprint and password settings, setting a pay
 * password, and turning on fingerprint after the password is checked. Each presenter extends
 * BasePresenterImpl over its paired view and answers only through that view's callbacks. For
 * example, payment outcomes come back through paySuccess or payFail, and capability checks come
 * back through onIsSupportFingerPrint or onIsLocalFingerPrintOpen.
 */
package zenmeto.cn.xiaohui.wallet.contract

import android.app.Activity

import androidx.fragment.app.FragmentManager

import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl
import com.lanvalor.xhcommonlib.mvp.BaseView

interface NDBPayManageContract {
    /**
     * 支付验证弹窗
     */
    interface PayDialogView : BaseView {

        fun payFinish()

        fun payCloseDialog()

        fun payingUnfinished()

        fun notSupportFingerprint()

        fun paySuccess()

        /**
         * msg is nullable, so the view has to handle failures that carry only a code.
         */
        fun payFail(code: Int, msg: String?)

        fun showLoading(loadingMsg: String, loadingImgRes: Int, cancelable: Boolean)

        fun onIsLocalFingerPrintOpen(isLocalFingerPrintOpen: Boolean)

        fun systemFingerPrintClose()
    }

    /**
     * 支付验证弹窗
     */
    abstract class PayDialogViewPresenter(view: PayDialogView) : BasePresenterImpl<PayDialogView>(view) {

        /**
         * pay and checkFingerPrint both carry the amount, payUrl and path, so either verification
         * route receives the same payment details.
         */
        abstract fun pay(m: FragmentManager, password: String, type: Int, money: Long, payUrl: String, path: String)

        /**
         * noAuthenticate is passed along with the payment details. The view learns of an
         * unsupported or system-disabled fingerprint through notSupportFingerprint and
         * systemFingerPrintClose.
         */
        abstract fun checkFingerPrint(m: FragmentManager, activity: Activity, money: Long, payUrl: String, path: String, noAuthenticate: Boolean)
        abstract fun isLocalFingerPrintOpen()
        abstract fun cancelFingerPrint()
    }

    /**
     * 指纹开启管理页面
     */
    interface PayManageView : BaseView {
        fun onHasPayPsw(hasPayPsw: Boolean)
        fun onIsSupportFingerPrint(isSupportFingerPrint: Boolean)
        fun onIsLocalFingerPrintOpen(isLocalFingerPrintOpen: Boolean)
        fun systemFingerPrintClose()
    }

    abstract class PayManageViewPresenter(view: PayManageView) : BasePresenterImpl<PayManageView>(view) {

        /**
         * 判断是否支持指纹
         */
        abstract fun checkIsSupportFingerPrint(activity: Activity)

        /**
         * 判断是否设置了支付密码
         */
        abstract fun getIsPasswordExist()

        /**
         * 判断是否打开了指纹验证
         */

        abstract fun getIsFingerprintOpen()

        /**
         * 设置指纹验证
         */
        abstract fun setLocalFingerPrintOpen(isLocalFingerPrintOpen: Boolean)

        /**
         * 设置验证密码
         */
        abstract fun setLocalPayPasswordOpen(isLocalPayPasswordOpen: Boolean)
    }

    interface PayPasswordView : BaseView {
        fun onSetPasswordSuccess()
        fun onSetPasswordFail(msg: String?)
    }

    abstract class PayPasswordViewPresenter(view: PayPasswordView) : BasePresenterImpl<PayPasswordView>(view) {
        abstract fun setPayPassword(mobile: String, code: String, password: String)
    }

    /**
     * 开启指纹验证页面
     */
    interface OpenFingerPrintView : BaseView {
        fun checkPasswordSuccess()
        fun checkPasswordFail()
        fun checkFingerprintSuccess()
    }

    /**
     * The password and fingerprint checks report separately, and only the password step has a
     * failure callback.
     */
    abstract class OpenFingerPrintViewPresenter(view: OpenFingerPrintView) : BasePresenterImpl<OpenFingerPrintView>(view) {
        /**
         * 校验支付密码
         */
        abstract fun checkPayPassword(password: String)

        /**
         * 检查设备指纹验证
         */
        abstract fun checkFingerPrint(activity: Activity)

        /**
         * 取消指纹验证
         */
        abstract fun cancelFingerPrint()
    }
}
