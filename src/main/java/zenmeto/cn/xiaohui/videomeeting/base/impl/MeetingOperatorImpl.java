/*
 * Turns each meeting operation the UI asks for into either an HTTP request against the shared
 * MeetingServiceImpl's web API base URL or a call into that service. Most request methods follow
 * one pattern: build the endpoint URL, take the service's common headers and form body, add one or
 * two fields, and hand the caller's callback to NetworkManager. Login stores the key and user name
 * on the service, then fetches meeting info. On success it fetches ICE servers, and the code falls
 * back to built-in defaults when that fetch fails; either way it then opens the WebSocket. Reset,
 * host change and leave first close an active screen share, and go on whether that close succeeds
 * or fails. All session state lives in the service; the only state this class keeps itself is a
 * retry counter.
 */
package zenmeto.cn.xiaohui.videomeeting.base.impl;

import android.view.ViewGroup;

import com.blankj.utilcode.util.StringUtils;
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.lanvalor.xhcommonlib.utils.Log;

import java.io.File;
import java.util.List;
import java.util.Map;

import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.DeviceUtils;
import zenmeto.cn.xiaohui.videomeeting.R;
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.ICallback;
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.IDispose;
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.IMeetingOperator;
import zenmeto.cn.xiaohui.videomeeting.base.manager.NetworkManager;
import zenmeto.cn.xiaohui.videomeeting.base.util.MeetingLog;
import zenmeto.cn.xiaohui.videomeeting.bean.event.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no meeting state of its own apart from the retry budget; every query reads from, and every
 * action goes through, the injected service.
 */
public final class MeetingOperatorImpl implements IDispose, IMeetingOperator {
    /**
     * Shared session object supplying the base URL, common request fields, media capture,
     * signalling and cached meeting info; set only by the constructor.
     */
    private MeetingServiceImpl service;

    @Override
    public MeetingServiceImpl getService() {
        return this.service;
    }

    public MeetingOperatorImpl(MeetingServiceImpl service) {
        this.service = service;
    }


    @Override
    public void getMeetingConfig(ICallback<String>callback){
        // The common form body is passed to NetworkManager.get unchanged, and the raw response
        // string goes straight to the caller's callback.
        String url = service.getWebApiUrl()+"/meeting/webrtc/config/get";
        Map<String,String> headers = service.getCommonHeader();
        Map<String,String> formBody = service.getCommonFormBody();
        NetworkManager.get(url,headers,formBody,callback);

    }

    @Override
    public void login(JSONObject mParams,ICallback<JSONObject> callback) {
        // The opt getters return an empty string or false when a field is absent, so a missing key
        // or user name is stored as empty rather than rejected.
        String key = mParams.optString("key");
        String name = mParams.optString("userName");
        boolean isRoomAudience = mParams.optBoolean("audience");
        service.setKeyAndUserName(key, name, isRoomAudience);
        // The caller's callback reports only the meeting-info result; the ICE-server fetch and
        // WebSocket connect that follow a success are not reported back through it.
        fetchMeetingInfo(callback);
    }

    @Override
    public void reset(ICallback<String>callback) {
        // When a screen share is running it is closed first, and doReset runs from both the
        // success and the error branch, so a failed close never blocks the reset.
        if (service.getMediaCaptureImpl().getScreenShareStatus()) {
            service.getMediaCaptureImpl().closeScreenShare(new ICallback<String>() {
                @Override
                public void onSuccess(int errCode, String errMessage, String data) {
                    doReset(callback);

                }

                @Override
                public void onError(int errCode, String errMessage) {
                    doReset(callback);
                }
            });

        } else {
            doReset(callback);
        }
    }
    private void doReset(ICallback<String>callback){
        // The leave message goes out while the service still holds its session state, before
        // reset() clears it.
        service.sendToWebSocket("leave");
        service.reset();
        if(callback!=null){
            // Success always reports code 0 with null data; a null callback is allowed and simply
            // skipped.
            callback.onSuccess(0,"reset sucessful.",null);
        }
    }
    @Override
    public List getMeetingMembers() {
        return service.getMeetingMembers();
    }

    @Override
    public JSONObject getMemberInfo(String userName) {
        return service.getMemberInfo(userName);
    }

