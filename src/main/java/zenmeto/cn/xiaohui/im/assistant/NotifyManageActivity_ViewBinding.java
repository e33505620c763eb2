/*
 * Connects a NotifyManageActivity to its views: it fills the activity's title field and five
 * SettingSwitch fields from a view tree, and sends taps on the back area to the activity's
 * onClick. The one-argument constructor searches the window's decor view, while the two-argument
 * one accepts any root view. unbind reverses the work by clearing those fields and detaching the
 * back listener. A binding can be unbound only once.
 */
package zenmeto.cn.xiaohui.im.assistant;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lc.library.R;
import com.lanvalor.xhcommonlib.widget.SettingSwitch;

public class NotifyManageActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity until unbind. Null afterwards marks the binding as cleared.
   */
  private NotifyManageActivity target;

  /**
   * Kept so that unbind can remove the click listener it installed.
   */
  private View viewBack;

  @UiThread
  public NotifyManageActivity_ViewBinding(NotifyManageActivity target) {
    // The decor view is the search root, so the activity's content view must already be set, or
    // the required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NotifyManageActivity_ViewBinding(final NotifyManageActivity target, View source) {
    this.target = target;

    View view;
    // The title id comes from the library's R class and the switch ids from the app's R class.
    // Each lookup throws if the view is missing or has a different type. The quoted text names the
    // field in that error.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.switch_im_notify_login_error_enable = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.switch_im_notify_login_error_enable, "field 'switch_im_notify_login_error_enable'", SettingSwitch.class);
    target.switch_im_notify_meeting_enable = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.switch_im_notify_meeting_enable, "field 'switch_im_notify_meeting_enable'", SettingSwitch.class);
    target.switch_im_notify_announcement_enable = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.switch_im_notify_announcement_enable, "field 'switch_im_notify_announcement_enable'", SettingSwitch.class);
    target.switch_im_notify_trading_record_enable = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.switch_im_notify_trading_record_enable, "field 'switch_im_notify_trading_record_enable'", SettingSwitch.class);
    target.switch_im_notify_remote_login_enable = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.switch_im_notify_remote_login_enable, "field 'switch_im_notify_remote_login_enable'", SettingSwitch.class);
    view = Utils.findRequiredView(source, R.id.llBack, "method 'onClick'");
    viewBack = view;
    // The debouncing listener lets only the first of several rapid taps reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NotifyManageActivity target = this.target;
    // A second unbind call lands here, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.switch_im_notify_login_error_enable = null;
    target.switch_im_notify_meeting_enable = null;
    target.switch_im_notify_announcement_enable = null;
    target.switch_im_notify_trading_record_enable = null;
    target.switch_im_notify_remote_login_enable = null;

    // The anonymous listener captures target, so detaching it stops the back view from keeping the
    // activity reachable.
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
