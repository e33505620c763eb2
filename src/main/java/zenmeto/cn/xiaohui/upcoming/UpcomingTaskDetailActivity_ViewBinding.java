/*
 * Connects UpcomingTaskDetailActivity's annotated fields and onClicks handler to the views of its
 * layout. The constructor looks up each required view by id, casts it to the field type and stores
 * it on the activity; the edit and back views also get click listeners that call onClicks. unbind
 * reverses this: it clears every field and both listeners, and may be called only once per
 * binding.
 */
package zenmeto.cn.xiaohui.upcoming;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.widget.CustomGridView;
import zenmeto.cn.xiaohui.widget.LimitHeightRecycleview;

public class UpcomingTaskDetailActivity_ViewBinding implements Unbinder {
  private UpcomingTaskDetailActivity target;

  private View viewTvRight;

  private View viewToolbarBack;

  @UiThread
  public UpcomingTaskDetailActivity_ViewBinding(UpcomingTaskDetailActivity target) {
    // Uses the activity's window decor view as the root, so every id is searched across the whole
    // content view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UpcomingTaskDetailActivity_ViewBinding(final UpcomingTaskDetailActivity target,
      View source) {
    this.target = target;

    View view;
    // A missing view or a wrong type fails here with an exception whose message contains the
    // quoted field description, rather than later as a null field.
    target.llToobar = Utils.findRequiredViewAsType(source, R.id.ll_toobar, "field 'llToobar'", LinearLayout.class);
    target.ivLeft = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'ivLeft'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.conTitle, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvRight, "field 'tvRight' and method 'onClicks'");
    target.tvRight = Utils.castView(view, R.id.tvRight, "field 'tvRight'", TextView.class);
    // Kept so unbind can remove the listener; tvRight is both a bound field and a click target.
    viewTvRight = view;
    // The debouncing listener drops rapid repeat clicks, so a double tap on edit does not start
    // two editor screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClicks(clicked);
      }
    });
    target.tvContent = Utils.findRequiredViewAsType(source, com.yunbiaoju.online.R.id.tv_content, "field 'tvContent'", TextView.class);
    target.lrvAllocatePeople = Utils.findRequiredViewAsType(source, R.id.lrv_allocate_people, "field 'lrvAllocatePeople'", LimitHeightRecycleview.class);
    target.tvProgressHead = Utils.findRequiredViewAsType(source, R.id.tv_progress_head, "field 'tvProgressHead'", TextView.class);
    target.tvStoptime = Utils.findRequiredViewAsType(source, R.id.tv_stoptime, "field 'tvStoptime'", TextView.class);
    target.tvNotifytime = Utils.findRequiredViewAsType(source, R.id.tv_notifytime, "field 'tvNotifytime'", TextView.class);
    target.tvChaosong = Utils.findRequiredViewAsType(source, R.id.tv_chaosong, "field 'tvChaosong'", TextView.class);
    target.tvPermission = Utils.findRequiredViewAsType(source, R.id.tv_permission, "field 'tvPermission'", TextView.class);
    target.gvSeePeople = Utils.findRequiredViewAsType(source, R.id.gv_see_people, "field 'gvSeePeople'", CustomGridView.class);
    target.tvTasklog = Utils.findRequiredViewAsType(source, R.id.tv_tasklog, "field 'tvTasklog'", TextView.class);
    target.rvTasklog = Utils.findRequiredViewAsType(source, R.id.rv_tasklog, "field 'rvTasklog'", RecyclerView.class);
    // The back view has a listener only and no field on the activity, so this reference is the
    // only handle unbind has on it.
    view = Utils.findRequiredView(source, com.yunbiaoju.online.R.id.toolbar_back, "method 'onClicks'");
    viewToolbarBack = view;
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
    UpcomingTaskDetailActivity target = this.target;
    // Nulling target first makes a second unbind call fail here instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llToobar = null;
    target.ivLeft = null;
    target.tvTitle = null;
    target.tvRight = null;
    target.tvContent = null;
    target.lrvAllocatePeople = null;
    target.tvProgressHead = null;
    target.tvStoptime = null;
    target.tvNotifytime = null;
    target.tvChaosong = null;
    target.tvPermission = null;
    target.gvSeePeople = null;
    target.tvTasklog = null;
    target.rvTasklog = null;

    // Removing the listeners drops their references to the activity, which the field clearing
    // above does not reach.
    viewTvRight.setOnClickListener(null);
    viewTvRight = null;
    viewToolbarBack.setOnClickListener(null);
    viewToolbarBack = null;
  }
}