    @Override
    public void setSomeoneForHost(String userName, boolean isHost, ICallback<String> callback) {//设置主持人

        // Same close-then-continue shape as reset; only a successful close also posts a UI event
        // telling the user the shared screen was closed.
        if (service.getMediaCaptureImpl().getScreenShareStatus()) {
            service.getMediaCaptureImpl().closeScreenShare(new ICallback<String>() {
                @Override
                public void onSuccess(int errCode, String errMessage, String data) {
                    // MessageEvent type 1 carries the localized notice text to EventBus
                    // subscribers before the host request is sent.
                    EventBus.getDefault().post(new MessageEvent(1, StringUtils.getString(R.string.string_meeting_closed_same_screen)));
                    postSetHost(userName, isHost, callback);
                }

                @Override
                public void onError(int errCode, String errMessage) {
                    postSetHost(userName, isHost, callback);
                }
            });
        } else {
            postSetHost(userName, isHost, callback);
        }
    }

    private void postSetHost(String userName, boolean isHost, ICallback<String> callback){
        String url = service.getWebApiUrl()+"/meeting/subject/person/sethost";
        Map<String,String> headers = service.getCommonHeader();
        Map<String,String> formBody = service.getCommonFormBody();
        formBody.put("whoUserName", userName);
        // The boolean travels as the text "true" or "false" alongside the target user name.
        formBody.put("host", String.valueOf(isHost));
        NetworkManager.postForm(url,headers,formBody,callback);
    }

    @Override
    public void kickSomeone(String userName, ICallback<String> callback) {
        String url = service.getWebApiUrl()+"/meeting/subject/person/kick";
        Map<String,String> headers = service.getCommonHeader();
        Map<String,String> formBody = service.getCommonFormBody();
        formBody.put("kickUserName", userName);
        NetworkManager.postForm(url,headers,formBody,callback);
    }


    @Override
    public void setSpeakerStatus(boolean allow, ICallback<String> callback) {
        String url = service.getWebApiUrl()+"/meeting/subject/person/speak";
        Map<String,String> headers = service.getCommonHeader();
        Map<String,String> formBody = service.getCommonFormBody();
        // The flag is inverted on the wire: allow=true sends stop=false and allow=false sends
        // stop=true.
        formBody.put("stop",String.valueOf(!allow));
        NetworkManager.postForm(url,headers,formBody,callback);
    }

    @Override
    public void closeMeeting(ICallback<String> callback) {
        String url = service.getWebApiUrl()+"/meeting/subject/person/close";
        Map<String,String> headers = service.getCommonHeader();
        Map<String,String> formBody = service.getCommonFormBody();
        NetworkManager.postForm(url,headers,formBody,callback);
    }

    @Override
    public void cancelMeeting(ICallback<String> callback) {
        String url = service.getWebApiUrl()+"/meeting/subject/cancel";
        Map<String,String> headers = service.getCommonHeader();
        Map<String,String> formBody = service.getCommonFormBody();
        NetworkManager.postForm(url,headers,formBody,callback);
    }


    @Override
    public void getChatHistory(ICallback<String> callback) {
        String url = service.getWebApiUrl()+"/meeting/subject/discuss/list";
        Map<String,String> headers = service.getCommonHeader();
        // Unlike most requests this one sends a JSON body built by hand from the key and user name
        // instead of the common form body, with a fixed page size of 20.
        JSONObject formBody = new JSONObject();
        try {
            formBody.put("key", service.getKey());
            formBody.put("userName", service.getUserName());
            formBody.put("size", 20);
        } catch (JSONException e) {
            // A JSONException is only logged; the request is still posted with whatever fields
            // were added before the failure.
            MeetingLog.e(TAG,e);
        }
        NetworkManager.postJson(url,headers,formBody,callback);
    }



    @Override
    public void sendTextMessage(String message, ICallback<String> callback) {
        String url = service.getWebApiUrl()+"/meeting/subject/discuss/add";
        Map<String,String> headers = service.getCommonHeader();
        Map<String, String> body = service.getCommonFormBody();
        // The message text is added to the common form fields under "content".
        body.put("content", message);
        NetworkManager.postForm(url,headers,body,callback);
    }


    @Override
    public void uploadImage(File imageFile, ICallback<String> callback) {
        String url = service.getWebApiUrl()+"/meeting/subject/discuss/upload";
        Map<String,String> headers = service.getCommonHeader();
        Map<String,String> body = service.getCommonFormBody();
        // The file is handed to NetworkManager.postImageForm together with the common form fields;
        // the callback receives the raw response string.
        NetworkManager.postImageForm(url,headers,body,imageFile,callback);
    }

