/*
 * Binds MediaController's views for ButterKnife. The constructor looks up the seek bar, pause
 * image, time label and layout in the source view and stores them in the target's fields. It also
 * routes the pause, cancel and finish views to target.onClick through debouncing listeners. unbind
 * undoes all of this once; calling it a second time throws.
 */
package zenmeto.cn.xiaohui.im.video.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class MediaController_ViewBinding implements Unbinder {
    private MediaController target;

    private View pauseView;
    private View cancelView;
    private View finishView;

    @UiThread
    public MediaController_ViewBinding(MediaController target) {
        // Uses the target itself as the view root, which matches MediaController calling
        // ButterKnife.bind(this) after inflating its layout into itself.
        this(target, target);
    }

    @UiThread
    public MediaController_ViewBinding(final MediaController target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws if the id is missing or has the wrong type; the quoted
        // description is used in that error.
        target.seekBar = Utils.findRequiredViewAsType(source, R.id.bar, "field 'seekBar'", SeekBar.class);
        view = Utils.findRequiredView(source, R.id.pause, "field 'ivPause' and method 'onClick'");
        target.ivPause = Utils.castView(view, R.id.pause, "field 'ivPause'", ImageView.class);
        pauseView = view;
        // DebouncingOnClickListener drops clicks that come too close together, so a double tap on
        // pause does not toggle twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.time, "field 'tvTime'", TextView.class);
        target.layout = Utils.findRequiredView(source, R.id.layout, "field 'layout'");
        view = Utils.findRequiredView(source, R.id.cancel, "method 'onClick'");
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.finish, "method 'onClick'");
        finishView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MediaController target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes any later unbind hit the check above and throw.
        this.target = null;

        target.seekBar = null;
        target.ivPause = null;
        target.tvTime = null;
        target.layout = null;

        // Removing the listeners stops the views from holding a reference back to the target
        // through the click callbacks.
        pauseView.setOnClickListener(null);
        pauseView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
        finishView.setOnClickListener(null);
        finishView = null;
    }
}
