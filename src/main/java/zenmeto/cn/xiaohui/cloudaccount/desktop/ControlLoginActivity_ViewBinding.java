/*
 * Generated ButterKnife binder for ControlLoginActivity. The constructor looks up each required
 * view by ID under a root view and assigns it to the activity's package-private fields. unbind
 * nulls those fields and forgets the activity, so the binder can be used only once.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yunbiaoju.online.R;

public class ControlLoginActivity_ViewBinding implements Unbinder {

    private ControlLoginActivity target;

    @UiThread
    public ControlLoginActivity_ViewBinding(ControlLoginActivity target) {
        // Uses the window's decor view as the root, so the lookup searches the whole window
        // hierarchy.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ControlLoginActivity_ViewBinding(ControlLoginActivity target, View source) {
        this.target = target;

        // ButterKnife's findRequiredViewAsType fails when the view is absent or of another type,
        // and it names the field through the description string; the unqualified R here is
        // com.yunbiaoju.online.R.
        target.toolbarBack = Utils.findRequiredViewAsType(source, R.id.toolbar_back, "field 'toolbarBack'", LinearLayout.class);
        target.title = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.title, "field 'title'", TextView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, com.lc.library.R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.tvLogin = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.tv_login, "field 'tvLogin'", TextView.class);
        target.tvRemark = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.tv_remark, "field 'tvRemark'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ControlLoginActivity target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before its fields, so the binder holds no reference to the
        // activity afterwards.
        this.target = null;

        target.toolbarBack = null;
        target.title = null;
        target.toolbar = null;
        target.tvLogin = null;
        target.tvRemark = null;
    }
}
