/*
 * Assigns the four domain-related views of AddDesktopActivity by id and clears them again on
 * unbind. The one-argument constructor searches the activity's whole window decor view.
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

public class AddDesktopActivity_ViewBinding implements Unbinder {
  private AddDesktopActivity target;

  @UiThread
  public AddDesktopActivity_ViewBinding(AddDesktopActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddDesktopActivity_ViewBinding(AddDesktopActivity target, View source) {
    this.target = target;

    // Butter Knife's required lookups throw if an id is absent from the source or has the wrong
    // type, rather than leaving the field null.
    target.llDesktopDomain = Utils.findRequiredViewAsType(source, R.id.desktop_domain_layout, "field 'llDesktopDomain'", LinearLayout.class);
    target.tvAddDomain = Utils.findRequiredViewAsType(source, R.id.tv_add_domain,"field 'tvAddDomain'", TextView.class);
    target.mEditTextDomain=Utils.findRequiredViewAsType(source, R.id.desktop_domain,"field 'mEditTextDomain'", TextInputEditText.class);
    // The divider is looked up as a plain View, so no type check applies to it.
    target.vLineDomain = Utils.findRequiredView(source, R.id.line_domain,"field 'vLineDomain'");
  }

  @Override
  @CallSuper
  public void unbind() {
    AddDesktopActivity target = this.target;
    // A second unbind throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llDesktopDomain=null;
    target.tvAddDomain =null;
    target.mEditTextDomain=null;
    target.vLineDomain=null;

  }
}
