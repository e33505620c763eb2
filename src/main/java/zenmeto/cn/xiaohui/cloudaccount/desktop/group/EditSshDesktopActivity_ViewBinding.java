/*
 * Connects an EditSshDesktopActivity to its layout. The constructor looks up the title, the five
 * SSH detail text views, the finish button and the tab container in the given root view and stores
 * each in the activity's fields. It then routes clicks on the finish and back toolbar views to the
 * activity's initBind method. Every lookup is required, so a layout without any one of these ids
 * fails at construction. unbind undoes all of this and may be called only once per binding.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop.group;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yunbiaoju.online.R;

public class EditSshDesktopActivity_ViewBinding implements Unbinder {
  private EditSshDesktopActivity target;

  /**
   * Kept only so that unbind can detach the back button's click listener.
   */
  private View toolbarBackView;

  /**
   * Kept so that unbind can detach the finish button's listener after the activity's own field has
   * been cleared.
   */
  private View toolbarFinishView;

  @UiThread
  public EditSshDesktopActivity_ViewBinding(EditSshDesktopActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditSshDesktopActivity_ViewBinding(final EditSshDesktopActivity target, View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.title_txt, "field 'title'", TextView.class);
    target.sshName = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.ssh_name, "field 'sshName'", TextView.class);
    target.sshIP = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.ssh_ip, "field 'sshIP'", TextView.class);
    target.sshPort = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.ssh_port, "field 'sshPort'", TextView.class);
    target.sshUsername = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.ssh_username, "field 'sshUsername'", TextView.class);
    target.sshPassword = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.ssh_password, "field 'sshPassword'", TextView.class);
    // One required lookup serves two purposes: the view is stored in the field and also receives
    // the click handler.
    view = Utils.findRequiredView(source, R.id.tv_toolbar_finish, "field 'tvToolbarFinish' and method 'initBind'");
    target.tvToolbarFinish = Utils.castView(view, R.id.tv_toolbar_finish, "field 'tvToolbarFinish'", TextView.class);
    toolbarFinishView = view;
    // ButterKnife's debouncing listener drops a second tap that arrives before the first one has
    // been handled. The finish and back buttons share the same initBind entry point, which tells
    // them apart by the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.initBind(clicked);
      }
    });
    target.llbgTab = Utils.findRequiredViewAsType(source, R.id.ll_bg_tab, "field 'llbgTab'", LinearLayout.class);
    // The back button gets only a click handler; the activity has no field for it.
    view = Utils.findRequiredView(source, R.id.toolbar_back, "method 'initBind'");
    toolbarBackView = view;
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
    EditSshDesktopActivity target = this.target;
    // A second call to unbind throws here, because the target reference was cleared on the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.sshName = null;
    target.sshIP = null;
    target.sshPort = null;
    target.sshUsername = null;
    target.sshPassword = null;
    target.tvToolbarFinish = null;
    target.llbgTab = null;

    // Removing the listeners drops the anonymous handlers, which hold the activity, so the views
    // no longer reference it.
    toolbarFinishView.setOnClickListener(null);
    toolbarFinishView = null;
    toolbarBackView.setOnClickListener(null);
    toolbarBackView = null;
  }
}
