/*
 * Compound view that inflates layout_video_render_view_big into itself and exposes its renderer,
 * avatar image, avatar background and content frame as public fields. Every constructor calls
 * initView, so the fields are set once construction returns. Calling initView again would inflate
 * a second copy of the layout into this view.
 */
package zenmeto.cn.xiaohui.xhwebrtclib.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import zenmeto.cn.xhwebrtclib.R;

import org.webrtc.SurfaceViewRenderer;

public class VideoRenderBigView extends FrameLayout {
    public SurfaceViewRenderer videoRender;
    public ImageView avatarImage;
    public ImageView avatarBackground;
    public FrameLayout contentLayout;

    public VideoRenderBigView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public VideoRenderBigView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VideoRenderBigView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {
        // attachToRoot true makes this FrameLayout the parent of the inflated views, so the
        // findViewById calls below search them.
        LayoutInflater.from(context).inflate(R.layout.layout_video_render_view_big, this, true);
        this.videoRender = findViewById(R.id.videoRender);
        this.avatarImage = findViewById(R.id.avatarImage);
        this.avatarBackground = findViewById(R.id.avatarBackground);
        this.contentLayout = findViewById(R.id.flContent);
    }
}
