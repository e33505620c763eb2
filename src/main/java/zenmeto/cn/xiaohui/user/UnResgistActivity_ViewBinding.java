/*
 * Connects UnResgistActivity's layout to its fields and click handlers under ButterKnife's
 * Unbinder contract. The constructor looks up each required view in the source hierarchy and
 * assigns it to a field on the activity. It also attaches debouncing click listeners that forward
 * to xyClick, applyClick and back. Views that carry listeners are kept in this object so unbind
 * can detach them. unbind clears the activity's fields and may run only once, since it throws
 * after the target has been cleared.
 */
package zenmeto.cn.xiaohui.user;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class UnResgistActivity_ViewBinding implements Unbinder {
  private UnResgistActivity target;

  /**
   * Kept so unbind can remove the click listener; besides the back view, the other listened views
   * are also assigned to activity fields.
   */
  private View xyView;

  private View applyButtonView;

  private View backView;

  @UiThread
  public UnResgistActivity_ViewBinding(UnResgistActivity target) {
    // Uses the window's decor view as the search root, so every required id must exist in the
    // activity's current content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UnResgistActivity_ViewBinding(final UnResgistActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type; the string
    // names the field in that error.
    target.llContainer = Utils.findRequiredViewAsType(source, R.id.llContainer, "field 'llContainer'", LinearLayout.class);
    target.llAfterApply = Utils.findRequiredViewAsType(source, R.id.ll_after_apply, "field 'llAfterApply'", LinearLayout.class);
    target.llBeforeApply = Utils.findRequiredViewAsType(source, R.id.ll_before_apply, "field 'llBeforeApply'", LinearLayout.class);
    target.llUnReginterXy = Utils.findRequiredViewAsType(source, R.id.ll_unregister_xy, "field 'llUnReginterXy'", LinearLayout.class);
    target.unRegisterTitle = Utils.findRequiredViewAsType(source, R.id.unregister_tx_title, "field 'unRegisterTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.unregister_tx_xy, "field 'unRegisterXy' and method 'xyClick'");
    target.unRegisterXy = Utils.castView(view, R.id.unregister_tx_xy, "field 'unRegisterXy'", TextView.class);
    xyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.xyClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn, "field 'unRegisterBtn' and method 'applyClick'");
    target.unRegisterBtn = Utils.castView(view, R.id.btn, "field 'unRegisterBtn'", TextView.class);
    applyButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.applyClick(v);
      }
    });
    // The back id comes from another package's R class and is bound only to a click handler, not
    // to a field.
    view = Utils.findRequiredView(source, com.yunbiaoju.online.R.id.toolbar_back, "method 'back'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UnResgistActivity target = this.target;
    // target is nulled right after this check, so a second unbind fails here instead of touching
    // cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llContainer = null;
    target.llAfterApply = null;
    target.llBeforeApply = null;
    target.llUnReginterXy = null;
    target.unRegisterTitle = null;
    target.unRegisterXy = null;
    target.unRegisterBtn = null;

    // Listeners are detached before the references are dropped, so the views no longer hold the
    // anonymous listeners that capture the activity.
    xyView.setOnClickListener(null);
    xyView = null;
    applyButtonView.setOnClickListener(null);
    applyButtonView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
