/*
 * Binds the fragment's viewpager field from its inflated layout and nulls it in unbind. A second
 * unbind throws because the target reference is cleared first.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class DateFragment_ViewBinding implements Unbinder {
  private DateFragment target;

  @UiThread
  public DateFragment_ViewBinding(DateFragment target, View source) {
    this.target = target;

    // Fails, naming the field in the message, if the layout has no viewpager id or that view is
    // not a ViewPager.
    target.viewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewpager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DateFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewpager = null;
  }
}
