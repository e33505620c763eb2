/*
 * Wires the four text views of a task-log row into a TaskLogViewHolder and releases them on
 * unbind, which may run only once.
 */
package zenmeto.cn.xiaohui.upcoming;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class TaskLogAdapter$TaskLogViewHolder_ViewBinding implements Unbinder {
  private TaskLogAdapter.TaskLogViewHolder target;

  @UiThread
  public TaskLogAdapter$TaskLogViewHolder_ViewBinding(TaskLogAdapter.TaskLogViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws, naming the field, when the id is missing or the view has another type,
    // so layout mismatches show at bind time.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvCharacter = Utils.findRequiredViewAsType(source, R.id.tv_character, "field 'tvCharacter'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, com.yunbiaoju.online.R.id.tv_content, "field 'tvContent'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TaskLogAdapter.TaskLogViewHolder target = this.target;
    // A second call throws because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the holder's references to the row's views.
    target.tvName = null;
    target.tvCharacter = null;
    target.tvContent = null;
    target.tvTime = null;
  }
}
