/*
 * Runs one call session: every handler() call stores the caller's views and listener, applies the
 * request parameters once, creates the signalling, media and voice-broadcast helpers when they are
 * missing, then dispatches the action. Microphone and camera flags, key, user id and user type
 * live in CallingParam and are sent to the other side through SignalManager. Peer connections are
 * kept per user name in a concurrent map. Status goes through onStatusChange, which moves to the
 * UI thread and, on FINISHED, runs clear(). That disposes the helpers and resets paramsApplied, so
 * the next action rebuilds them and reads fresh parameters.
 */
package zenmeto.cn.xiaohui.janus.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import zenmeto.cn.xiaohui.janus.JanusListener;
import zenmeto.cn.xiaohui.janus.JanusRequest;
import zenmeto.cn.xiaohui.janus.sdk.media.MediaManager;
import zenmeto.cn.xiaohui.janus.sdk.media.VoiceBroadcast;
import zenmeto.cn.xiaohui.janus.sdk.model.CallingParam;
import zenmeto.cn.xiaohui.janus.sdk.signal.SignalManager;
import zenmeto.cn.xiaohui.janus.sdk.webrtc.PeerConnectionManager;
import zenmeto.cn.xiaohui.utils.HandlerThreadUtils;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.ThreadPoolUtils;
import zenmeto.cn.xiaohui.xhwebrtclib.common.transaction.TransactionManager;
import zenmeto.cn.xiaohui.xhwebrtclib.webrtc.RtcConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.AudioTrack;
import org.webrtc.MediaStream;
import org.webrtc.VideoTrack;

public class ActionHandler {

    private static final String logTag = "VideoCall>>ActionHandler";
    private Context context;
    private SignalManager signalManager = null;
    private MediaManager mediaManager = null;
    private RtcConfig rtcConfig;
    private JanusListener listener;
    private JanusRequest.CallAction callAction;
    private ViewGroup containerFriend;
    private ViewGroup cameraContainer;
    /**
     * Keyed by user name; the entry for the local user is stored under the fixed name "janus" (see
     * createPeerConnectionForPeople).
     */
    private Map<String, PeerConnectionManager> peerConnections = new ConcurrentHashMap<>();
    /**
     * Array of objects read for "userName" and "myself"; stays null until setPeoples is called,
     * which disables addPeople and createPeerConnectionByPeoples.
     */
    private JSONArray peoples;
    private VoiceBroadcast voiceBroadcast = null;

    /**
     * Set by clear() and reset to false at the start of every handler() call.
     */
    private boolean closed = false;
    /**
     * Guards initTag so the request map is read only once per session; clear() resets it.
     */
    private boolean paramsApplied = false;
    private CallingParam callingParam = new CallingParam();
    private TransactionManager transactionManager = new TransactionManager();

    public ActionHandler() {
        initRtcConfig();
    }

    public CallingParam getCallingParam() {
        return callingParam;
    }

    public TransactionManager getTransactionManager() {
        return transactionManager;
    }

    public SignalManager getSignalManager() {
        return signalManager;
    }

    public MediaManager getMediaManager() {
        return mediaManager;
    }

    public void setPeoples(JSONArray peoples) {
        this.peoples = peoples;
    }

    public boolean isClosed() {
        return closed;
    }

    public ViewGroup getContainerFriend() {
        return containerFriend;
    }

    /**
     * Context must be stored before initManagers, which passes it to the new helpers; initTag runs
     * first so CallingParam is filled before any action reads it.
     */
    public synchronized void handler(Context context, JanusRequest.CallAction callAction, ViewGroup friendViewParent, ViewGroup myViewParent, HashMap requestParams, JanusListener listener){
        this.context = context;
        this.containerFriend = friendViewParent;
        this.cameraContainer = myViewParent;
        this.listener = listener;
        this.callAction = callAction;
        this.closed = false;

        initTag(requestParams);
        initManagers();
        switch (callAction){
            case JOIN_BY_VIDEO:
                joinByVideo();
                break;
            case JOIN_BY_AUDIO:
                joinByAudio();
                break;
            case ANSWER_BY_AUDIO:
                answerByAudio();
                break;
            case ANSWER_BY_VIDEO:
                answerByVideo();
                break;
            case CANCEL:
                cancelCall();
                break;
            case HANGUP:
                hangUp();
                break;
            case REJECT:
                rejectCall();
                break;
            case TURN_ON_CAMERA:
                turnOnCamera();
                break;
            case TURN_OFF_CAMERA:
                turnOffCamera();
                break;
            case SWITCH_CAMERA:
                switchCamera();
                break;
            case TURN_ON_MICROPHONE:
                turnOnMicrophone();
                break;
            case TURN_OFF_MICROPHONE:
                turnOffMicrophone();
                break;
           default:
               LogUtils.i(logTag,"Unknown action. action:" + callAction);
               break;
        }

    }

