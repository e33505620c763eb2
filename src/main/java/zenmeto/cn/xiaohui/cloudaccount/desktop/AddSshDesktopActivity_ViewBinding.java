/*
 * Connects AddSshDesktopActivity's view fields to views found under a source view, and routes
 * clicks on the toolbar finish and back buttons to initBind. unbind reverses both steps. The
 * one-argument constructor uses the activity window's decor view as the source. Both click
 * listeners are debouncing listeners, which ignore a click that arrives right after another.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class AddSshDesktopActivity_ViewBinding implements Unbinder {
  private AddSshDesktopActivity target;

  /**
   * Kept so unbind can remove the click listener. target.save points at the same view but is
   * cleared separately.
   */
  private View viewToolbarFinish;

  private View viewToolbarBack;

  @UiThread
  public AddSshDesktopActivity_ViewBinding(AddSshDesktopActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddSshDesktopActivity_ViewBinding(final AddSshDesktopActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws with the quoted field name if the id is absent from the layout
    // or the view has another type.
    target.name = Utils.findRequiredViewAsType(source, R.id.ssh_name, "field 'name'", TextView.class);
    target.ip = Utils.findRequiredViewAsType(source, R.id.ssh_ip, "field 'ip'", TextView.class);
    target.port = Utils.findRequiredViewAsType(source, R.id.ssh_port, "field 'port'", TextView.class);
    target.username = Utils.findRequiredViewAsType(source, R.id.ssh_username, "field 'username'", TextView.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.ssh_password, "field 'password'", TextView.class);
    // A single lookup of the finish view fills the save field and also carries the click handler.
    view = Utils.findRequiredView(source, com.yunbiaoju.online.R.id.tv_toolbar_finish, "field 'save' and method 'initBind'");
    target.save = view;
    viewToolbarFinish = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.initBind(clicked);
      }
    });
    target.titleTxt = Utils.findRequiredViewAsType(source, com.yunbiaoju.online.R.id.title_txt, "field 'titleTxt'", TextView.class);
    target.llbgTab = Utils.findRequiredViewAsType(source, com.yunbiaoju.online.R.id.ll_bg_tab, "field 'llbgTab'", LinearLayout.class);
    view = Utils.findRequiredView(source, com.yunbiaoju.online.R.id.toolbar_back, "method 'initBind'");
    viewToolbarBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.initBind(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddSshDesktopActivity target = this.target;
    // A second unbind throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.ip = null;
    target.port = null;
    target.username = null;
    target.password = null;
    target.save = null;
    target.titleTxt = null;
    target.llbgTab = null;

    // Removing the listeners drops their references to the activity, so these views no longer call
    // initBind.
    viewToolbarFinish.setOnClickListener(null);
    viewToolbarFinish = null;
    viewToolbarBack.setOnClickListener(null);
    viewToolbarBack = null;
  }
}
