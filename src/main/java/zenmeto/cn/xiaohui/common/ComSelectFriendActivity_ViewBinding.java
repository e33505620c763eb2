/*
 * Connects ComSelectFriendActivity's views and click handler to its view tree, and releases them
 * again. The constructor looks up the back button, the list and the letter index view by id and
 * assigns them to the activity's fields. It also sets a debounced click listener that forwards to
 * onClicks. unbind clears those fields and the listener.
 */
package zenmeto.cn.xiaohui.common;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yunbiaoju.online.R;

import zenmeto.cn.xiaohui.im.groupchat.LetterIndexBubbleView;

public class ComSelectFriendActivity_ViewBinding implements Unbinder {
  private ComSelectFriendActivity target;

  private View toolbarBackView;

  @UiThread
  public ComSelectFriendActivity_ViewBinding(ComSelectFriendActivity activity) {
    // With only the activity given, lookups start from the window's decor view, so the content
    // view must already be set.
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public ComSelectFriendActivity_ViewBinding(ComSelectFriendActivity target, View view) {
    this.target = target;

    View view1;
    view1 = Utils.findRequiredView(view, R.id.toolbar_back, "field 'toolbarBack' and method 'onClicks'");
    target.toolbarBack = Utils.castView(view1, R.id.toolbar_back,
        "field 'toolbarBack'", LinearLayout.class);
    // Kept so that unbind can remove the click listener later.
    toolbarBackView = view1;
    view1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicks(v);
      }
    });
    target.rvMemberList = Utils.findRequiredViewAsType(view, zenmeto.cn.xiaohui.R.id.rv_memberList, "field 'rvMemberList'", RecyclerView.class);
    target.letterIndexView = Utils.findRequiredViewAsType(view, zenmeto.cn.xiaohui.R.id.letter_index_view, "field 'letterIndexView'", LetterIndexBubbleView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ComSelectFriendActivity target = this.target;
    // A second unbind is an error, because the first call has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarBack = null;
    target.rvMemberList = null;
    target.letterIndexView = null;

    toolbarBackView.setOnClickListener(null);
    toolbarBackView = null;
  }
}
