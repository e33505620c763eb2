/*
 * Binds the activity's title, send button, member list and letter index view by id, and routes
 * taps on the back area to onClicks through a DebouncingOnClickListener. unbind clears those
 * fields and removes the back listener, and throws if called a second time.
 */
package zenmeto.cn.xiaohui.im.groupchat;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yunbiaoju.online.R;

public class SelectMembers2NotifyActivity_ViewBinding implements Unbinder {
  private SelectMembers2NotifyActivity target;

  private View backView;

  @UiThread
  public SelectMembers2NotifyActivity_ViewBinding(SelectMembers2NotifyActivity target) {
    // Searches for the views from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectMembers2NotifyActivity_ViewBinding(final SelectMembers2NotifyActivity target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws if its id is missing or the view has another type, naming the field in
    // the message.
    target.tvFinish = Utils.findRequiredViewAsType(source, R.id.tvSubAction, "field 'tvFinish'", TextView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, com.lc.library.R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.rvMemberList = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.rv_memberList, "field 'rvMemberList'", RecyclerView.class);
    target.letterIndexView = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.letter_index_view, "field 'letterIndexView'", LetterIndexBubbleView.class);
    view = Utils.findRequiredView(source, com.lc.library.R.id.llBack, "method 'onClicks'");
    // The back view is kept so that unbind can remove its click listener.
    backView = view;
    // DebouncingOnClickListener drops a tap that follows too closely on another, so a quick double
    // tap calls onClicks once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClicks(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectMembers2NotifyActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvFinish = null;
    target.tvTitle = null;
    target.rvMemberList = null;
    target.letterIndexView = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
