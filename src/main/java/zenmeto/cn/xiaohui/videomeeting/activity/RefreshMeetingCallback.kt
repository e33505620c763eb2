/*
 * Turns each user refresh click into a 0 sent on the given RxJava emitter.
 */
package zenmeto.cn.xiaohui.videomeeting.activity

import io.reactivex.ObservableEmitter

class RefreshMeetingCallback(val emitter: ObservableEmitter<Int>) : XhMeetingActivity.UserRefreshMeeting {

    override fun clickRefresh() {
        emitter.onNext(0)
    }

}
