/*
 * Connects a call session to its signalling server over a WebSocket and turns incoming JSON
 * signals into calls on ActionHandler. Each text frame is parsed as one object or an array of
 * objects. Error payloads are reported, signals not addressed to the current user are dropped, and
 * the rest are routed by type to handlers that drive the WebRTC handshake (rtcInit, connect,
 * offer, answer, candidate) or report call status. A connect signal stores the sender's
 * transaction, which later offer, answer and candidate signals are compared against. While
 * connected, pingHandler sends a ping every three seconds, and a lost connection is retried at
 * most once before the call is finished.
 */
package zenmeto.cn.xiaohui.janus.sdk.signal.websocket;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.HashMap;

import zenmeto.cn.xiaohui.janus.JanusListener;
import zenmeto.cn.xiaohui.janus.sdk.ActionHandler;
import zenmeto.cn.xiaohui.janus.sdk.model.CallingParam;
import zenmeto.cn.xiaohui.janus.sdk.webrtc.PeerConnectionManager;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.utils.ThreadPoolUtils;
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.ICallback;
import zenmeto.cn.xiaohui.xhwebrtclib.websocket.BaseWebSocket;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

public class WebSocketManager extends BaseWebSocket {

    private static final String TAG = "VideoCall>>WebSocketManager";
    private ActionHandler actionHandler;
    private CallingParam callingParam;
    /**
     * Message code shared by every schedule and removal in the ping loop, so removeMessages with
     * it cancels any pending ping.
     */
    private static final int PING_MESSAGE_WHAT = 1;
    /**
     * Limit checked in onConnectionLost; with 1, the first loss reconnects and the next loss ends
     * the call.
     */
    private static final int MAX_RECONNECT_COUNT = 1;
    /**
     * Delay in milliseconds between ping signals sent by pingHandler; it is separate from the
     * 45-second value that getHeartbeatInterval returns to the base class.
     */
    private static final int PING_INTERVAL_MS = 3000;
    // 心跳时间 45 秒
    @Override
    protected int getHeartbeatInterval() {
        return 45 * 1000;
    }
    /**
     * Counts reconnect attempts. Only onConnectionLost changes it, and nothing in this class
     * resets it, so a successful reconnect does not restore the allowance.
     */
    private int reconnectCount = 0;

    /**
     * The server URL and the calling parameters both come from the same ActionHandler, so
     * actionHandler.getCallingParam() must be non-null when this is built.
     */
    public WebSocketManager(ActionHandler actionHandler) {
        super(actionHandler.getCallingParam().getWebSocketUrl());
        this.actionHandler = actionHandler;
        callingParam = actionHandler.getCallingParam();
    }

    /**
     * Does nothing once the session is closed or while a socket is already connected, so repeated
     * calls do not open a second connection.
     */
    public void connect() {
        if (actionHandler.isClosed()) {
            return;
        }
        if (!isConnected()) {
            LogUtils.i(TAG,"create WebSocket connect!!!");
            createWebSocket();
        } else {
            LogUtils.i(TAG,"WebSocket is connected!!!");
        }
    }

    /**
     * Runs when the base class reports a dropped connection. Under the limit, it reconnects with
     * replace=1 and reports RECONNECT. At the limit, it stops the ping loop, sends leave for this
     * user and reports FINISHED. Example: first loss gives count 0→1 and a reconnect; second loss
     * sees 1 >= 1 and finishes.
     */
    @Override
    protected void onConnectionLost() {
        if (actionHandler.isClosed()) {
            return;
        }
        if (reconnectCount >= MAX_RECONNECT_COUNT) {
            LogUtils.w(TAG,"current reconnect count --> " + reconnectCount);
            // Stop pings before leaving so no further ping signals go out for a call that is being
            // ended.
            pingHandler.removeMessages(PING_MESSAGE_WHAT);
            actionHandler.getSignalManager().sendLeave(callingParam.getUserId(),"","");
            actionHandler.onStatusChange(JanusListener.StatusResult.FINISHED, actionHandler.getRequestKey());
            return;
        }
        reconnectCount++;
        // Reconnects use the original URL with replace=1 appended as an extra query parameter; the
        // first connection uses it unchanged.
        String url = callingParam.getWebSocketUrl() + "&replace=1";
        LogUtils.i(TAG,"WebSocket reconnect. url=" + url);
        reconnect(url);
        actionHandler.onStatusChange(JanusListener.StatusResult.RECONNECT, actionHandler.getRequestKey());
    }

