/*
 * Butter Knife binding that fills EditUserNicknameActivity's drag layout and finish button from a
 * view, by default the window's decor view. unbind clears both fields and the stored target, and
 * calling it a second time throws IllegalStateException.
 */
package zenmeto.cn.xiaohui.user;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanvalor.xhcommonlib.widget.dragflowlayout.DragFlowLayout;

import zenmeto.cn.xiaohui.R;

public class EditUserNicknameActivity_ViewBinding implements Unbinder {
  private EditUserNicknameActivity target;

  @UiThread
  public EditUserNicknameActivity_ViewBinding(EditUserNicknameActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditUserNicknameActivity_ViewBinding(EditUserNicknameActivity target, View source) {
    this.target = target;

    // Throws if the id is missing or the view is not of the named class; the quoted text names the
    // field in that error.
    target.mDragFlowLayout = Utils.findRequiredViewAsType(source, R.id.drag_flowlayout, "field 'mDragFlowLayout'", DragFlowLayout.class);
    target.tvFinish = Utils.findRequiredViewAsType(source, com.yunbiaoju.online.R.id.tvFinish, "field 'tvFinish'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditUserNicknameActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDragFlowLayout = null;
    target.tvFinish = null;
  }
}
