/*
 * Wires ComEditRemarkActivity's four views to its fields. Taps on the back and finish views go
 * through debouncing listeners into the activity's onClick. The two clickable views are also kept
 * in fields of this binding so unbind can remove their listeners. unbind then nulls every field
 * and refuses a second call.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yunbiaoju.online.R;

public class ComEditRemarkActivity_ViewBinding implements Unbinder {
  private ComEditRemarkActivity target;

  /**
   * Kept so unbind can detach the listener after the activity's own field is nulled.
   */
  private View toolbarBackView;

  private View tvFinishView;

  @UiThread
  public ComEditRemarkActivity_ViewBinding(ComEditRemarkActivity target) {
    // The decor view is the window's root, so all four ids are searched across the whole content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ComEditRemarkActivity_ViewBinding(final ComEditRemarkActivity target, View source) {
    this.target = target;

    View view;
    // The quoted text names the field and method, for the error raised if the id is absent.
    view = Utils.findRequiredView(source, R.id.toolbar_back, "field 'toolbarBack' and method 'onClick'");
    target.toolbarBack = Utils.castView(view, R.id.toolbar_back, "field 'toolbarBack'", LinearLayout.class);
    toolbarBackView = view;
    // The debouncing listener drops rapid repeat taps, so a double tap on finish does not start a
    // second save.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.titleTxt = Utils.findRequiredViewAsType(source, R.id.title_txt, "field 'titleTxt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_finish, "field 'tvFinish' and method 'onClick'");
    target.tvFinish = Utils.castView(view, R.id.tv_finish, "field 'tvFinish'", TextView.class);
    tvFinishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // This id comes from a different R class than the other three views.
    target.etMeetingRemark = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.et_meetingRemark, "field 'etMeetingRemark'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ComEditRemarkActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind call throw above.
    this.target = null;

    target.toolbarBack = null;
    target.titleTxt = null;
    target.tvFinish = null;
    target.etMeetingRemark = null;

    // Removing the listeners releases the anonymous classes that hold the activity, so they no
    // longer keep it reachable after unbind.
    toolbarBackView.setOnClickListener(null);
    toolbarBackView = null;
    tvFinishView.setOnClickListener(null);
    tvFinishView = null;
  }
}
