/*
 * Shows a prompt chosen by the int extra showType. A value of 1 says the user has no bound mailbox
 * and offers to open MailSettingActivity. A value of 2 says the other party has no usable mailbox
 * and only offers closing. Any other value, including a missing extra, closes the screen at once.
 * The presenter is built without an adapter, and both message callbacks are empty, so nothing it
 * reports changes this screen.
 */
package zenmeto.cn.powerbabe.mail.ui.activity

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View

import com.alibaba.android.arouter.facade.annotation.Route

import kotlinx.android.synthetic.main.mail_activity_prepare_send_email.*

import me.jessyan.art.mvp.Message
import me.jessyan.art.utils.ArtUtils

import zenmeto.cn.powerbabe.mail.MailApp
import zenmeto.cn.powerbabe.mail.R
import zenmeto.cn.powerbabe.mail.base.BaseMyActivity
import zenmeto.cn.powerbabe.mail.presenter.MailPresenter

@Route(path = "/mail/prepare/send")
class PrepareSendEmailActivity : BaseMyActivity<MailPresenter>() {

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.mail_activity_prepare_send_email
    }

    override fun initData(savedInstanceState: Bundle?) {
        val themeColor = MailApp.getAppThemeColor()
        ivBack.setOnClickListener { onBackPressed() }
        // A null intent and an absent extra both resolve to 0, which lands in the else branch.
        val showType = intent?.getIntExtra("showType", 0)?:0
        when (showType) {
            1 -> {
                tvSetEmail.visibility = View.VISIBLE
                tvClose.visibility = View.VISIBLE
                // Tints the background already set by the layout with the theme color, in place,
                // instead of building a new drawable.
                tvSetEmail.background.let { background ->
                    (background as GradientDrawable).setColor(themeColor)
                }
                tvHint.text = "您未绑定邮箱，请先完成邮箱绑定。"
                tvSetEmail.text = "立即绑定"
                tvClose.text = "暂不绑定"
                tvSetEmail.setOnClickListener {
                    gotoMailSetting()
                    // Posted so the back press runs after this click handler returns and the
                    // settings screen has been started, leaving that screen on top and this prompt
                    // closed.
                    tvSetEmail.post {
                        onBackPressed()
                    }
                }
                tvClose.setOnClickListener { onBackPressed() }
            }
            2 -> {
                tvClose.visibility = View.VISIBLE
                tvHint.text = "抱歉，对方未绑定或未设默认邮箱无法发送邮件。"
                tvClose.text = "关闭"
                tvClose.setOnClickListener { onBackPressed() }
            }
            else -> {
                onBackPressed()
            }
        }
    }

    private fun gotoMailSetting() {
        ArtUtils.startActivity(MailSettingActivity::class.java)
    }

    override fun obtainPresenter(): MailPresenter {
        return MailPresenter(ArtUtils.obtainAppComponentFromContext(this))
    }

    override fun handleMessage(message: Message) {
    }

    override fun showMessage(message: String) {
    }

}
