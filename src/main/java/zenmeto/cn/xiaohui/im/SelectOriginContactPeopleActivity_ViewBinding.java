/*
 * Connects SelectOriginContactPeopleActivity's twelve fields to their views and wires five views
 * to its onClicks. The constructor fills the fields first and then attaches each listener. Each
 * listener view is kept in its own field so unbind can detach it. unbind nulls the fields and then
 * the listeners, and throws if called a second time.
 */
package zenmeto.cn.xiaohui.im;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import zenmeto.cn.xiaohui.R;

/**
 * Binds the views and click handlers of SelectOriginContactPeopleActivity, in the form of the other screens' bindings.
 * unbind() reverses every step.
 */
public class SelectOriginContactPeopleActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private SelectOriginContactPeopleActivity target;

  /**
   * The five views below carry listeners and are kept only so unbind can remove them.
   */
  private View ivSwitchContactView;

  private View llBackView;

  private View rlSelectChatGroupView;

  private View tvSubActionView;

  private View tvTitleView;

  @UiThread
  public SelectOriginContactPeopleActivity_ViewBinding(SelectOriginContactPeopleActivity target) {
    // Searches the whole window through its decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectOriginContactPeopleActivity_ViewBinding(final SelectOriginContactPeopleActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws at once if the layout lacks the id or the view has another type.
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
    target.ivClear = Utils.findRequiredViewAsType(source, R.id.iv_clear, "field 'ivClear'", ImageView.class);
    // The field name differs from its id: tvFinish is the view with id tvSubAction, which also
    // receives clicks further down.
    target.tvFinish = Utils.findRequiredViewAsType(source, com.yunbiaoju.online.R.id.tvSubAction, "field 'tvFinish'", TextView.class);
    target.ivrightrow = Utils.findRequiredViewAsType(source, R.id.ivrightrow, "field 'ivrightrow'", ImageView.class);
    target.ivSwitchContact = Utils.findRequiredViewAsType(source, R.id.iv_switch_contact, "field 'ivSwitchContact'", ImageView.class);
    // This id comes from another module's R class, so the view is declared in layout shared from
    // that module.
    target.tvTitle = Utils.findRequiredViewAsType(source, com.lc.library.R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.liFragment = Utils.findRequiredViewAsType(source, R.id.li_fragment, "field 'liFragment'", FrameLayout.class);
    target.smartRefresh = Utils.findRequiredViewAsType(source, R.id.smartRefresh, "field 'smartRefresh'", SmartRefreshLayout.class);
    target.rlSearch = Utils.findRequiredViewAsType(source, R.id.rl_search, "field 'rlSearch'", RelativeLayout.class);
    target.rlSelectChatGroup = Utils.findRequiredViewAsType(source, R.id.rl_selectChatGroup, "field 'rlSelectChatGroup'", RelativeLayout.class);
    target.tv2 = Utils.findRequiredViewAsType(source, R.id.tv2, "field 'tv2'", TextView.class);
    target.rl1 = Utils.findRequiredViewAsType(source, R.id.rl1, "field 'rl1'", RelativeLayout.class);
    // Four of the clicked views are also held as fields; llBack is wired for clicks only.
    view = Utils.findRequiredView(source, R.id.iv_switch_contact, "method 'onClicks'");
    ivSwitchContactView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    // The back view has no field on the activity and is reached only through onClicks.
    view = Utils.findRequiredView(source, com.lc.library.R.id.llBack, "method 'onClicks'");
    llBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_selectChatGroup, "method 'onClicks'");
    rlSelectChatGroupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    // All five listeners call the same onClicks, which has to tell them apart by the view it
    // receives.
    view = Utils.findRequiredView(source, com.yunbiaoju.online.R.id.tvSubAction, "method 'onClicks'");
    tvSubActionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    // The title doubles as a click target.
    view = Utils.findRequiredView(source, com.lc.library.R.id.tvTitle, "method 'onClicks'");
    tvTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectOriginContactPeopleActivity target = this.target;
    // Reading target into a local before clearing it lets the rest of unbind work after
    // this.target is null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields keeps the activity from holding views after the binding is released.
    target.etSearch = null;
    target.ivClear = null;
    target.tvFinish = null;
    target.ivrightrow = null;
    target.ivSwitchContact = null;
    target.tvTitle = null;
    target.liFragment = null;
    target.smartRefresh = null;
    target.rlSearch = null;
    target.rlSelectChatGroup = null;
    target.tv2 = null;
    target.rl1 = null;

    // Removing each listener drops the view's reference back to the activity.
    ivSwitchContactView.setOnClickListener(null);
    ivSwitchContactView = null;
    llBackView.setOnClickListener(null);
    llBackView = null;
    rlSelectChatGroupView.setOnClickListener(null);
    rlSelectChatGroupView = null;
    tvSubActionView.setOnClickListener(null);
    tvSubActionView = null;
    tvTitleView.setOnClickListener(null);
    tvTitleView = null;
  }
}
