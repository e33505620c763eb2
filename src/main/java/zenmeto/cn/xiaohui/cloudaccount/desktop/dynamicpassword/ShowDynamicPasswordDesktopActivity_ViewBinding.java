/*
 * Connects ShowDynamicPasswordDesktopActivity to its layout. The constructor looks up each view by
 * id, writes it into the activity's fields, and wires the save and cancel views to the activity's
 * onClick through debouncing listeners. unbind reverses this by clearing every field it set and
 * detaching both listeners. It may run only once per binding.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop.dynamicpassword;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lc.library.R;

public class ShowDynamicPasswordDesktopActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled. unbind sets it to null, which is how a second unbind call is
   * detected.
   */
  private ShowDynamicPasswordDesktopActivity target;

  /**
   * Kept only so unbind can remove the click listener from the save view.
   */
  private View saveView;

  /**
   * Held for the same reason as saveView. The cancel view is not stored on the activity, so this
   * is the only reference to it.
   */
  private View cancelView;

  @UiThread
  public ShowDynamicPasswordDesktopActivity_ViewBinding(ShowDynamicPasswordDesktopActivity target) {
    // Uses the window's decor view as the search root, so the layout must already be set on the
    // activity or the required lookups throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShowDynamicPasswordDesktopActivity_ViewBinding(final ShowDynamicPasswordDesktopActivity target,
      View source) {
    this.target = target;

    // The toolbar id is taken from the library's R class. A missing or wrongly typed view makes
    // the lookup throw with this description.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    View view;
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.toolbar_save, "field 'vSave' and method 'onClick'");
    target.vSave = view;
    saveView = view;
    // DebouncingOnClickListener ignores clicks that arrive before it re-enables itself on the main
    // thread, so a quick double tap reaches onClick once. Save and cancel share the same handler,
    // which receives the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // findRequiredView throws if the layout lacks the id. These ids come from
    // zenmeto.cn.xiaohui.R, while the toolbar id comes from com.lc.library.R.
    target.vRow=Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.desktop_secret_key_item, "field 'vRow'");
    target.vSpan=Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.timer_span, "field 'vSpan'");
    target.etDesktopName = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.desktop_name, "field 'etDesktopName'", EditText.class);
    target.etDesktopSerialNumber = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.desktop_serial_number, "field 'etDesktopSerialNumber'", EditText.class);
    target.etDesktopSecretKey = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.desktop_secret_key, "field 'etDesktopSecretKey'", EditText.class);
    target.tvTimer = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.timer, "field 'tvTimer'", TextView.class);
    target.llShareInfo = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.desktop_detail_shared, "field 'llShareInfo'", LinearLayout.class);
    target.tvShareFrom = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.desktop_shared_from, "field 'tvShareFrom'", TextView.class);
    target.tvShareRemark = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.desktop_share_remark, "field 'tvShareRemark'", TextView.class);
    target.tvShareValidUntil = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.desktop_valid_until, "field 'tvShareValidUntil'", TextView.class);
    target.tvShareSecond = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.tv_isSecondShare, "field 'tvShareSecond'", TextView.class);
    // The cancel view is bound only for its click, so the description names no field.
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.cancel, "method 'onClick'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ShowDynamicPasswordDesktopActivity target = this.target;
    // A second unbind fails fast instead of silently doing nothing, because target was cleared by
    // the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.vSave = null;
    target.vRow=null;
    target.vSpan=null;
    target.etDesktopName = null;
    target.etDesktopSerialNumber = null;
    target.etDesktopSecretKey = null;
    target.tvTimer = null;
    target.llShareInfo = null;
    target.tvShareFrom = null;
    target.tvShareRemark = null;
    target.tvShareValidUntil = null;
    target.tvShareSecond = null;

    // Removing the listeners drops the anonymous classes' references to the activity, so the views
    // no longer reach it after unbind.
    saveView.setOnClickListener(null);
    saveView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
