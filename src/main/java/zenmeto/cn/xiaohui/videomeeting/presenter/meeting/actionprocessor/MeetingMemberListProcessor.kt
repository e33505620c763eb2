/*
 * Parses the payload's people array into LiveSwitcherInfo entries, stores the host's nickname in
 * MeetingContext, sets the local user's role from its own entry, then posts the list as a sticky
 * MemberListEvent so subscribers that register later still get the latest list.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.meeting.actionprocessor

import com.lanvalor.xhcommonlib.utils.GsonUtil
import io.reactivex.disposables.Disposable
import zenmeto.cn.xiaohui.videomeeting.bean.LiveSwitcherInfo
import zenmeto.cn.xiaohui.videomeeting.bean.event.MemberListEvent
import zenmeto.cn.xiaohui.videomeeting.common.MeetingContext
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class MeetingMemberListProcessor : IActionProcessor {
    override fun process(data: JSONObject?, extras: Map<Any, Any>?): Disposable? {
        data?.let {
            // A null payload or a missing people array ends processing with nothing posted.
            val jsonArray = it.optJSONArray("people")
           jsonArray?.let {
               val list = GsonUtil.jsonToList<LiveSwitcherInfo>(it.toString(),LiveSwitcherInfo::class.java)
               val events = MemberListEvent(list)
               val meetingContext = MeetingContext.getInstanceOrNull()
               val host = events.list.find{
                   it.host
               }
               host?.let {
                   meetingContext?.hostTrueName = it.nickName
               }
               // When the local user is host, the host role takes priority: the event is posted
               // and the method returns early, so the audience check below never runs.
               events.list.find {
                    (it.myself == true) && (it.host == true)
               }
                       ?.let {
                           meetingContext?.let {
                               it.setHostRole()
                           }
                           EventBus.getDefault().postSticky(events)
                           return null
                       }
               // Otherwise the local user becomes audience if its entry is flagged audience, else
               // participant; for example myself=true with audience=false gives participant.
               events.list.find {
                   (it.myself == true) && (it.audience == true)
               }?.let {
                   meetingContext?.let {
                       it.setAudienceRole()
                   }
               }?:let {
                   meetingContext?.let {
                       it.setParticipantRole()
                   }
               }

               EventBus.getDefault().postSticky(events)
            }
        }
        return null
    }



}
