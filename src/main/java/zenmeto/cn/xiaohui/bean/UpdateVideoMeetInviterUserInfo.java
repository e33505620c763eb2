package zenmeto.cn.xiaohui.bean;

/**
 * The meeting server's answer to changing a meeting's invitees: the uuid of the new invitation.
 */
public class UpdateVideoMeetInviterUserInfo {
    public String uuid;
}
