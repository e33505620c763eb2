/*
 * Generated ButterKnife binder for ControlLoginHelpDialog. It assigns the required OK view from a
 * caller-supplied root view, and unbind nulls that field and forgets the dialog. A second unbind
 * throws IllegalStateException.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yunbiaoju.online.R;

public class ControlLoginHelpDialog_ViewBinding implements Unbinder {

    private ControlLoginHelpDialog target;

    /**
     * There is only a two-argument constructor, so the caller supplies the root view, as initViews
     * does with ButterKnife.bind(this, view).
     */
    @UiThread
    public ControlLoginHelpDialog_ViewBinding(ControlLoginHelpDialog target, View source) {
        this.target = target;

        target.tvOk = Utils.findRequiredViewAsType(source, R.id.tv_ok, "field 'tvOk'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ControlLoginHelpDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvOk = null;
    }
}
