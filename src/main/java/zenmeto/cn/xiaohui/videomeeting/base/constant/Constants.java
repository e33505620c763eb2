/*
 * Holds shared compile-time constants for the meeting client: map and JSON field keys, signalling
 * action names, WebRTC message fields, numeric codes, timing values and default video settings.
 * Every field is a public static final primitive or String, and the nested interfaces hold int
 * fields that are implicitly static final, so the compiler inlines each value into the code that
 * reads it and changing one needs those callers rebuilt. Several strings repeat values written
 * elsewhere, such as last path segments in UrlConstants and bundle keys in MeetingInfoDialog.
 */
package zenmeto.cn.xiaohui.videomeeting.base.constant;

public final class Constants {
    /**
     * The timing values carry an Ms suffix; 2000 here is twice the 1000 held by pollIntervalMs and
     * retryDelayMs.
     */
    public static final int defaultDelayMs = 2000;

    public static final double ratioHalf = 0.5;

    /**
     * Generic stream keys; the local variants that follow add a local prefix in camelCase, e.g.
     * videoTrack becomes localVideoTrack.
     */
    public static final String mediaStreamKey = "mediaStream";
    public static final String videoTrackKey = "videoTrack";
    public static final String audioTrackKey = "audioTrack";

    // 本地流对象
    public static final String localMediaStreamKey = "localMediaStream";
    public static final String localVideoTrackKey = "localVideoTrack";
    public static final String localAudioTrackKey = "localAudioTrack";

    /**
     * Each prefix value ends with an underscore, so appending an identifier, say 3, gives
     * peerConnectionLocalVideoTrack_3 with the separator already in place.
     */
    public static final String peerLocalMediaStreamPrefix = "peerConnectionLocalMediaStream_";
    public static final String peerLocalVideoTrackPrefix = "peerConnectionLocalVideoTrack_";
    public static final String peerLocalAudioTrackPrefix = "peerConnectionLocalAudioTrack_";
    public static final String peerScreenVideoTrackPrefix = "peerConnectionScreenVideoTrack_";

    /**
     * 会议权限的标识
     */
    public interface PermissionType {
        //私密
        int permissionPrivate = 0;
        //公开
        int permissionPublic = 1;
        //邀请
        int permissionInvite = 2;
    }

    /**
     * 麦克风的标识
     */
    public interface MircophoneStatusType {
        //麦克风开启
        int micOn = 1;
        //麦克风关闭
        int micOff = 0;
    }

    /**
     * 摄像头的标识
     */
    public interface CameraStatusType {
        //摄像头开启
        int cameraOn = 1;
        //摄像头关闭
        int cameraOff = 0;
    }


    /**
     * Together with ratioHalf these give the fractions one tenth, one fifth and one half.
     */
    public static final double ratioTenth = 0.1;
    public static final double ratioFifth = 0.2;

    /**
     * A JSON object whose iceServers array follows the WebRTC RTCIceServer shape: a STUN entry
     * with only urls, and a TURN entry that also carries username and credential. Its top-level
     * name equals iceServersKey, and being built only from concatenated literals with explicit
     * newlines it remains a compile-time constant.
     */
    public static final String iceServersJson = "{\n" +
            "  \"iceServers\": [\n" +
            "    {\n" +
            "      \"urls\": \"stun:203.0.113.10:3478\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"urls\": \"turn:203.0.113.10:3478\",\n" +
            "      \"credential\": \"YOUR_TURN_CREDENTIAL\",\n" +
            "      \"username\": \"YOUR_TURN_USERNAME\"\n" +
            "    }\n" +
            "  ]\n" +
            "}";


    public static final String audioInputLevelKey = "audioInputLevel";

    public static final int pollIntervalMs = 1000;
    public static final int retryDelayMs = 1000;

    public static final int timeoutMs = 8000;
    public static final int maxAttempts = 4;

    /**
     * Comparisons with String.equals are case-sensitive and exact; rtcInit and rtcInit2 differ
     * only by the trailing digit, as do ping and ping2.
     */
    public static final String initAction = "init";
    public static final String openAction = "open";
    public static final String joinAction = "join";
    public static final String rtcInitAction = "rtcInit";
    public static final String rtcInit2Action = "rtcInit2";
    public static final String connectAction = "connect";


    /**
     * 日志输出默认tag
     */
    public static final String appTag = "xhmeeting";

    /**
     * The value is the lower-case setopen, the same as the last segment of
     * UrlConstants.setOpenUrl; handup, sethost, setmuted and kick match their URL paths in the
     * same way.
     */
    public static final String setOpenAction = "setopen";

    public static final String handUpAction = "handup";

    public static final String discussAction = "discuss";

    public static final String kickAction = "kick";

    public static final String leaveAction = "leave";

    public static final String dropAction = "drop";

    public static final String closeAction = "close";

