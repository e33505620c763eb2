/*
 * Fills AddShareSshDesktopActivity's titleTxt from the layout, searching the window's decor view
 * when only the activity is given, and clears the field on unbind. A missing or non-TextView title
 * view makes construction throw, and a second unbind also throws.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop.group;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yunbiaoju.online.R;

public class AddShareSshDesktopActivity_ViewBinding implements Unbinder {
  private AddShareSshDesktopActivity target;

  @UiThread
  public AddShareSshDesktopActivity_ViewBinding(AddShareSshDesktopActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddShareSshDesktopActivity_ViewBinding(AddShareSshDesktopActivity target, View source) {
    this.target = target;

    target.titleTxt = Utils.findRequiredViewAsType(source, R.id.title_txt, "field 'titleTxt'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddShareSshDesktopActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTxt = null;
  }
}
