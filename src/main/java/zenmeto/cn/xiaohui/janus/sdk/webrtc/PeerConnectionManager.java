/*
 * Wraps one WebRTC peer connection to a single remote user, whose name the base class holds, and
 * plugs the base class's lifecycle hooks into this app's media and signalling layers. The
 * collaborators come from the ActionHandler at construction. MediaManager supplies the connection
 * factory, the local stream and its tracks. SignalManager carries offers, answers, ICE candidates
 * and connect messages, each tagged with a transaction that TransactionManager looks up by user
 * name. Remote stream events turn into rendering and status callbacks on the handler, and a
 * reconnect asks the handler to build a fresh connection unless the call is closed.
 */
package zenmeto.cn.xiaohui.janus.sdk.webrtc;

import android.content.Context;

import zenmeto.cn.xiaohui.janus.JanusListener;
import zenmeto.cn.xiaohui.janus.sdk.ActionHandler;
import zenmeto.cn.xiaohui.janus.sdk.media.MediaManager;
import zenmeto.cn.xiaohui.janus.sdk.model.CallingParam;
import zenmeto.cn.xiaohui.janus.sdk.signal.SignalManager;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.ThreadPoolUtils;
import zenmeto.cn.xiaohui.xhwebrtclib.common.transaction.TransactionManager;
import zenmeto.cn.xiaohui.xhwebrtclib.common.util.RenderUtils;
import zenmeto.cn.xiaohui.xhwebrtclib.webrtc.BasePeerConnectionManager;
import zenmeto.cn.xiaohui.xhwebrtclib.webrtc.RtcConfig;

import org.webrtc.AudioTrack;
import org.webrtc.IceCandidate;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SessionDescription;
import org.webrtc.VideoTrack;

/**
 * @Description webrtc peerConnection封装
 */
public class PeerConnectionManager extends BasePeerConnectionManager {

    private static final String LOG_TAG = "VideoCall>>PeerConnectionManager";

    private Context context;

    private ActionHandler actionHandler;

    private MediaManager mediaManager;

    private SignalManager signalManager;

    /**
     * Supplies the local user id that every outgoing signal in this class uses as its sender.
     */
    private CallingParam callingParam;

    /**
     * Stays null if MediaManager returns no video track; the connection then carries audio only.
     */
    private VideoTrack localVideoTrack = null;
    private AudioTrack localAudioTrack = null;

    /**
     * MediaManager, SignalManager and CallingParam are read from the handler once here, while the
     * transaction manager and the render path's MediaManager are fetched again on each use.
     */
    public PeerConnectionManager(Context context, ActionHandler actionHandler) {
        this.context = context;
        this.actionHandler = actionHandler;
        this.mediaManager = actionHandler.getMediaManager();
        this.signalManager = actionHandler.getSignalManager();
        this.callingParam = actionHandler.getCallingParam();
    }

    /**
     * 建立连接
     *
     * @param userName
     * @param config
     */
    public void createPeerConnection (String userName, RtcConfig config) {
        LogUtils.i(LOG_TAG, userName + " create peerConnection !!!");
        // The base method takes the config first and the user name second, the reverse of this
        // method's parameters.
        super.createPeerConnection(config, userName);
    }

    /**
     * 添加本地音频流
     */
    public void addAudioTrack() {
        // The user name suffix keeps track ids distinct across peer connections, e.g. user "1001"
        // gives "peerConnectionLocalAudioTrack_1001".
        String  audioTrackId = "peerConnectionLocalAudioTrack_" + getUserName();
        localAudioTrack = mediaManager.createAudioTrack(audioTrackId, true);
        getLocalMediaStream().addTrack(localAudioTrack);
    }

    /**
     * 添加本地视频流
     */
    public void addVideoTrack() {
        String  videoTrackId = "peerConnectionLocalVideoTrack_" + getUserName();
        localVideoTrack = mediaManager.createVideoTrack(context, videoTrackId, true);
        // A null video track is not added, so the local stream may hold only the audio track.
        if (localVideoTrack != null) {
            getLocalMediaStream().addTrack(localVideoTrack);
        }
    }

    public void release() {
        LogUtils.i(LOG_TAG, "PeerConnection release !!!");
        close();
    }

    @Override
    protected void onRemoteStreamRemoved(MediaStream stream) {
        LogUtils.i(LOG_TAG, "PeerConnection remove stream. stream=" + stream);
        // Status callbacks carry the handler's request key so listeners can tell which call the
        // event belongs to.
        actionHandler.onStatusChange(JanusListener.StatusResult.CLOSED_STREAM, actionHandler.getRequestKey());
    }

