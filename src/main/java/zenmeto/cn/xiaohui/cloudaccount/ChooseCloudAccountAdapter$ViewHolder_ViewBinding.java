/*
 * Fills the seven view fields of a ChooseCloudAccountAdapter.ViewHolder from one row view, and
 * clears them again on unbind. The constructor does all the lookups up front. unbind() drops the
 * held target and then nulls each field, so the holder keeps no references to the row's views.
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

public class ChooseCloudAccountAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being filled; it is set to null on unbind so that a second unbind can be detected.
   */
  private ChooseCloudAccountAdapter.ViewHolder target;

  @UiThread
  public ChooseCloudAccountAdapter$ViewHolder_ViewBinding(ChooseCloudAccountAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup finds the view by id and casts it to the given class; the quoted field name is
    // only used in the error raised when the view is missing.
    target.vIcon = Utils.findRequiredViewAsType(source, R.id.cloud_account_listitem_icon, "field 'vIcon'", ImageView.class);
    target.subIconView = Utils.findRequiredViewAsType(source, R.id.ivCloudSubLogo, "field 'subIconView'", ImageView.class);
    target.vShareSend = Utils.findRequiredViewAsType(source, R.id.share_send, "field 'vShareSend'", ImageView.class);
    target.vShareReceive = Utils.findRequiredViewAsType(source, R.id.share_receive, "field 'vShareReceive'", ImageView.class);
    target.vText = Utils.findRequiredViewAsType(source, R.id.my_cloud_account_listitem_txt, "field 'vText'", TextView.class);
    target.vInfo = Utils.findRequiredViewAsType(source, R.id.my_cloud_account_listitem_info, "field 'vInfo'", TextView.class);
    target.typeView = Utils.findRequiredViewAsType(source, R.id.tvAccountType, "field 'typeView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseCloudAccountAdapter.ViewHolder target = this.target;
    // Unbinding twice is an error rather than a silent no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // These fields are nulled in the same set and order as they are assigned in the constructor.
    target.vIcon = null;
    target.subIconView = null;
    target.vShareSend = null;
    target.vShareReceive = null;
    target.vText = null;
    target.vInfo = null;
    target.typeView = null;
  }
}
