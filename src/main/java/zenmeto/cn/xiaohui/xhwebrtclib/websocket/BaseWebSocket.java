/*
 * Abstract OkHttp WebSocket client that subclasses extend by supplying message handling, reactions
 * to loss and timeout, and a heartbeat interval. createWebSocket connects to the stored url. The
 * listener callbacks act only for the most recently created socket. While connected, send writes
 * directly; otherwise it queues the text and arms a timeout, and onOpen later drains the queue
 * through a main-thread Handler at one message every 30 ms. The same Handler keeps a heartbeat
 * deadline that calls onConnectionLost unless refreshHeartbeat pushes it back, and close clears
 * the queue and the heartbeat and timeout timers.
 */
package zenmeto.cn.xiaohui.xhwebrtclib.websocket;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.IDispose;

import org.json.JSONObject;

/**
 * 基于WebSocket的信令服务器的基类 <br>
 *
 *      1、实现心跳机制<br>
 *      2、实现失败重连机制<br>
 */
public abstract class BaseWebSocket extends WebSocketListener implements IDispose {
    private static final String TAG = "xhwebrtclib>>"+"BaseWebSocket";
    private static final int CLOSE_ABNORMAL = 1006;
    public static final int MSG_HEARTBEAT = 1;
    public static final int MSG_SEND_QUEUED = 3; //没有连接上服务器时，将未发送的消息缓存到队列中等待发送
    public static final int MSG_RECONNECT = 4;
    /**
     * The disconnect timeout armed by send waits TIMEOUT_MS minus the heartbeat interval, e.g.
     * 60000 - 20000 = 40000 ms for a 20 s interval.
     */
    public static final int TIMEOUT_MS = 60 * 1000; //60 second

    private WebSocket webSocket = null;
    private String url;

    /**
     * Created lazily by the first send made while disconnected; send and onOpen touch it under
     * this object's lock, but the Handler polls it without the lock.
     */
    private Queue<String> pendingMessages = null;
    private volatile boolean connected = false; //服务器是否已连接上
    private boolean inited = false; //是否初始化

    public BaseWebSocket(String url) {
        LogUtils.i(TAG, "url:"+url);
        this.url = url;
    }

    public void createWebSocket() {
        OkHttpClient client = new OkHttpClient.Builder().build();
        Request request = new Request.Builder().url(url).build();
        // Each call builds a new OkHttpClient; newWebSocket connects asynchronously, and the
        // returned socket becomes the one the callbacks compare against.
        webSocket = client.newWebSocket(request,this);
    }


