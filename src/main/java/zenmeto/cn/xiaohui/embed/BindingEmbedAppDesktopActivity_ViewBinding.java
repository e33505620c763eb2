/*
 * Connects the toolbar back and cancel views of BindingEmbedAppDesktopActivity to its onClicks
 * method, and releases them in unbind. Both listeners are debouncing, so rapid repeated taps are
 * filtered before the clicked view is forwarded.
 */
package zenmeto.cn.xiaohui.embed;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yunbiaoju.online.R;

public class BindingEmbedAppDesktopActivity_ViewBinding implements Unbinder {
    private BindingEmbedAppDesktopActivity target;

    private View toolbarBackView;
    private View cancelView;

    @UiThread
    public BindingEmbedAppDesktopActivity_ViewBinding(BindingEmbedAppDesktopActivity target) {
        // The window's decor view serves as the root in which both views are looked up.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BindingEmbedAppDesktopActivity_ViewBinding(final BindingEmbedAppDesktopActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is missing from source; the description string names
        // the binding in that error.
        view = Utils.findRequiredView(source, R.id.toolbar_back, "method 'onClicks'");
        toolbarBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClicks(v);
            }
        });
        view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.cancel, "method 'onClicks'");
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClicks(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // unbind may run only once; a second call throws because target has already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        // Clearing the listeners drops the anonymous classes' references to the activity held
        // through target.
        toolbarBackView.setOnClickListener(null);
        toolbarBackView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
    }
}
