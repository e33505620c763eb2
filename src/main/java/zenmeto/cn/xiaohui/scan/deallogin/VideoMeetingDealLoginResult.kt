/*
 * On a successful video-meeting scan login, it runs the shared success handling first and only
 * then posts UpdateVideoMeetingDetailEvent so that meeting details refresh.
 */
package zenmeto.cn.xiaohui.scan.deallogin

import zenmeto.cn.xiaohui.scan.ScanLoginLoadingActivity
import zenmeto.cn.xiaohui.videomeeting.presenter.meeting.UpdateVideoMeetingDetailEvent

import org.greenrobot.eventbus.EventBus

/**
 * @Description 处理视频会议扫码登录成功后的后续业务逻辑
 */
open class VideoMeetingDealLoginResult(activity: ScanLoginLoadingActivity) : CommonDealLoginResult(activity) {

    override fun doLoginSuccess() {
        super.doLoginSuccess()
        EventBus.getDefault().post(UpdateVideoMeetingDetailEvent())
    }



}
