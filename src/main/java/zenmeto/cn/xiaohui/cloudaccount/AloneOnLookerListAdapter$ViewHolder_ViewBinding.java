/*
 * Binds the four views of one on-looker row into an AloneOnLookerListAdapter.ViewHolder by id, and
 * releases them on unbind. The constructor looks up each view in the row and throws if one is
 * missing or has the wrong type. unbind works once; after that the target is cleared and any
 * further call throws.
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

public class AloneOnLookerListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AloneOnLookerListAdapter.ViewHolder target;

  @UiThread
  public AloneOnLookerListAdapter$ViewHolder_ViewBinding(AloneOnLookerListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.ivLooPic = Utils.findRequiredViewAsType(source, R.id.iv_looPic, "field 'ivLooPic'", ImageView.class);
    // The title id comes from a different R class than the other three views, so the row layout
    // must contain that id.
    target.tvTitle = Utils.findRequiredViewAsType(source, com.yunbiaoju.online.R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvDomainName = Utils.findRequiredViewAsType(source, R.id.tv_domainName, "field 'tvDomainName'", TextView.class);
    target.tvState = Utils.findRequiredViewAsType(source, R.id.tv_state, "field 'tvState'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AloneOnLookerListAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target before the fields makes a second unbind throw instead of silently
    // nulling the fields again.
    this.target = null;

    target.ivLooPic = null;
    target.tvTitle = null;
    target.tvDomainName = null;
    target.tvState = null;
  }
}
