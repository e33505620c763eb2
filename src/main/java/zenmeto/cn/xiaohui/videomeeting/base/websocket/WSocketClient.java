package zenmeto.cn.xiaohui.videomeeting.base.websocket;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * OkHttp listener that forwards socket events to the delegate. Only events from the socket created
 * by the latest connect() are forwarded.
 */
public class WSocketClient extends WebSocketListener {
  private WSocketClientDelegate delegate = null;
  private WebSocket webSocket = null;

  public WSocketClient(WSocketClientDelegate delegate) {
    super();
    this.delegate = delegate;
  }

  public void connect(String url) {
    OkHttpClient client =
      new OkHttpClient.Builder()
        .build();
    Request request = new Request.Builder()
      .url(url)
      .build();
    // Each connect() builds a fresh OkHttpClient and replaces the stored socket. The previous
    // socket is closed after it has been replaced.
    WebSocket previous = this.webSocket;
    this.webSocket = client.newWebSocket(request, this);
    if (previous != null) {
      previous.close(1000, "reconnect");
    }
  }

  @Override
  public void onOpen(WebSocket webSocket, Response response) {
    // The identity check drops events from any socket other than the current one. This includes
    // late callbacks from a socket replaced by a later connect().
    if (this.delegate != null && this.webSocket == webSocket) {
      this.delegate.onOpen();
    }
  }

  @Override
  public void onMessage(WebSocket webSocket, String text) {
    if (this.delegate != null && this.webSocket == webSocket) {
      this.delegate.onMessage(text);
    }
  }

  @Override
  public void onClosed(WebSocket webSocket, int code, String reason) {
    if (this.delegate != null && this.webSocket == webSocket) {
      this.delegate.onClose(code, reason);
    }
  }

  @Override
  public void onFailure(WebSocket webSocket, Throwable t, Response response) {
    if (this.delegate != null && this.webSocket == webSocket) {
      this.delegate.onError(t, response);
    }
  }

  public void close() {
    if (this.webSocket != null) {
      // cancel() drops the connection immediately, used only if a graceful close cannot start.
      // 1000 is the WebSocket normal-closure status code.
      if (!this.webSocket.close(1000, "manual close")) {
        this.webSocket.cancel();
      }
    }
  }

  public void send(String text) {
    // Text sent before connect() is silently discarded.
    if (this.webSocket != null) {
      this.webSocket.send(text);
    }
  }
}
