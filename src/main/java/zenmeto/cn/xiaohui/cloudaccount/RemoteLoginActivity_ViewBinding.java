/*
 * Wires RemoteLoginActivity to its layout. It fills the ongoing image field and routes clicks on
 * the close view to onclick through a debouncing listener. unbind clears both and may run only
 * once.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class RemoteLoginActivity_ViewBinding implements Unbinder {
  private RemoteLoginActivity target;

  private View closeView;

  @UiThread
  public RemoteLoginActivity_ViewBinding(RemoteLoginActivity target) {
    // Searches from the window's decor view, so both ids must be present in the content view set
    // in onCreate.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RemoteLoginActivity_ViewBinding(final RemoteLoginActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the view is missing, naming the field from the description string in the message.
    target.ongoing = Utils.findRequiredViewAsType(source, R.id.ongoing, "field 'ongoing'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.close, "method 'onclick'");
    closeView = view;
    // The debouncing listener drops rapid repeat taps, so a double tap does not call onclick and
    // finish twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RemoteLoginActivity target = this.target;
    // The first unbind nulls target, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ongoing = null;

    // Removing the listener stops the view from keeping a reference to the closed activity.
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
