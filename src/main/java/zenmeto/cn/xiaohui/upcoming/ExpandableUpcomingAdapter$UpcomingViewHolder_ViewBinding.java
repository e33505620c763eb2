/*
 * Fills the eleven view fields of an UpcomingViewHolder from its inflated row and nulls them on
 * unbind, so the holder's bind methods can use the fields right after construction. Lookups go
 * through ButterKnife's required-view helpers, which throw when an id is absent from source or the
 * view has the wrong class, and the quoted field name appears in that error. Binding and unbinding
 * happen once each: unbind clears target and refuses a second call.
 */
package zenmeto.cn.xiaohui.upcoming;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class ExpandableUpcomingAdapter$UpcomingViewHolder_ViewBinding implements Unbinder {
  private ExpandableUpcomingAdapter.UpcomingViewHolder target;

  @UiThread
  public ExpandableUpcomingAdapter$UpcomingViewHolder_ViewBinding(
      ExpandableUpcomingAdapter.UpcomingViewHolder target, View source) {
    this.target = target;

    target.cbCheck = Utils.findRequiredViewAsType(source, R.id.cb_check, "field 'cbCheck'", CheckBox.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, com.yunbiaoju.online.R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvCompanyName = Utils.findRequiredViewAsType(source, R.id.tv_company_name, "field 'tvCompanyName'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.ivTab = Utils.findRequiredViewAsType(source, R.id.iv_tab, "field 'ivTab'", ImageView.class);
    target.img = Utils.findRequiredViewAsType(source, R.id.iv_img, "field 'img'", ImageView.class);
    // leftView is looked up without a type check because the holder declares it as a plain View,
    // so any view class with this id is accepted.
    target.leftView = Utils.findRequiredView(source, R.id.left_view, "field 'leftView'");
    target.rlMain = Utils.findRequiredViewAsType(source, R.id.rl_main, "field 'rlMain'", RelativeLayout.class);
    target.llRight = Utils.findRequiredViewAsType(source, R.id.ll_right, "field 'llRight'", LinearLayout.class);
    target.llForward = Utils.findRequiredViewAsType(source, R.id.ll_forward, "field 'llForward'", LinearLayout.class);
    target.llDelete = Utils.findRequiredViewAsType(source, R.id.ll_delete, "field 'llDelete'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExpandableUpcomingAdapter.UpcomingViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the fields means a repeated unbind throws at the check above rather
    // than running twice.
    this.target = null;

    target.cbCheck = null;
    target.tvTitle = null;
    target.tvCompanyName = null;
    target.tvTime = null;
    target.ivTab = null;
    target.img = null;
    target.leftView = null;
    target.rlMain = null;
    target.llRight = null;
    target.llForward = null;
    target.llDelete = null;
  }
}