    @Override
    public void setOpenMeetingStatus(int flag, ICallback<String> callback) {
        String url = service.getWebApiUrl()+"/meeting/subject/setopen";
        Map<String,String> headers = service.getCommonHeader();
        Map<String,String> body = service.getCommonFormBody();
        // The int is sent as its decimal text, for example flag 1 becomes open=1.
        body.put("open",String.valueOf(flag));
        NetworkManager.postForm(url,headers,body,callback);
    }


    @Override
    public void setQuickShare(boolean close, ICallback<String> callback) {
        String url = service.getWebApiUrl()+"/meeting/subject/setquickshare";
        Map<String,String> headers = service.getCommonHeader();
        Map<String,String> body = service.getCommonFormBody();
        // The parameter value is sent unchanged as quickShare, so close=true posts
        // quickShare=true.
        body.put("quickShare",String.valueOf(close));
        NetworkManager.postForm(url,headers,body,callback);
    }

    @Override
    public void setWaterMark(boolean flag, ICallback<String> callback) {
        String url = service.getWebApiUrl()+"/meeting/subject/setwatermark";
        Map<String,String> headers = service.getCommonHeader();
        Map<String,String> body = service.getCommonFormBody();
        body.put("enable",String.valueOf(flag));
        NetworkManager.postForm(url,headers,body,callback);
    }


    /**
     * Counts down across every transport failure of fetchMeetingInfo on this instance. Starting at
     * 4, the failures leave 3, 2, 1 and 0, so there are at most three retries (four attempts)
     * before the caller's onError runs.
     */
    private int retryCount = 4;
    private void fetchMeetingInfo(ICallback<JSONObject> callback){
        String url = service.getWebApiUrl()+"/meeting/subject/get";
        // Server-level failures (a non-zero code or null data) arrive in onSuccess and are not
        // retried; only transport errors in onError use the retry budget.
        ICallback<String> subCallback = new ICallback<String>() {
            @Override
            public void onSuccess(int errCode, String errMessage, String data) {
                // A reply with a non-zero code or null data, or one that fails to parse, is
                // reported to onError of the caller.
                if (errCode == 0 && data != null) {
                    JSONObject object = null;
                    try {
                        object = new JSONObject(data);
                        // Meeting info is stored on the service before the caller is notified, so
                        // getMutedState and getCameraState already see it inside the callback.
                        service.setmMeetingInfo(object);
                        if (callback!=null) {
                            callback.onSuccess(errCode,errMessage, object);
                        }
                        // The ICE-server fetch starts only after the caller's onSuccess has
                        // returned, and only when parsing succeeded.
                        fetchIceServers();
                    } catch (JSONException e) {
                        MeetingLog.e(TAG,e);
                        if (callback!=null) {
                            callback.onError(errCode, e.toString());
                        }
                    }
                } else if (callback!=null) {
                    callback.onError(errCode, errMessage);
                }
            }

            @Override
            public void onError(int errCode, String errMessage) {
                // The counter is decremented before the check, so the fourth consecutive failure
                // (counter reaching 0) stops retrying and reports the error.
                retryCount--;
                if(retryCount>0){
                    try {
                        // The 500 ms pause blocks whatever thread NetworkManager delivers the
                        // callback on.
                        Thread.sleep(500);
                    }catch(Exception e){
                        MeetingLog.e(TAG,e);
                    }
                    // Each retry rebuilds the request from scratch with fresh common headers and
                    // form body and reuses the same caller callback.
                    fetchMeetingInfo(callback);
                }else if(callback!=null){
                    callback.onError(errCode,errMessage);
                }
                // Logged on every failure, including the ones that are retried.
                MeetingLog.d(TAG, "onError called."+"errCode=" + errCode + ";errMessage=" + errMessage);
            }
        };
        NetworkManager.postForm( url, service.getCommonHeader(), service.getCommonFormBody(),subCallback);
    }
    /**
     * Fallback used on any ICE-server fetch failure: a built-in configuration with one STUN entry
     * and one TURN entry with credentials. It is stored and the WebSocket is opened exactly as on
     * the normal path; if this literal failed to parse, the socket would not be opened.
     */
    private void applyDefaultIceServers(){
        JSONObject iceServersInfo = null;
        try {
            iceServersInfo = new JSONObject("{\n" +
                    "  \"iceServers\": [\n" +
                    "    {\n" +
                    "      \"urls\": \"stun:203.0.113.10:3478\"\n" +
                    "    },\n" +
                    "    {\n" +
                    "      \"urls\": \"turn:203.0.113.10:3478\",\n" +
                    "      \"credential\": \"TURN_CREDENTIAL\",\n" +
                    "      \"username\": \"TURN_USERNAME\"\n" +
                    "    }\n" +
                    "  ]\n" +
                    "}");
            service.setIceServersInfo(iceServersInfo);
            service.openWebSocketConnect();
        } catch (JSONException e) {
            MeetingLog.e(TAG,e);
        }

    }
    /**
     * Every outcome of this request ends in openWebSocketConnect: with the server's list on a
     * parsed success, or with the defaults on a non-zero code, null data, unparsable data or a
     * transport error.
     */
    private void fetchIceServers(){
        String url = service.getWebApiUrl()+"/meeting/info/ice-servers";
        ICallback<String> subCallback = new ICallback<String>() {
            @Override
            public void onSuccess(int errCode, String errMessage, String data) {
                if (errCode == 0 && data != null) {
                    JSONObject iceServersInfo = null;
                    try {
                        // Only the payload length is logged, never its contents.
                        MeetingLog.i(TAG,"IceServersInfo Size="+data.length());
                        iceServersInfo = new JSONObject(data);
                        service.setIceServersInfo(iceServersInfo);
                        service.openWebSocketConnect();
                    } catch (JSONException e) {
                        MeetingLog.e(TAG,e);
                        applyDefaultIceServers();
                    }
                } else {
                    applyDefaultIceServers();
                }

            }

            @Override
            public void onError(int errCode, String errMessage) {
                applyDefaultIceServers();
                MeetingLog.d(TAG, "onError called."+ "errCode=" + errCode + ";errMessage=" + errMessage);
            }
        };
        NetworkManager.postForm(url, service.getCommonHeader(), service.getCommonFormBody(),subCallback);
    }