    /**
     * Clearing before scheduling keeps only one ping chain alive when onOpened runs again after a
     * reconnect. The first ping goes out 3000 ms after the connection opens.
     */
    @Override
    protected void onOpened() {
        LogUtils.i(TAG,"WebSocket connect success!!!");
        pingHandler.removeMessages(PING_MESSAGE_WHAT);
        pingHandler.sendEmptyMessageDelayed(PING_MESSAGE_WHAT, PING_INTERVAL_MS);
        actionHandler.onStatusChange(JanusListener.StatusResult.CONNECTED, actionHandler.getRequestKey());
    }

    /**
     * Reports FINISHED directly, without the leave signal that onConnectionLost sends at its
     * limit.
     */
    @Override
    protected void onConnectTimeout() {
        actionHandler.onStatusChange(JanusListener.StatusResult.FINISHED, actionHandler.getRequestKey());
    }

    /**
     * Accepts either a JSON array of signals or a single JSON object. A single object is wrapped
     * into a one-element array so both shapes go through the same loop. Example:
     * "{\"type\":\"ping\",\"to\":\"u1\"}" becomes an array of length 1.
     */
    @Override
    protected void onTextMessage(String message) {
        LogUtils.i(TAG,"receive original message=" + message);
        if (TextUtils.isEmpty(message)) {
            return;
        }
        if (actionHandler.isClosed()) {
            return;
        }
        JSONArray jsonArray;
        // One try covers the whole loop, so a JSONException from any element (for example an
        // element that is not an object) stops the remaining elements of that frame from being
        // processed.
        try {
            String text = message.trim();
            if (TextUtils.isEmpty(text)) {
                return;
            }
            if (text.startsWith("[") && text.endsWith("]")) {
                jsonArray = new JSONArray(text);
            } else {
                jsonArray = new JSONArray();
                jsonArray.put(new JSONObject(message));

            }
            int length = jsonArray.length();
            boolean notToMeSignal;
            for (int i = 0; i < length; i++) {
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                if (jsonObj == null) {
                    continue;
                }
                // Errors are reported before the recipient check, so an error payload is surfaced
                // even when the signal is addressed to someone else.
                handleError(jsonObj);
                // 信令里的 to 字段: 标记当前 信令对象 id
                String to = jsonObj.optString("to");
                // A signal is handled only when "to" is non-empty and matches this user's id; if
                // callingParam is null, any non-empty "to" is accepted. A missing "to" key reads
                // as empty, so only that signal is skipped.
                notToMeSignal = !(!TextUtils.isEmpty(to) && (callingParam == null || to.equals(callingParam.getUserId())));
                if (notToMeSignal) {
                    LogUtils.e(TAG,"this signal is not to me. is to:" + to);
                    continue;
                }
                // Parsing and filtering happen here, but the type handling is passed to
                // ThreadPoolUtils.executeOnIo instead of running inline.
                dispatchSignal(jsonObj);
            }
        } catch (JSONException e) {
            LogUtils.e(TAG,"handle original message error. error=" + e.toString());
        }
    }

    private void dispatchSignal(JSONObject signal) {
        ThreadPoolUtils.executeOnIo(() -> {
            handleSignal(signal);
        });
    }

    /**
     * Routes by the "type" field. A missing type reads as an empty string and, like any unknown
     * type, falls to default and is ignored. The handlers catch their own JSONExceptions, so a
     * malformed signal is logged without reaching the caller.
     */
    private void handleSignal(JSONObject signal) {
        String type = signal.optString("type");
        switch (type) {
            case "init":
                handleInit(signal);
                break;
            case "offer":
                handleOffer(signal);
                break;
            case "connect":
                handleConnect(signal);
                break;
            case "answer":
                handleAnswer(signal);
                break;
            case "candidate":
                handleCandidate(signal);
                break;
            case "close":
                handleClose();
                break;
            case "leave":
                handleLeave(signal);
                break;
            case "drop":
                resetState();
                break;
            case "rtcInit":
                handleRtcInit(signal);
                break;
            case "play":
                handlePlay(signal);
                break;
            case "join":
                handleJoin(signal);
                break;
            case "control":
                handleControl(signal);
                break;
            case "ping":
                refreshHeartbeat(signal);
                break;
            default:
                break;
        }

    }

