/*
 * Sets up and tears down local WebRTC media for one client. The constructor creates the EGL
 * context on the caller's thread, then builds the PeerConnectionFactory on an IO thread together
 * with a local MediaStream and a camera video track fed by the first front-facing Camera1 device.
 * Audio tracks are made on demand from one shared audio source, and the local preview is bound to
 * a SurfaceViewRenderer on the UI thread. The factory, sources, capturer and renderer are shared
 * fields: the factory must exist before any stream or track is made, and dispose releases them in
 * dependency order.
 */
package zenmeto.cn.xiaohui.xhwebrtclib.media;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import zenmeto.cn.xhwebrtclib.R;
import zenmeto.cn.xiaohui.utils.HandlerThreadUtils;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.ThreadPoolUtils;
import zenmeto.cn.xiaohui.videomeeting.base.interfaces.ICallback;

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
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;
import org.webrtc.audio.AudioDeviceModule;
import org.webrtc.audio.JavaAudioDeviceModule;
import org.webrtc.voiceengine.WebRtcAudioUtils;

/**
 * 音视频管理
 */
public class BaseMediaManager {
    private static final String logTag = "xhwebrtclib>>BaseMediaManager";
    private Context context;
    /**
     * Created once from the first front-facing Camera1 device; it stays null when no such device
     * exists, and dispose resets it so the next video track scans again.
     */
    private CameraVideoCapturer capturer = null;
    /**
     * Changed only through setCameraOpenState. startCapture acts only while it is false, and
     * stopCapture only while it is true; neither method sets it.
     */
    private boolean cameraOpenState = false;//摄像头是否打开

    private PeerConnectionFactory peerConnectionFactory = null;
    private EglBase eglBase = null;
    private EglBase.Context eglBaseContext = null;
    /**
     * Created together with the capturer in createVideoTrack, and disposed in dispose after the
     * capturer that delivers frames through it.
     */
    private SurfaceTextureHelper surfaceTextureHelper = null;//渲染线程
    private MediaStream localMediaStream = null;
    private VideoTrack localVideoTrack = null;
    private AudioSource audioSource = null;
    private VideoSource videoSource = null;
    /**
     * Looked up once from the container in bindLocalRenderer and then cached; after a camera
     * switch its mirror setting follows cameraId.
     */
    private SurfaceViewRenderer videoRenderer = null;
    private ViewGroup cameraCaptureViewContainer = null;

    //摄像头采集参数
    private int captureWidth = 640;
    /**
     * The default format is 640x480 at 25 fps. changeCaptureFormat updates these fields, while
     * startCapture uses its own arguments rather than these fields.
     */
    private int captureHeight = 480;
    private int captureFrameRate = 25;
    /**
     * Starts at 0 because the capturer opens a front-facing device; it is updated only when a
     * switch completes, not when one is requested.
     */
    private int cameraId = 0;//0-前置摄像头，1-后置摄像头

    public BaseMediaManager(Context c, boolean isScreencast) {
        this.context = c;
        // 创建视频渲染基础
        this.eglBase = EglBase.create();
        this.eglBaseContext = eglBase.getEglBaseContext();
        // The factory is built off the calling thread. Until it finishes, getLocalMediaStream
        // returns null, and a call to getPeerConnectionFactory waits on the synchronized builder.
        ThreadPoolUtils.executeOnIo(() -> {
            createFactoryInBackground(c, isScreencast);
        });
    }

    private void createFactoryInBackground(Context c, boolean isScreencast) {
        createPeerConnectionFactory(c.getApplicationContext(), isScreencast);
    }

    /**
     * 获取 PeerConnection 工厂实例
     *
     * @param isScreencast 工厂尚未创建时，是否启用随之创建的本地视频轨道
     * @return PeerConnectionFactory 实例
     */
    public PeerConnectionFactory getPeerConnectionFactory(boolean isScreencast) {
        // This unlocked null check only avoids the lock once the factory exists;
        // createPeerConnectionFactory checks again under its own lock, so only one factory is
        // built.
        if (this.peerConnectionFactory == null) {
            createPeerConnectionFactory(context.getApplicationContext(), isScreencast);
        }
        return peerConnectionFactory;
    }

