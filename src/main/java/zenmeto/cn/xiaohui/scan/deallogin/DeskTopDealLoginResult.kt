/*
 * Handles what happens after a desktop scan login. A successful login finishes the hosting
 * activity through loginAndFinish. A connection timeout opens a blocking dialog: the user can
 * retry through the activity's doPost or give up through doLoginFail. The nested CountBindXZDialog
 * is a confirm dialog with a ten-second countdown that confirms by itself when the count ends. It
 * reports the user's choice through listeners that the caller must set before it is shown.
 */
package zenmeto.cn.xiaohui.scan.deallogin

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.blankj.utilcode.util.ToastUtils
import com.google.gson.reflect.TypeToken
import com.lanvalor.xhcommonlib.NoDoubleClickListener
import com.lanvalor.xhcommonlib.utils.CommonUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.bean.XiaoZhiDeviceInfo
import zenmeto.cn.xiaohui.bean.event.UpdateXiaoZhiEvent
import zenmeto.cn.xiaohui.cloudaccount.desktop.GetXiaohuiListService
import zenmeto.cn.xiaohui.scan.ScanLoginLoadingActivity
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.LoadingDialog
import zenmeto.cn.xiaohui.xhnetlib.deprecated.AbstractReqCallBackWithCommonBean
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ReqCallBackFail
import zenmeto.com.xhbizlib.utils.SPUtils
import zenmeto.com.xhbizlib.widget.BaseDialogFragment

import org.greenrobot.eventbus.EventBus

/**
 * @Description 处理桌面版登录成功后的后续业务逻辑
 */
class DeskTopDealLoginResult(deskId:String,context: ScanLoginLoadingActivity,intentParam:Intent,var scanResult:String): CommonDealLoginResult(context) {
    /**
     * The desk id is kept as given, and the desk binding uses it together with scanResult.
     */
    val mDeskId: String = deskId
    /**
     * This is read once from the "type" extra of the launching intent, and it is null when the
     * extra is absent.
     */
    val type = intentParam.getStringExtra("type")

    override fun doLoginSuccess() {
        // Success needs no extra work beyond letting the activity complete login and close.
        attachActivity.loginAndFinish()
    }

    override fun doConnectTimeoutException(msg: String?) :Boolean{
        // Always returns true once the reconnect dialog has been shown; the user's later choice
        // drives the flow from there.
        showReconnectDialog(msg)
        return true
    }