    /**
     * A fresh map each call holding only "key"; the value is null if the request parameters had no
     * key.
     */
    public HashMap getRequestKey(){
        HashMap hashMap = new HashMap();
        hashMap.put("key",callingParam.getKey());
        return hashMap;
    }

    /**
     * Does nothing when a connection for this name already exists, so repeated people lists do not
     * create duplicates; rtcConfig comes from the constructor.
     */
    public void createPeerConnection(String userName){
        if (!peerConnections.containsKey(userName)){
            PeerConnectionManager peerConnectionManager = new PeerConnectionManager(context,this);
            peerConnectionManager.createPeerConnection(userName,rtcConfig);
            peerConnections.put(userName,peerConnectionManager);
        }
    }

    /**
     * Flags are cleared and local tracks disabled while the connections are still in the map;
     * removing entries during keySet iteration works because ConcurrentHashMap iterators do not
     * throw ConcurrentModificationException.
     */
    public void closeConnection(){
        callingParam.setMicrophoneState(false);
        callingParam.setCameraState(false);
        setAudioEnable(false);
        setVideoEnable(false);
        for (String userId : peerConnections.keySet()){
            PeerConnectionManager peerConnectionManager = peerConnections.get(userId);
            if (peerConnectionManager != null){
                peerConnectionManager.release();
            }
            peerConnections.remove(userId);
        }
    }

    /**
     * Returns null when no connection exists for the name.
     */
    public PeerConnectionManager getPeerConnection(String userName){
        if (peerConnections != null && peerConnections.containsKey(userName)){
            return peerConnections.get(userName);
        }
        return null;
    }

    /**
     * Synchronization covers only the posting; the listener and any clear() run later on the UI
     * thread.
     */
    public synchronized void onStatusChange(JanusListener.StatusResult status,HashMap param){
        HandlerThreadUtils.runOnUIThread(()->dispatchStatus(status,param));
    }

    /**
     * The listener sees FINISHED before clear() disposes the managers and releases connections.
     */
    private void dispatchStatus(JanusListener.StatusResult status,HashMap param){
        if (listener != null){
            listener.onStatusChange(status,param);
        }

        if (status == JanusListener.StatusResult.FINISHED){
            //挂断
            clear();
        }
    }

    /**
     * Affects only each connection's local stream.
     */
    public void setAudioEnable(boolean enable) {
        if (peerConnections == null){
            return;
        }
        Collection<PeerConnectionManager> peerConnectionManagers = peerConnections.values();
        for (PeerConnectionManager peerConnectionManager : peerConnectionManagers ){
            if (peerConnectionManager != null){
                setStreamAudioEnabled(peerConnectionManager.getLocalMediaStream(),enable);
            }
        }
    }

    /**
     * Skips the connection whose user name equals the userId from the request parameters and
     * toggles the remote stream of all others.
     */
    public void setRemoteAudioEnable(boolean enable) {
        if (peerConnections == null){
            return;
        }
        Collection<PeerConnectionManager> peerConnectionManagers = peerConnections.values();
        for (PeerConnectionManager peerConnectionManager : peerConnectionManagers ){
            if (peerConnectionManager != null){
                if (!TextUtils.equals(peerConnectionManager.getUserName(),callingParam.getUserId())){
                    setStreamAudioEnabled(peerConnectionManager.getRemoteMediaStream(),enable);
                }

            }
        }
    }

