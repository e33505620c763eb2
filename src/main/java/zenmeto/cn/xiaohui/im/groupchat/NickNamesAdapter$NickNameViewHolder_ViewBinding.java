/*
 * Binds a NickNameViewHolder's nickname TextView from its item view and clears it again on unbind.
 */
package zenmeto.cn.xiaohui.im.groupchat;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class NickNamesAdapter$NickNameViewHolder_ViewBinding implements Unbinder {
  private NickNamesAdapter.NickNameViewHolder target;

  @UiThread
  public NickNamesAdapter$NickNameViewHolder_ViewBinding(NickNamesAdapter.NickNameViewHolder target,
      View source) {
    this.target = target;

    // Throws if the layout lacks tv_nickName or that view is not a TextView, naming the field in
    // the message.
    target.tvNickNaem = Utils.findRequiredViewAsType(source, R.id.tv_nickName, "field 'tvNickNaem'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NickNamesAdapter.NickNameViewHolder target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvNickNaem = null;
  }
}
