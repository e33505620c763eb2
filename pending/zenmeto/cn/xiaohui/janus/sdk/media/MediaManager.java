package zenmeto.cn.xiaohui.janus.sdk.media;

import android.content.Context;
import android.view.ViewGroup;

import zenmeto.cn.xiaohui.videomeeting.base.interfaces.ICallback;
import zenmeto.cn.xiaohui.xhwebrtclib.media.BaseMediaManager;

/**
 * The call's camera and microphone: the base media manager, opened to the call's handler, with
 * capture started at the stored format and shown in the own camera container.
 */
public class MediaManager extends BaseMediaManager {

    public MediaManager(Context context) {
        super(context, false);
    }

    public void startCapture() {
        startCapture(getCaptureWidth(), getCaptureHeight(), getCaptureFrameRate());
        attachLocalRenderer(getCameraCaptureViewContainer(), true);
    }

    @Override
    public void stopCapture() {
        super.stopCapture();
    }

    @Override
    public void switchCamera(ICallback<String> switchCallback) {
        super.switchCamera(switchCallback);
    }

    @Override
    public void setCameraOpenState(boolean cameraOpenState) {
        super.setCameraOpenState(cameraOpenState);
    }

    @Override
    public void setMyCameraCaptureViewContainer(ViewGroup viewGroup) {
        super.setMyCameraCaptureViewContainer(viewGroup);
    }

    @Override
    public void dispose() {
        super.dispose();
    }
}