    /**
     * 处理错误信息
     * @param signal 信令对象
     */
    private void handleError(JSONObject signal) {
        // Any signal carrying an "error" object produces an ERROR status. The type, code, bizCode
        // and message fields are added to the request data only when code is non-zero; with code 0
        // or absent, only the request data itself is sent.
        JSONObject errorObj = signal.optJSONObject("error");
        if (errorObj == null) {
            return;
        }
        int code = errorObj.optInt("code");
        int bizCode = errorObj.optInt("bizCode");
        HashMap<String,Object> data = actionHandler.getRequestKey();
        if (code != 0) {
            data.put("type",signal.optString("type"));
            data.put("code",code);
            data.put("bizCode",bizCode);
            data.put("data",signal.optString("message"));
        }
        actionHandler.onStatusChange(JanusListener.StatusResult.ERROR, data);
    }

    /**
     * 处理信令: init
     *
     * @param signal 信令对象
     */
    private void handleInit(JSONObject signal) {
        //数据
        JSONObject initData = signal.optJSONObject("data");
        if (initData == null) {
            LogUtils.w(TAG,"receive init signal. but data is null!!!");
            return;
        }
        // The people list is stored before any peer connection or state signal is sent, and may be
        // null if "people" is missing.
        JSONArray peoples = initData.optJSONArray("people");
        actionHandler.setPeoples(peoples);
        // The userType values 1 and 2 select different start-up paths. Type 1 builds its own peer
        // connection keyed "janus" and starts with local audio and video off. Type 2 instead asks
        // the "janus" peer to initialise and connect. Both paths send open and control with the
        // current microphone and camera states.
        if (callingParam.getUserType() == 1) {
            actionHandler.createPeerConnection("janus");
            actionHandler.sendMicrAndCameraState();
            actionHandler.setVideoEnable(false);
            actionHandler.setAudioEnable(false);
        }
        actionHandler.handleCameraAction();
        String userId = callingParam.getUserId();
        String audioState = String.valueOf(callingParam.microphoneState());
        String videoState = String.valueOf(callingParam.cameraState());
        actionHandler.getSignalManager().sendOpen(userId,"", true, true);
        actionHandler.getSignalManager().sendControl(userId,"", audioState, videoState);
        if (callingParam.getUserType() == 2) {
            actionHandler.getSignalManager().sendRtcInit(userId,"janus");
            actionHandler.getSignalManager().sendConnect(userId,"janus");
        }
    }

    /**
     * 控制音频、视频
     * @param signal 信令对象
     */
    private void handleControl(JSONObject signal) {
        try {
            // getString and getJSONObject throw when "from" or "data" is missing, so such a signal
            // is only logged and no STREAM_STATE is reported.
            String userName = signal.getString("from");
            JSONObject originData = signal.getJSONObject("data");
            // The flags are passed on as strings; a missing flag becomes an empty string.
            String audioFlag = originData.optString("audioTrackFlag");
            String videoFlag = originData.optString("videoTrackFlag");
            HashMap<String,Object> data = actionHandler.getRequestKey();
            data.put("userName",userName);
            data.put("audio_state",audioFlag);
            data.put("video_state",videoFlag);
            actionHandler.onStatusChange(JanusListener.StatusResult.STREAM_STATE, data);
        } catch (JSONException e) {
            LogUtils.e(TAG,e.toString());
        }
    }

    /**
     * 处理信令: rtcInit
     *
     * @param signal 信令对象
     */
    private void handleRtcInit(JSONObject signal) {
        try {
            //来源
            // 信令里的 from 字段: 标记信令来源对象 id
            String from = signal.getString("from");
            // The peer connection is keyed by the sender id, which is the key later offer, answer
            // and candidate handlers use to find it.
            actionHandler.createPeerConnection(from);
        } catch (JSONException e) {
            LogUtils.e(TAG, "receive rtcInit signal error. error=" + e.toString());
        }
        // Sits after the catch, so WEBRTC_INITIALIZED is reported even when "from" was missing and
        // no peer connection was created.
        actionHandler.onStatusChange(JanusListener.StatusResult.WEBRTC_INITIALIZED, actionHandler.getRequestKey());
    }