    /**
     * 创建 PeerConnection 工厂实例
     *
     * @param c            应用上下文
     * @param isScreencast 是否启用本地视频轨道
     */
    public synchronized void createPeerConnectionFactory(Context c, boolean isScreencast) {
        // Because the method is synchronized, the background build from the constructor and a lazy
        // build from getPeerConnectionFactory cannot both get past this check.
        if (this.peerConnectionFactory == null) {
            try {
                //初始化webrtc
                AudioDeviceModule adm = JavaAudioDeviceModule.builder(c).createAudioDeviceModule();
                // Both codec factories share the EGL context, so hardware codecs and the renderers
                // use the same GL context; the two flags enable the Intel VP8 encoder and the
                // H.264 High profile.
                DefaultVideoEncoderFactory defaultVideoEncoderFactory = new DefaultVideoEncoderFactory(eglBaseContext, true, true);
                DefaultVideoDecoderFactory videoDecoderFactory = new DefaultVideoDecoderFactory(this.eglBaseContext);
                PeerConnectionFactory.InitializationOptions initializationOptions = PeerConnectionFactory.InitializationOptions.builder(c).createInitializationOptions();
                // WebRTC requires PeerConnectionFactory.initialize before the builder is used, so
                // this step must stay ahead of the builder call.
                PeerConnectionFactory.initialize(initializationOptions);
                PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();
                peerConnectionFactory = PeerConnectionFactory.builder()
                        .setVideoEncoderFactory(defaultVideoEncoderFactory)
                        .setVideoDecoderFactory(videoDecoderFactory)
                        .setAudioDeviceModule(adm)//音频管理实例
                        .setOptions(options)
                        .createPeerConnectionFactory();
                adm.release();

                //创建MediaStream
                this.localMediaStream = createMediaStream("localMediaStream");
                //创建videoTrack
                this.localVideoTrack = this.createVideoTrack(c, "localVideoTrack", isScreencast);
                //把videoTrack添加到mediaStream
                if (this.localVideoTrack != null) {
                    this.localMediaStream.addTrack(this.localVideoTrack);
                }
            } catch (UnsatisfiedLinkError e) {
                // No native WebRTC library here (a JVM run): the call goes on without media,
                // with no factory, stream or local track.
                LogUtils.e(logTag, e.toString());
            }
        }
    }

    public EglBase.Context getEglBaseContext() {
        return eglBaseContext;
    }

    /**
     * 创建视频轨道
     *
     * @param c            应用上下文
     * @param tag          轨道唯一标识符
     * @param isScreencast 是否启用视频轨道
     * @return 新创建的视频轨道
     */
    public VideoTrack createVideoTrack(Context c, String tag, boolean isScreencast) {
        // Capturer, texture helper and video source are built only on the first call. Later calls
        // reuse the one source, so every local video track shows the same camera feed.
        if (this.videoSource == null) {
            //创建摄像头采集器
            if (!this.initCameraCapturer()) {
                LogUtils.d(logTag, "Failed to initialize Camera Device！");
                return null;
            }
            // The helper owns the thread named "cameraThread" on which camera frames become GL
            // textures, using the shared EGL context.
            this.surfaceTextureHelper = SurfaceTextureHelper.create("cameraThread", eglBaseContext);

            // The source takes the capturer's own screencast flag. The isScreencast argument only
            // picks the track's enabled state and, if needed, is passed on to a lazy factory
            // build.
            this.videoSource = this.getPeerConnectionFactory(isScreencast).createVideoSource(this.capturer.isScreencast());
            // Initialising the capturer with the source's observer links the frame path: capturer,
            // then texture helper, then video source, then each track made from it.
            this.capturer.initialize(surfaceTextureHelper, c.getApplicationContext(), videoSource.getCapturerObserver());
        }
        VideoTrack videoTrack = this.peerConnectionFactory.createVideoTrack(tag, this.videoSource);
        // The new track is enabled exactly when isScreencast is true.
        videoTrack.setEnabled(isScreencast);
        LogUtils.i(logTag, "create videoTrack with tag=" + tag + ". track=" + videoTrack.toString());
        return videoTrack;
    }

