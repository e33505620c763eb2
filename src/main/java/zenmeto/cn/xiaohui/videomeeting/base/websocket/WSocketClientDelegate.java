package zenmeto.cn.xiaohui.videomeeting.base.websocket;

import okhttp3.Response;

/**
 * Receives the events of the current WSocketClient connection.
 */
public interface WSocketClientDelegate {
    void onOpen();

    void onMessage(String msg);

    void onClose(int code, String reason);

    void onError(Throwable ex, Response response);
}
