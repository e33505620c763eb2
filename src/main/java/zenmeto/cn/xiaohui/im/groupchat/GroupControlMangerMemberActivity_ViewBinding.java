/*
 * Wires GroupControlMangerMemberActivity's title and add-action views from its layout, and sends
 * clicks on the add action and the back row to the activity's tvSubAction and ClickBackIv methods.
 * The constructor looks up each view by id and fails if one is missing. It keeps the clicked views
 * so that unbind can later detach their listeners and clear the activity's view fields.
 */
package zenmeto.cn.xiaohui.im.groupchat;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lc.library.R;

public class GroupControlMangerMemberActivity_ViewBinding implements Unbinder {
  private GroupControlMangerMemberActivity target;

  private View viewTvSubAction;

  private View viewLlBack;

  @UiThread
  public GroupControlMangerMemberActivity_ViewBinding(
      GroupControlMangerMemberActivity target) {
    // With no source given, lookups search the whole window's decor view, so the activity must
    // already have set its content view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupControlMangerMemberActivity_ViewBinding(final GroupControlMangerMemberActivity target,
      View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, com.yunbiaoju.online.R.id.tvSubAction, "field 'tvSubAction' and method 'tvSubAction'");
    target.tvSubAction = Utils.castView(view, com.yunbiaoju.online.R.id.tvSubAction, "field 'tvSubAction'", TextView.class);
    viewTvSubAction = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.tvSubAction(clicked);
      }
    });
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
    GroupControlMangerMemberActivity target = this.target;
    // target also serves as the bound flag: a second unbind throws, because the first call set it
    // to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvSubAction = null;

    // Listeners are removed here because the stored views can outlive the activity, and each
    // listener holds a reference to it.
    viewTvSubAction.setOnClickListener(null);
    viewTvSubAction = null;
    viewLlBack.setOnClickListener(null);
    viewLlBack = null;
  }
}
