/*
 * Holds the client-side state of one video meeting and routes it between signalling, WebRTC peers
 * and the UI. Server data arrives through setters for meeting info, ICE servers and the roster.
 * Peers are built per member, or per desktop share, and kept in maps keyed by user name. Their
 * streams are bound to views that carry a ViewRenderHolder tag, and state changes reach
 * soft-referenced listeners through callListeners. The roster list and the name map hold the same
 * JSONObject instances, so a flag written through one is seen by the other. setmMeetingInfo must
 * run before setmMeetingMembers, and close ends the instance: closeOnSubThread nulls its maps and
 * helpers.
 */
package zenmeto.cn.xiaohui.videomeeting.base.impl;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lanvalor.xhcommonlib.utils.CommonUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

import jp.wasabeef.glide.transformations.BlurTransformation;

import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.ThreadPoolUtils;
import zenmeto.cn.xiaohui.videomeeting.R;
import zenmeto.cn.xiaohui.videomeeting.base.binder.MeetingBinder;
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.ICallback;
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.IDispose;
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.IMeetingListener;
import zenmeto.cn.xiaohui.videomeeting.base.manager.AudioModuleManager;
import zenmeto.cn.xiaohui.videomeeting.base.meeting.MeetingHandler;
import zenmeto.cn.xiaohui.videomeeting.base.service.MeetingService;
import zenmeto.cn.xiaohui.videomeeting.base.util.MeetingLog;
import zenmeto.cn.xiaohui.videomeeting.base.util.ThreadUtils;
import zenmeto.cn.xiaohui.videomeeting.bean.event.MeetingConnectionStatusHelper;
import zenmeto.cn.xiaohui.videomeeting.utils.VideoMeetingCameraResizeUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.webrtc.AudioTrack;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoTrack;

/**
 * 视频会议核心模块
 */
public class MeetingServiceImpl implements IDispose {

    private static final int DEFAULT_ITEM_SIZE = 56;
    private static final String TRANSPARENT_COLOR = "#05000000";
    /**
     * Public tag that other code reads as MeetingServiceImpl.LOG_TAG; setmMeetingMembers uses that
     * form too.
     */
    public static final String LOG_TAG = "xhmeeting";

    /**
     * Owner service; closeOnSubThread calls its close() and drops the reference.
     */
    private MeetingService meetingService;
    private String webApiUrl = null;
    private String webSocketUrl = null;
    private String key = null;
    private String userName = null;

    //观众模式
    private boolean audience = false;

    /**
     * Replaced by setmMeetingInfo and read for the meeting-wide "muted" and "disableCamera" flags;
     * setMuted writes those flags back as the strings "true"/"false", which optBoolean still
     * parses.
     */
    private JSONObject meetingInfo = null;
    private JSONArray iceServers = null;
    /**
     * Built only once by setIceServersInfo, because that method does nothing while this is
     * non-null; reset clears it so the next meeting can build a new one.
     */
    private PeerConnection.RTCConfiguration rtcConfiguration = null;
    private JSONObject meetingKeys = null;

    //会议成员信息,包括自己
    private Map<String, JSONObject> memberInfoMap = new ConcurrentHashMap<>();
    /**
     * Display order of the roster: host first, then myself, then the rest. Entries are the same
     * objects stored in memberInfoMap, not copies.
     */
    private List<JSONObject> meetingMembers = new CopyOnWriteArrayList<>();
    /**
     * Own roster entry, picked by its "myself" flag in setmMeetingMembers; setMuted, isHost and
     * the connection checks read its track flags.
     */
    private JSONObject myselfMemberInfo = null;

    //成员与成员连接
    private Map<String, PeerConnectionWrapper> memberPeerConnections = new ConcurrentHashMap<>();
    //桌面共享与桌面共享连接
    private Map<String, PeerConnectionWrapper> desktopPeerConnections = new ConcurrentHashMap<>();
    /**
     * Maps a signalling transaction id to a desktop id; putTransaction ignores null keys or
     * values.
     */
    private Map<String, String> transactionMap = new ConcurrentHashMap<>();
    /**
     * Soft references to the list tiles, one per user, which renderMemberVideo uses to find the
     * tile again; a tile rebound to another user drops its old entry.
     */
    private Map<String, SoftReference<ViewGroup>> memberVideoViews = new ConcurrentHashMap<>();

    /**
     * Container for the single enlarged (direct play) video; setDirectPlayVideoContainer replays
     * the current target into it.
     */
    private ViewGroup directPlayContainer = null;
    private String directPlayId;
    private boolean directPlaying = false;
    /**
     * Kind of the direct-play target as used by the switches below: 1 is a member stream, 7 is
     * read from the member stream map, and 99 is read from the desktop stream map.
     */
    private int directPlayType = 0;

    /**
     * Keyed by user name and holds the local stream too, stored under the own name by
     * addMyselfVideoStream, so the own tile renders through the same path as remote tiles.
     */
    private Map<String, MediaStream> remoteMediaStreams = new ConcurrentHashMap<>();
    /**
     * Created on the first addDesktopMediaStream call. Until then it stays null, and every reader
     * checks for that.
     */
    private Map<String, MediaStream> desktopMediaStreams = null;

    /**
     * True from construction until close; putConnectMemberToQueue and openWebSocketConnect do
     * nothing once it is false.
     */
    private boolean serviceRunning = false;
    /**
     * While true, callListeners drops every event; close sets it first, so teardown raises no UI
     * callbacks.
     */
    private boolean pendingClose = false;
    /**
     * Keyed by the listener's hashCode as a string, so a second listener with an equal hash is not
     * added. Entries whose referent was collected are pruned in callListeners.
     */
    private Map<String, SoftReference<IMeetingListener>> meetingListeners = new HashMap<>();

    private WebSocketImpl webSocketImpl = null;
    private SignalImpl signalImpl = null;
    private MediaCaptureImpl mediaCaptureImpl = null;
    private ShareMaterialImpl shareMaterialImpl = null;
    private MeetingOperatorImpl meetingOperatorImpl = null;
    private AudioModuleManager audioModuleManager = null;
    private IBinder meetingBinder = null;
    //WebSocket ping交互的周期,默认是45秒
    private int wsPingInterval = 45 * 1000;

    /**
     * Compared case-insensitively with "SFU" and "MESH"; the reconnect and close-all methods do
     * nothing for any other value, including null.
     */
    private String webRtcMode = null;

    private Context context;
    //上一次的音量
    private int lastAudioVolume = -1;
    //当前音量
    private int audioVolume;
    //最大音量
    private int maxAudioVolume;
    //音量缩放系数
    private float audioVolumeScale = 10.0f;
    //最新的通话状态,-1表示未知
    private int callingState = -1;
    //等待连接的会议成员队列
    private Queue<String> memberConnectQueue = new LinkedBlockingQueue<>(256);
    private int spareCounter = 0;

    /**
     * Carries the delayed work: the retry timers for member and desktop peers, message 0 scheduled
     * from preStartAt, and message 2 removed by reset.
     */
    private MeetingHandler meetingHandler = null;

    /**
     * Blur with radius 25 and sampling 3 for the avatar background; the default avatar stands in
     * for loading, failed and null sources.
     */
    RequestOptions blurOptions = RequestOptions.bitmapTransform(new BlurTransformation(25, 3)).error(R.drawable.avatar_default).placeholder(R.drawable.avatar_default).fallback(R.drawable.avatar_default);
    RequestOptions centerCropOptions = RequestOptions.centerCropTransform().error(R.drawable.avatar_default).placeholder(R.drawable.avatar_default).fallback(R.drawable.avatar_default);

    /**
     * Last screen-share payload; setScreenShareInfo also marks its id as the active window.
     */
    private JSONObject screenShareInfo;

    /**
     * Helpers get this instance as their owner. The WebSocket is not created here but on the first
     * openWebSocketConnect, because its URL needs the key and user name set later.
     */
    public MeetingServiceImpl(Context context, MeetingService meetingService) {
        this.context = context;
        this.meetingService = meetingService;
        mediaCaptureImpl = new MediaCaptureImpl(this);
        shareMaterialImpl = new ShareMaterialImpl(this);
        meetingOperatorImpl = new MeetingOperatorImpl(this);
        signalImpl = new SignalImpl(this);
        meetingHandler = new MeetingHandler(this);
        serviceRunning = true;
        audioModuleManager = new AudioModuleManager(context, this);
        meetingBinder = new MeetingBinder(this);
    }

    /**
     * Returns the live map, so callers see later changes. The map is null after closeOnSubThread.
     */
    public Map<String, PeerConnectionWrapper> getMemberPeerConnectionMap() {
        return memberPeerConnections;
    }

    /**
     * 移除尝试重连
     *
     * @param userName
     */
    public void removeTryReconnectDelay(String userName) {
        meetingHandler.removeTryReconnectDelay(userName);
    }

    /**
     * 移除尝试重连
     *
     * @param userName
     */
    public void removeTryReconnectDesktopDelay(String userName) {
        meetingHandler.removeTryReconnectDesktopDelay(userName);
    }

    /**
     * Queues the runnable on meetingHandler; the render paths use it to move view work off the
     * calling thread.
     */
    public void runOnMainThread(Runnable runnable) {
        meetingHandler.post(runnable);
    }

    /**
     * 将队列中的下一个连接成员放入连接池中等待调度.
     */
    public void putNextMemberToConnectThreadPool() {
        // The queue is null after closeOnSubThread, hence the check.
        if (memberConnectQueue != null) {
            // poll returns null on an empty queue; then nothing is scheduled but the log line
            // still runs.
            String userName = memberConnectQueue.poll();
            if (userName != null) {
                // Only one member is started per call; the next one needs another call to this
                // method.
                ThreadUtils.runOnExecutor(() -> {
                    connectMember(userName);
                });

            }
            MeetingLog.d(LOG_TAG, "putNextMemberToConnectThreadPool=" + userName);
        }
    }

    /**
     * 连接成员
     *
     * @param userName
     */
    private void connectMember(String userName) {
        // Type 1 is one of the two types for which putConnectMemberToQueue also sends an RTC init.
        int type = 1;
        putConnectMemberToQueue(userName, type);
    }

    public void putConnectMemberToQueue(String userName, int type) {
        putConnectMemberToQueue(userName, type, null);
    }

    /**
     * Builds a fresh peer for the user and starts signalling. The steps are: arm the retry timer,
     * create the wrapper, replace any previous wrapper for that name, then send RTC init (types 1
     * and 2 only) and connect. The payload is passed unchanged to the retry timer and to
     * createPeerConnection.
     */
    public void putConnectMemberToQueue(String userName, int type, Object payload) {
        if (!this.serviceRunning) {
            return;
        }
        //人员不存在直接忽略
        if (!"janus".equals(userName)) {
            JSONObject jsonObject = getMemberInfo(userName);
            if (jsonObject == null) {
                return;
            }
        }
        // Armed before the peer exists; removeTryReconnectDelay cancels it for this user.
        meetingHandler.sendTryReconnectDelay(userName, type, payload);
        PeerConnectionWrapper peer = new PeerConnectionWrapper(this);
        peer.createPeerConnection(userName, type, payload);
        // putMemberPeerConnection closes the wrapper previously stored under this name, so at most
        // one live peer per name stays in the map.
        putMemberPeerConnection(userName, peer);

        if (type == 1 || type == 2) {
            //发起初始化,借机通知服务器做RTC初始化
            getSignalImpl().sendRtcInit(userName);
        }
        getSignalImpl().sendConnect(userName);
    }

    /**
     * The contains check keeps each name queued at most once. The queue holds 256 names, and offer
     * on a full queue returns false, so a further name is dropped without notice.
     */
    public void addMemberToWaitingQueue(String userName) {
        if (!memberConnectQueue.contains(userName)) {
            memberConnectQueue.offer(userName);
        }
    }

    public MediaCaptureImpl getMediaCaptureImpl() {
        return mediaCaptureImpl;
    }

    public ShareMaterialImpl getShareMaterialImpl() {
        return shareMaterialImpl;
    }

    public MeetingOperatorImpl getMeetingOperatorImpl() {
        return meetingOperatorImpl;
    }

    public SignalImpl getSignalImpl() {
        return signalImpl;
    }

    public WebSocketImpl getWebSocketImpl() {
        return webSocketImpl;
    }

    public AudioModuleManager getAudioModuleManager() {
        return audioModuleManager;
    }

    public IBinder getIBinder() {
        return meetingBinder;
    }

    /**
     * 设置Rtc组网模式
     *
     * @param webRtcMode SFU/MESH
     */
    public void setmWebRtcMode(String webRtcMode) {
        // Expected values are "SFU" or "MESH", matched case-insensitively by the readers.
        this.webRtcMode = webRtcMode;
    }

    public String getWebRtcMode() {
        return webRtcMode;
    }

