/*
 * Wraps one WebRTC PeerConnection to a single remote peer, or to a desktop-share counterpart, on
 * behalf of the meeting service. startConnection builds the connection through the service's
 * factory, attaches a local stream whose tracks depend on member flags and meeting settings, and
 * starts a repeating stats poll. createOffer and createAnswer produce descriptions that are set
 * locally and then sent through the service's signaling. The observer reacts to ICE states:
 * CONNECTED triggers rendering and audio setup, and CLOSED posts a reconnect message. A
 * main-looper Handler serializes the timeout and reconnect messages, and close() sets the closed
 * flag, which ends stats polling and reconnect handling before the connection is disposed.
 */
package zenmeto.cn.xiaohui.videomeeting.base.impl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import java.util.Map;

import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.ThreadPoolUtils;
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.ICallback;
import zenmeto.cn.xiaohui.videomeeting.base.util.MeetingLog;
import zenmeto.cn.xiaohui.videomeeting.base.util.ThreadUtils;
import zenmeto.cn.xiaohui.videomeeting.bean.event.MeetingConnectionStatusHelper;
import zenmeto.cn.xiaohui.videomeeting.common.MeetingContext;

import org.json.JSONObject;
import org.webrtc.AudioTrack;
import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.RTCStats;
import org.webrtc.RTCStatsReport;
import org.webrtc.RtpReceiver;
import org.webrtc.SessionDescription;
import org.webrtc.StatsObserver;
import org.webrtc.StatsReport;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoTrack;

public class PeerConnectionWrapper {

    private static final String LOG_TAG = "xhmeeting";
    /**
     * Message code for the connect timeout. It is posted with a delay by createPeerConnection and
     * posted at once when ICE reaches CHECKING; only the first one to be handled takes effect.
     */
    private static final int MSG_CONNECT_TIMEOUT = 0;
    /**
     * 3 * 1000 = 3000 ms before the timeout message fires if ICE has not yet reached CHECKING.
     */
    private static final int CONNECT_TIMEOUT_MS = 3 * 1000;
    private static final int MSG_RECONNECT = 1;
    /**
     * Each SDP step below gets at most this many retries for the whole life of the wrapper,
     * because the counters are only ever decremented and never reset.
     */
    private static final int DEFAULT_RETRY_COUNT = 1;

    private final MeetingServiceImpl meetingService;
    private MediaStream localMediaStream = null;
    private VideoTrack videoTrack = null;
    private AudioTrack audioTrack = null;
    private MediaStream remoteMediaStream = null;
    private String peerId;
    // type 2 is a screen sharing connection
    private int connectionType;
    /**
     * Kept as Object and used as a video source only when it is a VideoCapturer on a type-2
     * connection; it is also handed back to the service on reconnect.
     */
    private Object screenCapturer;
    private JSONObject localDesktopInfo = null;
    /**
     * Becomes true once this side has created an offer; startConnection resets it to false, and
     * MESH reconnects are considered only when it is true.
     */
    private boolean rtcMeOffer;
    private PeerConnection peerConnection = null;
    /**
     * Latest ICE state reported by the observer, starting at NEW; getConnectedSuccess compares
     * against it.
     */
    private PeerConnection.IceConnectionState connectState = PeerConnection.IceConnectionState.NEW;
    /**
     * Built once by scheduleStatsTask and resubmitted after every stats report, so the same
     * Runnable drives the whole polling loop.
     */
    private Runnable statsTask;
    /**
     * Checked by collectStats and checkReconnect. It is set by close() and also when a reconnect
     * or desktop replacement has been started, so one wrapper triggers at most one of them.
     */
    private boolean closed = false;
    private boolean desktopShare = false;
    /**
     * Guarantees putNextMemberToConnectThreadPool runs at most once per wrapper, whichever timeout
     * message is handled first.
     */
    private boolean connectTimeoutHandled = false;
    private int offerRetriesLeft = DEFAULT_RETRY_COUNT;
    private int answerRetriesLeft = DEFAULT_RETRY_COUNT;
    private int localDescRetriesLeft = DEFAULT_RETRY_COUNT;
    private int remoteDescRetriesLeft = DEFAULT_RETRY_COUNT;
    /**
     * Delay in milliseconds between stats polls; replaced by the configured check interval when a
     * MeetingContext with a config exists.
     */
    private int statsIntervalMs = 2000;

