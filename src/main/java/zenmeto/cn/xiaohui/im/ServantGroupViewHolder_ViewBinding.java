/*
 * Adds two views to the base holder binding: the required conversation icon, and the divider line,
 * which is looked up with findViewById and may be null.
 */
package zenmeto.cn.xiaohui.im;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class ServantGroupViewHolder_ViewBinding extends BaseChatGroupViewHolder_ViewBinding {
  private ServantGroupViewHolder target;

  @UiThread
  public ServantGroupViewHolder_ViewBinding(ServantGroupViewHolder target, View source) {
    super(target, source);

    this.target = target;

    target.conIcon = Utils.findRequiredViewAsType(source, R.id.conversation_icon, "field 'conIcon'", ImageView.class);
    // Plain findViewById does not throw on a missing view, which is what lets dividerLine be
    // absent.
    target.dividerLine = source.findViewById(R.id.divider_line);
  }

  @Override
  public void unbind() {
    ServantGroupViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.conIcon = null;
    target.dividerLine = null;

    // This class clears its own fields first, then the super call clears the base fields and runs
    // its own cleared check.
    super.unbind();
  }
}
