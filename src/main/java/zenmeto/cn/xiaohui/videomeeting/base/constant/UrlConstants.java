/*
 * Collects the relative server API paths used by the meeting client, plus a base HTTP address and
 * a signalling WebSocket address for each of a production and a test environment. Every path
 * begins with a slash and every base address ends without one, so joining them by plain
 * concatenation yields a single slash. The production and test addresses differ only in host name,
 * and each socket address uses the secure WebSocket scheme on the same host as its HTTPS base.
 */
package zenmeto.cn.xiaohui.videomeeting.base.constant;

/**
 * Nearly all paths sit under /meeting; businessAcceptUrl is under /business and getShareQrUrl is a
 * single top-level segment. Screen and desktop sharing use the same five endings, list, share,
 * addshare, deleteshare and listshare, and file sharing adds list/v2. Several last segments equal
 * action strings in Constants, such as setopen, sethost, setmuted, handup and kick, but set_camera
 * differs from setCamera, and set_window_inactive uses underscores where setwindowactive does not,
 * so each must be kept exactly as written.
 */
public class UrlConstants {
    //窗口激活
    public static final String setWindowActiveUrl = "/meeting/subject/person/setwindowactive";
    //失效逻辑
    public static final String setWindowInactiveUrl = "/meeting/subject/person/set_window_inactive";
    //添加参会人,邀请人
    public static final String personAddUrl = "/meeting/subject/person/add";
    //二维码邀请人文件扫描
    public static final String personShareQrUrl = "/meeting/subject/person/shareqr";
    //二维码分享文档
    public static final String getShareQrUrl = "/getShareQr";
    //指定管理员
    public static final String personSetHostUrl = "/meeting/subject/person/sethost";
    //踢出参会人
    public static final String personKickUrl = "/meeting/subject/person/kick";
    //退出参会人
    public static final String personCloseUrl = "/meeting/subject/person/close";
    //添加讨论组
    public static final String discussAddUrl = "/meeting/subject/discuss/add";
    //上传文件
    public static final String discussUploadUrl = "/meeting/subject/discuss/upload";
    //设置开放程度
    public static final String setOpenUrl = "/meeting/subject/setopen";
    //web端发起快速分享
    public static final String setQuickShareUrl = "/meeting/subject/setquickshare";
    //开启/关闭水印
    public static final String setWatermarkUrl = "/meeting/subject/setwatermark";
    //获取Web端信息
    public static final String webRtcConfigGetUrl = "/meeting/webrtc/config/get";
    //获取会议室详情
    public static final String subjectGetUrl = "/meeting/subject/get";
    //获取服务器地址
    public static final String iceServersUrl = "/meeting/info/ice-servers";
    //全场静音
    public static final String setMutedUrl = "/meeting/subject/setmuted";
    //修改会议状态
    public static final String updateMeetingStatusUrl = "/meeting/subject/person/update_meeting_status";
    //主持人申请发言
    public static final String personSpeakUrl = "/meeting/subject/person/speak";
    //自动批准参会申请接口
    public static final String businessAcceptUrl = "/business/user/meeting/accept";
    //获取会议配置
    public static final String getMeetingSettingUrl = "/meeting/subject/person/get_meeting_setting";
    //更新设置
    public static final String updateMeetingSettingUrl = "/meeting/subject/person/update_meeting_setting";
    //刷新视频通知Watch
    public static final String refreshNotifyUrl = "/meeting/subject/person/refresh/notify";
    //主持人开关摄像头
    public static final String setCameraUrl = "/meeting/subject/set_camera";
    //扫描二维码发送登录信息加入会中消息通知接口
    public static final String qrScanListUrl = "/meeting/subject/qrscan/list";
    //通知参会接口
    public static final String smsNotifyJoinUrl = "/meeting/subject/person/sms/notifyjoin";
    //申请取消接口
    public static final String cancelUrl = "/meeting/subject/cancel";
    //获取讨论组列表
    public static final String discussListUrl = "/meeting/subject/discuss/list";
    //同屏共享--本地
    public static final String screenShareLocalUrl = "/meeting/subject/screen/sharelocal";
    //同屏共享--关闭本地
    public static final String screenCloseLocalUrl = "/meeting/subject/screen/closelocal";
    //参会人举手接口
    public static final String personHandUpUrl = "/meeting/subject/person/handup";
    //屏幕共享--列表
    public static final String screenListUrl = "/meeting/subject/screen/list";
    //屏幕共享--共享
    public static final String screenShareUrl = "/meeting/subject/screen/share";
    //屏幕共享--添加分享
    public static final String screenAddShareUrl = "/meeting/subject/screen/addshare";
    //屏幕共享--删除分享
    public static final String screenDeleteShareUrl = "/meeting/subject/screen/deleteshare";
    //屏幕共享--共享列表
    public static final String screenListShareUrl = "/meeting/subject/screen/listshare";
    //桌面共享--列表
    public static final String desktopListUrl = "/meeting/subject/desktop/list";
    //桌面共享--共享
    public static final String desktopShareUrl = "/meeting/subject/desktop/share";
    //桌面共享--添加共享
    public static final String desktopAddShareUrl = "/meeting/subject/desktop/addshare";
    //桌面共享--删除共享
    public static final String desktopDeleteShareUrl = "/meeting/subject/desktop/deleteshare";
    //桌面共享--共享列表
    public static final String desktopListShareUrl = "/meeting/subject/desktop/listshare";
    //文件共享--列表
    public static final String fileListUrl = "/meeting/subject/file/list";
    //文件共享--列表v2
    public static final String fileListV2Url = "/meeting/subject/file/list/v2";
    //文件共享--共享
    public static final String fileShareUrl = "/meeting/subject/file/share";
    //文件共享--添加分享
    public static final String fileAddShareUrl = "/meeting/subject/file/addshare";
    //文件共享--删除分享
    public static final String fileDeleteShareUrl = "/meeting/subject/file/deleteshare";
    //文件共享--共享列表
    public static final String fileListShareUrl = "/meeting/subject/file/listshare";
    //主持人更新参会人摄像头开关状态
    public static final String setStateUrl = "/meeting/subject/setstate";


    //线上地址
    public static final String productionBaseUrl = "https://meeting.example";
    //信令服务器地址
    public static final String productionSocketUrl = "wss://meeting.example/connection";

    //测试地址
    public static final String testBaseUrl = "https://meeting-test.example";
    //信令服务器地址
    public static final String testSocketUrl = "wss://meeting-test.example/connection";
}
