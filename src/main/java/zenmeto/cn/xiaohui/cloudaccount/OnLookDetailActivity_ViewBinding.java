/*
 * Connects OnLookDetailActivity's annotated fields and click handler to its layout, and later
 * undoes that. The constructor looks up each view by id under a root view, fails when a required
 * view is absent or of the wrong type, and stores the view in the activity's field. The three
 * buttons get debouncing listeners that all forward to the activity's onClick, which tells them
 * apart by id. unbind nulls every field and removes the listeners, and it can run only once.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class OnLookDetailActivity_ViewBinding implements Unbinder {
  private OnLookDetailActivity target;

  /**
   * The button views are kept here so unbind can still remove their listeners after the activity's
   * fields are cleared.
   */
  private View scanelookView;

  private View quicklookView;

  private View deletelookView;

  @UiThread
  public OnLookDetailActivity_ViewBinding(OnLookDetailActivity target) {
    // Uses the window's decor view as the root, so lookups search the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OnLookDetailActivity_ViewBinding(final OnLookDetailActivity target, View source) {
    this.target = target;

    View view;
    target.tvPlayerName = Utils.findRequiredViewAsType(source, R.id.tv_playerName, "field 'tvPlayerName'", TextView.class);
    target.tvTopic = Utils.findRequiredViewAsType(source, R.id.tv_topic, "field 'tvTopic'", TextView.class);
    target.tvDeskName = Utils.findRequiredViewAsType(source, R.id.tv_deskName, "field 'tvDeskName'", TextView.class);
    target.tvStartTime = Utils.findRequiredViewAsType(source, R.id.tv_startTime, "field 'tvStartTime'", TextView.class);
    target.tvEndTime = Utils.findRequiredViewAsType(source, R.id.tv_endTime, "field 'tvEndTime'", TextView.class);
    target.tvState = Utils.findRequiredViewAsType(source, R.id.tv_state, "field 'tvState'", TextView.class);
    target.tvTimeLong = Utils.findRequiredViewAsType(source, R.id.tv_timeLong, "field 'tvTimeLong'", TextView.class);
    target.tvLookerNum = Utils.findRequiredViewAsType(source, R.id.tv_lookerNum, "field 'tvLookerNum'", TextView.class);
    // The description names both the field and the method, so a missing view reports which binding
    // needed it.
    view = Utils.findRequiredView(source, R.id.btn_scanelook, "field 'btnScanelook' and method 'onClick'");
    target.btnScanelook = Utils.castView(view, R.id.btn_scanelook, "field 'btnScanelook'", TextView.class);
    scanelookView = view;
    // DebouncingOnClickListener drops a click that comes right after another, so a double tap does
    // not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_quicklook, "field 'btnQuicklook' and method 'onClick'");
    target.btnQuicklook = Utils.castView(view, R.id.btn_quicklook, "field 'btnQuicklook'", TextView.class);
    quicklookView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_deletelook, "field 'btnDeletelook' and method 'onClick'");
    target.btnDeletelook = Utils.castView(view, R.id.btn_deletelook, "field 'btnDeletelook'", TextView.class);
    deletelookView = view;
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
    OnLookDetailActivity target = this.target;
    // A second unbind throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first marks the bindings as released before the fields are nulled.
    this.target = null;

    target.tvPlayerName = null;
    target.tvTopic = null;
    target.tvDeskName = null;
    target.tvStartTime = null;
    target.tvEndTime = null;
    target.tvState = null;
    target.tvTimeLong = null;
    target.tvLookerNum = null;
    target.btnScanelook = null;
    target.btnQuicklook = null;
    target.btnDeletelook = null;

    scanelookView.setOnClickListener(null);
    scanelookView = null;
    quicklookView.setOnClickListener(null);
    quicklookView = null;
    deletelookView.setOnClickListener(null);
    deletelookView = null;
  }
}
