/*
 * Runs a payment from a dialog. pay uploads the scanned QR image and takes the "qrcode" URL the
 * server returns. For type 2 it submits straight away; otherwise it first fetches a key and
 * RSA-encrypts the password. submitPay calls the repository and turns the result into view
 * callbacks, toasts or a blocking dialog. checkFingerPrint puts a fingerprint check in front of
 * the same pay call with an empty password, and isLocalFingerPrintOpen reads the per-user flag
 * from the "ndb_pay" store.
 */
package zenmeto.cn.xiaohui.wallet.presenter

import android.app.Activity
import android.text.TextUtils
import androidx.fragment.app.FragmentManager
import com.lanvalor.xhcommonlib.widget.dialog.CommonOkayDialog
import io.reactivex.functions.Consumer
import java.io.File
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.cof.util.ToastUtil
import zenmeto.cn.xiaohui.system.KeyValueDao
import zenmeto.cn.xiaohui.user.OcRsaCipherUtil
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.user.view.biometricprompt.fingerprint.FingerprintCallback
import zenmeto.cn.xiaohui.user.view.biometricprompt.fingerprint.FingerprintVerifyManager
import zenmeto.cn.xiaohui.utils.HandlerThreadUtils
import zenmeto.cn.xiaohui.wallet.PayOrderDetailActivity
import zenmeto.cn.xiaohui.wallet.bean.PayResultBean
import zenmeto.cn.xiaohui.wallet.bean.PayStatusChanged
import zenmeto.cn.xiaohui.wallet.contract.NDBPayManageContract
import zenmeto.cn.xiaohui.wallet.repository.PayManageRepository
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest
import zenmeto.com.xhbizlib.network.RxSubscriberPlus
import org.greenrobot.eventbus.EventBus
import org.json.JSONException

class PayDialogPresenter(view: NDBPayManageContract.PayDialogView) : NDBPayManageContract.PayDialogViewPresenter(view) {
    private val payStore = KeyValueDao.getDao("ndb_pay")

    private var fingerprintManager: FingerprintVerifyManager? = null

    private val fingerprintKey: String
        get() = UserService.getInstance().currentUser.imUser + "_finger"

    /**
     * The code that means success, compared against both the upload response and the pay result.
     */
    var successCode = 0
    val payRepository=PayManageRepository(view.getContext())
    /**
     * A pay error code that goes to view.payingUnfinished instead of a failure message.
     */
    val payingUnfinishedCode = 505
    /**
     * A pay error code that shows msg in a CommonOkayDialog; the dialog's button also calls
     * payCloseDialog.
     */
    val dialogCode = 413

    /**
     * type 1 shows the password icon and any other value shows the fingerprint icon. Only type 2
     * skips encrypting the password. path is the local image uploaded as "qrcode", and payInfo is
     * passed to submitPay unchanged.
     */
    override fun pay(fragmentManager: FragmentManager, password: String,type:Int, amount: Long, payInfo:String, path: String) {
        view.showLoading("支付中...",if(type==1) R.mipmap.ndb_psw_paying else R.mipmap.ndb_finger_paying,false)

        ChatServerRequest.build()
                .url("/business/user/wallet/pay/upload")
                .param("qrcode", File(path))
                .param("token", UserService.getInstance().currentUserToken)
                .successOnMainThread(true)
                .success { response ->
                    val code = response.code()
                    // A null code fails like any non-zero code, through the else branch with the
                    // upload-failed text.
                    if (code != null && code == successCode) {
                        try {
                            // getString can throw JSONException, which the catch below reports as
                            // an upload failure with code -1.
                            val qrcodeUrl = response.getString("qrcode")
                            // An empty URL is reported with code -1 and an empty message, and the
                            // flow stops before any key request.
                            if(TextUtils.isEmpty(qrcodeUrl)){
                                view.payFail(-1, "")
                                view.dismissLoading()
                                return@success
                            }
                            if(type==2){
                                //指纹支付，无需上传密码
                                submitPay(fragmentManager,"",type, amount, qrcodeUrl,payInfo)
                                return@success
                            }
                            compositeDisposable.add(payRepository.getPasswordKey().subscribe(Consumer {
                                // A key response that is not a success passes its own code and
                                // message to the view.
                                if(it.success()){
                                    val key = it.key
                                    key ?: return@Consumer
                                    val rsaPwd = OcRsaCipherUtil.encrypt(password, key, true, null)
                                    submitPay(fragmentManager,rsaPwd,type, amount, qrcodeUrl,payInfo)
                                }else{
                                    view.payFail(it.code,it.message)
                                    view.dismissLoading()
                                }

                            }, Consumer {
                                // Errors while fetching the key are reported with code -1 and the
                                // throwable's message.
                                view.payFail(-1,it.message)
                                view.dismissLoading()
                            }))

                        } catch (e: JSONException) {
                            view.payFail(-1,context.getString(R.string.update_qrcode_image_failed))
                            e.printStackTrace()
                            view.dismissLoading()
                        }
                    } else {
                        view.payFail(code,view.getContext().getString(R.string.update_qrcode_image_failed))
                        view.dismissLoading()
                    }
                }
                .fail { response ->
                    val code = response.code()
                    // Request failures get the same upload-failed text as a non-success code, with
                    // the response's code.
                    view.payFail(code,view.getContext().getString(R.string.update_qrcode_image_failed))
                    view.dismissLoading()
                }
                .postFile(null)
    }

