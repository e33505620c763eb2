/*
 * Binds WithoutNetWorkCodeActivity to its layout: it looks up the two text views and the cancel
 * view, assigns them to the activity's fields, and routes cancel clicks through a debouncing
 * listener to the activity's onClick. unbind() reverses this and may run only once.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class WithoutNetWorkCodeActivity_ViewBinding implements Unbinder {
  private WithoutNetWorkCodeActivity target;

  private View cancelView;

  @UiThread
  public WithoutNetWorkCodeActivity_ViewBinding(WithoutNetWorkCodeActivity target) {
    // Without an explicit root, views are searched in the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WithoutNetWorkCodeActivity_ViewBinding(final WithoutNetWorkCodeActivity target,
      View source) {
    this.target = target;

    View view;
    target.tvVerifyCode = Utils.findRequiredViewAsType(source, R.id.tv_verify_code, "field 'tvVerifyCode'", TextView.class);
    target.tvVerifyCodePeriod = Utils.findRequiredViewAsType(source, R.id.tv_verify_code_period, "field 'tvVerifyCodePeriod'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cancel, "method 'onClick'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WithoutNetWorkCodeActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvVerifyCode = null;
    target.tvVerifyCodePeriod = null;

    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
