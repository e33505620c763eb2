/*
 * Wires ReportDeclarationActivity's title field and back click to its views. The one-argument
 * constructor searches the window's decor view, so it needs the content already set. A click on
 * llBack goes through a debouncing listener into the activity's onClick. unbind, allowed once,
 * clears the field and detaches that listener.
 */
package zenmeto.cn.xiaohui.user.report;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.user.R;

public class ReportDeclarationActivity_ViewBinding implements Unbinder {
  private ReportDeclarationActivity target;

  /**
   * Kept only so unbind can remove the listener set on it.
   */
  private View backView;

  @UiThread
  public ReportDeclarationActivity_ViewBinding(ReportDeclarationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReportDeclarationActivity_ViewBinding(final ReportDeclarationActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.llBack, "method 'onClick'");
    backView = view;
    // DebouncingOnClickListener drops a click that arrives right after another, so a fast double
    // tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ReportDeclarationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
