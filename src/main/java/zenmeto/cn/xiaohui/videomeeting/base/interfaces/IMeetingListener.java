/*
 * Declares one callback, onMessage, for meeting events. It also declares ACTION_CODE, an enum that
 * names those events and stores a short signal string for each, such as "join" for SOMEONE_JOIN.
 */
package zenmeto.cn.xiaohui.videomeeting.base.interfaces;

import java.util.Map;

import org.json.JSONObject;

public interface IMeetingListener {
    enum ACTION_CODE {
        MEETING_MEMBER_LIST("init"),
        MEETING_BEGIN("meetingBegin"),
        MEETING_CLOSE("close"),
        MEETING_DELAY("meetingDelay"),
        SWITCH_HOST("sethost"),
        ALL_MUTED("setmuted"),
        SWITCH_MEETING_OPEN_STATUS("setopen"),
        SWITCH_SHARE_QRCODE("qrShare"),
        QUIT_SHARE_QRCODE("qrQuit"),
        /**
         * Deprecated constants are still members of the enum, so values() and valueOf still return
         * them alongside the current ones.
         */
        @Deprecated
        SWITCH_DESKTOP_MATERIAL("desktopShare"),
        QUIT_DESKTOP_MATERIAL("desktopQuit"),
        QUIT_PROJECT_SCREEN_MATERIAL("screenQuit"),
        QUIT_APP_SCREEN_LOCAL_QUIT("screenLocalQuit"),
        QUIT_DIRECT_PLAY("desktopLocalQuit"),
        SWITCH_WINDOW_ACTIVE("windowActive"),
        QUIT_WINDOW_ACTIVE("windowInactive"),
        DESKTOP_GRANT_PRIVILEGE("desktopGrantPrivilege"),
        DESKTOP_GRANT_PRIVILEGE_RESULT("desktopGrantPrivilegeResult"),
        DESKTOP_SHARE_ERROR("desktopShareError"),
        @Deprecated
        SWITCH_FILE_SHARE_MATERIAL("fileShare"),
        QUIT_FILE_SHARE_MATERIAL("fileQuit"),
        VIDEO_PROGRESS_EVENT("videoEvent"),
        AUDIO_VIDEO_STATUS_CONTROL("control"),
        @Deprecated
        AUDIO_VIDEO_STATUS_RECONTROL("recontrol"),
        SOMEONE_JOIN("join"),
        SOMEONE_SPEAK("speak"),
        SOMEONE_HANDUP("handup"),
        SOMEONE_DISCUSS("discuss"),
        SOMEONE_KICK("kick"),
        SOMEONE_LEAVE("leave"),
        SOMEONE_DROP("drop"),
        ERROR("error"),
        WATER_MARK("enable");
        /**
         * Set once by the constructor and never changed afterwards; getSignal is its only reader.
         */
        private String signal;

        ACTION_CODE(String name) {
            this.signal = name;
        }

        public String getSignal() {
            return signal;
        }
    }

    /**
     * actionCode is passed as a plain int rather than an ACTION_CODE value, so this declaration
     * alone does not tie a number to any particular constant.
     */
    void onMessage(int actionCode,JSONObject message, Map<Object,Object> extendedInfo);
}
