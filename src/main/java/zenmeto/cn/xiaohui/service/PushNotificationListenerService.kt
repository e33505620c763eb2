/*
 * Listens to notifications that are posted or removed system-wide. Every posted notification
 * re-checks AudioVideoCallContext.isCallingNow: during a call the channel is disabled, otherwise
 * the IM channel is registered again. Removals are only logged.
 */
package zenmeto.cn.xiaohui.service

import android.app.NotificationManager
import android.os.Build
import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification
import androidx.annotation.RequiresApi
import com.lanvalor.xhcommonlib.utils.Cxt
import zenmeto.cn.xiaohui.audiovideocall.AudioVideoCallContext
import zenmeto.cn.xiaohui.common.CheckNotificationOn
import zenmeto.cn.xiaohui.utils.LogUtils

class PushNotificationListenerService : NotificationListenerService() {

    /**
     * getSystemService(Class) needs API 23. The value is built from Cxt's application context when
     * the service instance is constructed.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    private val notificationManager: NotificationManager = Cxt.get().applicationContext.getSystemService(
        NotificationManager::class.java)

    companion object {
        const val TAG: String = "PushNotificationListenerService"
    }

    override fun onNotificationPosted(sbn: StatusBarNotification?) {
        super.onNotificationPosted(sbn)
        LogUtils.i(TAG, "onNotificationPosted:" + sbn?.id)
        // Because this check runs on every post, the channel state follows the call flag as it
        // stood at the most recent notification.
        if (AudioVideoCallContext.isCallingNow) {
            CheckNotificationOn.disableChannel()
        } else {
            CheckNotificationOn.registerIMChannel(Cxt.get())
        }
    }

    override fun onNotificationPosted(sbn: StatusBarNotification?, rankingMap: RankingMap?) {
        // The base two-argument version forwards to the one-argument override, so the channel
        // check runs there as well as below.
        super.onNotificationPosted(sbn, rankingMap)
        LogUtils.i(TAG, "onNotificationPosted:" + sbn?.id + "---" + rankingMap)
        if (AudioVideoCallContext.isCallingNow) {
            CheckNotificationOn.disableChannel()
        } else {
            CheckNotificationOn.registerIMChannel(Cxt.get())
        }
    }

    override fun onNotificationRemoved(sbn: StatusBarNotification?) {
        super.onNotificationRemoved(sbn)
        LogUtils.i(TAG, "onNotificationRemoved:" + sbn?.id)
    }

    override fun onNotificationRemoved(sbn: StatusBarNotification?, rankingMap: RankingMap?) {
        super.onNotificationRemoved(sbn, rankingMap)
        LogUtils.i(TAG, "onNotificationRemoved:" + sbn?.id + "---" + rankingMap)
    }

    /**
     * The base version forwards to the two-argument removal, which forwards to the one-argument
     * one, so each removal is logged at every level.
     */
    override fun onNotificationRemoved(sbn: StatusBarNotification?, rankingMap: RankingMap?, reason: Int) {
        super.onNotificationRemoved(sbn, rankingMap, reason)
        LogUtils.i(TAG, "onNotificationRemoved:" + sbn?.id + "---" + rankingMap + "---" + reason)
    }

}
