/*
 * Wires ScaneVideoMeetingPlayDeskActivity to its layout. It assigns the desktopList field and
 * routes clicks on the toolbar back view to onclicks through a debouncing listener. unbind
 * reverses both and throws if called a second time.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class ScaneVideoMeetingPlayDeskActivity_ViewBinding implements Unbinder {
  private ScaneVideoMeetingPlayDeskActivity target;

  private View toolbarBackView;

  @UiThread
  public ScaneVideoMeetingPlayDeskActivity_ViewBinding(ScaneVideoMeetingPlayDeskActivity target) {
    // Uses the window's decor view as the search root, so both views must be in the activity's
    // content view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScaneVideoMeetingPlayDeskActivity_ViewBinding(final ScaneVideoMeetingPlayDeskActivity target,
      View source) {
    this.target = target;

    View view;
    // Fails with a message naming desktopList if the layout has no desktop_list RecyclerView.
    target.desktopList = Utils.findRequiredViewAsType(source, R.id.desktop_list, "field 'desktopList'", RecyclerView.class);
    // The back view id is looked up in the com.yunbiaoju.online resource class, matching the id
    // used in onclicks.
    view = Utils.findRequiredView(source, com.yunbiaoju.online.R.id.toolbar_back, "method 'onclicks'");
    toolbarBackView = view;
    // Rapid repeat taps are ignored, so onclicks and finish run once per debounce window.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onclicks(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ScaneVideoMeetingPlayDeskActivity target = this.target;
    // The first unbind clears target, so calling it again throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.desktopList = null;

    // Detaching the listener lets the view stop referencing the activity after unbinding.
    toolbarBackView.setOnClickListener(null);
    toolbarBackView = null;
  }
}
