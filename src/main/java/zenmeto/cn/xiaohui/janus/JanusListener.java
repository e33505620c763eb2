/*
 * Defines the callback through which a call reports its progress: each change arrives as one
 * StatusResult value together with a HashMap of extra data.
 */
package zenmeto.cn.xiaohui.janus;

import java.util.HashMap;

public interface JanusListener {

    enum  StatusResult{
        /**
         * 加入房间，信令已建立
         */
        JOINED,
        ANSERED,
        /**
         * webRtc完成初始化
         */
        WEBRTC_INITIALIZED,
        /**
         * 本地SurfaceView初始化完成
         */
        LOCAL_STREAM_READY,
        /**
         * 收到对方的流
         */
        RECEIVED_STREAM,
        /**
         * 对方关闭流
         */
        CLOSED_STREAM,

        /**
         * 对方的状态变化了
         */
        STREAM_STATE,
        /**
         * 正在连接中
         */
        CONNECT,

        /**
         * 正在重连中
         */
        RECONNECT,
        /**
         * 连接成功
         */
        CONNECTED,
        /**
         * When ActionHandler dispatches this value, it first passes it to the listener and then
         * tears the whole call session down with clear().
         */
        FINISHED,

        ERROR,

        OTHER_SIGNAL_POOL,

        FRIEND_OFFLINE,
    }

    /**
     * 状态变更提示
     */
    void onStatusChange(StatusResult result,HashMap info);

}
