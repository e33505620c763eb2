/*
 * Shared constants for the WebRTC layer: keys read and written in signaling and configuration
 * JSON, default video settings, topology and server type names, caller and callee codes, names for
 * local media streams and tracks, and a default ICE server configuration in JSON.
 */
package zenmeto.cn.xiaohui.xhwebrtclib.common.constant;

public class WebRtcConstants {
    //*********************************************常——关键字开始********************************************************
    public static final String CODE_KEY="code";
    public static final String BIZ_CODE_KEY="bizCode";
    public static final String SDP_KEY="sdp";
    public static final String TRANSACTION_KEY="transaction";
    public static final String FLIP_KEY ="flip";
    public static final String RTC_ME_OFFER_KEY ="rtcMeOffer";
    public static final String OFFER_NAME_KEY ="offerName";
    /**
     * The default video frame is 640 by 480, a 4:3 ratio.
     */
    public static final int VIDEO_WIDTH = 640;
    public static final int VIDEO_HEIGHT = 480;
    public static final int VIDEO_FPS = 25;
    public static final int CALL_MODE_DEFAULT = 1;
    //远程媒体拓扑中心化
    public static final String TOPOLOGY_SFU = "SFU";
    //远程媒体拓扑去中心化
    public static final String TOPOLOGY_MESH = "MESH";
    //服务类型janus
    public static final String SERVER_JANUS = "janus";
    /**
     * Role codes: 1 marks the caller side of a call and 2 the callee side.
     */
    public static final int TYPE_CALLER = 1;
    public static final int TYPE_CALLEE = 2;
    //*********************************************常——关键字结束********************************************************


    //###############################################常——属性名开始##########################################################

    public static final String LOCAL_MEDIA_STREAM_NAME = "localMediaStream";
    /**
     * Labels for the local stream and its tracks without a suffix, unlike the prefixed forms
     * below.
     */
    public static final String LOCAL_VIDEO_TRACK_NAME = "localVideoTrack";
    public static final String LOCAL_AUDIO_TRACK_NAME = "localAudioTrack";
    /**
     * These prefixes end in an underscore so that an appended suffix stays separate, giving for
     * example peerConnectionLocalVideoTrack_2 when 2 is appended.
     */
    public static final String PEER_LOCAL_MEDIA_STREAM_PREFIX = "peerConnectionLocalMediaStream_";
    public static final String PEER_LOCAL_VIDEO_TRACK_PREFIX = "peerConnectionLocalVideoTrack_";
    public static final String PEER_LOCAL_AUDIO_TRACK_PREFIX = "peerConnectionLocalAudioTrack_";

    /**
     * JSON with an iceServers array, the same key as ICE_SERVERS_KEY, holding one STUN entry and
     * one TURN entry. Only the TURN entry carries username and credential fields, which TURN
     * servers require for relaying.
     */
    public static final String DEFAULT_ICE_CONFIG = "{\n" +
            "  \"iceServers\": [\n" +
            "    {\n" +
            "      \"urls\": \"stun:203.0.113.1:3478\"\n" +
            "    },\n" +
            "    {\n" +
            "      \"urls\": \"turn:203.0.113.1:3478\",\n" +
            "      \"credential\": \"<TURN_CREDENTIAL>\",\n" +
            "      \"username\": \"<TURN_USERNAME>\"\n" +
            "    }\n" +
            "  ]\n" +
            "}";
    //###############################################常——属性名结束#############################################################

    //**********************************************键值开始*******************************************************************
    public static final String ICE_SERVERS_KEY="iceServers";
    public static final String SUBJECT_KEY="subject";
    public static final String PEOPLE_KEY="people";
    /**
     * Field names that, in WebRTC, identify which media section of the session description an ICE
     * candidate belongs to.
     */
    public static final String SDP_MID_KEY="sdpMid";
    public static final String SDP_M_LINE_INDEX_KEY="sdpMLineIndex";
    public static final String SERVER_URL_KEY="serverUrl";//传入连接web服务器地址
    public static final String AUDIO_INPUT_OPEN_KEY= "audioInputOpen";//是否打开音频输入
    public static final String VIDEO_INPUT_OPEN_KEY ="videoInputOpen";//是否打开视频输入
    public static final String AUDIO_TRACK_FLAG_KEY="audioTrackFlag";//是否打开音频跟踪
    public static final String VIDEO_TRACK_FLAG_KEY="videoTrackFlag";//是否打开视频跟踪
    public static final String TYPE_KEY= "type";

    public static final String BIZ_TYPE_KEY="bizType";
    public static final String FROM_KEY="from";
    public static final String TO_KEY="to";
    public static final String DATA_KEY = "data";
    public static final String PERSON_KEY = "person";
    public static final String USER_NAME_KEY = "userName";
    public static final String MYSELF_KEY = "myself";
    public static final String ERROR_KEY = "error";
    //**********************************************键值结束*******************************************************************

}
