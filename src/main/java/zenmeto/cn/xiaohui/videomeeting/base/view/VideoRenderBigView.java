/*
 * A LinearLayout that inflates layout_video_render_view_big into itself and exposes four of its
 * children as public fields: a WebRTC SurfaceViewRenderer, two ImageViews and a FrameLayout. Every
 * constructor calls initView, so the fields are filled by the time construction returns, and
 * callers work on the children directly.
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

public class VideoRenderBigView extends LinearLayout {
    public SurfaceViewRenderer videoRender;
    public ImageView avatarImage;
    public ImageView avatarBackground;
    public FrameLayout flContent;

    public VideoRenderBigView(Context context) {
        super(context);
        initView(context);
    }

    public VideoRenderBigView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VideoRenderBigView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context){
        // attachToRoot is true, so the inflated views become children of this layout and
        // findViewById can find them. Calling initView again would add a second copy.
        LayoutInflater.from(context).inflate(R.layout.layout_video_render_view_big, this, true);
        videoRender = findViewById(R.id.videoRender);
        avatarImage = findViewById(R.id.avatarImage);
        avatarBackground = findViewById(R.id.avatarBackground);
        flContent = findViewById(R.id.flContent);
    }
}