    public static final String errorAction = "error";

    public static final String codeKey = "code";

    public static final String pingAction = "ping";

    public static final String ping2Action = "ping2";

    public static final String stopAction = "stop";

    public static final String kickUserNameKey = "kickUserName";

    public static final String whoUserNameKey = "whoUserName";

    /**
     * 640 by 480 is a 4:3 frame; at 20 frames per second that is 307,200 pixels per frame and
     * 6,144,000 pixels per second.
     */
    public static final int videoWidth = 640;
    public static final int videoHeight = 480;
    public static final int videoFps = 20;


    public static final String webApiUrlKey = "webApiUrl";
    public static final String webSocketUrlKey = "webSocketUrl";

    public static final String webRtcModeKey = "webRtcMode";

    /**
     * The mode strings differ in case: SFU and MESH are upper-case while janus is lower-case, so a
     * case-sensitive comparison must use them exactly as written.
     */
    public static final String sfuMode = "SFU";

    public static final String meshMode = "MESH";

    public static final String janusMode = "janus";


    public static final String typeKey = "type";
    public static final String fromKey = "from";
    public static final String toKey = "to";

    /**
     * offer, answer and candidate are the WebRTC session description and ICE candidate kinds; sdp,
     * sdpMid and sdpMLineIndex further down are the matching field names of an SDP body and an ICE
     * candidate.
     */
    public static final String offerMessageType = "offer";
    public static final String answerMessageType = "answer";
    public static final String candidateMessageType = "candidate";

    public static final String reconnectAction = "reconnect";

    public static final String windowActiveAction = "windowActive";

    public static final String windowInactiveAction = "windowInactive";


    /**
     * Each share kind has an opening and a closing action: desktopShare and desktopQuit,
     * screenShare and screenQuit, fileShare and fileQuit, qrShare and qrQuit.
     */
    public static final String desktopShareAction = "desktopShare";

    public static final String desktopQuitAction = "desktopQuit";

    public static final String screenShareAction = "screenShare";

    public static final String screenQuitAction = "screenQuit";

    public static final String watermarkAction = "watermark";

    /**
     * desktopGrantPrivilege is a prefix of desktopGrantPrivilegeResult, so telling them apart
     * needs an exact match rather than startsWith.
     */
    public static final String desktopGrantPrivilegeAction = "desktopGrantPrivilege";

    public static final String desktopGrantPrivilegeResultAction = "desktopGrantPrivilegeResult";

    public static final String desktopShareErrorAction = "desktopShareError";

    public static final String fileShareAction = "fileShare";

    public static final String fileQuitAction = "fileQuit";

    public static final String videoEventAction = "videoEvent";

    public static final String qrShareAction = "qrShare";

    public static final String qrQuitAction = "qrQuit";

    /**
     * 远程控制
     */
    public static final String controlAction = "control";

    /**
     * 重连远程控制
     */
    public static final String recontrolAction = "recontrol";

    /**
     * 会议开始
     */
    public static final String meetingBeginAction = "meetingBegin";

    /**
     * 会议时长到提示
     */
    public static final String meetingDelayAction = "meetingDelay";

    /**
     * 主持人申请发言
     */
    public static final String speakAction = "speak";

    public static final String setHostAction = "sethost";

    public static final String setMutedAction = "setmuted";


    /**
     * The status, state, mode and level constants each hold the number spelled in their name, e.g.
     * levelTwentyFive is 25 and levelNinetyNine is 99.
     */
    public static final int statusOne = 1;

    public static final int statusTwo = 2;

    public static final int statusThree = 3;

    public static final int statusFour = 4;

    public static final int statusFive = 5;

    public static final int statusZero = 0;

    public static final int stateOne = 1;

    public static final int stateTwo = 2;

    /**
     * Negative, so it cannot equal any status, state or level value in this class, all of which
     * lie between 0 and 99.
     */
    public static final int errorCodeUnknown = -99;


    public static final int modeOne = 1;

    public static final boolean flagEnabled = true;

    public static final String keywordKey = "keyword";

    public static final int levelZero = 0;

    public static final int levelOne = 1;

    public static final int levelTwo = 2;

    public static final int levelThree = 3;

    public static final int levelFour = 4;

    public static final int levelFive = 5;

    public static final int levelSix = 6;
    public static final int levelSeven = 7;

    public static final int levelNinetyNine = 99;

    public static final int levelTwentyFive = 25;

    /**
     * These equal the text String.valueOf gives for a null reference, true and false, so they can
     * be compared with stringified values.
     */
    public static final String nullText = "null";
    public static final String trueText = "true";
    public static final String falseText = "false";

