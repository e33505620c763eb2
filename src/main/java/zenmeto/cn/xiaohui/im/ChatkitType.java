package zenmeto.cn.xiaohui.im;

/**
 * What a fixed chatkit of the chat panel does when tapped; AbstractChatActivity and its
 * subclasses switch over it.
 */
public enum ChatkitType {
    CREATE_VIDEO_MEETING,
    TODO,
    CLOUD_DESKTOP,
    CLOUD_DESKTOP_GROUP,
    CLOUD_DESKTOP_FILE,
    DESKTOP_LIVE,
    CLOUD_SITE_ACCOUNT,
    PICTURE,
    CAMERA,
    FILE,
    CLOUD_SSH_DESKTOP,
    CLOUD_VNC_DESKTOP,
    FIRE_PIC,
    OPEN_ANONYMITY,
    CANCEL_ANONYMITY,
    ANONYMITY_SETTING,
    AUDIO_COMMUNICATE,
    VIDEO_COMMUNICATE
}