    /**
     * 处理信令: join
     *
     * @param signal 信令对象
     */
    private void handleJoin(JSONObject signal) {
        try {
            JSONObject data = signal.getJSONObject("data");
            if (data == null) {
                LogUtils.w(TAG,"receive join signal. data is null !!!");
                return;
            }
            // 信令里的 from 字段: 标记信令来源对象 id
            String from = signal.getString("from");
            String userId = callingParam.getUserId();
            // Answers a newcomer by asking it to initialise WebRTC and then to connect, addressed
            // to the joining user's id.
            actionHandler.getSignalManager().sendRtcInit(userId,from);
            actionHandler.getSignalManager().sendConnect(userId,from);
        } catch (JSONException e) {
            LogUtils.e(TAG,"receive join signal error. error=" + e.toString());
        }
        // Reported after the try block, so JOINED is sent even when reading the join signal threw.
        actionHandler.onStatusChange(JanusListener.StatusResult.JOINED, actionHandler.getRequestKey());
    }

    /**
     * 处理信令: play
     *
     * @param signal 信令对象
     */
    private void handlePlay(JSONObject signal) {
        try {
            // 信令里的 from 字段: 标记信令来源对象 id
            String from = signal.getString("from");
            JSONObject data = signal.optJSONObject("data");
            // Defaults to 0 when "data" or its "answerType" field is missing.
            int answerType = data == null ? 0 : data.optInt("answerType");
            // Local tracks are enabled according to the saved microphone and camera states before
            // those same states are sent to the answering side.
            actionHandler.setAudioEnable(callingParam.microphoneState());
            actionHandler.setVideoEnable(callingParam.cameraState());
            String userId = callingParam.getUserId();
            String audioState = String.valueOf(callingParam.microphoneState());
            String videoState = String.valueOf(callingParam.cameraState());
            actionHandler.getSignalManager().sendControl(userId,from, audioState, videoState);
            HashMap<String,Object> result = actionHandler.getRequestKey();
            result.put("answerType",answerType);
            actionHandler.onStatusChange(JanusListener.StatusResult.ANSERED, result);
        } catch (JSONException e) {
            LogUtils.e(TAG,"receive play signal error. error=" + e.toString());
        }
    }

    /**
     * 处理信令：drop
     */
    private void resetState() {
        actionHandler.onStatusChange(JanusListener.StatusResult.OTHER_SIGNAL_POOL, actionHandler.getRequestKey());
    }

    /**
     * 处理信令: leave
     * @param signal 信令对象
     */
    private void handleLeave(JSONObject signal) {
        try {
            // 信令里的 from 字段: 标记信令来源对象 id
            signal.getString("from");
            JSONObject leaveData = signal.getJSONObject("data");
            if (leaveData == null) {
                LogUtils.w(TAG,"receive leave signal. data is null !!!");
                return;
            }
            // The leave code must be a non-empty numeric string; otherwise it is logged and
            // ignored. Numeric codes other than 1409 are also ignored. Example: "1409" reports
            // FRIEND_OFFLINE, and "abc" is only logged.
            String code = leaveData.optString("code");
            if (TextUtils.isEmpty(code)) {
                LogUtils.w(TAG,"receive leave signal,but code is empty!");
                return;
            }
            if (!StringUtils.isNumeric(code)) {
                LogUtils.w(TAG,"receive leave signal,but code is not numeric!");
                return;
            }
            int innerCode = Integer.parseInt(code);
            // 1409: 对方离线
            if (innerCode == 1409) {
                actionHandler.onStatusChange(JanusListener.StatusResult.FRIEND_OFFLINE, actionHandler.getRequestKey());
            }
        } catch (JSONException e) {
            LogUtils.e(TAG,"receive leave signal error. error=" + e.toString());
        }
    }

    /**
     * 处理信令：close
     */
    private void handleClose() {
        // Stops the ping loop so no more pings follow a server-side close, then reports FINISHED.
        pingHandler.removeMessages(PING_MESSAGE_WHAT);
        actionHandler.onStatusChange(JanusListener.StatusResult.FINISHED, actionHandler.getRequestKey());
    }

