/*
 * Binds the five row views of an OnLookerListAdapter.ViewHolder from its item layout and clears
 * them again. The constructor looks up each view by id and casts it to its type, and unbind nulls
 * them. unbind can run only once per binding.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class OnLookerListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private OnLookerListAdapter.ViewHolder target;

  /**
   * Stores the holder so that unbind can clear it later. Each lookup fails at once, with the
   * quoted field name in the message, if the id is missing from the source view or has the wrong
   * type.
   */
  @UiThread
  public OnLookerListAdapter$ViewHolder_ViewBinding(OnLookerListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.ivLooPic = Utils.findRequiredViewAsType(source, R.id.iv_looPic, "field 'ivLooPic'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, com.yunbiaoju.online.R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvDomainName = Utils.findRequiredViewAsType(source, R.id.tv_domainName, "field 'tvDomainName'", TextView.class);
    target.tvState = Utils.findRequiredViewAsType(source, R.id.tv_state, "field 'tvState'", TextView.class);
    target.cbSelect = Utils.findRequiredViewAsType(source, R.id.cb_select, "field 'cbSelect'", CheckBox.class);
  }

  /**
   * Clears the stored target first, so a second call finds it null and throws. Each bound field is
   * then nulled so the holder no longer holds its views.
   */
  @Override
  @CallSuper
  public void unbind() {
    OnLookerListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivLooPic = null;
    target.tvTitle = null;
    target.tvDomainName = null;
    target.tvState = null;
    target.cbSelect = null;
  }
}
