package zenmeto.cn.xiaohui.xhwebrtclib.signal;

import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.IDispose;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

/**
 * Builds the JSON envelopes for signaling, while subclasses supply the transport in sendSignal.
 * JSON errors are logged at debug level and swallowed, so a failed build sends nothing and the
 * caller is not told.
 */
public abstract class BaseSignalManager implements IDispose {

    private static final String TAG = "xhwebrtclib>>" + BaseSignalManager.class.getSimpleName();

    private String bizType;

    public BaseSignalManager(String bizType) {
        this.bizType = bizType;
    }

    /**
     * org.json drops a key when put is given null, so a null multicast produces an envelope
     * without "to", as multicast sends expect. For example, this can give
     * {"bizType":"b","type":"answer","from":"p1","to":"p2"}.
     */
    public JSONObject getSignalJSONObject(String signal, String selfPeer, String multicast) throws JSONException {
        JSONObject jo = new JSONObject();
        if (this.bizType != null) {
            jo.put("bizType", this.bizType);
        }
        jo.put("type", signal);
        jo.put("from", selfPeer);
        jo.put("to", multicast);
        return jo;
    }

    /**
     * 发送answer
     *
     * @param selfPeer     发送人peerId
     * @param multicast    接收人peerId 如果不传多播，则不需要传
     */
    public void sendAnswer(String selfPeer, String multicast, SessionDescription offerOrPrAnswer, String transaction) {
        try {
            // The data shape is {"answer":{"type":...,"sdp":...},"transaction":...}, and the type
            // comes from canonicalForm() in lowercase.
            JSONObject jo = getSignalJSONObject(BaseSignals.ANSWER, selfPeer, multicast);
            JSONObject offerOrPrAnswerJSONObject = new JSONObject();
            offerOrPrAnswerJSONObject.put("type", offerOrPrAnswer.type.canonicalForm());
            offerOrPrAnswerJSONObject.put("sdp", offerOrPrAnswer.description);
            JSONObject innerJSONObject = new JSONObject();
            innerJSONObject.put("answer", offerOrPrAnswerJSONObject);
            innerJSONObject.put("transaction", transaction);
            jo.put("data", innerJSONObject);
            sendSignal(jo);
        } catch (JSONException e) {
            LogUtils.d(TAG, e.toString());
        }
    }

    /**
     * 发送offer
     *
     * @param selfPeer     发送人peerId
     * @param multicast    接收人peerId 如果不传多播，则不需要传
     */
    public void sendOffer(String selfPeer, String multicast, SessionDescription offerOrPrAnswer, String transaction) {
        try {
            // The shape matches sendAnswer except that the description sits under "offer".
            JSONObject jo = getSignalJSONObject(BaseSignals.OFFER, selfPeer, multicast);
            JSONObject offerOrPrAnswerJSONObject = new JSONObject();
            offerOrPrAnswerJSONObject.put("type", offerOrPrAnswer.type.canonicalForm());
            offerOrPrAnswerJSONObject.put("sdp", offerOrPrAnswer.description);
            JSONObject innerJSONObject = new JSONObject();
            innerJSONObject.put("offer", offerOrPrAnswerJSONObject);
            innerJSONObject.put("transaction", transaction);
            jo.put("data", innerJSONObject);
            sendSignal(jo);
        } catch (JSONException e) {
            LogUtils.d(TAG, e.toString());
        }
    }
    
    public void sendRtcInit(String selfPeer, String multicast) {
        try {
            JSONObject jo = getSignalJSONObject(BaseSignals.RTC_INIT, selfPeer, multicast);
            sendSignal(jo);
        } catch (JSONException e) {
            LogUtils.d(TAG, e.toString());
        }
    }

    public void sendConnect(String selfPeer, String multicast) {
        try {
            JSONObject jo = getSignalJSONObject(BaseSignals.CONNECT, selfPeer, multicast);
            sendSignal(jo);
        } catch (JSONException e) {
            LogUtils.d(TAG, e.toString());
        }
    }

    public void sendOpen(String selfPeer, String multicast, boolean audioInputOpen, boolean videoInputOpen) {
        try {
            JSONObject jo = getSignalJSONObject(BaseSignals.OPEN, selfPeer, multicast);
            JSONObject innerJSONObject = new JSONObject();
            innerJSONObject.put("audioInputOpen", audioInputOpen);
            innerJSONObject.put("videoInputOpen", videoInputOpen);
            jo.put("data", innerJSONObject);
            sendSignal(jo);
        } catch (JSONException e) {
            LogUtils.d(TAG, e.toString());
        }
    }

    public void sendControl(String selfPeer, String multicast, String audioTrackFlag, String videoTrackFlag) {
        try {
            JSONObject jo = getSignalJSONObject(BaseSignals.CONTROL, selfPeer, multicast);
            JSONObject innerJSONObject = new JSONObject();
            innerJSONObject.put("audioTrackFlag", audioTrackFlag);
            innerJSONObject.put("videoTrackFlag", videoTrackFlag);
            jo.put("data", innerJSONObject);
            sendSignal(jo);
        } catch (JSONException e) {
            LogUtils.d(TAG, e.toString());
        }
    }

    /**
     * 发送 candidate
     *
     * @param selfPeer     发送人peerId
     * @param multicast    接收人peerId 如果不传多播，则不需要传
     */
    public void sendIceCandidate(String selfPeer, String multicast, IceCandidate candidate, String transaction) {
        // Candidates without a transaction are dropped silently.
        if (transaction == null) {
            return;
        }
        try {
            JSONObject jo = getSignalJSONObject(BaseSignals.CANDIDATE, selfPeer, multicast);
            JSONObject candidateJSONObject = new JSONObject();
            // A null candidate gives null here, which removes the "candidate" key, so the data
            // carries only "transaction".
            JSONObject candidateJsonObject = candidateToJson(candidate);
            candidateJSONObject.put("candidate", candidateJsonObject);
            candidateJSONObject.put("transaction", transaction);
            jo.put("data", candidateJSONObject);
            sendSignal(jo);
        } catch (JSONException e) {
            LogUtils.d(TAG, e.toString());
        }
    }

    protected JSONObject candidateToJson(IceCandidate candidate) throws JSONException {
        JSONObject json = null;
        if (candidate != null) {
            json = new JSONObject();
            json.put("candidate", candidate.sdp);
            json.put("sdpMid", candidate.sdpMid);
            json.put("sdpMLineIndex", candidate.sdpMLineIndex);
            json.put("serverUrl", candidate.serverUrl);
        }
        return json;
    }

    /**
     * Every caller shown here ignores the returned boolean.
     */
    protected abstract boolean sendSignal(JSONObject jo);

    /**
     * This does nothing here, so subclasses that own a connection release it by overriding.
     */
    @Override
    public void dispose() {
    }

}
