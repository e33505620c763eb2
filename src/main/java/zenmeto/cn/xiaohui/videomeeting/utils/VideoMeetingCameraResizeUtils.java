/*
 * Sizes a video render view to fit inside its container while keeping its aspect ratio, writing
 * the result into the view's layout params. The first method takes the ratio from the frame size
 * and rotation; the second takes it from the view's own measured size and also requests a layout.
 */
package zenmeto.cn.xiaohui.videomeeting.utils;

import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;

import zenmeto.cn.xiaohui.utils.LogUtils;

public class VideoMeetingCameraResizeUtils {
    public static void setCameraSize(int videoWidth, int videoHeight, int rotation, View renderView, ViewGroup container) {
        ViewGroup.LayoutParams params = renderView.getLayoutParams();

        // The container's measured size is capped at the app screen size.
        int viewWidth = Math.min(container.getMeasuredWidth(), ScreenUtils.getAppScreenWidth());
        int viewHeight = Math.min(container.getMeasuredHeight(), ScreenUtils.getAppScreenHeight());
        // Before the first measure pass the container reports 0, so a 96 x 128 dp box is used
        // instead.
        if(viewHeight == 0 || viewWidth == 0){
            viewWidth = SizeUtils.dp2px(96);
            viewHeight = SizeUtils.dp2px(128);
        }

        float scaleView = viewWidth / (float) viewHeight;

        // A rotation other than 0, 90, 180 or 270 leaves the ratio at 1, giving a square fit.
        float aspectRatio = 1;
        if (rotation == 0 || rotation == 180) {
            aspectRatio = (float) videoWidth / (float) videoHeight;
        } else if (rotation == 90 || rotation == 270) {
            aspectRatio = (float) videoHeight / (float) videoWidth;
        }

        // Fit inside the view: for a 1080 x 1920 view (0.5625) and a 640 x 480 frame at rotation
        // 90 (0.75), the ratio is not smaller, so width is 1080 and height 1080 / 0.75 = 1440.
        if (aspectRatio < scaleView) {
            params.width = (int) (viewHeight * aspectRatio);
            params.height = viewHeight;
        } else {
            params.width = viewWidth;
            params.height = (int) (viewWidth / aspectRatio);
        }
        // Only the params are changed here; the caller must trigger a layout for the new size to
        // show.
        LogUtils.i("xhmeeting","LocalCameraRenderView onFrameResolutionChanged...params.width : " + params.width + "  params.height : " + params.height );
    }

    public static void setCameraSize(View renderView, ViewGroup container) {
        ViewGroup.LayoutParams params = renderView.getLayoutParams();

        int viewWidth = Math.min(container.getMeasuredWidth(), ScreenUtils.getAppScreenWidth());
        int viewHeight = Math.min(container.getMeasuredHeight(), ScreenUtils.getAppScreenHeight());

        float scaleView = viewWidth / (float) viewHeight;
        // The ratio comes from the view's current measured size, so the view must already be
        // measured.
        float aspectRatio = (float) renderView.getMeasuredWidth()
                / (float) renderView.getMeasuredHeight();

        if (aspectRatio < scaleView) {
            params.width = (int) (viewHeight * aspectRatio);
            params.height = viewHeight;
        } else {
            params.width = viewWidth;
            params.height = (int) (viewWidth / aspectRatio);
        }
        renderView.requestLayout();
    }
}
