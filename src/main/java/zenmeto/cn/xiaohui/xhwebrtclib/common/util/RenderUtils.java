/*
 * Attaches a MediaStream's video tracks to the SurfaceViewRenderer found inside a given container.
 * The public entry point posts the work to the UI thread through HandlerThreadUtils. On that
 * thread the renderer is initialised with the EGL context and given its scaling, layout and
 * frame-rate settings, and then every non-null video track is enabled and added as a sink of that
 * renderer.
 */
package zenmeto.cn.xiaohui.xhwebrtclib.common.util;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import zenmeto.cn.xhwebrtclib.R;
import zenmeto.cn.xiaohui.utils.HandlerThreadUtils;
import zenmeto.cn.xiaohui.utils.LogUtils;

import org.webrtc.EglBase;
import org.webrtc.MediaStream;
import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoTrack;

public class RenderUtils {
    private static final String LOG_TAG = "xhwebrtclib>>RenderUtils";
    /**
     * 渲染视频流
     *
     * @param context    render关联的context
     * @param mediaStream 视频流
     * @param viewGroup  要显示的容器
     */
    public static void renderVideoStreamOnMainThread(final EglBase.Context context,
                                                     final MediaStream mediaStream,
                                                     final ViewGroup viewGroup) {
        // viewGroup must be non-null, because this log line reads its visibility on the calling
        // thread before anything is posted.
        LogUtils.i(LOG_TAG, "render VideoStream on main thread. mediaStream=" + mediaStream + ",context=" + context + ",viewGroup=" + viewGroup + "-state-" + viewGroup.getVisibility());
        HandlerThreadUtils.runOnUIThread(()-> renderOnUiThread(context, mediaStream, viewGroup));
    }

    private  static  void renderOnUiThread(EglBase.Context context,
                                           MediaStream mediaStream,
                                           ViewGroup viewGroup){
        renderVideoStreamInView(context,mediaStream,viewGroup);
    }

    private static void renderVideoStreamInView(final EglBase.Context context,
                                                final MediaStream mediaStream,
                                                final ViewGroup viewGroup) {
        LogUtils.i(LOG_TAG, "render VideoStream. mediaStream=" + mediaStream + ",context=" + context + ",viewGroup=" + viewGroup + "-state-" + viewGroup.getVisibility());
        // With no stream or no track list the renderer is left untouched and no init happens.
        if (mediaStream == null || mediaStream.videoTracks == null) {
            return;
        }
        // The container must hold a SurfaceViewRenderer with id videoRender, as the layouts
        // inflated by VideoRenderView and VideoRenderBigView provide.
        SurfaceViewRenderer videoRender = viewGroup.findViewById(R.id.videoRender);
        // init runs on every call to this method, with no renderer event listener.
        videoRender.init(context, null);
        // The first type applies when frame and view orientations match (fill and crop), the
        // second when they differ (fit whole frame).
        videoRender.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL, RendererCommon.ScalingType.SCALE_ASPECT_FIT);
        videoRender.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        // Limits rendering to at most 25 frames per second.
        videoRender.setFpsReduction(25);
        videoRender.setEnableHardwareScaler(true);
        int j, size;
        VideoTrack videoTrack;
        for (j = 0, size = mediaStream.videoTracks.size(); j < size; j++) {
            videoTrack = mediaStream.videoTracks.get(j);
            if (videoTrack != null) {
                // Each track is enabled as it is attached, overriding any earlier
                // setVideoTrackFlag(false).
                videoTrack.setEnabled(true);
                videoTrack.addSink(videoRender);
                LogUtils.i(LOG_TAG, "renderVideoStream set videoTrack. enabled=" + videoTrack.enabled());
            }
        }
    }
}
