/*
 * Connects SoftEmbedAppSettingActivity to its layout. The constructor looks up the title and name
 * TextViews into the activity's fields and routes clicks on the back button and the unbind row to
 * onClicks, and unbind releases all of it. The one-argument constructor uses the window's decor
 * view as the search root, so setContentView must have run first.
 */
package zenmeto.cn.xiaohui.softembed;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yunbiaoju.online.R;

public class SoftEmbedAppSettingActivity_ViewBinding implements Unbinder {
  private SoftEmbedAppSettingActivity target;

  private View toolbarBackView;

  private View unbindAccountView;

  @UiThread
  public SoftEmbedAppSettingActivity_ViewBinding(SoftEmbedAppSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SoftEmbedAppSettingActivity_ViewBinding(final SoftEmbedAppSettingActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is not in the layout, putting the quoted description
    // in the message.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.tv_name, "field 'tvName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.toolbar_back, "method 'onClicks'");
    toolbarBackView = view;
    // The debouncing listener drops repeat clicks fired in quick succession, so one tap triggers
    // onClicks once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClicks(clicked);
      }
    });
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.rl_unbindAccount, "method 'onClicks'");
    unbindAccountView = view;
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
    SoftEmbedAppSettingActivity target = this.target;
    // A second unbind throws because target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvName = null;

    toolbarBackView.setOnClickListener(null);
    toolbarBackView = null;
    unbindAccountView.setOnClickListener(null);
    unbindAccountView = null;
  }
}
