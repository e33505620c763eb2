/*
 * Connects the views of one answer row to the holder's fields and later clears them. The
 * constructor finds each id in the row view and stores it in the matching field, cast to its type.
 * unbind releases the holder and nulls the same five fields.
 */
package zenmeto.cn.xiaohui.im.groupchat.essence;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class ReferenceAnswerListAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private ReferenceAnswerListAdapter.MyViewHolder target;

  @UiThread
  public ReferenceAnswerListAdapter$MyViewHolder_ViewBinding(ReferenceAnswerListAdapter.MyViewHolder target,
      View source) {
    this.target = target;

    // A missing id or a view of another type throws here, naming the field, so a layout error
    // shows when the row is created.
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.ivHead, "field 'ivHead'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, com.yunbiaoju.online.R.id.tvName, "field 'tvName'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, com.yunbiaoju.online.R.id.tvTime, "field 'tvTime'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, com.yunbiaoju.online.R.id.tvContent, "field 'tvContent'", TextView.class);
    target.tvId = Utils.findRequiredViewAsType(source, com.yunbiaoju.online.R.id.tvId, "field 'tvId'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReferenceAnswerListAdapter.MyViewHolder target = this.target;
    // Allowed once per binding; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivHead = null;
    target.tvName = null;
    target.tvTime = null;
    target.tvContent = null;
    target.tvId = null;
  }
}
