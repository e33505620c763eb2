/*
 * Binds the four views of BindGroupDeskSelectDeskActivity by id and clears them on unbind. The
 * one-argument constructor looks the views up from the activity window's decor view. Each lookup
 * throws if its view is missing or, where a type is given, has the wrong type. unbind works once
 * and throws on any later call.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class BindGroupDeskSelectDeskActivity_ViewBinding implements Unbinder {
  private BindGroupDeskSelectDeskActivity target;

  @UiThread
  public BindGroupDeskSelectDeskActivity_ViewBinding(BindGroupDeskSelectDeskActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BindGroupDeskSelectDeskActivity_ViewBinding(BindGroupDeskSelectDeskActivity target,
      View source) {
    this.target = target;

    target.rvFilterdesklist = Utils.findRequiredViewAsType(source, R.id.rv_filterdesklist, "field 'rvFilterdesklist'", RecyclerView.class);
    // Looked up as a plain View, so only its presence is checked, not its type.
    target.includeEmpty = Utils.findRequiredView(source, R.id.include_empty, "field 'includeEmpty'");
    target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BindGroupDeskSelectDeskActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvFilterdesklist = null;
    target.includeEmpty = null;
    target.llContent = null;
    target.tvEmpty = null;
  }
}
