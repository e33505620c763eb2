/*
 * Wires the back button, the select-friend row and the select-all checkbox of
 * ShareConversationListForMultiMsgsActivity to its onClicks method, on top of the views bound by
 * the parent binding. Each listener is debounced, and the view references are kept so unbind can
 * detach them. unbind may run only once per binding: a second call finds target already null and
 * throws IllegalStateException. It clears this class's listeners before letting the parent clear
 * its own.
 */
package zenmeto.cn.xiaohui.cloudaccount.siteaccount;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lc.library.R;

public class ShareConversationListForMultiMsgsActivity_ViewBinding extends ShareConversationListActivity_ViewBinding {
  private ShareConversationListForMultiMsgsActivity target;

  private View backView;

  private View selectFriendView;

  private View allSelectView;

  @UiThread
  public ShareConversationListForMultiMsgsActivity_ViewBinding(
      ShareConversationListForMultiMsgsActivity target) {
    // The one-argument form searches the activity's whole window decor view for the bound ids.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShareConversationListForMultiMsgsActivity_ViewBinding(
      final ShareConversationListForMultiMsgsActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView fails at once when an id is missing from the layout, and the text names the
    // target method in that error.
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

    // Listeners are removed so the views no longer hold references back to the finished activity.
    backView.setOnClickListener(null);
    backView = null;
    selectFriendView.setOnClickListener(null);
    selectFriendView = null;
    allSelectView.setOnClickListener(null);
    allSelectView = null;

    super.unbind();
  }
}
