/*
 * Binds the three views of a section row into a SectionViewHolder's fields when the binding is
 * created, and clears them again on unbind, so the holder can use its text, toggle and clickable
 * layout without repeated lookups.
 */
package zenmeto.cn.xiaohui.upcoming;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class UpcomingTaskAdapter$SectionViewHolder_ViewBinding implements Unbinder {
  private UpcomingTaskAdapter.SectionViewHolder target;

  @UiThread
  public UpcomingTaskAdapter$SectionViewHolder_ViewBinding(UpcomingTaskAdapter.SectionViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the source view lacks that id or the view found has
    // another type.
    target.sectionTextView = Utils.findRequiredViewAsType(source, R.id.text_section, "field 'sectionTextView'", TextView.class);
    target.sectionToggleButton = Utils.findRequiredViewAsType(source, R.id.toggle_button_section, "field 'sectionToggleButton'", ToggleButton.class);
    target.rlSection = Utils.findRequiredViewAsType(source, R.id.ll_section, "field 'rlSection'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UpcomingTaskAdapter.SectionViewHolder target = this.target;
    // A second unbind finds target already null and fails here, so each binding can be released
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sectionTextView = null;
    target.sectionToggleButton = null;
    target.rlSection = null;
  }
}
