/*
 * Builds JSON signalling messages for peer connections and meeting controls and sends them as text
 * over the meeting service's WebSocket. Most senders create an object with type, from (the
 * service's user name) and to, nest any payload under data, and call send, which logs the message
 * as outgoing and returns whether sendToWebSocket accepted it. Offers, answers and member
 * candidates carry the transaction id the meeting service keeps for each peer, while the
 * desktop-local messages carry none. A JSONException while building a message is logged and, in
 * the senders that return a boolean, becomes false.
 */
package zenmeto.cn.xiaohui.videomeeting.base.impl;

import android.content.Context;

import zenmeto.cn.xiaohui.videomeeting.base.interfaces.IDispose;
import zenmeto.cn.xiaohui.videomeeting.base.util.MeetingLog;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

public class SignalImpl implements IDispose {
    public static final String TAG = "xhmeeting";
    /**
     * Source of the user name, peer connection wrappers, transaction ids and the WebSocket used
     * for every message.
     */
    private MeetingServiceImpl meetingService;
    private Context context;


    public SignalImpl(MeetingServiceImpl meetingService) {
        this.meetingService = meetingService;
        // The meeting service must already be non-null here, since getContext is called on it
        // during construction.
        this.context = this.meetingService.getContext();
    }

    public boolean send(JSONObject jsonObject) {
        // optString means a message without a type still gets logged instead of throwing.
        String type = jsonObject.optString("type");
        // The true argument marks the logged message as outgoing.
        MeetingLog.printMessageToLog(type, jsonObject, true);//发送的日志打印
        // Void senders ignore this result; the boolean senders pass it back to their callers.
        return meetingService.sendToWebSocket(jsonObject.toString());
    }