    /**
     * Affects only each connection's local stream, like setAudioEnable.
     */
    public void setVideoEnable(boolean enable) {
        if (peerConnections == null){
            return;
        }
        Collection<PeerConnectionManager> peerConnectionManagers = peerConnections.values();
        for (PeerConnectionManager peerConnectionManager : peerConnectionManagers ){
            if (peerConnectionManager != null) {
                setStreamVideoEnabled(peerConnectionManager.getLocalMediaStream(), enable);
            }
        }
    }

    /**
     * Both flags are sent as the strings "true" or "false", addressed to the parameter userId with
     * an empty second argument.
     */
    public void sendMicrAndCameraState(){
        LogUtils.i(logTag,"send microphone and camera state. microphoneState=" + callingParam.microphoneState() + ",cameraSate=" + callingParam.cameraState());
        String to = callingParam.getUserId();
        String ptt = String.valueOf(callingParam.microphoneState());
        String cam = String.valueOf(callingParam.cameraState());
        signalManager.sendControl(to,"",ptt,cam);
    }

    /**
     * Capture is started or stopped on the IO pool according to the current camera flag.
     */
    public void handleCameraAction(){
        LogUtils.i(logTag,"handle camera action result. microphoneState=" + callingParam.microphoneState() + ",cameraSate=" + callingParam.cameraState());
        if (callingParam.cameraState()){
            startCameraAsync();
        }else {
            stopCameraAsync();
        }
    }

    /**
     * Order matters: closed is set and connections are released before the helpers are disposed
     * and set to null.
     */
    public synchronized void  clear(){
        LogUtils.i(logTag,"clear !!!");
        closed = true;
        closeConnection();

        if (signalManager != null){
            signalManager.dispose();
            signalManager = null;
        }
        if (voiceBroadcast != null){
            voiceBroadcast.unRegister();
            voiceBroadcast = null;
        }
        // stopLocalCapture runs later on an IO thread and checks mediaManager for null, because it
        // is disposed and nulled just below.
        stopCameraAsync();
        if (mediaManager != null){
            mediaManager.dispose();
            mediaManager = null;
        }
        // Allows initTag to read new parameters on the next handler() call.
        paramsApplied = false;
    }

    /**
     * A null stream is ignored and null tracks are skipped.
     */
    private void setStreamAudioEnabled(MediaStream mediaStream,boolean enable){
        LogUtils.i(logTag,"set audio track enable. enable=" + enable);
        if (mediaStream == null){
            return;
        }
        List<AudioTrack> audioTracks = mediaStream.audioTracks;
        if (audioTracks != null && audioTracks.size() > 0){
            for (int i = 0;i < audioTracks.size();i++){
                AudioTrack audioTrack = audioTracks.get(i);
                if (audioTrack != null){
                    audioTrack.setEnabled(enable);
                }
            }
        }
    }

    /**
     * Same as the audio case; an empty track list simply loops zero times.
     */
    private void setStreamVideoEnabled(MediaStream mediaStream,boolean enable){
        LogUtils.i(logTag,"set video track enable. enable=" + enable);
        if (mediaStream == null){
            return;
        }
        List<VideoTrack> videoTracks = mediaStream.videoTracks;
        if (videoTracks == null){
            return;
        }
        for (int i = 0;i < videoTracks.size();i++){
            VideoTrack videoTrack = videoTracks.get(i);
            if (videoTrack != null){
                videoTrack.setEnabled(enable);
            }
        }
    }

    /**
     * The container is set on the calling thread before capture is started on the IO pool.
     */
    private void startCameraAsync(){
        mediaManager.setMyCameraCaptureViewContainer(cameraContainer);
        ThreadPoolUtils.executeOnIo(()->startLocalCapture());
    }

    /**
     * Waits 150 ms before capturing; LOCAL_STREAM_READY is reported even when mediaManager is
     * already null.
     */
    private void startLocalCapture(){
        try {
            Thread.sleep(150);
        } catch (InterruptedException e) {
            LogUtils.e(logTag,e.toString());
        }

        if (mediaManager != null){
            mediaManager.startCapture();
            mediaManager.setCameraOpenState(true);
        }
        onStatusChange(JanusListener.StatusResult.LOCAL_STREAM_READY,getRequestKey());
    }

    private void stopCameraAsync(){
        ThreadPoolUtils.executeOnIo(()->stopLocalCapture());
    }