    private fun showReconnectDialog(msg: String?) {
        var message = msg;
        // A null or empty message falls back to a default text, so the dialog never shows a blank
        // body.
        if (msg ==null || msg.isEmpty()){
            message = "响应超时/网络异常，请重新连接！"
        }
        // A val copy of the final text goes to the cancel handler, so a failure reports exactly
        // what the user saw.
        val failMsg = message

        // The dialog can't be cancelled, so the user must choose either reconnect or cancel.
        AlertDialog.Builder(attachActivity)
                .setCancelable(false)
                .setTitle("提示信息")
                .setMessage(message)
                .setPositiveButton("重新连接", object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, i: Int) {
                        dialog.dismiss();
                        // Reconnect resends the same login request through the activity, which can
                        // lead back here on another timeout.
                        attachActivity.doPost();
                    }
                })
                .setNegativeButton("取消", object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, i: Int) {
                        dialog.dismiss();
                        // Cancel turns the timeout into an ordinary login failure, using the
                        // message that was displayed.
                        doLoginFail(failMsg)
                    }
                })
                .create()
                .show();
    }

    //桌面登录后进入绑定小智界面
    private fun doBindXZ() {
        val dialog = LoadingDialog(attachActivity)
        dialog.setMessage("正在为您绑定小智...")
        dialog.show()
        GetXiaohuiListService.getInstance().deskBindXz(mDeskId,scanResult,object : AbstractReqCallBackWithCommonBean<XiaoZhiDeviceInfo>(object : TypeToken<XiaoZhiDeviceInfo>() {}){
            override fun callBack(code: Int, msg: String, xiaoZhiDeviceInfo: XiaoZhiDeviceInfo?) {
                if (code==0 && xiaoZhiDeviceInfo !=null){
                    ToastUtils.showShort("桌面绑定小智成功")
                    EventBus.getDefault().post(UpdateXiaoZhiEvent(4))
                    EventBus.getDefault().post(xiaoZhiDeviceInfo)
                    CommonUtils.dimissDialog(dialog)
                    attachActivity.loginAndFinish()
                }else{
                    ToastUtils.showShort("绑定失败")
                    CommonUtils.dimissDialog(dialog)
                    attachActivity.loginAndFinish()
                }
            }
        },object: ReqCallBackFail{
            override fun callback(code: Int, msg: String) {
                CommonUtils.dimissDialog(dialog)
                ToastUtils.showShort(msg)
                attachActivity.loginAndFinish()
            }
        })
    }

    //当前用户是否开启了商用版本
    private fun checkSalableVersion(): Boolean {
        return UserService.getInstance().currentUser.isSalableVersionEnable
    }

    /**
     * Confirm dialog that counts down from ten and then fires okListener. Both listeners are
     * lateinit, so setBizIgonreResultListener and setCancelResultListener must be called before
     * any button press or the end of the countdown, or the access throws.
     */
    class CountBindXZDialog : BaseDialogFragment() {
        lateinit var subscribtion: Disposable
        lateinit var compositeDisposable: CompositeDisposable
        lateinit var okListener: BizIgnoreResultListener
        lateinit var cancelListener : BizIgnoreResultListener
        /**
         * Returns this so the calls can be chained while building the dialog.
         */
        fun setCancelResultListener(cancelListener: BizIgnoreResultListener) : CountBindXZDialog {
            this.cancelListener = cancelListener
            return this
        }

        fun setBizIgonreResultListener(okListener: BizIgnoreResultListener) : CountBindXZDialog{
            this.okListener = okListener
            return this
        }
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // The disposable container is created here and disposed in onDestroy, so the countdown
            // can't outlive the fragment.
            compositeDisposable = CompositeDisposable()
        }
        override fun getLayoutId(): Int {
            return R.layout.dialog_bind_xz_sure
        }

        override fun initViews(view: View?) {
            var next = view?.findViewById<CheckBox>(R.id.check_next_show)
            var tvOk = view?.findViewById<TextView>(com.yunbiaoju.online.R.id.tv_ok)
            next?.setOnCheckedChangeListener { buttonView, isChecked ->
                //记录下次是否显示绑定小智界面
                SPUtils.put(activity,"IS_SHOW_NEXT_TIME_BIND_XZ",isChecked)
            }
            view?.findViewById<TextView>(com.yunbiaoju.online.R.id.tv_cancel)?.setOnClickListener(object : NoDoubleClickListener(){
                override fun noDoubleClick(view: View) {
                    // The timer is stopped before the dialog is dismissed, so it can't fire
                    // okListener a second time after a manual choice.
                    subscribtion.dispose()
                    dismiss()
                    cancelListener.callback()
                }
            })
            tvOk?.setOnClickListener(object : NoDoubleClickListener(){
                override fun noDoubleClick(view: View) {
                    // This follows the same order as cancel: stop the timer, close the dialog,
                    // then report the choice.
                    subscribtion.dispose()
                    dismiss()
                    okListener.callback()
                }
            })
            // 倒计时结束后自动确认
            var startCount = 10
            // The interval starts with no delay, so the first tick shows (10) at once. Ticks then
            // show 9 down to 0. The tick that shows 0 lowers startCount to -1 and confirms, so the
            // auto-confirm comes about ten seconds after opening.
            subscribtion = io.reactivex.Observable.interval(0,1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe {
                // The label is looked up again on each tick through requireView, which throws if
                // the view is already gone.
                requireView().findViewById<TextView>(R.id.tv_ok).setText("确定（"+startCount+"）")
                startCount--
                if (startCount==-1){
                    dismiss()
                    subscribtion.dispose()
                    okListener.callback()
                }
            }
            compositeDisposable.add(subscribtion)


        }
        override fun onDestroy() {
            super.onDestroy()
            // This also disposes the countdown if it is still running, for example when the
            // fragment is destroyed before any choice.
            compositeDisposable.dispose()
        }

        override fun dismiss() {
            // Any exception from the parent dismiss is swallowed, because both the timer and the
            // buttons can call dismiss.
            try {
                super.dismiss()
            } catch (e: Exception) {
            }
        }
        override fun onDestroyView() {
            super.onDestroyView()
        }

    }

    /**
     * 遥感登录
     * */
    private fun loginSense(message: String, loadingDialog: LoadingDialog) {
        GetXiaohuiListService.getInstance().loginOrOut(true,message,object : BizIgnoreResultListener{
            override fun callback() {
                EventBus.getDefault().post(UpdateXiaoZhiEvent(1))
                ToastUtils.showShort("遥感登录成功")
                CommonUtils.dimissDialog(loadingDialog)
                attachActivity.loginAndFinish()
            }
        }, object: ReqCallBackFail{
            override fun callback(code: Int, msg: String) {
                ToastUtils.showShort("遥感登录失败")
                CommonUtils.dimissDialog(loadingDialog)
                attachActivity.loginAndFinish()
            }
        })
    }
}
