/*
 * Binds and unbinds the icon, title and info views of a FilterDeskListAdapter row holder. The
 * constructor looks each view up by id in the row view and fails if an id is missing or has the
 * wrong type. unbind nulls those holder fields and the stored target.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class FilterDeskListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private FilterDeskListAdapter.ViewHolder target;

  @UiThread
  public FilterDeskListAdapter$ViewHolder_ViewBinding(FilterDeskListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.iconView = Utils.findRequiredViewAsType(source, R.id.cloud_account_listitem_icon, "field 'iconView'", ImageView.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.my_cloud_account_listitem_txt, "field 'textView'", TextView.class);
    target.infoView = Utils.findRequiredViewAsType(source, R.id.my_cloud_account_listitem_info, "field 'infoView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FilterDeskListAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iconView = null;
    target.textView = null;
    target.infoView = null;
  }
}