    public void sendRtcInit(String to) {
        // rtcInit carries no data object; rtcInit2 and connect below differ from it only in their
        // type value.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "rtcInit");
            jsonObject.put("from", meetingService.getUserName());
            jsonObject.put("to", to);
            send(jsonObject);
        } catch (JSONException e) {
            MeetingLog.e(TAG, e);
        }
    }

    public void sendRtcInit2(String to) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "rtcInit2");
            jsonObject.put("from", meetingService.getUserName());
            jsonObject.put("to", to);
            send(jsonObject);
        } catch (JSONException e) {
            MeetingLog.e(TAG, e);
        }
    }

    public void sendConnect(String to) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "connect");
            jsonObject.put("from", meetingService.getUserName());
            jsonObject.put("to", to);
            send(jsonObject);
        } catch (JSONException e) {
            MeetingLog.e(TAG, e);
        }
    }

    public void createOffer(String to) {
        // Sends nothing itself: with a member connection for the peer it asks the wrapper to
        // create the offer, otherwise it logs and returns.
        PeerConnectionWrapper wrapper = meetingService.getMemberPeerConnection(to);
        if (wrapper == null) {
            MeetingLog.d(TAG, "peerConnection == null; to=" + to);
            return;
        }
        wrapper.createOffer(to);
    }

    public void sendOffer(String to, SessionDescription sessionDescription) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "offer");
            jsonObject.put("from", meetingService.getUserName());
            jsonObject.put("to", to);

            JSONObject sdpObject = new JSONObject();
            // canonicalForm gives the lowercase SDP type, such as "offer", which is what the
            // peer's session description parser expects.
            sdpObject.put("type", sessionDescription.type.canonicalForm());
            sdpObject.put("sdp", sessionDescription.description);

            JSONObject dataObject = new JSONObject();
            dataObject.put("offer", sdpObject);
            // If the meeting service has no transaction for this peer, JSONObject.put with null
            // removes the key, so data carries only the offer.
            dataObject.put("transaction", meetingService.getTransaction(to));
            jsonObject.put("data", dataObject);

            send(jsonObject);
        } catch (JSONException e) {
            MeetingLog.e(TAG, e);
        }
    }

    public void sendAnswer(String to, SessionDescription sessionDescription) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "answer");
            jsonObject.put("from", meetingService.getUserName());
            jsonObject.put("to", to);

            JSONObject sdpObject = new JSONObject();
            sdpObject.put("type", sessionDescription.type.canonicalForm());
            sdpObject.put("sdp", sessionDescription.description);

            JSONObject dataObject = new JSONObject();
            dataObject.put("answer", sdpObject);
            // The answer reuses the same per-peer transaction lookup as the offer.
            dataObject.put("transaction", meetingService.getTransaction(to));
            jsonObject.put("data", dataObject);

            send(jsonObject);
        } catch (JSONException e) {
            MeetingLog.e(TAG, e);
        }
    }


    /**
     * The desktop-local answer has no transaction and no check for an existing connection; it is
     * sent whenever called.
     */
    public void sendDesktopLocalAnswer(String to, SessionDescription sessionDescription) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "desktopLocalAnswer");
            jsonObject.put("from", meetingService.getUserName());
            jsonObject.put("to", to);

            JSONObject sdpObject = new JSONObject();
            sdpObject.put("type", sessionDescription.type.canonicalForm());
            sdpObject.put("sdp", sessionDescription.description);

            JSONObject dataObject = new JSONObject();
            dataObject.put("answer", sdpObject);
            jsonObject.put("data", dataObject);
            send(jsonObject);
        } catch (JSONException e) {
            MeetingLog.e(TAG, e);
        }

    }

    public void sendDesktopLocalLost(String to) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "desktopLocalLost");
            jsonObject.put("from", meetingService.getUserName());
            jsonObject.put("to", to);

            JSONObject dataObject = new JSONObject();
            // offerName repeats the to value inside data.
            dataObject.put("offerName", to);
            jsonObject.put("data", dataObject);
            send(jsonObject);
        } catch (JSONException e) {
            MeetingLog.e(TAG, e);
        }

    }

    public void sendIceCandidate(String to, IceCandidate iceCandidate) {
        PeerConnectionWrapper peerConnectionWrapper = meetingService.getMemberPeerConnection(to);
        String transactionId = meetingService.getTransaction(to);
        // A candidate is dropped silently unless the peer has both a member connection and a
        // transaction id.
        if (peerConnectionWrapper == null || transactionId == null)
            return;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "candidate");
            jsonObject.put("from", meetingService.getUserName());
            jsonObject.put("to", to);

            JSONObject candidateObject = null;
            // With a null candidate, candidateObject stays null and put removes the key, so data
            // then carries only the transaction.
            if (iceCandidate != null) {
                candidateObject = new JSONObject();
                candidateObject.put("candidate", iceCandidate.sdp);
                candidateObject.put("sdpMid", iceCandidate.sdpMid);
                candidateObject.put("sdpMLineIndex", iceCandidate.sdpMLineIndex);
                // serverUrl is sent along with the three standard candidate fields.
                candidateObject.put("serverUrl", iceCandidate.serverUrl);

            }

            JSONObject dataObject = new JSONObject();
            dataObject.put("candidate", candidateObject);
            dataObject.put("transaction", transactionId);
            jsonObject.put("data", dataObject);

            send(jsonObject);
        } catch (JSONException e) {
            MeetingLog.e(TAG, e);
        }
    }


    public void sendDesktopLocalCandidate(String to, IceCandidate iceCandidate) {
        // Desktop candidates are sent only while the meeting service holds a desktop connection
        // for this peer, and carry no transaction.
        if (meetingService.getDesktopPeerConnection(to) == null)
            return;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "desktopLocalCandidate");
            jsonObject.put("from", meetingService.getUserName());
            jsonObject.put("to", to);

            JSONObject candidateObject = null;
            if (iceCandidate != null) {
                candidateObject = new JSONObject();
                candidateObject.put("candidate", iceCandidate.sdp);
                candidateObject.put("sdpMid", iceCandidate.sdpMid);
                candidateObject.put("sdpMLineIndex", iceCandidate.sdpMLineIndex);
                candidateObject.put("serverUrl", iceCandidate.serverUrl);

            }

            JSONObject dataObject = new JSONObject();
            dataObject.put("candidate", candidateObject);
            jsonObject.put("data", dataObject);

            send(jsonObject);
        } catch (JSONException e) {
            MeetingLog.e(TAG, e);
        }
    }

    public void sendOpen(String to, boolean audioInputOpen, boolean videoInputOpen) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "open");
            jsonObject.put("from", meetingService.getUserName());
            jsonObject.put("to", to);

            JSONObject dataObject = new JSONObject();
            dataObject.put("audioInputOpen", audioInputOpen);
            dataObject.put("videoInputOpen", videoInputOpen);
            jsonObject.put("data", dataObject);

            send(jsonObject);
        } catch (JSONException e) {
            MeetingLog.e(TAG, e);
        }
    }

    public void sendReconnect(String to, String flip) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "reconnect");
            jsonObject.put("from", meetingService.getUserName());
            jsonObject.put("to", to);
            // flip is passed through unchanged as a top-level field, outside data.
            jsonObject.put("flip", flip);
            PeerConnectionWrapper peerConnectionWrapper = meetingService.getMemberPeerConnection(to);
            // Without a member connection the message reports rtcMeOffer=false; otherwise it
            // copies the wrapper's flag.
            boolean rtcMeOffer = peerConnectionWrapper == null ? false : peerConnectionWrapper.getRtcMeOffer();
            jsonObject.put("rtcMeOffer", rtcMeOffer);

            JSONObject dataObject = new JSONObject();
            //TODO 这里是否应该使用peerConnectionWrapper中的属性
            dataObject.put("audioInputOpen", true);
            dataObject.put("videoInputOpen", true);
            jsonObject.put("data", dataObject);

            send(jsonObject);
        } catch (JSONException e) {
            MeetingLog.e(TAG, e);
        }
    }


    /**
     * 发送控制信令并更新服务器会议状态
     */
    public void sendControlSignalAndUpdateMeetingState(String to, String audioTrackFlag, String videoTrackFlag) {
        // The peer is signalled first, then the server state is updated; audioFlag is true only
        // for "true" in any letter case, so "TRUE" gives true and null or "1" gives false.
        sendControl(to, audioTrackFlag, videoTrackFlag);
        boolean audioFlag = "true".equalsIgnoreCase(audioTrackFlag);
        //更新服务器状态
        meetingService.getMeetingOperatorImpl().sendMyAudioAndVideoStatusToServer(audioTrackFlag, videoTrackFlag, audioFlag);
    }

    public void sendControl(String to, String audioTrackFlag, String videoTrackFlag) {
        JSONObject jsonObject = new JSONObject();
        try {
//            audioTrackFlag: 声音轨道状态 true:打开， false：关闭。
//            videoTrackFlag：视频轨道状态
            jsonObject.put("type", "control");
            jsonObject.put("from", meetingService.getUserName());
            jsonObject.put("to", to);

            //添加语音和视频的状态都放到data里面
            JSONObject dataObject = new JSONObject();
            // The track flags are sent as the given strings, unlike sendOpen, which sends
            // booleans.
            dataObject.put("audioTrackFlag", audioTrackFlag);
            dataObject.put("videoTrackFlag", videoTrackFlag);
            jsonObject.put("data", dataObject);

            send(jsonObject);
        } catch (JSONException e) {
            MeetingLog.e(TAG, e);
        }
    }

    /**
     * state audioTrackFlag: 声音轨道状态 true:打开， false：关闭。
     * videoTrackFlag：视频轨道状态
     *
     * @return 是否发送成功
     */
    public boolean sendRecontrol(String to, String audioTrackFlag, String videoTrackFlag) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "recontrol");
            jsonObject.put("from", meetingService.getUserName());
            jsonObject.put("to", to);

            JSONObject dataObject = new JSONObject();
            dataObject.put("audioTrackFlag", audioTrackFlag);
            dataObject.put("videoTrackFlag", videoTrackFlag);
            jsonObject.put("data", dataObject);

            // Returns the socket result; a JSONException falls through to false below.
            return send(jsonObject);
        } catch (JSONException e) {
            MeetingLog.e(TAG, e);
        }
        return false;
    }

    /**
     * 发送网络视频播放进度
     *
     * @param playState   播放状态
     * @param currentTime 网络视频当前播放的时间
     * @return 是否发送成功
     */
    public boolean sendVideoProgress(String to, String id, int action, boolean playState, double currentTime) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "videoEvent");
            jsonObject.put("from", meetingService.getUserName());
            jsonObject.put("to", to);

            JSONObject dataObject = new JSONObject();
            dataObject.put("id", id);
            dataObject.put("action", action);
            dataObject.put("playState", playState);
            // action and currentTime are passed through unchanged, so the receiver gets the player
            // time as a floating-point number.
            dataObject.put("currentTime", currentTime);
            jsonObject.put("data", dataObject);

            return send(jsonObject);
        } catch (JSONException e) {
            MeetingLog.e(TAG, e);
        }
        return false;
    }

    public boolean sendDesktopGrantPrivilege(String to, String id, boolean host) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "desktopGrantPrivilege");
            jsonObject.put("from", meetingService.getUserName());
            jsonObject.put("to", to);

            JSONObject dataObject = new JSONObject();
            dataObject.put("id", id);
            dataObject.put("host", host);
            // Each request gets a fresh messageId that sendDesktopGrantPrivilegeResult later
            // echoes back.
            dataObject.put("messageId", buildDesktopMessageId(id));
            jsonObject.put("data", dataObject);

            return send(jsonObject);
        } catch (JSONException e) {
            MeetingLog.e(TAG, e);
        }
        return false;
    }

    public boolean sendDesktopGrantPrivilegeResult(String to, String id, String messageId, boolean success) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "desktopGrantPrivilegeResult");
            jsonObject.put("from", meetingService.getUserName());
            jsonObject.put("to", to);

            JSONObject dataObject = new JSONObject();
            dataObject.put("id", id);
            // messageId is copied from the request so the original sender can pair this result
            // with it.
            dataObject.put("messageId", messageId);
            dataObject.put("success", success);
            jsonObject.put("data", dataObject);

            return send(jsonObject);
        } catch (JSONException e) {
            MeetingLog.e(TAG, e);
        }
        return false;
    }

    private String buildDesktopMessageId(String id) {
        // Joins the prefix, the id and the current time in milliseconds: id 42 at 1000 ms gives
        // "DESKTOP_42_1000", so two calls for the same id within one millisecond produce the same
        // value.
        return "DESKTOP_" + id + "_" + System.currentTimeMillis();
    }

    /**
     * Releases nothing; the meeting service and context references stay set.
     */
    @Override
    public void dispose() {
        }
}
