/*
 * Connects the three view fields of XiaozhiHistoryAdapter.ViewHolder to views in its row layout,
 * and unbind later releases them. The holder reference kept in between is what limits unbind to a
 * single run.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class XiaozhiHistoryAdapter$ViewHolder_ViewBinding implements Unbinder {
  private XiaozhiHistoryAdapter.ViewHolder holder;

  @UiThread
  public XiaozhiHistoryAdapter$ViewHolder_ViewBinding(XiaozhiHistoryAdapter.ViewHolder holder,
      View source) {
    this.holder = holder;

    // findRequiredViewAsType fails if an id is missing or the view is of another class, and names
    // the field in its message.
    holder.ivState = Utils.findRequiredViewAsType(source, R.id.iv_state, "field 'ivState'", ImageView.class);
    holder.tvXiaozhiname = Utils.findRequiredViewAsType(source, R.id.tv_xiaozhiname, "field 'tvXiaozhiname'", TextView.class);
    holder.tvUsername = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'tvUsername'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    XiaozhiHistoryAdapter.ViewHolder holder = this.holder;
    // A second unbind finds holder already null and throws.
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;

    holder.ivState = null;
    holder.tvXiaozhiname = null;
    holder.tvUsername = null;
  }
}