    /**
     * rsaPwd is empty for type 2 and is otherwise the encrypted password from pay.
     */
    private fun submitPay(fragmentManager: FragmentManager,rsaPwd:String ,type: Int, amount: Long, qrcodeUrl: String,payInfo:String) {
        // Starts the repository call from the UI thread whether submitPay was reached from the
        // upload callback or from the key Consumer.
        HandlerThreadUtils.runOnUIThread(Runnable {
            payRepository.pay(rsaPwd, type, amount, qrcodeUrl,payInfo).subscribe(object :RxSubscriberPlus<PayResultBean>(){
                override fun onNext(it: PayResultBean) {
                    view.dismissLoading()
                    // On success the view is told first. Then a PayStatusChanged event goes to
                    // EventBus subscribers, and the order detail screen opens with the returned
                    // orderId and "1".
                    if(it.code == successCode){
                        view.paySuccess()
                        EventBus.getDefault().post(PayStatusChanged())
                        PayOrderDetailActivity.start(context, it.orderId,"1")
                    }
                }

                override fun onError(code: Int, msg: String, originInfo: Any?) {
                    view.dismissLoading()
                    // Errors are checked in order: first the dialog code, then the unfinished
                    // code, then the payload's state.
                    if(code == dialogCode){
                        var dialog= CommonOkayDialog()
                        dialog.content=msg
                        dialog.positiveStr ="确定"
                        dialog.clickCallBack={
                            dialog.dismiss()
                            view.payCloseDialog()
                        }
                        dialog.show(fragmentManager,"")
                    }else if(code==payingUnfinishedCode){
                        view.payingUnfinished()
                    }else{
                        // For any other code the payload decides. State 1 toasts tryNum and
                        // reports -2. State 2 toasts unLockTime. Any other state, or a payload
                        // that is not a PayResultBean, reports the raw code and msg.
                        var resultBean=(originInfo as? PayResultBean)
                        resultBean?.run {
                            when(state){
                                1->{
                                    //密码错误: 提示剩余尝试次数
                                    ToastUtil.getInstance().showToast(String.format(view.getContext().getString(R.string.ndb_pay_pwd_error_retry_msg), tryNum))
                                    view.payFail(-2, "密码错误")
                                }

                                // payFail is not called in this case, so the view sees only
                                // dismissLoading and the toast.
                                2->{
                                    //密码错误后, 锁定钱包
                                    ToastUtil.getInstance().showToast(String.format(view.getContext().getString(R.string.ndb_pay_pwd_error_lock_msg), unLockTime))
                                }
                                else->{
                                    view.payFail(code,msg)
                                }
                            }

                        }?:view.payFail(code,msg)
                    }

                }

            })
        })


    }


    /**
     * Uses the same store name and key formula that OpenFingerprintPresenter writes after a
     * successful fingerprint check; a missing key reads as false.
     */
    override fun isLocalFingerPrintOpen() {
        val isOpen = payStore.getBoolean(fingerprintKey, false)
        view.onIsLocalFingerPrintOpen(isOpen)
    }




    /**
     * noAuthenticate goes to the builder unchanged. On success pay runs with type 2, an empty
     * password and payUrl as payInfo.
     */
    override fun checkFingerPrint(fragmentManager: FragmentManager,activity: Activity,amount:Long,payUrl:String,path:String,noAuthenticate:Boolean) {
        // A destroyed or finishing activity returns before building a manager, so any earlier
        // manager stays the one cancelFingerPrint reaches.
        if(activity.isDestroyed||activity.isFinishing){
            return
        }
        fingerprintManager = FingerprintVerifyManager.Builder(activity)
                .callback(object : FingerprintCallback {
                    // Success starts the full upload-then-pay flow; the fingerprint itself is
                    // never sent, only type 2.
                    override fun onSucceeded() {
                        pay(fragmentManager,"",2,amount,payUrl,path)
                    }

                    override fun onFailed() {}

                    override fun onUsepwd() {
                    }

                    // Missing hardware and no enrolled fingerprint each get their own view
                    // callback; failure, cancel and use-password do nothing.
                    override fun onHwUnavailable() {
                        view.notSupportFingerprint()
                    }

                    override fun onNoneEnrolled() {
                        //  还没有录入指纹，请到系统设置中添加指纹
                        view.systemFingerPrintClose()
                    }

                    override fun onCancel() {
                    }
                })
                .noAuthenticate(noAuthenticate)
                .build()
    }

    /**
     * Does nothing if checkFingerPrint has never built a manager.
     */
    override fun cancelFingerPrint() {
        fingerprintManager?.cancelFinger()
    }


}