    public PeerConnectionWrapper(MeetingServiceImpl meetingService) {
        this.meetingService = meetingService;
        if(MeetingContext.getInstanceOrNull() != null && MeetingContext.getInstanceOrNull().getMeetingConfig() != null) {
            // The configured value is used as-is, with no range check.
            statsIntervalMs = MeetingContext.getInstanceOrNull().getMeetingConfig().getCheckTimeInterval();
        }
    }

    public void createPeerConnection(String peerId,int connectionType,Object screenCapturer) {
        // The timeout is posted before the connection exists, so the service moves on to the next
        // member after 3 s even if this connection never starts checking.
        messageHandler.sendEmptyMessageDelayed(MSG_CONNECT_TIMEOUT,CONNECT_TIMEOUT_MS);
        // These fields must be set before startConnection, because addLocalTracks reads both
        // connectionType and screenCapturer.
        this.connectionType = connectionType;
        this.screenCapturer = screenCapturer;
        startConnection(peerId);
    }

    /**
     * The desktop-share path posts no connect timeout and sets desktopShare first, so
     * addLocalTracks adds no tracks and an empty local stream is attached.
     */
    public void createPeerConnectionForDesktopLocalShared(String peerId) {
        this.desktopShare = true;
        startConnection(peerId);
    }

    private void startConnection(String peerId) {
        MeetingLog.i(LOG_TAG, "start peerConnection to " + peerId);
        this.peerId = peerId;
        // Any later call that uses peerConnection requires this step to have run and close() not
        // to have run yet; otherwise the field is null.
        peerConnection = meetingService.getMediaCaptureImpl().getPeerConnectionFactory().createPeerConnection(meetingService.getRTCConfiguration(), peerConnectionObserver);
        String label = "peerConnectionLocalMediaStream_" + peerId;
        localMediaStream = meetingService.getMediaCaptureImpl().createMediaStream(label);
        addLocalTracks(localMediaStream, screenCapturer);
        // The local stream is added even when addLocalTracks added no tracks to it.
        peerConnection.addStream(localMediaStream);
        rtcMeOffer = false;
        closed = false;
        // Starts the stats loop as soon as the connection exists.
        scheduleStatsTask();
    }

    private void scheduleStatsTask() {
        if (peerConnection == null) {
            return;
        }
        // The task is created only once, so requestTime is captured on the first call and every
        // later poll passes that same value.
        if (statsTask == null) {
            MeetingConnectionStatusHelper.INSTANCE.setCurrentUserName(peerId);
            final long requestTime = System.currentTimeMillis();
            statsTask = () -> collectStats(requestTime);
        }
        // The first poll runs immediately on the IO pool; each later one is scheduled from
        // handleStatsReport.
        ThreadPoolUtils.executeOnIo(statsTask);
    }

    private void collectStats(long requestTime) {
        // Returning here ends the loop, because only handleStatsReport resubmits the task.
        if (peerConnection == null || closed) {
            return;
        }
        try {
            requestStats(requestTime);
        } catch (Throwable t) {
            LogUtils.e(LOG_TAG, t);
        }
    }

    private void requestStats(long requestTime) {
        // The standard stats callback does the parsing and the rescheduling.
        peerConnection.getStats(rtcStatsReport -> handleStatsReport(requestTime, rtcStatsReport));
        // Only for the peer whose id is "janus" and only when the local stream has an audio track,
        // the legacy stats API is also queried for the first local audio track to update the
        // speaking state.
        if ("janus".equals(peerId)) {
            if (localMediaStream.audioTracks != null && localMediaStream.audioTracks.size() > 0) {
                StatsObserver statsObserver = new StatsObserver() {
                    @Override
                    public void onComplete(StatsReport[] statsReports) {
                        if (statsReports == null) {
                            return;
                        }
                        int size = statsReports.length;
                        for (int i = 0; i < size; i++) {
                            StatsReport statsReport = statsReports[i];
                            for (StatsReport.Value value : statsReport.values) {
                                if (value == null) {
                                    continue;
                                }
                                // The first audioInputLevel value found decides the state. For
                                // example, "1500" gives 1500 > 1000, so speaking is true; "800"
                                // gives false; a non-numeric value throws, is logged, and leaves
                                // the state unchanged.
                                if ("audioInputLevel".equals(value.name)) {
                                    try {
                                        int audioInputLevel = Integer.valueOf(value.value);
                                        meetingService
                                                .getMediaCaptureImpl()
                                                .setSpaekingState(audioInputLevel > 1000);
                                    } catch (Exception e) {
                                        LogUtils.e(LOG_TAG, e);
                                    }
                                    // This return leaves onComplete entirely, so any later reports
                                    // are not scanned.
                                    return;
                                }
                            }
                        }
                    }
                };
                peerConnection.getStats(statsObserver, localMediaStream.audioTracks.get(0));
            }
        }
    }

