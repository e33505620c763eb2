/*
 * Tracks raised hands: each action records or clears the sender in HandupHolder, resets the local
 * hand-up flag when this participant's own hand goes down, and posts a SomeoneHandupEvent. A
 * raised hand also starts a 30-second timer on the io scheduler, which is registered with
 * MeetingService. If the hand is still up when the timer fires, it is lowered through HandupHolder
 * and the event is reposted. The method returns null because the timer's Disposable is handed to
 * MeetingService instead.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.meeting.actionprocessor

import com.lanvalor.xhcommonlib.utils.Log
import com.orhanobut.logger.Logger

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import zenmeto.cn.xiaohui.videomeeting.bean.SomeoneHandupData
import zenmeto.cn.xiaohui.videomeeting.bean.event.SomeoneHandupEvent
import zenmeto.cn.xiaohui.videomeeting.common.HandupHolder
import zenmeto.cn.xiaohui.videomeeting.common.MeetingContext
import zenmeto.cn.xiaohui.videomeeting.repository.MeetingService

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

/**
 * 收到有人举手
 */
class SomeoneHandupProcessor : IActionProcessor {
    private val tag = "SomeoneHandupProcessor"
    override fun process(data: JSONObject?, extras: Map<Any, Any>?): Disposable? {
        Logger.t(tag).e("data:$data")
        // "stop" defaults to true, so a missing key or a null payload means the hand is down; for
        // example {"stop":false} gives handup = true.
        val handup = data?.let { !it.optBoolean("stop", true) }?:false
        val from = data?.optString("from")
        // optString returns an empty string for a missing key, so from is null only when the
        // payload itself is null.
        if(from != null){
            if(handup){
                HandupHolder.getInstance().someoneHandup(from)
            }else{
                HandupHolder.getInstance().clearHandup(from)
            }
            val meetingContext = MeetingContext.getInstanceOrNull()
            val event = SomeoneHandupEvent(SomeoneHandupData(handup, from))
            val someoneHandupData = event.someoneHandupData
            val myUserName = meetingContext?.myUserName
            val isParticipant = meetingContext?.isParticipant ?: false
            if(!someoneHandupData.handup && from == myUserName && isParticipant){
                MeetingContext.getInstanceOrNull()?.myHandup = false
            }
            EventBus.getDefault().post(event)
            if(someoneHandupData.handup){
                //30秒后仍在举手则自动放下
                val handleDisposable = Observable.timer(30,TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe {
                    // The timer lowers the hand only if HandupHolder still shows it raised, so a
                    // hand lowered within the 30 seconds is left alone.
                    if(!HandupHolder.getInstance().isHandingup(someoneHandupData.from)) return@subscribe
                    someoneHandupData.handup = false
                    HandupHolder.getInstance().someoneHandupTimeout(someoneHandupData.from)
                    EventBus.getDefault().post(SomeoneHandupEvent(someoneHandupData))
                    MeetingService.getInstance().meetingOperationService?.updateMemberTimeByName(someoneHandupData.from)
                }
                MeetingService.getInstance().addHandDownDisposable(handleDisposable)
            }
        }else{
            Log.e(tag, "from not found")
        }
        return null
    }
}
