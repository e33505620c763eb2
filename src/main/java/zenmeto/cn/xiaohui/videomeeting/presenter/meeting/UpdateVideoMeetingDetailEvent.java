package zenmeto.cn.xiaohui.videomeeting.presenter.meeting;

/**
 * @desc : 刷新视频会议详情页面
 */
public class UpdateVideoMeetingDetailEvent {
}
