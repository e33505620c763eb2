/*
 * Serializable bean of eight independent boolean chat settings, each with a plain getter and
 * setter and no logic linking one flag to another.
 */
package zenmeto.cn.xiaohui.user.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class shape; adding,
 * removing or renaming a field changes it, and copies serialized before the change no longer
 * deserialize.
 */
public class ChatSettingInfo implements Serializable{
    /**
     * Every flag starts false because none has an initializer, so a freshly built or partly filled
     * instance reports each setting as off.
     */
    private boolean settingSecretMsg;
    private boolean settingNoDisturb;
    private boolean settingImRobotAutoReply;
    private boolean settingImRobotLoginError;
    private boolean settingImRobotRemoteLogin;
    private boolean settingImRobotVideoMeeting;
    private boolean settingImRobotAnnounceNotify;
    private boolean settingImRobotTradeRecord;

    public boolean isSettingSecretMsg() {
        return settingSecretMsg;
    }

    public void setSettingSecretMsg(boolean settingSecretMsg) {
        this.settingSecretMsg = settingSecretMsg;
    }

    public boolean isSettingNoDisturb() {
        return settingNoDisturb;
    }

    public void setSettingNoDisturb(boolean settingNoDisturb) {
        this.settingNoDisturb = settingNoDisturb;
    }

    public boolean isSettingImRobotAutoReply() {
        return settingImRobotAutoReply;
    }

    /**
     * This setter and the robot setters below take parameters named without "Im" but write the
     * Im-prefixed fields; the getter and setter names are what callers use.
     */
    public void setSettingImRobotAutoReply(boolean settingRobotAutoReply) {
        this.settingImRobotAutoReply = settingRobotAutoReply;
    }

    public boolean isSettingImRobotLoginError() {
        return settingImRobotLoginError;
    }

    public void setSettingImRobotLoginError(boolean settingRobotLoginError) {
        this.settingImRobotLoginError = settingRobotLoginError;
    }

    public boolean isSettingImRobotRemoteLogin() {
        return settingImRobotRemoteLogin;
    }

    public void setSettingImRobotRemoteLogin(boolean settingRobotRemoteLogin) {
        this.settingImRobotRemoteLogin = settingRobotRemoteLogin;
    }

    public boolean isSettingImRobotVideoMeeting() {
        return settingImRobotVideoMeeting;
    }

    public void setSettingImRobotVideoMeeting(boolean settingRobotVideoMeeting) {
        this.settingImRobotVideoMeeting = settingRobotVideoMeeting;
    }

    public boolean isSettingImRobotAnnounceNotify() {
        return settingImRobotAnnounceNotify;
    }

    public void setSettingImRobotAnnounceNotify(boolean settingRobotAnnounceNotify) {
        this.settingImRobotAnnounceNotify = settingRobotAnnounceNotify;
    }

    public boolean isSettingImRobotTradeRecord() {
        return settingImRobotTradeRecord;
    }

    public void setSettingImRobotTradeRecord(boolean settingRobotTradeRecord) {
        this.settingImRobotTradeRecord = settingRobotTradeRecord;
    }
}