    private void stopLocalCapture(){
        if (mediaManager != null){
            mediaManager.stopCapture();
            mediaManager.setCameraOpenState(false);
        }

    }

    /**
     * Maps the camera flag to the 1 or 0 that sendPlay expects.
     */
    private int cameraStateValue(){
        if (callingParam.cameraState()){
            return 1;
        }else {
            return 0;
        }
    }

    /**
     * Entries that are not JSON objects come back null from optJSONObject and are skipped by
     * createPeerConnectionForPeople.
     */
    public void createPeerConnectionByPeoples(){
        if (peoples == null){
            return;
        }

        for (int i= 0;i < peoples.length();i++){
            JSONObject jsonObject = peoples.optJSONObject(i);
            createPeerConnectionForPeople(jsonObject);
        }
    }

    /**
     * Ignored when peoples was never set; a duplicate is detected by "userName", so adding
     * {"userName":"a"} twice appends and connects only once.
     */
    public void addPeople(JSONObject people){
        if (peoples != null){
            boolean isExist = false;
            for (int i = 0;i < peoples.length();i++){
                JSONObject peopleTemp = peoples.optJSONObject(i);
                if (TextUtils.equals(people.optString("userName"),peopleTemp.optString("userName"))){
                    isExist = true;
                    break;
                }
            }

            if (!isExist){
                peoples.put(people);
                createPeerConnectionForPeople(people);
            }
        }
    }

    /**
     * optString yields "" when "userName" is missing; a "myself" entry always maps to the name
     * "janus", whatever its userName.
     */
    private void createPeerConnectionForPeople(JSONObject people){
        if (people == null){
            return;
        }
        String userName = people.optString("userName");
        boolean isMyself = people.optBoolean("myself");
        if (isMyself){
            createPeerConnection("janus");
        }else {
            createPeerConnection(userName);
        }
    }


    /**
     * Each helper is created only when null, as after clear(), but register() is called on every
     * action.
     */
    private void initManagers(){
        if (signalManager == null){
            signalManager = new SignalManager(this);
        }
        if (mediaManager == null){
            mediaManager = new MediaManager(context);
        }
        if (voiceBroadcast == null){
            voiceBroadcast = new VoiceBroadcast(context.getApplicationContext(),this);
        }
        voiceBroadcast.register();
    }

    /**
     * On a JSON parse error the exception is only logged and rtcConfig stays null.
     */
    private void initRtcConfig(){
        String iceServer = "{\n" +
                "  \"iceServers\": [\n" +
                "    {\n" +
                "      \"urls\": \"stun:203.0.113.10:3478\"\n" +
                "    },\n" +
                "    {\n" +
                "      \"urls\": \"turn:203.0.113.10:3478\",\n" +
                "      \"credential\": \"YOUR_TURN_CREDENTIAL\",\n" +
                "      \"username\": \"YOUR_TURN_USERNAME\"\n" +
                "    }\n" +
                "  ]\n" +
                "}";

        try {
            JSONObject jsonObject = new JSONObject(iceServer);
            rtcConfig = new RtcConfig();
            rtcConfig.setIceServersInfo(jsonObject);
        } catch (JSONException e) {
            LogUtils.e(logTag,e.toString());
        }
    }

    /**
     * A null map leaves paramsApplied false. "userType" is unboxed from Integer, so a missing
     * value throws NullPointerException; because paramsApplied is set last, a throw leaves it
     * false.
     */
    private void initTag(HashMap tag){
        if (tag == null){
            return;
        }
        if (paramsApplied){
            //参数已赋值时不再重新赋值
            return;
        }
        String key = (String) tag.get("key");
        callingParam.setKey(key);

        String url = (String) tag.get("url");
        callingParam.setUrl(url);
        String bizType = (String) tag.get("bizType");
        callingParam.setBizType(bizType);
        String selfId = (String) tag.get("userId");
        callingParam.setUserId(selfId);
        int userType = (Integer) tag.get("userType");
        callingParam.setUserType(userType);

        paramsApplied = true;
    }

