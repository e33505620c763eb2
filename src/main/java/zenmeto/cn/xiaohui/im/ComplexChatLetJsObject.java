/*
 * Bridges JavaScript in a chatlet web page to native chat, audio, upload and download features,
 * and answers each JS call by handing a JSON result and a callback id or JS method name to the
 * JsCallListener. Chatlet events are wrapped into notice payloads and sent through the current
 * chat activity's message service. Audio recording is kept as a list of raw PCM segments, one per
 * start, resume or continued translation. On stop the segments are joined and given a WAV header,
 * and playback goes through the MediaManager singleton. The recording fields (recordState,
 * startTime, durationMillis, currentFilePath, audioFiles, lastResult) are shared across calls, so
 * a record start must come before pause, resume, stop or translate. setListener must run before
 * any call that answers, and setContext before video capture.
 */
package zenmeto.cn.xiaohui.im;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import androidx.annotation.Keep;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.AbstractWebJsObjectPresenter;
import zenmeto.cn.xiaohui.cloudaccount.CommonWebJsObjectInjector;
import zenmeto.cn.xiaohui.dev.shortvideo.util.EndListener;
import zenmeto.cn.xiaohui.dev.shortvideo.util.ListenerUitl;
import zenmeto.cn.xiaohui.im.accountassociation.IntegralToolRouteServiceImpl;
import zenmeto.cn.xiaohui.im.anonymity.AnonymityInfo;
import zenmeto.cn.xiaohui.im.anonymity.AnonymityService;
import zenmeto.cn.xiaohui.im.chatlet.ComplexChatLetWebViewActivity;
import zenmeto.cn.xiaohui.im.chatlet.IComplexChatLetHost;
import zenmeto.cn.xiaohui.im.chatlet.accessdescriptor.AccessDescriptorService;
import zenmeto.cn.xiaohui.im.contacts.IMContactsService;
import zenmeto.cn.xiaohui.im.groupchat.GroupChatService;
import zenmeto.cn.xiaohui.im.smack.AbstractComplexChatletDisplayListener;
import zenmeto.cn.xiaohui.im.smack.AbstractIMMessageService;
import zenmeto.cn.xiaohui.im.smack.ComplexChatLetHostDisplayListener;
import zenmeto.cn.xiaohui.im.smack.FileInfo;
import zenmeto.cn.xiaohui.im.smack.FileUploaderService;
import zenmeto.cn.xiaohui.model.AccessDescriptor;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.user.model.ContactImInfo;
import zenmeto.cn.xiaohui.utils.JSONConstructor;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.MediaManager;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.FileResponse;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestResponse;
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity;

import org.jivesoftware.smack.packet.id.StanzaIdUtil;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.threeten.bp.OffsetDateTime;
import org.threeten.bp.format.DateTimeFormatter;

/**
 * The presenter inherited from the common injector supplies the activity whose type decides what
 * fireEvent, getNativeData and submitAudit do; keys this class does not handle go to the
 * superclass's getNativeData.
 */
public class ComplexChatLetJsObject extends CommonWebJsObjectInjector{
    /**
     * Used as the JS method name for short-video upload results; the exec callback id then travels
     * separately, as shortVideoName.
     */
    private static final String CALLBACK_FUNCTION = "Chatletx.callbackFromNative";
    protected static final String LOG_TAG = "ComplexChatletJsObject";
    /**
     * May be null: fireEvent then sends an empty message id and close does nothing.
     */
    private final IComplexChatLetHost host;
    private final String chatletId;
    /**
     * Dereferenced without a null check by callback and by most media answers; only stopRecording
     * tests it first.
     */
    public JsCallListener callListener;
    /**
     * Values of recordState, which is 0 before the first recording; STATE_STOPPED makes a repeated
     * stop replay lastResult instead of touching the files again.
     */
    private static final int STATE_STARTED = 1;
    private static final int STATE_PAUSED = 2;
    private static final int STATE_RESUMED = 3;
    private static final int STATE_STOPPED = 4;
    /**
     * Values of the "mode" field in media's JSON: 1 to 4 drive recording, 5 to 9 and 11 drive
     * playback, and 10 sends a recorded segment for translation.
     */
    public static final int MODE_RECORD_START = 1;
    public static final int MODE_RECORD_PAUSE = 2;
    public static final int MODE_RECORD_RESUME = 3;
    public static final int MODE_RECORD_STOP = 4;

    public static final int MODE_PLAY_START = 5;
    public static final int MODE_PLAY_PAUSE = 6;
    public static final int MODE_PLAY_RESUME = 7;
    public static final int MODE_PLAY_STOP = 8;
    public static final int MODE_PLAY_LOCAL = 9;
    public static final int MODE_TRANSLATE = 10;
    public static final int MODE_PLAY_URL = 11;

    /**
     * Values of the "type" field in upload's JSON; translateAudio builds a TRANSLATE request
     * itself.
     */
    public static final int UPLOAD_TYPE_FILE = 1;
    public static final int UPLOAD_TYPE_TRANSLATE = 2;
    public static final int UPLOAD_TYPE_SPACE_FILE = 3;
    /**
     * The same object that stopRecording answered with, so a second stop returns the identical
     * file path and duration.
     */
    private JSONObject lastResult;
    /**
     * Set by a record start and cleared by a play stop; read only through isRecordInit.
     */
    private boolean recordInit;

    private int recordState;
    private Context context;

    /**
     * Shared recorder; goBack asks it whether a segment is being captured.
     */
    private Recorder recorder = Recorder.getInstance();
    /**
     * PCM segment paths of the current recording in capture order; replaced by a new list at each
     * record start, so it is null until the first start.
     */
    private List<String> audioFiles;

    /**
     * Path of the newest segment while recording; after stop it holds the merged file's path and
     * then the WAV path.
     */
    private String currentFilePath;
    /**
     * Wall-clock milliseconds at which the current segment began.
     */
    private long startTime;
    /**
     * Recorded time summed over segments, reset at each record start; getAudioDuration falls back
     * to it when a file's length cannot be read.
     */
    private long durationMillis;

