/*
 * Manages a meeting participant's local WebRTC media: the camera, the microphone tracks and screen
 * capture. The constructor creates one shared EGL context, then builds the PeerConnectionFactory
 * and a local stream with a front-camera video track on a background executor. Audio and video
 * toggles are checked against the meeting info and the member's JSON record held by the meeting
 * service, then run on an executor that signals the new state, updates local state, and closes or
 * reconnects peer connections. Video changes go on through an RxJava chain that applies the track
 * state after a delay and re-renders the preview on the main thread. A main-looper Handler drives
 * the delayed preview setup, the delayed "not speaking" state and a once-a-second speaker-status
 * poll, and dispose tears everything down in a fixed order.
 */
package zenmeto.cn.xiaohui.videomeeting.base.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.ThreadPoolUtils;
import zenmeto.cn.xiaohui.videomeeting.R;
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.ICallback;
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.IDispose;
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.IMediaCapture;
import zenmeto.cn.xiaohui.videomeeting.base.util.MeetingLog;
import zenmeto.cn.xiaohui.videomeeting.base.util.ThreadUtils;
import zenmeto.cn.xiaohui.videomeeting.base.view.VideoRenderView;
import zenmeto.cn.xiaohui.videomeeting.bean.event.MessageEvent;
import zenmeto.cn.xiaohui.videomeeting.utils.VideoMeetingCameraResizeUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.Camera1Enumerator;
import org.webrtc.CameraEnumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.DefaultVideoDecoderFactory;
import org.webrtc.DefaultVideoEncoderFactory;
import org.webrtc.EglBase;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RendererCommon;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;
import org.webrtc.audio.AudioDeviceModule;
import org.webrtc.audio.JavaAudioDeviceModule;
import org.webrtc.voiceengine.WebRtcAudioUtils;

/**
 * <p>
 * 媒体采集设备控制
 */
public final class MediaCaptureImpl implements IDispose, IMediaCapture {

    public static final String LOG_TAG="xhmeeting";

    /**
     * Every permission and state query goes through this service: the member's JSON record, the
     * meeting info, signaling, and peer-connection close and reconnect.
     */
    private MeetingServiceImpl meetingService = null;
    /**
     * Taken from the meeting service at construction; WebRTC objects are always given its
     * application context.
     */
    private Context appContext=null;

    //使用SurfaceTextureHelper处理摄像机回调的线程帮助类，这个单独开辟线程
    private SurfaceTextureHelper surfaceTextureHelper = null;
    /**
     * Created once by initCamera from the first front-facing Camera1 device. It stays null when
     * there is no such device, and then no local video track is built.
     */
    private CameraVideoCapturer cameraCapturer = null;
    private PeerConnectionFactory peerConnectionFactory = null;
    /**
     * Holds only the camera video track; audio tracks come from createAudioTrack and are not added
     * here.
     */
    private MediaStream localMediaStream = null;
    private VideoTrack localVideoTrack = null;
    /**
     * Built lazily by the first createAudioTrack call and shared by every audio track created
     * after it.
     */
    private AudioSource audioSource = null;
    /**
     * Camera source built once by createVideoTrack; each camera track made later reuses it.
     */
    private VideoSource cameraVideoSource = null;

    //保存界面显示本地摄像头采集图像的容器
    private ViewGroup captureViewContainer = null;

    //运行时主要动态摄像头相关参数，便于客户程序在会议过程中动态调整
    private int captureWidth = 640;
    private int captureHeight = 480;
    /**
     * Also used as the frame rate when screen capture starts.
     */
    private int captureFps = 20;
    public static final int CAMERA_FRONT = 0;//前置摄像头
    public static final int CAMERA_BACK = 1;//后置摄像头
    /**
     * Starts as front because initCamera only picks a front camera; afterwards it changes only in
     * the switch-done callback.
     */
    private int cameraId = CAMERA_FRONT;

    //保存标记 是否正在图像采集
    private boolean isCapturing = false;
    //保存标记 是否初始化时开启
    private boolean initAudioFlag = true;
    /**
     * Default false, so a preset open brings up only the microphone unless initAudioVideoFlag or
     * setInitVideoFlag changed it first.
     */
    private boolean initVideoFlag = false;

    //设备重复打开判断
    private long lastToggleTime = 0L;

    /**
     * Holds the latest video-state Rx chain; each toggle overwrites it, and dispose cancels
     * whichever chain is stored last.
     */
    private Disposable openDisposable;

    /**
     * The SurfaceViewRenderer found in the capture container. Its view tag holds the VideoTrack
     * that renderLocalVideo attached, and that tag doubles as the "already initialized" marker.
     */
    private SurfaceViewRenderer localRenderer = null;

    //控制AudioSpeaker处理
    private boolean speakerActive = false;
    /**
     * The latest value from setSpaekingState, while speakerActive is the value last reported; the
     * poll reports whenever the two differ.
     */
    private boolean pendingSpeakingState = false;
    /**
     * Counts polls since the last report. A report resets it to 5 and the same poll lowers it to
     * 4; later polls take it to 3, 2, 1, 0 and -1; the poll after that sees -1 and reports again,
     * so an unchanged state is re-sent every sixth one-second poll.
     */
    private int speakerCountdown = SPEAKER_COUNTER_INIT;

    //用于屏幕分享功能
    private boolean screenShareActive = false;
    /**
     * Created once per share and cleared by closeScreenShare, so the next share builds a fresh
     * source.
     */
    private VideoSource screenVideoSource = null;
    private VideoCapturer screenCapturer=null;

    //EGL环境全局只初始化一次
    public static EglBase sharedEglBase;
    /**
     * Static and created by the first constructor. The encoder and decoder factories, the texture
     * helper and the local renderer all use it, and dispose leaves it in place for later
     * instances.
     */
    public static EglBase.Context sharedEglContext;

    private static final int SPEAKER_COUNTER_INIT = 5;
    /**
     * Message codes for mainHandler; each is handled on the main thread.
     */
    public static final int MSG_SPEAKER_CHECK = 2;
    public static final int MSG_SPEAKING_STATE = 3;
    public static final int MSG_SET_CAPTURE_VIEW = 4;
    /**
     * Delay before a newly given preview container is set up on the main thread.
     */
    private static final int VIEW_DELAY_MS = 100;
    /**
     * A single lastToggleTime serves both switchAudioFlag and switchVideoFlag, so this window also
     * spaces an audio toggle from a video toggle.
     */
    private static final int TOGGLE_INTERVAL_MS = 2000;