    /**
     * 设置成员的静音和取消静音，自己则直接开关本地音频
     */
    @Override
    public boolean setSomeoneAudioFlag(String userName, boolean isAudioEnable) {
        // For the local user the microphone is switched directly and the call always returns true;
        // for anyone else the result depends on the signalling send.
        if (service.isMe(userName)) {//是否自己
            service.getMediaCaptureImpl().openAudio(isAudioEnable, null);
            return true;
        } else {
            // Sends a remote-control message with the audio value as text and null for the video
            // argument.
            boolean success = service.getSignalImpl().sendRecontrol(userName, String.valueOf(isAudioEnable), null);
            if (success) {
                // Local bookkeeping changes only if the signal was sent: muting also marks the
                // member's audio track off, while enabling updates only the allow flag.
                if (!isAudioEnable) {
                    service.setMemberAudioAndVideoTrackFlag(userName, "false", null);
                }
                service.setMemberAllowMicAndCameraEnable(userName, String.valueOf(isAudioEnable), null);
            }
            return success;
        }
    }

    /**
     * 设置成员的开启和关闭摄像头，自己则直接开关本地视频
     */
    @Override
    public boolean setSomeoneVideoFlag(String userName, boolean isVideoEnable) {
        if (service.isMe(userName)) {//是否自己
            service.getMediaCaptureImpl().openVideo(isVideoEnable, null);
            return true;
        } else {
            // Mirror of the audio case with null for the audio argument; disabling video also
            // marks the video track off and re-renders the member so the view reflects it.
            boolean success = service.getSignalImpl().sendRecontrol(userName, null, String.valueOf(isVideoEnable));
            if (success) {
                service.setMemberAllowMicAndCameraEnable(userName, null, String.valueOf(isVideoEnable));
                if(!isVideoEnable) {
                    service.setMemberAudioAndVideoTrackFlag(userName, null, "false");
                    service.renderMemberVideo(userName);
                }
            }
            return success;
        }
    }

    /**
     * Reports the local microphone and camera status as JSON with no headers and no callback, so
     * the result is ignored. allowCamera and allowMic are always 1, and micOpenTime is the current
     * epoch milliseconds when allowMic is true, otherwise 0.
     */
    public  void sendMyAudioAndVideoStatusToServer(String micOpen, String cameraOpen, boolean allowMic) {
        String url = service.getWebApiUrl()+"/meeting/subject/person/update_meeting_status";
        JSONObject formBody = new JSONObject();
        try {
            formBody.put("key", service.getKey());
            formBody.put("userName", service.getUserName());
            formBody.put("micStatus", micOpen);//静音
            formBody.put("cameraStatus", cameraOpen);
            formBody.put("allowCamera", 1);//允许开启摄像头
            formBody.put("allowMic", 1);//允许静音时打开
            formBody.put("micOpenTime", allowMic ? System.currentTimeMillis() : 0L);
        } catch (JSONException e) {
            MeetingLog.e(TAG,e);
        }
        NetworkManager.postJson(url,null,formBody,null);
    }

