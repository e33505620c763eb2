/*
 * Collects a new payment PIN twice and, once both entries match, shows a Next button that sends
 * mobile, code and the PIN to the presenter. firstPassword is the shared state: empty means the
 * first entry is awaited, and non-empty means the confirmation entry is awaited. The back button
 * either asks before leaving or, during confirmation, returns to the first step.
 */
package zenmeto.cn.xiaohui.wallet

import android.os.Bundle
import android.view.View

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.KeyboardUtils
import com.lanvalor.xhcommonlib.activity.BaseXhMvpActivity

import kotlin.jvm.JvmField

import kotlinx.android.synthetic.main.activity_ndb_password.*

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.system.XiaohuiApp
import zenmeto.cn.xiaohui.user.view.Pinview
import zenmeto.cn.xiaohui.wallet.contract.NDBPayManageContract
import zenmeto.cn.xiaohui.wallet.presenter.PayPasswordPresenter
import zenmeto.cn.xiaohui.widget.AlertsDialog

/**
 * 设置支付密码/修改支付密码共用一个界面
 */
@Route(path = "/me/wallet/password")
class NdbPasswordActivity: BaseXhMvpActivity<NDBPayManageContract.PayPasswordViewPresenter>(), NDBPayManageContract.PayPasswordView{

    /**
     * Set from the route extras and chooses the title and the wording of the quit dialog.
     */
    @Autowired(name = "isModifyPsw")
    @JvmField
    var isModifyPsw = false
    @Autowired(name = "mobile")
    @JvmField
    var mobile = ""
    @Autowired(name = "code")
    @JvmField
    var code = ""


    /**
     * Holds the first PIN entry. It is cleared by the back button during confirmation.
     */
    private var firstPassword = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so the route fields already hold the intent values
        // when the base class starts.
        ARouter.getInstance().inject(this)
        super.onCreate(savedInstanceState)
        reloadPrimaryColor(resources.getColor(R.color.pay_orange))
    }

    override fun initPresenter(): NDBPayManageContract.PayPasswordViewPresenter {
        return PayPasswordPresenter(this)
    }

    override fun initViews() {
        tvTitle?.text = if (isModifyPsw) "修改支付密码" else "设置支付密码"
        pinView.requestPinEntryFocus()
        initData()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_ndb_password
    }

    override fun initData() {
        setupListeners()
    }

    private fun setupListeners() {
        llBack?.setOnClickListener {
            // Back during the first entry opens a dialog: the left button closes the screen and
            // the right button only dismisses the dialog.
            if(firstPassword.isEmpty()) {
                val dialog = AlertsDialog(this, "", getString(R.string.ndb_guide_quit_tip, if (this.isModifyPsw) "修改" else "设置"), true, true);
                dialog.setLeftButtonText(XiaohuiApp.getApp().getString(R.string.ndb_guide_quit_sure)).setRightButtonText(XiaohuiApp.getApp().getString(R.string.ndb_guide_quit_cancel))
                        .setRightButtonClickAutoDismiss(true)
                        .setLeftListener(object : AlertsDialog.CallbackListener {
                            override fun callback(v: AlertsDialog) {
                                finish()
                            }

                        })
                        .show()

            }else {
                // Back during confirmation discards the first entry instead of leaving, restores
                // the first-step tip and hides Next.
                firstPassword = ""
                tvPswTip.text = getString(R.string.ndb_psw_new_tip)
                pinView.setTextColor(R.color.black)
                pinView.clearValue()
                btnNext.visibility = View.GONE
            }
        }
        pinView?.setPinViewEventListener(object : Pinview.PinViewEventListener{
            override fun onDataEntered(pinview: Pinview?, fromUser: Boolean) {
                // Trace: entering 123456 stores it and clears the field; entering 123456 again
                // shows Next. Entering 654321 instead shows a toast and keeps the stored value, so
                // the next entry is again compared with 123456.
                if (firstPassword.isEmpty()) {
                    firstPassword = pinview!!.value
                    tvPswTip.text = getString(R.string.ndb_input_again)
                    pinview.clearValue()
                    pinview.setTextColor(R.color.pay_orange)
                }else{
                    if (firstPassword == pinview!!.value) {
                        btnNext.visibility = View.VISIBLE
                    }else{
                        showToast(getString(R.string.ndb_psw_different))
                    }
                    // Runs after the second entry whether or not it matched.
                    KeyboardUtils.hideSoftInput(pinView)
                }

            }

        })

        btnNext?.setOnClickListener {
            // Next is shown only after a matching confirmation, so firstPassword here equals both
            // entries.
            presenter.setPayPassword(mobile, code, firstPassword)
        }
    }

    override fun onSetPasswordSuccess() {
        showToast("已设置新支付密码")
        finish()
    }

    override fun onSetPasswordFail(reason: String?) {

    }
}
