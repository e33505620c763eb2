/*
 * Binds GroupControlMangerShowActivity's title, add action, member list, empty layout and empty
 * text from its layout, and forwards clicks on the add action and the back row to tvSubAction and
 * ClickBackIv. Each lookup fails at once if a required view is missing or has the wrong type. The
 * constructor keeps the two clickable views so that unbind can detach their listeners, and unbind
 * sets every bound field on the activity to null.
 */
package zenmeto.cn.xiaohui.im.groupchat;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lc.library.R;

import zenmeto.cn.xiaohui.widget.swipe.SlideRecyclerView;

public class GroupControlMangerShowActivity_ViewBinding implements Unbinder {
  private GroupControlMangerShowActivity target;

  private View viewTvSubAction;

  private View viewLlBack;

  @UiThread
  public GroupControlMangerShowActivity_ViewBinding(
      GroupControlMangerShowActivity target) {
    // Without an explicit root, views are found under the window's decor view, so setContentView
    // must run first; onCreate calls ButterKnife.bind right after it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupControlMangerShowActivity_ViewBinding(final GroupControlMangerShowActivity target,
      View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    // The view is fetched once and then reused for both the field and the listener. Ids come from
    // three different R classes, so each name must exist in the class that is referenced.
    view = Utils.findRequiredView(source, com.yunbiaoju.online.R.id.tvSubAction, "field 'tvSubAction' and method 'tvSubAction'");
    target.tvSubAction = Utils.castView(view, com.yunbiaoju.online.R.id.tvSubAction, "field 'tvSubAction'", TextView.class);
    viewTvSubAction = view;
    // The debouncing listener drops rapid repeat taps, so a double tap does not open the add
    // screen twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.tvSubAction(clicked);
      }
    });
    target.rvUpcomingTask = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.rv_upcoming, "field 'rvUpcomingTask'", SlideRecyclerView.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.empty_layout, "field 'emptyLayout'", LinearLayout.class);
    target.emptyDsc = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.empty_dsc, "field 'emptyDsc'", TextView.class);
    view = Utils.findRequiredView(source, R.id.llBack, "method 'ClickBackIv'");
    viewLlBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.ClickBackIv(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupControlMangerShowActivity target = this.target;
    // target doubles as the bound flag: unbinding twice throws instead of touching views that were
    // already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvSubAction = null;
    target.rvUpcomingTask = null;
    target.emptyLayout = null;
    target.emptyDsc = null;

    // The stored views are only dereferenced here, so unbind relies on the constructor having
    // finished.
    viewTvSubAction.setOnClickListener(null);
    viewTvSubAction = null;
    viewLlBack.setOnClickListener(null);
    viewLlBack = null;
  }
}