    @Override
    public void bindMemberVideoStream(String userName, ViewGroup videoStreamContainer) {
        service.setMemberVideoRenderView(userName, videoStreamContainer);
    }

    @Override
    public void unbindAllMemberVideoStream() {
        service.unbindAllMemberVideoStream();
    }


    @Override
    public void setDirectPlayVideoContainer(ViewGroup videoContainer) {
        service.setDirectPlayVideoContainer(videoContainer);
    }

    @Override
    public boolean setDirectPlayUserName(String userName,int roomAudienceMaxSize) {
        // Returns the service's answer as is; the audience limit is passed through unchecked.
        return service.setDirectPlayInfo(userName,roomAudienceMaxSize);
    }


    @Override
    public void setMuted(boolean muted, ICallback<String> callback) {
        String url = service.getWebApiUrl()+"/meeting/subject/setmuted";
        Map<String, String> headers = service.getCommonHeader();
        Map<String, String> formBody = service.getCommonFormBody();
        // Sent as "true"/"false" under "muted"; the cached value read by getMutedState comes from
        // the meeting info and is not updated here.
        formBody.put("muted", String.valueOf(muted));
        NetworkManager.postForm(url, headers, formBody, callback);

    }

    @Override
    public void setCameraEnable(boolean disable, ICallback<String> callback) {
        String url = service.getWebApiUrl()+"/meeting/subject/set_camera";
        Map<String, String> headers = service.getCommonHeader();
        Map<String, String> formBody = service.getCommonFormBody();
        // The parameter is sent unchanged as "disable".
        formBody.put("disable", String.valueOf(disable));
        NetworkManager.postForm(url, headers, formBody, callback);
    }

    @Override
    public void setState(int state, ICallback<String> callback) {
        String url = service.getWebApiUrl()+"/meeting/subject/setstate";
        Map<String, String> headers = service.getCommonHeader();
        Map<String, String> formBody = service.getCommonFormBody();
        // The state int is sent as its decimal text.
        formBody.put("state", String.valueOf(state));
        NetworkManager.postForm(url, headers, formBody, callback);
    }

    @Override
    public void leave(ICallback<String> callback) {

        // The pending-close flag is set before any asynchronous screen-share close starts, so the
        // service is already marked as closing while it runs.
        service.setmPendingClose(true);
        if (service.getMediaCaptureImpl().getScreenShareStatus()) {
            service.getMediaCaptureImpl().closeScreenShare(new ICallback<String>() {
                @Override
                public void onSuccess(int errCode, String errMessage, String data) {
                    sendLeaveAndClose(callback);
                }

                @Override
                public void onError(int errCode, String errMessage) {
                    sendLeaveAndClose(callback);
                }
            });
        } else {
            sendLeaveAndClose(callback);
        }


    }

    private void sendLeaveAndClose(ICallback<String> callback) {
        // Sends leave, pauses 150 ms on the calling thread, then closes the service; the pause
        // keeps the leave message ahead of the close, and the callback is handed to close to
        // report completion.
        service.sendToWebSocket("leave");

        MeetingLog.i(TAG,"type=leave");
        try {
            Thread.sleep(150);
        }catch(Exception e){
            Log.e("--->",e.toString());
        }
        service.close(callback);
    }

    @Override
    public boolean getMutedState() {
        // Reads the cached meeting info; false before meeting info has been fetched or when the
        // field is absent.
        JSONObject meetingInfo = service.getMeetingInfo();
        if (meetingInfo != null) {
            return meetingInfo.optBoolean("muted");
        }

        return false;
    }
    /**
     * Shared log tag used by every MeetingLog call in this class.
     */
    public static final String TAG = "xhmeeting";
    @Override
    public boolean getCameraState() {
        JSONObject meetingInfo = service.getMeetingInfo();
        if (meetingInfo != null) {
            // Same rules as getMutedState, reading the "disableCamera" field.
            return meetingInfo.optBoolean("disableCamera");
        }
        return false;
    }

    @Override
    public boolean setVideoProgress(String userName, int currentState, boolean isHost, double playedTime) {
        // Passes an empty string as the first argument and returns whether the signalling send
        // succeeded.
        return service.getSignalImpl().sendVideoProgress("", userName, currentState, isHost, playedTime);
    }

