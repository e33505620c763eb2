/*
 * Holds the meeting exit actions shared by the floating-view presenters. leaveMeeting and
 * endMeeting both finish by posting LeaveOrEndMeetingSuccEvent whether the server call succeeds or
 * fails, so listeners can close the meeting UI either way. Only a successful end also posts
 * ManualCloseMeetingEvent. The end-meeting subscription is collected in compositeDisposable.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.meeting

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.ICallback
import zenmeto.cn.xiaohui.videomeeting.bean.event.LeaveOrEndMeetingSuccEvent
import zenmeto.cn.xiaohui.videomeeting.presenter.meeting.actionprocessor.ManualCloseMeetingEvent
import zenmeto.cn.xiaohui.videomeeting.repository.MeetingService
import org.greenrobot.eventbus.EventBus

abstract class BaseFloatViewPresenter {

    val compositeDisposable = CompositeDisposable()

    fun leaveMeeting() {
        MeetingService.getInstance().leaveMeetingPro(object : ICallback<String> {
            override fun onSuccess(code: Int, message: String?, data: String?) {
                LeaveOrEndMeetingSuccEvent().post()
            }

            override fun onError(errCode: Int, errMessage: String?) {
                LeaveOrEndMeetingSuccEvent().post()
            }
        })

    }

    fun endMeeting() {
        // If the service returns no observable, nothing is subscribed and no event is posted.
        val observable = MeetingService.getInstance().endMeeting()
        observable?.apply {
            // The request runs on the IO scheduler and its result arrives on the main thread,
            // where the events are posted.
            val disposable = this.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe({
                    LeaveOrEndMeetingSuccEvent().post()
                    EventBus.getDefault().post(ManualCloseMeetingEvent())
                }, {
                    LeaveOrEndMeetingSuccEvent().post()
                })
            compositeDisposable.add(disposable)
        }
    }
}
