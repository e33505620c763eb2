/*
 * Holds constants shared by the IM package: plain string keys and tags, nested groups of integer
 * codes and string keys, and prebuilt HTML fragments that embed app-scheme links and asset images
 * for rich text display. Every field is static. All are final except sharedText, which is mutable
 * process-wide state. Nothing here computes anything, so changing a value changes it for every
 * reader at once.
 */
package zenmeto.cn.xiaohui.im;

public class IMConstants {
    /**
     * Action-style name; any sender and receiver must use this exact string for a match.
     */
    public static final String groupStateChangeAction = "zenmeto.xiaohui.group.statechange";
    public static final String isEnterpriseMode = "isEnterpriseMode";
    public static final String isFromCreateGroup = "isFromCreateGroup";
    public static final String jsCallbackMethod = "JS_CALLBACK_METHOD";
    public static final String selectedContact ="SELECTED_CONTACT";
    public static final String refRoomId = "ref_room_id";
    public static final String refRoomName = "ref_room_name";
    public static final String groupNickname="groupNickname";
    /**
     * The only non-final field: a single mutable static seen by all code in the process, so
     * writers and readers must agree on when it is set and cleared.
     */
    public static String sharedText="";
    public static final String allowUserBaiduSdkSpeech ="allow_user_baidu_sdk_speech";
    /**
     * Codes run 0 to 5, each name matching its number; the names carry no meaning beyond that
     * number.
     */
    public static class RoomType {
        public static final int roomType0 = 0;
        public static final int roomType1 = 1;
        public static final int roomType2 = 2;
        public static final int roomType3 = 3;
        public static final int roomType4 = 4;
        public static final int roomType5 = 5;
    }
    /**
     * Read is 1 and unread is 0, so a stored flag can be compared directly against these values.
     */
    public static class ReadStatus {
        public static final int readFlag = 1;
        public static final int unreadFlag = 0;
    }
    /**
     * Eight codes from 1 to 8, one per field, with no zero entry.
     */
    public static class ContactVar {
        public static final int contactVar1 = 1;
        public static final int contactVar2 = 2;
        public static final int contactVar3 = 3;
        public static final int contactVar4 = 4;
        public static final int contactVar5 = 5;
        public static final int contactVar6= 6;
        public static final int contactVar7 = 7;
        public static final int contactVar8 = 8;
    }

    public static class Servant{
        public static final String isConsulter = "isConsulter";
        public static final String roomAvatar = "roomAvatar";
        public static final String consulterImUser = "consulter_im_user";
        public static final String consulterAvatar = "consulter_avatar";
    }


    /**
     * typeKey names the field that carries a call event, and the remaining values are event
     * strings. Each cross variant adds a cross_ prefix to its plain counterpart, and busy_call is
     * the one value without a cross form.
     */
    public static class SUBTYPE{
        public static final String typeKey = "type";
        public static final String audioCall = "audio_call" ;// 语音通话
        public static final String videoCall = "video_call" ; //  视频通话
        public static final String rejectCall = "reject_call"  ;  // 拒绝通话
        public static final String cancelCall = "cancel_call" ; //  取消通话
        public static final String busyCall = "busy_call"     ; //  繁忙中
        public static final String crossAudioCall = "cross_audio_call"     ; //  跨域语音通话
        public static final String crossVideoCall = "cross_video_call"     ; //  跨域视频通话
        public static final String crossCancelCall = "cross_cancel_call"     ; //  跨域取消通话
        public static final String crossRejectCall = "cross_reject_call"     ; //  跨域拒绝通话
    }

    public static class DATATYPE{
        public static final String newMail= "new_mail";
    }

    public static class Calling{
        public static final String callType = "call_type";
        public static final String talkTime = "talk_time";
    }

    /**
     * Rich text greeting made of an intro line, an app-scheme link to the help section in blue,
     * and a suggested text command; the embedded newline sits inside markup, where HTML rendering
     * treats it as whitespace.
     */
    public static final String assistantWelcomeHtml = "欢迎使用小慧助手，提供功能查找、信息查询、会议申请、添加待办、业务场景等多种服务。\n" +
            "        <p><a href=\"xiaohui://schemas.zenmeto.cn/me/helper\"><span style=\"color:#0099FF;\">点击此处&gt;&gt;去“帮助中心”了解更多</span></p><p><span style=\"color:#0099FF;\"></span></a></p>\n" +
            "        <p><span>您还可以与小慧助手进行文字交互帮助。试试文字回复“打开智慧空间”吧！</span></p>";