    private void handleStatsReport(long requestTime, RTCStatsReport rtcStatsReport) {
        Map<String, RTCStats> statsMap = rtcStatsReport.getStatsMap();
        // receiverTime is taken when the report arrives, and it is passed together with the
        // original requestTime to the parser.
        long receiverTime = System.currentTimeMillis();
        try {
            MeetingConnectionStatusHelper.INSTANCE.parseReport(statsMap, peerId, receiverTime, requestTime);
        } catch (Throwable t) {
            LogUtils.e(LOG_TAG, t);
        }
        // The next poll is scheduled even if parsing failed, because the catch above swallows the
        // error.
        ThreadPoolUtils.executeOnIo(statsTask, statsIntervalMs);
    }

    public void setLocalDesktopInfo(JSONObject localDesktopInfo) {
        this.localDesktopInfo = localDesktopInfo;
    }

    public JSONObject getLocalDesktopInfo() {
        return localDesktopInfo;
    }


    public PeerConnection getPeerConnection() {
        return peerConnection;
    }

    public boolean getRtcMeOffer() {
        return rtcMeOffer;
    }

    public MediaStream getLocalMediaStream() {
        return localMediaStream;
    }

    public boolean getConnectedSuccess() {
        return connectState == PeerConnection.IceConnectionState.CONNECTED;
    }

    public PeerConnection.IceConnectionState getConnectState() {
        return connectState;
    }

    public int getConnectionType() {
        return connectionType;
    }

    /**
     * Asks to receive both audio and video. Only createOffer uses these constraints; createAnswer
     * passes empty ones.
     */
    public MediaConstraints defaultConstraints() {
        MediaConstraints mediaConstraints = new MediaConstraints();
        mediaConstraints.mandatory.add(
                new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
        mediaConstraints.mandatory.add(
                new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));
        return mediaConstraints;
    }

    /**
     * The argument peerId is the signaling target; the observer logs with this wrapper's own
     * peerId field. The flow is: create the offer, set it as the local description, then send it.
     */
    public void createOffer(String peerId) {
        MediaConstraints mediaConstraints = defaultConstraints();
        SdpObserver observer = new SdpObserver(this.peerId) {
            @Override
            public void onCreateSuccess(SessionDescription sessionDescription) {
                super.onCreateSuccess(sessionDescription);
                // Set as soon as the offer is created, before the local description has been
                // applied.
                rtcMeOffer = true;
                setLocalDescription(sessionDescription, new ICallback<String>() {
                    @Override
                    public void onSuccess(int code, String message, String data) {
                        // Desktop-share offers are set locally but are not sent from here.
                        if (!desktopShare) {
                            meetingService.getSignalImpl().sendOffer(peerId, sessionDescription);
                        }
                    }

                    @Override
                    public void onError(int errCode, String errMessage) {
                        MeetingLog.e(LOG_TAG, "errCode=" + errCode + " errMessage=" + errMessage);
                    }
                });
            }

            @Override
            public void onCreateFailure(String error) {
                super.onCreateFailure(error);
                // Retries once by calling createOffer again with the same target, which builds a
                // fresh observer and fresh constraints.
                if (offerRetriesLeft > 0) {
                    offerRetriesLeft--;
                    createOffer(peerId);
                }
            }
        };
        peerConnection.createOffer(observer, mediaConstraints);
    }

