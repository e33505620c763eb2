/*
 * Attaches click listeners to the toolbar back button and the cancel view, both forwarding to
 * LoginingEmbedAppDesktopActivity.onClicks, and removes them in unbind. No activity fields are
 * filled, so only these two views are kept.
 */
package zenmeto.cn.xiaohui.embed;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yunbiaoju.online.R;

public class LoginingEmbedAppDesktopActivity_ViewBinding implements Unbinder {
    private LoginingEmbedAppDesktopActivity target;

    private View viewToolbarBack;
    private View viewCancel;

    @UiThread
    public LoginingEmbedAppDesktopActivity_ViewBinding(LoginingEmbedAppDesktopActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LoginingEmbedAppDesktopActivity_ViewBinding(final LoginingEmbedAppDesktopActivity target, View source) {
        this.target = target;

        View view;
        // The imported R is the online module's, so the cancel id below is written with the app's
        // full R class name.
        view = Utils.findRequiredView(source, R.id.toolbar_back, "method 'onClicks'");
        viewToolbarBack = view;
        // The debouncing listener suppresses rapid repeat clicks before calling onClicks.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicks(p0);
            }
        });
        view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.cancel, "method 'onClicks'");
        viewCancel = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicks(p0);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        // target is nulled directly, without a local copy, because no activity fields need
        // resetting.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        viewToolbarBack.setOnClickListener(null);
        viewToolbarBack = null;
        viewCancel.setOnClickListener(null);
        viewCancel = null;
    }
}
