/*
 * Registers an ARouter provider at "/im/notification" so other modules can reset IM notification
 * counts through IMNotificationProvider. Each method passes its nullable target straight to the
 * ImNotificationHandler singleton, and init does nothing.
 */
package zenmeto.cn.xiaohui.im.notification

import android.content.Context

import com.alibaba.android.arouter.facade.annotation.Route

import zenmeto.cn.xiaohui.im.ImNotificationHandler
import zenmeto.com.xhbizlib.route.IMNotificationProvider

@Route(path="/im/notification")
class IMNotificationProviderImpl : IMNotificationProvider{
    override fun clearTopMsgCount(target: String?) {
        ImNotificationHandler.getInstance().readAllTopMessageCount(target)
    }

    override fun clearVideoCallCountFromAccept(target: String?) {
        ImNotificationHandler.getInstance().readAllAudioVideoMessageCountByAccept(target)
    }

    override fun init(context: Context?) {

    }
}
