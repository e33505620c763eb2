/*
 * Contract between the meeting settings screen and its presenter: the Presenter loads meeting info
 * and changes settings (open type, exit confirmation, QR quick share, watermark). The View shows
 * the loaded MeetingInfo and a loading dialog, and receives success or failure callbacks that
 * carry the requested value back.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.setting

import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView
import zenmeto.cn.xiaohui.videomeeting.bean.MeetingInfo

interface MeetingSettingProtocol {

    interface View : BaseView {

        fun setOpenMeetingStatusSucc(openType: Int)

        fun setOpenMeetingStatusFail(openType: Int)

        fun showLoadingDialog()

        fun showSubjectInfo(subjectInfo: MeetingInfo)

        /**
         * 开启/关闭退出会议确认回调
         */
        fun toggleQuitConfirmSucc(open: Boolean)

        /**
         * 开启/关闭退出会议确认失败回调
         */
        fun toggleQuitConfirmFailed(open: Boolean)

        /**
         * 获取关闭退出/解散设置是否确认
         */
        fun getExitMeetingAlertSettingSucc(open: Boolean)

    }

    interface Presenter : BasePresenter {

        fun getMeetingInfo()

        fun setMeeting(openType: Int)

        fun getQuitConfirmSetting()

        /**
         * 开启/关闭退出确认提示
         */
        fun toggleQuitConfirm(open: Boolean)

        /**
         * 开启/关闭二维码快速共享
         */
        fun toggleQrCodeQuickShare(open: Boolean)

        /**
         * 开启/关闭水印
         */
        fun toggleWaterMark(open: Boolean)
    }
}
