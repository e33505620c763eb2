/*
 * Verifies a phone number by SMS code before opening the screen that sets or changes the payment
 * password. onCreate injects the routed isModifyPsw flag, then builds the views and click
 * handlers. A phone entry longer than 10 characters enables the send button. sendMsmCode saves the
 * number in mobile, starts a 60-second countdown and requests a code for scene "12".
 * submitValidCode checks mobile and the typed code against the same scene; on success it routes to
 * "/me/wallet/password" and finishes. mobile is set only by sendMsmCode, so a code must be sent
 * before submitting.
 */
package zenmeto.cn.xiaohui.wallet

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.lanvalor.xhcommonlib.utils.Cxt
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity
import zenmeto.cn.xiaohui.user.UserApiService
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener

@Route(path = "/me/wallet/validate_mobile")
class NdbValidateMobileActivity : BaseNeedLoginBizActivity() {

    /**
     * Set from the route extra by ARouter injection. When true, the title says modify/recover and
     * the phone field is locked to the account's number. The flag is also passed on to the
     * password screen.
     */
    @Autowired(name = "isModifyPsw")
    @JvmField
    var isModifyPsw = false

    /**
     * Holds the number captured when the code was sent. The check uses this value, not whatever
     * the field holds at submit time.
     */
    private var mobile = ""

    companion object {
        /**
         * SMS scene id, passed to both the send call and the check call.
         */
        const val smsScene = "12"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate and initViews, so isModifyPsw is already set when
        // the views read it.
        ARouter.getInstance().inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ndb_validate_mobile)
        reloadPrimaryColor(resources.getColor(R.color.pay_orange))
        initViews()
        setClickListeners()
    }

    private fun initViews() {
        findViewById<TextView>(R.id.tvTitle)?.let {
            it.text = if (isModifyPsw) "修改/找回支付密码" else "设置支付密码"
        }

        findViewById<EditText>(R.id.etPhone)?.let {
            // Pre-fills the logged-in user's mobile number.
            it.setText(UserService.getInstance().currentUser.mobile)
        }
        findViewById<EditText>(R.id.etPhone).isEnabled = !isModifyPsw
        findViewById<EditText>(R.id.etPhone).requestFocus()
        // The send button is on only for non-blank text longer than 10 characters: an 11-digit
        // number enables it, a 10-digit one does not. The watcher below applies the same rule on
        // every edit.
        findViewById<TextView>(R.id.btnValidCode).isEnabled = !findViewById<EditText>(R.id.etPhone).text.isBlank()&&findViewById<EditText>(R.id.etPhone).text.length>10

        findViewById<EditText>(R.id.etPhone).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                findViewById<TextView>(R.id.btnValidCode).isEnabled = !s.isBlank()&&s.length>10
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        findViewById<EditText>(R.id.etValidCodeInput).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                //验证码至少4位
                findViewById<TextView>(R.id.btnNext).isEnabled = !s.isBlank()&&s.length>3
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    private fun setClickListeners() {
        findViewById<LinearLayout>(R.id.llBack)?.setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.btnValidCode)?.setOnClickListener {
            sendMsmCode()
        }

        findViewById<TextView>(R.id.btnNext)?.setOnClickListener {
            submitValidCode()
        }
    }

    private fun sendMsmCode() {
        mobile = findViewById<EditText>(R.id.etPhone)?.text.toString()
        // Disabling and activating the button blocks repeat taps during the countdown; the
        // countdown's completion undoes both.
        findViewById<TextView>(R.id.btnValidCode)?.isEnabled = false
        findViewById<TextView>(R.id.btnValidCode)?.isActivated = true
        findViewById<EditText>(R.id.etValidCodeInput).requestFocus()
        // The countdown starts before the request and runs whatever the outcome; a failed send
        // only shows a toast.
        countdown()
        UserApiService.getInstance().sendValidCode(smsScene, mobile, object : BizIgnoreResultListener {
            override fun callback() {
            }
        }, object : BizFailListener {
            override fun callback(errorCode: Int, errorMsg: String?) {
                showToast(errorMsg)
            }
        })
    }

    private fun countdown() {
        compositeDisposable.add(
            Flowable.interval(0, 1, TimeUnit.SECONDS)
                .map { 60 - (it).toInt() }
                .take(61)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ count ->
                    findViewById<TextView>(R.id.btnValidCode)?.text = getString(R.string.ndb_second_after, count)
                }, {}, {
                    // clear() disposes every subscription held in compositeDisposable, not only
                    // this timer.
                    compositeDisposable.clear()
                    findViewById<TextView>(R.id.btnValidCode)?.isEnabled = true
                    findViewById<TextView>(R.id.btnValidCode)?.isActivated = false
                    findViewById<TextView>(R.id.btnValidCode)?.text = Cxt.getStr(R.string.register_enterprises_code_get)
                })
        )
    }

    private fun submitValidCode() {
        val code = findViewById<EditText>(R.id.etValidCodeInput)?.text.toString()
        UserApiService.getInstance().checkValidCodeCustomPhone(mobile, smsScene, code, object : BizIgnoreResultListener {
            override fun callback() {
                // On a passing check, opens the password screen with the verified mobile and code.
                // finish() removes this screen, so going back from the password screen skips it.
                ARouter.getInstance().build("/me/wallet/password")
                    .withString("mobile", mobile)
                    .withString("code", code)
                    .withBoolean("isModifyPsw", isModifyPsw)
                    .navigation()
                finish()
            }
        }, object : BizFailListener {
            override fun callback(errorCode: Int, errorMsg: String?) {
                showToast(errorMsg)
            }
        })
    }
}