    /**
     * The WebRTC API requires the remote offer to be set before an answer can be created. Once the
     * local description succeeds, the answer is sent on the desktop channel or the normal channel
     * depending on desktopShare.
     */
    public void createAnswer(String peerId) {
        MediaConstraints mediaConstraints = new MediaConstraints();
        SdpObserver sdpObserver = new SdpObserver(this.peerId) {
            @Override
            public void onCreateSuccess(SessionDescription sessionDescription) {
                super.onCreateSuccess(sessionDescription);
                setLocalDescription(sessionDescription, new ICallback<String>() {
                    @Override
                    public void onSuccess(int code, String message, String data) {
                        if(desktopShare){
                            meetingService.getSignalImpl().sendDesktopLocalAnswer(peerId,sessionDescription);
                        }else {
                            meetingService.getSignalImpl().sendAnswer(peerId, sessionDescription);
                        }
                    }

                    // A failure to set the local answer is ignored here; it has already been
                    // logged by the base observer.
                    @Override
                    public void onError(int errCode, String errMessage) {

                    }
                });
            }

            @Override
            public void onCreateFailure(String error) {
                super.onCreateFailure(error);
                if (answerRetriesLeft > 0) {
                    answerRetriesLeft--;
                    createAnswer(peerId);
                }
            }
        };
        peerConnection.createAnswer(sdpObserver, mediaConstraints);
    }


    /**
     * Decides which local tracks this connection sends. For example, in SFU mode with a peer id
     * other than "janus", both mic and camera are forced off, so a camera connection adds no
     * tracks, while a type-2 connection still gets an audio track and the screen track.
     */
    private void addLocalTracks(MediaStream mediaStream, Object screenCapturer) {
        if (desktopShare) {
            return;
        }
        JSONObject myself = meetingService.getMyselfMemberInfo();
        // Without the member's own info, no tracks are added at all.
        if (myself == null) {
            return;
        }
        boolean micTurnOn = myself.optBoolean("audioTrackFlag");
        boolean cameraTurnOn = myself.optBoolean("videoTrackFlag");
        boolean hostFlag = myself.optBoolean("host");
        boolean audienceIdentity = meetingService.getAudienceIdentity();
        String webRtcMode = meetingService.getWebRtcMode();
        // Audience members, and SFU connections to any peer other than "janus", send no microphone
        // or camera media.
        if (audienceIdentity || ("SFU".equalsIgnoreCase(webRtcMode) && !"janus".equalsIgnoreCase(peerId))) {
            micTurnOn = false;
            cameraTurnOn = false;
        } else if (!hostFlag) {
            JSONObject meetingInfo = meetingService.getMeetingInfo();
            if (meetingInfo.optBoolean("muted")) {
                micTurnOn = false;
            }
            if (meetingInfo.optBoolean("disableCamera")) {
                cameraTurnOn = false;
            }
        }
        // A screen-share connection always gets an audio track, created with the current micTurnOn
        // value passed along.
        if (micTurnOn || connectionType == 2) {
            String label = "peerConnectionLocalAudioTrack_" + peerId;
            audioTrack = meetingService.getMediaCaptureImpl().createAudioTrack(label, micTurnOn);
            mediaStream.addTrack(audioTrack);
        }
        // Screen-share connections take their video only from the supplied capturer and ignore the
        // camera flag; if the object is not a VideoCapturer, no video track is added.
        if (connectionType == 2) {
            if (screenCapturer instanceof VideoCapturer) {
                VideoCapturer videoCapturer = (VideoCapturer) screenCapturer;
                String label = "peerConnectionScreenVideoTrack_" + peerId;
                videoTrack = meetingService.getMediaCaptureImpl().createVideoTrackWithScreenVideoCapturer(label, true, videoCapturer);
                mediaStream.addTrack(videoTrack);
            }
        } else {
            if (cameraTurnOn) {
                String label = "peerConnectionLocalVideoTrack_" + peerId;
                videoTrack = meetingService.getMediaCaptureImpl().createVideoTrack(label, true);
                mediaStream.addTrack(videoTrack);
            }
        }
    }

    /**
     * On failure, this method calls itself once using the shared localDescRetriesLeft counter.
     * After that it reports onError, and success is reported with a null data payload.
     */
    public void setLocalDescription(SessionDescription sessionDescription, ICallback<String> iCallback) {
        peerConnection.setLocalDescription(new SdpObserver(peerId) {
            @Override
            public void onSetSuccess() {
                super.onSetSuccess();
                if (iCallback != null) {
                    iCallback.onSuccess(ICallback.RESULT.SUCCESS.ordinal(), "", null);
                }
            }

            @Override
            public void onSetFailure(String error) {
                super.onSetFailure(error);
                if (localDescRetriesLeft > 0) {
                    localDescRetriesLeft--;
                    setLocalDescription(sessionDescription, iCallback);
                } else if (iCallback != null) {
                    iCallback.onError(ICallback.RESULT.ERROR.ordinal(), error);
                }
            }
        }, sessionDescription);
    }

