/*
 * Fills SelectEmbedApp2LoginActivity's gvEmbedapps field and wires the toolbar back button to
 * onClicks. unbind clears the field and removes the listener, and a second unbind throws.
 */
package zenmeto.cn.xiaohui.embed;

import android.view.View;
import android.widget.GridView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class SelectEmbedApp2LoginActivity_ViewBinding implements Unbinder {
    private SelectEmbedApp2LoginActivity target;

    private View viewToolbarBack;

    @UiThread
    public SelectEmbedApp2LoginActivity_ViewBinding(SelectEmbedApp2LoginActivity target) {
        // Binds against the decor view, so the content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SelectEmbedApp2LoginActivity_ViewBinding(final SelectEmbedApp2LoginActivity target, View source) {
        this.target = target;

        View view;
        // Throws if the grid is missing or is not a GridView.
        target.gvEmbedapps = Utils.findRequiredViewAsType(source, R.id.gv_embedapps, "field 'gvEmbedapps'", GridView.class);
        view = Utils.findRequiredView(source, com.yunbiaoju.online.R.id.toolbar_back, "method 'onClicks'");
        viewToolbarBack = view;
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
        // The local copy keeps the activity reachable for clearing its field after target is
        // nulled.
        SelectEmbedApp2LoginActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.gvEmbedapps = null;

        viewToolbarBack.setOnClickListener(null);
        viewToolbarBack = null;
    }
}
