/*
 * Looks up the avatar image view and the name text view of one `AllForOneGroupMemberAdapter` row
 * by id and assigns them to the holder's fields. `unbind` clears those fields again.
 */
package zenmeto.cn.xiaohui.im.groupchat.discuss;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class AllForOneGroupMemberAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private AllForOneGroupMemberAdapter.MyViewHolder target;

  @UiThread
  public AllForOneGroupMemberAdapter$MyViewHolder_ViewBinding(
      AllForOneGroupMemberAdapter.MyViewHolder target, View source) {
    this.target = target;

    target.ivHead = Utils.findRequiredViewAsType(source, R.id.ivHead, "field 'ivHead'", ImageView.class);
    target.tvNikeName = Utils.findRequiredViewAsType(source, R.id.tvNikeName, "field 'tvNikeName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AllForOneGroupMemberAdapter.MyViewHolder target = this.target;
    // Only one `unbind` call per binding is allowed. `target` is nulled on the first call, so a
    // second call reaches this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivHead = null;
    target.tvNikeName = null;
  }
}