    /**
     * The flag is updated before sending, so the other side receives the new value; then the local
     * audio tracks follow.
     */
    private void turnOffMicrophone() {
        callingParam.setMicrophoneState(false);
        sendMicrAndCameraState();
        setAudioEnable(false);
    }

    private void turnOnMicrophone() {
        callingParam.setMicrophoneState(true);
        sendMicrAndCameraState();
        setAudioEnable(true);
    }

    /**
     * Only the local video tracks are disabled; capture started by handleCameraAction is not
     * stopped here.
     */
    private void turnOffCamera() {
        callingParam.setCameraState(false);
        sendMicrAndCameraState();
        setVideoEnable(false);
    }

    private void turnOnCamera() {
        callingParam.setCameraState(true);
        //发送状态到服务器
        sendMicrAndCameraState();
        setVideoEnable(true);
    }

    /**
     * userType 1 turns microphone and camera on, 2 turns only the camera on; any other type leaves
     * the flags as they were.
     */
    private void joinByVideo(){
        if (callingParam.getUserType() == 1){
            callingParam.setMicrophoneState(true);
            callingParam.setCameraState(true);
        }else if (callingParam.getUserType() == 2){
            callingParam.setMicrophoneState(false);
            callingParam.setCameraState(true);
        }
        connectSignaling();
    }

    /**
     * Answering always enables both flags, whatever the user type.
     */
    private void answerByVideo(){
        callingParam.setMicrophoneState(true);
        callingParam.setCameraState(true);
        startCall();
    }

    /**
     * userType 1 keeps the microphone on, 2 turns both off; the camera stays off in both cases.
     */
    private void joinByAudio(){
        if (callingParam.getUserType() == 1){
            callingParam.setMicrophoneState(true);
            callingParam.setCameraState(false);
        }else if (callingParam.getUserType() == 2){
            callingParam.setMicrophoneState(false);
            callingParam.setCameraState(false);
        }
        connectSignaling();
    }

    /**
     * No callback is passed to the media manager.
     */
    private void switchCamera(){
        mediaManager.switchCamera(null);
    }

    private void answerByAudio(){
        callingParam.setMicrophoneState(true);
        callingParam.setCameraState(false);
        startCall();
    }

    /**
     * Sends leave code 1486; the FINISHED status then runs clear() on the UI thread.
     */
    private void rejectCall(){
        String to = callingParam.getUserId();
        String leaveCode = String.valueOf(1486);
        signalManager.sendLeave(to, "", leaveCode);
        onStatusChange(JanusListener.StatusResult.FINISHED,getRequestKey());
    }

    /**
     * Sends leave with an empty code, unlike reject and cancel.
     */
    private void hangUp(){
        String to = callingParam.getUserId();
        signalManager.sendLeave(to,"","");
        onStatusChange(JanusListener.StatusResult.FINISHED,getRequestKey());
    }

    /**
     * userType 1 sends "1487"; any other type, for example 2, sends "1408".
     */
    private void cancelCall(){
        String to = callingParam.getUserId();
        String leaveCode = callingParam.getUserType() == 1 ? String.valueOf(1487) : String.valueOf(1408);
        signalManager.sendLeave(to, "", leaveCode);
        onStatusChange(JanusListener.StatusResult.FINISHED,getRequestKey());
    }

    /**
     * Order: play with camera value 1 or 0, then peer connections for userType 2 only, then the
     * state message, then the camera for video answers only. For ANSWER_BY_AUDIO that gives
     * sendPlay(...,0), no capture, audio tracks enabled and video tracks disabled.
     */
    private void startCall(){
        //给服务器发消息：
        String to = callingParam.getUserId();
        signalManager.sendPlay(to,"",cameraStateValue());
        if (callingParam.getUserType() == 2){
            createPeerConnectionByPeoples();
        }

        sendMicrAndCameraState();

        if (callAction == JanusRequest.CallAction.ANSWER_BY_VIDEO){
            handleCameraAction();
        }
        setAudioEnable(callingParam.microphoneState());
        setVideoEnable(callingParam.cameraState());
    }

    /**
     * CONNECT is reported before the websocket connect starts.
     */
    private void connectSignaling(){
        onStatusChange(JanusListener.StatusResult.CONNECT,getRequestKey());
        signalManager.webSocketConnect();
    }


}
