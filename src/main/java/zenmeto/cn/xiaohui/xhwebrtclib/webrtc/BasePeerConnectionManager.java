/*
 * Manages one WebRTC peer connection per remote user. createPeerConnection builds the connection
 * from an RtcConfig, a factory and a local stream supplied by the subclass; the caller then drives
 * the SDP exchange through createOffer or createAnswer, setRemoteDescription and addIceCandidate.
 * A locally created description is applied first and only then handed to sendSessionDescription,
 * while gathered candidates go to sendIceCandidate. ICE state changes from the observer are stored
 * in connectState, and the checking and closed states go through a main-looper handler into
 * onConnecting and onReconnect. Each SDP step gets one retry for the manager's whole lifetime, and
 * close disposes the connection and drops any pending reconnect.
 */
package zenmeto.cn.xiaohui.xhwebrtclib.webrtc;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.ICallback;

import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RtpReceiver;
import org.webrtc.SessionDescription;

public abstract class BasePeerConnectionManager {
    private static final String TAG = "xhwebrtclib>>BasePeerConnectionManager";

    private static final int MSG_CHECK = 0;
    private static final int MSG_RECONNECT = 1;
    private static final int CONNECT_TIMEOUT_MS = 1000 * 3;
    /**
     * One retry per operation. The four counters below start at this value and are only ever
     * decremented, never reset, not even by a later createPeerConnection call.
     */
    private static final int DEFAULT_RETRY_COUNT = 1;
    private static final int SDP_TYPE_UNKNOWN = 0;
    /**
     * Type codes passed to sendSessionDescription so the subclass can tell an offer from an
     * answer.
     */
    private static final int SDP_TYPE_ANSWER = 1;
    private static final int SDP_TYPE_OFFER = 2;
    private String userName;
    /**
     * True only after this side has created an offer; createPeerConnection clears it.
     */
    private boolean rtcMeOffer;
    private MediaStream localMediaStream = null;
    private MediaStream remoteMediaStream = null;
    private PeerConnection peerConnection = null;
    private int connectAttempts = 0;
    /**
     * Last ICE state reported by the observer; it stays NEW until the first change.
     */
    private PeerConnection.IceConnectionState connectState = PeerConnection.IceConnectionState.NEW;
    /**
     * Set by the first MSG_CHECK that is handled and never cleared in this class, so onConnecting
     * runs at most once per manager.
     */
    private boolean connecting = false;
    private int offerRetriesLeft = DEFAULT_RETRY_COUNT;
    private int answerRetriesLeft = DEFAULT_RETRY_COUNT;
    private int localSdpRetriesLeft = DEFAULT_RETRY_COUNT;
    private int remoteSdpRetriesLeft = DEFAULT_RETRY_COUNT;

    public void createPeerConnection(RtcConfig rtcConfig, String userName) {
        LogUtils.i(TAG, "start peerConnection to " + userName);
        this.userName = userName;
        connectAttempts = 0;
        PeerConnectionFactory factory = createPeerConnectionFactory();
        if (factory == null) {
            // No native WebRTC library (a JVM run), so no factory: the call goes on without media.
            return;
        }
        // peerObserver is set by a field initializer, so it already exists here; every ICE,
        // candidate and stream event for this connection passes through it.
        peerConnection = factory.createPeerConnection(rtcConfig.getRTCConfiguration(), peerObserver);
        localMediaStream = createLocalMediaStream("peerConnectionLocalMediaStream_" + userName);
        // setupLocalTracks runs before addStream, so whatever the subclass prepares on the local
        // stream is in place when the stream joins the connection.
        setupLocalTracks();
        peerConnection.addStream(localMediaStream);
        rtcMeOffer = false;
        // Posts MSG_CHECK at once, so onConnecting fires on the main thread without waiting for
        // ICE CHECKING; the later CHECKING message then finds connecting set and does nothing.
        eventHandler.sendEmptyMessage(MSG_CHECK);
    }

    public boolean getRtcMeOffer() {
        return rtcMeOffer;
    }

    public PeerConnection getPeerConnection() {
        return peerConnection;
    }

    public MediaStream getLocalMediaStream() {
        return localMediaStream;
    }

    /**
     * Only CONNECTED counts; COMPLETED or any other state returns false.
     */
    public boolean getConnectedSuccess() {
        return connectState == PeerConnection.IceConnectionState.CONNECTED;
    }

