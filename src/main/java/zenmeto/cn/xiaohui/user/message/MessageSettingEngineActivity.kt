/*
 * Shows the message notification settings screen and keeps each switch in step with stored values
 * and with the server. Local flags live in the KeyValueDao opened as "msg_setting_media" in
 * onCreate, each keyed through BizConstants.generateAssositeAccountKey, and some are also mirrored
 * into SettingService. The SMS switch makes a round trip: its listener sends a save request, and
 * the observers in observeSmsConfig either store the new state or flip the switch back through
 * toggleSmsSwitch. A fetch at start overwrites the switch with the server's subscription. Ring
 * changes come back from MessageSettingRingsActivity as RingBean events on the EventBus, which is
 * registered in onCreate and unregistered in onDestroy.
 */
package zenmeto.cn.xiaohui.user.message

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.CompoundButton

import androidx.lifecycle.Observer

import com.alibaba.android.arouter.facade.annotation.Route
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.utils.GsonUtil

import kotlin.jvm.JvmStatic

import kotlinx.android.synthetic.main.activity_message_setting_voice1video.*

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.common.CheckNotificationOn
import zenmeto.cn.xiaohui.mvvm.Utils.JumpSettingsUtils
import zenmeto.cn.xiaohui.mvvm.bean.smsconfig.SmsConfigSaveSubscribeInputBean
import zenmeto.cn.xiaohui.mvvm.bean.smsconfig.SmsConfigSaveSubscribeOutputBean
import zenmeto.cn.xiaohui.mvvm.bean.smsconfig.SmsConfigSubscribeInputBean
import zenmeto.cn.xiaohui.mvvm.bean.smsconfig.SmsConfigSubscribeOutputBean
import zenmeto.cn.xiaohui.mvvm.viewmodel.SmsSettingsViewModel
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity
import zenmeto.cn.xiaohui.system.KeyValueDao
import zenmeto.cn.xiaohui.user.SettingService
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.user.message.MessageSettingRingsActivity.RingBean
import zenmeto.cn.xiaohui.utils.LogUtils
import zenmeto.com.xhbizlib.utils.BizConstants

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/setting/notification")
class MessageSettingEngineActivity : BaseNeedLoginBizActivity() {
    /**
     * Assigned in onCreate before any init method runs; every other method here reads or writes
     * it, so none may run before onCreate sets it.
     */
    private lateinit var mediaSetting: KeyValueDao
    private val settingService = SettingService.getInstance()
    /**
     * Cached copy of the top-notice switch state; it is reloaded from storage on every onResume
     * and updated by the switch listener.
     */
    private var topNoticeOpen = false

