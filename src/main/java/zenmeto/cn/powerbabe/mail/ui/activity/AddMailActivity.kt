/*
 * Screen for adding a mail account. It first tints the views with the app theme color. On submit
 * it checks that the account and password fields are filled in, then asks the presenter to check
 * for an existing default mail. It then saves the account from inside that check's callback. The
 * presenter drives the `loading` flag through showLoading and hideLoading, so the submit button
 * acts as a cancel button while a save is running, and any message delivered to handleMessage
 * closes the screen.
 */
package zenmeto.cn.powerbabe.mail.ui.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import com.blankj.utilcode.util.ImageTextToast
import com.coorchice.library.SuperTextView
import com.lanvalor.xhcommonlib.utils.Cxt

import me.jessyan.art.mvp.Message
import me.jessyan.art.utils.ArtUtils

import zenmeto.cn.powerbabe.mail.MailApp
import zenmeto.cn.powerbabe.mail.R
import zenmeto.cn.powerbabe.mail.base.BaseMyActivity
import zenmeto.cn.powerbabe.mail.model.entity.Mail
import zenmeto.cn.powerbabe.mail.presenter.IMailCheck
import zenmeto.cn.powerbabe.mail.presenter.MailPresenter
import zenmeto.cn.powerbabe.mail.utils.DrawableTintUtils
import zenmeto.cn.xiaohui.utils.clickWithTrigger

class AddMailActivity : BaseMyActivity<MailPresenter>() {
    /**
     * Set only in showLoading and cleared only in hideLoading; submit reads it to decide whether a
     * tap starts a save or cancels the running one.
     */
    private var loading: Boolean = false

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_addmail
    }

    override fun initData(savedInstanceState: Bundle?) {

        val themeColor = MailApp.getAppThemeColor()
        findViewById<TextView>(R.id.tvProxySetting).setTextColor(themeColor)
        // The icon's own drawable is read back, tinted with the theme color and set again, so the
        // icon keeps its shape and only its color changes.
        findViewById<AppCompatImageView>(R.id.ivProxySetting).setImageDrawable(DrawableTintUtils.tintDrawable(findViewById<AppCompatImageView>(R.id.ivProxySetting).drawable, themeColor));
        findViewById<SuperTextView>(R.id.tvSubmit).solid = themeColor
        //新建邮箱 隐藏菜单
        findViewById<ImageView>(R.id.toolbar_settingimg).visibility = View.GONE;
        //背景颜色
        val backgroundThemeColor = MailApp.getAppThemeColor()
        findViewById<ImageView>(R.id.ivMailBackGround).setBackgroundColor(backgroundThemeColor)


        initEvent();
    }

    private fun initEvent() {
        findViewById<RelativeLayout>(R.id.toolbar_back).clickWithTrigger {
            finish()
        }
        // Only the submit listener passes an explicit 500 to clickWithTrigger; the back and proxy
        // listeners use its default.
        findViewById<SuperTextView>(R.id.tvSubmit).clickWithTrigger(500) { submit() }
        findViewById<TextView>(R.id.tvProxySetting).clickWithTrigger {
            ArtUtils.startActivity(SerSettingActivity::class.java)
        }
    }

    override fun obtainPresenter(): MailPresenter? {
        return MailPresenter(ArtUtils.obtainAppComponentFromContext(applicationContext))
    }


    private fun submit() {

        // Validation runs before the loading check, so a cancel tap also needs both fields to be
        // non-empty; an empty account is reported before an empty password.
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.etAccount).text.toString())) {
            ArtUtils.makeText(application, Cxt.getStr(R.string.mail_add_require_account));
            return;
        }
        if (TextUtils.isEmpty(findViewById<EditText>(R.id.etPassword).text.toString())) {
            ArtUtils.makeText(application, Cxt.getStr(R.string.mail_add_require_pwd));
            return;
        }


        // a second tap while adding cancels the request
        if (loading) {
            // hideLoading clears the flag and restores the labels, so the next tap starts a fresh
            // save.
            mPresenter?.unDispose()
            hideLoading()
            return
        }

        // With no presenter the tap does nothing. The check gets the chat server id converted to
        // Long and the IM user name, and its callback hands back a Mail or null.
        mPresenter?.let {
            it.checkUserDefaultEmail(mUserInfo.chatServerId.toLong(), mUserInfo.imUserName, object : IMailCheck {
                override fun setData(mail: Mail?) {
                    // The fields are read when the callback runs, not when the tap happened. The
                    // last argument is true exactly when the check returned no Mail.
                    mPresenter?.save(
                        Message.obtain(this@AddMailActivity), "", mUserInfo.chatServerId, mUserInfo.imUserName,
                        findViewById<EditText>(R.id.etAccount).text.toString(),
                        findViewById<EditText>(R.id.etPassword).text.toString(),
                        "", "", "", true, "", "", "", "", "", "", "", true, "", "", "", "", "", true, "", mail == null
                    )
                }
            })


        }

    }

    override fun showMessage(message: String) {
        ArtUtils.makeText(applicationContext, message)
    }

    override fun handleMessage(message: Message) {
        // The message's what code is not checked, so every message delivered here shows a success
        // toast with its str and closes the screen.
        ImageTextToast.showSuccess(this, message.str)
        finish()
    }

    override fun showLoading() {
        loading = true
        findViewById<TextView>(R.id.toolbar_title).setText(Cxt.getStr(R.string.mail_adding))

        // The submit button now reads as cancel, which matches the loading branch in submit.
        findViewById<SuperTextView>(R.id.tvSubmit).setText(Cxt.getStr(R.string.mail_add_cancel))
    }

    override fun hideLoading() {
        loading = false
        findViewById<TextView>(R.id.toolbar_title).setText(Cxt.getStr(R.string.mail_add_account))

        findViewById<SuperTextView>(R.id.tvSubmit).setText(Cxt.getStr(R.string.mail_add))

    }
}
