/*
 * Holds the string values that go into the "type" field of signaling messages, so changing one
 * changes what is sent on the wire. BaseSignalManager sends RTC_INIT, CONNECT, OPEN, CONTROL,
 * OFFER, ANSWER and CANDIDATE through its send methods, and BaseSignalManager does not reference
 * the other constants. The values must match exactly, including case, as in "rtcInit".
 */
package zenmeto.cn.xiaohui.xhwebrtclib.signal;

public class BaseSignals {

    // ------------------------------------- webrtclib --------------------------
    // Peer connection event.
    /**
     * 处理pyeId加入事件
     */
    public static final String INIT = "init";

    /**
     * 启动视频刷新
     */
    public static final String RTC_INIT = "rtcInit";

    /**
     * 启动音频开关或视频开关
     */
    public static final String OPEN = "open";

    /**
     * 语音视频 media track 控制
     */
    public static final String CONTROL = "control";

    /**
     * 处理加入房间事件
     */
    public static final String JOIN = "join";

     /**
      * 处理接收Offer事件
      */
     public static final String OFFER = "offer";

     /**
      * 处理接收sdp
      */
     public static final String SDP = "sdp";

     /**
      * 处理接收answer事件
      */
     public static final String ANSWER = "answer";

     /**
      * 处理接收ice candidate事件(peer peeer 连通关键信令)
      */
     public static final String CANDIDATE = "candidate";

     /**
      * 服务器侧调用刷新socketId
      */
     public static final String CONNECT = "connect";

     /**
      * 再次连接
      */
     public static final String RECONNECT = "reconnect";

    /**
     * 连接
     */
    public static final String PING = "ping";

     /**
      * 处理离开房间事件
      */
     public static final String DROP = "drop";

     /**
      * 处理断开连接事件
      */
     public static final String LEAVE = "leave";

     /**
      * 退出房间事件
      */
     public static final String CLOSE = "close";

}
