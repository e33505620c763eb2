/*
 * Looks up the fifteen views of a task row in the given source view and stores them in an
 * UpcomingTaskViewHolder's fields, then drops every reference on unbind. The holder's constructor
 * calls ButterKnife.bind and only then restyles ivDelete, tvDelete and llDelete, so those fields
 * must be filled before the constructor's next step. Clearing happens once: the target reference
 * is nulled before its fields are.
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

public class UpcomingTaskAdapter$UpcomingTaskViewHolder_ViewBinding implements Unbinder {
  private UpcomingTaskAdapter.UpcomingTaskViewHolder target;

  @UiThread
  public UpcomingTaskAdapter$UpcomingTaskViewHolder_ViewBinding(UpcomingTaskAdapter.UpcomingTaskViewHolder target,
      View source) {
    this.target = target;

    // Lookups run in field order, and the first id that is missing or has the wrong view type
    // throws, so the later fields stay unset.
    target.cbCheck = Utils.findRequiredViewAsType(source, R.id.cb_check, "field 'cbCheck'", CheckBox.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, com.yunbiaoju.online.R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvStopTime = Utils.findRequiredViewAsType(source, R.id.tv_stoptime, "field 'tvStopTime'", TextView.class);
    target.tvOuttime = Utils.findRequiredViewAsType(source, R.id.tv_outtime, "field 'tvOuttime'", TextView.class);
    target.tvAllocate = Utils.findRequiredViewAsType(source, R.id.tv_allocate, "field 'tvAllocate'", TextView.class);
    target.tvStartTime = Utils.findRequiredViewAsType(source, R.id.tv_startTime, "field 'tvStartTime'", TextView.class);
    target.tvFinishprogress = Utils.findRequiredViewAsType(source, R.id.tv_finishprogress, "field 'tvFinishprogress'", TextView.class);
    target.tvCompanyName = Utils.findRequiredViewAsType(source, R.id.tv_company_name, "field 'tvCompanyName'", TextView.class);
    // leftView is looked up as a plain View with no type check, since only its background colour
    // is changed.
    target.leftView = Utils.findRequiredView(source, R.id.left_view, "field 'leftView'");
    target.rlMain = Utils.findRequiredViewAsType(source, R.id.rl_main, "field 'rlMain'", RelativeLayout.class);
    target.ll_right = Utils.findRequiredViewAsType(source, R.id.ll_right, "field 'll_right'", LinearLayout.class);
    target.llForward = Utils.findRequiredViewAsType(source, R.id.ll_forward, "field 'llForward'", LinearLayout.class);
    target.llDelete = Utils.findRequiredViewAsType(source, R.id.ll_delete, "field 'llDelete'", LinearLayout.class);
    target.ivDelete = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'ivDelete'", ImageView.class);
    target.tvDelete = Utils.findRequiredViewAsType(source, com.yunbiaoju.online.R.id.tv_delete, "field 'tvDelete'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UpcomingTaskAdapter.UpcomingTaskViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the fields means a repeated unbind hits the check above and throws,
    // rather than clearing the fields twice.
    this.target = null;

    target.cbCheck = null;
    target.tvTitle = null;
    target.tvStopTime = null;
    target.tvOuttime = null;
    target.tvAllocate = null;
    target.tvStartTime = null;
    target.tvFinishprogress = null;
    target.tvCompanyName = null;
    target.leftView = null;
    target.rlMain = null;
    target.ll_right = null;
    target.llForward = null;
    target.llDelete = null;
    target.ivDelete = null;
    target.tvDelete = null;
  }
}
