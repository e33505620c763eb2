/*
 * Binds ApplyJoinGroupActivity's views: the constructor finds each required view under a root
 * view, stores it in the activity's field, and routes clicks on the back, cancel and confirm views
 * to onClicks through debouncing listeners. unbind reverses this by nulling the fields and
 * detaching the listeners, and may run only once per binding.
 */
package zenmeto.cn.xiaohui.im.groupchat;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yunbiaoju.online.R;

public class ApplyJoinGroupActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null in unbind, which is how a second unbind is detected.
   */
  private ApplyJoinGroupActivity target;

  /**
   * The three click-bound views are kept so unbind can remove their listeners later.
   */
  private View toolbarBackView;
  private View cancelView;
  private View confirmView;

  @UiThread
  public ApplyJoinGroupActivity_ViewBinding(ApplyJoinGroupActivity target) {
    // Uses the window's decor view as the root, so it has to run after setContentView has inflated
    // the layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ApplyJoinGroupActivity_ViewBinding(final ApplyJoinGroupActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if an id is absent. Ids come from both com.yunbiaoju.online.R and
    // zenmeto.cn.xiaohui.R, and every one must exist in the inflated layout.
    view = Utils.findRequiredView(source, R.id.toolbar_back, "field 'toolbarBack' and method 'onClicks'");
    target.toolbarBack = Utils.castView(view, R.id.toolbar_back, "field 'toolbarBack'", LinearLayout.class);
    toolbarBackView = view;
    // DebouncingOnClickListener ignores clicks that arrive before its reset runs on the main
    // thread, so a rapid double tap reaches onClicks once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicks(v);
      }
    });
    // findRequiredViewAsType combines the lookup and the cast, throwing if the view is missing or
    // of another type.
    target.conTitle = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.conTitle, "field 'conTitle'", TextView.class);
    target.ivGroupIcon = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.iv_group_icon, "field 'ivGroupIcon'", ImageView.class);
    target.tvGroupName = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.tv_group_name, "field 'tvGroupName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onClicks'");
    target.tvCancel = Utils.castView(view, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicks(v);
      }
    });
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.tv_confirm, "field 'tvConfirm' and method 'onClicks'");
    target.tvConfirm = Utils.castView(view, zenmeto.cn.xiaohui.R.id.tv_confirm, "field 'tvConfirm'", TextView.class);
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicks(v);
      }
    });
    target.tvHint = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.tv_hint, "field 'tvHint'", TextView.class);
    target.etReason = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.et_reason, "field 'etReason'", EditText.class);
    target.cvCancel = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.cv_cancel, "field 'cvCancel'", CardView.class);
    target.cvConfirm = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.cv_confirm, "field 'cvConfirm'", CardView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ApplyJoinGroupActivity target = this.target;
    // A second unbind would find target already null and fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarBack = null;
    target.conTitle = null;
    target.ivGroupIcon = null;
    target.tvGroupName = null;
    target.tvCancel = null;
    target.tvConfirm = null;
    target.tvHint = null;
    target.etReason = null;
    target.cvCancel = null;
    target.cvConfirm = null;

    // Clearing the listeners drops their references to the activity held by the views.
    toolbarBackView.setOnClickListener(null);
    toolbarBackView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