    public ComplexChatLetJsObject(String chatletId, IComplexChatLetHost host, AbstractWebJsObjectPresenter presenter) {
        super(presenter);
        this.chatletId = chatletId;
        this.host = host;
    }

    public void setListener(JsCallListener listener) {
        this.callListener = listener;
    }

    /**
     * Used only by startVideoCapture to launch the capture screen.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Answers callbackId with code 104 for unparsable form JSON, 105 when this chatlet's access
     * descriptor or the named event is missing, 106 with the server message when the display
     * fails, and 0 on success.
     */
    @JavascriptInterface
    @Keep
    public void fireEvent(String eventLabel,String formData, String callbackId) {
        LogUtils.i(LOG_TAG, "eventLabel: " + eventLabel + " formData:" + formData + " thread:" + Thread.currentThread());
        // Blank formData leaves this null, so the sent payload carries no form.
        JSONObject dataObject = null;
        if (StringUtils.isNotBlank(formData)) {
            try {
                dataObject = new JSONObject(formData);
                // The current user's token is added to the form before it is sent.
                dataObject.put("token", UserService.getInstance().getCurrentUserToken());
            } catch (JSONException e) {
                LogUtils.e(LOG_TAG, e.getMessage(), e);
                callback(callbackId, 104, getResourceString(R.string.user_im_chatlet_form_format_invalid), null);
                return;
            }
        }
        AccessDescriptorService accessDescriptorService = AccessDescriptorService.getInstance();
        AccessDescriptor accessDescriptor = accessDescriptorService.findById(this.chatletId);
        if (accessDescriptor != null) {
            AccessDescriptor.MappableEventBean.ContentCallbackBean eventCallback = accessDescriptorService.findEvent(accessDescriptor, eventLabel);
            if (eventCallback != null) {
                Map<String, Object> payload = new HashMap<>();
                payload.put("chatlet-id", chatletId);
                payload.put("payload", dataObject);
                payload.put("type", "notice");
                payload.put("method", "POST");
                // The event's url is appended to the descriptor's full name, e.g. full name
                // "a.b.C" and url "save" give "a.b.C/save".
                payload.put("path", accessDescriptor.getFullName() + "/" + eventCallback.getUrl());
                payload.put("timestamp", OffsetDateTime.now().format(DateTimeFormatter.ISO_OFFSET_DATE_TIME));
                String messageId = "";
                if (host != null) {
                    // Without a host the message id stays the empty string.
                    messageId = host.newMessageId();
                }
                Activity activity = presenter.getContext();
                if (activity instanceof AbstractChatActivity) {
                    AbstractChatActivity abstractChatActivity = (AbstractChatActivity) activity;
                    AbstractIMMessageService messageService = abstractChatActivity.getMessageService();
                    AnonymityInfo anonymityInfo = null;
                    // In a group chat the room is found by its JID, and that room's current
                    // anonymity settings supply the nickname parameters.
                    if (abstractChatActivity instanceof ChatGroupActivity) {
                        ChatGroupActivity chatGroupActivity = (ChatGroupActivity) abstractChatActivity;
                        String atDomain = chatGroupActivity.getChattingTargetAtDomain();
                        if (atDomain != null) {
                            ChatRoomEntity chatRoomEntity = IMChatDataDao.getInstance().getChatRoomEntity(atDomain);
                            if (chatRoomEntity != null) {
                                anonymityInfo = AnonymityService.getInstance().getCurrentAnonymityInfo(chatRoomEntity.getImRoomId());
                            }
                        }
                    }
                    Map<String, Serializable> nickParams = null;
                    if (anonymityInfo != null) {
                        nickParams = anonymityInfo.getAnonymityMap();
                    }
                    if (abstractChatActivity instanceof CoupleChatActivity) {
                        int index = 0;
                        boolean isCoupleSingle = false;
                        CoupleChatActivity coupleChatActivity = (CoupleChatActivity) abstractChatActivity;
                        // Because && binds tighter than ||, this is true when isRefImUser is set,
                        // or when chatRoom exists and its room type is 4 or 5.
                        boolean isGroup = coupleChatActivity.isRefImUser || coupleChatActivity.chatRoom != null && (coupleChatActivity.chatRoom.getRoomType() == 4
                                || coupleChatActivity.chatRoom.getRoomType() == 5);
                        if (isGroup) {
                            if (nickParams == null)
                                nickParams = new HashMap<>();
                            isCoupleSingle = coupleChatActivity.getMessageService().isMultiChat();
                            index = isCoupleSingle ? 1 : 0;
                            // Stored as the integer 1 when the message service reports a
                            // multi-chat and 0 otherwise, creating the map if no anonymity info
                            // supplied one.
                            nickParams.put("isMultiChat", index);
                        }
                    }
                    // A copy that the anonymous listener can capture, since messageId is
                    // reassigned above.
                    String finalMessageId = messageId;
                    messageService.getDisplay(messageId, chatletId, accessDescriptor.getShortName(), payload, nickParams, new ComplexChatLetHostDisplayListener(host, finalMessageId) {
                        @Override
                        public void doHiddenDisplay(int code, String msg, JSONObject data) {
                            if (code == 0) {
                                // Only an "ajax" reply hands its "payload" object back to the
                                // page; any other successful reply answers with no data.
                                if (data != null && Objects.equals(data.optString("type"), "ajax")) {
                                    // Two callback ids also trigger a request to the integral tool
                                    // service, each with its own code pair, before the page is
                                    // answered.
                                    switch (callbackId) {
                                        case "packPocket":
                                            IntegralToolRouteServiceImpl.newInstance().doRequest("P1500", "T1514");
                                            break;
                                        case "saveFeedBack":
                                            IntegralToolRouteServiceImpl.newInstance().doRequest("P1500", "T1510");
                                            break;
                                    }

                                    ComplexChatLetJsObject.this.callback(callbackId, 0, "", data.optJSONObject("payload"));
                                } else {
                                    ComplexChatLetJsObject.this.callback(callbackId, 0, "", null);
                                }
                            } else {
                                // A non-zero display code is passed on as 106 together with the
                                // server's message.
                                ComplexChatLetJsObject.this.callback(callbackId, 106, msg, null);
                            }
                        }
                    });
                }
            } else {
                callback(callbackId, 105, "event callback not found", null);
                LogUtils.e(LOG_TAG, "event callback not found");
            }
        } else {
            // A missing access descriptor gets the same code and text as a missing event, so only
            // the log tells the two apart.
            callback(callbackId, 105, "event callback not found", null);
            LogUtils.e(LOG_TAG, "access descriptor not found");
        }
    }

