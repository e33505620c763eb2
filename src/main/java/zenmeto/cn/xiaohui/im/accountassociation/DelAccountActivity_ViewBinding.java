/*
 * Binds DelAccountActivity's views in the ButterKnife style. The constructor assigns the three
 * annotated fields and sends clicks on tvDefault, llBack and tvDelete to target.onClick through
 * DebouncingOnClickListener. unbind clears those fields and listeners, and it may be called only
 * once.
 */
package zenmeto.cn.xiaohui.im.accountassociation;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class DelAccountActivity_ViewBinding implements Unbinder {
  private DelAccountActivity target;

  private View tvDefaultView;

  private View llBackView;

  private View tvDeleteView;

  @UiThread
  public DelAccountActivity_ViewBinding(DelAccountActivity target) {
    // Uses the window's decor view as the root for all lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DelAccountActivity_ViewBinding(final DelAccountActivity target, View source) {
    this.target = target;

    View view;
    // The findRequired helpers fail when a view is missing or has the wrong type. The string
    // argument names the field in that error.
    target.rvAssociatedUserList = Utils.findRequiredViewAsType(source, R.id.associated_user_list, "field 'rvAssociatedUserList'", RecyclerView.class);
    target.cbCheckAll = Utils.findRequiredViewAsType(source, com.yunbiaoju.online.R.id.cbCheckAll, "field 'cbCheckAll'", CheckBox.class);
    // tvDefault is both a bound field and a click target, so one lookup serves both.
    view = Utils.findRequiredView(source, R.id.tvDefault, "field 'tvDefault' and method 'onClick'");
    target.tvDefault = Utils.castView(view, R.id.tvDefault, "field 'tvDefault'", TextView.class);
    tvDefaultView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, com.lc.library.R.id.llBack, "method 'onClick'");
    llBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, com.yunbiaoju.online.R.id.tvDelete, "method 'onClick'");
    tvDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DelAccountActivity target = this.target;
    // A second unbind call throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvAssociatedUserList = null;
    target.cbCheckAll = null;
    target.tvDefault = null;

    // Removing the listeners stops the views from keeping a reference to the activity after
    // unbind.
    tvDefaultView.setOnClickListener(null);
    tvDefaultView = null;
    llBackView.setOnClickListener(null);
    llBackView = null;
    tvDeleteView.setOnClickListener(null);
    tvDeleteView = null;
  }
}
