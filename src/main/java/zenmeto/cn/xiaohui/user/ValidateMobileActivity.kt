/*
 * Checks the logged-in user's mobile number with a texted code before a follow-up account change.
 * The title, hint and type come from intent extras. The type picks the next screen and is also
 * sent to both API calls. Requesting a code starts a 60-second button countdown and sends the code
 * to the user's mobile. A code that passes the check is forwarded to the next screen as
 * "valid_code", and this screen then closes.
 */
package zenmeto.cn.xiaohui.user

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils

import com.alibaba.android.arouter.facade.annotation.Route
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.utils.ThreadExecutorUtil

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_validate_mobile.*

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener

/**
 * 验证手机号码
 */
@Route(path = "/setting/phone_validate")
class ValidateMobileActivity : BaseNeedLoginBizActivity() {

    // a string resource id (UserInfoActivity) or the text itself (AccountSecurityActivity)
    // its private getter would clash with getToolBarTitle() below
    @get:JvmName("toolBarTitleValue")
    private val toolBarTitle by lazy {
        // A value that is neither an Int nor a String, or a missing value, gives an empty title.
        intent.extras?.get("toolbar_title")?.let { if (it is Int) getString(it) else it as? String } ?: ""
    }
    // its private getter would clash with getValidHint() below
    @get:JvmName("validHintValue")
    private val validHint by lazy {
        intent.extras?.get("valid_hint")?.let { if (it is Int) getString(it) else it as? String } ?: ""
    }
    // its private getter would clash with getValidType() below
    @get:JvmName("validTypeValue")
    private val validType by lazy {
        // Gives "0" when the extras lack the key, and "" when there are no extras at all.
        intent.extras?.getString("valid_type", "0") ?: ""
    }

    private val userService = UserService.getInstance()

    private var nextIntent: Intent? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_validate_mobile)
        initViews()
        bindListeners()
        prepareNextIntent()
    }

    private fun initViews() {
        tvTitle?.text = getToolBarTitle()
        btnNext?.background = getThemeDrawable()
        btnValidCode?.background = getThemeDrawable()
    }

    private fun bindListeners() {
        llBack?.setOnClickListener { finish() }
        btnValidCode?.setOnClickListener { requestValidCode() }
        btnNext?.setOnClickListener { submitValidCode() }
    }

    private fun prepareNextIntent() {
        // "2" opens BindMobileActivity and "4" opens BindMailActivity. Any other value, including
        // "5", "0" and "", opens ChangePasswordActivity.
        nextIntent = when (getValidType()) {
            TYPE_BIND_MOBILE -> Intent(this, BindMobileActivity::class.java)
            TYPE_BIND_MAIL -> Intent(this, BindMailActivity::class.java)
            else -> Intent(this, ChangePasswordActivity::class.java)
        }
    }

    private fun requestValidCode() {
        // Blocks repeat requests until the countdown reaches zero.
        btnValidCode?.isClickable = false

        // Runs at once and then every 1000 ms on a background scheduler. Starting from 60, the
        // button shows 59 down to 1, and then resets.
        ThreadExecutorUtil.getInstance().computationScheduler.schedulePeriodicallyDirect(object : Runnable {
            override fun run() {
                val left = --count
                // The ticker runs off the main thread, so view updates are posted to the main
                // looper. The value in left is captured before posting, so each post shows its own
                // number.
                Handler(Looper.getMainLooper()).post {
                    if (left == 0) {
                        // Clearing the shared composite stops this ticker, along with anything
                        // else added to it.
                        compositeDisposable.clear()
                        btnValidCode?.isClickable = true
                        btnValidCode?.text = Cxt.getStr(R.string.login_code_btn)
                    } else if (left > 0) {
                        btnValidCode?.text = getString(R.string.login_code_btn_ing, left)
                    }
                }
            }

            // Each request builds a new Runnable, so each gets a fresh counter.
            var count = 60

        }, 0, 1000, TimeUnit.MILLISECONDS).also {
            compositeDisposable.add(it)
        }


        // A send failure goes to handleBizError, but the countdown keeps running.
        UserApiService.getInstance().sendValidCode(getValidType(), userService.getCurrentUser().mobile,
                BizIgnoreResultListener { },
                BizFailListener { errCode, errMsg -> handleBizError(errCode, errMsg) })
    }

    private fun submitValidCode() {
        if (TextUtils.isEmpty(etValidCodeInput?.text)) {
            displayToast(R.string.validate_code_hint)
            return
        }

        // A successful check passes this same string on to the next screen.
        val validCode = etValidCodeInput?.text.toString()
        UserApiService.getInstance().checkValidCode(getValidType(), validCode,
                BizIgnoreResultListener {
                    nextIntent?.putExtra("valid_code", validCode)
                    startActivity(nextIntent)
                    // Finishing removes this screen, so going back from the next screen skips it.
                    finish()
                },
                BizFailListener { errCode, errMsg -> handleBizError(errCode, errMsg) })
    }

    private fun getToolBarTitle() = toolBarTitle


    private fun getValidHint() = validHint


    private fun getValidType() = validType

    /**
     * These are the type strings that reach both the screen choice and the API calls.
     */
    companion object {
        const val TYPE_BIND_MOBILE = "2"

        const val TYPE_BIND_MAIL = "4"

        const val TYPE_CHANGE_PASSWORD = "5"
    }
}