    /**
     * Mirrors setLocalDescription, with its own separate retry counter for remote descriptions.
     */
    public void setRemoteDescription(SessionDescription sessionDescription, ICallback<String> iCallback) {
        peerConnection.setRemoteDescription(new SdpObserver(peerId) {
            @Override
            public void onSetSuccess() {
                super.onSetSuccess();
                if (iCallback != null) {
                    iCallback.onSuccess(ICallback.RESULT.SUCCESS.ordinal(), "", null);
                }
            }

            @Override
            public void onSetFailure(String error) {
                super.onSetFailure(error);
                if (remoteDescRetriesLeft > 0) {
                    remoteDescRetriesLeft--;
                    setRemoteDescription(sessionDescription, iCallback);
                } else if (iCallback != null) {
                    iCallback.onError(ICallback.RESULT.ERROR.ordinal(), error);
                }
            }
        }, sessionDescription);
    }

    /**
     * Requires a live connection; after close() peerConnection is null.
     */
    public void addIceCandidate(IceCandidate iceCandidate) {
        peerConnection.addIceCandidate(iceCandidate);
    }

    /**
     * Base observer that only logs with the peer id; the subclasses above call super first and
     * then act on the result.
     */
    private static class SdpObserver implements org.webrtc.SdpObserver {

        private final String peerId;

        public SdpObserver(String peerId) {
            this.peerId = peerId;
        }

        @Override
        public void onCreateSuccess(SessionDescription sessionDescription) {
            MeetingLog.i(LOG_TAG, "type:" + sessionDescription.type.toString() + " sdp length:" + sessionDescription.description.length() + " - " + peerId);
        }

        @Override
        public void onSetSuccess() {
            MeetingLog.i(LOG_TAG, " - " + peerId);
        }

        @Override
        public void onCreateFailure(String error) {
            MeetingLog.i(LOG_TAG, error + " - " + peerId);
        }

        @Override
        public void onSetFailure(String error) {
            MeetingLog.i(LOG_TAG, error + " - " + peerId);
        }
    }

    private final PeerConnection.Observer peerConnectionObserver = new PeerConnection.Observer() {
        @Override
        public void onSignalingChange(PeerConnection.SignalingState signalingState) {
            MeetingLog.i(LOG_TAG, "signalingState=" + signalingState.toString() + " - " + peerId);
        }

        @Override
        public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
            MeetingLog.i(LOG_TAG, "----->iceConnectionState=" + iceConnectionState.toString()+" - "+peerId + " - " + PeerConnectionWrapper.this.toString());
            // The state is stored before branching, so the getters already reflect the new state
            // while the actions below run.
            connectState = iceConnectionState;
            if (iceConnectionState == PeerConnection.IceConnectionState.CHECKING) {
                // Fires the timeout message immediately, so the service can start the next
                // member's connection without waiting the full 3 s; the flag in the handler keeps
                // this one-shot.
                messageHandler.sendEmptyMessage(MSG_CONNECT_TIMEOUT);
            } else if (iceConnectionState == PeerConnection.IceConnectionState.CONNECTED) {
                if (desktopShare) {
                    // For desktop share, a successful connection cancels the service's pending
                    // desktop retry and then reports the window state from localDesktopInfo.
                    meetingService.removeTryReconnectDesktopDelay(peerId);
                    sendActiveWindowEvent(peerId);
                } else {
                    // For a normal connection, the service's pending retry for this peer is
                    // cancelled before the video is rendered and the audio is set up.
                    meetingService.removeTryReconnectDelay(peerId);
                    meetingService.renderMemberVideo(peerId);
                    // Speaker-volume checking is started only for the "janus" peer, and only when
                    // the capture side's audio flag is set.
                    if ("janus".equals(peerId) && meetingService.getMediaCaptureImpl().getAudioFlag()) {
                        meetingService.getMediaCaptureImpl().checkingSpeakerVolume(true);
                    }
                    meetingService.checkAudioTrackAndReduceNoise(peerId);
                    meetingService.setLastAudioVolume();
                    if (connectionType == 2) {
                        // Screen-share material is activated 500 ms later on the IO pool, off the
                        // callback thread.
                        ThreadPoolUtils.executeOnIo(() -> activateScreenShare(),500);
                    }
                }
            } else if (iceConnectionState == PeerConnection.IceConnectionState.CLOSED) {
                // Removing before sending leaves at most one reconnect message pending, even if
                // CLOSED is reported repeatedly.
                messageHandler.removeMessages(MSG_RECONNECT);
                messageHandler.sendEmptyMessage(MSG_RECONNECT);
            }
        }

