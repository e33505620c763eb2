/*
 * Connects an activity's toolbar back button, title, finish action, friend-picker entry,
 * select-all checkbox, member list and two text labels to its fields. Clicks from four of these
 * views go to the activity's onClicks. unbind nulls the fields, removes those click listeners and
 * may be called only once.
 */
package zenmeto.cn.xiaohui.cloudaccount.siteaccount;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lc.library.R;

public class ShareConversationListActivity_ViewBinding implements Unbinder {
  private ShareConversationListActivity target;

  private View viewToolbarBack;

  private View viewFinish;

  private View viewToSelectFriend;

  private View viewAllSelect;

  @UiThread
  public ShareConversationListActivity_ViewBinding(ShareConversationListActivity target) {
    // With no view given, the window's decor view is searched, so the content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShareConversationListActivity_ViewBinding(final ShareConversationListActivity target,
      View source) {
    this.target = target;

    View view;
    // The view is found first and then cast, and kept in a field so unbind can later remove its
    // click listener.
    view = Utils.findRequiredView(source, R.id.llBack, "field 'toolbarBack' and method 'onClicks'");
    target.toolbarBack = Utils.castView(view, R.id.llBack, "field 'toolbarBack'", LinearLayout.class);
    viewToolbarBack = view;
    // All four clickable views share onClicks, so the activity tells them apart by the clicked
    // view. The debouncing listener ignores repeat clicks in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicks(v);
      }
    });
    // The field named tvSelected is bound to the title view id.
    target.tvSelected = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvSelected'", TextView.class);
    view = Utils.findRequiredView(source, com.yunbiaoju.online.R.id.tvSubAction, "field 'tvFinish' and method 'onClicks'");
    target.tvFinish = Utils.castView(view, com.yunbiaoju.online.R.id.tvSubAction, "field 'tvFinish'", TextView.class);
    viewFinish = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicks(v);
      }
    });
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.li_toSelectFriend, "field 'liToSelectFriend' and method 'onClicks'");
    target.liToSelectFriend = Utils.castView(view, zenmeto.cn.xiaohui.R.id.li_toSelectFriend, "field 'liToSelectFriend'", LinearLayout.class);
    viewToSelectFriend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicks(v);
      }
    });
    // The select-all checkbox is wired as a click, not a checked-change listener, so onClicks sees
    // it after its state has toggled.
    view = Utils.findRequiredView(source, com.yunbiaoju.online.R.id.cb_allSelect, "field 'cbAllSelect' and method 'onClicks'");
    target.cbAllSelect = Utils.castView(view, com.yunbiaoju.online.R.id.cb_allSelect, "field 'cbAllSelect'", CheckBox.class);
    viewAllSelect = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicks(v);
      }
    });
    // These three views are only looked up, with no listener.
    target.rvMemberList = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.rv_memberList, "field 'rvMemberList'", RecyclerView.class);
    target.tvCreateNewChat = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.create_new_chat, "field 'tvCreateNewChat'", TextView.class);
    target.tvRecentChat = Utils.findRequiredViewAsType(source, com.yunbiaoju.online.R.id.tv_recent_chat, "field 'tvRecentChat'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareConversationListActivity target = this.target;
    // A second call fails because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarBack = null;
    target.tvSelected = null;
    target.tvFinish = null;
    target.liToSelectFriend = null;
    target.cbAllSelect = null;
    target.rvMemberList = null;
    target.tvCreateNewChat = null;
    target.tvRecentChat = null;

    // Listeners are removed so the views no longer hold the activity through the anonymous
    // listeners.
    viewToolbarBack.setOnClickListener(null);
    viewToolbarBack = null;
    viewFinish.setOnClickListener(null);
    viewFinish = null;
    viewToSelectFriend.setOnClickListener(null);
    viewToSelectFriend = null;
    viewAllSelect.setOnClickListener(null);
    viewAllSelect = null;
  }
}
