/*
 * Wires the six views of a task-progress row into an AllocatePeopleViewHolder and later releases
 * them. The constructor looks each view up by id in the row and assigns it to the matching holder
 * field. unbind clears the same fields and may run only once per binding.
 */
package zenmeto.cn.xiaohui.upcoming;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yunbiaoju.online.R;

public class TaskAllocatePeopleDeatailAdapter$AllocatePeopleViewHolder_ViewBinding implements Unbinder {
  private TaskAllocatePeopleDeatailAdapter.AllocatePeopleViewHolder target;

  @UiThread
  public TaskAllocatePeopleDeatailAdapter$AllocatePeopleViewHolder_ViewBinding(TaskAllocatePeopleDeatailAdapter.AllocatePeopleViewHolder target,
      View source) {
    // The target is kept so unbind can reach the same holder later.
    this.target = target;

    // findRequiredViewAsType throws, naming the field, when the id is missing from the layout or
    // the view has another class, so a layout mismatch surfaces at bind time rather than as a null
    // later.
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'ivHead'", ImageView.class);
    target.tvState = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.tv_state, "field 'tvState'", TextView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.tv_status, "field 'tvStatus'", TextView.class);
    target.tvFinishTime = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.tv_finish_time, "field 'tvFinishTime'", TextView.class);
    target.tvSendNotify = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.tv_send_notify, "field 'tvSendNotify'", TextView.class);
    target.tvSetFinish = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.tv_set_finish, "field 'tvSetFinish'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TaskAllocatePeopleDeatailAdapter.AllocatePeopleViewHolder target = this.target;
    // A second unbind throws, because the first call already cleared the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the holder's references to the row's views.
    target.ivHead = null;
    target.tvState = null;
    target.tvStatus = null;
    target.tvFinishTime = null;
    target.tvSendNotify = null;
    target.tvSetFinish = null;
  }
}
