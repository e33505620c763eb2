/*
 * Binds the section row's three views from an inflated row into a SectionViewHolder and clears
 * them again on unbind. The constructor runs on the UI thread. Each lookup throws if the id is
 * missing from source or the view has another class. unbind works only once.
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

public class ExpandableUpcomingAdapter$SectionViewHolder_ViewBinding implements Unbinder {
  private ExpandableUpcomingAdapter.SectionViewHolder target;

  @UiThread
  public ExpandableUpcomingAdapter$SectionViewHolder_ViewBinding(
      ExpandableUpcomingAdapter.SectionViewHolder target, View source) {
    this.target = target;

    target.sectionTextView = Utils.findRequiredViewAsType(source, R.id.text_section, "field 'sectionTextView'", TextView.class);
    target.sectionToggleButton = Utils.findRequiredViewAsType(source, R.id.toggle_button_section, "field 'sectionToggleButton'", ToggleButton.class);
    target.llSection = Utils.findRequiredViewAsType(source, R.id.ll_section, "field 'llSection'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExpandableUpcomingAdapter.SectionViewHolder target = this.target;
    // Clearing target before the fields makes a second unbind call fail here instead of quietly
    // nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sectionTextView = null;
    target.sectionToggleButton = null;
    target.llSection = null;
  }
}
