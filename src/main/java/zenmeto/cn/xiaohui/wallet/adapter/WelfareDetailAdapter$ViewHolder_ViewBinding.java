/*
 * Copies the three TextViews of a welfare-detail row into the holder's fields when it is
 * constructed, and clears them again on unbind. The stored holder reference also records whether
 * the bindings are still live.
 */
package zenmeto.cn.xiaohui.wallet.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class WelfareDetailAdapter$ViewHolder_ViewBinding implements Unbinder {
  private WelfareDetailAdapter.ViewHolder holder;

  @UiThread
  public WelfareDetailAdapter$ViewHolder_ViewBinding(WelfareDetailAdapter.ViewHolder holder,
      View source) {
    this.holder = holder;

    // findRequiredViewAsType throws if the id is missing from the inflated row or has another view
    // type, so a layout change fails at bind time.
    holder.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    holder.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    holder.tvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tvMoney'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WelfareDetailAdapter.ViewHolder holder = this.holder;
    // A second unbind throws, because the first call nulls the holder reference.
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.holder = null;

    holder.tvName = null;
    holder.tvDate = null;
    holder.tvMoney = null;
  }
}
