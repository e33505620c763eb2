/*
 * Enables fingerprint payment in two stages. The user first enters the payment PIN, which the
 * presenter verifies. On success the PIN layout is swapped for the fingerprint layout and the
 * presenter starts the fingerprint check. A wrong PIN only clears the entry so the user can retry,
 * and a passed fingerprint check shows a toast and closes the screen.
 */
package zenmeto.cn.xiaohui.wallet

import android.view.View

import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.KeyboardUtils
import com.lanvalor.xhcommonlib.activity.BaseXhMvpActivity

import kotlinx.android.synthetic.main.activity_ndb_open_finger_print.*

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.user.view.Pinview
import zenmeto.cn.xiaohui.wallet.contract.NDBPayManageContract
import zenmeto.cn.xiaohui.wallet.presenter.OpenFingerprintPresenter

@Route(path = "/me/wallet/open_finger_print")
class NdbOpenFingerPrintActivity : BaseXhMvpActivity<NDBPayManageContract.OpenFingerPrintViewPresenter>(), NDBPayManageContract.OpenFingerPrintView {


    override fun initPresenter(): NDBPayManageContract.OpenFingerPrintViewPresenter {
        return OpenFingerprintPresenter(this)
    }

    override fun initViews() {
        reloadPrimaryColor(resources.getColor(R.color.pay_orange))
        tvTitle?.text = getString(R.string.ndb_open_fingerprint)
        pinView?.requestPinEntryFocus()
        setupListeners()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_ndb_open_finger_print
    }

    override fun initData() {
    }

    private fun setupListeners() {
        llBack?.setOnClickListener {finish()}
        pinView?.setPinViewEventListener(object: Pinview.PinViewEventListener{
            override fun onDataEntered(pinview: Pinview?, fromUser: Boolean) {

                // Runs once the PIN is fully entered. The keyboard is hidden before the value goes
                // to the presenter for verification.
                KeyboardUtils.hideSoftInput(pinView)
                presenter.checkPayPassword(pinview!!.value)
            }

        })
    }

    override fun checkPasswordSuccess() {
        llVerifyPsw.visibility = View.GONE
        clVerifyFinger.visibility = View.VISIBLE
        // Fingerprint checking starts only from here, so the PIN must pass before any fingerprint
        // prompt appears.
        presenter.checkFingerPrint(this)
    }

    override fun checkPasswordFail() {
        pinView?.clearValue()
    }

    override fun checkFingerprintSuccess() {
        showToast(getString(R.string.ndb_finger_open))
        finish()
    }

    override fun onDestroy() {
        // Ends any fingerprint check started in checkPasswordSuccess, before the base class
        // destroys the screen.
        presenter.cancelFingerPrint()
        super.onDestroy()
    }

}
