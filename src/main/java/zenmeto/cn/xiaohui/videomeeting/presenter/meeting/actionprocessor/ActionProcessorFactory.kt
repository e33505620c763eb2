/*
 * Maps a numeric meeting action code to a new IActionProcessor instance for that action.
 * getActionProcessor compares the code against the ordinal of each IMeetingListener.ACTION_CODE
 * constant in a chain of if/else tests and returns a fresh processor on every call, so no
 * processor state is shared between actions. A code that matches none of the listed constants
 * yields null, which the caller must check before calling process.
 */
package zenmeto.cn.xiaohui.videomeeting.presenter.meeting.actionprocessor

import kotlin.jvm.JvmStatic

import zenmeto.cn.xiaohui.videomeeting.base.interfaces.IMeetingListener

/**
 * 处理会议服务的动作
 */
class ActionProcessorFactory {
    /**
     * Holds the factory method so it is reached through the class without creating an
     * ActionProcessorFactory.
     */
    companion object {

        @JvmStatic
        fun getActionProcessor(actionCode: Int): IActionProcessor? {
            // Matching is by enum ordinal, so the code must follow the same ACTION_CODE ordering;
            // inserting or reordering constants in that enum shifts every mapping here. Example:
            // if MEETING_BEGIN were the second constant, its ordinal would be 1, and an actionCode
            // of 1 would yield MeetingBeginProcessor.
            return if (actionCode == IMeetingListener.ACTION_CODE.MEETING_MEMBER_LIST.ordinal) {
                MeetingMemberListProcessor()
            } else if (actionCode == IMeetingListener.ACTION_CODE.MEETING_BEGIN.ordinal) {
                MeetingBeginProcessor()
            } else if (actionCode == IMeetingListener.ACTION_CODE.MEETING_CLOSE.ordinal) {
                MeetingCloseProcessor()
            } else if (actionCode == IMeetingListener.ACTION_CODE.MEETING_DELAY.ordinal) {
                MeetingDelayProcessor()
            } else if (actionCode == IMeetingListener.ACTION_CODE.SWITCH_HOST.ordinal) {
                MeetingSwitchHostProcessor()
            } else if (actionCode == IMeetingListener.ACTION_CODE.ALL_MUTED.ordinal) {
                AllMutedProcessor()
            } else if (actionCode == IMeetingListener.ACTION_CODE.SWITCH_MEETING_OPEN_STATUS.ordinal) {
                SwitchMeetingOpenStatusProcessor()
            } else if (actionCode == IMeetingListener.ACTION_CODE.SWITCH_SHARE_QRCODE.ordinal) {
                SwitchShareQrCodeProcessor()
            } else if (actionCode == IMeetingListener.ACTION_CODE.QUIT_SHARE_QRCODE.ordinal) {
                QuitShareQrCodeProcessor()
            } else if (actionCode == IMeetingListener.ACTION_CODE.SWITCH_DESKTOP_MATERIAL.ordinal) {
                SwitchDesktopMaterialProcessor()
            }
            else if (actionCode == IMeetingListener.ACTION_CODE.QUIT_DIRECT_PLAY.ordinal) {
                QuitLiveProcessor()
            } else if (actionCode == IMeetingListener.ACTION_CODE.QUIT_DESKTOP_MATERIAL.ordinal) {
                QuitDesktopMaterialProcessor()
            } else if (actionCode == IMeetingListener.ACTION_CODE.QUIT_PROJECT_SCREEN_MATERIAL.ordinal) {
                QuitProjectScreenMaterialProcessor()
            } else if (actionCode == IMeetingListener.ACTION_CODE.SWITCH_WINDOW_ACTIVE.ordinal) {
                SwitchWindowActiveProcessor()
            } else if (actionCode == IMeetingListener.ACTION_CODE.QUIT_WINDOW_ACTIVE.ordinal) {
                QuitWindowActiveProcessor()
            }
            else if (actionCode == IMeetingListener.ACTION_CODE.DESKTOP_GRANT_PRIVILEGE.ordinal) {
                DesktopGrantPrivilegeProcessor()
            } else if (actionCode == IMeetingListener.ACTION_CODE.DESKTOP_GRANT_PRIVILEGE_RESULT.ordinal) {
                DesktopGrantPrivilegeResultProcessor()
            } else if (actionCode == IMeetingListener.ACTION_CODE.DESKTOP_SHARE_ERROR.ordinal) {
                DesktopShareErrorProcessor()
            } else if (actionCode == IMeetingListener.ACTION_CODE.SWITCH_FILE_SHARE_MATERIAL.ordinal) {
                SwitchFileShareMaterialProcessor()
            } else if (actionCode == IMeetingListener.ACTION_CODE.QUIT_FILE_SHARE_MATERIAL.ordinal) {
                QuitFileShareMaterialProcessor()
            } else if (actionCode == IMeetingListener.ACTION_CODE.VIDEO_PROGRESS_EVENT.ordinal) {
                VideoProgressEventProcessor()
            } else if (actionCode == IMeetingListener.ACTION_CODE.AUDIO_VIDEO_STATUS_CONTROL.ordinal) {
                AudioVideoStatusControlProcessor()
            } else if (actionCode == IMeetingListener.ACTION_CODE.SOMEONE_SPEAK.ordinal) {
                SomeoneSpeakProcessor()
            } else if (actionCode == IMeetingListener.ACTION_CODE.SOMEONE_HANDUP.ordinal) {
                SomeoneHandupProcessor()
            } else if (actionCode == IMeetingListener.ACTION_CODE.SOMEONE_DISCUSS.ordinal) {
                SomeoneDiscussProcessor()
            } else if (actionCode == IMeetingListener.ACTION_CODE.SOMEONE_KICK.ordinal) {
                SomeoneKickProcessor()
            } else if (actionCode == IMeetingListener.ACTION_CODE.SOMEONE_LEAVE.ordinal) {
                SomeoneLeaveProcessor()
            } else if (actionCode == IMeetingListener.ACTION_CODE.SOMEONE_DROP.ordinal) {
                SomeoneDropProcessor()
            } else if (actionCode == IMeetingListener.ACTION_CODE.SOMEONE_JOIN.ordinal) {
                SomeoneJoinProcessor()
            } else if (actionCode == IMeetingListener.ACTION_CODE.ERROR.ordinal) {
                ErrorProcessor()
            } else if (actionCode == IMeetingListener.ACTION_CODE.WATER_MARK.ordinal) {
                WaterMarkProcessor()
            } else if (actionCode == IMeetingListener.ACTION_CODE.QUIT_APP_SCREEN_LOCAL_QUIT.ordinal) {
                // QUIT_APP_SCREEN_LOCAL_QUIT is handled by QuitPhoneLiveProcessor.
                QuitPhoneLiveProcessor()
            } else {
                // Unknown codes, including negative or out-of-range values, fall through to null
                // rather than throwing.
                null
            }
        }
    }

}
