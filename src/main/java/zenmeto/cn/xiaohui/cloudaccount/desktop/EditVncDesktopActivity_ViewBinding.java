/*
 * Binds the nine view fields of EditVncDesktopActivity to their views and clears them on unbind.
 * Some IDs come from the com.yunbiaoju.online R class and the rest from zenmeto.cn.xiaohui.R, so
 * each field must use the same R class as its @BindView annotation. findRequiredViewAsType fails
 * when a view is missing or has the wrong type.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yunbiaoju.online.R;

public class EditVncDesktopActivity_ViewBinding implements Unbinder {
  private EditVncDesktopActivity target;

  @UiThread
  public EditVncDesktopActivity_ViewBinding(EditVncDesktopActivity target) {
    // Uses the window's decor view as the search root, so views anywhere in the content layout can
    // be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditVncDesktopActivity_ViewBinding(EditVncDesktopActivity target, View source) {
    // target is kept so unbind can clear the same fields later.
    this.target = target;
    target.title = Utils.findRequiredViewAsType(source, R.id.title_txt, "field 'title'", TextView.class);
    target.vncName = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.ssh_name, "field 'vncName'", TextView.class);
    target.vncIP = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.ssh_ip, "field 'vncIP'", TextView.class);
    target.vncPort = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.ssh_port, "field 'vncPort'", TextView.class);
    target.vncUsername = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.li_userName, "field 'vncUsername'", LinearLayout.class);
    target.vncPassword = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.ssh_password, "field 'vncPassword'", TextView.class);
    target.tvPwdTitle = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.tv_pwdTitle, "field 'tvPwdTitle'", TextView.class);
    target.tvPwdStar = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.desktop_password_star, "field 'tvPwdStar'", TextView.class);
    target.llbgTab = Utils.findRequiredViewAsType(source, R.id.ll_bg_tab, "field 'llbgTab'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditVncDesktopActivity target = this.target;
    // Unbinding twice throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each bound field drops the activity's references to these views.
    target.title = null;
    target.vncName = null;
    target.vncIP = null;
    target.vncPort = null;
    target.vncUsername = null;
    target.vncPassword = null;
    target.tvPwdTitle = null;
    target.tvPwdStar = null;
    target.llbgTab = null;
  }
}