    private final Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SPEAKER_CHECK -> checkingSpeakerVolume(true);
                // arg1 carries the boolean, 1 for speaking and 0 for not.
                case MSG_SPEAKING_STATE -> pendingSpeakingState = msg.arg1 > 0;
                case MSG_SET_CAPTURE_VIEW -> setupCaptureView((ViewGroup) msg.obj);
            }

        }
    };

    /**
     * Returns at once; the factory is built on an executor. Callers that need it earlier call
     * initPeerConnectionFactory themselves, and the synchronized null check makes only one of them
     * build it.
     */
    public MediaCaptureImpl(MeetingServiceImpl meetingImpl) {
        this.meetingService=meetingImpl;
        this.appContext=meetingService.getContext();
        if (sharedEglBase == null) {
            sharedEglBase = EglBase.create();
            sharedEglContext = sharedEglBase.getEglBaseContext();
        }
        ThreadUtils.runOnExecutor(this::initFactoryInBackground);
    }

    private void initFactoryInBackground() {
        initPeerConnectionFactory(appContext.getApplicationContext());
    }
    //初始化 peerConnectionFactory
    private synchronized void initPeerConnectionFactory(Context context){

        // A second caller waits on the lock and then finds the factory set. When the native
        // library fails to load, the factory stays null and every later call tries again.
        if (this.peerConnectionFactory == null) {
            try {
                // 使用默认的AudioDeviceModule（JavaAudioDeviceModule）
                AudioDeviceModule adm = JavaAudioDeviceModule.builder(context).createAudioDeviceModule();

                //使用默认视频编码器工厂
                DefaultVideoEncoderFactory encoderFactory = new DefaultVideoEncoderFactory(getEglBaseContext(), true, true);
                //使用默认视频解码器工厂
                DefaultVideoDecoderFactory decoderFactory = new DefaultVideoDecoderFactory(getEglBaseContext());
                //初始化PeerConnectionFactory的全局资源
                PeerConnectionFactory.initialize(
                        PeerConnectionFactory.InitializationOptions.builder(context)
                                .createInitializationOptions());

                // Default factory options; nothing is changed on them.
                PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();

                //创建peerConnectionFactory实例
                this.peerConnectionFactory = PeerConnectionFactory.builder()
                        .setVideoEncoderFactory(encoderFactory)
                        .setVideoDecoderFactory(decoderFactory)
                        .setAudioDeviceModule(adm)
                        .setOptions(options)
                        .createPeerConnectionFactory();
                adm.release();

                //创建localMediaStream，同时创建videoTrack添加到localMediaStream上。
                this.localMediaStream = createMediaStream("localMediaStream");

                //获取本地视频流
                this.localVideoTrack = createVideoTrack("localVideoTrack", false);
                // createVideoTrack returns null when no front camera exists, leaving the stream
                // without video.
                if(this.localVideoTrack != null) {
                    this.localMediaStream.addTrack(this.localVideoTrack);
                }
            } catch (UnsatisfiedLinkError e) {
                // No native WebRTC library here (a JVM run): the meeting goes on without media,
                // with no factory, stream or local track.
                MeetingLog.e(LOG_TAG, e);
            }
        }
    }



    /**
     * Null until background init has finished, or for good when the native library did not load.
     */
    public MediaStream getLocalMediaStream() {
        return this.localMediaStream;
    }

    /**
     * Needs a built factory; a null factory throws NullPointerException here.
     */
    public  MediaStream createMediaStream(String tag){
        //创建MediaStream
        MediaStream mediaStream = this.peerConnectionFactory.createLocalMediaStream(tag);
        MeetingLog.i(LOG_TAG,"create mediaStream with tag="+tag+". stream="+mediaStream.toString());
        return mediaStream;
    }


    public EglBase.Context getEglBaseContext(){
        return sharedEglContext;
    }

    /**
     * Decides the initial mic and camera state. Guests get both flags false. A non-host gets audio
     * off when the meeting is muted and video off when the camera is disabled; a host skips these
     * meeting-wide checks. For example, a non-host in a muted meeting with allowMic 1 opens no mic
     * and has audioTrackFlag written as false.
     */
    public void openAudioAndVideoByPreset(){
        if(peerConnectionFactory==null) {
            initPeerConnectionFactory(this.appContext.getApplicationContext());
        }
        JSONObject myselfMemberInfo = meetingService.getMyselfMemberInfo();
        // optBoolean and optInt give false and 0 for missing keys, so an empty record counts as a
        // non-host with neither device allowed.
        boolean hostRole = myselfMemberInfo.optBoolean("host");
        int allowMic = myselfMemberInfo.optInt("allowMic");
        boolean isGuest = meetingService.getAudienceIdentity();

        if(isGuest){
            //来宾默认不开启麦克风、摄像头
            initAudioFlag=false;
            initVideoFlag=false;
        }else if(!hostRole){//非主持人，会议设置了整体禁音或禁用摄像头时关闭
            JSONObject meetingInfo = meetingService.getMeetingInfo();
            if (meetingInfo.optBoolean("muted")){
                //全员禁音
                initAudioFlag=false;
            }
            if (meetingInfo.optBoolean("disableCamera")){
                //全员禁视频
                initVideoFlag=false;
            }
        }

        // When the member is neither host nor has allowMic 1, nothing is opened and audioTrackFlag
        // is left as it was.
        if(hostRole || allowMic==1){//启动麦克风
            if (initAudioFlag){
                // Passing false opens without reconnecting peer connections; only the signal and
                // the local state update happen.
                openAudio(true, false, null);
            }else{
                try {
                    myselfMemberInfo.put("audioTrackFlag",false);
                }catch (Exception e){
                    MeetingLog.e(LOG_TAG, e);
                }
            }
        }
        int allowCamera = myselfMemberInfo.optInt("allowCamera");
        if(hostRole || allowCamera==1){
            if (initVideoFlag){
                openVideo(true, false, null);
            }else{
                try {
                    myselfMemberInfo.put("videoTrackFlag",false);
                }catch (Exception e){
                    MeetingLog.e(LOG_TAG, e);
                }
            }
        }

        //自己的音视频状态同步，信令发送给所有人
        if(!isGuest) {
            // Sends both starting flags in one signal; the device opens above run on an executor
            // and may finish after this signal.
            meetingService.getSignalImpl().sendControlSignalAndUpdateMeetingState("", String.valueOf(initAudioFlag), String.valueOf(initVideoFlag));
        }
    }

    @Override
    public void setMyCameraCaptureViewContainer(ViewGroup containerView) {
        if(containerView!=null){
            captureViewContainer = containerView;
            Message msg = Message.obtain();
            msg.what = MSG_SET_CAPTURE_VIEW;
            msg.obj = containerView;
            mainHandler.sendMessageDelayed(msg,VIEW_DELAY_MS);
        }
    }

    private void setupCaptureView(ViewGroup containerView){
        // Only a VideoRenderView gets its renderer placed above the other surfaces; any other
        // container is rendered without changing the z-order.
        if(containerView instanceof VideoRenderView) {
            VideoRenderView videoRenderView = (VideoRenderView) containerView;
            videoRenderView.videoRender.setZOrderOnTop(true);
            videoRenderView.videoRender.setZOrderMediaOverlay(true);
        }
        //本地图像采集的视图已经插入窗体上，接下来为SurfaceViewRenderer绑定videoTrack
        renderLocalVideoView(containerView, getVideoFlag());
    }

    @Override
    public void startCapture(final int width,final int height ,final int frameRate, ICallback<String> callback){
        // Non-positive values keep the current setting; startCapture(0, 720, 15) from 640x480@20
        // gives 640x720@15.
        if(width>0) {
            captureWidth = width;
        }
        if(height>0) {
            captureHeight = height;
        }
        if(frameRate>0) {
            captureFps = frameRate;
        }
        // The new format only applies when the camera is not already capturing, because
        // applyVideoState calls startCapture only when isCapturing is false.
        openVideo(true,callback);
    }

    @Override
    public void startCapture(ICallback<String> callback){
        openVideo(true,callback);
    }

    @Override
    public void stopCapture(ICallback<String> callback){
        openVideo(false,callback);
    }

    @Override
    public void changeCaptureFormat(final int width,final int height ,final int frameRate){
        // The check compares the raw arguments, so (0, 0, 0) against 640x480@20 passes it, keeps
        // all three values, and re-applies the same format to the capturer.
        if(width == captureWidth && height == captureHeight && frameRate == captureFps) {
            return;
        }

        if(width>0) {
            captureWidth = width;
        }
        if(height>0) {
            captureHeight = height;
        }
        if(frameRate>0) {
            captureFps = frameRate;
        }
        if(cameraCapturer!=null){
            cameraCapturer.changeCaptureFormat(captureWidth, captureHeight, captureFps);
        }
    }

    @Override
    public void switchCamera(ICallback<String> switchCallback){
        // cameraId follows the camera the capturer reports once the switch is done; a failed
        // switch or a missing capturer leaves it unchanged.
        if(cameraCapturer!=null){
            // Failures are reported through onSuccess with code -1 and the error text instead of
            // onError; callers tell the two apart by the code.
            cameraCapturer.switchCamera(new CameraVideoCapturer.CameraSwitchHandler() {
                @Override
                public void onCameraSwitchDone(boolean isFrontCamera) {
                    MeetingLog.i(LOG_TAG,"camera switch done.");
                    // The capturer reports whether it landed on a front camera, and the id and
                    // mirroring follow that report.
                    cameraId = isFrontCamera ? CAMERA_FRONT : CAMERA_BACK;
                    if(switchCallback!=null){
                        switchCallback.onSuccess(0,"",String.valueOf(isFrontCamera));
                    }
                    //切换摄像头后，前置摄像头需镜像显示
                    if(localRenderer!=null) {
                        boolean mirror = (cameraId==CAMERA_FRONT);
                        localRenderer.setMirror(mirror);
                    }
                }
                @Override
                public void onCameraSwitchError(String errorDescription) {
                    MeetingLog.i(LOG_TAG,"camera switch error:"+errorDescription);
                    if(switchCallback!=null){
                        switchCallback.onSuccess(-1,errorDescription,"");
                    }
                }

            });
        }
    }


    @Override
    public void setCameraId(int inputCameraId, ICallback<String> switchCallback){
        // switchCamera moves to another camera rather than to a chosen one, so a switch is asked
        // for only when the requested side is valid and differs from the current one.
        if( (inputCameraId == CAMERA_FRONT || inputCameraId == CAMERA_BACK) && cameraId != inputCameraId){
            switchCamera(switchCallback);
        }
    }

    @Override
    public int getCameraId(){
        return cameraId;
    }


    //音视频开关标记初始化设置
    @Override
    public void initAudioVideoFlag(boolean isAudioEnable, boolean isVideoEnable) {
        // These flags are what the preset open and the open helpers read; they do not touch the
        // member record.
        this.initAudioFlag = isAudioEnable;
        this.initVideoFlag = isVideoEnable;
    }


    public void setInitAudioFlag(boolean argAudioFlag) {
        initAudioFlag = argAudioFlag;
    }

    public void setInitVideoFlag(boolean argVideoFlag) {
        initVideoFlag = argVideoFlag;
    }

    public boolean getInitAudioFlag() {
        return initAudioFlag;
    }

    public boolean getInitVideoFlag() {
        return initVideoFlag;
    }

    @Override
    public boolean getAudioFlag(){
        // Reads audioTrackFlag from the member JSON, not initAudioFlag; a missing record or key
        // gives false.
        JSONObject memberInfo = meetingService.getMyselfMemberInfo();
        if(memberInfo != null) {
            return memberInfo.optBoolean("audioTrackFlag");
        }else {
            return false;
        }
    }

    @Override
    public boolean getAudioAllowState(){
        JSONObject memberInfo = meetingService.getMyselfMemberInfo();
        if(memberInfo != null) {
            // Only allowMic equal to 1 counts as allowed; a missing key reads as 0.
            int allowMic = memberInfo.optInt("allowMic");
            return allowMic == 1;
        }else {
            return false;
        }
    }

    @Override
    public boolean getVideoFlag(){
        JSONObject memberInfo = meetingService.getMyselfMemberInfo();
        if(memberInfo != null) {
            return memberInfo.optBoolean("videoTrackFlag");
        }else {
            return false;
        }
    }

    @Override
    public boolean getVideoAllowState(){
        JSONObject memberInfo = meetingService.getMyselfMemberInfo();
        if(memberInfo != null) {
            int allowCamera = memberInfo.optInt("allowCamera");
            return allowCamera == 1;
        }else {
            return false;
        }
    }

    @Override
    public void switchAudioFlag(ICallback<String> callback){
        // The permission check runs before the throttle, so a refused open does not take the
        // toggle window. Example: audio toggled at 10000 ms and video asked at 11500 ms gives 1500
        // < 2000, so video is refused with the fast-toggle message.
        long now=System.currentTimeMillis();
        MeetingLog.i(LOG_TAG, "switchAudioFlag() called："+now);

        boolean currentAudioFlag = getAudioFlag();
        // Turning audio off is always allowed; only turning it on is checked for non-hosts.
        if (!meetingService.isHost() && !currentAudioFlag){//非会议主持人，查询音频禁止开启状态
            boolean allowAudio = getAudioAllowState();
            if (!allowAudio) {
                EventBus.getDefault().post(new MessageEvent(1, appContext.getString(R.string.meeting_prohibit_audio)));
                return;
            }
        }

        if (now-lastToggleTime<TOGGLE_INTERVAL_MS){
            // The message text is picked by the current flag; the toggle is dropped and the
            // callback is not called.
            EventBus.getDefault().post(new MessageEvent(1,appContext.getString(currentAudioFlag?R.string.meeting_fast_open_audio:R.string.meeting_fast_close_audio)));
            return;
        }

        lastToggleTime = now;
        // lastToggleTime moves only when a toggle goes ahead.
        openAudio(!currentAudioFlag,callback);
    }

    @Override
    public void switchVideoFlag(ICallback<String> callback){
        long now=System.currentTimeMillis();
        MeetingLog.i(LOG_TAG, "switchVideoFlag() called："+now);
        boolean currentVideoFlag = getVideoFlag();
        if (!meetingService.isHost() && !currentVideoFlag){//非会议主持人，查询视频禁止开启状态
            boolean allowVideo = getVideoAllowState();
            if (!allowVideo) {
                EventBus.getDefault().post(new MessageEvent(1, appContext.getString(R.string.meeting_prohibit_video)));
                return;
            }
        }

        if (now-lastToggleTime<TOGGLE_INTERVAL_MS){
            EventBus.getDefault().post(new MessageEvent(1,appContext.getString(currentVideoFlag?R.string.meeting_fast_open_video:R.string.meeting_fast_close_video)));
            return;
        }

        lastToggleTime = now;
        openVideo(!currentVideoFlag,callback);
    }

    //获取PeerConnectionFactory，未创建时先初始化
    public PeerConnectionFactory getPeerConnectionFactory(){
        // Builds the factory on the calling thread if the background init has not finished yet; it
        // can still return null when the native library is missing.
        if(peerConnectionFactory==null) {
            initPeerConnectionFactory(this.appContext.getApplicationContext());
        }
        return this.peerConnectionFactory;
    }

    @Override
    public void openAudio(boolean enable, ICallback<String> callback) {
        // The enable value doubles as the reconnect flag: opening reconnects, and closing takes
        // the close-all path instead.
        openAudio(enable,enable,callback);
    }
    public void openAudio(boolean enable,boolean isReCreatePeerConnection, ICallback<String> callback) {
        JSONObject meetingInfo = meetingService.getMeetingInfo();
        // A muted meeting blocks only enabling, and only for non-hosts; when blocked, the callback
        // is never called.
        if(enable && meetingInfo!=null && meetingInfo.optBoolean("muted") && !meetingService.isHost()){
            //如果是管理员禁言状态，非主持人不能自己开启
            return;
        }
        // Runs on an executor because openAudioOnSubThread sleeps and does network work.
        ThreadUtils.runOnExecutor(() -> openAudioIfAllowed(enable,isReCreatePeerConnection,callback));
    }

    private void openAudioIfAllowed(boolean enable, boolean isReCreatePeerConnection, ICallback callback) {
        // Guests return before any flag change or callback.
        boolean isGuest = meetingService.getAudienceIdentity();
        if(isGuest){
            return;
        }
        setInitAudioFlag(enable);
        openAudioOnSubThread(enable,isReCreatePeerConnection,callback);
    }
    /**
     * Runs on the executor thread. It signals the new audio state, updates the local meeting
     * state, pauses 75 ms, then closes all peer connections or reconnects them.
     */
    public void openAudioOnSubThread(boolean enable, boolean isReCreatePeerConnection, ICallback<String> callback) {

        // Closing the mic stops the speaker poll and reports "not speaking" if the member was
        // shown as speaking.
        if(!enable){
            checkingSpeakerVolume(false);
        }
        //同步状态到信令交换那
        meetingService.getSignalImpl().sendControlSignalAndUpdateMeetingState("",String.valueOf(enable), null);

        //本地会议状态也需要马上更新一下
        meetingService.updateLocalAudioAndVideoState(String.valueOf(enable),"");

        sleepMillis(75);

        if(!enable) {
            meetingService.doCloseAllPeerConnection(screenShareActive);
        }else if(isReCreatePeerConnection){
            // While sharing the screen, the reconnect is given the screen capturer and different
            // arguments from the camera-only case.
            if(screenShareActive){
                //屏幕分享中需要带上分享流重连
                meetingService.reconnectPeerConnection(0, 2, screenCapturer);
            }else {
                meetingService.reconnectPeerConnection(0, 1, null);
            }

        }
        // Once this point is reached the callback always gets success; there is no error path.
        if(callback!=null){
            callback.onSuccess(0,"","success");
        }
    }

    @Override
    public void openVideo(boolean enable, ICallback<String> callback) {
        // As with audio, opening reconnects and closing takes the close-all path.
        openVideo(enable,enable,callback);
    }

    public void openVideo(boolean enable, boolean recreatePeer, ICallback<String> callback) {
        JSONObject meetingInfo = meetingService.getMeetingInfo();
        // A camera-disabled meeting blocks only enabling by non-hosts, without calling the
        // callback.
        if(enable && meetingInfo!=null && meetingInfo.optBoolean("disableCamera") && !meetingService.isHost()){
            //如果是管理员设置了禁用摄像头状态，非主持人不能自己开启
            return;
        }
        // Both opening and closing the camera are refused while a screen share is active.
        if (screenShareActive) {
            if (callback != null) {
                callback.onError(-1, "Cann't open camera and screen share at same time.");
            }
            return;
        }
            // Like audio, the work moves to an executor thread.
            ThreadUtils.runOnExecutor(() -> openVideoIfAllowed(enable, recreatePeer, callback));
    }

    /**
     * Guests return before any flag change or callback.
     */
    private void openVideoIfAllowed(boolean enable, boolean recreatePeer, ICallback callback) {
        boolean isGuest = meetingService.getAudienceIdentity();
        if(isGuest){
            return;
        }
        setInitVideoFlag(enable);
        applyVideoState(enable, recreatePeer, callback);
    }

    /**
     * isCapturing keeps the camera from being started or stopped twice. It is set even when no
     * capturer exists, so the stream is still added to or removed from the connections. An
     * exception here skips the Rx chain and goes to callback.onError.
     */
    private void applyVideoState(boolean enable, boolean recreatePeer, ICallback<String> callback) {
        String errMessage = "";
        boolean success = true;
        try {
            if(enable) {
                if(!isCapturing) {
                    if(cameraCapturer!=null) {
                        cameraCapturer.startCapture(captureWidth, captureHeight, captureFps);
                    }
                }

                isCapturing = true;

                //打开摄像机需要明确添加到对等(media)连接中去
                meetingService.addMyselfVideoStream(localMediaStream);
            }else {
                if(isCapturing) {
                    if(cameraCapturer!=null) {
                        cameraCapturer.stopCapture();
                    }
                }
                isCapturing = false;

                //关闭摄像机需要明确从对等(media)连接中删除
                meetingService.removeMyselfVideoStream();
            }
        }catch (Exception e) {
            success = false;
            errMessage = e.toString();
            MeetingLog.e(LOG_TAG, e);
        }

        if (success) {
            // Subscribing runs the create body at once on this thread, so the signal and the local
            // update go out before the callback below. Then, after 100 ms, the connections are
            // closed or reconnected and the track enabled; 500 ms later the preview is redrawn on
            // the main thread. RxJava's delay(long, TimeUnit) emits on the computation scheduler,
            // so the middle step runs there rather than on io.
            openDisposable = Observable.<Boolean>create(emitter -> sendVideoStateSignal(enable, emitter))
                    .observeOn(Schedulers.io())
                    .delay(100, TimeUnit.MILLISECONDS)
                    .doOnNext(value -> onVideoStateApplied(recreatePeer, value))
                    .delay(500, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(value -> refreshMemberVideo(enable, value));
        }

        // Success here means capture and the stream change went through; the peer-connection
        // refresh happens later in the Rx chain.
        if(callback!=null){
            if(success) {
                callback.onSuccess(0, "", "success");
            }else{
                callback.onError(-1,errMessage);
            }
        }

    }

    /**
     * Emits exactly one value, the enable flag, then completes, so each later step of the chain
     * runs once.
     */
    private void sendVideoStateSignal(boolean enable,ObservableEmitter emitter) throws Exception {
        //同步状态到信令交换那
        meetingService.getSignalImpl().sendControlSignalAndUpdateMeetingState("", null, String.valueOf(enable));
        //本地会议状态也需要马上更新一下
        meetingService.updateLocalAudioAndVideoState("", String.valueOf(enable));


        // The flag emitted here becomes the value passed to onVideoStateApplied and
        // refreshMemberVideo.
        emitter.onNext(enable);
        emitter.onComplete();
    }

    /**
     * The value is the enable flag. Closing passes the share state as it is at this moment, about
     * 100 ms after the toggle.
     */
    private void onVideoStateApplied(boolean recreatePeer, Boolean value) throws Exception {
        //摄像机打开或关闭都需要刷新与所有人的连接，因为打开和关闭都是增加以及删除了流
        if(!value) {
            meetingService.doCloseAllPeerConnection(screenShareActive);
        }else if(recreatePeer){
            //刷新摄像头流的连接
            meetingService.reconnectPeerConnection(1, 1, null);
        }

        // The track is enabled or disabled only after the connection step, and is skipped when no
        // front camera was found.
        if(localVideoTrack != null){
            localVideoTrack.setEnabled(value);
        }
    }

    /**
     * The local preview is redrawn only if a container was set; the member view for the local user
     * name is always refreshed.
     */
    private void refreshMemberVideo(boolean enable,Boolean value) throws Exception{
        if(captureViewContainer!=null) {
            renderLocalVideoView(captureViewContainer,enable);
        }

        meetingService.renderMemberVideo(meetingService.getUserName());
    }

    /**
     * An interrupted sleep is logged and the caller carries on as if the full delay had passed.
     */
    private void sleepMillis(int millis) {
        try {
            Thread.sleep(millis);
        }catch (Exception e){
            MeetingLog.e(LOG_TAG, e);
        }
    }

    /**
     * The camera source is built on the first call and reused by later ones. It returns null when
     * no front camera exists; start false leaves the track disabled until video is opened.
     */
    public VideoTrack createVideoTrack(String tag,boolean start){
        if(this.cameraVideoSource==null) {
            //本地的videoTrack视频流关联到摄像机
            if(this.initCamera(appContext.getApplicationContext())){
                initSurfaceTextureHelper();

                //创建视频源
                this.cameraVideoSource = peerConnectionFactory.createVideoSource(cameraCapturer.isScreencast());
                // Ties the capturer to the texture helper's thread and the source's observer; this
                // must happen before any startCapture call.
                cameraCapturer.initialize(surfaceTextureHelper, appContext.getApplicationContext(), cameraVideoSource.getCapturerObserver());
            }else{
                MeetingLog.d(LOG_TAG,"Failed to initialize Camera Device！");
                return null;
            }
        }
        //创建videoTrack实例
        VideoTrack videoTrack = peerConnectionFactory.createVideoTrack(tag, this.cameraVideoSource);
        videoTrack.setEnabled(start);

        MeetingLog.i(LOG_TAG,"create videoTrack with tag="+tag+". track="+videoTrack.toString());
        return videoTrack;
    }

    /**
     * One helper thread serves both camera and screen capture.
     */
    private void initSurfaceTextureHelper(){
        if(surfaceTextureHelper==null) {
            surfaceTextureHelper = SurfaceTextureHelper.create("surfaceTextureCaptureThread", getEglBaseContext());
        }
    }

    //创建videoTrack视频流，使用传递进来的 VideoCapturer
    public VideoTrack createVideoTrackWithScreenVideoCapturer(String tag, boolean start, VideoCapturer tempScreenCapturer){
        initSurfaceTextureHelper();
        // The source and capturer are set only on the first call of a share; later calls in the
        // same share reuse them and ignore the capturer passed in.
        if(this.screenVideoSource==null) {
            //创建视频源
            this.screenVideoSource = peerConnectionFactory.createVideoSource(tempScreenCapturer.isScreencast());
            tempScreenCapturer.initialize(surfaceTextureHelper, appContext.getApplicationContext(), screenVideoSource.getCapturerObserver());
            //按屏幕尺寸采集
            DisplayMetrics displayMetrics = appContext.getResources().getDisplayMetrics();
            // Capture starts at once at the display's pixel size; a 1080x2340 display gives
            // 1080x2340 at captureFps, 20 by default.
            tempScreenCapturer.startCapture(displayMetrics.widthPixels, displayMetrics.heightPixels, captureFps);
            
            this.screenCapturer=tempScreenCapturer;
        }

        //创建videoTrack实例
        VideoTrack videoTrack = peerConnectionFactory.createVideoTrack(tag, this.screenVideoSource);
        videoTrack.setEnabled(start);

        MeetingLog.i(LOG_TAG,"create screen videoTrack with tag="+tag+". track="+videoTrack.toString());
        return videoTrack;
    }



    //初始化图像采集器，使用前置摄像头
    public boolean initCamera(Context context){
        // Uses the Camera1 API and takes the first front-facing device; no back camera is chosen
        // even if one is the only camera.
        if(cameraCapturer == null){
            CameraEnumerator enumerator = new Camera1Enumerator();
            for (String device : enumerator.getDeviceNames()) {
                if(enumerator.isFrontFacing(device)) {
                    //找到前置摄像头（设备）
                    cameraCapturer = enumerator.createCapturer(device, new MediaCaptureEventHandler());
                    MeetingLog.d(LOG_TAG,"created camera video capture deviceName="+device);
                    break;
                }
            }
        }
        return cameraCapturer != null;
    }

    /**
     * Only logs camera events; none of them changes any state here.
     */
    private class MediaCaptureEventHandler implements CameraVideoCapturer.CameraEventsHandler {
        @Override
        public void onCameraOpening(String cameraName) {
            MeetingLog.d(LOG_TAG,"onCameraOpening s="+cameraName);
        }

        @Override
        public void onFirstFrameAvailable() {
            MeetingLog.d(LOG_TAG,"onFirstFrameAvailable");
        }

        @Override
        public void onCameraFreezed(String errorDescription) {
            MeetingLog.d(LOG_TAG,"onCameraFreezed s="+errorDescription);
        }

        @Override
        public void onCameraError(String errorDescription) {
            MeetingLog.e(LOG_TAG,"onCameraError s="+errorDescription);
        }

        @Override
        public void onCameraDisconnected() {
            MeetingLog.d(LOG_TAG,"onCameraDisconnected");
        }

        @Override
        public void onCameraClosed() {
            MeetingLog.d(LOG_TAG,"onCameraClosed");
        }
    }

    /**
     * The audio source and its constraints are built once; each call then makes a new track on
     * that shared source.
     */
    public AudioTrack createAudioTrack(String tag, boolean start){
        if(this.audioSource==null) {
            //音频处理约束
            MediaConstraints audioMediaConstraints = new MediaConstraints();
            // These mandatory key-value constraints are handed as given to createAudioSource.
            audioMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("echoCancellation", "true"));
            audioMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("googEchoCancellation", "true"));
            audioMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("googEchoCancellation2", "true"));
            audioMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("googAutoGainControl", "true"));
            audioMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("googAutoGainControl2", "true"));
            audioMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("googNoiseSuppression", "true"));
            audioMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("googNoiseSuppression2", "true"));
            audioMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("googHighpassFilter", "true"));
            audioMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("volume","1.0"));

            //音频采样率
            audioMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("sampleRate","16000"));
            audioMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("sampleSize","8"));
            audioMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("latency","0.2"));
            audioMediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("channelCount","1"));

            //audioSource只创建一次
            this.audioSource = peerConnectionFactory.createAudioSource(audioMediaConstraints);
            // Set once, right after the first source is created, and never turned back off.
            WebRtcAudioUtils.setWebRtcBasedAcousticEchoCanceler(true);
            WebRtcAudioUtils.setWebRtcBasedNoiseSuppressor(true);
            WebRtcAudioUtils.setWebRtcBasedAutomaticGainControl(true);
        }

        //创建音频轨道
        AudioTrack audioTrack = peerConnectionFactory
                .createAudioTrack(tag, audioSource);

        // With start false the track exists but is muted until it is enabled.
        audioTrack.setEnabled(start);

        MeetingLog.i(LOG_TAG,"create audioTrack with tag="+tag+". track="+audioTrack.toString());
        return audioTrack;
    }


    /**
     * The view work must run on the main thread, so calls from other threads are posted there.
     */
    private void renderLocalVideoView(ViewGroup container, boolean start) {
        //确保在主线程渲染
        if(meetingService.isMainThread()) {
            renderLocalVideoSafely(container, start);
        }else {
            meetingService.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    renderLocalVideoSafely(container, start);
                }
            });
        }
    }

    /**
     * Catches Error as well as Exception, so a failure while rendering is logged rather than
     * thrown into the main thread.
     */
    private void renderLocalVideoSafely(ViewGroup container, boolean start) {
        try {
            renderLocalVideo(container, start);
        } catch (Exception | Error e) {
            LogUtils.e(LOG_TAG, e);
        }
    }

    /**
     * A track is attached only when start is true and both the container and the local track
     * exist. With start false, nothing is detached and the views are only made visible.
     */
    private void renderLocalVideo(ViewGroup container,boolean start){
        if(start && container!=null && this.localVideoTrack!=null) {
            // The container must hold a SurfaceViewRenderer with id videoRender.
            SurfaceViewRenderer videoRender = container.findViewById(R.id.videoRender);

            this.localRenderer = videoRender;
            //当前Render是否绑定着摄像头图像
            Object renderAttachVideoTack = this.localRenderer.getTag();

            // No tag means the renderer has never been initialized; a set tag means it was, so it
            // is only cleared.
            if (renderAttachVideoTack == null) {
                //未绑定时才初始化
                initLocalRenderer(this.localRenderer,container);
            }else{
                this.localRenderer.clearImage();
                LogUtils.i(LOG_TAG,"tag=" + renderAttachVideoTack);
            }

            // The track is enabled here as well, so the preview shows even if the Rx chain has not
            // reached its enable step.
            this.localVideoTrack.setEnabled(true);
            //用来显示图像的render要添加到localVideoTrack中去
            this.localVideoTrack.addSink(this.localRenderer);
            // The tag marks the renderer as initialized and lets dispose find the track to detach.
            this.localRenderer.setTag(this.localVideoTrack);
        }
        if(container!=null) {
            container.setVisibility(View.VISIBLE);
        }

        this.localRenderer.setVisibility(View.VISIBLE);


    }

    /**
     * When the frame resolution changes, the container is resized and the mirroring is set again
     * from cameraId. Init failures are logged and the renderer is left uninitialized.
     */
    private void initLocalRenderer(SurfaceViewRenderer renderer,ViewGroup container ){
        try {
            //初始化当前 SurfaceViewRenderer
            renderer.init(getEglBaseContext(), new RendererCommon.RendererEvents() {
                @Override
                public void onFirstFrameRendered() {
                    renderer.postInvalidate();
                    LogUtils.i(LOG_TAG, "LocalCameraRenderView onFirstFrameRendered...");
                }

                @Override
                public void onFrameResolutionChanged(int videoWidth, int videoHeight, int rotation) {
                    LogUtils.i(LOG_TAG, "LocalCameraRenderView onFrameResolutionChanged..." + "width" + videoWidth + " height " + videoHeight);
                    VideoMeetingCameraResizeUtils.setCameraSize(videoWidth,videoHeight,rotation,renderer,container);
                    //前置摄像头镜像显示
                    boolean isMirror = (cameraId==CAMERA_FRONT);
                    renderer.setMirror(isMirror);
                }
            });

            //降低渲染帧率
            renderer.setFpsReduction(20);
            //SurfaceViewRenderer硬件缩放
            renderer.setEnableHardwareScaler(true);
        }catch (Exception e) {
            LogUtils.e(LOG_TAG, e);
        }
    }

    //说话为true立即生效，为false时延迟1秒生效
    public void setSpaekingState(boolean speaking

    ) {
        // True takes effect at once and cancels a pending false. False is applied 1 s later, and
        // only if no false is already queued, so repeated false calls do not push it back.
        // Example: false at 0.2 s and 0.8 s lands at 1.2 s; true at 1.0 s removes it.
        if (speaking){
            mainHandler.removeMessages(MSG_SPEAKING_STATE);
            pendingSpeakingState = speaking;
        }else{
            if (!mainHandler.hasMessages(MSG_SPEAKING_STATE)) {
                Message msg=Message.obtain();
                msg.what=MSG_SPEAKING_STATE;
                msg.arg1=speaking ?1:0;
                mainHandler.sendMessageDelayed(msg,1000);
            }
        }
    }

    /**
     * Called with true to start and with false to stop. Each running poll queues the next one 1 s
     * later through MSG_SPEAKER_CHECK.
     */
    public void checkingSpeakerVolume(boolean checking) {
        JSONObject memberInfo = meetingService.getMyselfMemberInfo();
        // A missing record or an audience member ends the poll without queuing the next one.
        if (memberInfo==null)return;

        boolean audience = memberInfo.optBoolean("audience");
        if (audience)return;

        // Stopping removes the queued poll and reports false only if the member was shown as
        // speaking.
        if (!checking){
            mainHandler.removeMessages(MSG_SPEAKER_CHECK);

            if (speakerActive && meetingService.getMeetingOperatorImpl()!=null)
            {
                meetingService.getMeetingOperatorImpl().setSpeakerStatus(false,null);
                sendSpeakingEvent(false);
            }

            return;
        }
        // A member whose mic permission was withdrawn returns here, and polling stops because
        // nothing is queued.
        int allowMic = memberInfo.optInt("allowMic");
        //非创建者有可能被重新设置不能开麦克风
        if (allowMic != 1)return;

        // An exception from reporting is logged, and the next poll is still queued below.
        try {
            //状态变化或计数用完时重新上报
            if (speakerActive != pendingSpeakingState || speakerCountdown < 0) {
                //回调说话状态通知
                meetingService.getMeetingOperatorImpl().setSpeakerStatus(pendingSpeakingState,null);

                //回调前端喇叭 状态切换
                sendSpeakingEvent(pendingSpeakingState);
                speakerActive = pendingSpeakingState;
                speakerCountdown = SPEAKER_COUNTER_INIT;
            }
            speakerCountdown--;
        }catch (Exception e) {
            MeetingLog.e(LOG_TAG, e);
        }
        // Removing first keeps at most one queued poll when start calls overlap with the running
        // loop.
        mainHandler.removeMessages(MSG_SPEAKER_CHECK);
        mainHandler.sendEmptyMessageDelayed(MSG_SPEAKER_CHECK,1000);
    }

    /**
     * Tells the UI through a "speak" event; stop is the inverse of the speaking state.
     */
    private void sendSpeakingEvent(boolean currentState) {
        try {
            JSONObject eventData=new JSONObject();
            eventData.put("from",meetingService.getUserName());
            eventData.put("stop",!currentState);
            meetingService.sendCommonEventToUI(eventData,"speak");
        } catch (Exception e) {
            MeetingLog.e(LOG_TAG, e);
        }
    }

    @Override
    public boolean getScreenShareStatus(){
        return screenShareActive;
    }

    /**
     * Refused while the camera is capturing, and for anyone whose record lacks host true. When a
     * share is already active the call does nothing, and the callback is not called.
     */
    @Override
    public void openScreenShare(VideoCapturer screenCapturer,ICallback<String> callback){
        if(isCapturing){
            if(callback!=null){
                callback.onError(-1,"Cann't open camera and screen share at same time.");
            }
            return;
        }

        JSONObject memberInfo = meetingService.getMyselfMemberInfo();
        //仅主持人可操作
        if(memberInfo==null || !memberInfo.optBoolean("host")) {
            if(callback!=null){
                callback.onError(-1,"Only the host has operation authority.");
            }
            return;
        }
        if(!screenShareActive) {

            // The start runs on the utility io pool, not on the executor used for audio and video.
            ThreadPoolUtils.executeOnIo(() -> startScreenShareInBackground(screenCapturer, callback));

        }
    }

    private void startScreenShareInBackground(VideoCapturer capturer, ICallback callback) {
        openLocalScreenShareOnSubThread(capturer, callback);
    }

    @Override
    public void closeScreenShare(ICallback<String> callback){
        try {
            if (screenShareActive) {
                if(this.screenCapturer!=null) {
                    this.screenCapturer.stopCapture();
                }
                // Clearing the source makes the next createVideoTrackWithScreenVideoCapturer call
                // build a new one.
                this.screenVideoSource=null;
                this.screenCapturer=null;

                screenShareActive=false;
                //临时断开所有已连接用户
                meetingService.doCloseAllPeerConnection(false);
                meetingService.getShareMaterialImpl().popLastOpenedShareMaterial();
                meetingService.getShareMaterialImpl().setCurrentWindowActive(null);
                meetingService.getSignalImpl().sendControlSignalAndUpdateMeetingState("", null, String.valueOf(false));
            }


            // An exception earlier in this block skips this call, so the callback is not reached.
            meetingService.getShareMaterialImpl().sendScreenCloseLocal(callback);

        }catch (Exception e){
            LogUtils.e(LOG_TAG, e);
        }
    }
    /**
     * Signals video on first, then asks share material to start. screenShareActive becomes true
     * only when that answers with code 0, right after the member is queued for connection with the
     * capturer.
     */
    public void openLocalScreenShareOnSubThread(VideoCapturer capturer, ICallback<String> callback){
        ICallback callSendMsg=new ICallback<String>() {
            @Override
            public void onSuccess(int code, String info, String data) {
                if (code==0) {
                    // The literal, the 2 and the capturer are handed to the meeting service as
                    // given.
                    meetingService.putConnectMemberToQueue("janus", 2, capturer);
                    screenShareActive = true;
                }
                if (callback!=null)callback.onSuccess(code,info,data);

            }
            @Override
            public void onError(int code, String error) {
                if (callback!=null)callback.onError(code,error);
            }
        };
        meetingService.getSignalImpl().sendControlSignalAndUpdateMeetingState("",null, String.valueOf(true));
        meetingService.getShareMaterialImpl().sendScreenShareLocal(callSendMsg);
    }


    @Override
    public void dispose() {
        // Teardown order: stop speaker polling, end screen share, disable and stop the camera,
        // detach the renderer, then dispose the stream, the capturer, the sources, the capture
        // helper thread and last the factory.
        checkingSpeakerVolume(false);
        // Passing null means the close notice is sent without a callback.
        if(screenShareActive) {
            closeScreenShare(null);
        }
        if(this.localVideoTrack != null){
            try{
                this.localVideoTrack.setEnabled(false);
            }catch (Exception e) {
                MeetingLog.e(LOG_TAG, e);
            }
        }
        // The camera is stopped only if it was capturing; dispose below still runs for a camera
        // that never started.
        if(isCapturing) {
            if(this.cameraCapturer!=null){
                try{
                    this.cameraCapturer.stopCapture();
                }catch (InterruptedException e) {
                    MeetingLog.e(LOG_TAG, e);
                }
            }
        }
        if(this.localRenderer!=null) {
            try {
                //解除本地Renderer与其绑定的videoTrack的关联
                Object renderAttachVideoTack = this.localRenderer.getTag();

                // The tag is the VideoTrack that renderLocalVideo attached; anything else is left
                // as it is.
                if (renderAttachVideoTack instanceof VideoTrack) {
                    VideoTrack attachVideoTrack = (VideoTrack) renderAttachVideoTack;
                    attachVideoTrack.removeSink(this.localRenderer);
                }
            }catch (Exception e) {
                MeetingLog.e(LOG_TAG, e);
            }
        }

        if(this.localMediaStream !=null){
            try{
                this.localMediaStream.dispose();
            }catch (Exception e) {
                MeetingLog.e(LOG_TAG, e);
            }
        }

        if(this.cameraCapturer !=null){
            try{
                this.cameraCapturer.dispose();
            }catch (Exception e) {
                MeetingLog.e(LOG_TAG, e);
            }
        }

        if(this.cameraVideoSource !=null){
            try{
                this.cameraVideoSource.dispose();
            }catch (Exception e) {
                MeetingLog.e(LOG_TAG, e);
            }
        }

        if(this.audioSource !=null){
            try{
                this.audioSource.dispose();
            }catch (Exception e) {
                MeetingLog.e(LOG_TAG, e);
            }
        }

        if(this.surfaceTextureHelper !=null){
            try{
                this.surfaceTextureHelper.dispose();
            }catch (Exception e) {
                MeetingLog.e(LOG_TAG, e);
            }
        }

        // The factory goes last, as the stream and sources came from it; disposing it also
        // releases its audio device module.
        if(this.peerConnectionFactory !=null){
            try{
                this.peerConnectionFactory.dispose();
            }catch (Exception e) {
                MeetingLog.e(LOG_TAG, e);
            }
        }

        // Cancels the last video-state chain so its delayed steps do not run after teardown.
        if (openDisposable != null && !openDisposable.isDisposed()) {
            openDisposable.dispose();
        }

        // With these fields null, a later getPeerConnectionFactory or preset open would build a
        // new factory, stream and camera; the static EGL context stays.
        this.cameraVideoSource=null;
        this.audioSource = null;
        this.surfaceTextureHelper = null;

        this.localVideoTrack =null;
        this.localMediaStream =null;
        this.localRenderer = null;
        this.cameraCapturer=null;
        this.screenCapturer=null;

        this.peerConnectionFactory = null;
        this.isCapturing = false;
        this.openDisposable = null;
    }

}