        private void activateScreenShare(){
            meetingService.activeScreenShareMaterial();
        }

        @Override
        public void onIceConnectionReceivingChange(boolean receiving) {
            MeetingLog.i(LOG_TAG, "change=" + receiving+" - "+peerId);
        }

        @Override
        public void onIceGatheringChange(PeerConnection.IceGatheringState iceGatheringState) {
            MeetingLog.i(LOG_TAG, "iceGatheringState=" + iceGatheringState.toString() + " - "+peerId);
        }

        @Override
        public void onIceCandidate(IceCandidate iceCandidate) {
            // A null candidate is only logged and is never signaled.
            if (iceCandidate != null) {
                if (desktopShare) {
                    meetingService.getSignalImpl().sendDesktopLocalCandidate(peerId, iceCandidate);
                } else {
                    meetingService.getSignalImpl().sendIceCandidate(peerId, iceCandidate);
                }
                MeetingLog.i(LOG_TAG, peerId+"  iceSize="+iceCandidate.toString().length());
            } else {
                MeetingLog.i(LOG_TAG, peerId+"  iceSize=0");
            }
        }

        @Override
        public void onIceCandidatesRemoved(IceCandidate[] iceCandidates) {
            MeetingLog.i(LOG_TAG, "iceCandidates=" + iceCandidates.toString());
        }

        @Override
        public void onAddStream(MediaStream mediaStream) {
            if (mediaStream!=null) {
                // Kept so that close() can clear its audio flag and have the service drop it.
                remoteMediaStream = mediaStream;
                if (desktopShare) {
                    meetingService.addDesktopMediaStream(peerId, mediaStream);
                } else {
                    // The video-track flag is cleared on the incoming stream before the stream is
                    // registered with the service.
                    meetingService.setVideoTrackFlag(mediaStream, false);
                    meetingService.putRemoteMediaStream(peerId, mediaStream);
                }
                MeetingLog.i(LOG_TAG, "onAddStream:"+peerId+" mediaStream=" + mediaStream.toString());
            } else {
                MeetingLog.i(LOG_TAG, "onAddStream:"+peerId+" mediaStream=null");
            }
        }

        @Override
        public void onRemoveStream(MediaStream mediaStream) {
            MeetingLog.i(LOG_TAG, "mediaStream=" + mediaStream.toString() + " - "+peerId);
        }

        @Override
        public void onDataChannel(DataChannel dataChannel) {
            MeetingLog.i(LOG_TAG, "dataChannel=" + dataChannel.toString() + " - "+peerId);
        }

        @Override
        public void onRenegotiationNeeded() {
            MeetingLog.i(LOG_TAG, "onRenegotiationNeeded: "+peerId);
        }