    public PeerConnection.IceConnectionState getConnectState() {
        return connectState;
    }

    /**
     * Needs a live peerConnection from createPeerConnection. The userName parameter goes to
     * sendSessionDescription as the target, while the observer logs with the field userName.
     */
    public void createOffer(final String userName) {
        peerConnection.createOffer(new SdpObserver(this.userName) {
            @Override
            public void onCreateSuccess(SessionDescription sessionDescription) {
                super.onCreateSuccess(sessionDescription);
                LogUtils.i(TAG, "create offer success");
                rtcMeOffer = true;
                setLocalSdpAndSend(SDP_TYPE_OFFER, sessionDescription, userName);
            }

            @Override
            public void onCreateFailure(String error) {
                super.onCreateFailure(error);
                LogUtils.i(TAG, "create offer fail:" + error);
                retryOffer(userName);
            }
        }, defaultConstraints());
    }

    /**
     * If setting the local description still fails after its retry, the error is only logged and
     * nothing is sent.
     */
    private void setLocalSdpAndSend(final int type, final SessionDescription description, final String userName) {
        setLocalDescription(description, new ICallback<String>() {
            @Override
            public void onSuccess(int resultCode, String message, String result) {
                LogUtils.i(TAG, type + "set local sdp success");
                sendSessionDescription(type, description, userName);
            }

            @Override
            public void onError(int errCode, String errMsg) {
                LogUtils.e(TAG, type + "errCode=" + errCode + " errMessage=" + errMsg);
            }
        });
    }

    /**
     * Example: a first failure drops offerRetriesLeft from 1 to 0 and calls createOffer again; a
     * second failure finds 0 and stops, leaving only the log entry.
     */
    private void retryOffer(String userName) {
        if (offerRetriesLeft > 0) {
            offerRetriesLeft--;
            createOffer(userName);
        }
    }

    public void createAnswer(final String userName) {
        peerConnection.createAnswer(new SdpObserver(this.userName) {
            @Override
            public void onCreateSuccess(SessionDescription sessionDescription) {
                super.onCreateSuccess(sessionDescription);
                LogUtils.i(TAG, "create answer success");
                setLocalSdpAndSend(SDP_TYPE_ANSWER, sessionDescription, userName);
            }

            @Override
            public void onCreateFailure(String error) {
                super.onCreateFailure(error);
                LogUtils.e(TAG, "create answer fail:" + error);
                retryAnswer(userName);
            }
        }, defaultConstraints());
    }

    private void retryAnswer(String userName) {
        if (answerRetriesLeft > 0) {
            answerRetriesLeft--;
            createAnswer(userName);
        }
    }

    private void setLocalDescription(final SessionDescription description, final ICallback<String> callback) {
        peerConnection.setLocalDescription(new SdpObserver(userName) {
            @Override
            public void onSetSuccess() {
                super.onSetSuccess();
                LogUtils.i(TAG, "set local sdp success");
                notifyCallback(callback, ICallback.RESULT.SUCCESS, "");
            }

            @Override
            public void onSetFailure(String error) {
                super.onSetFailure(error);
                LogUtils.e(TAG, "set local sdp fail:" + error);
                retrySetLocalDescription(description, callback, error);
            }
        }, description);
    }

    /**
     * Retries with the same description and callback, so a failure that is retried never reaches
     * the caller; the callback hears the error only once the retry is used up.
     */
    private void retrySetLocalDescription(SessionDescription description, ICallback callback, String errorMsg) {
        if (localSdpRetriesLeft > 0) {
            localSdpRetriesLeft--;
            setLocalDescription(description, callback);
        } else {
            notifyCallback(callback, ICallback.RESULT.ERROR, errorMsg);
        }
    }

    /**
     * On success the callback gets the SUCCESS ordinal as resultCode, the given text as message
     * and null as result; on error it gets the ERROR ordinal and the text. A null callback is
     * ignored.
     */
    private void notifyCallback(ICallback callback, ICallback.RESULT result, String errorMsg) {
        if (callback != null) {
            if (result == ICallback.RESULT.SUCCESS) {
                callback.onSuccess(ICallback.RESULT.SUCCESS.ordinal(), errorMsg, null);
            } else {
                callback.onError(ICallback.RESULT.ERROR.ordinal(), errorMsg);
            }
        }
    }