    private String getResourceString(int resId){
        // Resolved against the application context, so it works regardless of which activity hosts
        // the page.
        return XiaohuiApp.getApp().getString(resId);
    }

    /**
     * Wraps the result as {code, message, data}; with org.json, putting a null value removes the
     * key, so a null data leaves "data" out of the object.
     */
    public void callback(String callbackId, int code, String msg, Object data) {
        JSONObject callbackObj = new JSONObject();
        try {
            callbackObj.put("code", code);
            callbackObj.put("message", msg);
            callbackObj.put("data", data);
        } catch (JSONException e) {
            LogUtils.e(LOG_TAG, e.getMessage(), e);
        }
        LogUtils.i(LOG_TAG, "ComplexChatLet callback: " + callbackId + "\ncode:" + code + "\nMsg:" + msg + "\ndata:" + data);
        callListener.callBack(callbackId, callbackObj);
    }

    @Override
    @JavascriptInterface
    @Keep
    public void close() {
        // Also reached when video capture is cancelled, so cancelling the capture closes the
        // chatlet.
        LogUtils.i(LOG_TAG, "ComplexChatLet-Js-Close");
        if (host != null) {
            host.cancel();
        }
    }

    public boolean isRecordInit() {
        return recordInit;
    }

    @JavascriptInterface
    @Keep
    public void media(String data, String jsMethodName) {
        // Missing fields fall back to filepath null, offset 0 and isContinue true.
        LogUtils.i(LOG_TAG, "ComplexChatLet-Js-media:" + data + "\nmethodName:" + jsMethodName);
        int mode = 0, offset = 0;
        boolean isContinue = true;
        String filepath = null;
        if (StringUtils.isNotBlank(data)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                mode = jsonObject.optInt("mode");
                if (mode == 0) {
                    // A zero or missing mode throws an unchecked exception out of this method;
                    // only blank data keeps mode 0 and reaches the default branch.
                    throw new RuntimeException("mode code can't be null nor zero!");
                }
                filepath = jsonObject.optString("filepath", null);
                offset = jsonObject.optInt("offset");
                isContinue = jsonObject.optBoolean("isContinue", true);
                LogUtils.i(LOG_TAG, "ComplexChatLet-Js-media method--data:" + data + "\tjsMethodName:" + jsMethodName);
            } catch (JSONException e) {
                LogUtils.e(LOG_TAG, "ComplexChatLet-Js-media", e);
                e.printStackTrace();
            }
        }
        switch (mode) {
            case MODE_RECORD_START:
                recordInit = true;
                durationMillis = 0;
                LogUtils.i(LOG_TAG, "Js media record start");
                startRecording(jsMethodName);
                break;
            case MODE_RECORD_PAUSE:
                // With no segment being captured, the pause is answered with an empty object and
                // no state changes.
                if (!goBack()) {
                    callListener.callBack(jsMethodName, new JSONObject());
                    break;
                }
                LogUtils.i(LOG_TAG, "Js media record pause");
                pauseRecording(jsMethodName);
                break;
            case MODE_RECORD_RESUME:
                LogUtils.i(LOG_TAG, "Js media record resume");
                resumeRecording(jsMethodName);
                break;
            case MODE_RECORD_STOP:
                LogUtils.i(LOG_TAG, "Js media record stop");
                stopRecording(jsMethodName);
                break;
            case MODE_PLAY_START:
                LogUtils.i(LOG_TAG, "Js media play start");
                playAudio(filepath, jsMethodName);
                break;
            case MODE_PLAY_PAUSE:
                LogUtils.i(LOG_TAG, "Js media play pause");
                pausePlaying(jsMethodName);
                break;
            case MODE_PLAY_RESUME:
                LogUtils.i(LOG_TAG, "Js media play resume");
                resumePlaying(jsMethodName);
                break;
            case MODE_PLAY_STOP:
                // Stopping playback also clears recordInit.
                recordInit = false;
                LogUtils.i(LOG_TAG, "Js media play stop");
                stopPlaying(jsMethodName);
                break;
            case MODE_PLAY_LOCAL:
                LogUtils.i(LOG_TAG, "Js media play local");
                // The offset is in seconds; locatePlaying converts it to milliseconds.
                locatePlaying(offset, jsMethodName);
                break;
            case MODE_TRANSLATE:
                LogUtils.i(LOG_TAG, "Js media translate");
                translateAudio(jsMethodName, isContinue);
                break;
            case MODE_PLAY_URL:
                LogUtils.i(LOG_TAG, "Js media play url");
                playUrl(filepath, jsMethodName);
                break;
            default:
                callListener.callBack(jsMethodName, new JSONObject());
                break;
        }
    }

    /** Whether a recording is running; with none, a pause is answered and changes nothing. */
    private boolean goBack() {
        return recorder.isRecording();
    }

    /**
     * Starts a new list, so segments of an earlier recording are no longer merged, though their
     * files stay on disk.
     */
    private void startRecording(String jsMethodName) {
        audioFiles = new ArrayList<>();
        startNewRecording();
        callListener.callBack(jsMethodName, new JSONObject());
        LogUtils.i(LOG_TAG, "recording start:" + jsMethodName);
    }

    private void startNewRecording() {
        // False marks a fresh start, so recordState becomes STATE_STARTED.
        updateToolbarBack(false);
    }

    /**
     * Creates the audio folder under the app's external files directory, adds a segment named
     * audio_<millis>.pcm to audioFiles and starts the recorder on it; audioFiles must already
     * exist, so a record start has to come first.
     */
    private void updateToolbarBack(boolean isResume) {
        String fileName = "audio";
        String filePath = XiaohuiApp.getApp().getBaseContext().getExternalFilesDir(null).getPath() + "/" + fileName + "/";
        File file = new File(filePath);
        if (!file.exists()) {
            // mkdir creates one level only, which is enough because the parent is the app's own
            // files directory.
            file.mkdir();
        }
        currentFilePath = filePath + "audio_" + System.currentTimeMillis() + ".pcm";
        audioFiles.add(currentFilePath);
        recorder.startRecording(currentFilePath);
        startTime = System.currentTimeMillis();
        if (isResume) {
            recordState = STATE_RESUMED;
        } else {
            recordState = STATE_STARTED;
        }
        LogUtils.i(LOG_TAG, "recording start--time:" + startTime + "\tfilePath:" + currentFilePath+"\tisResume:"+isResume);
    }

    private void pauseRecording(String jsMethodName) {
        // startTime stays 0 until a segment has begun, so nothing is added then; e.g. a segment
        // begun at 10,000 and paused at 13,500 adds 3,500 ms.
        if (startTime >= 1) {
            durationMillis += System.currentTimeMillis() - startTime;
        }
        recorder.stopRecording();
        callListener.callBack(jsMethodName, new JSONObject());
        recordState = STATE_PAUSED;
        LogUtils.i(LOG_TAG, "recording pause:" + jsMethodName + "--duration:" + durationMillis+"--StartTime:"+startTime);
    }

    private void resumeRecording(String jsMethodName) {
        // True marks a resume; the new segment is a separate file that stop later joins to the
        // others.
        updateToolbarBack(true);
        callListener.callBack(jsMethodName, new JSONObject());
        LogUtils.i(LOG_TAG, "recording resume:" + jsMethodName + "--duration:" + durationMillis+"--StartTime:"+startTime);
    }

    private void stopRecording(String jsMethodName) {
        // A second stop replays the previous result so the page still gets an answer.
        if (recordState == STATE_STOPPED) {
            LogUtils.i(LOG_TAG, "multiClick record stop:" + jsMethodName);
            if (callListener != null && lastResult != null) {
                LogUtils.i(LOG_TAG, "multiClick record stop---call back immediately" + lastResult);
                callListener.callBack(jsMethodName, lastResult);
            }
            return;
        }
        recorder.stopRecording();
        // From STARTED, no earlier pause counted any time, so the duration is assigned rather than
        // added.
        if (recordState == STATE_STARTED) {
            durationMillis = System.currentTimeMillis() - startTime;
            recordState = STATE_STOPPED;
            LogUtils.i(LOG_TAG, "recording stop:" + jsMethodName + "--origin status:start");
        } else if (recordState == STATE_RESUMED || recordState == STATE_PAUSED) {
            if (recordState == STATE_RESUMED) {
                durationMillis += System.currentTimeMillis() - startTime;
            }
            recordState = STATE_STOPPED;
            LogUtils.i(LOG_TAG, "recording stop:" + jsMethodName + "--origin status:resume or pause");
        }
        // With more than one segment this writes a merged file and points currentFilePath at it.
        mergeAudioFiles();
        String pcmFileString = currentFilePath;
        // Only the extension changes, e.g. audio_final_123.pcm becomes audio_final_123.wav.
        String wavFileString = pcmFileString.substring(0, pcmFileString.lastIndexOf(".")) + ".wav";
        // False keeps the PCM file next to the WAV.
        convertPcmToWav(currentFilePath, wavFileString, false);
        currentFilePath = wavFileString;
        JSONObject result = new JSONObject();
        // Stored before it is filled, so a replay sees the same filled object.
        lastResult = result;
        try {
            // Unlike callback, the code here is the string "0", and the duration is in whole
            // seconds; e.g. 4,999 ms becomes 4.
            result.put("code", "0");
            result.put("filepath", currentFilePath);
            long duration = getAudioDuration(currentFilePath) / 1000;
            result.put("duration", duration);
            LogUtils.i(LOG_TAG, "recording stop--preparing data callback:" + jsMethodName + "--duration:" + durationMillis+"--StartTime:"+startTime+"\nFilePath:"+currentFilePath);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(LOG_TAG, e.getMessage());
        } finally {
            // Sent from finally, so the page is answered even when filling the result failed.
            if (callListener != null) {
                callListener.callBack(jsMethodName, result);
            }
        }
    }



    private void playAudio(String filePath, String jsMethodName) {
        // The completion listener answers jsMethodName, so a play start is answered only when
        // playback finishes, not when it begins.
        MediaManager.getInstance().playSound(filePath, AudioManager.STREAM_MUSIC, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                ComplexChatLetJsObject.this.onPlayFinished(jsMethodName, mp);
            }
        });
        LogUtils.i(LOG_TAG, "playing start:" + filePath + "\njsMethod:" + jsMethodName);
    }

    private void onPlayFinished(String jsMethodName, MediaPlayer mp) {
        callListener.callBack(jsMethodName, new JSONObject());
    }

    private void pausePlaying(String jsMethodName) {
        MediaManager.getInstance().pause();
        callListener.callBack(jsMethodName, new JSONObject());
        LogUtils.i(LOG_TAG, "playing pause:" + jsMethodName);
    }

    private void resumePlaying(String jsMethodName) {
        MediaManager.getInstance().resume();
        callListener.callBack(jsMethodName, new JSONObject());
        LogUtils.i(LOG_TAG, "playing resume:" + jsMethodName);
    }

    private void stopPlaying(String jsMethodName) {
        // Stops and then releases the shared player, so the next play starts from a new player
        // state in MediaManager.
        MediaManager.getInstance().stop();
        MediaManager.getInstance().release();
        callListener.callBack(jsMethodName, new JSONObject());
        LogUtils.i(LOG_TAG, "playing stop:" + jsMethodName);
    }

    private void locatePlaying(int offset, String jsMethodName) {
        // Converts seconds to milliseconds, e.g. 12 becomes 12,000.
        MediaManager.getInstance().locate(offset * 1000);
        callListener.callBack(jsMethodName, new JSONObject());
        LogUtils.i(LOG_TAG, "playing locate:" + offset + "\njsMethod:" + jsMethodName);
    }

    private void translateAudio(String jsMethodName, boolean isContinue) {
        // The running segment is closed first so its file is complete before it is sent.
        recorder.stopRecording();
        if (isContinue) {
            startNewRecording();
        }
        // A continued translation has just added a new segment, so the finished one is second to
        // last; e.g. [a, b] plus new c picks b, while a non-continued call picks b from [a, b].
        String filePath = audioFiles.get(audioFiles.size() - (isContinue ? 2 : 1));
        JSONObject data = new JSONObject();
        try {
            data.put("type", UPLOAD_TYPE_TRANSLATE);
            data.put("filepath", filePath);
            // Sent as an UPLOAD_TYPE_TRANSLATE request, so the page is answered from the translate
            // handlers in upload.
            upload(data.toString(), jsMethodName);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtils.e(LOG_TAG, e.getMessage());
        }
        LogUtils.i(LOG_TAG, "translate:" + isContinue + "\njsMethod:" + jsMethodName);
    }

    private void playUrl(String url, String methodName) {
        // The cache name is the last path segment, e.g. ".../voice/abc.wav" caches as "abc.wav" in
        // the audio folder, so a later call with the same URL plays the local file without
        // downloading.
        String fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
        String filePath = XiaohuiApp.getApp().getBaseContext().getExternalFilesDir(null).getPath() + "/audio/";
        String targetLocalString = filePath + fileName;
        File targetLocalFile = new File(targetLocalString);
        if (!targetLocalFile.exists()) {
            ChatServerRequest.fileReqBuild()
                    .url(url)
                    .successOnMainThread(true)
                    .success(response -> {
                                File dir = new File(filePath);
                                // The folder is created before the rename because renameTo needs
                                // the target directory to exist.
                                if (!dir.exists()) {
                                    dir.mkdir();
                                }
                                File downloadedFile = response.getDownloadedFile();
                                downloadedFile.renameTo(targetLocalFile);
                                playAudio(targetLocalString, methodName);
                            }
                    )
                    .fail(response -> this.onAudioDownloadFailed(methodName, response))
                    .download();
        } else {
            playAudio(targetLocalString, methodName);
        }
    }

    private void onAudioDownloadFailed(String methodName, FileResponse response) {
        LogUtils.e(LOG_TAG, "");
        // Answers with an empty object so the page is not left waiting after a failed download.
        callListener.callBack(methodName, new JSONObject());
    }

    /**
     * Needs a non-blank "filepath" that names an existing file; blank data, a blank path, a
     * missing file or bad JSON send nothing back.
     */
    @JavascriptInterface
    @Keep
    public void upload(String data, String jsMethodName) {

        if (StringUtils.isNotBlank(data)) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                int type = jsonObject.optInt("type");
                final String filePath = jsonObject.optString("filepath");
                String txturl = jsonObject.optString("text");
                String note = jsonObject.optString("note");
                if (StringUtils.isNotBlank(filePath)) {
                    File file = new File(filePath);
                    if (file.exists()) {
                        switch (type) {
                            case UPLOAD_TYPE_FILE:
                                FileUploaderService.getInstance()
                                        .uploadFile(
                                                file,
                                                false, 0,
                                                fileInfo -> onFileUploaded(filePath, jsMethodName, fileInfo),
                                                (errCode, errMsg) -> {
                                                    onUploadFailed(errCode, errMsg);
                                                    callback(jsMethodName, errCode, errMsg, null);
                                                },
                                                null);
                                break;
                            case UPLOAD_TYPE_TRANSLATE:
                                // Created once and captured by both handlers, so whichever runs
                                // fills it and answers.
                                final JSONObject translateObj = new JSONObject();
                                ChatServerRequest.build()
                                        .url("chat/audio/translate")
                                        .param("file", file)
                                        .success(response -> onTranslateSuccess(translateObj, jsMethodName, response))
                                        .fail(response -> onTranslateError(translateObj, jsMethodName, response))
                                        .postFile("application/octet-stream");
                                break;
                            case UPLOAD_TYPE_SPACE_FILE:
                                // Catalog "1" with an empty short-video name makes the result come
                                // back through callBack.
                                uploadSpaceFile("1", jsMethodName, "", filePath, note, txturl, file);
                                break;
                            default:
                                callListener.callBack(jsMethodName, new JSONObject());
                                break;
                        }
                    }
                }
            } catch (JSONException e) {
                LogUtils.e(LOG_TAG, "upload", e);
                e.printStackTrace();
            }
        }

    }

    /**
     * Adds the file's duration in whole seconds next to the uploaded URL; the answer is sent from
     * finally even if a put fails.
     */
    private void onFileUploaded(String filePath, String jsMethodName, FileInfo response) {
        JSONObject result = new JSONObject();
        try {
            result.put("url", response.getUrl());
            result.put("duration", getAudioDuration(filePath) / 1000);
            LogUtils.e(LOG_TAG, "upload file successfully");
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            callListener.callBack(jsMethodName, result);
        }

    }

    private static void onUploadFailed(int errCode, String errMsg) {
        LogUtils.e(LOG_TAG, "upload file fail, " + errCode + ", " + errMsg);
    }

    /**
     * Copies the server's code and message; if that fails the result is rewritten to code -1 with
     * the exception message.
     */
    private void onTranslateSuccess(JSONObject result, String jsMethodName, JsonRestResponse response) {
        try {
            result.put("code", response.code());
            result.put("message", response.message());
        } catch (JSONException e) {
            e.printStackTrace();
            try {
                result.put("code", -1);
                result.put("message", e.getMessage());
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
        } finally {
            callListener.callBack(jsMethodName, result);
        }

    }

    private void onTranslateError(JSONObject result, String jsMethodName, JsonRestResponse response) {
        try {
            result.put("code", response.code());
            result.put("message", response.message());
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            callListener.callBack(jsMethodName, result);
        }
    }

    /**
     * Posts the file with the user's token and catalog, adds file_content and comment only when
     * non-blank, and sends record_time in current milliseconds and duration in milliseconds;
     * catalog "1" is answered through callBack and "2" through shortVideoCallBack.
     */
    private void uploadSpaceFile(String catalog, String jsMethodName, String shortVideoName, String filePath, String note, String text, File file) {
        final JSONObject result = new JSONObject();
        // Filled only when a catalog "2" upload succeeds.
        JSONArray fenceShortVideoFileList = new JSONArray();
        JsonRestRequest.RequestWrapper requestWrapper = ChatServerRequest.build();
        requestWrapper.url("business/user/space/file/deal")
                .param("file", file)
                .param("token", UserService.getInstance().getCurrentUser().getToken())
                .param("catalog", catalog);
        if (StringUtils.isNotBlank(text))
            requestWrapper.param("file_content", text);
        if (StringUtils.isNotBlank(note)) {
            requestWrapper.param("comment", note);
        }
        // Computed before sending so the success handler can put the same value into the
        // short-video list.
        long duration = getAudioDuration(filePath);
        requestWrapper.param("record_time", "" + System.currentTimeMillis())
                .param("duration", "" + duration)
                .success(response -> onSpaceFileUploaded(result, catalog, fenceShortVideoFileList, note, duration, jsMethodName, shortVideoName, response))
                .fail(response -> onSpaceFileError(result, catalog, jsMethodName, shortVideoName, fenceShortVideoFileList, response))
                .postFile("application/octet-stream");
    }

    private void onSpaceFileUploaded(JSONObject result, String catalog, JSONArray fenceShortVideoFileList, String note, long duration, String jsMethodName, String shortVideoName, JsonRestResponse response) {
        try {
            result.put("code", response.code());
            result.put("message", response.message());
            // The server's "file_path" becomes the result's "url".
            String file_path = response.optString("file_path");
            result.put("url", file_path);
            if ("2".equals(catalog)) {
                // For catalog "2" the list holds, in order, the response code, the note, the file
                // path and the duration in milliseconds.
                fenceShortVideoFileList.put(response.code());
                fenceShortVideoFileList.put(note);
                fenceShortVideoFileList.put(file_path);
                fenceShortVideoFileList.put(duration);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            try {
                result.put("code", -1);
                result.put("message", e.getMessage());
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        } finally {
            if ("1".equals(catalog)) {
                callListener.callBack(jsMethodName, result);
            } else if ("2".equals(catalog)) {
                // Short-video success is reported with code 1.
                callListener.shortVideoCallBack(jsMethodName, shortVideoName, true, 1, fenceShortVideoFileList);
            }
        }
    }

    private void onSpaceFileError(JSONObject result, String catalog, String jsMethodName, String shortVideoName, JSONArray fenceShortVideoFileList, JsonRestResponse response) {
        try {
            result.put("code", response.code());
            result.put("message", response.message());
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            if ("1".equals(catalog)) {
                callListener.callBack(jsMethodName, result);
            } else if ("2".equals(catalog)) {
                // Short-video failure is reported with code 9 and an empty list.
                callListener.shortVideoCallBack(jsMethodName, shortVideoName, true, 9, fenceShortVideoFileList);
            }
        }
    }

    /**
     * Raw PCM has no header, so appending the segments' bytes in list order yields one continuous
     * recording; segments whose files are missing are skipped, and a read error in one segment is
     * logged before the next is appended. A single segment leaves currentFilePath unchanged.
     */
    private void mergeAudioFiles() {
        if (audioFiles != null && audioFiles.size() > 1) {

            String fileName = "audio";
            String filePath = XiaohuiApp.getApp().getBaseContext().getExternalFilesDir(null).getPath() + "/" + fileName + "/";
            currentFilePath = filePath + "audio_final_" + System.currentTimeMillis() + ".pcm";
            File finalAudioFile = new File(currentFilePath);
            // An older file with the same name is removed so createNewFile starts from an empty
            // file.
            if (finalAudioFile.exists()) {
                finalAudioFile.delete();
            }
            OutputStream os = null;
            InputStream is = null;
            byte[] buffer = new byte[1024];
            int length;
            try {
                finalAudioFile.createNewFile();
                os = new BufferedOutputStream(new FileOutputStream(finalAudioFile));
                for (String fileString : audioFiles) {
                    File childFile = new File(fileString);
                    if (childFile.exists()) {
                        try {
                            is = new BufferedInputStream(new FileInputStream(childFile));
                            while ((length = is.read(buffer)) != -1) {
                                os.write(buffer, 0, length);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            LogUtils.e(LOG_TAG, e.getMessage());
                        } finally {
                            if (is != null) {
                                try {
                                    is.close();
                                } catch (IOException e) {
                                    LogUtils.e(LOG_TAG, e.getMessage());
                                }
                            }

                        }
                    }
                }
                os.flush();
            } catch (IOException e) {
                LogUtils.e(LOG_TAG, e.getMessage());
            } finally {
                if (os != null) {
                    try {
                        os.close();
                    } catch (Exception e) {
                        LogUtils.e(LOG_TAG, e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Returns milliseconds: first the metadata duration, then an estimate from file size and
     * bitrate, and last the recorded durationMillis or a floor of 1,000.
     */
    private long getAudioDuration(String filePath) {
        long fileSize = new File(filePath).length();
        long duration = 0;
        long rate = 0;
        MediaMetadataRetriever mmr = null;
        try {
            mmr = new MediaMetadataRetriever();
            mmr.setDataSource(filePath);
            String bitrate = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
            String durationText = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            duration = durationText == null ? 0 : Long.valueOf(durationText);
            // If bitrate metadata is missing, parseLong throws and the catch block runs with rate
            // still 0; a duration read just before is kept.
            rate = Long.parseLong(bitrate);
            LogUtils.i(LOG_TAG, "获取音频文件长度：" + filePath + "\nduration：" + duration + "\nbitRate：" + rate);
            // Without a duration in the metadata, estimate it from file size and bitrate
            if (duration <= 0 && rate > 0) {
                // e.g. an 80,000-byte file at 128,000 bits per second gives 80,000 × 8 × 1000 /
                // 128,000 = 5,000 ms.
                duration = fileSize * 8 * 1000 / rate;
                LogUtils.i(LOG_TAG, "获取音频长度校正：" + duration);
            }
        } catch (Exception e) {
            LogUtils.e(LOG_TAG, "getAudioDurationError", e);
            if (duration <= 0 && rate > 0) {
                duration = fileSize * 8 * 1000 / rate;
                LogUtils.i(LOG_TAG, "获取音频长度校正：" + duration);
            }
        } finally {
            if (mmr != null) {
                try {
                    // Released in finally so the retriever is freed on both the success and error
                    // paths.
                    mmr.release();
                } catch (Exception e) {
                    LogUtils.e(LOG_TAG, "getAudioDuration--Error", e);
                }
            }
            // e.g. a file the retriever cannot read, with 5,000 ms recorded, returns 5,000; with
            // nothing recorded it returns 1,000.
            if (duration <= 0) {
                if (durationMillis > 0) {
                    duration = durationMillis;
                    LogUtils.i(LOG_TAG, "getAudioDurationFileError-Try-Get-Tmp:" + duration);
                } else {
                    duration = 1000;
                }
            }
        }
        return duration;
    }

    /**
     * Writes a 44-byte WAV header followed by the PCM bytes; the header declares mono, 16-bit,
     * 8000 Hz, so the result plays correctly only if the PCM was recorded in that format. Returns
     * false when the input is missing or the header cannot be built.
     */
    private boolean convertPcmToWav(String inFullPath, String outFullPath, boolean deleteSourceFile) {
        File file = new File(inFullPath);
        if (!file.exists()) {
            return false;
        }
        // Cast to int because the header size fields are 32-bit.
        int totalAudioLen = (int) file.length();
        // The RIFF size counts everything after its own 8-byte id and size field: 44 − 8 = 36
        // header bytes plus the data, e.g. 16,000 bytes of PCM give 16,036.
        int totalDataLen = totalAudioLen + 36;
        WaveHeader header = new WaveHeader();
        header.riffChunkSize = totalDataLen;
        header.fmtChunkSize = 16;
        header.bitsPerSample = 16;
        header.channels = 1;
        header.formatTag = 1;
        header.samplesPerSec = 8000;
        // 1 channel × 16 bits / 8 gives 2 bytes per frame, and 2 × 8000 gives 16,000 bytes per
        // second, so 16,000 bytes of PCM last one second.
        header.blockAlign = (short) (header.channels * header.bitsPerSample / 8);
        header.avgBytesPerSec = header.blockAlign * header.samplesPerSec;
        header.dataChunkSize = totalAudioLen;
        byte[] h = null;
        try {
            h = header.getHeader();
        } catch (IOException e) {
            LogUtils.e("PcmToWav", e.getMessage());
            return false;
        }
        // Any other header length would misplace the audio data, so nothing is written.
        if (h.length != 44) {
            return false;
        }
        File wavFile = new File(outFullPath);
        // Removed first so the copy below does not mix with an older file.
        if (wavFile.exists()) {
            wavFile.delete();
        }
        try {
            byte[] buffer = new byte[1024];
            int length;
            InputStream is = new BufferedInputStream(new FileInputStream(file));
            OutputStream os = new BufferedOutputStream(new FileOutputStream(outFullPath));
            os.write(h, 0, h.length);
            while ((length = is.read(buffer)) != -1) {
                os.write(buffer, 0, length);
            }
            is.close();
            os.close();
        } catch (IOException e) {
            LogUtils.e("PcmToWav", e.getMessage());
            return false;
        }
        if (deleteSourceFile) {
            file.delete();
        }
        LogUtils.i("PcmToWav", "makePCMFileToWAVFile success!" + new SimpleDateFormat("yyyy-MM-dd hh:mm").format(new Date()));
        return true;
    }

    /**
     * Receives every answer this class sends: callBack for ordinary results and shortVideoCallBack
     * for catalog "2" uploads, with a success flag, a code and the file list.
     */
    public interface JsCallListener {
        void callBack(String jsMethodName, JSONObject result);

        void shortVideoCallBack(String jsMethodName, String shortVideoName, Boolean success, int code, JSONArray fenceShortVideoFileList);
    }

    /**
     * The "group_member" and "token" keys are answered through callback and return null; any other
     * key is passed to the superclass with only the key.
     */
    @JavascriptInterface
    @Keep
    public String getNativeData(String key,String callbackName){
        if("group_member".equals(key)){
            Activity context = presenter.getContext();
            // Group chats answer with the room members built around the current user as operator,
            // or -2 when the room is not found.
            if(context!=null&&context instanceof ChatGroupActivity){
                String imChatAtDomain =  ((ChatGroupActivity) context).getChattingTargetAtDomain();
                User user = UserService.getInstance().getCurrentUser();
                JSONObject opObj = JSONConstructor.builder().put("im_uname",user.getImUser())
                        .put("avatar_url",user.getAvatarURL()).put("nick_name",user.getTrueName()).build();
                if(imChatAtDomain!=null) {
                    ChatRoomEntity roomEntity = IMChatDataDao.getInstance().getChatRoomEntity(imChatAtDomain);
                    if (roomEntity != null) {
                        JSONObject memObjs = GroupChatService.getInstance().getGroupMembersJson(roomEntity, opObj);
                        callback(callbackName,0,"success",memObjs);
                        return null;
                    }
                }
                callback(callbackName,-2,"chat room not found",null);
                return null;
            }
            else if(context!=null&&context instanceof CoupleChatActivity){
                CoupleChatActivity coupleChatActivity = (CoupleChatActivity) context;
                Boolean isUserOnlineHidden = coupleChatActivity.userOnlineHidden;
                String imChatAtDomain =  ((CoupleChatActivity) context).getChattingTargetAtDomain();
                User user = UserService.getInstance().getCurrentUser();
                JSONObject opObj = JSONConstructor.builder().put("im_uname",user.getImUser())
                        .put("avatar_url",user.getAvatarURL()).put("nick_name",user.getTrueName()).build();
                JSONArray memArr =  new JSONArray();
                memArr.put(opObj);
                // The peer is added only when its online status is not hidden and a target is
                // known; a referenced IM user is looked up by refImUserName, with a domain suffix
                // added when the name has no "@".
                if(!isUserOnlineHidden&&!TextUtils.isEmpty(imChatAtDomain)) {
                    if(coupleChatActivity.isRefImUser) {
                        imChatAtDomain = coupleChatActivity.refImUserName;
                        if (imChatAtDomain != null && !imChatAtDomain.contains("@")){
                            imChatAtDomain = imChatAtDomain + "@chat.example";
                        }
                    }
                    ContactImInfo contactInfo = IMContactsService.getInstance().getContactInfo(user.getUserAtDomain(),imChatAtDomain);
                    memArr.put(JSONConstructor.builder().put("im_uname",contactInfo.getImUserName())
                            .put("avatar_url",contactInfo.getAvatar()).put("nick_name",contactInfo.getNickName()).build());
                }
                // The answer is {operator, content}, where content lists the current user and, if
                // added, the peer.
                JSONObject memObjs =  JSONConstructor.builder().put("operator",opObj).put("content",memArr).build();
                callback(callbackName,0,"success",memObjs);
                return null;
            }
            // Any other activity type gets -1.
            callback(callbackName,-1,"failed",null);
            return null;
        }else  if("token".equals(key)){
            User user = UserService.getInstance().getCurrentUser();
            JSONConstructor.builder().put("token",user.getToken()).build();
            // The data is the bare token string, not a JSON object.
            callback(callbackName,0,"success",user.getToken());
            return null;
        }
        return super.getNativeData(key);
    }

    @JavascriptInterface
    @Keep
    public void exec(String service, String action, String callbackId, String args, String options) {
        // Only InstantVideo capture is handled; other service and action pairs are ignored without
        // an answer.
        if ("InstantVideo".equals(service) && "capture".equals(action)) {
            LogUtils.i(LOG_TAG,"exec: " + args + "options:" + options + "service:"+ service + "action:"+action + "callbackId:"+callbackId);
            startVideoCapture(callbackId);
        }
    }

    /**
     * A finished capture is uploaded as a catalog "2" space file with the remark as its note,
     * answered through CALLBACK_FUNCTION with callbackId as the short-video name; a cancelled
     * capture closes the chatlet.
     */
    private void startVideoCapture(String callbackId) {
        ListenerUitl.getInstance().startVideoActivity(context, new EndListener() {
            @Override
            public void finish(String remark, String videoUri, String photoUri) {
                File file = new File(videoUri);
                LogUtils.i(LOG_TAG,"finish: " + remark + "video:" + videoUri + "photouri" + photoUri);
                uploadSpaceFile("2",CALLBACK_FUNCTION,callbackId,videoUri,remark,"",file);
            }

            @Override
            public void cancel() {
                ComplexChatLetJsObject.this.close();
            }
        });
    }

    @JavascriptInterface
    @Keep
    public void download(String url,String callbackNames){
        String callbackName = callbackNames;
        final JSONObject result = new JSONObject();
        // A blank URL is answered at once with code -1 and no request is made.
        if(StringUtils.isBlank(url)){
            try {
                result.put("code",-1);
                result.put("message","下载路径不能为空!");
                callListener.callBack(callbackName, result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else {
            ChatServerRequest.fileReqBuild()
                    .url(url)
                    .success(response -> onDownloadComplete(result, callbackName, response))
                    .fail(response -> onDownloadError(result, callbackName, response))
                    .download();
        }
    }

    /**
     * Moves the downloaded file, keeping its name, into a download folder under the app's external
     * files directory, creating the folder first, then answers code 0.
     */
    private void onDownloadComplete(JSONObject result, String callbackName, FileResponse response) {
        String fileName = "download";
        String downloadFilePath = XiaohuiApp.getApp().getBaseContext().getExternalFilesDir(null).getPath() + "/" + fileName + "/";
        File downloadedFile = response.getDownloadedFile();
        new File(downloadFilePath).mkdirs();
        File targetFile = new File(downloadFilePath, downloadedFile.getName());
        downloadedFile.renameTo(targetFile);
        try {
            result.put("code",0);
            result.put("message","下载完成!");
            callListener.callBack(callbackName, result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void onDownloadError(JSONObject result, String callbackName, FileResponse response) {
        try {
            // The answer carries the download response's own code and message.
            result.put("code",response.code());
            result.put("message",response.message());
            callListener.callBack(callbackName, result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    @Keep
    public void submitAudit(String data){
        JSONObject json = JSONConstructor.builder(data).build();
        Activity activity = (Activity) presenter.getContext();
        if (activity instanceof ComplexChatLetWebViewActivity) {
            Map<String,Object> map = new HashMap<>();
            Map<String,Object> payload= new HashMap<>();
            payload.put("taskId",json.optString("taskId"));
            payload.put("auditComment",json.optString("auditComment"));
            payload.put("token",UserService.getInstance().getCurrentUser().getToken());
            payload.put("auditStatus",json.optString("auditStatus"));
            map.put("path", "zenmeto.chatlet.auditcopyout.AuditCopyOut/submitAudit");
            map.put("payload", payload);
            map.put("method", "POST");
            map.put("timestamp", OffsetDateTime.now().format(DateTimeFormatter.ISO_OFFSET_DATE_TIME));
            map.put("type", "notice");
            map.put("chatlet-id", chatletId);

            ((ComplexChatLetWebViewActivity) activity).getMessageService().sendComplexChatLetActionMsg(StanzaIdUtil.newStanzaId(),
                    chatletId, "一键上云", map, null, new AbstractComplexChatletDisplayListener() {
                        @Override
                        public void closeHostDisplay(int code, String serverMessage, JSONObject nickParams) {

                        }

                        @Override
                        public void doHiddenDisplay(int code, String serverMessage, JSONObject result) {

                        }

                        @Override
                        public void doHostDisplay(int code, String serverMessage, String displayMessageId, JSONObject result) {

                        }
                    });

        }
    }

    @Override
    public String toString() {
        // A fixed string that does not depend on any instance state.
        return "$xiaohui";
    }
}
