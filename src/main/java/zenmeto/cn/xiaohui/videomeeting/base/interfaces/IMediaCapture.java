/*
 * Declares the local capture controls of a meeting client. Through it a caller turns the camera
 * and microphone on or off, starts and stops capture, picks or switches the camera, and swaps in a
 * WebRTC VideoCapturer for screen sharing. Most operations report completion through an
 * ICallback<String> rather than a return value. The flag, allow-state, camera-id and screen-share
 * getters answer synchronously.
 */
package zenmeto.cn.xiaohui.videomeeting.base.interfaces;

import android.view.ViewGroup;

import org.webrtc.VideoCapturer;

public  interface IMediaCapture {

    /**
     * 切换摄像头状态
     */
    public void switchVideoFlag(ICallback<String> iCallback);

    public void openVideo(boolean open,ICallback<String> iCallback);

    /**
     * 切换麦克风状态
     */
    public void switchAudioFlag(ICallback<String> iCallback);

    public void openAudio(boolean open,ICallback<String> iCallback);

    public boolean getVideoFlag();

    public boolean getAudioFlag();

    public boolean getVideoAllowState();

    public boolean getAudioAllowState();
    /**
     * 设置自己视频采集图像的显示容器(一般为GLSurfaceView)
     *
     * @param viewGroup
     */
    public void setMyCameraCaptureViewContainer(ViewGroup viewGroup);

    public void startCapture(ICallback<String> iCallback);

    /**
     * Unlike the one-argument overload, this form lets the caller choose the capture width, height
     * and frame rate.
     */
    public void startCapture(int width,int height,int framerate,ICallback<String> callback);

    public void initAudioVideoFlag(boolean localAudioFlag,boolean localVideoFlag);

    public void stopCapture(ICallback<String> iCallback);
    /**切换摄像头
     * */
    public  void switchCamera(ICallback<String> iCallback);
    /**
     * 切换相机采集视频格式
     */
    public void changeCaptureFormat(int width, int height, int framerate);

    public int getCameraId();

    public void setCameraId(int camera,ICallback<String> iCallback);

    public void openScreenShare(VideoCapturer videoCapturer,ICallback<String> iCallback);
    public void closeScreenShare(ICallback<String> iCallback);
    public boolean getScreenShareStatus();

}
