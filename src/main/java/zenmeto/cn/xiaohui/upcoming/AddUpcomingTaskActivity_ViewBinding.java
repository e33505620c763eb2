/*
 * Connects AddUpcomingTaskActivity's annotated fields to views found under the window's decor view
 * or a given root, and sends clicks on the eight clickable views to onClicks through debouncing
 * listeners. unbind reverses this: it nulls every field and detaches every listener, and a second
 * call throws.
 */
package zenmeto.cn.xiaohui.upcoming;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class AddUpcomingTaskActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private AddUpcomingTaskActivity target;

  /**
   * Each clickable view is kept so that unbind can remove its listener after the activity's fields
   * are cleared.
   */
  private View toolbarBackView;
  private View tvLeftView;
  private View tvRightView;
  private View tvAllocateView;
  private View tvStoptimeView;
  private View tvNotifytimeView;
  private View tvChaosongView;
  private View tvSeepeopleView;

  @UiThread
  public AddUpcomingTaskActivity_ViewBinding(AddUpcomingTaskActivity target) {
    // Uses the activity window's decor view as the root for all lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddUpcomingTaskActivity_ViewBinding(final AddUpcomingTaskActivity target, View source) {
    this.target = target;

    View view;
    // The description strings name the field, and the method where one applies, for the error
    // raised when a required view is missing or has the wrong type.
    target.llToobar = Utils.findRequiredViewAsType(source, R.id.ll_toobar, "field 'llToobar'", LinearLayout.class);
    // toolbar_back is resolved from a different package's R class than the other ids.
    view = Utils.findRequiredView(source, com.yunbiaoju.online.R.id.toolbar_back, "field 'toolbarBack' and method 'onClicks'");
    target.toolbarBack = Utils.castView(view, com.yunbiaoju.online.R.id.toolbar_back, "field 'toolbarBack'", LinearLayout.class);
    toolbarBackView = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks before calling onClicks, which
    // dispatches on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClicks(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvLeft, "field 'tvLeft' and method 'onClicks'");
    target.tvLeft = Utils.castView(view, R.id.tvLeft, "field 'tvLeft'", TextView.class);
    tvLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClicks(clicked);
      }
    });
    // The title and content views are bound without click listeners.
    target.conTitle = Utils.findRequiredViewAsType(source, R.id.conTitle, "field 'conTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvRight, "field 'tvRight' and method 'onClicks'");
    target.tvRight = Utils.castView(view, R.id.tvRight, "field 'tvRight'", TextView.class);
    tvRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClicks(clicked);
      }
    });
    target.etTaskContent = Utils.findRequiredViewAsType(source, R.id.et_task_content, "field 'etTaskContent'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_allocate, "field 'tvAllocate' and method 'onClicks'");
    target.tvAllocate = Utils.castView(view, R.id.tv_allocate, "field 'tvAllocate'", TextView.class);
    tvAllocateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClicks(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_stoptime, "field 'tvStoptime' and method 'onClicks'");
    target.tvStoptime = Utils.castView(view, R.id.tv_stoptime, "field 'tvStoptime'", TextView.class);
    tvStoptimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClicks(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_notifytime, "field 'tvNotifytime' and method 'onClicks'");
    target.tvNotifytime = Utils.castView(view, R.id.tv_notifytime, "field 'tvNotifytime'", TextView.class);
    tvNotifytimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClicks(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_chaosong, "field 'tvChaosong' and method 'onClicks'");
    target.tvChaosong = Utils.castView(view, R.id.tv_chaosong, "field 'tvChaosong'", TextView.class);
    tvChaosongView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClicks(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_seepeople, "field 'tvSeepeople' and method 'onClicks'");
    target.tvSeepeople = Utils.castView(view, R.id.tv_seepeople, "field 'tvSeepeople'", TextView.class);
    tvSeepeopleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClicks(clicked);
      }
    });
    // The back icon has no listener of its own; clicks on the toolbar_back container reach
    // onClicks.
    target.ivLeft = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'ivLeft'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddUpcomingTaskActivity target = this.target;
    // A second unbind call fails here instead of touching views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every bound field so the activity no longer holds view references.
    target.llToobar = null;
    target.toolbarBack = null;
    target.tvLeft = null;
    target.conTitle = null;
    target.tvRight = null;
    target.etTaskContent = null;
    target.tvAllocate = null;
    target.tvStoptime = null;
    target.tvNotifytime = null;
    target.tvChaosong = null;
    target.tvSeepeople = null;
    target.ivLeft = null;

    // Each listener is removed before its stored reference is dropped, leaving the views without
    // callbacks into the activity.
    toolbarBackView.setOnClickListener(null);
    toolbarBackView = null;
    tvLeftView.setOnClickListener(null);
    tvLeftView = null;
    tvRightView.setOnClickListener(null);
    tvRightView = null;
    tvAllocateView.setOnClickListener(null);
    tvAllocateView = null;
    tvStoptimeView.setOnClickListener(null);
    tvStoptimeView = null;
    tvNotifytimeView.setOnClickListener(null);
    tvNotifytimeView = null;
    tvChaosongView.setOnClickListener(null);
    tvChaosongView = null;
    tvSeepeopleView.setOnClickListener(null);
    tvSeepeopleView = null;
  }
}
