/*
 * Connects UpcomingSettingActivity's annotated view fields and its onClicks handler to the views
 * of a layout, using ButterKnife's Utils lookups. The constructor resolves each required view by
 * id and sends back, add-tag and save clicks to onClicks through debouncing listeners. unbind
 * reverses this by nulling the activity's fields and detaching those listeners, and it may run
 * only once.
 */
package zenmeto.cn.xiaohui.upcoming;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class UpcomingSettingActivity_ViewBinding implements Unbinder {
  /**
   * Kept so unbind can reach the activity. It is nulled on unbind, which is how a repeated call is
   * detected.
   */
  private UpcomingSettingActivity target;

  /**
   * The click views are kept here so unbind can remove their listeners; of the three, only ivLeft
   * is also a field on the activity.
   */
  private View viewIvLeft;

  private View viewIvAddTag;

  private View viewTvSave;

  /**
   * Uses the window's decor view as the root, so the activity's content view must already be set
   * when this runs.
   */
  @UiThread
  public UpcomingSettingActivity_ViewBinding(UpcomingSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UpcomingSettingActivity_ViewBinding(final UpcomingSettingActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws, naming the field, if the id is missing or the view is not of the
    // requested type.
    target.llToobar = Utils.findRequiredViewAsType(source, R.id.ll_toobar, "field 'llToobar'", LinearLayout.class);
    target.rvChatlet = Utils.findRequiredViewAsType(source, R.id.rv_chatlet, "field 'rvChatlet'", RecyclerView.class);
    target.rvLable = Utils.findRequiredViewAsType(source, R.id.rv_lable, "field 'rvLable'", RecyclerView.class);
    target.swcNotify = Utils.findRequiredViewAsType(source, R.id.swc_notify, "field 'swcNotify'", SwitchCompat.class);
    target.tvNochatlet = Utils.findRequiredViewAsType(source, R.id.tv_nochatlet, "field 'tvNochatlet'", TextView.class);
    target.tvLeft = Utils.findRequiredViewAsType(source, R.id.tvLeft, "field 'tvLeft'", TextView.class);
    // iv_left is both stored as ivLeft and given a click listener, so it is found once and then
    // cast.
    view = Utils.findRequiredView(source, R.id.iv_left, "field 'ivLeft' and method 'onClicks'");
    target.ivLeft = Utils.castView(view, R.id.iv_left, "field 'ivLeft'", ImageView.class);
    viewIvLeft = view;
    // DebouncingOnClickListener drops clicks that follow closely on a previous one, so a quick
    // double tap runs onClicks once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClicks(clickedView);
      }
    });
    target.tvRight = Utils.findRequiredViewAsType(source, R.id.tvRight, "field 'tvRight'", TextView.class);
    target.llToolbarRightgo = Utils.findRequiredViewAsType(source, R.id.toolbar_rightgo, "field 'llToolbarRightgo'", LinearLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.conTitle, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_add_tag, "method 'onClicks'");
    viewIvAddTag = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClicks(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_save, "method 'onClicks'");
    viewTvSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClicks(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UpcomingSettingActivity target = this.target;
    // A second unbind ends here with an exception, because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llToobar = null;
    target.rvChatlet = null;
    target.rvLable = null;
    target.swcNotify = null;
    target.tvNochatlet = null;
    target.tvLeft = null;
    target.ivLeft = null;
    target.tvRight = null;
    target.llToolbarRightgo = null;
    target.tvTitle = null;

    viewIvLeft.setOnClickListener(null);
    viewIvLeft = null;
    viewIvAddTag.setOnClickListener(null);
    viewIvAddTag = null;
    viewTvSave.setOnClickListener(null);
    viewTvSave = null;
  }
}
