package zenmeto.cn.xiaohui.janus.sdk.signal;

import org.json.JSONException;
import org.json.JSONObject;

import zenmeto.cn.xiaohui.janus.sdk.ActionHandler;
import zenmeto.cn.xiaohui.janus.sdk.signal.websocket.WebSocketManager;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.xhwebrtclib.signal.BaseSignalManager;
import zenmeto.cn.xiaohui.xhwebrtclib.signal.BaseSignals;

/**
 * The call's signaling: builds the call signals (leave, play, ping and the base ones) and sends
 * them over the call's WebSocketManager, which also receives the other side's signals.
 */
public class SignalManager extends BaseSignalManager {

    private static final String TAG = "VideoCall>>SignalManager";
    private final ActionHandler actionHandler;
    private final WebSocketManager webSocketManager;

    public SignalManager(ActionHandler actionHandler) {
        super(actionHandler.getCallingParam().getBizType());
        this.actionHandler = actionHandler;
        // Signals sent before the socket is open wait in its queue.
        this.webSocketManager = new WebSocketManager(actionHandler);
    }

    public void webSocketConnect() {
        webSocketManager.connect();
    }

    /**
     * @param code the reason the peer reads from data.code (e.g. 1486 rejected); empty for none
     */
    public void sendLeave(String selfPeer, String multicast, String code) {
        try {
            JSONObject jo = getSignalJSONObject(BaseSignals.LEAVE, selfPeer, multicast);
            JSONObject data = new JSONObject();
            data.put("code", code);
            jo.put("data", data);
            sendSignal(jo);
        } catch (JSONException e) {
            LogUtils.d(TAG, e.toString());
        }
    }

    /**
     * Answers the call; the peer reads answerType (1 with camera, 0 without) from data.
     */
    public void sendPlay(String selfPeer, String multicast, int answerType) {
        try {
            JSONObject jo = getSignalJSONObject("play", selfPeer, multicast);
            JSONObject data = new JSONObject();
            data.put("answerType", answerType);
            jo.put("data", data);
            sendSignal(jo);
        } catch (JSONException e) {
            LogUtils.d(TAG, e.toString());
        }
    }

    public void sendPing(String selfPeer) {
        try {
            sendSignal(getSignalJSONObject(BaseSignals.PING, selfPeer, null));
        } catch (JSONException e) {
            LogUtils.d(TAG, e.toString());
        }
    }

    @Override
    protected boolean sendSignal(JSONObject jo) {
        webSocketManager.send(jo.toString());
        return true;
    }

    @Override
    public void dispose() {
        webSocketManager.dispose();
    }
}
