/*
 * Runs the wallet's payment-management screen, reached through the "/me/wallet/pay_manage" route,
 * and lets the presenter drive it through the view callbacks. Each onResume clears the two
 * fingerprint flags and then asks the presenter whether a pay password exists, whether the device
 * supports fingerprints and whether local fingerprint pay is on. The answers switch between the
 * active and not-active layouts, hide the fingerprint row when unsupported and set the switch.
 * Clicks either route to mobile validation, with isModifyPsw telling changing from first-time
 * setup, or open or close fingerprint pay.
 */
package zenmeto.cn.xiaohui.wallet

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.lanvalor.xhcommonlib.activity.BaseXhMvpActivity

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.wallet.contract.NDBPayManageContract
import zenmeto.cn.xiaohui.wallet.presenter.PayManagePresenter
import zenmeto.cn.xiaohui.widget.AlertsDialog

@Route(path = "/me/wallet/pay_manage")
class NdbPayManageActivity : BaseXhMvpActivity<NDBPayManageContract.PayManageViewPresenter>(),NDBPayManageContract.PayManageView{

    /**
     * Becomes true only through systemFingerPrintClose and is cleared in every onResume, so the
     * fingerprint click handler sees the presenter's latest report.
     */
    private var systemFingerPrintClosed = false
    private var fingerPrintSupported = true

    override fun getLayoutId() = R.layout.activity_ndb_pay_manage

    override fun initPresenter(): NDBPayManageContract.PayManageViewPresenter =  PayManagePresenter(this)

    override fun initViews() {
        reloadPrimaryColor(resources.getColor(R.color.pay_orange))
        findViewById<TextView>(R.id.tvTitle)?.text = getString(R.string.ndb_pay_manage)
        initEvent()
        initData()
    }

    private fun initEvent() {

        findViewById<LinearLayout>(R.id.llBack)?.setOnClickListener {
            finish()
        }

        // This entry passes isModifyPsw = true to the shared validation route; the set-up button
        // below passes false.
        findViewById<ConstraintLayout>(R.id.clFindPsw)?.setOnClickListener {
            ARouter.getInstance().build("/me/wallet/validate_mobile")
                    .withBoolean("isModifyPsw",true)
                    .navigation()
        }

        findViewById<TextView>(R.id.btnToSet)?.setOnClickListener {
            ARouter.getInstance().build("/me/wallet/validate_mobile")
                    .withBoolean("isModifyPsw",false)
                    .navigation()
        }

        // Switched on: offer to close it; otherwise open fingerprint pay unless the system has none set up
        findViewById<LinearLayout>(R.id.llFingerPrint)?.setOnClickListener {
            val fingerPrintView = findViewById<SwitchCompat>(R.id.switchFingerPrint)
            // The switch's checked state is the source of truth here; onIsLocalFingerPrintOpen
            // sets it from the presenter.
            if (fingerPrintView.isChecked){
                showCloseFingerPrintDialog()
            }else if(systemFingerPrintClosed){
                showToast("请先设置系统指纹")
            }else{
                ARouter.getInstance().build("/me/wallet/open_finger_print").navigation()
            }
        }
    }

    private fun showCloseFingerPrintDialog(){
        // The right button dismisses the dialog automatically. Its callback saves the change
        // through the presenter and then unchecks the switch directly, because nothing reloads the
        // state until the next onResume.
        AlertsDialog(this,"",getString(R.string.ndb_close_finger_print),true,true).setRightButtonClickAutoDismiss(true)
                .setLeftButtonText("取消")
                .setRightButtonText("确定")
                .setRightListener(object : AlertsDialog.CallbackListener{
                    override fun callback(it: AlertsDialog) {
                        presenter.setLocalFingerPrintOpen(false)
                        val fingerPrintView = findViewById<SwitchCompat>(R.id.switchFingerPrint)
                        fingerPrintView.isChecked = false
                        showToast(R.string.ndb_close_finger_print_ok)
                    }

                }).show()
    }

    override fun initData() {

    }

    override fun onResume() {
        super.onResume()
        // The flags are reset before the queries run, so a system fingerprint set up while the
        // user was away no longer blocks opening.
        fingerPrintSupported = true
        systemFingerPrintClosed = false
        presenter.getIsPasswordExist()
        presenter.checkIsSupportFingerPrint(this)
        presenter.getIsFingerprintOpen()
    }

    override fun onHasPayPsw(hasPayPsw: Boolean) {
        // Exactly one of the two layouts is visible after this call.
        if (hasPayPsw){
            findViewById<LinearLayout>(R.id.clActive)!!.visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.clNoActive)!!.visibility = View.GONE
        }else{
            findViewById<LinearLayout>(R.id.clActive)!!.visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.clNoActive)!!.visibility = View.VISIBLE
        }
    }

    override fun onIsSupportFingerPrint(isSupportFingerPrint: Boolean) {
        // Only the unsupported case changes the views. A true result leaves them as they are, so a
        // row hidden earlier stays hidden for the life of this activity.
        if (!isSupportFingerPrint){
            fingerPrintSupported = isSupportFingerPrint
            findViewById<LinearLayout>(R.id.llFingerPrint)!!.visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_not_support)!!.visibility = View.VISIBLE
        }
    }

    override fun onIsLocalFingerPrintOpen(isLocalFingerPrintOpen: Boolean) {
        findViewById<SwitchCompat>(R.id.switchFingerPrint)!!.isChecked= isLocalFingerPrintOpen
    }

    override fun systemFingerPrintClose() {
        systemFingerPrintClosed = true

    }
}
