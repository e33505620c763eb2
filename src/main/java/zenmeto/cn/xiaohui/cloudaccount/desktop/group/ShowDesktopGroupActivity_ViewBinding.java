/*
 * Binds ShowDesktopGroupActivity's llbgTab and titleTxt fields to their views under a given root,
 * and clears them again in unbind. Both lookups are required, so a layout missing either id fails
 * at binding time. unbind may run only once, and any subclass overriding it must call super.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop.group;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yunbiaoju.online.R;

public class ShowDesktopGroupActivity_ViewBinding implements Unbinder {
  private ShowDesktopGroupActivity target;

  @UiThread
  public ShowDesktopGroupActivity_ViewBinding(ShowDesktopGroupActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShowDesktopGroupActivity_ViewBinding(ShowDesktopGroupActivity target, View source) {
    this.target = target;

    target.llbgTab = Utils.findRequiredViewAsType(source, R.id.ll_bg_tab, "field 'llbgTab'", LinearLayout.class);
    target.titleTxt = Utils.findRequiredViewAsType(source, R.id.title_txt, "field 'titleTxt'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShowDesktopGroupActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target first makes a repeated unbind throw instead of clearing the fields again.
    this.target = null;

    target.llbgTab = null;
    target.titleTxt = null;
  }
}
