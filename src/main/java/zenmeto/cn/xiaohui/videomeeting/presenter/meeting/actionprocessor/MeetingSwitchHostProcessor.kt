/*
 * Applies a host-switch action by parsing it into a SwitchHostEvent and updating the local role in
 * MeetingContext. When a type-2 share material is open, it keeps desktop privileges in step with
 * the new host through the share-material service and posted DesktopGrantPrivilegeEvents. If the
 * switch names the local user, hand-up state is reset and the role set again, and the
 * SwitchHostEvent itself is posted last. Nothing happens unless MeetingContext is initialised.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.meeting.actionprocessor

import com.lanvalor.xhcommonlib.utils.GsonUtil
import io.reactivex.disposables.Disposable
import zenmeto.cn.xiaohui.utils.JSONConstructor
import zenmeto.cn.xiaohui.videomeeting.bean.event.DesktopGrantPrivilegeEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.SwitchHostEvent
import zenmeto.cn.xiaohui.videomeeting.common.HandupHolder
import zenmeto.cn.xiaohui.videomeeting.common.MeetingContext
import zenmeto.cn.xiaohui.videomeeting.repository.MeetingService
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class MeetingSwitchHostProcessor : IActionProcessor {
    override fun process(data: JSONObject?, extras: Map<Any, Any>?): Disposable? {
        if (!MeetingContext.isInit()) return null
        data?.let {
            val event = GsonUtil.gsonToBean<SwitchHostEvent>(data.toString(), SwitchHostEvent::class.java)
            event?.let {
                val shareMaterialService = MeetingService.getInstance().shareMaterialService
                val meetingContext = MeetingContext.getInstanceOrNull()
                val myUserName = meetingContext?.meetingKey?.userName
                val currentMaterial = shareMaterialService?.openingShareMaterial
                // A missing material counts as -1, and without a type-2 material the window owner
                // and id stay empty strings.
                val hasOpenWindow = ((currentMaterial?.optInt("type") ?: -1) == 2)
                var windowFrom: String? = ""
                var windowId: String? = ""
                if (hasOpenWindow) {
                    windowFrom = currentMaterial?.optString("from")
                    windowId = currentMaterial?.optString("id")
                }
                if (it.host) {
                    meetingContext?.hostUserName = it.from
                    if (myUserName == it.from ) {
                        meetingContext?.setHostRole()
                        if (hasOpenWindow && (windowFrom != myUserName)) {
                           shareMaterialService?.sendDesktopGrantPrivilege(windowFrom, windowId, true)
                            sendDesktopGrantPrivilegeEvent(myUserName, windowId, true)
                        }

                    } else {
                        if (hasOpenWindow && windowFrom == myUserName) {
                            sendDesktopGrantPrivilegeEvent(it.oldHost, windowId, false)
                            // When my own window is open and someone else becomes host, a revoke
                            // for the old host and a grant for the new one are posted 150 ms
                            // apart, blocking the calling thread.
                            Thread.sleep(150)
                            sendDesktopGrantPrivilegeEvent(it.newHost, windowId, true)
                        }
                    }
                } else {
                    if (myUserName == it.from ) {
                        meetingContext?.setParticipantRole()
                        if (hasOpenWindow && (windowFrom != myUserName)) {
                            shareMaterialService?.sendDesktopGrantPrivilege(windowFrom, windowId, false)
                            sendDesktopGrantPrivilegeEvent(myUserName, windowId, false)
                        }
                    }

                }
                // This check uses myUserName rather than the meetingKey userName used above; the
                // hand-up list, own hand-up flag and automatic hand-down timers are cleared before
                // the role is set again.
                if (meetingContext?.myUserName == it.from) {
                    HandupHolder.getInstance().clear()
                    meetingContext?.myHandup = false
                    MeetingService.getInstance().clearHandAutoDownCompositeDisposable()
                    if (it.host) {
                        meetingContext?.setHostRole()
                    } else {
                        meetingContext?.setParticipantRole()
                    }
                }
                EventBus.getDefault().post(it)
            }
        }
        return null
    }

    /**
     * Builds the event as JSON and lets Gson fill it, with host carrying the grant flag and
     * messageId made from DESKTOP_, the id and the current millisecond time, e.g. id w1 at 5000 ms
     * gives DESKTOP_w1_5000. A null id shows as null in that text, and nothing is posted if
     * parsing yields null.
     */
    fun sendDesktopGrantPrivilegeEvent(from: String?, id: String?, grant: Boolean) {

        val eventJson = JSONConstructor.builder().put("from", from).put("id", id)
                .put("host", grant).put("messageId", "DESKTOP_${id}_${System.currentTimeMillis()}").build()
        val event = GsonUtil.gsonToBean<DesktopGrantPrivilegeEvent>(eventJson.toString(), DesktopGrantPrivilegeEvent::class.java)
        event?.let {
            EventBus.getDefault().post(it)

        }
    }
}