    /**
     * Uses the same retry scheme as the local side, but with its own remoteSdpRetriesLeft counter.
     */
    public void setRemoteDescription(final SessionDescription description, final ICallback<String> callback) {
        peerConnection.setRemoteDescription(new SdpObserver(userName) {
            @Override
            public void onSetSuccess() {
                super.onSetSuccess();
                LogUtils.i(TAG, "set remote sdp success");
                notifyCallback(callback, ICallback.RESULT.SUCCESS, "");
            }

            @Override
            public void onSetFailure(String error) {
                super.onSetFailure(error);
                LogUtils.e(TAG, "set remote sdp fail:" + error);
                retrySetRemoteDescription(description, callback, error);
            }
        }, description);
    }

    private void retrySetRemoteDescription(SessionDescription description, ICallback callback, String errorMsg) {
        if (remoteSdpRetriesLeft > 0) {
            remoteSdpRetriesLeft--;
            setRemoteDescription(description, callback);
        } else {
            notifyCallback(callback, ICallback.RESULT.ERROR, errorMsg);
        }
    }

    /**
     * Candidates from signaling go straight to the native connection, which must already exist.
     */
    public void addIceCandidate(IceCandidate iceCandidate) {
        peerConnection.addIceCandidate(iceCandidate);
    }

    /**
     * A second call finds peerConnection null and does nothing. An exception from dispose is
     * logged, and the field is cleared either way. The local and remote stream fields keep their
     * values.
     */
    public void close() {
        if (peerConnection != null) {
            LogUtils.i(TAG, "peerConnection closing. - " + userName);
            try {
                peerConnection.dispose();
                LogUtils.i(TAG, "peerConnection closed. - " + userName);
            } catch (Exception e) {
                LogUtils.e(TAG, "peerConnection close failed.-" + userName + "-" + e.toString());
            }
            peerConnection = null;
            // Dropped after dispose, so a reconnect posted by the CLOSED state is removed too.
            eventHandler.removeMessages(MSG_RECONNECT);
        }
    }

