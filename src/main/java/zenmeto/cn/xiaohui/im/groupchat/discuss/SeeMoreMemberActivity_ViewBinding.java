/*
 * Binds SeeMoreMemberActivity's annotated fields to views found under a root view and routes
 * back-button clicks to onclicks. The one-argument constructor uses the window's decor view as
 * that root. Each required view that is missing or of the wrong type fails the binding at
 * construction. unbind clears the fields and the click listener, and a second call throws.
 */
package zenmeto.cn.xiaohui.im.groupchat.discuss;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class SeeMoreMemberActivity_ViewBinding implements Unbinder {
  private SeeMoreMemberActivity target;

  /**
   * Kept so unbind can detach the click listener from the exact view it was set on.
   */
  private View toolbarBackView;

  @UiThread
  public SeeMoreMemberActivity_ViewBinding(SeeMoreMemberActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SeeMoreMemberActivity_ViewBinding(final SeeMoreMemberActivity target, View source) {
    this.target = target;

    View view;
    target.tvMemberNum = Utils.findRequiredViewAsType(source, R.id.tv_memberNum, "field 'tvMemberNum'", TextView.class);
    target.rvSeemoremember = Utils.findRequiredViewAsType(source, R.id.rv_seemoremember, "field 'rvSeemoremember'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.toolbar_back, "field 'toolbarBack' and method 'onclicks'");
    target.toolbarBack = Utils.castView(view, R.id.toolbar_back, "field 'toolbarBack'", RelativeLayout.class);
    toolbarBackView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so one press
    // finishes the activity once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclicks(p0);
      }
    });
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SeeMoreMemberActivity target = this.target;
    // The cleared target marks a finished unbind, so calling unbind twice is reported, not
    // ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvMemberNum = null;
    target.rvSeemoremember = null;
    target.toolbarBack = null;
    target.toolbar = null;

    // Removing the listener lets the view stop holding the activity through the anonymous
    // listener.
    toolbarBackView.setOnClickListener(null);
    toolbarBackView = null;
  }
}
