/*
 * Fills the name and selection-mark views of a FilterSingleSelectDeskListAdapter row holder by id,
 * failing if either is missing or has the wrong type. unbind clears both fields.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yunbiaoju.online.R;

public class FilterSingleSelectDeskListAdapter$ViewHolder_ViewBinding implements Unbinder {
    private FilterSingleSelectDeskListAdapter.ViewHolder target;

  @UiThread
  public FilterSingleSelectDeskListAdapter$ViewHolder_ViewBinding(FilterSingleSelectDeskListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.textView = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'textView'", TextView.class);
    target.ivSelect = Utils.findRequiredViewAsType(source, R.id.ivSelect, "field 'ivSelect'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
      FilterSingleSelectDeskListAdapter.ViewHolder target = this.target;
    // Throws if bindings were already cleared, so a second unbind call fails instead of doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
    target.ivSelect = null;
  }
}
