/*
 * Registration screen that collects enterprise, name, phone, verification code and password, and
 * passes them to the presenter. Text watchers keep the register button enabled only while the
 * phone holds exactly PHONE_LENGTH characters and the other four fields are non-empty; the phone
 * watcher also shows or hides the send-code button. Sending a code and submitting each validate
 * fields first, then call the presenter, which calls back into intervalTime to start the resend
 * countdown and showRegisterTip to report a result. initData must run first, since it wires every
 * listener through initEvent.
 */
package zenmeto.cn.xiaohui.main.register

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.EditText
import com.alibaba.android.arouter.launcher.ARouter
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.lanvalor.xhcommonlib.NoDoubleClickListener
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.widget.dialog.CommonOkayDialog
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.android.synthetic.main.activity_register.*
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.activity.BaseXiaoHuiMvpActivity
import zenmeto.cn.xiaohui.cof.util.ToastUtil
import zenmeto.cn.xiaohui.utils.AgreementAndPrivacyUtils
import zenmeto.cn.xiaohui.utils.clickWithTrigger
import java.util.concurrent.TimeUnit

class RegisterActivity : BaseXiaoHuiMvpActivity<RegisterProtocol.Presenter>(), RegisterProtocol.View {

    fun initEvent() {
        llBack.setOnClickListener { finish() }
        tvRegister.setOnClickListener { finish() }
        ivQuery.clickWithTrigger {
            val title = resources.getString(R.string.app_tip)
            val content = resources.getString(R.string.register_domain_query)
            val btnTitle = resources.getString(R.string.alert_got_it)
            CommonOkayDialog().apply {
                this.title = title
                this.content = content
                positiveStr = btnTitle
                clickCallBack = { dismiss() }
                show(supportFragmentManager, "")
            }
        }

        // Tapping is possible only while the phone watcher has made this button visible. Phone is
        // checked before enterprise, so only the first empty field gets a toast.
        tvSendCode.setOnClickListener {
            if (etPhone.text.isBlank()) {
                ToastUtil.getInstance().showToast(getString(R.string.register_enterprises_phone_hint))
                return@setOnClickListener
            }
            if (etEnterprises.text.isBlank()) {
                ToastUtil.getInstance().showToast(getString(R.string.register_enterprises_hint))
                return@setOnClickListener
            }
            // The enterprise name is passed first and the phone second.
            presenter.getChatServerInfo(etEnterprises.text.toString(), etPhone.text.toString())
        }

        btnRegister.setOnClickListener(object : NoDoubleClickListener() {
            override fun noDoubleClick(v: View?) {
                submitRegister()
            }
        })

        // This watcher differs from the shared one only in also toggling send-code visibility,
        // e.g. 10 digits hides the button and disables register, 11 shows it.
        etPhone.addTextChangedListener(object:TextWatcher{
            override fun afterTextChanged(editable:Editable?) {
                if (editable?.length == PHONE_LENGTH) {
                    tvSendCode.visibility = View.VISIBLE
                } else {
                    tvSendCode.visibility = View.GONE
                }
                // The length must equal PHONE_LENGTH exactly, so a 12-character entry disables
                // register just like a short one.
                if (editable?.length  == PHONE_LENGTH && isFilled(etPwd) && isFilled(etCode) && isFilled(etEnterprises) && isFilled(etName)){
                    setRegisterEnabled(true)
                }else{
                    setRegisterEnabled(false)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        etEnterprises.addTextChangedListener(textWatcher)
        etCode.addTextChangedListener(textWatcher)
        etPwd.addTextChangedListener(textWatcher)
        etName.addTextChangedListener(textWatcher)
    }

    /**
     * Shared by the enterprise, code, password and name fields. It recomputes the same enable
     * condition as the phone watcher but leaves send-code visibility alone.
     */
    var textWatcher: TextWatcher? = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
            if (etPhone.text.toString().length == PHONE_LENGTH && isFilled(etPwd) && isFilled(etCode) && isFilled(etEnterprises) && isFilled(etName)){
                setRegisterEnabled(true)
            }else{
                setRegisterEnabled(false)
            }
        }
    }

    /**
     * Counts whitespace-only text as filled, unlike the isBlank checks in submitRegister, so the
     * button can be enabled and the submit still rejected with a toast.
     */
    private fun isFilled(text: EditText): Boolean {
        return !TextUtils.isEmpty(text.text.toString())
    }

    /**
     * Checks run in form order, and the first empty field decides which toast appears.
     */
    private fun submitRegister() {
        if (etEnterprises.text.isBlank()) {
            ToastUtil.getInstance().showToast(getString(R.string.register_enterprises_hint))
            return
        }
        if (etName.text.isBlank()) {
            ToastUtil.getInstance().showToast(getString(R.string.register_user_name_hint))
            return
        }

        if (etPhone.text.isBlank()) {
            ToastUtil.getInstance().showToast(getString(R.string.register_enterprises_phone_hint))
            return
        }

        if (etCode.text.isBlank()) {
            ToastUtil.getInstance().showToast(getString(R.string.register_enterprises_code_hint))
            return
        }

        if (etPwd.text == null) {
            ToastUtil.getInstance().showToast(getString(R.string.register_enterprises_pwd_hint))
            return
        } else if (etPwd.text!!.isBlank()) {
            ToastUtil.getInstance().showToast(getString(R.string.register_enterprises_pwd_hint))
            return
        }

        // Submission is blocked until the agreement checkbox is ticked.
        if (cbRegister != null && !cbRegister.isChecked()) {
            ToastUtil.getInstance().showToast(getString(R.string.register_agreement_tips))
            return
        }
        // Disabling here blocks resubmission while the request runs; showRegisterTip enables the
        // button again.
        setRegisterEnabled(false)
        // The enterprise name is validated above but not passed in this call.
        presenter.getPasswordKey(etPwd.text.toString(), etPhone.text.toString(), etCode.text.toString(), etName.text.toString())
    }

    /**
     * The enabled state and the text color always change together, so the color signals whether
     * the button accepts taps.
     */
    private fun setRegisterEnabled(enabled : Boolean){
        if (enabled){
            btnRegister.setEnabled(true)
            btnRegister.setTextColor(mContext.resources.getColor(R.color.color_FF4178FF))
        }else{
            btnRegister.setEnabled(false)
            btnRegister.setTextColor(mContext.resources.getColor(R.color.white))
        }
    }

    private fun openAgreement() {
        ARouter.getInstance().build("/h5/webview")
                .withString("url", "http://help.example/html/help/agreement.html")
                .withBoolean("disableMore", true)
                .navigation()
    }

    companion object {
        const val PHONE_LENGTH = 11

        @JvmStatic
        fun toActivity(activity: Activity) {
            // Started for a result, so the calling activity gets its result back under request
            // code 311.
            activity.startActivityForResult(Intent(activity, RegisterActivity::class.java), 311)
        }
    }

    override fun initPresenter(): RegisterProtocol.Presenter {
        return RegisterPresenter(this)
    }

    override fun initData() {
        reloadPrimaryColor(resources.getColor(R.color.transparent))
        initStatusBar()
        initEvent()
        // The same hint text is scanned for two bracketed phrases, and each one receives a color
        // and a click span.
        val agreementStr = SpannableStringBuilder(Cxt.getStr(R.string.user_protocol_hint))
        AgreementAndPrivacyUtils.setForegroundAndClickSpan(Cxt.getStr(R.string.user_protocol_hint), "《用户协议》", agreementStr, "#C3FFFE")
        AgreementAndPrivacyUtils.setForegroundAndClickSpan(Cxt.getStr(R.string.user_protocol_hint), "《隐私声明》", agreementStr, "#C3FFFE")
        // LinkMovementMethod is what makes the click spans respond to taps.
        tvAgreement.movementMethod = LinkMovementMethod.getInstance();
        tvAgreement.text = agreementStr;
    }

    private fun initStatusBar() {
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .hideBar(BarHide.FLAG_SHOW_BAR)
                .init()
    }

    // 60-second countdown on the send-code button, which stays unclickable until it ends
    override fun intervalTime() {
        // intervalRange(0, 60, 0, 1s) emits 0 immediately, then one value per second up to 59, so
        // the label counts from "60 s" down to "1 s" and then completes.
        val mDisposable = Flowable.intervalRange(0, 60, 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { aLong ->
                    tvSendCode.setClickable(false)
                    // For example, emission 0 gives 60 and the last emission, 59, gives 1.
                    var leftTime = 60 - aLong
                    tvSendCode.text = "$leftTime s"
                }
                .doOnComplete { tvSendCode.text = getText(R.string.register_enterprises_code_get)
                // Clickability returns only when the sequence completes, after the original label
                // is restored.
                tvSendCode.setClickable(true)
                }
                .subscribe()
        // Adding the subscription to the composite lets it be disposed along with the others held
        // there.
        compositeDisposable.add(mDisposable)

    }

    /**
     * Called by the presenter after a register attempt. It re-enables the button that
     * submitRegister disabled, so the user can try again.
     */
    override fun showRegisterTip(msg: String) {
        ToastUtil.getInstance().showToast(msg)
        setRegisterEnabled(true)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_register
    }
}