    /**
     * The field-name keys from here on are camelCase strings that mostly equal the field name
     * without its Key suffix; chatServerIdKey is an exception, with a lower-case s in
     * chatserverId, and so is keyFieldKey, whose value is just key.
     */
    public static final String dataKey = "data";
    /**
     * subject is also the bundle key MeetingInfoDialog uses for the meeting info, written there as
     * a separate literal.
     */
    public static final String subjectKey = "subject";
    public static final String peopleKey = "people";
    public static final String userNameKey = "userName";
    public static final String userIdKey = "userId";
    public static final String chatServerIdKey = "chatserverId";
    public static final String nickNameKey = "nickName";
    public static final String myselfKey = "myself";
    public static final String kickedKey = "kicked";
    public static final String audioInputOpenKey = "audioInputOpen";
    public static final String videoInputOpenKey = "videoInputOpen";
    public static final String audioTrackFlagKey = "audioTrackFlag";
    public static final String videoTrackFlagKey = "videoTrackFlag";
    public static final String allowMicKey = "allowMic";
    public static final String allowCameraKey = "allowCamera";
    public static final String offerNameKey = "offerName";
    public static final String transactionKey = "transaction";
    public static final String sdpKey = "sdp";
    public static final String sdpMidKey = "sdpMid";
    public static final String sdpMLineIndexKey = "sdpMLineIndex";
    public static final String serverUrlKey = "serverUrl";
    public static final String avatarKey = "avatar";
    public static final String iceServersKey = "iceServers";
    public static final String flipKey = "flip";
    public static final String rtcMeOfferKey = "rtcMeOffer";
    public static final String personKey = "person";

    public static final String openerKey = "opener";
    public static final String mutedKey = "muted";
    public static final String disableKey = "disable";
    public static final String disableCameraKey = "disableCamera";
    public static final String hostKey = "host";
    public static final String reasonKey = "reason";
    public static final String activeKey = "active";
    public static final String actionKey = "action";
    public static final String idKey = "id";
    public static final String nowKey = "now";
    public static final String outerIdKey = "outerId";
    public static final String windowIdKey = "windowId";
    public static final String messageIdKey = "messageId";
    public static final String keyFieldKey = "key";
    public static final String shareKey = "share";
    public static final String stateKey = "state";
    public static final String meetingCodeKey = "meetingCode";
    public static final String quickShareKey = "quickShare";
    public static final String enableKey = "enable";
    public static final String micStatusKey = "micStatus";
    public static final String cameraStatusKey = "cameraStatus";
    public static final String micOpenTimeKey = "micOpenTime";
    public static final String preStartAtKey = "preStartAt";
    public static final String preEndAtKey = "preEndAt";
    public static final String wsPingIntervalKey = "wsPingInterval";
    public static final String playStateKey = "playState";

    public static final String currentTimeKey = "currentTime";
    public static final String successKey = "success";
    public static final String audienceKey = "audience";
    public static final String limitKey = "limit";
    public static final String countKey = "count";
    /**
     * The local desktop actions include offer, answer and candidate variants alongside share, lost
     * and quit.
     */
    public static final String desktopLocalShareAction = "desktopLocalShare";
    public static final String desktopLocalLostAction = "desktopLocalLost";
    public static final String desktopLocalOfferAction = "desktopLocalOffer";
    public static final String desktopLocalAnswerAction = "desktopLocalAnswer";
    public static final String desktopLocalCandidateAction = "desktopLocalCandidate";
    public static final String desktopLocalQuitAction = "desktopLocalQuit";
    public static final String screenShareLocalAction = "screenShareLocal";
    public static final String screenLocalQuitAction = "screenLocalQuit";
    /**
     * setCamera is camelCase while UrlConstants.setCameraUrl ends in set_camera, so neither can be
     * derived from the other.
     */
    public static final String setCameraAction = "setCamera";
    /**
     * These keys use snake_case, the key ones with a key_ prefix, unlike the camelCase keys around
     * them; login_request is also the bundle key MeetingInfoDialog uses for the login request.
     */
    public static final String notifyIdKey = "key_notify_id";
    public static final String loginRequestKey = "login_request";
    public static final String contentKey = "content";
    public static final String userLastOutputTypeContentKey = "key_user_last_output_type_content";
    public static final String userDefaultMicEnableKey = "key_user_default_mic_enable";
    public static final String userDefaultVideoEnableKey = "key_user_default_video_enable";
    public static final String userSpaceMediaPlayerFileStatusKey = "key_user_space_media_player_file_status";
    public static final String sizeKey = "size";
    public static final String modeKey = "mode";
    public static final String webrtcModeValue = "webrtc";
    public static final String streamingModeValue = "streaming";
    /**
     * phoneScreenTitleFormat after this holds exactly one %s, so String.format needs one argument
     * and throws MissingFormatArgumentException if none is passed.
     */
    public static final String titleKey = "title";
    // 手机屏幕共享标题，%s 为用户名
    public static final String phoneScreenTitleFormat = "%s\u7684\u624b\u673a\u5c4f\u5e55";
}
