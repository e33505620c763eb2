/*
 * Shows the logged-in user's general settings screen. onCreate inflates the layout, applies a
 * transparent primary colour and the ImmersionBar setup, sets the title, wires the row clicks and
 * loads the safe-desktop switch. Most rows open another screen by route path through RouteProxy.
 * Logout is refused while a call or meeting is active and is otherwise sent as a command URI.
 * Account deletion and the safe-desktop switch go through service singletons with callback
 * listeners, and failures go to handleBizError or the log.
 */
package zenmeto.cn.xiaohui.user.message

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat

import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.ImageTextToast
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.lanvalor.xhcommonlib.utils.Cxt

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.cof.util.ToastUtil
import zenmeto.cn.xiaohui.im.contacts.IMContactsService
import zenmeto.cn.xiaohui.mvvm.activity.DeviceManageActivity
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity
import zenmeto.cn.xiaohui.user.SettingService
import zenmeto.cn.xiaohui.utils.LogUtils
import zenmeto.cn.xiaohui.utils.clickWithTrigger
import zenmeto.cn.xiaohui.videomeeting.common.MeetingContext
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener
import zenmeto.com.xhbizlib.route.RouteProxy
import zenmeto.org.jitsi.meet.mysdk.CallingRequest

/**
 * 通用设置页
 *
 */
@Route(path = "/me/setting")
class CommonSettingActivity : BaseNeedLoginBizActivity() {

    /**
     * One instance is shared by the initial read of the safe-desktop state and by every write from
     * the switch's change listener.
     */
    private val settingService = SettingService.getInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before the init methods, because each of them looks up views in this layout by
        // id.
        setContentView(R.layout.activity_message_setting)
        reloadPrimaryColor(resources.getColor(zenmeto.cn.xiaohui.user.R.color.transparent))
        initImmersionBar()
        initTitle()
        initEvent()
        initSafeDesktopSwitch()
    }

    private fun initImmersionBar() {
        ImmersionBar.with(this).hideBar(BarHide.FLAG_SHOW_BAR).init()
    }

    private fun initTitle() {
        val titleTv = findViewById<TextView>(R.id.tvTitle)
        titleTv.text = Cxt.getStr(R.string.embedapp_setting)
    }

    private fun initEvent() {
        findViewById<LinearLayout>(R.id.llBack).clickWithTrigger {
            finish()
        }

        findViewById<LinearLayout>(R.id.llAccountSecurity).clickWithTrigger {
            RouteProxy.navigate("/setting/security")
        }

        // Passes an explicit 500 to clickWithTrigger, where the other rows use its default
        // argument.
        findViewById<LinearLayout>(R.id.llXiaohuiNotify).clickWithTrigger(500) {
            RouteProxy.navigate("/im/notify")
        }

        findViewById<LinearLayout>(R.id.llMsgTip).clickWithTrigger {
            RouteProxy.navigate("/setting/notification")
        }

        findViewById<LinearLayout>(R.id.llDeviceManage).clickWithTrigger {
            DeviceManageActivity.goToPage(this)
        }

        findViewById<LinearLayout>(R.id.llBackgroundPush).clickWithTrigger {
            RouteProxy.navigate("/setting/background_push")
        }

        findViewById<LinearLayout>(R.id.llMsgReject).clickWithTrigger {
            RouteProxy.navigate("/setting/notification_reject")
        }

        findViewById<TextView>(R.id.tvLoginOut).clickWithTrigger {
            // The call check runs before the meeting check, so an active call shows the call
            // message even during a meeting. Either case shows a toast and returns without logging
            // out.
            if (CallingRequest.isCallingNow()) {
                ImageTextToast.showRoundToast(this,
                    Cxt.getStr(R.string.setting_login_out_with_calling))
                return@clickWithTrigger
            }
            if (MeetingContext.isInMeeting()) {
                ImageTextToast.showRoundToast(this,
                    Cxt.getStr(R.string.setting_login_out_with_meeting))
                return@clickWithTrigger
            }
            logoutThroughCommand()
        }

        findViewById<LinearLayout>(R.id.llDelAccount).clickWithTrigger {
            // The success callback only shows the deletion tip toast and does not navigate or
            // finish the screen.
            IMContactsService.getInstance().delAccount(object : BizIgnoreResultListener {
                override fun callback() {
                    ToastUtil.getInstance().showToast(resources.getString(R.string.setting_account_del_tip))
                }
            }, object :
                    BizFailListener {
                override fun callback(bizCode: Int, msg: String?) {
                    // A failure with bizCode 0 opens the unregister-reject route. Any other code
                    // is only logged, so the user sees no feedback.
                    if (bizCode == 0) {
                        RouteProxy.navigate("/setting/unresgist_reject")
                    } else {
                        LogUtils.e("CommonSettingActivity", "del account error :" + msg)
                    }
                }

            })
        }
    }

    private fun initSafeDesktopSwitch() {
        settingService.getSafeDesktopEnable(
            object : SettingService.SettingItemListener {
                override fun callback(bool: Boolean) {
                    val switchSafeDesktopEnable =
                        findViewById<SwitchCompat>(R.id.switchSafeDesktopEnable)
                    // The switch shows the loaded value. If this callback runs after the change
                    // listener below is attached, setting isChecked here also fires that listener,
                    // which sends the same value back through enableSafeDesktop.
                    switchSafeDesktopEnable.isChecked = bool
                }
            },
            object : BizFailListener {
                override fun callback(bizCode: Int, msg: String?) {
                    this@CommonSettingActivity.handleBizError(bizCode, msg)
                }
            }
        )

        val switchCompat = findViewById<SwitchCompat>(R.id.switchSafeDesktopEnable)
        // Every later toggle is written straight to settingService, and a failure is passed to
        // handleBizError.
        switchCompat.setOnCheckedChangeListener { buttonView,
                                                  isChecked ->
            LogUtils.v("SwitchCompat", isChecked.toString())
            settingService.enableSafeDesktop(isChecked, object : BizFailListener {
                override fun callback(bizCode: Int, msg: String?) {
                    this@CommonSettingActivity.handleBizError(bizCode, msg)
                }
            })
        }
    }

    /**
     * 退出登录
     */
    private fun logoutThroughCommand() {
        // Logout is not done here. It is handed to the command route as a URI, with this activity
        // passed along to navigate.
        RouteProxy.navigate("xiaohui://schemas.zenmeto.cn/command/logout", this)
    }
}
