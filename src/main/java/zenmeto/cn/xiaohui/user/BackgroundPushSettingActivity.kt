/*
 * Shows whether notifications and drawing over other apps are enabled for this app, and offers
 * taps that open the matching system settings pages. onCreate inflates the layout, registers the
 * keep-alive channel and wires the click handlers once, while onResume calls refreshStatus each
 * time so the labels catch up after the user returns from a settings screen. Before Android M,
 * overlay permission is treated as granted, both in the status label and in the click handler.
 */
package zenmeto.cn.xiaohui.user

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.lanvalor.xhcommonlib.utils.Cxt
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.common.CheckNotificationOn
import zenmeto.cn.xiaohui.mvvm.Utils.ButtonUtils
import zenmeto.cn.xiaohui.mvvm.Utils.JumpSettingsUtils
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity
import zenmeto.cn.xiaohui.system.XiaohuiApp
import zenmeto.cn.xiaohui.utils.AutoRunPermissionUtils

/**
 * ARouter opens this screen by this path; goActivity starts it directly by class instead.
 */
@Route(path = "/setting/background_push")
class BackgroundPushSettingActivity:BaseNeedLoginBizActivity() {

    companion object{
        var TODAY_KEY = "key_today"
            private set

        @JvmStatic
        fun goActivity(context:Context){
            // The intent carries no FLAG_ACTIVITY_NEW_TASK, so callers should pass an Activity
            // context.
            context.startActivity(Intent(context,BackgroundPushSettingActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_background_push)

        findViewById<TextView>(R.id.tvTitle).text = Cxt.getStr(R.string.setting_background_push)

        // Runs once per creation, before the first refreshStatus reads the notification state in
        // onResume.
        CheckNotificationOn.registerKeepliveChannel(this)

        initEvent()

    }

    override fun onResume() {
        super.onResume()

        // Re-read on every resume because each settings page opened from here can change the
        // permissions while this screen is paused.
        refreshStatus()
    }

    private fun initEvent() {
        findViewById<LinearLayout>(R.id.llBack)?.setOnClickListener {
            finish()
        }


        findViewById<LinearLayout>(R.id.llHelp)?.setOnClickListener {
            // The help page opens in the in-app webview route, with the guide address passed as
            // its "url" extra.
            ARouter.getInstance().build("/h5/webview").withString("url",
                "https://guide.example/h5/guide/guide.html?disable_more=true").
                navigation()
        }

        findViewById<LinearLayout>(R.id.ll_back_run).setOnClickListener {
            AutoRunPermissionUtils.startToAutoStartSetting(this)
        }
        
        findViewById<TextView>(R.id.tvPushStatus).setOnClickListener {
            CheckNotificationOn.gotoNotificationSetting(this)
        }

        findViewById<TextView>(R.id.tvFloatStatus).setOnClickListener {
             // The overlay settings page exists only from API 23, so on older versions the tap
             // does nothing, which matches refreshStatus showing overlay as on there.
             if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return@setOnClickListener

                val context= XiaohuiApp.getApp().applicationContext

                val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + context.packageName))
                // Request code 0; the new state is shown through onResume's refresh when the user
                // comes back.
                startActivityForResult(intent, 0)
        }

        findViewById<LinearLayout>(R.id.llBackPowerKeeper).setOnClickListener {
            if (ButtonUtils.isCanClick()){
                JumpSettingsUtils.jumpToSettingsPowerKeeper(this,packageName,getString(R.string.app_name))
            }
        }



    }

    /**
     * Both labels use the same pair: "已开启" (on) in colorPrimary, "未开启" (off) in color_ee4320.
     */
    private fun refreshStatus(){
        if (CheckNotificationOn.isNotificationOn(this)){
            findViewById<TextView>(R.id.tvPushStatus).text = "已开启"
            findViewById<TextView>(R.id.tvPushStatus).setTextColor(resources.getColor(R.color.colorPrimary))
        }else{
            findViewById<TextView>(R.id.tvPushStatus).text = "未开启"
            findViewById<TextView>(R.id.tvPushStatus).setTextColor(resources.getColor(R.color.color_ee4320))
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val context= XiaohuiApp.getApp().applicationContext
            if (!Settings.canDrawOverlays(context)) {
                findViewById<TextView>(R.id.tvFloatStatus).text = "未开启"
                findViewById<TextView>(R.id.tvFloatStatus).setTextColor(resources.getColor(R.color.color_ee4320))
            }else{
                findViewById<TextView>(R.id.tvFloatStatus).text = "已开启"
                findViewById<TextView>(R.id.tvFloatStatus).setTextColor(resources.getColor(R.color.colorPrimary))
            }
        } else {
            findViewById<TextView>(R.id.tvFloatStatus).text = "已开启"
            findViewById<TextView>(R.id.tvFloatStatus).setTextColor(resources.getColor(R.color.colorPrimary))
        }
    }

    
}
