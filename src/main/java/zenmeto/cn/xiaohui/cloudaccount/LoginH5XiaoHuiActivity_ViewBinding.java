/*
 * Wires LoginH5XiaoHuiActivity's views and its three click targets (cancel, close and login) to
 * the activity's onClick. Each click goes through DebouncingOnClickListener, so a quick second tap
 * is ignored. The views kept in the *ClickListener fields let unbind remove those listeners, and
 * unbind also nulls every field and can run only once.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class LoginH5XiaoHuiActivity_ViewBinding implements Unbinder {
  private LoginH5XiaoHuiActivity target;

  /**
   * Holds the cancel view, not a listener, so that unbind can clear the listener set on it.
   */
  private View cancelClickListener;

  private View closeClickListener;

  private View loginClickListener;

  @UiThread
  public LoginH5XiaoHuiActivity_ViewBinding(LoginH5XiaoHuiActivity target) {
    // Binds against the window's decor view, so setContentView must already have run or the
    // required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginH5XiaoHuiActivity_ViewBinding(final LoginH5XiaoHuiActivity target, View source) {
    this.target = target;

    View view;
    // The view is stored in the field and also given a listener. The lookup fails if the layout
    // lacks the id.
    view = Utils.findRequiredView(source, R.id.cancel, "field 'vCancel' and method 'onClick'");
    target.vCancel = view;
    cancelClickListener = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.close, "field 'vClose' and method 'onClick'");
    target.vClose = view;
    closeClickListener = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.lConfirmLayout = Utils.findRequiredViewAsType(source, R.id.confirm_layout, "field 'lConfirmLayout'", ConstraintLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, com.yunbiaoju.online.R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvLoginhint = Utils.findRequiredViewAsType(source, R.id.tv_loginhint, "field 'tvLoginhint'", TextView.class);
    target.cbCheck = Utils.findRequiredViewAsType(source, R.id.cb_check, "field 'cbCheck'", CheckBox.class);
    // The login view gets only a listener; the activity has no field for it.
    view = Utils.findRequiredView(source, R.id.login, "method 'onClick'");
    loginClickListener = view;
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
    LoginH5XiaoHuiActivity target = this.target;
    // A second unbind throws here, before anything else is cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vCancel = null;
    target.vClose = null;
    target.lConfirmLayout = null;
    target.tvTitle = null;
    target.tvLoginhint = null;
    target.cbCheck = null;

    // Removing the listeners stops views that outlive the binding from calling onClick on the
    // activity.
    cancelClickListener.setOnClickListener(null);
    cancelClickListener = null;
    closeClickListener.setOnClickListener(null);
    closeClickListener = null;
    loginClickListener.setOnClickListener(null);
    loginClickListener = null;
  }
}
