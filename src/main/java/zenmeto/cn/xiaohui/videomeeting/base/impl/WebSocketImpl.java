/*
 * Runs the signalling channel of a video meeting over a WebSocket: outgoing strings go straight to
 * the socket while it is up and are cached while it is down, then replayed one by one after
 * reconnection. Incoming text is parsed into one or more JSON commands, filtered by recipient, and
 * routed by their "type" field to handlers that update MeetingServiceImpl state, drive WebRTC
 * negotiation or forward events to the UI. The "init" command runs on a shared executor, while
 * every other command goes to a single-thread pool for its sender and blocks there until init has
 * finished. A main-thread Handler keeps three timers: a ping watchdog that reopens the connection,
 * the 30 ms replay chain for cached messages, and a delayed retirement of idle sender pools.
 */
package zenmeto.cn.xiaohui.videomeeting.base.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lanvalor.xhcommonlib.utils.ThreadFactorySafe;

import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import okhttp3.Response;

import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.videomeeting.R;
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.ICallback;
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.IDispose;
import zenmeto.cn.xiaohui.videomeeting.base.util.MeetingLog;
import zenmeto.cn.xiaohui.videomeeting.base.util.ThreadUtils;
import zenmeto.cn.xiaohui.videomeeting.base.websocket.WSocketClient;
import zenmeto.cn.xiaohui.videomeeting.base.websocket.WSocketClientDelegate;

import org.json.JSONArray;
import org.json.JSONObject;
import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

/**
 * Receives socket events as the WSocketClient delegate through onOpen, onClose, onError and
 * onMessage. Most command handlers are synchronized on this object, so handlers running on
 * different sender threads never overlap, even though the threads themselves run in parallel.
 */
public class WebSocketImpl implements IDispose, WSocketClientDelegate {

    public static final String TAG = "xhmeeting";
    /**
     * Also serves as the ping watchdog: it is scheduled one ping interval ahead, and every ping
     * pushes it back, so it fires only after a full interval with no ping.
     */
    public static final int MSG_RECONNECT = 1;
    /**
     * Each delivery of this message sends one cached string and schedules the next delivery,
     * forming a chain that stops when the cache is empty.
     */
    public static final int MSG_SEND_QUEUED = 3;
    /**
     * The message carries the sender key in obj. removeMessages(what, obj) compares obj by
     * identity, so the key used to post and the key used to cancel must be the same String
     * instance.
     */
    public static final int MSG_RELEASE_THREAD_POOL = 4;//信令执行线程池的清理任务

    /**
     * The WebSocket protocol's close code for a connection that was lost without a close frame.
     */
    private static final int CLOSE_ABNORMAL = 1006;

    private MeetingServiceImpl meetingService;
    private Context context;
    private WSocketClient socketClient;
    private String serverUrl;

    private int retryCount = 4;
    /**
     * Created on the first send that finds the socket down. It holds raw outgoing strings until
     * onOpen starts the replay and is emptied by close.
     */
    private  Queue<String>  pendingMessages = null;
    /**
     * Set by onOpen and cleared by onClose, onError and resetState. send reads it to choose
     * between writing to the socket and caching the message.
     */
    private boolean isConnected = false;
    /**
     * Written under the monitor of initLock, where sender workers wait on it. resetState clears
     * it, so after a close every new non-init command waits for the next init.
     */
    private boolean initDone = false;
    /**
     * One single-thread executor per sender key, so commands from one sender run strictly in
     * arrival order while different senders run on separate threads. The map is reached both from
     * onMessage and from the main-thread handler.
     */
    private final Map<String, ThreadPoolExecutor>   threadPools = new ConcurrentHashMap<>();
    /**
     * Only the object's intrinsic monitor is used, through synchronized, wait and notifyAll.
     */
    private ReentrantLock initLock = new ReentrantLock();
    /**
     * Milliseconds a sender pool must stay idle before the handler retires it.
     */
    public static final int THREAD_POOL_RELEASE_DELAY = 10000;//10秒钟

    /**
     * Bound to the main looper, so queue replay, reconnect requests and pool retirement all run on
     * the UI thread, one message at a time.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_RECONNECT) {
                // Either no ping arrived within the interval since the last ping or since onOpen,
                // so the service is asked to reopen the connection.
                meetingService.reopenWebSocketConnect();
            } else if (msg.what == MSG_SEND_QUEUED) {
                //逐条发送断线期间缓存的消息
                if (pendingMessages != null && pendingMessages.size() > 0) {
                    // Sends one cached message per tick. For example, with three messages cached
                    // they go out at about 0, 30 and 60 ms. The tick at 90 ms finds the queue
                    // empty and the chain ends.
                    String data = pendingMessages.poll();
                    if (data != null) {
                        send(data);
                        handler.sendEmptyMessageDelayed(MSG_SEND_QUEUED, 30L);
                    }
                }
            } else if (msg.what == MSG_RELEASE_THREAD_POOL) {
                String from = (String) msg.obj;
                ThreadPoolExecutor pool = threadPools.get(from);
                // A pool is retired only when nothing is queued for it. A task that is still
                // running re-posts the retirement when it finishes, so its pool is checked again
                // later.
                if (pool != null && pool.getQueue().size() == 0) {
                    threadPools.remove(from);
                    // shutdown lets work already accepted finish. A later execute on this pool
                    // throws RejectedExecutionException, which onMessage handles by creating a new
                    // pool.
                    pool.shutdown();
                    LogUtils.d(TAG, "signalThreadPools release..." + from);
                }
            }
        }
    };

    /**
     * Only wires the client to this delegate. No connection is made until connect or reconnect is
     * called.
     */
    public WebSocketImpl(MeetingServiceImpl meetingService,String serverUrl) {
        this.meetingService = meetingService;
        this.context = meetingService.getContext();
        this.serverUrl = serverUrl;
        this.socketClient = new WSocketClient(this);
    }

    public void connect() {
        // Opens the socket only when a URL is set and the socket is not already up. A connect
        // failure is logged and not rethrown.
        if (this.serverUrl != null && !this.isConnected) {
            try {
                socketClient.connect(this.serverUrl);
            } catch (Exception ex) {
                MeetingLog.e(TAG, ex);
            }
        } else if (this.initDone) {
            // 如果已连接或传入的serverUrl为空，且init指令也处理完成，就再次触发一个会议成员同步事件到UI
            this.meetingService.sendMeetingMembersEventToUI();
        }
    }

    public void reconnect(String serverUrl) {
        // close runs first, which empties the cache and clears initDone. Messages cached before
        // the reconnect are therefore discarded, and workers wait for the init that the new
        // connection brings.
        this.close();
        try {
            this.serverUrl = serverUrl;
            this.socketClient.connect(serverUrl);
        }
        catch (Exception ex){
            MeetingLog.e(TAG, "reconnect websocket failed:"+ex.toString());
        }
    }

