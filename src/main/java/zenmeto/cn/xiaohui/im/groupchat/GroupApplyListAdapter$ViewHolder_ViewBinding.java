/*
 * Fills a GroupApplyListAdapter.ViewHolder's view fields from the row view, and clears them again
 * later. The constructor looks up each of the seven ids in source and casts the view to the
 * field's type. A missing id or a wrong type fails at that point, with the quoted field name in
 * the error. unbind nulls the fields and the stored target.
 */
package zenmeto.cn.xiaohui.im.groupchat;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yunbiaoju.online.R;

public class GroupApplyListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private GroupApplyListAdapter.ViewHolder target;

  @UiThread
  public GroupApplyListAdapter$ViewHolder_ViewBinding(GroupApplyListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHead'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvRemark = Utils.findRequiredViewAsType(source, R.id.tv_remark, "field 'tvRemark'", TextView.class);
    target.tvAgree = Utils.findRequiredViewAsType(source, R.id.tv_agree, "field 'tvAgree'", TextView.class);
    target.tvDisagree = Utils.findRequiredViewAsType(source, R.id.tv_disagree, "field 'tvDisagree'", TextView.class);
    target.tvResult = Utils.findRequiredViewAsType(source, R.id.tv_result, "field 'tvResult'", TextView.class);
    target.liAction = Utils.findRequiredViewAsType(source, R.id.li_action, "field 'liAction'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupApplyListAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivHead = null;
    target.tvName = null;
    target.tvRemark = null;
    target.tvAgree = null;
    target.tvDisagree = null;
    target.tvResult = null;
    target.liAction = null;
  }
}