    companion object {
        @JvmStatic
        fun goActivity(context: Context) {
            // Starts the screen from any Context without extras.
            val intent = Intent(context, MessageSettingEngineActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message_setting_voice1video)
        EventBus.getDefault().register(this)
        // Must be assigned before the init calls below, since each of them reads this store.
        mediaSetting = KeyValueDao.getDao("msg_setting_media")
        tvTitle.text = Cxt.getStr(R.string.setting_message_notify)
        CheckNotificationOn.registerIMChannel(this)
        initVibrateSwitch()//新消息震动
        initRingSetting()//新消息铃声
        initMediaSwitch()
        initClickListeners()
        // Unless JumpSettingsUtils.isConmonMobile() returns true, this also registers the SMS
        // observers and starts the server fetch.
        initSmsSwitch()

    }

    private fun observeSmsConfig() {
        // Save result: on success the switch state is kept and stored. On failure a toast is shown
        // when one is present, and the switch is flipped back. For example, the user turns SMS on,
        // the save fails, and toggleSmsSwitch sets it off and stores false.
        SmsSettingsViewModel().getSmsConfigSaveBeanData().observe(this, Observer { smsConfigSaveSubscribeOutputBean: SmsConfigSaveSubscribeOutputBean? ->
            when {
                smsConfigSaveSubscribeOutputBean?.success() == true -> {
                    mediaSetting.save(BizConstants.generateAssositeAccountKey("msg_setting_sms"),
                        switchSmsNotifyEnable.isChecked)
                    return@Observer
                }
                smsConfigSaveSubscribeOutputBean?.toast != null -> {
                    showToast(smsConfigSaveSubscribeOutputBean.toast)
                    toggleSmsSwitch()
                }
                else -> {
                    toggleSmsSwitch()

                }
            }
        })

        // Fetch result: on success the server's isSubscribe wins for both the switch and storage.
        // Otherwise the switch keeps the locally stored value from initSmsSwitch, and that value
        // is written again.
        SmsSettingsViewModel().getSmsConfigSubscribeDataBean().observe(this, Observer { smsConfigSubscribeOutputBean: SmsConfigSubscribeOutputBean? ->
            when {
                smsConfigSubscribeOutputBean?.success() == true -> {
                    // 查询短信订阅成功
                    switchSmsNotifyEnable.isChecked = smsConfigSubscribeOutputBean.isSubscribe
                    mediaSetting.save(BizConstants.generateAssositeAccountKey("msg_setting_sms"),
                        smsConfigSubscribeOutputBean.isSubscribe)
                    return@Observer
                }
                smsConfigSubscribeOutputBean?.toast != null -> {
                    //查询失败
                    showToast(smsConfigSubscribeOutputBean.toast)
                    mediaSetting.save(BizConstants.generateAssositeAccountKey("msg_setting_sms"),
                        switchSmsNotifyEnable.isChecked)
                }
                else -> {
                    mediaSetting.save(BizConstants.generateAssositeAccountKey("msg_setting_sms"),
                        switchSmsNotifyEnable.isChecked)

                }
            }

        })
    }

    override fun onResume() {
        super.onResume()
        refreshPushStatus()
    }

    private fun initClickListeners() {
        llBack?.setOnClickListener { finish() }
        llPushMsgStatus.setOnClickListener { CheckNotificationOn.gotoNotificationSetting(this) }//打开系统推送设置
        // Writes both SettingService and storage, so the two agree until the next onResume reloads
        // them.
        switchNotificationNotifyEnable.setOnCheckedChangeListener { _: CompoundButton?, isChecked: Boolean ->
            topNoticeOpen = isChecked
            SettingService.getInstance().setTopNoticeOpen(topNoticeOpen)
            mediaSetting.save(BizConstants.generateAssositeAccountKey("msg_setting_top_notice"),
                topNoticeOpen)
        }
    }

    private fun refreshPushStatus() {
        // Runs on every onResume, so the label is refreshed after the user returns from the system
        // settings opened by llPushMsgStatus.
        if (CheckNotificationOn.isNotificationEnabled(this)) {
            tvPushMsgStatus.text = "已开启"
            tvPushMsgStatus.setTextColor(resources.getColor(zenmeto.cn.xiaohui.user.R.color.colorPrimary))
        } else {
            tvPushMsgStatus.text = "未开启"
            tvPushMsgStatus.setTextColor(resources.getColor(zenmeto.cn.xiaohui.user.R.color.color_ee4320))
        }
        // Defaults to false when no value was ever stored for this account.
        topNoticeOpen = mediaSetting.getBoolean(
            BizConstants.generateAssositeAccountKey("msg_setting_top_notice"), false)
        switchNotificationNotifyEnable.isChecked = topNoticeOpen
        SettingService.getInstance().setTopNoticeOpen(topNoticeOpen)
    }

    private fun initVibrateSwitch() {
        // Unlike the other switches, this one reads and writes through SettingService, not
        // mediaSetting.
        switchNewMessageVibrateEnable!!.isChecked = settingService.newMessageVibrateEnable
        switchNewMessageVibrateEnable.setOnCheckedChangeListener { _: CompoundButton?, isChecked: Boolean ->
            LogUtils.v("SwitchCompat", "" + isChecked.toString())
            settingService.enableNewMessageVibrate(isChecked)
        }
    }

    //region ring setting
    private fun initRingSetting() {
        // The stored value is the selected ring's resId as a string. When it is empty, the fixed
        // string below is used, and it goes through the same parse and match. Integer.parseInt
        // throws NumberFormatException on non-numeric text.
        var resId = mediaSetting[BizConstants.generateAssositeAccountKey("msg_setting_media_ring")]
        if (TextUtils.isEmpty(resId)) {
            resId = "2131755067"
        }
        val iRes = Integer.parseInt(resId)
        val ringBeans = ArrayList<RingBean>()
        ringBeans.add(RingBean(R.raw.receiving_ring, "默认"))
        ringBeans.add(RingBean(R.raw.classic, "classic"))
        ringBeans.add(RingBean(R.raw.empty, "empty"))
        ringBeans.add(RingBean(R.raw.rhythm, "rhythm"))
        ringBeans.add(RingBean(R.raw.rise, "rise"))
        // Fallback label used when no bean's resId equals the parsed value, for example a stored
        // id that is not one of the five listed rings.
        var t = RingBean(-1, "静音")
        for (subT in ringBeans) {
            if (subT.resId == iRes) {
                t = subT
                break
            }
        }
        tvRingVal.text = t.mediaName
        tvRingVal.setOnClickListener {
            // The whole list is passed as JSON under "info". The user's choice comes back through
            // updateRing, not through an activity result.
            startActivity(Intent(mContext, MessageSettingRingsActivity::class.java)
                .putExtra("info", GsonUtil.objToJsonStr(ringBeans)))
        }
    }
    //endregion

    private fun initMediaSwitch() {
        // Defaults to true when nothing is stored yet.
        switchMedia.isChecked = mediaSetting.getBoolean(
            BizConstants.generateAssositeAccountKey("msg_setting_media_vib"), true)
        switchMedia.setOnCheckedChangeListener { _: CompoundButton?, isChecked: Boolean ->
            mediaSetting.save(BizConstants.generateAssositeAccountKey("msg_setting_media_vib"),
                isChecked)
        }
    }

    /**
     * MAIN_ORDERED queues delivery on the main thread, so the TextView is only touched there, even
     * when the event is posted from elsewhere.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun updateRing(ringBean: RingBean) {
        tvRingVal.text = ringBean.mediaName
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the register call in onCreate, so no events reach this activity after it is
        // destroyed.
        EventBus.getDefault().unregister(this)
    }

    private fun saveSmsSubscribe(isSubscribe: Boolean) {
        val smsConfigSaveSubscribeInputBean = SmsConfigSaveSubscribeInputBean()
        // The user fields are copied from UserService.currentUser at call time. The result arrives
        // only through the save observer set up in observeSmsConfig.
        smsConfigSaveSubscribeInputBean.chatserverId = UserService.getInstance().currentUser.chatServerId
        smsConfigSaveSubscribeInputBean.imUserName = UserService.getInstance().currentUser.imUser
        smsConfigSaveSubscribeInputBean.mobile = UserService.getInstance().currentUser.mobile
        smsConfigSaveSubscribeInputBean.setSubscribe(isSubscribe)
        val smsSettingsViewModel = SmsSettingsViewModel()
        smsSettingsViewModel.saveOrUpdateSmsSubri(smsConfigSaveSubscribeInputBean)
    }

    /**
     * Unlike the save request, this query sends no mobile number, only the chat server id and IM
     * user name.
     */
    private fun fetchSmsSubscribe() {
        val smsConfigSubscribeInputBean = SmsConfigSubscribeInputBean()
        smsConfigSubscribeInputBean.chatserverId = UserService.getInstance().currentUser.chatServerId
        smsConfigSubscribeInputBean.imUserName = UserService.getInstance().currentUser.imUser
        val smsSettingsViewModel = SmsSettingsViewModel()
        smsSettingsViewModel.getSubscribeByImUserName(smsConfigSubscribeInputBean)
    }

    private fun initSmsSwitch() {
        // When true, both SMS views are hidden and no listener, observer or fetch is set up, so
        // the stored SMS flag is left untouched.
        if (JumpSettingsUtils.isConmonMobile()) {
            llMessageSettingSms.visibility = View.GONE
            tvMessageSettingSms.visibility = View.GONE
        } else {
            // Defaults to true when nothing is stored. This value is shown until the fetch result
            // replaces it.
            switchSmsNotifyEnable.isChecked = mediaSetting.getBoolean(BizConstants.generateAssositeAccountKey("msg_setting_sms"), true)
            switchSmsNotifyEnable.setOnCheckedChangeListener { _, isChecked -> saveSmsSubscribe(isChecked) }
            // The observers are registered before the fetch request is issued.
            observeSmsConfig()
            fetchSmsSubscribe()
        }
    }

    /**
     * The switch listener is detached while isChecked changes here, so saveSmsSubscribe is not
     * called for the restored state.
     */
    private fun toggleSmsSwitch() {
        switchSmsNotifyEnable.setOnCheckedChangeListener(null)
        // Flips rather than sets a value, so it relies on the switch still holding the state whose
        // save failed: on becomes off, and off becomes on.
        switchSmsNotifyEnable.isChecked = !switchSmsNotifyEnable.isChecked
        switchSmsNotifyEnable.setOnCheckedChangeListener { _, isChecked -> saveSmsSubscribe(isChecked) }
        // Stores the restored state, so storage matches what the switch now shows.
        mediaSetting.save(BizConstants.generateAssositeAccountKey("msg_setting_sms"),
            switchSmsNotifyEnable.isChecked)

    }
}