    /**
     * 处理信令: candidate
     *
     * @param signal 信令对象
     */
    private void handleCandidate(JSONObject signal) {
        try {
            // 信令里的 from 字段: 标记信令来源对象 id
            String from = signal.getString("from");
            JSONObject candidateData = signal.getJSONObject("data");
            if (candidateData == null) {
                LogUtils.w(TAG,"receive candidate signal. data is null !!!");
                return;
            }
            // A transaction that differs from the one stored by handleConnect is only logged; the
            // candidate is still applied.
            String transaction = candidateData.optString("transaction");
            String oldTrans = actionHandler.getTransactionManager().getTransaction(from);
            if (oldTrans == null || !oldTrans.equals(transaction)) {
                LogUtils.w(TAG,"oldTrans is null or transaction is equals oldTrans !!!");
            }
            JSONObject candidate = candidateData.getJSONObject("candidate");
            if (candidate == null) {
                LogUtils.w(TAG,"receive candidate signal. candidate is null !!!");
                return;
            }
            String sdpMid = candidate.optString("sdpMid");
            // optInt yields 0 when sdpMLineIndex is missing, so such a candidate is attached to
            // the first media line.
            int sdpMLineIndex = candidate.optInt("sdpMLineIndex");
            String sdp = candidate.optString("candidate");
            IceCandidate iceCandidate = new IceCandidate(sdpMid, sdpMLineIndex, sdp);
            // Candidates for a sender with no peer connection are discarded, not queued, so a
            // candidate arriving before rtcInit is lost.
            PeerConnectionManager connectionManager = actionHandler.getPeerConnection(from);
            if (connectionManager == null) {
                LogUtils.w(TAG,"receive candidate signal. peerConnectionManager is null !!!");
                return;
            }
            connectionManager.addIceCandidate(iceCandidate);
        } catch (JSONException e) {
            LogUtils.e(TAG,"receive candidate signal error. error=" + e.toString());
        }
    }

    /**
     * 处理信令: answer
     *
     * @param signal 信令对象
     */
    private void handleAnswer(JSONObject signal) {
        try {
            // 信令里的 from 字段: 标记信令来源对象 id
            String from = signal.getString("from");
            JSONObject anwserData = signal.getJSONObject("data");
            if (anwserData == null) {
                LogUtils.w(TAG, "receive answer signal. data is null !!!");
                return;
            }
            // Unlike offer and candidate, the answer reads its transaction with getString, so an
            // answer without a transaction throws and is only logged.
            String transaction = anwserData.getString("transaction");
            String oldTrans = actionHandler.getTransactionManager().getTransaction(from);
            if (oldTrans == null || !oldTrans.equals(transaction)) {
                LogUtils.w(TAG, "oldTrans is null or transaction is equals oldTrans !!!");
            }
            JSONObject answer = anwserData.getJSONObject("answer");
            if (answer == null) {
                LogUtils.w(TAG, "receive answer signal. answer is null !!!");
                return;
            }
            // The type string, such as "answer", is turned into a SessionDescription.Type by
            // fromCanonicalForm.
            String type = answer.getString("type");
            String sdp = answer.getString("sdp");
            PeerConnectionManager connectionManager = actionHandler.getPeerConnection(from);
            if (connectionManager == null) {
                LogUtils.w(TAG, "receive answer signal. peerConnectionManager is null !!!");
                return;
            }
            connectionManager.setRemoteDescription(new SessionDescription(SessionDescription.Type.fromCanonicalForm(type), sdp), new ICallback<String>() {
                @Override
                public void onSuccess(int code, String result, String original) {
                    LogUtils.i(TAG, "receive answer signal. setRemoteDescription ok. code=" + code);
                }

                @Override
                public void onError(int errCode, String errMessage) {
                    LogUtils.e(TAG, "receive answer signal. setRemoteDescription error. errCode=" + errCode + ". errMessage=" + errMessage);
                }
            });
        } catch (JSONException e) {
            LogUtils.e(TAG,"receive answer signal error. error=" + e.toString());
        }
    }

