/*
 * Shows a bottom payment dialog that confirms a payment by PIN or fingerprint and relays the
 * outcome to the caller's PayListener. newInstance stores path, payInfo, amount and balance in the
 * fragment arguments, and every pay or fingerprint request reads them back from there. initData
 * asks the presenter for fingerprint support and the local fingerprint setting, and the
 * presenter's view callbacks set the flags that pick the starting mode. The presenter reports back
 * through paySuccess, payFail, payingUnfinished, payFinish and payCloseDialog. The listener
 * receives 0 on success, -1 on dismiss or destroy, and the presenter's code on failure.
 */
package zenmeto.cn.xiaohui.wallet

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.fragment.app.DialogFragment

import com.alibaba.android.arouter.launcher.ARouter
import com.lanvalor.xhcommonlib.utils.fen2yuanWithDot
import com.lanvalor.xhcommonlib.widget.BaseBottomMvpDialog

import kotlinx.android.synthetic.main.dialog_ndb_pay.*
import kotlinx.android.synthetic.main.dialog_ndb_pay.view.*

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.audiovideocall.activity.AVCallAudioCallActivity.Companion.hideKeyboard
import zenmeto.cn.xiaohui.cof.util.ToastUtil
import zenmeto.cn.xiaohui.system.XiaohuiApp
import zenmeto.cn.xiaohui.user.view.Pinview
import zenmeto.cn.xiaohui.utils.clickWithTrigger
import zenmeto.cn.xiaohui.wallet.contract.NDBPayManageContract
import zenmeto.cn.xiaohui.wallet.presenter.PayDialogPresenter
import zenmeto.cn.xiaohui.widget.AlertsDialog

/**
 * Implements the contract's view side, and the presenter built in initPresenter drives every
 * payment step.
 */
class NdbPayDialog : BaseBottomMvpDialog<NDBPayManageContract.PayDialogViewPresenter>(), NDBPayManageContract.PayDialogView {


