/*
 * Intercepts routes whose URI starts with the create-group prefix, opens the topic creation screen
 * and consumes the route. Other routes pass through by returning true. A null postcard or URI
 * prints as "null" and so never matches.
 */
package zenmeto.cn.xiaohui.route.pretreatment

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.alibaba.android.arouter.facade.Postcard
import zenmeto.cn.xiaohui.im.groupchat.discuss.CreateTopicActivity
import zenmeto.cn.xiaohui.system.XiaohuiApp
import zenmeto.cn.xiaohui.user.UserService

class CreateTopicGroupPretreatment:MyPretreatmentService {
    override fun onPretreatment(contextTemp: Context?, postcard: Postcard?): Boolean {
        val context = contextTemp ?: XiaohuiApp.getApp()
        val uriStr = postcard?.uri.toString()
        if (uriStr.startsWith("xiaohui://schemas.zenmeto.cn/im/create_group")){
            val isPublicUser = UserService.getInstance()?.currentUser?.isPublic
            val intent = Intent(context, CreateTopicActivity::class.java)
            // When the context is not an Activity, for example the application fallback, the
            // new-task flag is required to start the screen.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
            return false
        }
        return true
    }
}
