/*
 * Intercepts routes whose URI starts with the create-meeting prefix under the cloud scheme, opens
 * the video meeting creation screen and returns false so the route goes no further. Every other
 * URI, including the "null" string printed for a missing postcard, returns true.
 */
package zenmeto.cn.xiaohui.route.pretreatment

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.alibaba.android.arouter.facade.Postcard
import zenmeto.cn.xiaohui.cloudaccount.CreateVideoMeetingActivity
import zenmeto.cn.xiaohui.system.XiaohuiApp
import zenmeto.cn.xiaohui.user.UserService

class CreateVideoMeetingPretreatment:MyPretreatmentService {
    override fun onPretreatment(contextTemp: Context?, postcard: Postcard?): Boolean {
        val context = contextTemp ?: XiaohuiApp.getApp()
        val uriStr = postcard?.uri.toString()
        if (uriStr.startsWith("xiaohui://schemas.zenmeto.cn/cloud/create_meeting")){
            val isPublicUser = UserService.getInstance()?.currentUser?.isPublic
            val intent = Intent(context, CreateVideoMeetingActivity::class.java)
            // Without an Activity context the launch needs FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
            return false
        }
        return true
    }
}