    @Override
    public void handup(boolean stop, ICallback<String> callback) {
        String url = service.getWebApiUrl() + "/meeting/subject/person/handup";
        Map<String, String> headers = service.getCommonHeader();
        Map<String, String> formBody = service.getCommonFormBody();
        // The value is sent unchanged as "stop".
        formBody.put("stop", String.valueOf(stop));
        NetworkManager.postForm(url, headers, formBody, callback);
    }

    @Override
    public void setSomeoneHandupState(String userName, boolean handup, ICallback<String> callback) {
        String url = service.getWebApiUrl() + "/meeting/subject/person/handup";
        Map<String, String> headers = service.getCommonHeader();
        Map<String, String> formBody = service.getCommonFormBody();
        // Uses the same endpoint as handup but names the target user; Map.put replaces any
        // userName already in the common body. The handup flag is sent unchanged as "stop".
        formBody.put("userName", userName);
        formBody.put("stop", String.valueOf(handup));
        NetworkManager.postForm(url, headers, formBody, callback);
    }

    @Override
    public void getExitMeetingAlertSetting(ICallback<String> callback) {
        String url = service.getWebApiUrl() + "/meeting/subject/person/get_meeting_setting";
        Map<String, String> headers = service.getCommonHeader();
        Map<String, String> formBody = service.getCommonFormBody();
        NetworkManager.postForm(url, headers, formBody, callback);
    }

    @Override
    public void setExitMeetingDisableAlertSetting(boolean disable, ICallback<String> callback) {
        String url = service.getWebApiUrl() + "/meeting/subject/person/update_meeting_setting";

        // JSON body with no headers; the flag is sent as the text "true"/"false" under
        // "disableQuitAlert".
        JSONObject formBody = new JSONObject();
        try {
            formBody.put("key", service.getKey());
            formBody.put("userName", service.getUserName());
            formBody.put("disableQuitAlert", String.valueOf(disable));
        } catch (JSONException e) {
            MeetingLog.e(TAG,e);
        }
        NetworkManager.postJson(url, null, formBody, callback);
    }

    @Override
    public void updateMemberTimeByName(String userName) {
        service.updateMemberTimeByName(userName);
    }

    @Override
    public void uploadRefreshMeeting() {
        String url = service.getWebApiUrl() + "/meeting/subject/person/refresh/notify";

        JSONObject formBody = new JSONObject();
        try {
            // Builds a device and user report from the current user and device utilities; only
            // JSONException is caught, and the report is sent with whatever fields were added
            // before a failure.
            User currentUser = UserService.getInstance().getCurrentUser();
            formBody.put("key", service.getKey());
            formBody.put("userId", currentUser.getImUser());
            formBody.put("chatserverId", currentUser.getChatServerId());
            formBody.put("time", System.currentTimeMillis());
            formBody.put("device", DeviceUtils.getDeviceManufacturer());
            formBody.put("networkState", DeviceUtils.getNetWorkTypeStr(Cxt.get()));
            formBody.put("osType", "Android");
            formBody.put("osVersion", DeviceUtils.getSystemVersion());
            formBody.put("width", DeviceUtils.getScreenWidth(Cxt.get()));
            formBody.put("height", DeviceUtils.getScreenHeight(Cxt.get()));
            formBody.put("IMEI", DeviceUtils.getIMEI(Cxt.get()));
            formBody.put("appVersion", DeviceUtils.getVersionCode(Cxt.get()));
            formBody.put("ismi", DeviceUtils.getIMSI(Cxt.get()));
            formBody.put("ip", DeviceUtils.getLocalIpAddress());
            formBody.put("mobile", currentUser.getMobile());
        } catch (JSONException e) {
            MeetingLog.e(TAG,e.toString());
        }
        // Both callback methods are empty, so the response and any error are discarded.
        NetworkManager.postJson(url, null, formBody, new ICallback<String>() {
            @Override
            public void onSuccess(int errCode, String errMessage, String data) {
            }
            @Override
            public void onError(int errCode, String errMessage) {
            }
        });
    }

    @Override
    public String getMeetingMode() {
        return service.getWebRtcMode();
    }
    @Override
    public String getMeetingKey() {
        return service.getKey();
    }

    @Override
    public String getUserName() {
        return service.getUserName();
    }

    @Override
    public String getMeetingHost() {
        // Returns the web API base URL that every request in this class is built from.
        return service.getWebApiUrl();
    }

    @Override
    public void dispose() {

    }
}
