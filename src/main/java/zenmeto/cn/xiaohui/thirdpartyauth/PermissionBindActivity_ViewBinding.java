/*
 * Connects PermissionBindActivity to its layout: each view is found by id under a root view,
 * stored in the activity's field, and clicks on the confirm, cancel and close views all go to the
 * one onClick method. The three clickable views are also kept here so that unbind can detach their
 * listeners. unbind clears every field and may run only once; a second call throws.
 */
package zenmeto.cn.xiaohui.thirdpartyauth;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class PermissionBindActivity_ViewBinding implements Unbinder {
    private PermissionBindActivity target;
    private View loginView;
    private View cancelView;
    private View closeView;

    @UiThread
    public PermissionBindActivity_ViewBinding(PermissionBindActivity target) {
        // Uses the window's decor view as the root, so the lookups search the whole content of the
        // activity.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PermissionBindActivity_ViewBinding(PermissionBindActivity target, View source) {
        this.target = target;


        // findRequiredView throws, naming the field in the message, when the layout lacks this id,
        // so every bound id must exist in activity_permission_bind.
        View loginView = Utils.findRequiredView(source, R.id.confirm, "field 'vLogin' and method 'onClick'");
        target.vLogin = loginView;
        this.loginView = loginView;
        // The debouncing listener drops a click that comes before it re-enables itself, so a quick
        // double tap does not call onClick twice in a row.
        loginView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        View cancelView = Utils.findRequiredView(source, R.id.cancel, "field 'vCancel' and method 'onClick'");
        target.vCancel = cancelView;
        this.cancelView = cancelView;
        cancelView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        View closeView = Utils.findRequiredView(source, R.id.close, "field 'vClose' and method 'onClick'");
        target.vClose = closeView;
        this.closeView = closeView;
        closeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.txPermissionAuthTitle = Utils.findRequiredViewAsType(source, R.id.tv_permission_auth_title, "field 'txPermissionAuthTitle'", TextView.class);
        target.llPermissionBindWarn=Utils.findRequiredViewAsType(source, R.id.ll_permission_bind_warn, "field 'llPermissionBindWarn'", LinearLayout.class);

    }

    @Override
    @CallSuper
    public void unbind() {
        PermissionBindActivity target = this.target;
        // target is read and cleared first, so a repeated unbind fails here before it can touch
        // the already-nulled views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.vLogin = null;
        target.vCancel = null;
        target.vClose = null;
        target.txPermissionAuthTitle=null;
        target.llPermissionBindWarn=null;

        // Removing the listeners drops the anonymous classes that hold the activity, so the views
        // no longer keep it reachable.
        loginView.setOnClickListener(null);
        loginView = null;

        cancelView.setOnClickListener(null);
        cancelView = null;
        closeView.setOnClickListener(null);
        closeView = null;
    }
}
