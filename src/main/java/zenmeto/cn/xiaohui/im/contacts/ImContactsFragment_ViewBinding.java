/*
 * Connects the contacts fragment's toolbar, member list, letter index and back view to its fields,
 * and routes taps on the group, customer-service and user-tag rows to the fragment's onClick. The
 * clickable rows are kept as members so that unbind can detach their listeners after clearing the
 * fragment's fields.
 */
package zenmeto.cn.xiaohui.im.contacts;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lc.library.R;

import zenmeto.cn.xiaohui.im.groupchat.LetterIndexBubbleView;

public class ImContactsFragment_ViewBinding implements Unbinder {
  private ImContactsFragment target;

  private View groupRowView;

  private View customerServiceRowView;

  private View userTagsRowView;

  /**
   * Takes the fragment's inflated root view as the lookup root, so each required id must be
   * present in that layout or the lookup throws.
   */
  @UiThread
  public ImContactsFragment_ViewBinding(ImContactsFragment target, View source) {
    this.target = target;

    // The toolbar id resolves through the imported library R class, while the other ids are
    // written with their full package names.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.rvMemberList = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.rv_memberList, "field 'rvMemberList'", RecyclerView.class);
    target.letterIndexView = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.letter_index_view, "field 'letterIndexView'", LetterIndexBubbleView.class);
    target.toolBarBack = Utils.findRequiredView(source, com.yunbiaoju.online.R.id.toolbar_back, "field 'toolBarBack'");
    View view;
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.group_row, "method 'onClick'");
    groupRowView = view;
    // Each row gets a debounced listener that drops a repeat tap arriving before the previous
    // click's re-enable has run.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.customer_service_row, "method 'onClick'");
    customerServiceRowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.ll_user_tags_row, "method 'onClick'");
    userTagsRowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ImContactsFragment target = this.target;
    // A second unbind finds target null and throws rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.rvMemberList = null;
    target.letterIndexView = null;
    target.toolBarBack = null;

    // The listeners capture the fragment, so they are removed from the row views before those
    // views are released.
    groupRowView.setOnClickListener(null);
    groupRowView = null;
    customerServiceRowView.setOnClickListener(null);
    customerServiceRowView = null;
    userTagsRowView.setOnClickListener(null);
    userTagsRowView = null;
  }
}