    /**
     * Asks to receive audio and video from the remote side even when no matching local track is
     * sent. A new object is built on each call.
     */
    public MediaConstraints defaultConstraints() {
        MediaConstraints mediaConstraints = new MediaConstraints();
        mediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
        mediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));
        return mediaConstraints;
    }

    /**
     * Removing before sending keeps at most one MSG_RECONNECT queued, so several calls before the
     * main loop runs yield a single onReconnect.
     */
    public void sendReconnect() {
        eventHandler.removeMessages(MSG_RECONNECT);
        eventHandler.sendEmptyMessage(MSG_RECONNECT);
    }

    public MediaStream getRemoteMediaStream() {
        return remoteMediaStream;
    }

    public String getUserName() {
        return userName;
    }

    protected abstract PeerConnectionFactory createPeerConnectionFactory();

    protected abstract MediaStream createLocalMediaStream(String userName);

    protected abstract void setupLocalTracks();

    /**
     * type is SDP_TYPE_OFFER or SDP_TYPE_ANSWER; this is called only after the description has
     * been set locally.
     */
    protected abstract void sendSessionDescription(int type, SessionDescription sessionDescription, String userName);

    protected abstract void onRemoteStreamAdded(MediaStream mediaStream);

    protected abstract void onRemoteStreamRemoved(MediaStream mediaStream);

    /**
     * remoteMediaStream is null until onAddStream has run.
     */
    protected abstract void sendIceCandidate(MediaStream remoteMediaStream, IceCandidate candidate);

    protected abstract void onConnecting();

    protected abstract void onConnected();

    protected abstract void onReconnect();

    /**
     * Bound to the main looper, so onConnecting and onReconnect run on the main thread and not on
     * the WebRTC callback thread that posts the messages.
     */
    private Handler eventHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_CHECK) {
                if (!connecting) {
                    connecting = true;
                    // Clears other queued checks, such as the one from createPeerConnection and
                    // one from CHECKING queued together.
                    eventHandler.removeMessages(MSG_CHECK);
                    onConnecting();
                }
            } else if (msg.what == MSG_RECONNECT) {
                onReconnect();
            }
        }
    };

    private PeerConnection.Observer peerObserver = new PeerConnection.Observer() {

        @Override
        public void onSignalingChange(PeerConnection.SignalingState signalingState) {
            LogUtils.i(TAG, "signalingState=" + signalingState.toString() + " - " + userName);
        }

        @Override
        public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
            LogUtils.i(TAG, "----->iceConnectionState=" + iceConnectionState.toString() + " - " + userName + " - " + BasePeerConnectionManager.this.toString());
            // The state is stored before dispatch, so getConnectState and getConnectedSuccess
            // already reflect it inside onConnected.
            connectState = iceConnectionState;
            if (iceConnectionState == PeerConnection.IceConnectionState.CHECKING) {//正在做连通性检查
                eventHandler.sendEmptyMessage(MSG_CHECK);
            } else if (iceConnectionState == PeerConnection.IceConnectionState.CONNECTED) {//成功建立一个可用的连接
                // Unlike CHECKING and CLOSED, onConnected is called directly on the observer's
                // thread, not through the handler. FAILED, DISCONNECTED and other states are only
                // recorded.
                onConnected();
            } else if (iceConnectionState == PeerConnection.IceConnectionState.CLOSED) {
                sendReconnect();
            }
        }

        @Override
        public void onIceConnectionReceivingChange(boolean receiving) {
            LogUtils.i(TAG, "change=" + receiving + " - " + userName);
        }

        @Override
        public void onIceGatheringChange(PeerConnection.IceGatheringState iceGatheringState) {
            LogUtils.i(TAG, "iceGatheringState=" + iceGatheringState.toString() + " - " + userName);
        }

        @Override
        public void onIceCandidate(IceCandidate candidate) {
            // A null candidate is only logged and never forwarded.
            if (candidate != null) {
                LogUtils.i(TAG, userName + "  iceSize=" + candidate.toString().length());
                sendIceCandidate(remoteMediaStream, candidate);
            } else {
                LogUtils.i(TAG, userName + "  iceSize=0");
            }
        }

        @Override
        public void onIceCandidatesRemoved(IceCandidate[] iceCandidates) {
            LogUtils.i(TAG, "iceCandidates=" + iceCandidates.toString());
        }

        @Override
        public void onAddStream(MediaStream mediaStream) {
            LogUtils.i(TAG, "onAddStream=" + mediaStream);
            if (mediaStream != null) {
                // Kept so getRemoteMediaStream and later sendIceCandidate calls see this stream.
                remoteMediaStream = mediaStream;
                onRemoteStreamAdded(mediaStream);
                LogUtils.i(TAG, userName + " - " + mediaStream.toString());
            } else {
                LogUtils.i(TAG, userName + " - ");
            }
        }

        @Override
        public void onRemoveStream(MediaStream mediaStream) {
            LogUtils.i(TAG, "mediaStream=" + mediaStream.toString() + " - " + userName);
            onRemoteStreamRemoved(mediaStream);
        }

        @Override
        public void onDataChannel(DataChannel dataChannel) {
            LogUtils.i(TAG, "dataChannel=" + dataChannel.toString() + " - " + userName);
        }

        @Override
        public void onRenegotiationNeeded() {
            LogUtils.i(TAG, " - " + userName);
        }

        @Override
        public void onAddTrack(RtpReceiver rtpReceiver, MediaStream[] mediaStreams) {
            LogUtils.i(TAG, "rtpReceiver=" + rtpReceiver.toString() + " - " + userName);
        }
    };

    /**
     * Logs each SDP callback with the user name given at construction. The anonymous subclasses
     * above call super first, so this logging comes before their own handling.
     */
    private static class SdpObserver implements org.webrtc.SdpObserver {

        private String userName;

        public SdpObserver(String userName) {
            this.userName = userName;
        }

        @Override
        public void onCreateSuccess(SessionDescription sessionDescription) {
            LogUtils.i(TAG, "type:" + sessionDescription.type.toString() + " sdp length:" + sessionDescription.description.length() + " - " + userName);
        }

        @Override
        public void onSetSuccess() {
            LogUtils.i(TAG, " - " + userName);
        }

        @Override
        public void onCreateFailure(String error) {
            LogUtils.i(TAG, error + " - " + userName);
        }

        @Override
        public void onSetFailure(String error) {
            LogUtils.i(TAG, error + " - " + userName);
        }
    }
}
