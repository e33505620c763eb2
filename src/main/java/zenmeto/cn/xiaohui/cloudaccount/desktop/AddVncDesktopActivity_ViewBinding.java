/*
 * Assigns AddVncDesktopActivity's view fields from a source view, by default the window's decor
 * view, and nulls them again in unbind. No click handlers are attached here, because the screen's
 * save runs through its title bar action.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class AddVncDesktopActivity_ViewBinding implements Unbinder {
  private AddVncDesktopActivity target;

  @UiThread
  public AddVncDesktopActivity_ViewBinding(AddVncDesktopActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddVncDesktopActivity_ViewBinding(AddVncDesktopActivity target, View source) {
    this.target = target;

    // Each lookup throws with the quoted field name if the id is absent from the layout or the
    // view has another type.
    target.name = Utils.findRequiredViewAsType(source, R.id.ssh_name, "field 'name'", TextView.class);
    target.ip = Utils.findRequiredViewAsType(source, R.id.ssh_ip, "field 'ip'", TextView.class);
    target.port = Utils.findRequiredViewAsType(source, R.id.ssh_port, "field 'port'", TextView.class);
    target.liuserName = Utils.findRequiredViewAsType(source, R.id.li_userName, "field 'liuserName'", LinearLayout.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.ssh_password, "field 'password'", TextView.class);
    target.desktopPasswordStar = Utils.findRequiredViewAsType(source, R.id.desktop_password_star, "field 'desktopPasswordStar'", TextView.class);
    target.tvPwdTitle = Utils.findRequiredViewAsType(source, R.id.tv_pwdTitle, "field 'tvPwdTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddVncDesktopActivity target = this.target;
    // Guards against a second unbind after target has been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.ip = null;
    target.port = null;
    target.liuserName = null;
    target.password = null;
    target.desktopPasswordStar = null;
    target.tvPwdTitle = null;
  }
}