    @Override
    protected void setupLocalTracks() {
        // Called by the base class to fill the local stream; audio is added before video.
        LogUtils.i(LOG_TAG, "add audioTrack and videoTrack !!!");
        //add audioTrack
        addAudioTrack();
        //add videoTrack
        addVideoTrack();
    }

    @Override
    protected void onReconnect() {
        LogUtils.i(LOG_TAG, "WebRtc reconnect. userName=" + getUserName() + ",closed=" + actionHandler.isClosed());
        // Once the handler is closed no new connection is built, so a finished call does not keep
        // rebuilding itself.
        if (actionHandler.isClosed()) {
            return;
        }
        // Reconnecting goes through the handler, which creates a new peer connection for the same
        // user rather than reusing this one.
        actionHandler.createPeerConnection(getUserName());
    }

    @Override
    protected void onRemoteStreamAdded(MediaStream stream) {
        LogUtils.i(LOG_TAG, "PeerConnection add remote stream. stream=" + stream);
        // Rendering is queued on the IO pool and RenderUtils hands the drawing to the main thread;
        // the RECEIVED_STREAM status below is reported straight away, possibly before the video is
        // shown.
        ThreadPoolUtils.executeOnIo(() -> renderRemoteStream(stream));
        actionHandler.onStatusChange(JanusListener.StatusResult.RECEIVED_STREAM, actionHandler.getRequestKey());
    }

    /**
     * 渲染远端视频流
     *
     * @param stream
     */
    private void renderRemoteStream(MediaStream stream) {
        MediaManager mediaManager = actionHandler.getMediaManager();
        if (mediaManager != null) {
            // Draws the stream into the handler's friend container using the shared EGL context.
            RenderUtils.renderVideoStreamOnMainThread(mediaManager.getEglBaseContext(), stream, actionHandler.getContainerFriend());
        }
    }

    @Override
    protected void sendIceCandidate(MediaStream stream, IceCandidate iceCandidate) {
        LogUtils.i(LOG_TAG, "PeerConnection ice candidate. stream=" + stream + ",iceCandidate=" + iceCandidate);
        String from = callingParam.getUserId();
        TransactionManager transactionManager = actionHandler.getTransactionManager();
        // Without a transaction manager the candidate is dropped silently and nothing is sent.
        if(transactionManager == null){
            return;
        }
        String transaction = transactionManager.getTransaction(getUserName());
        //单播
        signalManager.sendIceCandidate(from, getUserName(), iceCandidate, transaction);
    }

    @Override
    protected void onConnected() {
        LogUtils.i(LOG_TAG, "iceConnection !!!");
    }

    @Override
    protected void onConnecting() {
        LogUtils.i(LOG_TAG, "connectNextMember. from=" + callingParam.getUserId() + ",to=" + getUserName());
        // Sends reconnect first, then the RTC init message, then connect, all addressed from the
        // local user to this peer.
        sendReconnect();
        signalManager.sendRtcInit(callingParam.getUserId(), getUserName());
        signalManager.sendConnect(callingParam.getUserId(), getUserName());
    }

    @Override
    protected void sendSessionDescription(int type, SessionDescription description, String userName) {
        LogUtils.i(LOG_TAG, "set local sdp success. type=" + type + ",from=" + callingParam.getUserId() + ",to=" + getUserName());
        String  from = callingParam.getUserId();
        TransactionManager transactionManager = actionHandler.getTransactionManager();
        if(transactionManager == null){
            return;
        }
        // Uses the userName argument, not getUserName(), both for the transaction lookup and as
        // the target; the log line above prints getUserName().
        String  transaction = transactionManager.getTransaction(userName);
        // 1: answer, 2: offer
        switch (type) {
            case 1:
                signalManager.sendAnswer(from, userName, description, transaction);
                break;
            case 2:
                signalManager.sendOffer(from, userName, description, transaction);
                break;
            // Any other type is ignored, so no signal leaves for it.
            default:
                break;
        }
    }

    @Override
    protected PeerConnectionFactory createPeerConnectionFactory() {
        // The factory is shared through MediaManager rather than built here, and the base class
        // uses it to create the connection.
        PeerConnectionFactory connectionFactory = mediaManager.getPeerConnectionFactory(false);
        LogUtils.i(LOG_TAG, "Get PeerConnectionFactory. peerConnectionFactory=" + connectionFactory);
        return connectionFactory;
    }

    @Override
    protected MediaStream createLocalMediaStream(String mediaStreamId) {
        LogUtils.i(LOG_TAG, "create media stream,tag=" + mediaStreamId);
        return mediaManager.createMediaStream(mediaStreamId);
    }
}
