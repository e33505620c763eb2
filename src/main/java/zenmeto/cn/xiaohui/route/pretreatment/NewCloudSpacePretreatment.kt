/*
 * Handles the new cloud space route by opening either a native zone screen or a web login page,
 * depending on whether the current chat server has a space API; other routes return true and
 * continue.
 */
package zenmeto.cn.xiaohui.route.pretreatment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter

import zenmeto.cn.xiaohui.system.ChatServerService
import zenmeto.cn.xiaohui.system.XiaohuiApp
import zenmeto.cn.xiaohui.user.ZenmetoZoneActivity

class NewCloudSpacePretreatment : MyPretreatmentService {
    override fun onPretreatment(context: Context?, postcard: Postcard?): Boolean {
        val nonNullContext = context ?: XiaohuiApp.getApp()
        if (postcard?.uri.toString().startsWith("xiaohui://schemas.zenmeto.cn/cloud/new_space")) {
            val chatServer = ChatServerService.getInstance().currentChatServer
            val spaceApi = chatServer.spaceApi
            if (TextUtils.isEmpty(spaceApi)) {
                val intent = Intent(nonNullContext, ZenmetoZoneActivity::class.java)
                // Starting an activity from a non-Activity context, such as the application
                // fallback, requires FLAG_ACTIVITY_NEW_TASK.
                if (nonNullContext !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                nonNullContext.startActivity(intent)
            } else {
                // Ensures exactly one slash before login: both "api" and "api/" become
                // "api/login?need_toolbar=false".
                val url = spaceApi + (if (spaceApi.endsWith("/")) "" else "/") + "login?need_toolbar=false"
                ARouter.getInstance().build("/h5/webview").withString("url", url).navigation()
            }
            // no need for any further processing
            return false
        }
        return true
    }
}
