/*
 * Binds the title TextView of AddShareVncDesktopActivity by id, searching the window's decor view
 * unless another source is given, and releases it on unbind.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yunbiaoju.online.R;

public class AddShareVncDesktopActivity_ViewBinding implements Unbinder {
  private AddShareVncDesktopActivity target;

  @UiThread
  public AddShareVncDesktopActivity_ViewBinding(AddShareVncDesktopActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddShareVncDesktopActivity_ViewBinding(AddShareVncDesktopActivity target, View source) {
    this.target = target;

    // Throws if title_txt is missing or is not a TextView, so the field is never left null after a
    // successful binding.
    target.titleTxt = Utils.findRequiredViewAsType(source, R.id.title_txt, "field 'titleTxt'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddShareVncDesktopActivity target = this.target;
    // A second unbind call throws, because target was cleared the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTxt = null;
  }
}
