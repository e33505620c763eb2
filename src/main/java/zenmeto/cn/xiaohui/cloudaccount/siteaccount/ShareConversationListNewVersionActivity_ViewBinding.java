/*
 * Connects the back button, the select-friend row and the select-all checkbox of
 * ShareConversationListNewVersionActivity to its onClicks method, in addition to the views the
 * parent binding handles. The listeners are debounced, so rapid repeat taps are dropped, and each
 * view is kept for unbind. unbind may be called once: it nulls target, detaches the three
 * listeners and then defers to the parent, and a repeated call throws IllegalStateException.
 */
package zenmeto.cn.xiaohui.cloudaccount.siteaccount;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lc.library.R;

public class ShareConversationListNewVersionActivity_ViewBinding extends ShareConversationListActivity_ViewBinding {
  private ShareConversationListNewVersionActivity target;

  private View backView;

  private View selectFriendView;

  private View allSelectView;

  @UiThread
  public ShareConversationListNewVersionActivity_ViewBinding(
      ShareConversationListNewVersionActivity target) {
    // Without an explicit source view, the binding looks up ids in the activity's window decor
    // view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShareConversationListNewVersionActivity_ViewBinding(
      final ShareConversationListNewVersionActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // A missing id makes findRequiredView fail immediately, and the given text names the handler
    // method in that error.
    view = Utils.findRequiredView(source, R.id.llBack, "method 'onClicks'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClicks(clickedView);
      }
    });
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.li_toSelectFriend, "method 'onClicks'");
    selectFriendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClicks(clickedView);
      }
    });
    view = Utils.findRequiredView(source, com.yunbiaoju.online.R.id.cb_allSelect, "method 'onClicks'");
    allSelectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClicks(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Detaching the listeners stops the views from holding the activity after it is gone.
    backView.setOnClickListener(null);
    backView = null;
    selectFriendView.setOnClickListener(null);
    selectFriendView = null;
    allSelectView.setOnClickListener(null);
    allSelectView = null;

    super.unbind();
  }
}
