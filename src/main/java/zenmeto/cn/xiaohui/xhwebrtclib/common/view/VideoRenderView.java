/*
 * Compound view that inflates layout_video_render_view, exposes its renderer, avatar views and
 * content frame as public fields, and forwards visibility changes to the renderer. While the
 * circle flag is on, which is the default, dispatchDraw clips all children to a rounded rectangle
 * inset by one pixel before drawing them. setCircle only changes the flag, so the new clipping
 * shows on the next draw.
 */
package zenmeto.cn.xiaohui.xhwebrtclib.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import zenmeto.cn.xhwebrtclib.R;

import org.webrtc.SurfaceViewRenderer;

public class VideoRenderView extends FrameLayout {
    public SurfaceViewRenderer videoRender;
    public ImageView avatarImage;
    public ImageView avatarBackground;
    public FrameLayout contentLayout;
    /**
     * True by default, so clipping is active until setCircle(false) is called.
     */
    private boolean circleEnabled = true;

    public VideoRenderView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public VideoRenderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VideoRenderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_video_render_view, this, true);
        this.videoRender = findViewById(R.id.videoRender);
        this.avatarImage = findViewById(R.id.avatarImage);
        this.avatarBackground = findViewById(R.id.avatarBackground);
        this.contentLayout = findViewById(R.id.flContent);
    }

    public void setCircle(boolean circle) {
        this.circleEnabled = circle;
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // The renderer also gets the visibility set directly, not only through its parent; this
        // needs initView to have set videoRender first.
        this.videoRender.setVisibility(visibility);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        if (circleEnabled) {
            Path mPath = new Path();
            // One-pixel inset on every side with a corner radius of 2, e.g. a 100x80 view clips to
            // the rectangle from (1,1) to (99,79).
            RectF mRect = new RectF(1, 1, getMeasuredWidth() - 1, getMeasuredHeight() - 1);
            mPath.addRoundRect(mRect,  2, 2, Path.Direction.CW);
            // clipPath with a Region.Op is deprecated from API 26, so the plain overload, which
            // intersects, is used there. Older versions intersect with the current clip explicitly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                canvas.clipPath(mPath);
            }else {
                canvas.clipPath(mPath, Region.Op.INTERSECT);
            }
        }
        // Runs after the clip is applied, so the children, the renderer included, are drawn inside
        // it.
        super.dispatchDraw(canvas);
    }
}
