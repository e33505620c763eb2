/*
 * Connects CommonPublicContactsSelectorActivity's onClicks to the toolbar back view and the finish
 * view, on top of the parent binding's own work. Each view is looked up as required in the source
 * view and given a debouncing listener that forwards the clicked view to target.onClicks, which
 * dispatches by id. unbind clears the target and both listeners before delegating to the parent,
 * so it can run only once; a second call throws IllegalStateException.
 */
package zenmeto.cn.xiaohui.im.contacts.selector.activity;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yunbiaoju.online.R;

import zenmeto.cn.xiaohui.im.groupchat.discuss.SelectComChatMemberActivity_ViewBinding;

public class CommonPublicContactsSelectorActivity_ViewBinding extends SelectComChatMemberActivity_ViewBinding {
  private CommonPublicContactsSelectorActivity target;

  private View toolbarBackView;

  private View finishView;

  @UiThread
  public CommonPublicContactsSelectorActivity_ViewBinding(CommonPublicContactsSelectorActivity target) {
    // Uses the activity's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CommonPublicContactsSelectorActivity_ViewBinding(final CommonPublicContactsSelectorActivity target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws when the id is not in the layout, and the description string names
    // the bound method in that error.
    view = Utils.findRequiredView(source, R.id.toolbar_back, "method 'onClicks'");
    toolbarBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClicks(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_finish, "method 'onClicks'");
    finishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClicks(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    if (this.target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Nulled first so the check above catches a repeated unbind.
    this.target = null;

    // Removing the listeners stops the views from keeping the activity reachable through the
    // forwarding listener after unbind.
    this.toolbarBackView.setOnClickListener(null);
    this.toolbarBackView = null;
    this.finishView.setOnClickListener(null);
    this.finishView = null;

    super.unbind();
  }
}
