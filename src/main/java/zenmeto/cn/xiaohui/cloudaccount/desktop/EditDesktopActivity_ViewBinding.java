/*
 * Binds six view fields of EditDesktopActivity and clears them again. The one-argument constructor
 * searches the activity's decor view, so any view in the window can be found.
 * findRequiredViewAsType fails when a view is missing or of the wrong type. The activity looks up
 * its other views with findViewById.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;

import zenmeto.cn.xiaohui.R;

public class EditDesktopActivity_ViewBinding implements Unbinder {
  private EditDesktopActivity target;

  @UiThread
  public EditDesktopActivity_ViewBinding(EditDesktopActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditDesktopActivity_ViewBinding(EditDesktopActivity target, View source) {
    this.target = target;
    target.tvAddressStar = Utils.findRequiredViewAsType(source, R.id.tv_addressStar, "field 'tvAddressStar'", TextView.class);
    target.tvPointStar = Utils.findRequiredViewAsType(source, R.id.tv_pointStar, "field 'tvPointStar'", TextView.class);
    target.llDesktopDomain = Utils.findRequiredViewAsType(source, R.id.desktop_domain_layout, "field 'llDesktopDomain'", LinearLayout.class);
    target.llbgTab = Utils.findRequiredViewAsType(source, com.yunbiaoju.online.R.id.ll_bg_tab, "field 'llbgTab'", LinearLayout.class);
    target.tvAddDomain = Utils.findRequiredViewAsType(source, R.id.tv_add_domain, "field 'tvAddDomain'", TextView.class);
    target.mEditTextDomain = Utils.findRequiredViewAsType(source, R.id.desktop_domain, "field 'mEditTextDomain'", TextInputEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditDesktopActivity target = this.target;
    // unbind works once: it nulls target first, so a second call finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each bound field drops the activity's references to these views after unbinding.
    target.tvAddressStar = null;
    target.tvPointStar = null;
    target.llDesktopDomain = null;
    target.llbgTab = null;
    target.tvAddDomain = null;
    target.mEditTextDomain = null;
  }
}
