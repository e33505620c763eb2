/*
 * Wires the activity's annotated view fields and its one click handler to views in the layout. The
 * constructor looks up each required view by id and assigns it to the activity. Clicks on seven
 * buttons are routed through debouncing listeners to onClick. unbind reverses all of this by
 * nulling the fields and clearing the listeners, and it can run only once.
 */
package zenmeto.cn.xiaohui.im.video;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.video.view.MediaController;
import zenmeto.cn.xiaohui.im.video.view.SurfaceVideoView;

public class VideoPlayActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a second call to unbind finds it null and throws.
     */
    private VideoPlayActivity target;

    /**
     * The click-bound views are kept so unbind can remove their listeners.
     */
    private View viewPause;
    private View viewRotate;
    private View viewCut;
    private View viewClose;
    private View viewDismiss;
    private View viewAddToUpcoming;
    private View viewSendToChat;

    @UiThread
    public VideoPlayActivity_ViewBinding(VideoPlayActivity target) {
        // Searches from the window's decor view, so the content view must already be set when this
        // is constructed.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public VideoPlayActivity_ViewBinding(final VideoPlayActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws, naming the quoted field in its message, when the id is missing
        // from the layout.
        target.vMask = Utils.findRequiredView(source, R.id.mask, "field 'vMask'");
        target.rlPlay = Utils.findRequiredViewAsType(source, R.id.play_layout, "field 'rlPlay'", RelativeLayout.class);
        target.llCut = Utils.findRequiredViewAsType(source, R.id.cut_layout, "field 'llCut'", LinearLayout.class);
        target.sfVideo = Utils.findRequiredViewAsType(source, R.id.video, "field 'sfVideo'", SurfaceVideoView.class);
        target.ivPhoto = Utils.findRequiredViewAsType(source, R.id.photo, "field 'ivPhoto'", ImageView.class);
        target.mediaController = Utils.findRequiredViewAsType(source, R.id.media_controller, "field 'mediaController'", MediaController.class);
        target.ivScreenCapture = Utils.findRequiredViewAsType(source, R.id.screen_capture, "field 'ivScreenCapture'", ImageView.class);

        // The pause, rotate and cut buttons are both fields and click targets, so each is found
        // once and then cast to ImageView.
        view = Utils.findRequiredView(source, R.id.pause, "field 'ivPlayPause' and method 'onClick'");
        target.ivPlayPause = Utils.castView(view, R.id.pause, "field 'ivPlayPause'", ImageView.class);
        viewPause = view;
        // The debouncing listener filters rapid repeat taps before they reach onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.rotate, "field 'ivRotate' and method 'onClick'");
        target.ivRotate = Utils.castView(view, R.id.rotate, "field 'ivRotate'", ImageView.class);
        viewRotate = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.cut, "field 'ivCut' and method 'onClick'");
        target.ivCut = Utils.castView(view, R.id.cut, "field 'ivCut'", ImageView.class);
        viewCut = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        // The close, dismiss, upcoming and send buttons are bound for clicks only, with no
        // activity field.
        view = Utils.findRequiredView(source, R.id.close, "method 'onClick'");
        viewClose = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.dismiss, "method 'onClick'");
        viewDismiss = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.add_to_upcoming, "method 'onClick'");
        viewAddToUpcoming = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.send_to_chat, "method 'onClick'");
        viewSendToChat = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // A local copy is taken so the field can be cleared before the activity's fields are
        // nulled.
        VideoPlayActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.vMask = null;
        target.rlPlay = null;
        target.llCut = null;
        target.sfVideo = null;
        target.ivPhoto = null;
        target.mediaController = null;
        target.ivScreenCapture = null;
        target.ivPlayPause = null;
        target.ivRotate = null;
        target.ivCut = null;

        // Removing each listener stops these views from calling back into the activity after
        // unbinding.
        viewPause.setOnClickListener(null);
        viewPause = null;
        viewRotate.setOnClickListener(null);
        viewRotate = null;
        viewCut.setOnClickListener(null);
        viewCut = null;
        viewClose.setOnClickListener(null);
        viewClose = null;
        viewDismiss.setOnClickListener(null);
        viewDismiss = null;
        viewAddToUpcoming.setOnClickListener(null);
        viewAddToUpcoming = null;
        viewSendToChat.setOnClickListener(null);
        viewSendToChat = null;
    }
}