    /**
     * 处理信令: offer
     *
     * @param signal 信令对象
     */
    private void handleOffer(JSONObject signal) {
        try {
            // 信令里的 from 字段: 标记信令来源对象 id
            String fromId = signal.getString("from");
            // Final copies of the sender id and the connection let the anonymous callback below
            // use them.
            final String from = fromId;
            JSONObject offerData = signal.getJSONObject("data");
            if (offerData == null) {
                LogUtils.w(TAG,"receive offer signal. data is null !!!");
                return;
            }
            String transaction = offerData.optString("transaction");
            String oldTrans = actionHandler.getTransactionManager().getTransaction(fromId);
            if (oldTrans == null || !oldTrans.equals(transaction)) {
                LogUtils.w(TAG,"oldTrans is null or transaction is equals oldTrans !!!");
            }
            JSONObject offerJsonObj = offerData.getJSONObject("offer");
            if (offerJsonObj == null) {
                LogUtils.w(TAG,"receive offer signal. offer is null !!!");
                return;
            }
            String type = offerJsonObj.getString("type");
            String sdp = offerJsonObj.getString("sdp");
            PeerConnectionManager connectionManager = actionHandler.getPeerConnection(fromId);
            if (connectionManager == null) {
                LogUtils.w(TAG,"receive offer signal. peerConnectionManager is null !!!");
                return;
            }
            final PeerConnectionManager peerConnection = connectionManager;
            // The answer is created only inside onSuccess, after the remote offer has been
            // applied, because an answer cannot be built before the remote description is set.
            connectionManager.setRemoteDescription(new SessionDescription(SessionDescription.Type.fromCanonicalForm(type), sdp), new ICallback<String>() {
                @Override
                public void onSuccess(int code, String result, String original) {
                    LogUtils.i(TAG,"receive offer signal. setRemoteDescription ok. code=" + code);
                    peerConnection.createAnswer(from);
                }

                @Override
                public void onError(int errCode, String errMessage) {
                    LogUtils.e(TAG,"receive offer signal. setRemoteDescription ok. errCode=" + errCode + ", errMessage" + errMessage);
                }
            });
        } catch (JSONException e) {
            LogUtils.e(TAG,"receive offer signal error. error=" + e.toString());
        }
    }

    /**
     * 处理信令: connect
     *
     * @param signal 信令对象
     */
    private void handleConnect(JSONObject signal) {
        try {
            // 信令里的 from 字段: 标记信令来源对象 id
            String from = signal.getString("from");
            JSONObject connectData = signal.optJSONObject("data");
            if (connectData == null) {
                LogUtils.w(TAG,"receive connect signal. data is null !!!");
                return;
            }
            String transaction = connectData.optString("transaction");
            // Stores the transaction per sender; offer, answer and candidate signals from that
            // sender are later compared with it.
            actionHandler.getTransactionManager().putTransaction(from,transaction);
            String offerName = connectData.optString("offerName");
            // An offer is created when offerName is empty or names this user. Example: offerName
            // "u2" with own id "u1" returns here and waits for the other side's offer.
            boolean needOffer = TextUtils.isEmpty(offerName) || offerName.equals(callingParam.getUserId());
            if (!needOffer) {
                return;
            }
            PeerConnectionManager connectionManager = actionHandler.getPeerConnection(from);
            if (connectionManager == null) {
                LogUtils.w(TAG,"receive connect signal. peerConnectionManager is null !!!");
                return;
            }
            connectionManager.createOffer(from);
        } catch (JSONException e) {
            LogUtils.e(TAG,"receive connect signal error. error=" + e.toString());
        }
    }

    /**
     * Handler built with the no-argument constructor, so it posts to the Looper of the thread that
     * creates this object. Each message sends one ping and schedules the next, forming a loop that
     * ends once the session is closed or the pending message is removed.
     */
    private final Handler pingHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // A closed session returns before rescheduling, which ends the loop without an
            // explicit removeMessages.
            if (actionHandler == null) {
                return;
            }
            if (actionHandler.isClosed()) {
                return;
            }
            if (actionHandler.getSignalManager() != null) {
                actionHandler.getSignalManager().sendPing(callingParam.getUserId());
            }
            pingHandler.sendEmptyMessageDelayed(PING_MESSAGE_WHAT, PING_INTERVAL_MS);
        }
    };
}