    companion object {
        @JvmStatic
        fun newInstance(activity:Activity, payInfo:String, path:String, amount:Long, balance:Long, payListener:PayListener):NdbPayDialog{
            val bundle = Bundle()
            bundle.putString("path",path)
            bundle.putString("payInfo",payInfo)
            bundle.putLong("amount",amount)
            bundle.putLong("balance",balance)
            val dialog = NdbPayDialog()
            dialog.activity = activity

            dialog.arguments = bundle
            dialog.listener = payListener
            return dialog

        }
    }
    /**
     * The listener is cleared once a final result is sent, so a later dismiss or onDestroy skips
     * its -1 call.
     */
    private var listener:PayListener?=null
    /**
     * These three flags choose the starting mode in initData. They are only ever set to true here,
     * never reset.
     */
    private var fingerprintNotSupported:Boolean = false
    private var systemFingerPrintClosed:Boolean = false
    private var localFingerPrintOpen:Boolean = false
    private lateinit var activity:Activity

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is Activity) activity = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.BaseDialog2)
    }

    override fun initPresenter(): NDBPayManageContract.PayDialogViewPresenter {
        return PayDialogPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_ndb_pay
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * passwordMode tracks which input is shown, and switchInputMode flips it.
     */
    private var passwordMode = true //true 密码模式  false 指纹模式
    override fun initData(view:View) {
        // This check passes amount 0, empty payInfo and path, and callBackAtStart true. Its only
        // use here is to let the presenter call notSupportFingerprint or systemFingerPrintClose.
        presenter?.checkFingerPrint(fragmentManager!!,activity,0,"","",true)
        presenter?.isLocalFingerPrintOpen()
        // The flags are read right after the two presenter calls, so only callbacks that have
        // already arrived affect the choice. For example, with both flags false and
        // localFingerPrintOpen true, the dialog starts in fingerprint mode.
        if(fingerprintNotSupported || systemFingerPrintClosed || !localFingerPrintOpen) {//指纹不可用，使用密码输入
            passwordMode = true
            pinView.visibility = View.VISIBLE
            tvType.visibility = View.GONE
            pinView.requestPinEntryFocus()
            tvTypeTip.text = getString(R.string.ndb_input_psw)
        }else{
            passwordMode = false
            tvTypeTip.text = getString(R.string.ndb_valide_finger_tip)
            tvType.text = getString(R.string.ndb_input_psw)
            pinView.visibility = View.GONE
            ivFinger.visibility = View.VISIBLE
            btnFingerprint.visibility = View.VISIBLE
            view.tvForgetPsw.visibility = View.GONE
            startFingerPrintCheck()
            activity?.hideKeyboard(tvBalance)
        }
        // A full PIN triggers pay only when all three arguments are present. Otherwise the entry
        // is silently ignored.
        pinView?.setPinViewEventListener(object : Pinview.PinViewEventListener {
            override fun onDataEntered(pinview: Pinview, fromUser: Boolean) {
                val amount = arguments?.getLong("amount")
                val payInfo = arguments?.getString("payInfo")
                val path = arguments?.getString("path")
                if(amount != null && payInfo != null && path != null) {
                    activity?.hideKeyboard(tvBalance)
                    presenter?.pay(fragmentManager!!,pinview.value,1,amount,payInfo,path)
                }
            }
        })

        // Closing asks for confirmation. The left button calls dismiss, which reports -1, and the
        // right button only closes the alert.
        view.ivClose.setOnClickListener {
            AlertsDialog(activity, "", XiaohuiApp.getApp().getString(R.string.ndb_guide_quit_pay), true,true)
                    .setLeftButtonText("放弃")
                    .setRightButtonText("继续付款")
                    .setRightButtonClickAutoDismiss(true)
                    .setLeftListener(object : AlertsDialog.CallbackListener {
                        override fun callback(alertsDialog:AlertsDialog) {
                            dismiss()
                        }
                    })
                    .show()
        }
        // The tap is debounced so a quick double tap cannot flip the mode twice.
        view.tvType.clickWithTrigger {
            //clickWithTrigger跟点击监听一样，只不过是防抖的
            switchInputMode()
        }
        // Both values come from the arguments. If they are absent, the formatted text is null.
        val balance = arguments?.getLong("balance")
        val amount = arguments?.getLong("amount")
        view.tvBalance.text = getString(R.string.ndb_balance,balance?.fen2yuanWithDot())
        view.tvAmount.text = amount?.fen2yuanWithDot()
        // Opens the mobile validation route with isModifyPsw set to true.
        view.tvForgetPsw.setOnClickListener {
            ARouter.getInstance().build("/me/wallet/validate_mobile").withBoolean("isModifyPsw",true)
                    .navigation()
        }
        view.btnFingerprint.setOnClickListener {
            startFingerPrintCheck()
        }
    }

    /**
     * Dismiss reports -1 once and clears the listener. paySuccess clears it first, so it reports only 0.
     */
    override fun dismiss() {
        super.dismiss()
        listener?.callBack(-1,"")
        listener = null
        activity?.hideKeyboard(tvBalance)

    }

    /**
     * Reports -1 unless a dismiss or result has already cleared the listener.
     */
    override fun onDestroy() {
        super.onDestroy()
        listener?.callBack(-1,"")
        listener = null

    }
    /**
     * Each branch sets the full visibility and text state, so the mode can be flipped any number
     * of times. Entering password mode cancels the running fingerprint check before focusing the
     * PIN. Entering fingerprint mode hides the keyboard and restarts the check.
     */
    private fun switchInputMode(){
        passwordMode = !passwordMode
        if(passwordMode) {
            tvTypeTip.text = getString(R.string.ndb_valide_psw_tip)
            tvType.text = getString(R.string.ndb_valide_finger)
            pinView.visibility = View.VISIBLE
            ivFinger.visibility = View.GONE
            btnFingerprint.visibility = View.GONE
            tvForgetPsw.visibility = View.VISIBLE
            presenter?.cancelFingerPrint()
            pinView.requestPinEntryFocus()
        }else{
            tvTypeTip.text = getString(R.string.ndb_valide_finger_tip)
            tvType.text = getString(R.string.ndb_input_psw)
            pinView.visibility = View.GONE
            ivFinger.visibility = View.VISIBLE
            btnFingerprint.visibility = View.VISIBLE
            tvForgetPsw.visibility = View.GONE
            activity?.hideKeyboard(tvType)
            startFingerPrintCheck()
        }
    }

    /**
     * Unlike the probe in initData, this sends the real amount, payInfo and path. It defaults
     * callBackAtStart to false.
     */
    private fun startFingerPrintCheck(callBackAtStart:Boolean = false){
        val amount = arguments?.getLong("amount")
        val payInfo = arguments?.getString("payInfo")
        val path = arguments?.getString("path")
        if(amount != null && payInfo != null && path != null) {
            presenter?.checkFingerPrint(fragmentManager!!,activity,amount,payInfo,path,callBackAtStart)
        }
    }

    override fun paySuccess() {
        // The listener is copied before dismiss so the 0 can still be delivered after dismiss has
        // run.
        val payListener = listener
        listener = null
        dismiss()
        payListener?.callBack(0,"")
    }
    /**
     * Shown when the presenter reports a payment still in progress. Each path finishes the host
     * activity and dismisses this dialog, so the listener gets -1. The right button also opens the
     * order list from the host activity.
     */
    override fun payingUnfinished() {
        AlertsDialog.newInstance(activity, "", "您有1笔交易支付中的账单，不可重新发起新的支付！")
                .setRightButtonText("查看账单")
                .setLeftButtonText("关闭")
                .setRightBtnTextColor(resources.getColor(R.color.pay_orange))
                .setRightListener(object : AlertsDialog.CallbackListener {
                    override fun callback(alertsDialog: AlertsDialog) {
                        alertsDialog?.dismiss()
                        dismiss()
                        activity?.finish()
                        PayOrderIndexActivity.goActivity(requireActivity())
                    }
                })
                .setLeftListener(object : AlertsDialog.CallbackListener {
                    override fun callback(alertsDialog: AlertsDialog) {
                        alertsDialog?.dismiss()
                        activity?.finish()
                        dismiss()
                    }
                })
                .setDismissListener(object:DialogInterface.OnDismissListener{
                    override fun onDismiss(di: DialogInterface?) {
                        di?.dismiss()
                        activity?.finish()
                        dismiss()
                    }
                })
                .show()
    }
    /**
     * The listener is not cleared here, so a later dismiss still reports -1 after this code. Code
     * -2 clears the PIN for another try. Any other code shows msg as a toast when it is not empty.
     */
    override fun payFail(code:Int,msg:String?) {
        listener?.callBack(code,msg)
        if(code == -2){
            pinView.clearValue()
        }else if(!TextUtils.isEmpty(msg)){
            ToastUtil.getInstance().showToast(msg)
        }

    }

    /**
     * Finishes the host activity without dismissing first, so the -1 then comes from onDestroy if
     * the listener is still set.
     */
    override fun payFinish() {
        activity?.finish()
    }

    override fun payCloseDialog() {
        dismiss()
    }

    /**
     * Applies the image and cancelable setting to the shared loading dialog after showing it with
     * the message.
     */
    override fun showLoading(loadingMsg: String, loadingImgRes: Int, cancelable: Boolean) {
        showLoading(loadingMsg)
        loadingDialog.setLoadingImageResource(loadingImgRes)
        loadingDialog.setCancelable(cancelable)
    }

    override fun notSupportFingerprint() {
        fingerprintNotSupported = true

    }

    override fun systemFingerPrintClose() {
        systemFingerPrintClosed = true
    }

    override fun onIsLocalFingerPrintOpen(isLocalFingerPrintOpen:Boolean) {
        this.localFingerPrintOpen = isLocalFingerPrintOpen
    }

    /**
     * Cancels any running fingerprint check on every dismissal, including back presses that skip
     * the close button.
     */
    override fun onDismiss(dialog:DialogInterface) {
        presenter?.cancelFingerPrint()
        super.onDismiss(dialog)
    }
}
