/*
 * Consumes routes with either of two URI prefixes. The help prefix opens the help center page in
 * the /h5/webview route. The notification-settings prefix passes the context, which may be null,
 * to CheckNotificationOn. All other routes pass through, including a null postcard, whose URI
 * prints as "null".
 */
package zenmeto.cn.xiaohui.route.pretreatment

import android.content.Context
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import zenmeto.cn.xiaohui.common.CheckNotificationOn

class HelpCenterPretreatment:MyPretreatmentService {
    override fun onPretreatment(contextTemp: Context?, postcard: Postcard?): Boolean {
        val uriStr = postcard?.uri.toString()
        if (uriStr.startsWith("xiaohui://schemas.zenmeto.cn/me/help")){
            // Unlike the other handlers, this one navigates through ARouter without a context, so
            // no application fallback is needed.
            ARouter.getInstance()
                    .build("/h5/webview")
                    .withString("url","https://hc.service.example/?hide_progress_bar=true&need_toolbar=false")
                    .withString("title","帮助中心")
                    .withBoolean("disableMore",false)
                    .navigation()
            return false
        }else if (uriStr.startsWith("xiaohui://schemas.zenmeto.cn/goto_system_setting/msg_notice")){
            // The context is passed as it came in, without the application fallback used by the
            // other handlers.
            CheckNotificationOn.gotoNotificationSetting(contextTemp)
            return false
        }
        return true
    }
}