    /**
     * close() runs first and clears the pending queue and timers, so texts queued for the old
     * connection are dropped rather than sent on the new one.
     */
    public void reconnect(String url) {
        //断开后重连
        this.close();
        // Errors from building the request, such as a url OkHttp cannot parse, are only logged,
        // and no new connection is started.
        try {
            this.url = url;
            this.createWebSocket();
        } catch (Exception e) {
            LogUtils.e(TAG, e.toString());
        }
    }
    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        // Callbacks from a socket that createWebSocket has since replaced are ignored here and in
        // the other listener methods.
        if (this.webSocket == webSocket) {
            connected = true;
            handler.removeMessages(MSG_HEARTBEAT);
            // Arms the first heartbeat deadline; if refreshHeartbeat is not called within
            // getHeartbeatInterval() ms, the Handler calls onConnectionLost.
            handler.sendEmptyMessageDelayed(MSG_HEARTBEAT, getHeartbeatInterval());
            onOpened();
            // Checked under send()'s lock, so a message queued by a send that saw connected false
            // is seen here. onOpened runs outside the lock: it takes the subclass's own locks.
            synchronized (this) {
                if(pendingMessages!=null && pendingMessages.size()>0){//有缓存数据，需要发送
                    // Removing first keeps a single drain chain, even if one was already
                    // scheduled.
                    handler.removeMessages(MSG_SEND_QUEUED);
                    handler.sendEmptyMessage(MSG_SEND_QUEUED);
                }
            }
        }
    }


    @Override
    public void onMessage(WebSocket webSocket, String text) {
        if (this.webSocket == webSocket) {
            onTextMessage(text);
        }
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        if (this.webSocket == webSocket) {
            //断开连接
            LogUtils.i(TAG, "code=" + code+" reason="+reason);
            connected = false;
            // Only an abnormal close reports a loss; a normal close, such as the 1000 sent by
            // close(), just clears connected.
            if (code == CLOSE_ABNORMAL) {
                onConnectionLost();
            }
        }
    }


    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        // Failures are logged, mark the socket as disconnected and start the reconnect at once;
        // OkHttp reports an abnormal close (1006) here, never in onClosed.
        if (this.webSocket == webSocket) {
            connected = false;
            if(t!=null){
                String msg = t.toString() + " / ";
                if(response!=null){
                    msg += response.toString();
                }
                LogUtils.e(TAG, msg);
            }
            onConnectionLost();
        }
    }
    
    /**
     * 向服务端发送消息
     */
    public synchronized void send(String data){
        // TextUtils.isEmpty covers null too, so null and empty strings are dropped, never queued.
        if (TextUtils.isEmpty(data)) {
            return;
        }
        if(isConnected()){
            if(this.webSocket != null){
                this.webSocket.send(data);
            }
        }else{
            LogUtils.i(TAG, "send failed! websocket is disconnected. send data="+data);
            //将消息压到队列里，等待连接后利用
            if(pendingMessages==null){
                // Bounded at 1024 entries: once full, offer returns false and the text is not
                // kept.
                pendingMessages = new LinkedBlockingQueue<>(1024);
            }
            // Identical strings are queued once, so repeated offline sends of the same text
            // collapse into one.
            if(!pendingMessages.contains(data)){
                pendingMessages.offer(data);
            }

            //连接超时检查
            if (!handler.hasMessages(MSG_RECONNECT)) {
                handler.sendEmptyMessageDelayed(MSG_RECONNECT, TIMEOUT_MS - getHeartbeatInterval());
            }
        }
    }



    protected abstract void onConnectionLost();

    /**
     * 收到文本信息处理
     * @param text
     */
    protected abstract void onTextMessage(String text);  //子类实现

    protected abstract void onOpened();

    protected abstract void onConnectTimeout();

    /**
     * 获取心跳间隔，单位毫秒
     * @return 毫秒
     */
    protected abstract int getHeartbeatInterval();

    /**
     * 刷新心跳
     * @return boolean 始终返回true
     */
    protected synchronized boolean refreshHeartbeat(JSONObject json) {
        // Each call moves the loss deadline a full interval forward from now.
        handler.removeMessages(MSG_HEARTBEAT);
        handler.sendEmptyMessageDelayed(MSG_HEARTBEAT, getHeartbeatInterval());
        return true;
    }

    @Override
    public void dispose() {
        try{
            this.close();
        }catch(Exception e){
            LogUtils.e(TAG, e.toString());
        }
    }

    public boolean isConnected() {
        return this.connected;
    }

    public boolean isInited() {
        return inited;
    }

    public void setInited(boolean inited) {
        this.inited = inited;
    }

    public void close() {
        LogUtils.i(TAG, "web socket is closed. ");
        if (this.webSocket != null) {
            // cancel() is used only if a graceful close cannot start.
            if (!this.webSocket.close(1000, "manual close")) {
                this.webSocket.cancel();
            }
        }
        // Queued texts are discarded, not kept for a later connection.
        if (this.pendingMessages != null) {
            this.pendingMessages.clear();
        }
        resetState();
    }

    /**
     * 重置状态信息
     */
    private void resetState() {
        connected = false;
        inited = false;
        // MSG_SEND_QUEUED stays posted. It checks pendingMessages when it fires.
        handler.removeMessages(MSG_HEARTBEAT);
        handler.removeMessages(MSG_RECONNECT);
    }


    /**
     * 运行在主线程里
     **/
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Reached only when the heartbeat deadline passed with no refreshHeartbeat call in
            // between.
            if (msg.what == MSG_HEARTBEAT) {
                onConnectionLost();
            } else if (msg.what == MSG_SEND_QUEUED) { //发送缓存的消息
                if (pendingMessages != null) {
                    if (pendingMessages.size() > 0) {
                        // Sends one queued text per tick and reschedules 30 ms later; the chain
                        // stops once the queue is empty.
                        String first = pendingMessages.poll();
                        if(first != null){
                            send(first);
                            handler.sendEmptyMessageDelayed(MSG_SEND_QUEUED, 30);
                        }
                    }
                }
            }
            else if (msg.what == MSG_RECONNECT) {
                // Connection state is read when the timer fires, not when it was armed.
                if(!connected){
                    onConnectTimeout();
                }
            }
        }
    };


}