    /**
     * 添加会议事件监听
     *
     * @param listener
     */
    public void addMeetingListener(IMeetingListener listener) {
        // The map is null after closeOnSubThread, so listeners added after close are ignored.
        if (listener != null) {
            String key = String.valueOf(listener.hashCode());
            // key是Listener的hashCode，value是软引用
            if (meetingListeners != null) {
                if (!meetingListeners.containsKey(key)) {
                    meetingListeners.put(key, new SoftReference<>(listener));
                }
            }
        }
    }

    public Context getContext() {
        return this.context;
    }

    public String getWebApiUrl() {
        return this.webApiUrl;
    }

    /**
     * An empty or null URL is ignored and the previous one is kept; setWebSocketUrl follows the
     * same rule.
     */
    public void setWebApiUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            this.webApiUrl = url;
        }
    }

    /**
     * Appends the connect parameters to the stored base URL. A base without '?' gets '?', a base
     * that already has a query gets '&'. indexOf(...) > 0 treats a '?' at position 0 as absent.
     * The base must be set first. pid is the current time in milliseconds, so each call yields a
     * different URL; client and apiVersion are fixed.
     */
    public String getWebSocketUrl() {
        String url = this.webSocketUrl;
        if (url.indexOf("?") > 0) {
            url = url + "&";
        } else {
            url = url + "?";
        }
        String params = String.format("key=%s&userName=%s&pid=%d&client=%d&apiVersion=%d", getKey(), getUserName(), System.currentTimeMillis(), 9, 1);
        return url + params;
    }

    public void setWebSocketUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            this.webSocketUrl = url;
        }
    }

    /**
     * All three values change together, and only when both key and name are non-empty; otherwise
     * the audience flag is left as it was too.
     */
    public void setKeyAndUserName(String key, String userName, boolean isAudience) {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(userName)) {
            this.key = key;
            this.userName = userName;
            this.audience = isAudience;
        }
    }

    /**
     * Clears the per-meeting state but keeps the instance usable: listeners, helpers,
     * serviceRunning and the WebSocket reference stay. The socket is disposed first, so no new
     * signalling lands while peers are being closed. Streams are only removed from their maps, not
     * disposed. An exception in the block is logged, and the scalar fields below are still reset.
     */
    public void reset() {
        try {
            if (webSocketImpl != null) {
                webSocketImpl.dispose();
            }
            if (meetingHandler != null) {
                // Drops pending message 2 only; the preStartAt message 0 and the retry timers are
                // not touched here.
                meetingHandler.removeMessages(2);
            }
            closePeerConnections(desktopPeerConnections);
            closePeerConnections(memberPeerConnections);

            if (desktopMediaStreams != null) {
                desktopMediaStreams.clear();
            }
            if (remoteMediaStreams != null) {
                remoteMediaStreams.clear();
            }

            if (mediaCaptureImpl != null) {
                mediaCaptureImpl.dispose();
            }
            if (meetingOperatorImpl != null) {
                meetingOperatorImpl.dispose();
            }
            if (shareMaterialImpl != null) {
                shareMaterialImpl.dispose();
            }
            if (signalImpl != null) {
                signalImpl.dispose();
            }

            if (memberInfoMap != null) {
                memberInfoMap.clear();
            }
            if (meetingMembers != null) {
                meetingMembers.clear();
            }
            if (transactionMap != null) {
                transactionMap.clear();
            }
            if (memberVideoViews != null) {
                memberVideoViews.clear();
            }
            if (memberConnectQueue != null) {
                memberConnectQueue.clear();
            }
        } catch (Exception e) {
            MeetingLog.e(LOG_TAG, e);
        }

        iceServers = null;
        meetingInfo = null;
        meetingKeys = null;
        myselfMemberInfo = null;
        rtcConfiguration = null;
        webRtcMode = null;
        screenShareInfo = null;
    }

    /**
     * 清理MediaStreams
     *
     * @param mediaStreams
     */
    private void disposeMediaStreams(Map<String, MediaStream> mediaStreams) {
        if (mediaStreams != null) {
            Set<Map.Entry<String, MediaStream>> entrySet = mediaStreams.entrySet();
            for (Map.Entry<String, MediaStream> entry : entrySet) {
                if (entry != null && entry.getValue() != null) {
                    try {
                        entry.getValue().dispose();
                    } catch (Exception exception) {
                        MeetingLog.e(LOG_TAG, exception);
                    }
                }
            }
            mediaStreams.clear();
        }
    }

    /**
     * 关闭全部PeerConnections
     *
     * @param peerConnections
     */
    private void closePeerConnections(Map<String, PeerConnectionWrapper> peerConnections) {
        // Closes each wrapper, empties the map, then releases the connection-status helper. reset
        // calls this twice, so the helper is released twice per reset.
        if (peerConnections != null) {
            Set<Map.Entry<String, PeerConnectionWrapper>> entrySet = peerConnections.entrySet();
            for (Map.Entry<String, PeerConnectionWrapper> entry : entrySet) {
                if (entry != null && entry.getValue() != null) {
                    entry.getValue().close();
                }
            }
            peerConnections.clear();
            //释放连接状态资源
            MeetingConnectionStatusHelper.INSTANCE.release();
        }
    }

    public String getKey() {
        return key;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Applies a meeting-wide mute or camera lock. Each argument counts only if it is "true" or
     * "false" in any case; anything else leaves that part unchanged. The meeting info is updated
     * first, then every other roster entry, and last the own entry, unless this user is the host.
     */
    public synchronized void setMuted(String muted, String disableCamera) {
        //设置全体禁音后，必须要同步本地信息,否则音视频启动、开关的时候不知道如何操作
        if (this.meetingInfo != null) {
            try {
                if (isBoolean(muted)) {
                    this.meetingInfo.put("muted", muted);
                }
                // Stored as a string; readers use optBoolean, which accepts "true"/"false"
                // strings.
                if (isBoolean(disableCamera)) {
                    this.meetingInfo.put("disableCamera", disableCamera);
                }
            } catch (Exception e) {
                MeetingLog.e(LOG_TAG, e);
            }
        }

        //设置所有会员的状态,allowMic和allowCamera
        setAllowMicAndCameraForMembers(true, muted, disableCamera);
        JSONObject myselfInfo = getMyselfMemberInfo();
        //如果是主持人自己，那就不要改变自己的音视频状态
        if (myselfInfo.optBoolean("host")) {
            return;
        }
        //设置自己的音视频状态
        applyMemberMediaFlags(myselfInfo, muted, disableCamera);
    }

    /**
     * "muted"="true" maps to audioTrackFlag "false", so allowMic becomes 0 and a running
     * microphone is closed. "muted"="false" maps to allowMic 1, but capture is not reopened. The
     * camera follows the same pattern. Only allowMic and allowCamera are written to the own entry;
     * its audioTrackFlag and videoTrackFlag stay unchanged here.
     */
    private void applyMemberMediaFlags(JSONObject myselfInfo, String muted, String disableCamera) {
        boolean oldAudioTrackFlag = myselfInfo.optBoolean("audioTrackFlag");
        boolean oldVideoTrackFlag = myselfInfo.optBoolean("videoTrackFlag");
        String audioTrackFlag = null, videoTrackFlag = null;
        if (isBoolean(muted)) {
            if (Boolean.valueOf(muted)) {
                audioTrackFlag = "false";
                updateAudioCapture(false, oldAudioTrackFlag);
            } else {
                audioTrackFlag = "true";
                updateAudioCapture(true, oldAudioTrackFlag);
            }
        }
        if (isBoolean(disableCamera)) {
            if (Boolean.valueOf(disableCamera)) {
                videoTrackFlag = "false";
                updateVideoCapture(false, oldVideoTrackFlag);
            } else {
                videoTrackFlag = "true";
                updateVideoCapture(true, oldVideoTrackFlag);
            }
        }
        setMemberAllowMicAndCameraEnable(userName, audioTrackFlag, videoTrackFlag);
    }
    /**
     * Acts only on an on-to-off change: enabled=false with oldValue=true closes audio capture.
     * Every other combination returns, so this path never opens the microphone. updateVideoCapture
     * below follows the same rule.
     */
    private void updateAudioCapture(boolean enabled, boolean oldValue){
        if(enabled || !oldValue){
            return;
        }
        mediaCaptureImpl.openAudio(false, null);
    }
    private void updateVideoCapture(boolean enabled, boolean oldValue){
        if(enabled || !oldValue){
            return;
        }
        mediaCaptureImpl.openVideo(false, null);
    }

    /**
     * With ignoreMe the own entry is skipped, so setMuted can treat the host case separately.
     * "muted"="true" gives allowMic 0, "false" gives 1; disableCamera maps to allowCamera the same
     * way.
     */
    private void setAllowMicAndCameraForMembers(boolean ignoreMe, String muted, String disableCamera) {
        try {
            JSONObject memberObject = null;
            String userName = null;
            int size = meetingMembers.size();
            for (int i = 0; i < size; i++) {
                memberObject = meetingMembers.get(i);
                userName = memberObject.optString("userName", "");
                boolean ignore = false;
                if (ignoreMe && this.userName.equals(userName)) {
                    ignore = true;
                }
                if (!ignore) {
                    if (isBoolean(muted)) {
                        memberObject.put("allowMic", Boolean.valueOf(muted) ? 0 : 1);
                    }
                    if (isBoolean(disableCamera)) {
                        memberObject.put("allowCamera", Boolean.valueOf(disableCamera) ? 0 : 1);
                    }
                }
            }
        } catch (Exception e) {
            MeetingLog.e(LOG_TAG, e);
        }
    }

    /**
     * A host is never reported as muted, whatever the meeting flag says.
     */
    public boolean getMuted() {
        if (isHost()) {
            return false;
        }
        if (this.meetingInfo != null) {
            return this.meetingInfo.optBoolean("muted");
        }
        return false;
    }

    public boolean isHost() {
        //自己是不是主持人
        JSONObject myselfMember = getMyselfMemberInfo();
        if (myselfMember != null) {
            return myselfMember.optBoolean("host");
        }
        return false;
    }

    /**
     * Stores the info, schedules message 0 at preStartAt, and reads the ping interval. Example:
     * preStartAt 90000 ms after now schedules message 0 in 90 s and replaces a pending one; a past
     * time schedules nothing. getLong throws when preStartAt is absent or not a number, which
     * jumps to the catch, so the interval below is then left as it was.
     */
    public void setmMeetingInfo(JSONObject meetingInfo) {
        MeetingLog.d(LOG_TAG, "MeetingInfo Size=" + String.valueOf(meetingInfo.toString().length()));
        this.meetingInfo = meetingInfo;
        try {
            long time = meetingInfo.getLong("preStartAt") - System.currentTimeMillis();
            if (time > 0) {
                meetingHandler.removeMessages(0);
                meetingHandler.sendEmptyMessageDelayed(0, time);
            }
            int interval = meetingInfo.optInt("wsPingInterval");
            if (interval > 0) {
                // The server sends seconds: 30 becomes 30000 ms. A value of 0 or a missing value
                // keeps the previous interval, which starts at 45000.
                this.wsPingInterval = interval * 1000;
            }
        } catch (Exception e) {
            MeetingLog.e(LOG_TAG, e);
        }
    }

    public JSONObject getMeetingInfo() {
        return this.meetingInfo;
    }

    public int getWsPingInterval() {
        return wsPingInterval;
    }

    public void setmMeetingKeys(JSONObject meetingKeys) {
        this.meetingKeys = meetingKeys;
    }

    /**
     * 设置IceServers服务器信息,包括：stun、turn
     */
    public void setIceServersInfo(JSONObject iceServersInfo) {
        // Builds the RTCConfiguration from the "iceServers" array: each object gives "urls", an
        // optional "credential" and an optional "username". Runs only while no configuration
        // exists, so later calls are ignored until reset. An empty or missing array still yields a
        // configuration, with no servers. Null entries in the array are skipped.
        if (iceServersInfo.has("iceServers") && rtcConfiguration == null) {
            this.iceServers = iceServersInfo.optJSONArray("iceServers");

            LinkedList<PeerConnection.IceServer> list = new LinkedList<>();
            if (this.iceServers != null && this.iceServers.length() > 0) {
                PeerConnection.IceServer iceServer = null;
                JSONObject jsonObject = null;
                String url = null, username = null, password = null;
                int size = this.iceServers.length();
                for (int i = 0; i < size; i++) {
                    jsonObject = this.iceServers.optJSONObject(i);
                    if (jsonObject == null) {
                        continue;
                    }
                    url = jsonObject.optString("urls", "");
                    password = jsonObject.optString("credential", "");
                    username = jsonObject.optString("username", "");

                    PeerConnection.IceServer.Builder builder = PeerConnection.IceServer.builder(url);
                    // Empty credentials are left unset on the builder rather than set as empty
                    // strings.
                    if (!TextUtils.isEmpty(password)) {
                        builder = builder.setPassword(password);
                    }
                    if (!TextUtils.isEmpty(username)) {
                        builder = builder.setUsername(username);
                    }
                    iceServer = builder.createIceServer();
                    list.add(iceServer);
                }
            }
            rtcConfiguration = new PeerConnection.RTCConfiguration(list);
            //关闭TCP,使用UDP协议传输
            rtcConfiguration.tcpCandidatePolicy = PeerConnection.TcpCandidatePolicy.DISABLED;
            //重新连接,重新收集ice
            rtcConfiguration.continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY;
            // DTLS-SRTP is always on in this WebRTC (the switch is gone from RTCConfiguration).
            //将所有的媒体绑在一起,不需要关注rtcp端口了
            rtcConfiguration.bundlePolicy = PeerConnection.BundlePolicy.MAXBUNDLE;
            //让rtcp和rtp使用同一个端口
            rtcConfiguration.rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.REQUIRE;
            //使用全部ice候选
            rtcConfiguration.iceTransportsType = PeerConnection.IceTransportsType.ALL;
            //全网络
            rtcConfiguration.candidateNetworkPolicy = PeerConnection.CandidateNetworkPolicy.ALL;
        }
    }

    public PeerConnection.RTCConfiguration getRTCConfiguration() {
        return this.rtcConfiguration;
    }

    /**
     * The socket object is reused once created, so its URL (and pid) is fixed at the first call;
     * reopenWebSocketConnect passes a new URL instead.
     */
    public void openWebSocketConnect() {
        if (isServiceRunning()) {
            if (webSocketImpl == null) {
                String websocketURL = getWebSocketUrl();
                webSocketImpl = new WebSocketImpl(this, websocketURL);
            }
            webSocketImpl.connect();
        }
    }

    public void reopenWebSocketConnect() {
        // getWebSocketUrl always ends in a query string, so "&replace" adds a further parameter.
        // Nothing happens if no socket was opened yet.
        String websocketURL = getWebSocketUrl() + "&replace";
        if (webSocketImpl != null) {
            webSocketImpl.reconnect(websocketURL);
        }
    }

    public void setmPendingClose(boolean pendingClose) {
        this.pendingClose = pendingClose;
    }

    /**
     * Returns true whenever a socket object exists; the result of the send itself is not reported.
     */
    public boolean sendToWebSocket(String text) {
        if (webSocketImpl != null) {
            webSocketImpl.send(text);
            return true;
        }
        return false;
    }

    public void webSocketConnected() {
    }

    /**
     * 设置会议成员,排序为：主持人、自己、其他成员
     *
     * @param jsonArray
     */
    public void setmMeetingMembers(JSONArray jsonArray) {
        if (jsonArray == null) {
            return;
        }
        try {
            // Cleared only after the null check, so a null array leaves the previous roster;
            // myselfMemberInfo is not cleared and stays if the new array has no "myself" entry.
            memberInfoMap.clear();
            meetingMembers.clear();
            JSONObject userObject = null;
            String userName = null;
            int size = jsonArray.length();
            int index = -1;
            for (int i = 0; i < size; i++) {
                userObject = jsonArray.optJSONObject(i);
                if (userObject == null) {
                    continue;
                }
                userName = userObject.optString("userName", "");
                memberInfoMap.put(userName, userObject);

                boolean isHost = userObject.optBoolean("host");
                if (userObject.optBoolean("myself")) {
                    this.myselfMemberInfo = userObject;
                    this.myselfMemberInfo.put("audience", this.audience);
                    // An audience member starts with both tracks off and both permissions revoked,
                    // whatever the capture defaults are.
                    if (this.audience) {
                        this.myselfMemberInfo.put("audioTrackFlag", false);
                        this.myselfMemberInfo.put("videoTrackFlag", false);
                        this.myselfMemberInfo.put("allowMic", 0);
                        this.myselfMemberInfo.put("allowCamera", 0);
                    } else {
                        // A meeting-wide lock turns the own track off unless this user is the
                        // host; otherwise the capture helper's initial flag decides.
                        boolean forcedMute = meetingInfo.optBoolean("muted");
                        boolean muteCamera = meetingInfo.optBoolean("disableCamera");
                        if (forcedMute && !isHost) {
                            this.myselfMemberInfo.put("audioTrackFlag", false);
                        } else {
                            this.myselfMemberInfo.put("audioTrackFlag", getMediaCaptureImpl().getInitAudioFlag());
                        }
                        if (muteCamera && !isHost) {
                            this.myselfMemberInfo.put("videoTrackFlag", false);
                        } else {
                            this.myselfMemberInfo.put("videoTrackFlag", getMediaCaptureImpl().getInitVideoFlag());
                        }
                    }
                    //自己放在第一位,若主持人已在列表中则放在主持人之后
                    meetingMembers.add(index == -1 ? 0 : 1, userObject);
                    LogUtils.i(MeetingServiceImpl.LOG_TAG, "myself=" + this.myselfMemberInfo.toString());
                } else {
                    if (isHost) {
                        //主持人放在第一位
                        meetingMembers.add(0, userObject);
                        index = i;
                    } else {
                        meetingMembers.add(userObject);
                    }
                }
            }
        } catch (Exception e) {
            MeetingLog.e(LOG_TAG, e);
        }
    }

    //将会议成员信息发送到UI
    public void sendMeetingMembersEventToUI() {
        // Sends the roster in display order under "people". The JSONObjects are the live roster
        // entries, not copies, so a listener that edits them edits the roster.
        JSONObject responseObject = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            List meetingMembers = getMeetingMembers();
            if (meetingMembers != null) {
                int size = meetingMembers.size();
                for (int i = 0; i < size; i++) {
                    jsonArray.put(meetingMembers.get(i));
                }
            }
            responseObject.put("people", jsonArray);
            callListeners(IMeetingListener.ACTION_CODE.MEETING_MEMBER_LIST.ordinal(), responseObject);
        } catch (Exception e) {
            MeetingLog.e(LOG_TAG, e);
        }
    }

    /**
     * 将加入会议成员发送到UI上,主持人放在第一位,其他成员保持原有位置或放在末尾
     *
     * @param jsonObject
     */
    public void sendMeetingJoinMemberToUI(JSONObject jsonObject) {
        // Stores the new entry and puts it in the list. A host goes to the top; anyone else takes
        // the slot of the entry it replaces, or the end if it is new. Example: list [H, X, Y]. X
        // rejoins: oldIndex 1, X removed, new X inserted at 1. Y rejoins: oldIndex 2, the list
        // shrinks to size 2, so Y is appended, which is again its old slot. The join event is sent
        // even when the roster map is gone.
        if (memberInfoMap != null) {
            try {
                String userName = jsonObject.optString("userName", "");
                JSONObject oldObject = memberInfoMap.get(userName);
                //save
                memberInfoMap.put(userName, jsonObject);
                //记录旧成员在列表中的位置
                int oldIndex = -1;
                if (oldObject != null && meetingMembers.contains(oldObject)) {
                    oldIndex = meetingMembers.indexOf(oldObject);
                    meetingMembers.remove(oldObject);
                }
                if (jsonObject.optBoolean("host")) {
                    //主持人放在第一位
                    meetingMembers.add(0, jsonObject);
                } else {
                    //继续放在原有的位置上
                    if (oldIndex >= 0 && oldIndex < meetingMembers.size()) {
                        meetingMembers.add(oldIndex, jsonObject);
                    } else {
                        meetingMembers.add(jsonObject);
                    }
                }
            } catch (Exception e) {
                MeetingLog.e(LOG_TAG, e);
            }
        }
        callListeners(IMeetingListener.ACTION_CODE.SOMEONE_JOIN.ordinal(), jsonObject);
    }

    /**
     * Removes a member and tears down what belongs to them: stops direct play if it shows them,
     * closes and removes their peer, cancels their retry timer, then removes their roster entry.
     * Returns the removed entry, or null when the name was unknown or null.
     */
    public JSONObject removeMeetingMemberIfExist(String userName) {
        JSONObject jsonObject = null;
        if (memberInfoMap != null && userName != null) {
            //如果正在定向播放该成员,停止播放
            if (directPlaying && directPlayType == 1 && userName.equals(directPlayId)) {
                // Called with videoTrackFlag false, so the container shows the avatar. The call
                // sets directPlaying again, which the next lines then clear.
                setDirectPlayVideoStream(userName, 1, directPlayContainer, false);
                if (shareMaterialImpl.isCurrentWindowActive(userName)) {
                    shareMaterialImpl.setCurrentWindowActive(null);
                }
                directPlayId = null;
                directPlaying = false;
            }

            PeerConnectionWrapper peerConnection = memberPeerConnections.remove(userName);
            if (peerConnection != null) {
                peerConnection.close();
            }
            removeTryReconnectDelay(userName);
            jsonObject = memberInfoMap.remove(userName);
            meetingMembers.remove(jsonObject);
        }
        return jsonObject;
    }

    public List getMeetingMembers() {
        return this.meetingMembers;
    }

    /**
     * 保存用户与用户的连接
     *
     * @param userName
     * @param peerConnection
     */
    public void putMemberPeerConnection(String userName, PeerConnectionWrapper peerConnection) {
        // The new wrapper is put before the old one is closed, so a lookup by name never returns
        // the closed one. Putting the same instance again does not close it.
        if (memberPeerConnections.containsKey(userName)) {
            PeerConnectionWrapper oldConnection = memberPeerConnections.get(userName);
            memberPeerConnections.put(userName, peerConnection);
            if (oldConnection != peerConnection) {
                oldConnection.close();
            }
        } else {
            memberPeerConnections.put(userName, peerConnection);
        }
    }

    /**
     * 保存用户与桌面共享成员的连接
     *
     * @param userName
     * @param peerConnection
     */
    public void putDesktopPeerConnection(String userName, PeerConnectionWrapper peerConnection) {
        // Unlike the member map, the old wrapper is closed before the put. The desktop retry timer
        // is armed on every call.
        if (desktopPeerConnections.containsKey(userName)) {
            PeerConnectionWrapper oldConnection = desktopPeerConnections.get(userName);
            if (oldConnection != peerConnection) {
                oldConnection.close();
            }
        }
        desktopPeerConnections.put(userName, peerConnection);
        meetingHandler.sendTryReconnectDesktopDelay(userName);
    }

    public PeerConnectionWrapper getMemberPeerConnection(String userName) {
        return memberPeerConnections.get(userName);
    }

    public PeerConnectionWrapper getDesktopPeerConnection(String userName) {
        return desktopPeerConnections.get(userName);
    }

    public void putTransaction(String transId, String desktopId) {
        if (transId != null && desktopId != null) {
            transactionMap.put(transId, desktopId);
        }
    }

    public String getTransaction(String transId) {
        return transactionMap.get(transId);
    }

    public void addMyselfVideoStream(MediaStream mediaStream) {
        // The own stream goes into the remote map under the own name; removeMyselfVideoStream
        // takes it out again.
        putRemoteMediaStream(userName, mediaStream);
    }

    public void removeMyselfVideoStream() {
        removeMediaStream(userName);
    }

    /**
     * Stores a stream for the user, replacing any earlier one. The old stream's audio is turned
     * off but it is not disposed, so its tracks go quiet rather than being released. If the user's
     * material is the active window, the window-active path is run again now that a stream exists.
     * With directPlayType 99 the lookup uses the "_" form of the id.
     */
    public void putRemoteMediaStream(String userName, MediaStream mediaStream) {
        if (!TextUtils.isEmpty(userName) && mediaStream != null) {
            if (remoteMediaStreams != null) {
                if (remoteMediaStreams.containsKey(userName)) {
                    MediaStream oldMediaStream = remoteMediaStreams.get(userName);
                    if (oldMediaStream != null) {
                        //关闭老媒体流的音频,不做dispose
                        setAudioTrackFlag(oldMediaStream, false);
                    }
                }
                remoteMediaStreams.put(userName, mediaStream);
                //如果关联的共享材料处于激活状态，直接启动播放
                if (this.directPlayType == 99) {
                    userName = "_" + userName;
                }
                if (shareMaterialImpl.isCurrentWindowActive(userName)) {
                    //对应的共享材料不存在就不发送
                    JSONObject jsonObject = shareMaterialImpl.getShareMaterial(userName);
                    if (jsonObject != null) {
                        sendWindowActiveEventToUI(jsonObject);
                    }
                }
            }
        }
    }

    public void addDesktopMediaStream(String userName, MediaStream mediaStream) {
        if (!TextUtils.isEmpty(userName) && mediaStream != null) {
            if (desktopMediaStreams == null) {
                desktopMediaStreams = new HashMap<>();
            }
            desktopMediaStreams.put(userName, mediaStream);
            // Desktop materials use "_" plus the user name as their id, matching the scheme
            // described below.
            String tmpUserName = "_" + userName;
            if (shareMaterialImpl.isCurrentWindowActive(tmpUserName)) {
                JSONObject jsonObject = shareMaterialImpl.getShareMaterial(tmpUserName);
                if (jsonObject != null) {
                    sendWindowActiveEventToUI(jsonObject);
                }
            }
        }
    }

    public void removeMediaStream(String userName) {
        if (remoteMediaStreams != null) {
            remoteMediaStreams.remove(userName);
        }
    }

    /**
     * 视频流分为两种，一种是成员对成员（userName）的视频传输、另一种桌面共享对成员的视频传输（_userName）,以下划线区分.
     * 因此视频流的传输通过对userName加下划线进行区分:
     * [1] userName -> VideoRenderer
     * [2] _userName -> VideoRenderer
     */
    public void setMemberVideoRenderView(String userName, ViewGroup videoRenderView) {
        // Binds a list tile to a user and shows video or avatar. The holder lives in the view tag
        // and is created on first use. The tile shows video only if the user's video flag is on,
        // the peer is connected (always true for the own tile), and no type 7 material from this
        // user is open; otherwise only the avatar shows. Unknown users are skipped.
        if (!TextUtils.isEmpty(userName) && videoRenderView != null) {
            JSONObject jsonObject = getMemberInfo(userName);
            if (jsonObject == null) {
                return;
            }
            boolean videoTrackFlag = jsonObject.optBoolean("videoTrackFlag");
            ViewRenderHolder holder = (ViewRenderHolder) videoRenderView.getTag();
            if (holder == null) {
                holder = new ViewRenderHolder();
                videoRenderView.setTag(holder);
            }
            // A recycled tile that showed another user drops that user's entry from
            // memberVideoViews, so renderMemberVideo does not repaint the wrong tile.
            if (!userName.equals(holder.userName)) {
                if (holder.userName != null) {
                    memberVideoViews.remove(holder.userName);
                }
                memberVideoViews.put(userName, new SoftReference<>(videoRenderView));
                holder.userName = userName;
                holder.type = 1;
            }

            //如果对成员发起了文件共享，正是打开的,那么暂不渲染视频，渲染头像
            JSONObject openingMaterial = getShareMaterialImpl().getOpeningShareMaterial();
            boolean isRenderAvatar = false;
            if (openingMaterial != null && openingMaterial.optInt("type") == 7 && TextUtils.equals(userName, openingMaterial.optString("from"))) {
                isRenderAvatar = true;
            }
            if (!isRenderAvatar && videoTrackFlag && isMemberConnected(userName)) {
                if (remoteMediaStreams != null) {
                    MediaStream mediaStream = remoteMediaStreams.get(userName);
                    renderVideoOnMainThread(holder, mediaStream, videoRenderView, isMe(userName));
                    // The avatar is loaded behind the video without hiding it (needHideVideo
                    // false), so it is ready if the video later stops.
                    renderMemberAvatar(holder, userName, videoRenderView, false);
                }
            } else {
                renderMemberAvatar(holder, userName, videoRenderView, true);
            }
        }
    }

    /**
     * Detaches every tile still reachable: removes the renderer from the bound tracks, releases
     * it, and clears both tags. Then it disables remote video tracks that are no longer shown.
     * Tiles whose soft reference was collected are skipped.
     */
    public void unbindAllMemberVideoStream() {
        Set<Map.Entry<String, SoftReference<ViewGroup>>> entrySet = memberVideoViews.entrySet();
        for (Map.Entry<String, SoftReference<ViewGroup>> entry : entrySet) {
            if (entry != null && entry.getValue() != null && entry.getValue().get() != null) {
                String userName = entry.getKey();
                ViewGroup viewGroup = entry.getValue().get();
                SurfaceViewRenderer videoRenderer = viewGroup.findViewById(R.id.videoRender);
                List<VideoTrack> videoTracks = null;
                Object tag = videoRenderer.getTag();
                if (tag instanceof MediaStream) {
                    videoTracks = ((MediaStream) tag).videoTracks;
                }
                if (videoTracks != null) {
                    int size = videoTracks.size();
                    for (int i = 0; i < size; i++) {
                        VideoTrack videoTrack = videoTracks.get(i);
                        if (videoTrack != null) {
                            videoTrack.removeSink(videoRenderer);
                        }
                    }
                }
                //在IO线程释放渲染器
                ThreadPoolUtils.executeOnIo(videoRenderer::release);
                // With the tag and the holder's renderer cleared, the next bindVideoStream looks
                // the renderer up again and, since the tag is null, runs initVideoRenderer on it.
                videoRenderer.setTag(null);
                Object holderTag = viewGroup.getTag();
                if (holderTag instanceof ViewRenderHolder) {
                    ((ViewRenderHolder) holderTag).videoRenderer = null;
                    ((ViewRenderHolder) holderTag).userName = null;
                }
            }
        }
        memberVideoViews.clear();
        disableRemoteVideoTracks();
    }

    //停用除自己和定向播放成员以外的远程视频轨道
    private void disableRemoteVideoTracks() {
        if (remoteMediaStreams != null) {
            Set<Map.Entry<String, MediaStream>> entrySet = remoteMediaStreams.entrySet();
            for (Map.Entry<String, MediaStream> entry : entrySet) {
                if (entry != null && entry.getKey() != null && entry.getValue() != null) {
                    String userName = entry.getKey();
                    // The own stream and the direct-play stream stay enabled, so the direct-play
                    // container keeps receiving frames after the list is unbound.
                    if (userName.equals(this.userName) || userName.equals(this.directPlayId)) {
                        continue;
                    }
                    List<VideoTrack> videoTracks = entry.getValue().videoTracks;
                    int size = videoTracks.size();
                    for (int i = 0; i < size; i++) {
                        VideoTrack videoTrack = videoTracks.get(i);
                        if (videoTrack != null) {
                            videoTrack.setEnabled(false);
                        }
                    }
                }
            }
        }
    }

    /**
     * 成员与成员的连接成功标识
     *
     * @param userName
     * @return
     */
    private boolean isMemberConnected(String userName) {
        //如果是自己随时可以显示
        if (isMe(userName)) {
            return true;
        } else {
            // For anyone else, a peer must exist and report success; no peer means not connected.
            PeerConnectionWrapper peerConnectionWrapper = memberPeerConnections.get(userName);
            if (peerConnectionWrapper != null) {
                return peerConnectionWrapper.getConnectedSuccess();
            }
        }
        return false;
    }

    /**
     * 成员与桌面共享的连接状态
     *
     * @param userName
     * @return
     */
    private boolean isDesktopConnected(String userName) {
        PeerConnectionWrapper peerConnectionWrapper = desktopPeerConnections.get(userName);
        if (peerConnectionWrapper != null) {
            return peerConnectionWrapper.getConnectedSuccess();
        }
        return false;
    }

    public boolean isMainThread() {
        // Compares the current thread with the main looper's thread; renderMemberAvatar uses it to
        // decide whether to run inline or post.
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    /**
     * 渲染成员头像
     *
     * @param holder
     * @param userName
     * @param itemView
     * @param needHideVideo
     */
    private void renderMemberAvatar(ViewRenderHolder holder, String userName, ViewGroup itemView, boolean needHideVideo) {
        // A member with no roster entry gets nothing drawn, so whatever the tile showed before
        // stays. needHideVideo hides the holder's renderer before the avatar is loaded.
        JSONObject memberInfo = getMemberInfo(userName);
        if (memberInfo == null) {
            return;
        }
        String avatar = memberInfo.optString("avatar", "");
        if (isMainThread()) {
            if (needHideVideo) {
                if (holder.videoRenderer != null) {
                    holder.videoRenderer.setVisibility(View.GONE);
                }
            }
            loadAvatarImages(holder, avatar, itemView);
        } else {
            runOnMainThread(() -> {
                renderAvatarOnMainThread(needHideVideo, holder, avatar, itemView);
            });
        }
    }

    private void renderAvatarOnMainThread(boolean needHideVideo, ViewRenderHolder holder, String avatar, ViewGroup itemView) {
        if (needHideVideo) {
            if (holder.videoRenderer != null) {
                holder.videoRenderer.setVisibility(View.GONE);
            }
        }
        loadAvatarImages(holder, avatar, itemView);
    }

    /**
     * Looks up the avatar views once and caches them in the holder; later calls reuse the cached
     * views. The content layout is always shown. With an empty avatar URL Glide is not called, so
     * the image views keep what they showed before.
     */
    private void loadAvatarImages(ViewRenderHolder holder, String avatar, ViewGroup itemView) {
        ImageView avatarImage = holder.avatarImage;
        ImageView avatarBackground = holder.avatarBackground;
        FrameLayout contentLayout = holder.contentLayout;
        if (avatarImage == null) {
            avatarImage = itemView.findViewById(R.id.avatarImage);
            holder.avatarImage = avatarImage;
        }
        if (avatarBackground == null) {
            avatarBackground = itemView.findViewById(R.id.avatarBackground);
            holder.avatarBackground = avatarBackground;
        }
        if (contentLayout == null) {
            contentLayout = itemView.findViewById(R.id.flContent);
            holder.contentLayout = contentLayout;
        }
        contentLayout.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(avatar)) {
            try {
                Glide.with(avatarBackground).load(avatar).apply(blurOptions).into(avatarBackground);

                Glide.with(avatarImage).load(avatar).apply(centerCropOptions).into(avatarImage);
            } catch (Exception e) {
                MeetingLog.e(LOG_TAG, e.toString());
            }
        }
    }

    /**
     * Rounds to the nearest pixel: at density 1.5, 10 dp gives 15 + 0.5 = 15.5, which truncates to
     * 15.
     */
    public int dp2px(float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 在主线程中渲染远程视频UI(SurfaceViewRenderer)
     *
     * @param holder
     * @param videoStream
     * @param itemView
     * @param isMyVideo
     */
    private void renderVideoOnMainThread(ViewRenderHolder holder, MediaStream videoStream, ViewGroup itemView, boolean isMyVideo) {
        // Rendering is always posted, even from the main thread, so it runs after work already
        // queued on the handler.
        runOnMainThread(() -> {
            renderVideoStream(holder, videoStream, itemView, isMyVideo);
        });
    }

    private void renderVideoStream(ViewRenderHolder holder, MediaStream videoStream, ViewGroup itemView, boolean isMyVideo) {
        bindVideoStream(holder, videoStream, itemView, isMyVideo);
    }

    /**
     * 视频流绑定视频控件
     *
     * @param holder
     * @param videoStream
     * @param itemView
     * @param isMyVideo
     */
    private void bindVideoStream(ViewRenderHolder holder, MediaStream videoStream, ViewGroup itemView, boolean isMyVideo) {
        // Attaches the stream's video tracks to the tile's renderer. A null stream returns at once
        // and leaves the tile unchanged, which happens when no stream has arrived yet. The
        // renderer is looked up and cached once, and initialized only while its tag is null. The
        // stream is then stored in the renderer's tag, so a later rebind or unbind knows which
        // tracks to detach.
        if (videoStream == null || videoStream.videoTracks == null) {
            return;
        }
        SurfaceViewRenderer videoRenderer = holder.videoRenderer;
        if (videoRenderer == null) {
            videoRenderer = itemView.findViewById(R.id.videoRender);
            if (videoRenderer == null) {
                return;
            }
            holder.videoRenderer = videoRenderer;
            if (videoRenderer.getTag() == null) {
                initVideoRenderer(holder, itemView, isMyVideo);
            }
        }

        List<VideoTrack> oldVideoTracks = null;
        Object tag = videoRenderer.getTag();
        if (tag instanceof MediaStream) {
            oldVideoTracks = ((MediaStream) tag).videoTracks;
        }

        // Old sinks are removed and the frame cleared only when the tile switches to a different
        // track list; rebinding the same stream skips this.
        if (oldVideoTracks != null && oldVideoTracks != videoStream.videoTracks) {
            videoRenderer.clearImage();
            int videoTrackCount = oldVideoTracks.size();
            for (int i = 0; i < videoTrackCount; i++) {
                VideoTrack videoTrack = oldVideoTracks.get(i);
                if (videoTrack != null) {
                    videoTrack.removeSink(videoRenderer);
                }
            }
        }

        int videoTrackCount = videoStream.videoTracks.size();
        for (int i = 0; i < videoTrackCount; i++) {
            VideoTrack videoTrack = videoStream.videoTracks.get(i);
            if (videoTrack != null) {
                // Tracks are re-enabled here because disableRemoteVideoTracks may have turned them
                // off while the tile was unbound.
                videoTrack.setEnabled(true);
                videoTrack.addSink(videoRenderer);
            }
        }
        videoRenderer.setTag(videoStream);
        videoRenderer.setVisibility(View.VISIBLE);
        // Camera id 0 is treated as the front camera; only the own tile is mirrored, and only
        // then.
        boolean isFront = getMediaCaptureImpl().getCameraId() == 0;
        if (isMyVideo) {
            holder.videoRenderer.setMirror(isFront);
        } else {
            holder.videoRenderer.setMirror(false);
        }
    }

    /**
     * Initializes the renderer on the capture helper's EGL context. On each resolution change it
     * resizes the view, re-applies mirroring and sends a ratio event with the tile map and holder.
     * An init failure is logged and the renderer stays uninitialized.
     */
    private void initVideoRenderer(ViewRenderHolder holder, ViewGroup itemView, boolean isMyVideo) {
        try {
            SurfaceViewRenderer videoRenderer = holder.videoRenderer;
            videoRenderer.init(mediaCaptureImpl.getEglBaseContext(), new RendererCommon.RendererEvents() {
                @Override
                public void onFirstFrameRendered() {
                }

                @Override
                public void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation) {
                    //摄像头大小
                    VideoMeetingCameraResizeUtils.setCameraSize(videoWidth, videoHeight, rotation, videoRenderer, itemView);
                    //是否前置摄像头
                    boolean isFront = getMediaCaptureImpl().getCameraId() == 0;
                    if (isMyVideo) {
                        videoRenderer.setMirror(isFront);
                    } else {
                        videoRenderer.setMirror(false);
                    }
                    //发送分辨率变更通知事件
                    MeetingConnectionStatusHelper.INSTANCE.sendFrameRatioEvent(memberVideoViews, videoWidth, videoHeight, holder);
                }
            });
            //降低渲染帧率
            videoRenderer.setFpsReduction(20);
            // setFpsReduction(20) caps rendering at 20 frames per second; hardware scaling is also
            // turned on.
            videoRenderer.setEnableHardwareScaler(true);
        } catch (Exception e) {
            LogUtils.e(LOG_TAG, e);
        }
    }

    /**
     * 更新成员的updatedAt时间
     *
     * @param userName
     */
    public void updateMemberTimeByName(String userName) {
        // Stamps only the first entry with a matching name, then stops.
        if (CommonUtils.isListEmpty(meetingMembers)) {
            return;
        }
        for (JSONObject jsonObject : meetingMembers) {
            String curName = jsonObject.optString("userName", "");
            if (!curName.equals(userName)) {
                continue;
            }
            try {
                jsonObject.put("updatedAt", System.currentTimeMillis());
            } catch (Exception e) {
                MeetingLog.e(LOG_TAG, e);
            }
            break;
        }
    }

    public JSONObject getMemberInfo(String userName) {
        if (memberInfoMap != null && userName != null) {
            return memberInfoMap.get(userName);
        }
        return null;
    }

    public JSONObject getMyselfMemberInfo() {
        return this.myselfMemberInfo;
    }

    public boolean getAudienceIdentity() {
        return this.audience;
    }

    /**
     * 将切换二维码打开结果发送到UI层
     */
    public void sendShareQrcodeEventToUI(JSONObject data) {
        if (data != null) {
            callListeners(IMeetingListener.ACTION_CODE.SWITCH_SHARE_QRCODE.ordinal(), data);
        }
    }

    /**
     * 将退出二维码共享结果发送到UI层
     */
    public void sendQuitShareQrcodeEventToUI(JSONObject data) {
        callListeners(IMeetingListener.ACTION_CODE.QUIT_SHARE_QRCODE.ordinal(), data);
    }

    /**
     * [1] 更新会议成员音视频权限状态值
     */
    public void updateMemberAllowAudioAndVideoEnable(JSONObject jsonData) {
        // Handles a permission change for the member named in "from". Permissions follow the
        // flags: "true" gives allowMic/allowCamera 1, "false" gives 0. A live track flag is only
        // ever switched off here. Example: audio "false" with the member's audio on sets allowMic
        // 0 and audioTrackFlag false. jsonData is then rewritten with these booleans and numbers
        // before listeners see it. A revoked camera also triggers a re-render.
        if (jsonData != null) {
            try {
                String userName = jsonData.optString("from", "");
                String audioFlag = jsonData.optString("audioTrackFlag", "");
                String videoFlag = jsonData.optString("videoTrackFlag", "");

                setMemberAllowMicAndCameraEnable(userName, audioFlag, videoFlag);
                JSONObject memberInfo = this.getMemberInfo(userName);
                if (memberInfo == null) {
                    return;
                }
                boolean oldAudioTrackEnabled = memberInfo.optBoolean("audioTrackFlag");
                if ("false".equalsIgnoreCase(audioFlag) && oldAudioTrackEnabled) {
                    oldAudioTrackEnabled = false;
                    memberInfo.put("audioTrackFlag", oldAudioTrackEnabled);
                }

                boolean oldVideoTrackEnabled = memberInfo.optBoolean("videoTrackFlag");
                if ("false".equalsIgnoreCase(videoFlag) && oldVideoTrackEnabled) {
                    oldVideoTrackEnabled = false;
                    memberInfo.put("videoTrackFlag", oldVideoTrackEnabled);
                }
                // jsonData's string flags are replaced by the member's resolved booleans, so
                // listeners get the state actually in effect rather than the request.
                jsonData.put("audioTrackFlag", oldAudioTrackEnabled);
                jsonData.put("videoTrackFlag", oldVideoTrackEnabled);
                jsonData.put("allowMic", memberInfo.optInt("allowMic"));
                jsonData.put("allowCamera", memberInfo.optInt("allowCamera"));
                callListeners(IMeetingListener.ACTION_CODE.AUDIO_VIDEO_STATUS_CONTROL.ordinal(), jsonData);
                if ("false".equalsIgnoreCase(videoFlag)) {
                    renderMemberVideo(userName);
                }
            } catch (Exception e) {
                MeetingLog.e(LOG_TAG, e);
            }
        }
    }

    /**
     * Closes local capture for any flag switched off while it was on, then hands the same data to
     * updateMemberAllowAudioAndVideoEnable. That call runs even if this part failed.
     */
    public void updateMyselfAllowAudioAndVideoEnable(JSONObject jsonData) {
        try {
            String userName = jsonData.optString("from", "");
            //本地打开/关闭音视频轨道
            //如果当前关闭音视频，音视频更新完毕后渲染,回调ui层业务通知
            String audioTrackFlag = jsonData.optString("audioTrackFlag", "");
            String videoTrackFlag = jsonData.optString("videoTrackFlag", "");
            JSONObject jsonObject = getMemberInfo(userName);
            if (jsonObject == null) {
                return;
            }
            boolean oldAudioFlag = jsonObject.optBoolean("audioTrackFlag");
            boolean oldVideoFlag = jsonObject.optBoolean("videoTrackFlag");
            if (isBoolean(audioTrackFlag)) {
                updateAudioCapture(Boolean.valueOf(audioTrackFlag), oldAudioFlag);
            }
            if (isBoolean(videoTrackFlag)) {
                updateVideoCapture(Boolean.valueOf(videoTrackFlag), oldVideoFlag);
            }
        } catch (Exception e) {
            MeetingLog.e(LOG_TAG, e);
        }
        //设置状态值
        updateMemberAllowAudioAndVideoEnable(jsonData);
    }

    /**
     * 更新会议成员音视频状态值
     *
     * @param jsonData
     */
    public void updateMemberAudioAndVideoFlag(JSONObject jsonData) {
        // Handles a track on/off report: store the flags, add the member's permissions, notify,
        // apply the audio flag to their stream, re-render when a video flag was given, and finally
        // drop the peer if neither side sends media. A video flag that is empty or the text "null"
        // skips the re-render.
        if (jsonData != null) {
            try {
                String userName = jsonData.optString("from", "");
                String audioTrackFlag = jsonData.optString("audioTrackFlag", "");
                String videoTrackFlag = jsonData.optString("videoTrackFlag", "");
                setMemberAudioAndVideoTrackFlag(userName, audioTrackFlag, videoTrackFlag);
                JSONObject memberInfo = this.getMemberInfo(userName);
                if (memberInfo != null) {
                    jsonData.put("allowMic", memberInfo.optInt("allowMic"));
                    jsonData.put("allowCamera", memberInfo.optInt("allowCamera"));
                }
                callListeners(IMeetingListener.ACTION_CODE.AUDIO_VIDEO_STATUS_CONTROL.ordinal(), jsonData);

                checkAudioTrackAndReduceNoise(userName);
                if (!isNull(videoTrackFlag)) {
                    //设置完毕，重新渲染用户
                    renderMemberVideo(userName);
                }

                doClosePeerConnectionByUserName(userName);
            } catch (Exception e) {
                MeetingLog.e(LOG_TAG, e);
            }
        }
    }

    /**
     * 如果双方都关闭音视频，即关闭彼此的peerconnection连接
     *
     * @param userName
     */
    public void doClosePeerConnectionByUserName(String userName) {
        // Closes the link to a member when neither side has audio or video on. In SFU mode the own
        // flags count as off, so the member's flags alone decide. An open type 7 material from
        // this member keeps the link. Example (MESH): own audio on, member all off, so the link
        // stays.
        JSONObject myselfMemberInfo = getMyselfMemberInfo();
        if (myselfMemberInfo == null) {
            return;
        }
        boolean myAudioFlag = myselfMemberInfo.optBoolean("audioTrackFlag");
        boolean myVideoFlag = myselfMemberInfo.optBoolean("videoTrackFlag");
        if ("SFU".equalsIgnoreCase(getWebRtcMode())) {
            myAudioFlag = false;
            myVideoFlag = false;
        }
        JSONObject memberInfo = getMemberInfo(userName);
        if (memberInfo == null) {
            return;
        }
        boolean oldAudioTrackFlag = memberInfo.optBoolean("audioTrackFlag");
        boolean oldVideoTrackFlag = memberInfo.optBoolean("videoTrackFlag");
        if (!myAudioFlag && !myVideoFlag && !oldAudioTrackFlag && !oldVideoTrackFlag) {
            //关闭所有连接,关闭连接前再检查一次文件共享
            JSONObject openedMaterial = getShareMaterialImpl().getOpeningShareMaterial();
            if (openedMaterial != null && openedMaterial.optInt("type") == 7 && openedMaterial.optString("from").equals(userName)) {
                return;
            }
            PeerConnectionWrapper peerConnectionWrapper = memberPeerConnections.get(userName);
            if (peerConnectionWrapper != null) {
                memberPeerConnections.remove(userName);
                peerConnectionWrapper.close();
            }
        }
    }

    /**
     * 设置用户音视频轨道标识
     *
     * @param userName
     * @param audioTrackFlag 音频标识
     * @param videoTrackFlag 视频标识
     */
    public void setMemberAudioAndVideoTrackFlag(String userName, String audioTrackFlag, String videoTrackFlag) {
        // Flags are stored as strings and only when they read "true" or "false"; readers parse
        // them with optBoolean.
        JSONObject memberInfo = getMemberInfo(userName);
        if (memberInfo == null) {
            return;
        }
        try {
            if (isBoolean(audioTrackFlag)) {
                memberInfo.put("audioTrackFlag", audioTrackFlag);
            }
            if (isBoolean(videoTrackFlag)) {
                memberInfo.put("videoTrackFlag", videoTrackFlag);
            }
        } catch (Exception e) {
            MeetingLog.e(LOG_TAG, e);
        }
    }

    //根据用户音频标志设置MediaStream的音频轨道是否开启
    public void checkAudioTrackAndReduceNoise(String userName) {
        // Makes the member's received audio follow their stored audioTrackFlag; nothing happens if
        // the member or their stream is unknown.
        JSONObject memberInfo = getMemberInfo(userName);
        if (remoteMediaStreams != null) {
            MediaStream mediaStream = remoteMediaStreams.get(userName);
            if (memberInfo == null || mediaStream == null) {
                return;
            }
            boolean audioTrackFlag = memberInfo.optBoolean("audioTrackFlag");
            setAudioTrackFlag(mediaStream, audioTrackFlag);
        }
    }

    /**
     * 设置成员麦克风与摄像头权限
     *
     * @param userName
     * @param audioTrackFlag
     * @param videoTrackFlag
     */
    public void setMemberAllowMicAndCameraEnable(String userName, String audioTrackFlag, String videoTrackFlag) {
        // Maps "true" to 1 and "false" to 0 for allowMic and allowCamera; other strings leave the
        // field as it was.
        JSONObject jsonObject = getMemberInfo(userName);
        if (jsonObject != null) {
            try {
                if (isBoolean(audioTrackFlag)) {
                    jsonObject.put("allowMic", Boolean.valueOf(audioTrackFlag) ? 1 : 0);
                }
                if (isBoolean(videoTrackFlag)) {
                    jsonObject.put("allowCamera", Boolean.valueOf(videoTrackFlag) ? 1 : 0);
                }
            } catch (Exception e) {
                MeetingLog.e(LOG_TAG, e);
            }
        }
    }

    /**
     * 设置音频轨道标志
     */
    public void setAudioTrackFlag(MediaStream mediaStream, boolean flagValue) {
        // A request to disable is applied as given. A request to enable is replaced by
        // shouldEnableAudio(), so the volume and call state can still keep the track off. Tracks
        // are only touched when their state differs.
        if (mediaStream != null && mediaStream.audioTracks != null) {
            List<AudioTrack> audioTracks = mediaStream.audioTracks;
            int size = audioTracks.size();
            for (int i = 0; i < size; i++) {
                AudioTrack audioTrack = audioTracks.get(i);
                if (audioTrack != null) {
                    if (flagValue) {
                        flagValue = shouldEnableAudio();
                    }
                    if (audioTrack.enabled() != flagValue) {
                        audioTrack.setEnabled(flagValue);
                    }
                    Log.d("--->", "setAudioTrackFlag.audioTrack=" + audioTrack.enabled());
                }
            }
        }
    }

    /**
     * 设置视频轨道标志
     */
    public void setVideoTrackFlag(MediaStream mediaStream, boolean flagValue) {
        if (mediaStream != null && mediaStream.videoTracks != null) {
            List<VideoTrack> videoTracks = mediaStream.videoTracks;
            int size = videoTracks.size();
            for (int i = 0; i < size; i++) {
                VideoTrack videoTrack = videoTracks.get(i);
                if (videoTrack != null && videoTrack.enabled() != flagValue) {
                    videoTrack.setEnabled(flagValue);
                }
            }
        }
    }

    /**
     * 渲染User视频UI
     *
     * @param userName
     */
    public void renderMemberVideo(String userName) {
        // Refreshes a user's video in both places it can be shown: the list tile, if one is still
        // mapped, and the direct-play container, if that user is its target. The tile uses the
        // same video-or-avatar rule as setMemberVideoRenderView.
        boolean videoTrackFlag = false;
        JSONObject memberInfo = getMemberInfo(userName);
        if (memberInfo != null) {
            videoTrackFlag = memberInfo.optBoolean("videoTrackFlag");
        }
        boolean needRenderAvatar = false;
        JSONObject openingMaterial = getShareMaterialImpl().getOpeningShareMaterial();
        if (openingMaterial != null && openingMaterial.optInt("type") == 7 && TextUtils.equals(userName, openingMaterial.optString("from"))) {
            //对这个用户发起文件共享，渲染头像
            needRenderAvatar = true;
        }
        //如果在列表中
        SoftReference<ViewGroup> viewGroupSoftReference = memberVideoViews.get(userName);
        if (viewGroupSoftReference != null && viewGroupSoftReference.get() != null) {
            ViewGroup itemView = viewGroupSoftReference.get();
            // The tag is a ViewRenderHolder because setMemberVideoRenderView sets it before adding
            // the tile to memberVideoViews.
            ViewRenderHolder holder = (ViewRenderHolder) itemView.getTag();
            boolean isConnected = this.isMemberConnected(userName);
            if (!needRenderAvatar && videoTrackFlag && isConnected) {
                if (remoteMediaStreams != null) {
                    MediaStream mediaStream = remoteMediaStreams.get(userName);
                    renderVideoOnMainThread(holder, mediaStream, itemView, isMe(userName));
                }
            } else {
                renderMemberAvatar(holder, userName, itemView, true);
            }
        }
        //如果是定向播放
        if (isDirectPlaying(userName) && directPlayContainer != null) {
            boolean needRefresh = false;
            // For an open file share from this user, or for targets of type 7 or 99, the container
            // is called with true; otherwise the user's own video flag is passed.
            if (needRenderAvatar || directPlayType == 7 || directPlayType == 99) {
                needRefresh = true;
            }
            setDirectPlayVideoStream(userName, directPlayType, directPlayContainer, needRefresh ? true : videoTrackFlag);
        }
    }

    /**
     * True only while direct play is on and its target is this exact name; null never matches.
     */
    public boolean isDirectPlaying(String userName) {
        if (userName != null) {
            return this.directPlaying && userName.equals(directPlayId);
        }
        return false;
    }

    /**
     * 视频流断开后，重新连接
     */
    public void reconnectPeerConnection(int peerType, int payloadType, Object payloadData) {
        // Rebuilds media links after a drop. In SFU mode with peerType 0, a local audio track that
        // is off while the own flag is on is just re-enabled and no reconnect follows; in every
        // other SFU case the "janus" peer is rebuilt. In MESH mode every other member who still
        // needs a link is queued, and one connection is started.
        String rtcMode = getWebRtcMode();
        if ("SFU".equalsIgnoreCase(rtcMode)) {
            if (peerType == 0) {
                PeerConnectionWrapper peerConnectionWrapper = memberPeerConnections.get("janus");
                if (peerConnectionWrapper != null && peerConnectionWrapper.getLocalMediaStream() != null) {
                    MediaStream mediaStream = peerConnectionWrapper.getLocalMediaStream();
                    if (mediaStream.audioTracks != null && mediaStream.audioTracks.size() > 0) {
                        boolean myAudioFlag = this.getMyselfMemberInfo().optBoolean("audioTrackFlag");
                        AudioTrack audioTrack = mediaStream.audioTracks.get(0);
                        //自己可以说话但音频轨道未开启,直接开启即可
                        if (myAudioFlag && !audioTrack.enabled()) {
                            setAudioTrackFlag(mediaStream, true);
                            return;
                        }
                    }
                }
            }
            putConnectMemberToQueue("janus", payloadType, payloadData);
        } else if ("MESH".equalsIgnoreCase(rtcMode)) {
            int size = meetingMembers.size();
            JSONObject memberInfo = null;
            String userName = null;
            for (int i = 0; i < size; i++) {
                memberInfo = meetingMembers.get(i);
                userName = memberInfo.optString("userName", "");
                if (isMe(userName)) {
                    continue;
                }
                if (needCreateConnectionToUserNameOnMESH(memberInfo)) {
                    //加入等待队列
                    addMemberToWaitingQueue(userName);
                }
            }
            //放入连接池
            putNextMemberToConnectThreadPool();
        }
    }

    /**
     * MESH方式下是否需要与此用户建立连接
     *
     * @param userName
     * @return
     */
    public boolean needCreateConnectionToUserNameOnMESH(String userName) {
        // Looks up the member and applies the rule below; an unknown name gives false.
        JSONObject jsonObject = getMemberInfo(userName);
        return needCreateConnectionToUserNameOnMESH(jsonObject);
    }

    /**
     * MESH方式下是否需要与此用户建立连接
     *
     * @param jsonObject
     * @return
     */
    public boolean needCreateConnectionToUserNameOnMESH(JSONObject jsonObject) {
        // A link is needed if any of the four flags is on. Example: own audio and video off,
        // member audio on, so true. All four off gives false. A missing own entry also gives
        // false.
        JSONObject myselfMemberInfo = getMyselfMemberInfo();
        if (myselfMemberInfo == null) {
            return false;
        }
        if (jsonObject == null) {
            return false;
        }
        boolean myAudioFlag = myselfMemberInfo.optBoolean("audioTrackFlag");
        boolean myVideoFlag = myselfMemberInfo.optBoolean("videoTrackFlag");

        boolean oldAudioFlag = jsonObject.optBoolean("audioTrackFlag");
        boolean oldVideoFlag = jsonObject.optBoolean("videoTrackFlag");
        //自己的音视频全部关闭，且对方的音视频也全部关闭，说明不需要媒体流通道
        return myAudioFlag || myVideoFlag || oldAudioFlag || oldVideoFlag;
    }

    /**
     * If the own audio or video is on, or ignoreCloseCondition is set, every link is kept and only
     * the own outgoing tracks are set; video is forced on when ignoreCloseCondition is true.
     * Otherwise SFU drops the "janus" peer. MESH closes links to members with both tracks off and
     * silences the own tracks on the rest. Removing entries while iterating is allowed for a
     * ConcurrentHashMap.
     */
    public void doCloseAllPeerConnection(boolean ignoreCloseCondition) {
        JSONObject myselfMemberInfo = getMyselfMemberInfo();
        boolean myAudioFlag = myselfMemberInfo.optBoolean("audioTrackFlag");
        boolean myVideoFlag = myselfMemberInfo.optBoolean("videoTrackFlag");
        if (myAudioFlag || myVideoFlag || ignoreCloseCondition) {
            //不关闭连接,只设置自己的音视频轨道
            openMyAudioVideoStreamForAllPeerConnection(myAudioFlag, myVideoFlag || ignoreCloseCondition);
            return;
        }
        String rtcMode = getWebRtcMode();
        if ("SFU".equalsIgnoreCase(rtcMode)) {
            PeerConnectionWrapper peerConnectionWrapper = memberPeerConnections.get("janus");
            memberPeerConnections.remove("janus");
            if (peerConnectionWrapper != null) {
                peerConnectionWrapper.close();
            }
        } else if ("MESH".equalsIgnoreCase(rtcMode)) {
            Set<Map.Entry<String, PeerConnectionWrapper>> entrySet = memberPeerConnections.entrySet();
            JSONObject memberInfo = null;
            String userName = null;
            boolean memberAudioFlag, memberVideoFlag;
            boolean memberConformance;
            for (Map.Entry<String, PeerConnectionWrapper> entry : entrySet) {
                userName = entry.getKey();
                memberInfo = this.getMemberInfo(userName);
                if (memberInfo == null) {
                    return;
                }
                //只看对方麦克风和摄像头的状态
                memberAudioFlag = memberInfo.optBoolean("audioTrackFlag");
                memberVideoFlag = memberInfo.optBoolean("videoTrackFlag");
                memberConformance = !(memberAudioFlag || memberVideoFlag);
                if (memberConformance) {
                    entry.getValue().close();
                    memberPeerConnections.remove(userName);
                } else {
                    MediaStream mediaStream = entry.getValue().getLocalMediaStream();
                    setAudioTrackFlag(mediaStream, false);
                    setVideoTrackFlag(mediaStream, false);
                }
            }
        }
    }

    /**
     * Sets the own outgoing tracks on each current link: the single "janus" peer in SFU, every
     * member peer in MESH. Audio still passes through the gate in setAudioTrackFlag.
     */
    public void openMyAudioVideoStreamForAllPeerConnection(boolean audioTrackFlag, boolean videoTrackFlag) {
        String rtcMode = getWebRtcMode();
        if ("SFU".equalsIgnoreCase(rtcMode)) {
            PeerConnectionWrapper peerConnectionWrapper = memberPeerConnections.get("janus");
            if (peerConnectionWrapper != null) {
                MediaStream mediaStream = peerConnectionWrapper.getLocalMediaStream();
                if (mediaStream != null) {
                    setAudioTrackFlag(mediaStream, audioTrackFlag);
                    setVideoTrackFlag(mediaStream, videoTrackFlag);
                }
            }
        } else if ("MESH".equalsIgnoreCase(rtcMode)) {
            Set<Map.Entry<String, PeerConnectionWrapper>> entrySet = memberPeerConnections.entrySet();
            MediaStream mediaStream = null;
            for (Map.Entry<String, PeerConnectionWrapper> entry : entrySet) {
                mediaStream = entry.getValue().getLocalMediaStream();
                if (mediaStream != null) {
                    setAudioTrackFlag(mediaStream, audioTrackFlag);
                    setVideoTrackFlag(mediaStream, videoTrackFlag);
                }
            }
        }
    }

    /**
     * 收到文件共享事件
     *
     * @param jsonData
     */
    public void receiveFileAndUrlMatarial(JSONObject jsonData) {
        // Stores the shared material, then opens it if the event marks it active or it is already
        // the current window.
        try {
            this.shareMaterialImpl.addShareMaterialToMap(jsonData);
            String from = jsonData.optString("from", "");
            String materialId = jsonData.optString("id", "");
            boolean isActive = jsonData.optBoolean("active");
            if (isActive || shareMaterialImpl.isCurrentWindowActive(materialId)) {
                openShareMaterial(materialId, jsonData);
            }
        } catch (Exception e) {
            MeetingLog.e(LOG_TAG, e);
        }
    }

    /**
     * 将窗口激活状态发送到UI层
     *
     * @param jsonData
     */
    public void sendWindowActiveEventToUI(JSONObject jsonData) {
        // Decides by material type whether to open it now. Types 2, 3, 4 and 6 use the stored copy
        // found by id; if none is stored, nothing is saved or opened. Types 1 and 7 open at once.
        // Type 99 opens only once its desktop peer is connected; until then it is just stored, and
        // putRemoteMediaStream or addDesktopMediaStream run this again when the stream arrives.
        // Other types are stored but not opened.
        try {
            boolean setActive = false;
            JSONObject renderJsonData = jsonData;
            String materialId = jsonData.optString("id", "");
            int type = jsonData.optInt("type");
            switch (type) {
                //原先已存在，现在变为激活态
                case 2:
                case 3:
                case 4:
                case 6:
                    renderJsonData = shareMaterialImpl.getShareMaterial(materialId);
                    if (renderJsonData != null) {
                        setActive = true;
                    }
                    break;
                case 1:
                case 7:
                    setActive = true;
                    break;
                case 99:
                    String userName = jsonData.optString("from", "");
                    //检查对应的连接状态
                    setActive = this.isShareConnectionReady(userName, type);
                    break;
            }
            if (renderJsonData != null) {
                shareMaterialImpl.addShareMaterialToMap(renderJsonData);
            }
            if (setActive) {
                openShareMaterial(materialId, renderJsonData);
            }
        } catch (Exception e) {
            MeetingLog.e(LOG_TAG, e);
        }
    }

    /**
     * Clears the direct-play flag but keeps its id and type, so the container is no longer treated
     * as playing while the material is shown.
     */
    private void openShareMaterial(String materialId, JSONObject sendToUI) {
        this.directPlaying = false;
        shareMaterialImpl.pushToOpenedList(materialId);
        LogUtils.d(LOG_TAG, "openning material:" + materialId);

        callListeners(IMeetingListener.ACTION_CODE.SWITCH_WINDOW_ACTIVE.ordinal(), sendToUI);
    }

    /**
     * 将窗口未激活的消息发送到UI层
     *
     * @param jsonData
     */
    public void sendWindowInactiveEventToUI(JSONObject jsonData) {
        // Takes the material off the opened list before the checks. The current window and direct
        // play are cleared only if this material was the active one; the quit event is sent in
        // both cases.
        this.shareMaterialImpl.removeShareMaterialFromOpenedList(jsonData, false);
        try {
            String materialId = jsonData.optString("id", "");
            //如果当前处于激活中
            if (this.shareMaterialImpl.isCurrentWindowActive(materialId)) {
                this.shareMaterialImpl.setCurrentWindowActive(null);
                this.directPlaying = false;
            }
            callListeners(IMeetingListener.ACTION_CODE.QUIT_WINDOW_ACTIVE.ordinal(), jsonData);
        } catch (Exception e) {
            MeetingLog.e(LOG_TAG, e);
        }
    }

    /**
     * 查询共享材料的连接成功
     *
     * @param userName
     * @param type
     * @return
     */
    private boolean isShareConnectionReady(String userName, int type) {
        // Types 1 and 7 check the member peer, type 99 the desktop peer; any other type, or a
        // missing peer, reads as not ready.
        PeerConnectionWrapper peerConnectionWrapper = null;
        switch (type) {
            case 1:
            case 7:
                peerConnectionWrapper = memberPeerConnections.get(userName);
                break;
            case 99:
                peerConnectionWrapper = desktopPeerConnections.get(userName);
                break;
        }
        if (peerConnectionWrapper != null) {
            return peerConnectionWrapper.getConnectedSuccess();
        }
        return false;
    }

    /**
     * 发送共享材料状态事件
     *
     * @param materialId
     * @param jsonData
     */
    public void sendShareMaterialEventDelay(String materialId, JSONObject jsonData) {
        // Opens the material now if it is the current window, otherwise only stores it for later
        // activation.
        if (shareMaterialImpl.isCurrentWindowActive(materialId)) {
            sendWindowActiveEventToUI(jsonData);
        } else {
            shareMaterialImpl.addShareMaterialToMap(jsonData);
        }
    }

    /**
     * 发送退出本地桌面
     *
     * @param jsonData
     */
    public void sendQuitLocalDesktopEventToUI(JSONObject jsonData) {
        try {
            String userName = jsonData.optString("from", "");
            String materialId = jsonData.optString("id", "");

            // Closes and removes the desktop peer of the sender before the material is taken off
            // the opened list.
            if (desktopPeerConnections.containsKey(userName)) {
                PeerConnectionWrapper peerConnectionWrapper = desktopPeerConnections.get(userName);
                peerConnectionWrapper.close();
                desktopPeerConnections.remove(userName);
            }
            shareMaterialImpl.removeShareMaterialFromOpenedList(jsonData, true);
            //需要发送到UI层,便于UI更新列表
            callListeners(IMeetingListener.ACTION_CODE.QUIT_DIRECT_PLAY.ordinal(), jsonData);
        } catch (Exception e) {
            MeetingLog.e(LOG_TAG, e);
        }
    }

    /**
     * Moves the named member to or from the host slot and fixes their permissions. A new host goes
     * to the top with both permissions granted, and the meeting info records their name and
     * nickname. A demoted member moves to the end and loses the microphone or camera if the
     * meeting-wide lock is on. Only the named member's entry is changed, and the event is sent
     * even if the member is unknown.
     */
    public void sendSetHostEventToUI(JSONObject jsonData) {
        try {
            String userName = jsonData.optString("from", "");
            boolean isHost = jsonData.optBoolean("host");
            JSONObject memberInfo = getMemberInfo(userName);
            if (memberInfo == null) {
                return;
            }
            memberInfo.put("host", isHost);
            //移除会议成员列表中的member
            meetingMembers.remove(memberInfo);
            if (isHost) {
                //成为主持人后允许开启麦克风和摄像头
                memberInfo.put("allowMic", 1);
                memberInfo.put("allowCamera", 1);
                String hostNickname = memberInfo.optString("nickName", "");
                //修改会议信息里面的主持人信息
                meetingInfo.put("hostUserName", userName);
                meetingInfo.put("hostNickname", hostNickname);

                //主持人放在第一个
                meetingMembers.add(0, memberInfo);
            } else {
                //取消主持人身份，需要看是否开启全体禁音
                meetingMembers.add(memberInfo);
                if (meetingInfo != null) {
                    if (meetingInfo.optBoolean("muted")) {
                        memberInfo.put("allowMic", 0);
                    }
                    if (meetingInfo.optBoolean("disableCamera")) {
                        memberInfo.put("allowCamera", 0);
                    }
                }
            }

        } catch (Exception e) {
            MeetingLog.e(LOG_TAG, e);
        }
        callListeners(IMeetingListener.ACTION_CODE.SWITCH_HOST.ordinal(), jsonData);
    }

    /**
     * 发送普通事件到UI层.
     * [1] onMeetingBegin
     * [2] onMeetingDelay
     * [3] onSomeOneLeave
     *
     * @param jsonData
     * @param dataType
     */
    public void sendCommonEventToUI(JSONObject jsonData, String dataType) {
        // Maps a server event name to its listener code; names not listed are ignored. The four
        // share-quit cases and desktopShareError also remove the material from the opened list
        // before notifying.
        if (jsonData == null) {
            return;
        }
        switch (dataType) {
            case "meetingBegin":
                this.onMeetingBegin(jsonData);
                callListeners(IMeetingListener.ACTION_CODE.MEETING_BEGIN.ordinal(), jsonData);
                break;
            case "meetingDelay":
                this.onMeetingDelay(jsonData);
                callListeners(IMeetingListener.ACTION_CODE.MEETING_DELAY.ordinal(), jsonData);
                break;
            case "speak":
                callListeners(IMeetingListener.ACTION_CODE.SOMEONE_SPEAK.ordinal(), jsonData);
                break;
            case "desktopGrantPrivilege":
                callListeners(IMeetingListener.ACTION_CODE.DESKTOP_GRANT_PRIVILEGE.ordinal(), jsonData);
                break;
            case "desktopGrantPrivilegeResult":
                callListeners(IMeetingListener.ACTION_CODE.DESKTOP_GRANT_PRIVILEGE_RESULT.ordinal(), jsonData);
                break;
            case "setmuted":
                callListeners(IMeetingListener.ACTION_CODE.ALL_MUTED.ordinal(), jsonData);
                break;
            case "setopen":
                callListeners(IMeetingListener.ACTION_CODE.SWITCH_MEETING_OPEN_STATUS.ordinal(), jsonData);
                break;
            case "handup":
                callListeners(IMeetingListener.ACTION_CODE.SOMEONE_HANDUP.ordinal(), jsonData);
                break;
            case "discuss":
                callListeners(IMeetingListener.ACTION_CODE.SOMEONE_DISCUSS.ordinal(), jsonData);
                break;
            case "kick":
                callListeners(IMeetingListener.ACTION_CODE.SOMEONE_KICK.ordinal(), jsonData);
                break;
            case "leave":
                callListeners(IMeetingListener.ACTION_CODE.SOMEONE_LEAVE.ordinal(), jsonData);
                break;
            case "drop":
                callListeners(IMeetingListener.ACTION_CODE.SOMEONE_DROP.ordinal(), jsonData);
                break;
            case "close":
                callListeners(IMeetingListener.ACTION_CODE.MEETING_CLOSE.ordinal(), jsonData);
                break;
            case "watermark":
                callListeners(IMeetingListener.ACTION_CODE.WATER_MARK.ordinal(), jsonData);
                break;
            case "desktopQuit":
                //桌面共享退出
                shareMaterialImpl.removeShareMaterialFromOpenedList(jsonData, true);
                callListeners(IMeetingListener.ACTION_CODE.QUIT_DESKTOP_MATERIAL.ordinal(), jsonData);
                break;
            case "screenLocalQuit":
                //退出本地应用共享桌面
                shareMaterialImpl.removeShareMaterialFromOpenedList(jsonData, true);
                callListeners(IMeetingListener.ACTION_CODE.QUIT_APP_SCREEN_LOCAL_QUIT.ordinal(), jsonData);
                break;
            case "screenQuit":
                //退出投屏应用共享桌面
                shareMaterialImpl.removeShareMaterialFromOpenedList(jsonData, true);
                callListeners(IMeetingListener.ACTION_CODE.QUIT_PROJECT_SCREEN_MATERIAL.ordinal(), jsonData);
                break;
            case "fileQuit":
                //文件共享退出
                shareMaterialImpl.removeShareMaterialFromOpenedList(jsonData, true);
                callListeners(IMeetingListener.ACTION_CODE.QUIT_FILE_SHARE_MATERIAL.ordinal(), jsonData);
                break;
            case "desktopShareError":
                shareMaterialImpl.removeShareMaterialFromOpenedList(jsonData, true);
                callListeners(IMeetingListener.ACTION_CODE.DESKTOP_SHARE_ERROR.ordinal(), jsonData);
                break;
            case "videoEvent":
                callListeners(IMeetingListener.ACTION_CODE.VIDEO_PROGRESS_EVENT.ordinal(), jsonData);
                break;
        }
    }

    public void sendErrorEventToUI(JSONObject jsonData) {
        if (jsonData != null) {
            callListeners(IMeetingListener.ACTION_CODE.ERROR.ordinal(), jsonData);
        }
    }

    /**
     * 设置定向播放容器
     *
     * @param playContainer
     */
    public void setDirectPlayVideoContainer(ViewGroup playContainer) {
        // Setting a new container while direct play is on replays the current target into it with
        // the video flag forced on.
        this.directPlayContainer = playContainer;
        if (this.directPlaying) {
            if (directPlayId != null) {
                setDirectPlayVideoStream(directPlayId, directPlayType, directPlayContainer, true);
            }
        }
    }

    /**
     * 设置直接播放信息
     *
     * @param userName
     */
    public boolean setDirectPlayInfo(String userName, int type) {
        // Resolves the video flag and starts direct play in the stored container. Type 1 uses the
        // member's videoTrackFlag. Types 7 and 99 drop one leading "_" ("_abc" becomes "abc") and
        // force the flag on. Any other type passes false, which shows the avatar. Returns false
        // when no container is set or the name is empty.
        if (directPlayContainer == null || TextUtils.isEmpty(userName)) {
            return false;
        }
        boolean videoTrackFlag = false;
        switch (type) {
            case 1:
                JSONObject jsonObject = getMemberInfo(userName);
                if (jsonObject != null) {
                    videoTrackFlag = jsonObject.optBoolean("videoTrackFlag");
                }
                break;
            case 99:
            case 7:
                //需要去除开头的一个"_"
                if (userName.startsWith("_")) {
                    userName = userName.substring(1);
                }
                videoTrackFlag = true;
                break;
        }
        return setDirectPlayVideoStream(userName, type, directPlayContainer, videoTrackFlag);
    }

    /**
     * 直接播放用户视频
     *
     * @param userName
     * @param viewGroup
     */
    public boolean setDirectPlayVideoStream(String userName, int type, ViewGroup viewGroup, boolean videoTrackFlag) {
        // Records the target, then shows video or avatar in the container. The state is set before
        // rendering, so isDirectPlaying already reports this user. Types 1 and 7 take the member
        // stream, type 99 the desktop stream. Video is shown only when connected and the flag is
        // true, and only type 1 checks for mirroring. Returns true whenever a container is given,
        // including when only the avatar is shown.
        if (viewGroup != null) {
            this.directPlaying = true;
            this.directPlayId = userName;
            this.directPlayType = type;
            MeetingLog.i(LOG_TAG, "mDirectPlayId=" + userName + "  mDirectPlayType=" + type + "  videoTrackFlag=" + videoTrackFlag);
            boolean isMe = false;
            ViewRenderHolder holder = (ViewRenderHolder) viewGroup.getTag();
            if (holder == null) {
                holder = new ViewRenderHolder();
                viewGroup.setTag(holder);
            }
            holder.userName = userName;
            holder.type = type;
            MediaStream mediaStream = null;
            boolean isConnected = false;
            switch (type) {
                case 1:
                case 7:
                    if (remoteMediaStreams != null) {
                        mediaStream = remoteMediaStreams.get(userName);
                    }
                    isConnected = isMemberConnected(userName);
                    break;
                case 99:
                    if (desktopMediaStreams != null) {
                        mediaStream = desktopMediaStreams.get(userName);
                    }
                    isConnected = isDesktopConnected(userName);
                    break;
            }
            if (isConnected && videoTrackFlag) {
                if (type == 1) {
                    //自己的视频需要镜像显示
                    isMe = isMe(userName);
                }
                renderVideoOnMainThread(holder, mediaStream, viewGroup, isMe);
            } else {
                renderMemberAvatar(holder, userName, viewGroup, true);
            }
            return true;
        }
        return false;
    }

    public Map<String, String> getCommonHeader() {
        Map<String, String> header = new HashMap<>();
        header.put("Content-Type", "application/x-www-form-urlencoded");
        return header;
    }

    /**
     * Form fields sent with web API requests, built from the current key and user name.
     */
    public Map<String, String> getCommonFormBody() {
        Map<String, String> formBody = new HashMap<>();
        formBody.put("key", getKey());
        formBody.put("userName", getUserName());
        return formBody;
    }

    /**
     * 将消息发送到UI层
     *
     * @param type
     * @param data
     */
    public void callListeners(int type, JSONObject data) {
        // Sends an event to each listener still alive. SOMEONE_SPEAK events are not logged. A
        // listener that throws is logged, and the others still get the event. Collected references
        // are gathered first and removed after the loop, because removing from a HashMap while
        // iterating its entry set would throw ConcurrentModificationException. The third onMessage
        // argument is always null here.
        if (this.pendingClose) {
            return;
        }
        //说话过于频繁，不打印日志
        if (data != null && type != IMeetingListener.ACTION_CODE.SOMEONE_SPEAK.ordinal()) {
            MeetingLog.i(LOG_TAG, "sendToUI:type=" + type + " data=" + data.toString());
        }
        if (meetingListeners != null && meetingListeners.size() > 0) {
            List deleteList = null;
            for (Map.Entry<String, SoftReference<IMeetingListener>> entry : meetingListeners.entrySet()) {
                SoftReference<IMeetingListener> meetingListenerSoftReference = entry.getValue();
                if (meetingListenerSoftReference.get() != null) {
                    try {
                        meetingListenerSoftReference.get().onMessage(type, data, null);
                    } catch (Exception e) {
                        MeetingLog.e(LOG_TAG, e);
                    }
                } else {
                    if (deleteList == null) {
                        deleteList = new ArrayList();
                    }
                    deleteList.add(entry.getKey());
                }
            }
            if (deleteList != null) {
                String key = null;
                for (int i = 0; i < deleteList.size(); i++) {
                    key = (String) deleteList.get(i);
                    meetingListeners.remove(key);
                }
            }
        }
    }

    public boolean isMe(String userName) {
        // An empty or null name counts as the own user, so such tiles are treated as local and
        // count as connected.
        if (TextUtils.isEmpty(userName)) {
            return true;
        }
        return userName.equals(getUserName());
    }

    public boolean isNull(String value) {
        // Also treats the literal text "null", in any case, as empty, since JSON values can arrive
        // as that string.
        return TextUtils.isEmpty(value) || "null".equalsIgnoreCase(value);
    }

    public boolean isBoolean(String value) {
        return "true".equalsIgnoreCase(value) || "false".equalsIgnoreCase(value);
    }

    private void onMeetingBegin(JSONObject jsonData) {

    }

    private void onMeetingDelay(JSONObject jsonData) {

    }

    /**
     * 更新本地音视频状态
     *
     * @param audioTrackFlag
     * @param videoTrackFlag
     */
    public void updateLocalAudioAndVideoState(String audioTrackFlag, String videoTrackFlag) {
        // Writes non-empty flags into the own entry as strings, then reports the resulting
        // booleans and permissions to the UI. A missing own entry skips both.
        JSONObject jsonObject = getMyselfMemberInfo();
        if (jsonObject != null) {
            try {
                if (!TextUtils.isEmpty(audioTrackFlag)) {
                    jsonObject.put("audioTrackFlag", audioTrackFlag);
                }
                if (!TextUtils.isEmpty(videoTrackFlag)) {
                    jsonObject.put("videoTrackFlag", videoTrackFlag);
                }
                JSONObject sendData = new JSONObject();
                sendData.put("from", jsonObject.optString("userName", ""));
                sendData.put("audioTrackFlag", jsonObject.optBoolean("audioTrackFlag"));
                sendData.put("videoTrackFlag", jsonObject.optBoolean("videoTrackFlag"));
                sendData.put("allowMic", jsonObject.optInt("allowMic"));
                sendData.put("allowCamera", jsonObject.optInt("allowCamera"));
                callListeners(IMeetingListener.ACTION_CODE.AUDIO_VIDEO_STATUS_CONTROL.ordinal(), sendData);
            } catch (Exception e) {
                MeetingLog.e(LOG_TAG, e);
            }
        }
    }

    /**
     * Enables or disables all audio tracks of the stream through shouldEnableAudio and sets their
     * volume when on. Volume = audioVolume × 10 / maxAudioVolume: 5 of 15 gives 3.33. A zero
     * maximum gives 0. When the gate is closed the volume is not changed.
     */
    public void setMediaStreamAudioVolume(MediaStream mediaStream) {
        if (mediaStream == null || mediaStream.audioTracks == null || mediaStream.audioTracks.size() <= 0) {
            return;
        }
        boolean audioTrack = shouldEnableAudio();
        double volume = 0;
        if (maxAudioVolume > 0) {
            volume = audioVolume * audioVolumeScale / maxAudioVolume;
        }
        LogUtils.d(LOG_TAG, "setMediaStreamAudioVolume.audioTrack=" + audioTrack + " volume=" + volume);
        int audioTrackCount = mediaStream.audioTracks.size();
        AudioTrack audioTrackItem = null;
        for (int i = 0; i < audioTrackCount; i++) {
            audioTrackItem = mediaStream.audioTracks.get(i);
            if (audioTrackItem.enabled() != audioTrack) {
                audioTrackItem.setEnabled(audioTrack);
            }
            if (audioTrack) {
                audioTrackItem.setVolume(volume);
            }
        }
    }

    /**
     * 根据音量的变化和系统通话状态判断是否应该开启音频轨道
     *
     * @return
     */
    private boolean shouldEnableAudio() {
        // Example: last 4, current 5 gives true; equal values give false, except below API 28 with
        // a maximum under 10. A known call state then allows audio only when idle; callingState -1
        // means unknown and is ignored.
        boolean audioTrack = audioVolume > lastAudioVolume;
        //Android 9以下且最大音量较小时，音量相等也视为开启
        if (Build.VERSION.SDK_INT < 28 && maxAudioVolume < 10) {
            audioTrack = audioVolume >= lastAudioVolume;
        }
        //不在通话状态才开启
        if (audioTrack && callingState != -1) {
            audioTrack = callingState == TelephonyManager.CALL_STATE_IDLE;
        }
        return audioTrack;
    }

    /**
     * Unlike shouldEnableAudio, this ignores volumes and member flags: idle enables every audio
     * track in the remote map, including the own stream stored there, and any other state disables
     * them.
     */
    public void setCallingState(int state) {
        this.callingState = state;
        if (remoteMediaStreams != null) {
            for (MediaStream mediaStream : remoteMediaStreams.values()) {
                if (mediaStream == null || mediaStream.audioTracks == null || mediaStream.audioTracks.size() <= 0) {
                    continue;
                }
                int audioTrackCount = mediaStream.audioTracks.size();
                AudioTrack audioTrackItem = null;
                for (int i = 0; i < audioTrackCount; i++) {
                    audioTrackItem = mediaStream.audioTracks.get(i);
                    boolean audioTrack = state == TelephonyManager.CALL_STATE_IDLE;
                    if (audioTrackItem.enabled() != audioTrack) {
                        audioTrackItem.setEnabled(audioTrack);
                    }
                    Log.d("--->", "setCallingState.audioTrack=" + audioTrackItem.enabled());
                }
            }
        }
    }

    /**
     * Stores the volume triple, applies it to each stored stream, then scales it onto the system
     * music stream. Example: 5 of 15 with a system maximum of 30 gives 5 × 30 / 15 = 10. Integer
     * division rounds down, so 1 of 15 at maximum 10 gives 0.
     */
    public void setAudioVolume(int audioVolume, int lastAudioVolume, int maxAudioVolume) {
        this.audioVolume = audioVolume;
        this.lastAudioVolume = lastAudioVolume;
        this.maxAudioVolume = maxAudioVolume;
        if (this.remoteMediaStreams != null && this.remoteMediaStreams.size() > 0) {
            Set<Map.Entry<String, MediaStream>> entrySet = this.remoteMediaStreams.entrySet();
            for (Map.Entry<String, MediaStream> entry : entrySet) {
                setMediaStreamAudioVolume(entry.getValue());
            }
        }
        //同步系统媒体音量
        AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int current = (audioVolume * max) / maxAudioVolume;
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, current, 0);
    }

    /**
     * 重新应用已记录的音量
     */
    public void setLastAudioVolume() {
        // lastAudioVolume stays -1 until setAudioVolume has run, so nothing is replayed before
        // then.
        if (lastAudioVolume > -1) {
            setAudioVolume(audioVolume, lastAudioVolume, maxAudioVolume);
        }
    }

    public boolean isServiceRunning() {
        return serviceRunning;
    }

    /**
     * Ends the meeting. Both flags flip first, so later events are dropped and no new peers start.
     * With a socket, disposal and full teardown run on the executor, and the callback fires on
     * that thread: success, or -1 on failure, with a non-Exception Throwable rethrown after
     * reporting. Without a socket only success is reported and closeOnSubThread is not run. The
     * field is cleared at once; the task holds its own reference.
     */
    public void close(ICallback<String> callBackOrNull) {
        pendingClose = true;
        serviceRunning = false;
        if (webSocketImpl != null) {
            MeetingLog.d(LOG_TAG, "closing meeting......");
            final WebSocketImpl socket = webSocketImpl;
            ThreadUtils.runOnExecutor(() -> {
                try {
                    MeetingLog.d(LOG_TAG, "closing meeting on sub thread......");
                    socket.dispose();
                    closeOnSubThread();
                    MeetingLog.d(LOG_TAG, "meeting closed.");
                } catch (Exception e) {
                    MeetingLog.e(LOG_TAG, e);
                    if (callBackOrNull != null) {
                        callBackOrNull.onError(-1, "Exit exception!");
                    }
                    return;
                } catch (Throwable t) {
                    if (callBackOrNull != null) {
                        callBackOrNull.onError(-1, "Exit exception!");
                    }
                    throw t;
                }
                if (callBackOrNull != null) {
                    callBackOrNull.onSuccess(0, "", "Exit successfully!");
                }
            });
        } else {
            MeetingLog.d(LOG_TAG, "meeting close successfully,but webSocket is null.");
            if (callBackOrNull != null) {
                callBackOrNull.onSuccess(0, "", "Exit successfully!");
            }
        }
        webSocketImpl = null;
    }

    /**
     * Runs reset, then drops listeners, audio manager, binder and owner service, and nulls every
     * map, queue and helper. Nothing in this class recreates them, so the instance cannot host
     * another meeting afterwards.
     */
    public void closeOnSubThread() {
        reset();
        if (meetingListeners != null) {
            meetingListeners.clear();
            meetingListeners = null;
        }
        if (audioModuleManager != null) {
            audioModuleManager.dispose();
            audioModuleManager = null;
        }
        if (meetingBinder != null) {
            meetingBinder = null;
        }
        if (meetingService != null) {
            meetingService.close();
            meetingService = null;
        }
        desktopPeerConnections = null;
        memberPeerConnections = null;
        desktopMediaStreams = null;
        remoteMediaStreams = null;
        mediaCaptureImpl = null;
        meetingOperatorImpl = null;
        shareMaterialImpl = null;
        signalImpl = null;
        webSocketImpl = null;
        memberInfoMap = null;
        meetingMembers = null;
        transactionMap = null;
        memberVideoViews = null;
        memberConnectQueue = null;
        directPlayId = null;
        directPlaying = false;
        directPlayType = 0;
        directPlayContainer = null;
    }

    @Override
    public void dispose() {
        // Disposing means closing with no callback.
        close(null);
    }

    /**
     * Stored as the tile's view tag: the user and type it shows, plus cached child views, so
     * repeated renders skip findViewById. type holds the same codes as directPlayType.
     */
    public static class ViewRenderHolder {
        //用户的渲染ID
        String userName;
        int type;
        SurfaceViewRenderer videoRenderer;
        ImageView avatarImage, avatarBackground;
        FrameLayout contentLayout;
    }

    /**
     * Marks the payload's id as the active window, so the stream-arrival paths open it once the
     * stream exists. data must not be null.
     */
    public void setScreenShareInfo(JSONObject data) {
        this.screenShareInfo = data;
        //记录激活状态,以便启动渲染
        String id = data.optString("id");
        getShareMaterialImpl().setCurrentWindowActive(id);
    }

    public JSONObject getScreenShareInfo() {
        return screenShareInfo;
    }

    public void resetScreenShareInfo() {
        this.screenShareInfo = null;
    }

    /**
     * Sends the stored screen share again by its id; does nothing if no share is stored or its id
     * is empty.
     */
    public void activeScreenShareMaterial() {
        JSONObject jsonObject = getScreenShareInfo();
        if (jsonObject == null) {
            return;
        }
        String id = jsonObject.optString("id");
        if (TextUtils.isEmpty(id)) {
            return;
        }
        getShareMaterialImpl().sendShareMaterial(id, null);
    }
}
