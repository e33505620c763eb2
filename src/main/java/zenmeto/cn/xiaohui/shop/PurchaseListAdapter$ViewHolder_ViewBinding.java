/*
 * Fills the seven view fields of a purchase-list row holder from the row's item view, and clears
 * them on unbind. Every lookup is required, so a row layout missing any of these ids makes the
 * bind throw.
 */
package zenmeto.cn.xiaohui.shop;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class PurchaseListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PurchaseListAdapter.ViewHolder target;

  @UiThread
  public PurchaseListAdapter$ViewHolder_ViewBinding(PurchaseListAdapter.ViewHolder target, View source) {
    this.target = target;

    target.ivPic = Utils.findRequiredViewAsType(source, R.id.iv_pic, "field 'ivPic'", ImageView.class);
    // This id comes from a different R class than its neighbours, matching the annotation on
    // tvTitle.
    target.tvTitle = Utils.findRequiredViewAsType(source, com.yunbiaoju.online.R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvDomainName = Utils.findRequiredViewAsType(source, R.id.tv_domainName, "field 'tvDomainName'", TextView.class);
    target.tvState = Utils.findRequiredViewAsType(source, R.id.tv_state, "field 'tvState'", TextView.class);
    target.ivrightrow = Utils.findRequiredViewAsType(source, R.id.ivrightrow, "field 'ivrightrow'", ImageView.class);
    target.tvRemark = Utils.findRequiredViewAsType(source, R.id.tv_remark, "field 'tvRemark'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PurchaseListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivPic = null;
    target.tvTitle = null;
    target.tvDomainName = null;
    target.tvState = null;
    target.ivrightrow = null;
    target.tvRemark = null;
    target.tvTime = null;
  }
}