    /**
     * A null message, or a missing client, is dropped without logging.
     */
    public void send(String msg) {
        if (msg != null && socketClient != null) {
            if (isConnected) {
                socketClient.send(msg);
            } else {
                MeetingLog.i(TAG, "send failed! websocket is disconnected. send data="+msg);
                if(pendingMessages == null){
                    // The cache is bounded to 1024 entries. When it is full, offer returns false
                    // and the message is silently lost.
                    pendingMessages = new LinkedBlockingQueue<>(1024);
                }
                // Equal strings are cached only once. For example, the same command sent three
                // times while offline is replayed a single time.
                if (!pendingMessages.contains(msg)) {
                    pendingMessages.offer(msg);
                }
            }
        }
    }

    public void close() {
        // Closes the client, then drops the cache, then resets the flags and the watchdog, so a
        // reopen request cannot fire for a socket closed on purpose.
        MeetingLog.i(TAG, "web socket is closed. ");

        if (socketClient != null) {
            socketClient.close();
        }
        if(this.pendingMessages != null){
            this.pendingMessages.clear();
        }
        this.resetState();
    }

    /**
     * Leaves any MSG_SEND_QUEUED chain in place. Because the cache was just cleared, that chain
     * ends on its next tick.
     */
    private void resetState() {
        this.isConnected = false;
        this.initDone = false;
        this.retryCount = 4;
        this.handler.removeMessages(MSG_RECONNECT);
    }

    @Override
    public void onOpen() {
        MeetingLog.i(TAG, "web socket is connected. ");
        // The watchdog is armed as soon as the socket opens, so a server that never pings still
        // triggers a reopen after one interval.
        this.isConnected = true;
        this.retryCount = 4;
        this.handler.removeMessages(MSG_RECONNECT);
        this.handler.sendEmptyMessageDelayed(MSG_RECONNECT, this.meetingService.getWsPingInterval());

        // The service learns of the connection before replay starts. The first cached message
        // leaves on the handler's next turn, not inside this call.
        this.meetingService.webSocketConnected();

        if(this.pendingMessages != null && this.pendingMessages.size()>0){
            // Removing any pending tick before posting keeps exactly one replay chain running.
            this.handler.removeMessages(MSG_SEND_QUEUED);
            this.handler.sendEmptyMessage(MSG_SEND_QUEUED);
        }
    }

    @Override
    public void onClose(int code, String reason) {
        // Only code 1006 triggers an immediate reopen. For other codes the watchdog armed earlier
        // is not cancelled here and can still request a reopen when it expires.
        MeetingLog.i(TAG, "code=" + code + " reason=" + reason);
        this.isConnected = false;
        if(code == CLOSE_ABNORMAL){
            // 1006是异常断网，尝试重新连接websocket
            this.meetingService.reopenWebSocketConnect();
        }
    }

    /**
     * A failure marks the socket down, so send caches. Reopening is driven by onClose and the
     * ping watchdog.
     */
    @Override
    public void onError(Throwable ex, Response response) {
        this.isConnected = false;
        if (ex != null) {
            MeetingLog.e(TAG, ex.toString() + " / " + (response != null ? response.toString():""));
        }
    }

