/*
 * Generated ButterKnife binder for ControlLoginUpdateMarkDialog. The constructor looks up the OK,
 * cancel and remark views under the given root and assigns them to the dialog's fields, failing if
 * any is missing or of the wrong type. unbind nulls all three fields and can run only once.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yunbiaoju.online.R;

public class ControlLoginUpdateMarkDialog_ViewBinding implements Unbinder {

    private ControlLoginUpdateMarkDialog target;

    @UiThread
    public ControlLoginUpdateMarkDialog_ViewBinding(ControlLoginUpdateMarkDialog target, View source) {
        this.target = target;

        target.tvOk = Utils.findRequiredViewAsType(source, R.id.tv_ok, "field 'tvOk'", TextView.class);
        target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
        // et_remark is resolved from zenmeto.cn.xiaohui.R, matching the dialog's own annotation,
        // while the two buttons use com.yunbiaoju.online.R.
        target.etRemark = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.et_remark, "field 'etRemark'", EditText.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ControlLoginUpdateMarkDialog target = this.target;
        // Calling unbind a second time throws, because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvOk = null;
        target.tvCancel = null;
        target.etRemark = null;
    }
}