    /**
     * 获取本地媒体流
     *
     * @return 本地媒体流实例
     */
    public MediaStream getLocalMediaStream() {
        return localMediaStream;
    }

    public void setLocalVideoTrackEnabled(boolean enabled) {
        if (this.localVideoTrack != null) {
            this.localVideoTrack.setEnabled(enabled);
        }
        this.localVideoTrack = null;
    }

    /**
     * 创建音频轨道
     *
     * @param tag          轨道唯一标识符
     * @param isScreencast 是否启用音频轨道
     * @return 新创建的音频轨道
     */
    public AudioTrack createAudioTrack(String tag, boolean isScreencast) {
        // The audio source and its constraints are created once. Later calls add tracks on the
        // same source and ignore these settings.
        if (this.audioSource == null) {
            // enable AGC, AEC and NS
            MediaConstraints mediaConstraints = new MediaConstraints();
            mediaConstraints.mandatory.add(
                    new MediaConstraints.KeyValuePair("echoCancellation", "true"));
            mediaConstraints.mandatory.add(
                    new MediaConstraints.KeyValuePair("googEchoCancellation", "true"));
            mediaConstraints.mandatory.add(
                    new MediaConstraints.KeyValuePair("googEchoCancellation2", "true"));
            mediaConstraints.mandatory.add(
                    new MediaConstraints.KeyValuePair("googAutoGainControl", "true"));
            mediaConstraints.mandatory.add(
                    new MediaConstraints.KeyValuePair("googAutoGainControl2", "true"));
            mediaConstraints.mandatory.add(
                    new MediaConstraints.KeyValuePair("googNoiseSuppression", "true"));
            mediaConstraints.mandatory.add(
                    new MediaConstraints.KeyValuePair("googNoiseSuppression2", "true"));
            mediaConstraints.mandatory.add(
                    new MediaConstraints.KeyValuePair("googHighpassFilter", "true"));

            mediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("volume", "1.0")); // 音量
            mediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("sampleRate", "16000")); // 采样率
            mediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("sampleSize", "8")); // 样本位数
            mediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("latency", "0.2")); // 最小延迟
            mediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("channelCount", "1")); // 单声道
            // peerConnectionFactory is used directly here, so the factory must already exist when
            // an audio track is requested.
            this.audioSource = peerConnectionFactory.createAudioSource(mediaConstraints);
            // These WebRtcAudioUtils switches are process-wide static settings, not settings of
            // this source.
            WebRtcAudioUtils.setWebRtcBasedAcousticEchoCanceler(true);//回声消除
            WebRtcAudioUtils.setWebRtcBasedNoiseSuppressor(true);//杂音处理
            WebRtcAudioUtils.setWebRtcBasedAutomaticGainControl(true);//音量控制
        }
        AudioTrack audioTrack = this.peerConnectionFactory.createAudioTrack(tag, this.audioSource);
        // As with video, the audio track starts enabled only when isScreencast is true.
        audioTrack.setEnabled(isScreencast);
        LogUtils.i(logTag, "create audioTrack with tag=" + tag + ". track=" + audioTrack.toString());
        return audioTrack;
    }

    /**
     * 创建媒体流
     *
     * @param tag 媒体流唯一标识符
     * @return 新创建的媒体流
     */
    public MediaStream createMediaStream(String tag) {
        // peerConnectionFactory must already exist; this method does not create it lazily.
        MediaStream mediaStream = this.peerConnectionFactory.createLocalMediaStream(tag);
        LogUtils.i(logTag, "create mediaStream with tag=" + tag + ". stream=" + mediaStream.toString());
        return mediaStream;
    }

    /**
     * 初始化摄像头采集器
     *
     * @return 是否成功初始化摄像头采集器
     */
    private boolean initCameraCapturer() {
        if (this.capturer == null) {
            final CameraEnumerator enumerator = new Camera1Enumerator();
            final String[] deviceNames = enumerator.getDeviceNames();
            // Devices are checked in the order the enumerator lists them. The first front-facing
            // one wins, and back cameras are never chosen here.
            for (String deviceName : deviceNames) {
                if (enumerator.isFrontFacing(deviceName)) {
                    this.capturer = enumerator.createCapturer(deviceName, new MediaCaptureEventHandler());
                    LogUtils.d(logTag, "created camera video capture deviceName=" + deviceName);
                    break;
                }
            }
        }
        // The result is false when no front-facing device was listed. A later call scans again
        // because capturer is still null.
        return this.capturer != null;
    }

    /**
     * 切换捕获格式
     *
     * @param width     宽度
     * @param height    高度
     * @param framerate 帧率
     */
    protected void changeCaptureFormat(int width, int height, int framerate) {
        // The comparison uses the raw arguments. For example, with 640x480 at 25, a call of (1280,
        // 720, 25) differs in size, so the fields become 1280x720 and the running capturer is told
        // the new format.
        if (this.captureWidth != width || this.captureHeight != height || this.captureFrameRate != framerate) {
            this.setCaptureFormat(width, height, framerate);
            if (this.capturer != null) {
                this.capturer.changeCaptureFormat(width, height, framerate);
            }
        }
    }

    /**
     * 设置捕获格式
     *
     * @param width     宽度
     * @param height    高度
     * @param framerate 帧率
     */
    private void setCaptureFormat(int width, int height, int framerate) {
        // Each value is stored only if it is positive, so a 0 or a negative value keeps the
        // earlier field value.
        if (width > 0) {
            this.captureWidth = width;
        }
        if (height > 0) {
            this.captureHeight = height;
        }
        if (framerate > 0) {
            this.captureFrameRate = framerate;
        }
    }

    /**
     * 切换摄像头
     *
     * @param switchCallback 摄像头切换回调
     */
    protected void switchCamera(final ICallback<String> switchCallback) {
        // With no capturer, nothing happens and the callback is never invoked.
        if (this.capturer != null) {
            this.capturer.switchCamera(new CameraVideoCapturer.CameraSwitchHandler() {
                @Override
                public void onCameraSwitchDone(boolean isFrontCamera) {
                    LogUtils.i(logTag, "camera switch done.");
                    // 切换 cameraId.  0:前置摄像头；1:后置摄像头
                    cameraId = isFrontCamera ? 0 : 1;
                    if (switchCallback != null) {
                        switchCallback.onSuccess(0, "", String.valueOf(isFrontCamera));
                    }
                    // 切换摄像头后，设置视频渲染的镜像
                    if (videoRenderer != null) {
                        // Only the front camera is mirrored, which matches the mirrored preview
                        // set up in bindLocalRenderer.
                        videoRenderer.setMirror(cameraId == 0? true : false);
                    }
                }

                @Override
                public void onCameraSwitchError(String errorDescription) {
                    LogUtils.i(logTag, "camera switch error:" + errorDescription);
                    if (switchCallback != null) {
                        // Failure comes through the same onSuccess method, with code -1 and the
                        // error text as the message.
                        switchCallback.onSuccess(-1, errorDescription, "");
                    }
                }
            });
        }
    }

    /**
     * 设置摄像头ID
     *
     * @param cameraId       摄像头ID，0-前置摄像头，1-后置摄像头
     * @param switchCallback 摄像头切换回调
     */
    public void setCameraId(int cameraId, final ICallback<String> switchCallback) {
        // IDs other than 0 and 1 are ignored. A valid ID triggers one toggle when it differs from
        // the current one, and cameraId itself changes only in the switch callback.
        if (cameraId == 0 || cameraId == 1) {
            if (this.cameraId != cameraId) {
                this.switchCamera(switchCallback);
            }
        }
    }

    /**
     * 获取当前摄像头ID
     *
     * @return 当前摄像头ID
     */
    public int getCameraId() {
        return this.cameraId;
    }

    /**
     * 开始捕获
     *
     * @param width     宽度
     * @param height    高度
     * @param framerate 帧率
     */
    protected void startCapture(int width, int height, int framerate) {
        LogUtils.i(logTag, "start capture. width=" + width + ",height=" + height + ",frames=" + framerate + ",cameraOpenState=" + this.cameraOpenState + ",cameraVideoCapture=" + this.capturer);
        // The camera is started only if cameraOpenState is still false and a capturer exists; the
        // caller is expected to mark the state with setCameraOpenState.
        if (!this.cameraOpenState && this.capturer != null) {
            this.capturer.startCapture(width, height, framerate);
        }

    }


    /**
     * 停止捕获
     */
    protected void stopCapture() {
        // An interrupt while waiting for the capturer to stop is logged, and disposal goes on.
        if (this.cameraOpenState && this.capturer != null) {
            try {
                this.capturer.stopCapture();
            } catch (InterruptedException e) {
                LogUtils.e(logTag, e.toString());
            }
        }
    }

    /**
     * 获取捕获宽度
     */
    protected int getCaptureWidth() {
        return this.captureWidth;
    }

    /**
     * 获取捕获高度
     */
    protected int getCaptureHeight() {
        return this.captureHeight;
    }

    /**
     * 获取捕获帧率
     */
    protected int getCaptureFrameRate() {
        return this.captureFrameRate;
    }

    /**
     * 释放资源
     */
    protected void dispose() {
        // The teardown runs from consumers back to the factory: stop frames and preview first,
        // then the capturer and its texture thread, then the stream and sources, and the factory
        // last, because it created all of them.
        setLocalVideoTrackEnabled(false);
        this.stopCapture();
        this.releaseVideoRenderer();
        this.disposeCameraCapturer();
        if (this.surfaceTextureHelper != null) {
            this.surfaceTextureHelper.dispose();
            this.surfaceTextureHelper = null;
        }

        this.disposeLocalMediaStream();
        this.disposeVideoSource();
        this.disposeAudioSource();
        this.disposePeerConnectionFactory();

        // The flag is cleared only after stopCapture, because stopCapture checks it first.
        this.setCameraOpenState(false);
    }

    /**
     * 释放 PeerConnection 工厂实例
     */
    private void disposePeerConnectionFactory() {
        // Each dispose helper nulls its field even when there was nothing to release, so calling
        // dispose twice releases nothing twice.
        if (this.peerConnectionFactory != null) {
            this.peerConnectionFactory.dispose();
        }
        this.peerConnectionFactory = null;
    }

    /**
     * 释放音频源
     */
    private void disposeAudioSource() {
        if (this.audioSource != null) {
            this.audioSource.dispose();
        }
        this.audioSource = null;
    }

    /**
     * 释放视频源
     */
    private void disposeVideoSource() {
        if (this.videoSource != null) {
            this.videoSource.dispose();
        }
        this.videoSource = null;
    }

    /**
     * 释放视频渲染器
     */
    private void releaseVideoRenderer() {
        if (this.videoRenderer != null) {
            try {
                // Release errors are logged rather than thrown, so the rest of dispose still runs.
                this.videoRenderer.release();
            } catch (Exception e) {
                LogUtils.e(logTag, e.toString());
            }
        }
        this.videoRenderer = null;
    }

    /**
     * 释放本地媒体流
     */
    private void disposeLocalMediaStream() {
        if (this.localMediaStream != null) {
            try {
                this.localMediaStream.dispose();
            } catch (Exception e) {
                LogUtils.e(logTag, e.toString());
            }
        }
        this.localMediaStream = null;
    }

    /**
     * 释放摄像头采集器
     */
    private void disposeCameraCapturer() {
        if (this.capturer != null) {
            try {
                this.capturer.dispose();
            } catch (Exception e) {
                LogUtils.e(logTag, e.toString());
            }
        }
        this.capturer = null;
    }

    /**
     * 设置摄像头打开状态
     *
     * @param cameraOpenState 摄像头打开状态
     */
    protected void setCameraOpenState(boolean cameraOpenState) {
        this.cameraOpenState = cameraOpenState;
    }

    /**
     * 设置摄像头采集器视图容器
     *
     * @param viewGroup 视图容器
     */
    protected void setMyCameraCaptureViewContainer(ViewGroup viewGroup) {
        // A null container is ignored, and the earlier container is kept.
        if (viewGroup != null) {
            this.cameraCaptureViewContainer = viewGroup;
        }
    }

    /**
     * 绑定本地渲染器
     *
     * @param viewGroup          视图容器
     * @param attachVideoDisplay 是否附加视频显示
     */
    protected void attachLocalRenderer(ViewGroup viewGroup, boolean attachVideoDisplay) {
        if (viewGroup == null) {
            return;
        }
        // Views may only be touched on the main thread. Off that thread the binding is posted and
        // runs after this method returns.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            this.bindLocalRenderer(viewGroup, attachVideoDisplay);
        } else {
            HandlerThreadUtils.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    bindLocalRenderer(viewGroup, attachVideoDisplay);
                }
            });
        }
    }

    /**
     * 获取摄像头采集器视图容器
     *
     * @return 视图容器
     */
    protected ViewGroup getCameraCaptureViewContainer() {
        return cameraCaptureViewContainer;
    }

    /**
     * 绑定本地渲染器
     *
     * @param viewGroup          视图容器
     * @param attachVideoDisplay 是否附加视频显示
     */
    private void bindLocalRenderer(ViewGroup viewGroup, boolean attachVideoDisplay) {
        // Nothing is bound when display is not wanted or there is no local video track, for
        // example when no front camera was found.
        if (attachVideoDisplay && this.localVideoTrack != null) {
            if (this.videoRenderer == null) {
                // The renderer is looked up by R.id.videoRender inside the given container and
                // cached, so later calls with another container reuse the first renderer.
                this.videoRenderer = viewGroup.findViewById(R.id.videoRender);
                Object tag = this.videoRenderer.getTag();

                try {
                    // The view tag marks whether the view has been initialised. A null tag means
                    // it is new, so it is set up with the shared EGL context and attached as a
                    // sink of the local track.
                    if (tag == null) {
                        this.videoRenderer.init(eglBaseContext, null);
                        this.videoRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);

                        this.videoRenderer.setMirror(true);//开启镜像
                        this.videoRenderer.setEnableHardwareScaler(true /* enabled */);
                        this.localVideoTrack.addSink(this.videoRenderer);
                        // Tagging the view with the track stops a renderer that has already been
                        // initialised from being initialised or attached again.
                        this.videoRenderer.setTag(this.localVideoTrack);
                    } else {
                        LogUtils.i(logTag,"tag=" + tag);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Both visibilities are set on every call that passes the first check, even when the
            // renderer was already bound.
            viewGroup.setVisibility(View.VISIBLE);
            this.videoRenderer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 摄像头事件处理器
     */
    private static class MediaCaptureEventHandler implements CameraVideoCapturer.CameraEventsHandler {
        /**
         * 摄像头打开中
         *
         * @param s 设备名称
         */
        @Override
        public void onCameraOpening(String cameraName) {
            // Every callback in this handler only logs the event, and none of them change the
            // manager's state; camera errors are logged at error level and the others at debug
            // level.
            LogUtils.d(logTag, "onCameraOpening s=" + cameraName);
        }

        /**
         * 第一帧捕获
         */
        @Override
        public void onFirstFrameAvailable() {
            LogUtils.d(logTag, "onFirstFrameAvailable");
        }

        /**
         * 摄像头冻结
         *
         * @param s 错误描述
         */
        @Override
        public void onCameraFreezed(String errorDescription) {
            LogUtils.d(logTag, "onCameraFreezed s=" + errorDescription);
        }

        /**
         * 摄像头错误
         *
         * @param s 错误描述
         */
        @Override
        public void onCameraError(String errorDescription) {
            LogUtils.e(logTag, "onCameraError s=" + errorDescription);
        }

        /**
         * 摄像头断开连接
         */
        @Override
        public void onCameraDisconnected() {
            LogUtils.d(logTag, "onCameraDisconnected");
        }

        /**
         * 摄像头关闭
         */
        @Override
        public void onCameraClosed() {
            LogUtils.d(logTag, "onCameraClosed");
        }
    }
}
