/*
 * A LinearLayout that inflates layout_video_render_view into itself and publishes its video
 * renderer, two avatar ImageViews and a content FrameLayout as public fields, which every
 * constructor fills through initView. Unlike the large variant, it passes visibility changes on to
 * the renderer.
 */
package zenmeto.cn.xiaohui.videomeeting.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import zenmeto.cn.xiaohui.videomeeting.R;

import org.webrtc.SurfaceViewRenderer;

public class VideoRenderView extends LinearLayout {

    public SurfaceViewRenderer videoRender;
    public ImageView avatarImage;
    public ImageView avatarBackground;
    public FrameLayout flContent;

    public VideoRenderView(Context context) {
        super(context);
        initView(context);
    }

    public VideoRenderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VideoRenderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context){
        // Inflating with attachToRoot true makes the layout's views children of this one. The
        // lookups below depend on that.
        LayoutInflater.from(context).inflate(R.layout.layout_video_render_view, this, true);
        videoRender = findViewById(R.id.videoRender);
        avatarImage = findViewById(R.id.avatarImage);
        avatarBackground = findViewById(R.id.avatarBackground);
        flContent = findViewById(R.id.flContent);

    }

    /**
     * The SurfaceViewRenderer's own visibility is set to match the container's. This needs
     * videoRender to be non-null, which initView ensures once the constructor has returned.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        videoRender.setVisibility(visibility);
    }
}
