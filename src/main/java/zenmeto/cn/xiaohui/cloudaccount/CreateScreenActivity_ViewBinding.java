/*
 * Binds the creation screen's six view fields and routes clicks on four of them to `onClicks`. The
 * four clickable views are kept in their own fields so that `unbind` can detach their listeners
 * after it clears the target's references. The single-argument constructor uses the window's decor
 * view as the search root, so it must run after the content view is set.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yunbiaoju.online.R;

public class CreateScreenActivity_ViewBinding implements Unbinder {
  private CreateScreenActivity target;

  /**
   * These references outlive the target's fields and exist only so that `unbind` can remove the
   * click listeners.
   */
  private View finishView;

  private View deskNameView;

  private View startTimeView;

  private View endTimeView;

  @UiThread
  public CreateScreenActivity_ViewBinding(CreateScreenActivity target) {
    // The decor view contains the whole window, so every id set by `setContentView` can be found
    // from it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CreateScreenActivity_ViewBinding(final CreateScreenActivity target, View source) {
    this.target = target;

    View view;
    // Finds the view once as a plain View for the listener, then casts the same instance for the
    // field. A view of the wrong type fails at the cast with the field label.
    view = Utils.findRequiredView(source, R.id.tv_finish, "field 'tvFinish' and method 'onClicks'");
    target.tvFinish = Utils.castView(view, R.id.tv_finish, "field 'tvFinish'", TextView.class);
    finishView = view;
    // ButterKnife's debouncing listener ignores repeat clicks that arrive before it re-enables
    // itself. This limits how often `onClicks`, and so `submitCreate`, can run from quick taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    // The topic field and the list are bound without listeners, so they need no stored view
    // reference.
    target.etCreateTopic = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.et_createTopic, "field 'etCreateTopic'", EditText.class);
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.tv_deskName, "field 'tvDeskName' and method 'onClicks'");
    target.tvDeskName = Utils.castView(view, zenmeto.cn.xiaohui.R.id.tv_deskName, "field 'tvDeskName'", TextView.class);
    deskNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.tv_startTime, "field 'tvStartTime' and method 'onClicks'");
    target.tvStartTime = Utils.castView(view, zenmeto.cn.xiaohui.R.id.tv_startTime, "field 'tvStartTime'", TextView.class);
    startTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.tv_endTime, "field 'tvEndTime' and method 'onClicks'");
    target.tvEndTime = Utils.castView(view, zenmeto.cn.xiaohui.R.id.tv_endTime, "field 'tvEndTime'", TextView.class);
    endTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    target.rvCloudData = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.rv_cloud_data, "field 'rvCloudData'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateScreenActivity target = this.target;
    // A second unbind throws because `target` was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvFinish = null;
    target.etCreateTopic = null;
    target.tvDeskName = null;
    target.tvStartTime = null;
    target.tvEndTime = null;
    target.rvCloudData = null;

    // Listeners are removed before the references are dropped so the views no longer call into the
    // released activity.
    finishView.setOnClickListener(null);
    finishView = null;
    deskNameView.setOnClickListener(null);
    deskNameView = null;
    startTimeView.setOnClickListener(null);
    startTimeView = null;
    endTimeView.setOnClickListener(null);
    endTimeView = null;
  }
}