    /**
     * 处理消息
     *
     * @param msg 消息型JSON字符串。
     */
    @Override
    public void onMessage(String msg) {
        // Holds the sender key used to choose the per-sender pool.
        String me;
        try {
            // A batch such as "[{...},{...}]" is handled as two commands, and a single "{...}" is
            // wrapped into a one-element array. Any parse error, including a non-object array
            // element, jumps to the outer catch and abandons the rest of the batch.
            msg = msg.trim();
            JSONArray array;
            //有可能收到的是合并后的多个消息套在一个JSON数组中。
            if (msg.startsWith("[") && msg.endsWith("]")) { //如果收到的是一个json数组格式的字符串。
                array = new JSONArray(msg);
            } else {
                array = new JSONArray();
                array.put(new JSONObject(msg));
            }
            for (int i = 0, n = array.length(); i < n; ++i) {
                JSONObject jsonMsg = array.getJSONObject(i);

                JSONObject errObj = jsonMsg.optJSONObject("error");
                // An "error" object whose code is 0 or missing counts as no error, and the command
                // is processed normally.
                if (errObj != null && errObj.optInt("code") != 0) {
                    MeetingLog.i(TAG, "receive error:" + jsonMsg.toString());

                    // Copies the failing command's type into the error so the UI can tell which
                    // request it belongs to.
                    errObj.put("type", jsonMsg.optString("type", ""));
                    this.meetingService.sendErrorEventToUI(errObj);
                } else {
                    String to = jsonMsg.optString("to", "");
                    // Commands addressed to someone else are only logged and never dispatched.
                    if (!this.meetingService.isMe(to)) {
                        MeetingLog.d(TAG, this.context.getString(R.string.not_to_me) + to);
                    } else {
                        String type = jsonMsg.optString("type", "");
                        if ("ping".equals(type) || "ping2".equals(type)) {
                            //ping的结果比较多，在避免在日志中输出，干扰日志分析。
                        } else {
                            MeetingLog.i(TAG, "received message:" + jsonMsg.toString());
                        }

                        if ("init".equals(type)) {
                            // Init does not go to a sender pool. A worker already blocked in
                            // waitForInitDone would otherwise hold the single thread that the init
                            // needs, and neither could proceed.
                            ThreadUtils.runOnExecutor(()->{runInit(jsonMsg);});
                        } else {
                            me = jsonMsg.optString("from", "");
                            if(TextUtils.isEmpty(me)){
                                me = "janus";//从janus过来的消息from字段为空
                            }
                            // One shared key instance per sender, since the handler matches
                            // message objects by identity.
                            me = me.intern();
                            ThreadPoolExecutor pool = this.threadPools.get(me);
                            if(pool == null){
                                pool = newSenderPool(me);
                            }
                            // Cancels any retirement pending for this sender, so the pool is not
                            // shut down while the new task waits in its queue.
                            this.handler.removeMessages(MSG_RELEASE_THREAD_POOL, me);
                            String finalMe = me;
                            try {
                                pool.execute(()->{this.runOnThreadPool(jsonMsg, finalMe);});
                            } catch (RejectedExecutionException ex) {
                                // The pool was retired between lookup and execute, so a fresh one
                                // takes the message.
                                pool = newSenderPool(me);
                                pool.execute(()->{this.runOnThreadPool(jsonMsg, finalMe);});
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            MeetingLog.e(TAG, ex);
        }
    }

    /**
     * When the service is no longer running, handleInit is skipped and initDone stays false, so
     * sender workers keep waiting.
     */
    private void runInit(JSONObject jsonMsg){
        if(this.meetingService.isServiceRunning()) {
            this.handleInit(jsonMsg);
        }
    }

    /**
     * 非init指令，放到队列中，由同一条线程顺序执行。
     */
    private void runOnThreadPool(JSONObject jsonMsg, String from){
        if(this.meetingService.isServiceRunning()) {
            this.waitInitThenDispatch(jsonMsg);
        }
        // Removing the earlier retirement first leaves exactly one pending check per sender.
        this.handler.removeMessages(MSG_RELEASE_THREAD_POOL, from);
        Message msg = Message.obtain();
        msg.what = MSG_RELEASE_THREAD_POOL;
        msg.obj = from;
        this.handler.sendMessageDelayed(msg, THREAD_POOL_RELEASE_DELAY);
    }

    /**
     * initDone is set even when dispatch throws or returns false, so a malformed init still
     * releases the waiting workers.
     */
    private void handleInit(JSONObject jsonMsg){
        try {
            this.dispatchMessage(jsonMsg);
        } catch (Exception ex) {
            MeetingLog.e(TAG, ex);
        }
        // notifyAll wakes every sender worker blocked in waitForInitDone, and each one re-checks
        // the flag under the monitor.
        synchronized (this.initLock) {
            this.initDone = true;
            this.initLock.notifyAll();
        }
    }

    private void waitInitThenDispatch(JSONObject jsonMsg){
        // wait releases the monitor while blocked, so handleInit can enter it to set the flag.
        synchronized (initLock) {
            //等待init消息处理完成之后才继续处理其他消息指令
            this.waitForInitDone();
            // The flag can still be false here only after an interrupt. The command is then
            // dropped.
            if (!this.initDone) {
                return;
            }
        }
        //init已处理完成，现在可以开始处理普通指令了。
        try {
            // Dispatch runs outside the monitor, so a handler never holds initLock while it works.
            this.dispatchMessage(jsonMsg);
        } catch (Exception ex) {
            MeetingLog.e(TAG, ex);
        }
    }

    /**
     * One core and one maximum thread with an effectively unbounded queue keep commands in arrival
     * order. put replaces any retired entry stored for the same key.
     */
    private ThreadPoolExecutor newSenderPool(String me) {
        ThreadPoolExecutor pool = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<>(Integer.MAX_VALUE), new ThreadFactorySafe("signalThreadPools"));
        this.threadPools.put(me, pool);
        return pool;
    }

    /**
     * 等待init消息处理完成
     */
    private void waitForInitDone() {
        // The loop is needed because wait can return without a notify. An interrupt is logged and
        // ends the wait with initDone still false, so the message is not dispatched.
        while (!this.initDone) {
            try {
                this.initLock.wait();
            }catch (InterruptedException ex){
                MeetingLog.e(TAG, ex);
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /**
     * 处理成员指令和事件
     *
     * @return 处理结果成功与否。
     */
    private boolean dispatchMessage(JSONObject msg) {
        // Routes on the "type" field, and unknown types return false. Both callers ignore the
        // boolean and only log exceptions.
        String type;
        boolean res;

        type = msg.optString("type", "");
        MeetingLog.printMessageToLog(type, msg, false);

        switch (type) {
            case "init":                    //WebSocket初始化完成事件，只用于初始化事件，不是WebSocket onOpen事件。
                res = this.handleMeetingInit(msg);          //处理init
                break;
            case "rtcInit":             //初始化端到端或者SFU连接
                res = this.handleRtcInit(msg);          //处理rtcInit
                break;
            case "join":                  //xxx 用户加入会议
                res = this.handleJoin(msg);         //处理join指令
                break;
            case "setopen":
                res = this.forwardCommonEvent(msg, type);			//处理setopen指令
                break;
            case "control":
                res = this.handleControl(msg);         //处理control指令
                break;
            case "recontrol":
                res = this.handleRecontrol(msg);         //处理recontrol指令
                break;
            case "connect":
                res = this.handleConnect(msg);			//处理connect指令
                break;
            case "reconnect":
                res = this.handleReconnect(msg);			//处理reconnect指令
                break;
            case "offer":                //处理offer指令
                res = this.handleOffer(msg);
                break;
            case "answer":
                res = this.handleAnswer(msg);            //处理answer指令
                break;
            case "candidate":
                res = this.handleCandidate(msg);         //处理candidate指令
                break;
            case "desktopLocalShare":
                res = this.handleDesktopLocalShare(msg);			//处理desktopLocalShare指令
                break;
            case "desktopLocalLost":
                res = this.handleDesktopLocalLost(msg);			//处理desktopLocalLost指令
                break;
            case "desktopLocalOffer":
                res = this.handleDesktopLocalOffer(msg);         //处理desktopLocalOffer指令
                break;
            case "desktopLocalAnswer":
                res = this.handleDesktopLocalAnswer(msg);         //处理desktopLocalAnswer指令
                break;
            case "desktopLocalCandidate":
                res = this.handleDesktopLocalCandidate(msg);		//处理desktopLocalCandidate指令
                break;
            case "desktopLocalQuit":
                res = this.handleDesktopLocalQuit(msg);			//处理desktopLocalQuit指令
                break;
            case "screenShareLocal":
                res = this.handleScreenShareLocal(msg);		//处理screenShareLocal指令
                break;
            case "screenLocalQuit":
                res = this.handleScreenLocalQuit(msg);			//处理screenLocalQuit指令
                break;
            case "desktopQuit":			//桌面微服务关闭事件，客户端接收到此事件之后，通知UI关闭桌面共享。
                res = this.forwardCommonEvent(msg, type);			//处理desktopQuit指令
                break;
            case "desktopShare":
                // Share type codes passed on to the service: desktopShare 2, fileShare 3 and
                // screenShare 4. handleScreenShareLocal adds 6 for streaming and 7 for webrtc.
                res = this.handleShareMaterial(msg, 2);
                break;
            case "desktopGrantPrivilege":			//授予授权指令
                res = this.handleDesktopGrantPrivilege(msg);
                break;
            case "desktopGrantPrivilegeResult":		//设置分享授权的结果
                res = this.handleDesktopGrantPrivilegeResult(msg);
                break;
            case "windowActive":
                res = this.handleWindowActive(msg);			//处理windowActive指令
                break;
            case "windowInactive":
                res = this.handleWindowInactive(msg);			//处理windowInactive指令
                break;
            case "fileShare":
                res = this.handleShareMaterial(msg, 3);
                break;
            case "fileQuit":
                res = this.forwardCommonEvent(msg, type);				//处理fileQuit指令
                break;
            case "qrShare":
                res = this.handleQrShare(msg);			//处理qrShare指令
                break;
            case "qrQuit":
                res = this.handleQrQuit(msg);			//处理qrQuit指令
                break;
            case "screenShare":
                res = this.handleShareMaterial(msg, 4);
                break;
            case "screenQuit":
                res = this.forwardCommonEvent(msg, type);			//处理screenQuit指令
                break;
            case "desktopShareError":
                res = this.forwardCommonEvent(msg, type);			     //处理desktopShareError指令
                break;
            case "videoEvent":
                res = this.forwardCommonEvent(msg, type);			     //处理videoEvent指令
                break;
            case "speak":
                res = this.handleSpeak(msg);			//处理speak指令
                break;
            case "handup":
                res = this.handleHandUp(msg);			//处理handup指令
                break;
            case "sethost":
                res = this.handleSetHost(msg);         //处理sethost指令
                break;
            case "setmuted":
                res = this.handleSetMuted(msg);         //处理setmuted指令
                break;
            case "setCamera":
                res = this.handleSetCamera(msg);         //处理setCamera指令
                break;
            case "meetingBegin":
                res = this.forwardCommonEvent(msg, type);         //处理meetingBegin指令
                break;
            case "meetingDelay":
                res = this.forwardCommonEvent(msg, type);			//处理meetingDelay指令
                break;
            case "close":
                res = this.handleClose(msg);			//处理close指令
                break;
            case "kick":
                res = this.handleKick(msg);         //处理kick指令
                break;
            case "leave":
                res = this.handleLeave(msg);         //处理leave指令
                break;
            case "drop":
                res = this.handleDrop(msg);         //处理drop指令
                break;
            case "discuss":		//转发到UI显示。
                res = this.forwardCommonEvent(msg, type);
                break;
            case "watermark":	//转发到UI。
                res = this.forwardCommonEvent(msg, type);
                break;
            case "ping":
                res = this.handlePing(msg);         //处理ping指令
                break;
            default:
                res = false;
                break;
        }
        return res;
    }

    /**
     * Only a sender whose "from" is literally "janus" is skipped. Any other sender is queued for
     * connection with argument 0, while SFU init queues "janus" with 1.
     */
    private synchronized boolean handleRtcInit(JSONObject msg) {
        try {
            String me = msg.optString("from", "");
            if(!"janus".equals(me)){
                //janus发过来的rtcInit全体成员只是同步消息，无需处理。
                //非janus发来的rtcInit，需要加入到连接队列中
                this.meetingService.putConnectMemberToQueue(me, 0);
                return true;
            }
        } catch (Exception ex) {
            MeetingLog.e(TAG, ex);
        }
        return false;
    }

    /**
     * 处理会议初始化指令
     *
     * @return 处理结果成功与否。
     */
    private synchronized boolean handleMeetingInit(JSONObject msg) {
        // Without a data object nothing is initialised. handleInit still marks init as done
        // afterwards.
        JSONObject data = msg.optJSONObject("data");
        if (data == null) {
            MeetingLog.d("xhmeeting", this.context.getString(R.string.data_is_null));
            return false;
        }

        JSONObject subject = data.optJSONObject("subject");
        if (subject != null) {
            this.meetingService.setmMeetingKeys(subject);
        }

        JSONArray people = data.optJSONArray("people");
        // With a missing or empty people list, only the meeting keys are updated. No media,
        // rtcInit or member event follows, and the result is still true.
        if (people != null && people.length() > 0) {
            JSONArray members = this.dedupeMembers(people);
            this.meetingService.setmMeetingMembers(members);
            this.meetingService.getMediaCaptureImpl().openAudioAndVideoByPreset();
            this.meetingService.getSignalImpl().sendOpen("", true, true);

            JSONObject myself = this.meetingService.getMyselfMemberInfo();
            // The mode comes from this client's own member record and defaults to SFU when it is
            // empty.
            String webRtcMode = myself.optString("webRtcMode", "");
            if (TextUtils.isEmpty(webRtcMode)) {
                webRtcMode = "SFU";
            }
            this.meetingService.setmWebRtcMode(webRtcMode);

            try {
                // Pauses 150 ms between sendOpen and connection setup. An interrupt is logged, and
                // setup continues with the interrupt flag cleared.
                Thread.sleep(150L);
            } catch (InterruptedException ex) {
                MeetingLog.e(TAG, ex);
            }

            // The comparison ignores case, so "mesh" selects MESH. Any other value sets up no
            // connections, but the member event is still sent to the UI.
            if ("SFU".equalsIgnoreCase(webRtcMode)) {
                this.handleSfuMode(myself, members);
            } else if ("MESH".equalsIgnoreCase(webRtcMode)) {
                this.handleMeshMode(myself, members);
                // Once the MESH peers are queued, this starts the first queued connection.
                this.meetingService.putNextMemberToConnectThreadPool();
            }
            this.meetingService.sendMeetingMembersEventToUI();
        }

        return true;
    }

    /**
     * Keeps the first record for each userName and preserves the input order. For example, [a, b,
     * a] becomes [a, b]. Non-object entries are dropped, and records with no userName all compare
     * as "", so only the first of them is kept.
     */
    private JSONArray dedupeMembers(JSONArray people)  {
        // 按userName去除重复的与会成员
        JSONArray builder = new JSONArray();
        int count = people.length();
        for(int i=0; i<count; ++i){
            JSONObject jsonObj = people.optJSONObject(i);
            if(jsonObj == null){
                continue;
            }
            if (!this.exists(builder, jsonObj)) {
                builder.put(jsonObj);
            }
        }
        return builder;
    }

    /**
     * Linear scan, which makes deduplication quadratic in the number of members.
     */
    private boolean exists(JSONArray members, JSONObject current){
        String userName = current.optString("userName");
        for (int i=0, n=members.length(); i<n; ++i) {
            JSONObject item = members.optJSONObject(i);
            if(item==null){
                continue;
            }
            if (item.optString("userName").equals(userName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The connection to "janus" is queued only when this client has an audio or a video track
     * flag. With both false, nothing is published, but rtcInit is still sent.
     */
    private void handleSfuMode(JSONObject current, JSONArray people){
        boolean audioTrackFlag = current.optBoolean("audioTrackFlag");
        boolean videoTrackFlag = current.optBoolean("videoTrackFlag");
        if(audioTrackFlag || videoTrackFlag) {
            this.meetingService.putConnectMemberToQueue("janus", 1);
        }
        this.meetingService.getSignalImpl().sendRtcInit("");
    }

    /**
     * Null and non-object entries in the list are skipped.
     */
    private void handleMeshMode(JSONObject current, JSONArray people){
        int count = people.length();
        for (int i = 0; i < count; ++i) {
            JSONObject member = people.optJSONObject(i);
            if (member != null) {
                this.connectMeshMember(member);
            }
        }
    }

    /**
     * Skips this client's own record and members whose kicked value is 1. An exception is logged
     * for this member only, so the loop in handleMeshMode goes on with the rest.
     */
    private void connectMeshMember(JSONObject member){
        try {
            String userName = member.optString("userName", "");
            if (member.optBoolean("myself")) {
                //自己发指令给自己，不能建立端到端
                return;
            }
            if (member.optInt("kicked") == 1) {
                //被踢出会议的人员不能建立端到端连接。
                return;
            }

            if (this.meetingService.needCreateConnectionToUserNameOnMESH(userName)) {
                //不是自己，建立端到端连接
                this.meetingService.addMemberToWaitingQueue(userName);
            }
        }catch (Exception ex){
            MeetingLog.e(TAG, ex);
        }
    }

    /**
     * 处理SFU或者端到端和WebSocket连接指令
     *
     * @return 处理结果成功与否。
     */
    private synchronized boolean handleConnect(JSONObject msg) {
        // Stores the sender's transaction and creates an offer only when this client is named as
        // offerName. The other side waits for the offer, and its transaction check depends on the
        // value stored here.
        try {
            String from = msg.optString("from", "");
            JSONObject data = msg.optJSONObject("data");
            if (data == null) {
                MeetingLog.d("xhmeeting", this.context.getString(R.string.data_is_null));
                return false;
            }

            String myTransaction = data.optString("transaction", "");
            meetingService.putTransaction(from, myTransaction);//注意：要早于createOffer之前存储到内存。

            String offerName = data.optString("offerName", "");
            if (this.meetingService.isMe(offerName)) {
                this.meetingService.getSignalImpl().createOffer(from);
            }

            return true;
        } catch (Exception ex) {
            MeetingLog.e(TAG, ex);
        }
        return false;
    }

    /**
     * The offer is used only when its transaction equals the one stored for the sender by
     * handleConnect. For example, stored "t1" and incoming "t0" returns false. A missing data or
     * offer object throws, is caught and returns false. A missing peer connection returns true
     * without action.
     */
    private synchronized boolean handleOffer(JSONObject msg) {
        try {
            String from = msg.optString("from", "");
            JSONObject data = msg.getJSONObject("data");
            String transaction = data.optString("transaction", "");
            String myTransaction = this.meetingService.getTransaction(from);
            if (myTransaction == null || !myTransaction.equals(transaction)) {
                return false;
            }
            PeerConnectionWrapper peerConn = this.meetingService.getMemberPeerConnection(from);
            if (peerConn != null) {
                JSONObject offer = data.getJSONObject("offer");
                String type = offer.optString("type", "");
                String sdp = offer.optString("sdp", "");
                // The answer is created only in the success callback, after the remote description
                // has been applied.
                peerConn.setRemoteDescription(new SessionDescription(SessionDescription.Type.fromCanonicalForm(type), sdp), new ICallback<String>() {
                    @Override
                    public void onSuccess(int wParam, String lParam, String tpl) {
                        peerConn.createAnswer(from);
                    }

                    @Override
                    public void onError(int errCode, String errMessage) {
                        MeetingLog.e(TAG, "errCode=" + errCode + " errMessage" + errMessage);
                    }
                });
            }

            return true;
        } catch (Exception ex) {
            MeetingLog.e(TAG, ex);
            return false;
        }
    }

    /**
     * Uses the same transaction gate as handleOffer. A successful setRemoteDescription is only
     * logged.
     */
    private synchronized boolean handleAnswer(JSONObject msg) {
        try {
            //获得指令信息
            String from = msg.optString("from", "");
            JSONObject data = msg.getJSONObject("data");
            String transaction = data.optString("transaction", "");

            String myTransaction = this.meetingService.getTransaction(from);
            if (myTransaction == null || !myTransaction.equals(transaction)) {
                return false;
            }

            //使用answer设置远方peer连接信息
            PeerConnectionWrapper peerConn = this.meetingService.getMemberPeerConnection(from);
            if (peerConn != null) {
                JSONObject answer = data.getJSONObject("answer");
                String type = answer.optString("type", "");
                String sdp = answer.optString("sdp", "");
                peerConn.setRemoteDescription(new SessionDescription(SessionDescription.Type.fromCanonicalForm(type), sdp), new ICallback<String>() {
                    @Override
                    public void onSuccess(int wParam, String lParam, String tpl) {
                        MeetingLog.e(TAG, "setRemoteDescription ok. cod=" + wParam);
                    }

                    @Override
                    public void onError(int errCode, String errMessage) {
                        MeetingLog.e(TAG, "setRemoteDescription failed. errCode=" + errCode + " errMessage" + errMessage);
                    }
                });
            }

            return true;
        } catch (Exception ex) {
            MeetingLog.e(TAG, ex);
            return false;
        }
    }

    /**
     * Replies to the sender through sendReconnect, passing back the command's flip value.
     */
    private synchronized boolean handleReconnect(JSONObject msg) {
        try {
            String from = msg.optString("from", "");
            String flip = msg.optString("flip", "");
            this.meetingService.getSignalImpl().sendReconnect(from, flip);
            return true;
        }catch (Exception ex){
            MeetingLog.e(TAG, ex);
        }
        return false;
    }

    /**
     * 会议主持人变更事件，附上发送者后转发到UI。
     */
    private synchronized boolean handleSetHost(JSONObject msg){
        // Copies the sender into the host data before forwarding it to the UI.
        try {
            String from = msg.optString("from", "");
            JSONObject chairMan = msg.getJSONObject("data");

            if (chairMan == null) {
                MeetingLog.d("xhmeeting", this.context.getString(R.string.data_is_null));
                return false;
            }

            chairMan.put("from", from);

            this.meetingService.sendSetHostEventToUI(chairMan);

            return true;
        }catch (Exception ex){
            MeetingLog.e(TAG, ex);
        }
        return false;
    }

    /**
     * 处理CANDIDATE指令
     *
     * @return 处理结果成功与否。
     */
    private synchronized boolean handleCandidate(JSONObject msg) {
        // Candidates must carry the sender's current transaction, so candidates belonging to a
        // stale negotiation are dropped with false.
        try {
            String from = msg.optString("from", "");
            JSONObject data = msg.getJSONObject("data");

            if (data == null) {
                MeetingLog.d("xhmeeting", this.context.getString(R.string.data_is_null));
                return false;
            }

            String transaction = data.optString("transaction", "");
            String myTransaction = this.meetingService.getTransaction(from);
            if (myTransaction == null || !myTransaction.equals(transaction)) {
                return false;
            }

            PeerConnectionWrapper peerConn = this.meetingService.getMemberPeerConnection(from);
            if (peerConn != null) {
                //设置candidate信息
                JSONObject candidate = data.getJSONObject("candidate");
                String sdpMid = candidate.optString("sdpMid", "");
                // optInt yields 0 when sdpMLineIndex is missing, which targets the first media
                // line.
                int sdpMLineIndex = candidate.optInt("sdpMLineIndex");
                String sdp = candidate.optString("candidate", "");
                peerConn.addIceCandidate(new IceCandidate(sdpMid, sdpMLineIndex, sdp));
            }

            return true;
        } catch (Exception ex) {
            MeetingLog.e(TAG, ex);
            return false;
        }
    }

    /**
     * 处理成员加入会议指令
     *
     * @return 处理结果成功与否。
     */
    private synchronized boolean handleJoin(JSONObject msg) {
        // data.person must be present. Otherwise the exception is logged and the result is false.
        try {
            JSONObject data = msg.getJSONObject("data");
            JSONObject person = data.getJSONObject("person");
            this.meetingService.sendMeetingJoinMemberToUI(person);
            return true;
        }catch (Exception ex){
            MeetingLog.e(TAG, ex);
        }
        return false;
    }

    /**
     * The QR code is fetched asynchronously. The method returns true as soon as the request has
     * been issued, whatever its outcome.
     */
    private synchronized boolean handleQrShare(JSONObject msg){
        try {
            JSONObject data = msg.getJSONObject("data");
            String opener = data.optString("opener", "");

            ICallback callback = new ICallback<String>() {
                @Override
                public void onSuccess(int wParam, String lParam, String tpl) {
                    // The UI is notified only when wParam is 0, tpl is present, and tpl parses to
                    // JSON whose code is 0.
                    if (wParam == 0 && tpl != null) {
                        try {
                            JSONObject obj = new JSONObject(tpl);
                            int code = obj.optInt("code");
                            if (code == 0) {
                                meetingService.sendShareQrcodeEventToUI(obj);
                            }
                        } catch (Exception e) {
                            MeetingLog.e(TAG, e);
                        }
                    }
                }

                @Override
                public void onError(int errCode, String errMessage) {
                    MeetingLog.e(TAG, "getShareQrcode failed. errCode=" + errCode + " errMessage" + errMessage);
                }
            };
            this.meetingService.getShareMaterialImpl().getShareQrcode(opener, callback);
            return true;
        }catch (Exception ex){
            MeetingLog.e(TAG, ex);
        }
        return false;
    }

    private synchronized boolean handleQrQuit(JSONObject msg){
        // The command payload is ignored, and the UI receives an empty object.
        this.meetingService.sendQuitShareQrcodeEventToUI(new JSONObject());
        return true;
    }

    /**
     * The speak command this client sent itself comes back as an echo and is ignored with false.
     */
    private synchronized boolean handleSpeak(JSONObject msg){
        try {
            String from = msg.optString("from", "");
            if (this.meetingService.isMe(from)) {
                return false;
            }
            JSONObject data = msg.getJSONObject("data");
            data.put("from", from);
            this.meetingService.sendCommonEventToUI(data, "speak");
            return true;
        }catch (Exception ex){
            MeetingLog.e(TAG, ex);
        }
        return false;
    }

    /**
     * 处理主讲发送来的control指令
     *
     * @return 处理结果成功与否。
     */
    private synchronized boolean handleControl(JSONObject msg) {
        // Stamps the sender into the data before the service updates that member's audio and video
        // flags.
        try {
            String from = msg.optString("from", "");
            JSONObject data = msg.getJSONObject("data");
            data.put("from", from);
            this.meetingService.updateMemberAudioAndVideoFlag(data);
            return true;
        }catch (Exception ex){
            MeetingLog.e(TAG, ex);
        }
        return false;
    }

    /**
     * 处理当前可以打开音视频指令。
     */
    private synchronized boolean handleRecontrol(JSONObject msg) {
        // The same payload updates either this client's permissions or another member's, depending
        // on who sent it.
        try {
            String from = msg.optString("from", "");
            JSONObject data = msg.getJSONObject("data");
            data.put("from", from);
            if (!this.meetingService.isMe(from)) {
                this.meetingService.updateMemberAllowAudioAndVideoEnable(data);
            } else {
                this.meetingService.updateMyselfAllowAudioAndVideoEnable(data);
            }
            return true;
        }catch (Exception ex){
            MeetingLog.e(TAG, ex);
        }
        return false;
    }

    /**
     * Forwards the grant request with the sender attached.
     */
    private synchronized boolean handleDesktopGrantPrivilege(JSONObject msg) {
        try {
            String from = msg.optString("from", "");
            JSONObject data = msg.getJSONObject("data");
            data.put("from", from);
            this.meetingService.sendCommonEventToUI(data, "desktopGrantPrivilege");
            return true;
        }catch (Exception ex){
            MeetingLog.e(TAG, ex);
        }
        return false;
    }

    /**
     * Forwards the grant result with the sender attached.
     */
    private synchronized boolean handleDesktopGrantPrivilegeResult(JSONObject msg) {
        try {
            String from = msg.optString("from", "");
            JSONObject data = msg.getJSONObject("data");
            data.put("from", from);
            this.meetingService.sendCommonEventToUI(data, "desktopGrantPrivilegeResult");
            return true;
        }catch (Exception ex){
            MeetingLog.e(TAG, ex);
        }
        return false;
    }

    /**
     * Applies the mute state locally, with null leaving the camera state unchanged, then forwards
     * the data as a setmuted event.
     */
    private synchronized boolean handleSetMuted(JSONObject msg) {
        try {
            JSONObject data = msg.getJSONObject("data");
            if (data == null) {
                MeetingLog.d("xhmeeting",this.context.getString(R.string.data_is_null));
                return false;
            }
            boolean muted = data.optBoolean("muted");
            this.meetingService.setMuted(String.valueOf(muted), null);
            // In org.json, putting null removes the key, so a disableCamera value from the server
            // never reaches the UI.
            data.put("disableCamera", null);
            this.meetingService.sendCommonEventToUI(data, "setmuted");
            return true;
        }catch (Exception ex){
            MeetingLog.e(TAG, ex);
        }
        return false;
    }

    /**
     * Reuses the setmuted event for camera changes. For example, {"disable":true} is forwarded as
     * {"disableCamera":true}, with disable and muted removed, so the UI sees only the camera key.
     */
    private synchronized boolean handleSetCamera(JSONObject msg) {
        try {
            JSONObject data = msg.getJSONObject("data");
            if (data == null) {
                MeetingLog.d("xhmeeting", this.context.getString(R.string.data_is_null));
                return false;
            }
            boolean disable = data.optBoolean("disable");

            this.meetingService.setMuted(null, String.valueOf(disable));

            data.remove("disable");
            data.put("muted", null);
            data.put("disableCamera", disable);
            this.meetingService.sendCommonEventToUI(data, "setmuted");
            return true;
        }catch (Exception ex){
            MeetingLog.e(TAG, ex);
        }
        return false;
    }

    /**
     * 处理主动断开连接，移除会议成员并通知UI
     *
     * @return 处理结果成功与否。
     */
    private synchronized boolean handleDrop(JSONObject msg) {
        // The drop event reaches the UI only when the member was actually removed. The result is
        // true either way.
        try {
            String from = msg.optString("from", "");
            JSONObject data = this.meetingService.removeMeetingMemberIfExist(from);
            if (data != null) {
                this.meetingService.sendCommonEventToUI(data, "drop");
            }
            return true;
        }catch (Exception ex){
            MeetingLog.e(TAG, ex);
        }
        return false;
    }

    /**
     * Pushes the watchdog back by one interval. For example, with a 30 s interval and pings every
     * 10 s it never fires, while 30 s of silence triggers a reopen.
     */
    private synchronized boolean handlePing(JSONObject msg){
        this.handler.removeMessages(MSG_RECONNECT);
        this.handler.sendEmptyMessageDelayed(MSG_RECONNECT, this.meetingService.getWsPingInterval());
        return true;
    }

    /**
     * 处理激活窗口指令
     *
     * @return 处理结果成功与否。
     */
    private synchronized boolean handleLegacyWindowActive(JSONObject msg) {
        try {
            JSONObject data = msg.getJSONObject("data");
            int type = data.optInt("type");

            if (type == 1 || type == 99) {
                //视频
                String from = msg.optString("from", "");
                data.put("from", from);

                String id;
                if (type == 1) {
                    id = data.optString("id", "");
                } else {
                    id = from;
                }
                JSONObject member = this.meetingService.getMemberInfo(id);
                if (member != null) {
                    data.put("nickName", member.optString("nickName", ""));
                } else {
                    data.put("nickName", id);
                }
            }

            this.meetingService.sendWindowActiveEventToUI(data);
            return true;
        }catch (Exception ex){
            MeetingLog.e(TAG, ex);
        }
        return false;
    }

    /**
     * 处理激活窗口指令
     *
     * @return 处理结果成功与否。
     */
    private synchronized boolean handleWindowActive(JSONObject msg) {
        // Enriches the data according to its numeric type: 1 adds the sender and a nickname, 2
        // marks the desktop share active, 6 swaps in stored share material, and 5 is dropped.
        // Other types are forwarded unchanged.
        try {
            String from = msg.optString("from", "");
            JSONObject data = msg.getJSONObject("data");
            int type = data.optInt("type");

            if (type == 1) {
                //视频
                data.put("from", from);
                String id = data.optString("id", "");

                // Falls back to the raw id as the nickname when the member is unknown.
                JSONObject member = this.meetingService.getMemberInfo(id);
                if (member != null) {
                    data.put("nickName", member.optString("nickName", ""));
                } else {
                    data.put("nickName", id);
                }
            } else if (type == 2) {
                //标记桌面分享为激活
                PeerConnectionWrapper peerConn = this.meetingService.getDesktopPeerConnection(from);
                if (peerConn != null) {
                    JSONObject desktopInfo = peerConn.getLocalDesktopInfo();
                    if (desktopInfo != null) {
                        desktopInfo.put("active", true);
                    }
                }
            } else if (type == 6) {
                //取对应的共享资料，自己发起的不处理
                String id = data.optString("id");
                // Material windows this client activated itself are ignored.
                if (this.meetingService.isMe(from)) {
                    return false;
                }
                // Replaces the payload with the stored material record. If no record exists,
                // nothing is forwarded, but the result is still true.
                data = this.meetingService.getShareMaterialImpl().getShareMaterial(id);
            } else if (type == 5) {
                return false;
            }

            if (data != null) {
                this.meetingService.sendWindowActiveEventToUI(data);
            }
            return true;
        } catch (Exception ex) {
            MeetingLog.e(TAG, ex);
        }
        return false;
    }

    /**
     * 窗口取消激活事件，附上发送者后转发到UI。
     */
    private synchronized boolean handleWindowInactive(JSONObject msg) {
        try {
            JSONObject data = msg.getJSONObject("data");
            String from = msg.optString("from", "");
            data.put("from", from);
            this.meetingService.sendWindowInactiveEventToUI(data);
            return true;
        } catch (Exception ex) {
            MeetingLog.e(TAG, ex);
        }
        return false;
    }

    /**
     * 处理本地桌面分享，创建端到端连接
     *
     * @return 处理结果成功与否。
     */
    private synchronized boolean handleDesktopLocalShare(JSONObject msg) {
        // Builds a desktop peer connection for the sender and attaches the desktop info that
        // windowActive type 2 later marks active.
        try {
            //创建端到端连接，等待前端采集桌面，获取offer
            String from = msg.optString("from", "");
            PeerConnectionWrapper peerConn = new PeerConnectionWrapper(this.meetingService);
            peerConn.createPeerConnectionForDesktopLocalShared(from);
            // Has its own catch, so a failure while building the desktop info still registers the
            // peer connection.
            try {
                JSONObject data = msg.getJSONObject("data");
                data.put("type", 99);//详见windowActive指令
                data.put("from", from);
                JSONObject member = this.meetingService.getMemberInfo(from);
                if (member != null) {
                    data.put("nickName", member.optString("nickName", ""));
                }
                peerConn.setLocalDesktopInfo(data);
            } catch (Exception ex) {
                MeetingLog.e(TAG, ex);
            }

            // Replaces any desktop connection already stored for the same sender.
            this.meetingService.putDesktopPeerConnection(from, peerConn);

            return true;
        } catch (Exception ex) {
            MeetingLog.e(TAG, ex);
        }
        return false;
    }

    /**
     * 本地桌面分享中断后又恢复了，重新创建端到端连接并沿用原来的桌面信息。
     */
    private synchronized boolean handleDesktopLocalLost(JSONObject msg) {
        // Acts only when a desktop connection already exists for the sender, and otherwise returns
        // false.
        try {
            //创建端到端连接，等待前端采集桌面，获取offer
            String from = msg.optString("from", "");
            PeerConnectionWrapper oldPeerConn = this.meetingService.getDesktopPeerConnection(from);
            if (oldPeerConn == null) {
                return false;
            }

            PeerConnectionWrapper newPeerConn = new PeerConnectionWrapper(this.meetingService);
            newPeerConn.createPeerConnectionForDesktopLocalShared(from);
            // The new connection reuses the old info object, so its active flag and nickname carry
            // over.
            newPeerConn.setLocalDesktopInfo(oldPeerConn.getLocalDesktopInfo());
            this.meetingService.putDesktopPeerConnection(from, newPeerConn);

            JSONObject data = msg.getJSONObject("data");
            String offerName = data.optString("offerName", "");
            this.meetingService.isMe(offerName);

            return true;
        } catch (Exception ex) {
            MeetingLog.e(TAG, ex);
        }
        return false;
    }

    /**
     * 处理本地桌面分享offer指令
     *
     * @return 处理结果成功与否。
     */
    private synchronized boolean handleDesktopLocalOffer(JSONObject msg) {
        // Unlike handleOffer there is no transaction check here. The offer is applied whenever a
        // desktop connection exists for the sender.
        try {
            //收到桌面分享Offer指令后，设置远程连接信息，成功后创建answer。
            String from = msg.optString("from", "");
            JSONObject data = msg.getJSONObject("data");
            PeerConnectionWrapper peerConn = this.meetingService.getDesktopPeerConnection(from);
            if (peerConn != null) {
                JSONObject offer = data.getJSONObject("offer");
                String type = offer.optString("type", "");
                String sdp = offer.optString("sdp", "");
                peerConn.setRemoteDescription(new SessionDescription(SessionDescription.Type.fromCanonicalForm(type), sdp), new ICallback<String>() {
                    @Override
                    public void onSuccess(int wParam, String lParam, String tpl) {
                        peerConn.createAnswer(from);
                    }

                    @Override
                    public void onError(int errCode, String errMessage) {
                        MeetingLog.e(TAG, "setRemoteDescription failed. errCode=" + errCode + " errMessage" + errMessage);
                    }
                });
            }

            return true;
        }catch (Exception ex){
            MeetingLog.e(TAG, ex);
        }
        return false;
    }

    /**
     * 处理本地桌面分享answer指令
     *
     * @return 处理结果成功与否。
     */
    private synchronized boolean handleDesktopLocalAnswer(JSONObject msg) {
        return true;
    }

    /**
     * Candidates go to the sender's desktop connection without any transaction check. A missing
     * connection returns true without action.
     */
    private synchronized boolean handleDesktopLocalCandidate(JSONObject msg) {
        try {
            String from = msg.optString("from", "");
            JSONObject data = msg.getJSONObject("data");

            if (data == null) {
                MeetingLog.d("xhmeeting", this.context.getString(R.string.data_is_null));
                return false;
            }

            PeerConnectionWrapper peerConn = this.meetingService.getDesktopPeerConnection(from);
            if (peerConn != null) {
                //设置candidate信息
                JSONObject candidate = data.getJSONObject("candidate");
                String sdpMid = candidate.optString("sdpMid", "");
                int sdpMLineIndex = candidate.optInt("sdpMLineIndex");
                String sdp = candidate.optString("candidate", "");
                peerConn.addIceCandidate(new IceCandidate(sdpMid, sdpMLineIndex, sdp));
            }

            return true;
        }catch (Exception ex){
            MeetingLog.e(TAG, ex);
        }
        return false;
    }

    /**
     * 处理android本地桌面分享结束指令
     *
     * @return 处理结果成功与否。
     */
    private synchronized boolean handleDesktopLocalQuit(JSONObject msg) {
        // Forwards the quit data to the UI with the sender attached.
        try {
            String from = msg.optString("from", "");
            JSONObject data = msg.getJSONObject("data");
            data.put("from", from);
            this.meetingService.sendQuitLocalDesktopEventToUI(data);
            return true;
        } catch (Exception ex) {
            MeetingLog.e(TAG, ex);
        }
        return false;
    }


    /**
     * 处理android Windows文件分享文件指令
     *
     * @return 处理结果成功与否。
     */
    private synchronized boolean handleDesktopMaterial(JSONObject msg, int type) {
        try {
            String from = msg.optString("from", "");
            JSONObject data = msg.getJSONObject("data");
            String id = data.optString("id", "");
            if (!id.startsWith("desktop") && !id.startsWith("_") && !id.startsWith("codedigger")) {
                return false;
            }

            data.put("from", from);
            data.put("type", type);
            this.meetingService.receiveFileAndUrlMatarial(data);
            return true;
        }catch (Exception ex){
            MeetingLog.e(TAG, ex);
        }
        return false;
    }

    /**
     * 处理屏幕共享指令，包含streaming和webrtc两种模式。
     *
     * @return 处理结果成功与否。
     */
    private synchronized boolean handleScreenShareLocal(JSONObject msg){
        // Only the "streaming" and "webrtc" modes do anything, and any other mode returns true
        // without action. The result of handleShareMaterial is ignored, so a missing id still
        // returns true.
        try{
            String from = msg.optString("from", "");
            JSONObject data = msg.getJSONObject("data");
            String mode = data.optString("mode");
            if ("streaming".equals(mode)) {
                this.handleShareMaterial(msg, 6);
            } else if ("webrtc".equals(mode)) {
                //webrtc
                boolean myself = data.optBoolean("myself");
                // The screen share info is stored only for this client's own share, as shown by
                // the sender or the myself flag.
                if (this.meetingService.isMe(from) || myself) {
                    this.meetingService.setScreenShareInfo(data);
                }
                this.handleShareMaterial(msg, 7);
            }
            return true;
        }catch (Exception ex){
            MeetingLog.e(TAG, ex);
        }
        return false;
    }

    /**
     * An empty id returns false, and no event is sent.
     */
    private synchronized boolean handleScreenLocalQuit(JSONObject msg) {
        try {
            msg.optString("from", "");
            JSONObject data = msg.getJSONObject("data");
            String id = data.optString("id", "");
            if (!TextUtils.isEmpty(id)) {
                // Prefers the stored material record and falls back to the raw data when the id is
                // unknown.
                JSONObject shareFile = this.meetingService.getShareMaterialImpl().getShareMaterial(id);
                if (shareFile == null) {
                    shareFile = data;
                }
                this.meetingService.sendCommonEventToUI(shareFile, "screenLocalQuit");
                return true;
            }
        }catch (Exception ex){
            MeetingLog.e(TAG, ex);
        }
        return false;
    }

    /**
     * 处理会议文件共享和桌面共享指令
     *
     * @return 处理结果成功与否。
     */
    private synchronized boolean handleShareMaterial(JSONObject msg, int shareType){
        // A missing id returns false. Otherwise the sender is stamped, any incoming type field is
        // overwritten with the numeric share code, and the data is handed to the service.
        try {
            String from = msg.optString("from", "");
            JSONObject data = msg.getJSONObject("data");
            String id = data.optString("id", "");
            if (TextUtils.isEmpty(id)) {
                return false;
            }

            data.put("from", from);
            data.put("type", shareType);
            this.meetingService.receiveFileAndUrlMatarial(data);
            return true;
        }catch (Exception ex){
            MeetingLog.e(TAG, ex);
        }
        return false;
    }


    /**
     * 处理举手指令
     *
     * @return 处理结果成功与否。
     */
    private synchronized boolean handleHandUp(JSONObject msg) {
        // The member's time is updated before the hand-up event reaches the UI.
        try {
            String from = msg.optString("from", "");
            JSONObject data = msg.getJSONObject("data");
            data.put("from", from);
            this.meetingService.updateMemberTimeByName(from);
            this.meetingService.sendCommonEventToUI(data, "handup");
            return true;
        }catch (Exception ex){
            MeetingLog.e(TAG, ex);
        }
        return false;
    }

    /**
     * Forwards the data object unchanged, using the command type as the UI method name. A missing
     * data object returns false.
     */
    private synchronized boolean forwardCommonEvent(JSONObject msg, String method){
        try {
            JSONObject data = msg.getJSONObject("data");
            this.meetingService.sendCommonEventToUI(data, method);
            return true;
        }catch (Exception ex){
            MeetingLog.e(TAG, ex);
        }
        return false;
    }

    /**
     * 会议关闭事件，处理方法为转发到UI去处理
     *
     * @return 处理结果成功与否。
     */
    private synchronized boolean handleClose(JSONObject msg) {
        // Meeting close is only forwarded. Any teardown is left to the UI.
        try {
            JSONObject data = msg.getJSONObject("data");
            this.meetingService.sendCommonEventToUI(data, "close");
            return true;
        }catch (Exception ex){
            MeetingLog.e(TAG, ex);
        }
        return false;
    }

    /**
     * 处理踢出指令，如果踢的人是自己，执行关闭会议操作。
     *
     * @return 处理结果成功与否。
     */
    private synchronized boolean handleKick(JSONObject msg) {
        // Removes the sender from the member list and adds the kick reason to the event. The
        // finally block closes the meeting when the sender is this client, even if the forwarding
        // failed.
        String from = null;
        boolean result;
        try {
            from = msg.optString("from", "");
            JSONObject data = this.meetingService.removeMeetingMemberIfExist(from);
            if (data != null) {
                data.put("reason", msg.getJSONObject("data").optString("reason", ""));
                this.meetingService.sendCommonEventToUI(data, "kick");
            }
            result = true;
        }catch (Exception ex){
            MeetingLog.e(TAG, ex);
            result = false;
        } finally {
            if (this.meetingService.isMe(from)) {
                this.meetingService.close(null);
            }
        }
        return result;
    }

    /**
     * 处理离开指令
     *
     * @return 处理结果成功与否。
     */
    private synchronized boolean handleLeave(JSONObject msg) {
        // The leave event reaches the UI only when the member was actually removed. The result is
        // true either way.
        try {
            String from = msg.optString("from", "");
            JSONObject data = this.meetingService.removeMeetingMemberIfExist(from);
            if (data != null) {
                this.meetingService.sendCommonEventToUI(data, "leave");
            }
            return true;
        }catch (Exception ex){
            MeetingLog.e(TAG, ex);
        }
        return false;
    }

    /**
     * dispose is close with any error logged, followed by shutting down the per-sender pools.
     */
    @Override
    public void dispose() {
        try {
            this.close();
        }catch (Exception ex){
            MeetingLog.e(TAG, ex);
        }
        // shutdownNow interrupts the workers, so any worker blocked in waitForInitDone returns
        // without dispatching. A retirement message still pending finds no pool and does nothing.
        for (ThreadPoolExecutor pool : this.threadPools.values()) {
            pool.shutdownNow();
        }
        this.threadPools.clear();
    }
}