        @Override
        public void onAddTrack(RtpReceiver rtpReceiver, MediaStream[] mediaStreams) {
            MeetingLog.i(LOG_TAG, "rtpReceiver=" + rtpReceiver.toString() + " - "+peerId);
        }
    };

    /**
     * Runs on the main looper, so the timeout flag and the reconnect checks are handled one at a
     * time on that thread.
     */
    private final Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_CONNECT_TIMEOUT) {
                if (!connectTimeoutHandled) {
                    connectTimeoutHandled = true;
                    // Drops the other pending timeout message, either the delayed one or the
                    // immediate one.
                    messageHandler.removeMessages(MSG_CONNECT_TIMEOUT);
                    meetingService.putNextMemberToConnectThreadPool();
                }
            } else if (msg.what == MSG_RECONNECT) {
                checkReconnect();
            }
        }
    };

    /**
     * Does nothing once the wrapper is closed or the service has stopped.
     */
    private void checkReconnect() {
        if (closed || !meetingService.isServiceRunning()) {
            return;
        }
        if (desktopShare) {
            // The desktop path always replaces itself. It marks this wrapper closed, signals that
            // the desktop connection was lost, then builds and registers a fresh wrapper for the
            // same peer.
            closed = true;
            meetingService.getSignalImpl().sendDesktopLocalLost(peerId);
            PeerConnectionWrapper peerConnectionWrapper = new PeerConnectionWrapper(meetingService);
            peerConnectionWrapper.createPeerConnectionForDesktopLocalShared(peerId);
            // The desktop info must be carried over, because the new wrapper reads it in
            // sendActiveWindowEvent once it reaches CONNECTED.
            peerConnectionWrapper.setLocalDesktopInfo(getLocalDesktopInfo());
            meetingService.putDesktopPeerConnection(peerId, peerConnectionWrapper);
            return;
        }
        boolean needReconnect = false;
        String webRtcMode = meetingService.getWebRtcMode();
        // Screen-share connections always reconnect. SFU connections reconnect only if the member
        // still has audio or video, and MESH connections only under needsMeshReconnect; any other
        // mode never reconnects.
        if (connectionType == 2) {
            needReconnect = true;
        } else if ("SFU".equalsIgnoreCase(webRtcMode)) {
            needReconnect = hasMediaTracks();
        } else if ("MESH".equalsIgnoreCase(webRtcMode)) {
            needReconnect = needsMeshReconnect();
        }
        if (needReconnect) {
            // Set before the reconnect is queued, so a later CLOSED message cannot start a second
            // one.
            closed = true;
            ThreadUtils.runOnExecutor(() -> reconnect());
        }
    }

    private void reconnect() {
        MeetingLog.d(LOG_TAG, "reconnect starting - "+peerId + " - " + toString());
        // Hands the same peer, connection type and capturer back to the service's connect queue.
        meetingService.putConnectMemberToQueue(peerId, connectionType, screenCapturer);
    }

    /**
     * The "janus" peer is judged by the member's own flags, and any other peer by that member's
     * info. For example, audio false and video true gives true; missing info gives false.
     */
    private boolean hasMediaTracks() {
        JSONObject memberInfo;
        if ("janus".equalsIgnoreCase(peerId)) {
            memberInfo = meetingService.getMyselfMemberInfo();
        } else {
            memberInfo = meetingService.getMemberInfo(peerId);
        }
        if (memberInfo != null) {
            boolean audioTrackFlag = memberInfo.optBoolean("audioTrackFlag");
            boolean videoTrackFlag = memberInfo.optBoolean("videoTrackFlag");
            return audioTrackFlag || videoTrackFlag;
        }
        return false;
    }

    private boolean needsMeshReconnect() {
        // Only the side that created the offer asks the service whether the MESH connection should
        // be rebuilt.
        if (rtcMeOffer) {
            return meetingService.needCreateConnectionToUserNameOnMESH(peerId);
        }
        return false;
    }

    /**
     * Safe to call twice in the sense that the second call finds peerConnection null and does
     * nothing.
     */
    public void close() {
        if (peerConnection != null) {
            MeetingLog.i(LOG_TAG, "peerConnection closing. - "+peerId);
            closed = true;
            // Drops any queued reconnect; checkReconnect would also ignore it now that closed is
            // true.
            messageHandler.removeMessages(MSG_RECONNECT);
            // Stream cleanup sits in its own try block, so dispose() still runs if the cleanup
            // throws.
            try {
                meetingService.setAudioTrackFlag(localMediaStream, false);
                if (remoteMediaStream != null) {
                    meetingService.setAudioTrackFlag(remoteMediaStream, false);
                    meetingService.removeMediaStream(peerId);
                }
            } catch (Exception e){
                MeetingLog.e(LOG_TAG,e);
            }
            try {
                peerConnection.dispose();
                MeetingLog.i(LOG_TAG, "peerConnection closed. - "+peerId);
            } catch (Exception e) {
                MeetingLog.e(LOG_TAG, "peerConnection close failed.-" + peerId + "-" + e.toString());
            }
            // Cleared even if dispose() threw, so any later call that needs peerConnection will
            // find it null.
            peerConnection = null;
        }
    }

    /**
     * An active window is reported straight to the UI. Otherwise a delayed share-material event is
     * sent for the window id. If the info is missing or lacks a key, the resulting exception is
     * only logged.
     */
    private void sendActiveWindowEvent(String peerId) {
        try {
            boolean active = localDesktopInfo.getBoolean("active");
            if (active) {
                meetingService.sendWindowActiveEventToUI(localDesktopInfo);
            } else {
                String windowId = localDesktopInfo.getString("id");
                meetingService.sendShareMaterialEventDelay(windowId, localDesktopInfo);
            }
        } catch (Exception e) {
            MeetingLog.e(LOG_TAG, e);
        }
    }

}
