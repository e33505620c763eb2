/*
 * Binds a grid cell holder's avatar image and nickname text from the cell's view. Missing views
 * fail at construction. unbind nulls both fields, and a second unbind throws.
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

public class SeeMoreMemberAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private SeeMoreMemberAdapter.MyViewHolder holder;

  @UiThread
  public SeeMoreMemberAdapter$MyViewHolder_ViewBinding(SeeMoreMemberAdapter.MyViewHolder holder,
      View source) {
    this.holder = holder;

    holder.ivHead = Utils.findRequiredViewAsType(source, R.id.ivHead, "field 'ivHead'", ImageView.class);
    holder.tvNikeName = Utils.findRequiredViewAsType(source, R.id.tvNikeName, "field 'tvNikeName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SeeMoreMemberAdapter.MyViewHolder holder = this.holder;
    // Nulling the stored holder first turns a repeat unbind into an IllegalStateException.
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;

    holder.ivHead = null;
    holder.tvNikeName = null;
  }
}
