/*
 * Fills AddSubcribleActivity's six view fields from a root view and clears them again. Each id is
 * looked up with Utils.findRequiredViewAsType, whose description string names the field in the
 * error it raises when the view is missing or of the wrong type.
 */
package zenmeto.cn.xiaohui.nfjg;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yunbiaoju.online.R;

public class AddSubcribleActivity_ViewBinding implements Unbinder {
  private AddSubcribleActivity target;

  @UiThread
  public AddSubcribleActivity_ViewBinding(AddSubcribleActivity target) {
    // Uses the activity window's decor view as the root, so every id below must exist somewhere in
    // the activity's content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddSubcribleActivity_ViewBinding(AddSubcribleActivity target, View source) {
    this.target = target;

    target.toolbarBack = Utils.findRequiredViewAsType(source, R.id.toolbar_back, "field 'toolbarBack'", LinearLayout.class);
    target.titleTxt = Utils.findRequiredViewAsType(source, R.id.title_txt, "field 'titleTxt'", TextView.class);
    // The ids come from three different R classes, so each must resolve in the module that
    // declares it.
    target.toolbar = Utils.findRequiredViewAsType(source, com.lc.library.R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.etName = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.et_name, "field 'etName'", EditText.class);
    target.tvSelectDataFrom = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.tv_select_data_from, "field 'tvSelectDataFrom'", TextView.class);
    target.btnSubmit = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.btn_submit, "field 'btnSubmit'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddSubcribleActivity target = this.target;
    // Because target is nulled right after this check, a second unbind call throws instead of
    // clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarBack = null;
    target.titleTxt = null;
    target.toolbar = null;
    target.etName = null;
    target.tvSelectDataFrom = null;
    target.btnSubmit = null;
  }
}