    /**
     * Full warning listing the affected notification kinds in a bullet list, followed by an asset
     * image and an app-scheme link to the system notification settings.
     */
    public static final String notifyDisabledTipHtml = "您已关闭“消息通知”功能，将会影响以下新消息通知:\n" +
            "<ul><li> 接受新消息，语音，视频通话以及待办提醒通知</li>" +
            "<li>视频会议正在开会通知栏提示</li>" +
            "<li>小慧进程保活使用，关闭可能影响小慧运行稳定性</li>" +
            "<li>禁止可能会影响小慧其它一些通知</li></ul>" +
            "<p><img " +
            " src=\"file:///android_asset/icon_recommend.png\"/>" +
            "不错过每条重要消息提醒，记得设置“锁屏通知”为“显示”哦！</p> " +
            "<p><a href=\"xiaohui://schemas.zenmeto.cn/goto_system_setting/msg_notice\"><span " +
            "style=\"color:#0099FF;\">点击此处去手机系统设置中开启</span></p><p><span ";
    /**
     * Leaves the <ul> open, and notifyDisabledSuffixHtml starts with the matching </ul>, so list
     * items go between this prefix and that suffix.
     */
    public static final String partialNotifyDisabledHtml = "您已关闭部分“消息通知”功能，将会影响以下新消息通知:\n" +
            "<ul>";
    /**
     * Closes the list from partialNotifyDisabledHtml, then adds the same image and settings link
     * as the full warning, with extra text about turning off these tips.
     */
    public static final String notifyDisabledSuffixHtml = "</ul><p><img " +
            " src=\"file:///android_asset/icon_recommend.png\"/>" +
            "不错过每条重要消息提醒，记得设置\"锁屏通知\"为\"显示\"哦,可在小慧助手信息页关闭\"应用权限通知\"停止接收次消息</p> " +
            "<p><a href=\"xiaohui://schemas.zenmeto.cn/goto_system_setting/msg_notice\"><span " +
            "style=\"color:#0099FF;\">点击此处去手机系统设置中开启</span></p><p><span ";

    /**
     * Guide with three sections, each a heading with an asset icon of 26 or 28 pixels and a line
     * with an app-scheme action link, separated by grey rule lines; the last section adds a help
     * page link opened through the app's webview scheme.
     */
    public static final String createGuideHtml = "<p style=\"font-size: 16px; color: #000000\">欢迎使用小慧助手，请按照指引完成工作吧～</p>" +
            "<font color=\"#dddddd\"><small>————————————————</small></font>" +
            "<p style=\"font-size: 16px; color: #000000;\"><img " +
            " src=\"file:///android_asset/home_chat.png\" height=\"26\" width=\"26\" align=\"baseline\"/> 创建群聊</p>\n<p style=\"font-size: 14px; " +
            "color: #666666\">" +
            "<small>创建<a href=\"xiaohui://schemas.zenmeto.cn/im/create_group\"> 群聊</a>" +
            "，与小伙伴在不同的讨论组中跟进工作内容或项目。</small></p>" +
            "<font color=\"#dddddd\"><small>————————————————</small></font>" +
            "<p style=\"font-size: 16px; color: #000000;\"><img " +
            " src=\"file:///android_asset/function_video_conference.png\" height=\"26\" width=\"26\"/> 创建视频会议</p>\n<p style=\"font-size: 14px; " +
            "color: #666666\">" +
            "<small>创建<a href=\"xiaohui://schemas.zenmeto.cn/cloud/create_meeting\"> 视频会议</a> 远程面对面沟通。</small></p>" +
            "<font color=\"#dddddd\"><small>————————————————</small></font>" +
            "<p style=\"font-size: 16px; color: #000000;\"><img " +
            " src=\"file:///android_asset/function_cloud_desktop.png\" height=\"28\" width=\"28\"/> 前往云桌面" +
            "</p>\n<div style=\"font-size: 14px; color: #666666\">" +
            "<small>前往<a href=\"xiaohui://schemas.zenmeto.cn/cloud/account?type=desktop\"> 云桌面</a> 随时进入远程云桌面办公。</small></div>\n" +
            "<div style=\"font-size: 14px; color: #666666\"><small>请参考<a href=\"xiaohui://schemas.zenmeto.cn/h5/webview?url=https://help.vendor.example/html/help/zhiyin.html\"> 云桌面登录指引 </a></small></div>";
    /**
     * Network-loss notice: a large heading with a 76-pixel asset icon, a prompt to check the
     * network settings, and a blue acknowledgement label after a bullet.
     */
    public static final String networkDisconnectHtml = "<p style=\"font-size: 36px; color: #000000;\"><img " +
            " src=\"file:///android_asset/function_wift_conference.png\" height=\"76\" width" +
            "=\"76\"/ align=\"baseline\">" +
            "  断网提醒</p>\n" +
            "<div></div>" +
            "<div style=\"font-size: 14px; color: ##333333\">当前网络已断开，请检查网络设置</div>" +
            "<span>\u00a0•</span><font color= '#4178ff'>我知道了</font>";

    /**
     * Tags that identify chatlet content; chatletMessageType follows the same Chatlet_ pattern as
     * the getMsgType values of the tip and voice classes.
     */
    public static final String chatletPrefix = "chatlet";
    public static final String chatletMessageType = "Chatlet_message";
    public static final String chatletBubbleStyle = "chatlet-bubble";
}
