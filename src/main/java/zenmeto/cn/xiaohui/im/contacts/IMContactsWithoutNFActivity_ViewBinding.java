/*
 * Butter Knife binding for the contacts screen. It fills the container, the list and the letter
 * index fields, and routes clicks on the group, customer-service and user-tag rows to
 * target.onClick. The row views are kept so unbind can detach their listeners and clear the
 * fields.
 */
package zenmeto.cn.xiaohui.im.contacts;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.groupchat.LetterIndexBubbleView;

public class IMContactsWithoutNFActivity_ViewBinding implements Unbinder {
  private IMContactsWithoutNFActivity target;

  private View groupRowView;

  private View customerServiceRowView;

  private View userTagsRowView;

  @UiThread
  public IMContactsWithoutNFActivity_ViewBinding(IMContactsWithoutNFActivity target) {
    // Uses the window's decor view as the root, so the whole window is searched for ids.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IMContactsWithoutNFActivity_ViewBinding(final IMContactsWithoutNFActivity target,
      View source) {
    this.target = target;

    View view;
    target.rlContactContainer = Utils.findRequiredViewAsType(source, R.id.rlContactContainer, "field 'rlContactContainer'", RelativeLayout.class);
    target.rvMemberList = Utils.findRequiredViewAsType(source, R.id.rv_memberList, "field 'rvMemberList'", RecyclerView.class);
    target.letterIndexView = Utils.findRequiredViewAsType(source, R.id.letter_index_view, "field 'letterIndexView'", LetterIndexBubbleView.class);
    // The quoted text is used in the error if the row is missing from the layout.
    view = Utils.findRequiredView(source, R.id.group_row, "method 'onClick'");
    groupRowView = view;
    // The debouncing listener drops rapid repeat clicks before forwarding a click to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.customer_service_row, "method 'onClick'");
    customerServiceRowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_user_tags_row, "method 'onClick'");
    userTagsRowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    IMContactsWithoutNFActivity target = this.target;
    // Like the holder binding, this is one-shot; a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlContactContainer = null;
    target.rvMemberList = null;
    target.letterIndexView = null;

    // Removing the listeners stops the rows from keeping a reference to the activity after unbind.
    groupRowView.setOnClickListener(null);
    groupRowView = null;
    customerServiceRowView.setOnClickListener(null);
    customerServiceRowView = null;
    userTagsRowView.setOnClickListener(null);
    userTagsRowView = null;
  }
}
