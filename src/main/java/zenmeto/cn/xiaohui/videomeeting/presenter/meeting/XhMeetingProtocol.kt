/*
 * Declares the contract between the meeting screen and its presenter as two nested interfaces.
 * View lists the UI operations a presenter can ask for: showing meeting info and timers, reporting
 * end, leave and hand-up results, toggling audio and video state, and placing a file, desktop,
 * screen or live stream in the main window. Presenter lists what the screen can ask of the
 * meeting: setup and login, hand-up, screen share, media toggles, member events, material display,
 * and leaving or ending. Some event types taken here, such as AllMutedEvent and
 * DesktopGrantPrivilegeEvent, are the same classes the action processors post on EventBus.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.meeting

import android.content.Context
import android.view.ViewGroup

import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView

import zenmeto.cn.xiaohui.videomeeting.base.interfaces.ICallback
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.IMediaCapture
import zenmeto.cn.xiaohui.videomeeting.base.manager.AudioModuleManager
import zenmeto.cn.xiaohui.videomeeting.bean.DisplayingDesktopInfo
import zenmeto.cn.xiaohui.videomeeting.bean.DisplayingLiveInfo
import zenmeto.cn.xiaohui.videomeeting.bean.DisplayingScreenInfo
import zenmeto.cn.xiaohui.videomeeting.bean.DisplayingSpaceFileInfo
import zenmeto.cn.xiaohui.videomeeting.bean.LiveSwitcherInfo
import zenmeto.cn.xiaohui.videomeeting.bean.LoginRequest
import zenmeto.cn.xiaohui.videomeeting.bean.MeetingInfo
import zenmeto.cn.xiaohui.videomeeting.bean.event.AllMutedEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.DesktopGrantPrivilegeEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.MessageEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.MyHandDownEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.QuitFileShareMaterialEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.QuitLiveEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.SomeoneDropEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.SomeoneHandupEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.SomeoneJoinEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.SomeoneKickedEvent
import zenmeto.cn.xiaohui.videomeeting.bean.event.SomeoneLeaveEvent

import org.json.JSONObject

interface XhMeetingProtocol {

    /**
     * UI side of the contract; it extends BaseView, so whatever BaseView declares is also required
     * of each implementation.
     */
    interface View : BaseView {
        fun reloadMeetingInfo(meetingInfo: MeetingInfo)
        fun showMeetingInfoAndTimerAfterLogin(meetingInfo: MeetingInfo)
        fun reloadMeetingInfoAndTimer(meetingInfo: MeetingInfo)
        fun restartTimer(meetingInfo: MeetingInfo)
        /**
         * Two overloads of endMeetingSuccess exist, one with a status code and one without, and an
         * implementation must provide both.
         */
        fun endMeetingSuccess(currentStatus: Int)
        fun endMeetingSuccess()
        fun endMeetingFail()
        fun leaveSuccess()
        fun leaveFailed()
        fun handUpFailed(handUpFailed: Boolean)
        fun showMessageOfSomeoneHandUp(liveSwitcherInfo: LiveSwitcherInfo)
        fun setHandUpDown()
        fun setHandUpState(state: Boolean)
        fun setMyHandDown(event: MyHandDownEvent)
        fun onAllMuted(allMutedEvent: AllMutedEvent)
        fun destroyMeeting()
        fun setAudioStatus(available: Boolean, needToast: Boolean)
        fun setVideoStatus(available: Boolean, needToast: Boolean)
        fun showSubjectInfo(subjectInfo: MeetingInfo)

        /**
         * Each gone method hides one kind of main-window content: desktop, live, file or screen.
         */
        fun goneDesktopContent()
        fun goneLiveContent()
        fun goneFileContent()
        fun goneScreenContent()

        fun showMessage(event: MessageEvent)

        /**
         * The info parameter is nullable here and in the desktop and screen variants below, so
         * implementations must handle a null value.
         */
        fun displayFileInMainWindow(spaceFileInfo: DisplayingSpaceFileInfo?)

        fun displayDesktopInMainWindow(desktopInfo: DisplayingDesktopInfo?)

        fun displayLiveWindow(item: DisplayingLiveInfo)

        fun showMemberListSize(count: Int)
        fun displayEmptyPanel()

        fun displayScreenInMainWindow(scrennInfo: DisplayingScreenInfo?)
        fun stopScreenShare()

        /**
         * Screen sharing is requested through this method but stopped through stopScreenShare; the
         * presenter has its own separate startScreenShare and stopScreenShare pair.
         */
        fun requestAndOpenScreenShare()

        /**
         * 提供我自己的视图，用于绑定
         */
        fun getMyCameraView(): ViewGroup?
        fun getLiveView(): ViewGroup

    }


    /**
     * Meeting-side operations; it extends BasePresenter. initMeeting takes a Context and a
     * LoginRequest, while login takes a raw JSONObject and returns a Boolean.
     */
    interface Presenter : BasePresenter {
        fun initMeeting(context: Context, loginRequest: LoginRequest)
        fun login(loginRequest: JSONObject):Boolean
        fun handUp(state: Boolean)
        fun leaveMeeting()
        fun startScreenShare()
        fun stopScreenShare()
        fun switchVideoFlag()
        fun switchAudioFlag()
        fun destroyMeeting(context: Context)
        fun reloadMeetingInfo()
        fun reloadMeetingInfoAndTimer()
        fun reloadMeetingInfoAndVideoView()
        fun refreshShareQr()
        fun getSubjectInfo()
        fun reloadMembersSize()
        /**
         * someoneJoined, someoneLeave, someoneDrop and someoneKicked each take the matching member
         * event object.
         */
        fun someoneJoined(event: SomeoneJoinEvent)
        fun someoneLeave(event: SomeoneLeaveEvent)
        fun someoneDrop(event: SomeoneDropEvent)
        fun someoneKicked(event: SomeoneKickedEvent)
        /**
         * Discussion data is handed back through ICallback<String> rather than returned.
         */
        fun getDiscussList(callback: ICallback<String>)
        fun findHandupMemberForToast(event: SomeoneHandupEvent)//某某举手
        fun reloadMeetingInfoForRestartTimer()
        fun sendDesktopGrantPrivilegeResult(data: String)
        fun quitMaterialDisplay(id: String)
        /**
         * Reports a playback change for the material with this id: an action code, whether it is
         * playing, and the current time as a Double.
         */
        fun onPositionChanged(id: String, action: Int, playState: Boolean, currentTime: Double)
        fun displayEmptyPanelIfQuitTopFile(event: QuitFileShareMaterialEvent)
        fun displayEmptyPanelIfQuitTopDesktop(desktopId: String)
        fun displayEmptyPanelIfQuitTopScreen(id: String)
        fun displayEmptyPanelIfQuitTopLive(event: QuitLiveEvent)
        fun cacheDesktopGrantPrivilegeEvent(desktopId: String, desktopGrantPrivilegeEvent: DesktopGrantPrivilegeEvent)
        /**
         * The nullable return type means callers must handle the case where no entry exists for
         * userName.
         */
        fun getMe(userName: String): LiveSwitcherInfo?
        fun getMeetingConfig()
        fun setDirectPlayUserName(userName: String, type: Int)
        fun setDirectPlayVideoContainer()
        fun getMeetingModeInfo(): String
        fun endMeetingAndFinish()
        fun cancelMeetingAndFinish()
        fun leaveMeetingAndFinish()
        fun getAudioFrag()
        fun getVideoFlag()
        fun displayLiveInMainWindow(liveSwitcherInfo: LiveSwitcherInfo)
        /**
         * getMediaCaptureService and getAudioModuleManager both return nullable values, so callers
         * must check before use.
         */
        fun getMediaCaptureService(): IMediaCapture?
        fun toggleCamera()
        fun getAudioModuleManager(): AudioModuleManager?
        fun hasMaterialOpening(): Boolean
        fun openOrcloseShareQr(isOpen: Boolean)
    }

}
