/*
 * Runs the mail settings screen: a RecyclerView of mail accounts and four switches whose states
 * are kept in the disk cache under the keys "NEWMAIL", "SY", "ZY" and "YJ". Each switch toggle
 * writes "1" or "0" under its key. Toggling "NEWMAIL" or "YJ" also sends the value to the
 * presenter, and "NEWMAIL" shows or hides two setting rows. On every resume the presenter is asked
 * for the account list, which comes back through handleMessage. The listeners are bound before the
 * stored states are restored, so restoring a switch to checked fires its listener.
 */
package zenmeto.cn.powerbabe.mail.ui.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.Switch

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.CacheDiskUtils
import com.lanvalor.xhcommonlib.utils.Cxt

import kotlinx.android.synthetic.main.activity_mail_setting.*

import me.jessyan.art.mvp.IView
import me.jessyan.art.mvp.Message
import me.jessyan.art.utils.ArtUtils

import zenmeto.cn.powerbabe.mail.MailApp
import zenmeto.cn.powerbabe.mail.R
import zenmeto.cn.powerbabe.mail.base.BaseMyActivity
import zenmeto.cn.powerbabe.mail.model.entity.Mail
import zenmeto.cn.powerbabe.mail.presenter.MailPresenter
import zenmeto.cn.powerbabe.mail.ui.adapter.MailSettingAdapter
import zenmeto.cn.powerbabe.mail.utils.DrawableTintUtils
import zenmeto.cn.xiaohui.utils.clickWithTrigger

class MailSettingActivity : BaseMyActivity<MailPresenter>() {

    private var mailList: ArrayList<Mail> = ArrayList()
    /**
     * The adapter holds this same list instance, so handleMessage changes it in place instead of
     * replacing it.
     */
    private val mailAdapter = MailSettingAdapter(mailList)


    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.activity_mail_setting
    }

    override fun initData(savedInstanceState: Bundle?) {
        tvTitle.text = Cxt.getStr(R.string.mail_setting)
        val themeColor = MailApp.getAppThemeColor()
        ArtUtils.configRecyclerView(rvMailAccount, LinearLayoutManager(applicationContext))
        ivAddMail.setImageDrawable(DrawableTintUtils.tintDrawable(ivAddMail.drawable, themeColor))
        rvMailAccount.adapter = mailAdapter

        // The keys given here are the same ones initSwitchStates reads, so each switch reads and
        // writes one cache entry.
        bindSwitch(switchMailNotificationSetting, "NEWMAIL")
        bindSwitch(switchMailSoundSetting, "SY")
        bindSwitch(switchMailVibrateSetting, "ZY")
        bindSwitch(switchMailNightSetting, "YJ")



        // 初始化Switch状态
        initSwitchStates()

        initEvent()
    }

    private fun initEvent() {
        llBack.clickWithTrigger {
            finish()
        }
        llAddMail.clickWithTrigger {
            ArtUtils.startActivity(AddMailActivity::class.java)
        }
    }

    /**
     * Unlike the search screen, this screen needs a presenter, built from the app component,
     * because the switch listeners and onResume call it.
     */
    override fun obtainPresenter(): MailPresenter? {
        return MailPresenter(ArtUtils.obtainAppComponentFromContext(applicationContext))

    }

    private fun initSwitchStates() {
        // 从本地存储获取相关设置状态
        switchMailNotificationSetting.isChecked = "0"!=CacheDiskUtils.getInstance().getString("NEWMAIL", "1") // 默认开启
        switchMailSoundSetting.isChecked ="0"!=CacheDiskUtils.getInstance().getString("SY", "1") // 默认开启
        switchMailVibrateSetting.isChecked ="0"!=CacheDiskUtils.getInstance().getString("ZY", "1") // 默认开启
        switchMailNightSetting.isChecked ="0"!=CacheDiskUtils.getInstance().getString("YJ", "0") // 默认关闭

        // Repeats the listener's visibility rule for the stored value. This covers the case where
        // "NEWMAIL" stays off and setting it false fires no listener.
        if ("0"==CacheDiskUtils.getInstance().getString("NEWMAIL", "1")){
            llMailNotificationSetting.visibility = View.GONE
            llMailNightSetting.visibility = View.GONE
        }else{
            llMailNotificationSetting.visibility = View.VISIBLE
            llMailNightSetting.visibility = View.VISIBLE
        }

    }

    private fun bindSwitch(switch: Switch, key: String) {
        // The key picks both the cache entry and the server call. "SY" and "ZY" are only stored
        // locally and make no presenter call.
        switch.setOnCheckedChangeListener { _, isChecked ->
            when (key) {
                "NEWMAIL" -> {
                    if (isChecked) {
                        mPresenter?.updateMailConfReceive(Message.obtain(this as IView), mUserInfo.chatServerId, "1")
                        llMailNotificationSetting.visibility = View.VISIBLE
                        llMailNightSetting.visibility = View.VISIBLE
                    } else {
                        mPresenter?.updateMailConfReceive(Message.obtain(this as IView), mUserInfo.chatServerId, "0")
                        llMailNotificationSetting.visibility = View.GONE
                        llMailNightSetting.visibility = View.GONE

                    }
                }
                "YJ" -> {
                    if (isChecked) {
                        mPresenter?.updateMailConfSend(Message.obtain(this as IView), mUserInfo.chatServerId, "1")

                    } else {
                        mPresenter?.updateMailConfSend(Message.obtain(this as IView), mUserInfo.chatServerId, "0")
                    }
                }
            }

            // Stored for every key, whether or not a server call was made above.
            if (isChecked) {
                CacheDiskUtils.getInstance().put(key, "1")
            } else {
                CacheDiskUtils.getInstance().put(key, "0")

            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the account list refreshes after returning from
        // AddMailActivity.
        mPresenter?.getMailConfSettingByUserId(Message.obtain(this as IView), mUserInfo.imUserName)

    }


    override fun showMessage(message: String) {
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun handleMessage(message: Message) {
        when (message.what) {
            // Message 0 carries the account list. An empty result keeps the rows already shown
            // rather than clearing them.
            0 -> {
                val data = message.obj as ArrayList<Mail>
                if (data.isNotEmpty()) {
                    mailList.clear()
                    mailList.addAll(data)
                    mailAdapter.notifyDataSetChanged()
                }
            }
        }
    }
}
