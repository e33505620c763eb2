/*
 * Connects ComEditTimeActivity's annotated fields and click handler to its layout. Each of the
 * four views is looked up, cast, stored on the activity and given a debouncing click listener that
 * forwards to onClicks. The views are also kept here so unbind can remove the listeners and clear
 * the activity's fields exactly once.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yunbiaoju.online.R;

public class ComEditTimeActivity_ViewBinding implements Unbinder {
  private ComEditTimeActivity target;

  private View toolbarBackView;

  private View finishView;

  private View startTimeView;

  private View endTimeView;

  @UiThread
  public ComEditTimeActivity_ViewBinding(ComEditTimeActivity target) {
    // Uses the window's decor view as the search root, so the activity's content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ComEditTimeActivity_ViewBinding(final ComEditTimeActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source, naming the field and method in the
    // message.
    view = Utils.findRequiredView(source, R.id.toolbar_back, "field 'toolbarBack' and method 'onClicks'");
    target.toolbarBack = Utils.castView(view, R.id.toolbar_back, "field 'toolbarBack'", LinearLayout.class);
    toolbarBackView = view;
    // The debouncing listener filters rapid repeated clicks before forwarding, which limits
    // duplicate saves or stacked picker popups.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClicks(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_finish, "field 'tvFinish' and method 'onClicks'");
    target.tvFinish = Utils.castView(view, R.id.tv_finish, "field 'tvFinish'", TextView.class);
    finishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClicks(clicked);
      }
    });
    // The start and end time ids come from a different R class than the toolbar and finish ids.
    // The id used here must match the one switched on in onClicks.
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.tv_startTime, "field 'tvStartTime' and method 'onClicks'");
    target.tvStartTime = Utils.castView(view, zenmeto.cn.xiaohui.R.id.tv_startTime, "field 'tvStartTime'", TextView.class);
    startTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClicks(clicked);
      }
    });
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.tv_endTime, "field 'tvEndTime' and method 'onClicks'");
    target.tvEndTime = Utils.castView(view, zenmeto.cn.xiaohui.R.id.tv_endTime, "field 'tvEndTime'", TextView.class);
    endTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClicks(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ComEditTimeActivity target = this.target;
    // Clearing target first means a second unbind call fails here instead of touching views that
    // were already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarBack = null;
    target.tvFinish = null;
    target.tvStartTime = null;
    target.tvEndTime = null;

    // Removing the listeners stops the views from holding the activity through the anonymous
    // listener classes.
    toolbarBackView.setOnClickListener(null);
    toolbarBackView = null;
    finishView.setOnClickListener(null);
    finishView = null;
    startTimeView.setOnClickListener(null);
    startTimeView = null;
    endTimeView.setOnClickListener(null);
    endTimeView = null;
  }
}
