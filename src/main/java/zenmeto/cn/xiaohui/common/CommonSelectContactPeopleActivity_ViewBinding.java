/*
 * Wires the contact-picker screen's views into a CommonSelectContactPeopleActivity. The
 * constructor finds each view by id under a source view, casts and assigns it to an activity
 * field, and gives five clickable views debounced listeners that all call the same onClicks
 * method, which must tell them apart by the view passed in. Ids are drawn from three resource
 * classes, so the layout must contain views for all of them. unbind clears every field and
 * listener in the reverse role, and may run only once.
 */
package zenmeto.cn.xiaohui.common;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lc.library.R;

public class CommonSelectContactPeopleActivity_ViewBinding implements Unbinder {
  private CommonSelectContactPeopleActivity activity;

  /**
   * Each of these five fields keeps a clickable view so unbind can remove its listener after the
   * activity's fields are already null.
   */
  private View titleView;

  private View finishView;

  private View switchContactView;

  private View selectChatGroupView;

  private View backView;

  @UiThread
  public CommonSelectContactPeopleActivity_ViewBinding(CommonSelectContactPeopleActivity activity) {
    // Searches from the decor view, which makes this constructor valid only after the activity's
    // content view is set.
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public CommonSelectContactPeopleActivity_ViewBinding(
      final CommonSelectContactPeopleActivity activity, View source) {
    this.activity = activity;

    View view;
    // The view with the title id backs the field named tvSelected, so code changing tvSelected's
    // text is changing the title view.
    view = Utils.findRequiredView(source, R.id.tvTitle, "field 'tvSelected' and method 'onClicks'");
    activity.tvSelected = Utils.castView(view, R.id.tvTitle, "field 'tvSelected'", TextView.class);
    titleView = view;
    // All click listeners share one target; onClicks receives the clicked view and must dispatch
    // on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onClicks(v);
      }
    });
    // findRequiredView throws if the id is missing, and castView throws if the view is not a
    // TextView, both naming tvFinish in the message.
    view = Utils.findRequiredView(source, com.yunbiaoju.online.R.id.tvSubAction, "field 'tvFinish' and method 'onClicks'");
    activity.tvFinish = Utils.castView(view, com.yunbiaoju.online.R.id.tvSubAction, "field 'tvFinish'", TextView.class);
    finishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onClicks(v);
      }
    });
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.iv_switch_contact, "field 'ivSwitchContact' and method 'onClicks'");
    activity.ivSwitchContact = Utils.castView(view, zenmeto.cn.xiaohui.R.id.iv_switch_contact, "field 'ivSwitchContact'", ImageView.class);
    switchContactView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onClicks(v);
      }
    });
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.rl_selectChatGroup, "field 'rlSelectChatGroup' and method 'onClicks'");
    activity.rlSelectChatGroup = Utils.castView(view, zenmeto.cn.xiaohui.R.id.rl_selectChatGroup, "field 'rlSelectChatGroup'", RelativeLayout.class);
    selectChatGroupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onClicks(v);
      }
    });
    // Views without click handling are found and cast in a single call; a missing id or wrong type
    // fails here as well.
    activity.etSearch = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.et_search, "field 'etSearch'", EditText.class);
    activity.ivClear = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.iv_clear, "field 'ivClear'", ImageView.class);
    activity.rl1 = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.rl1, "field 'rl1'", RelativeLayout.class);
    activity.rlSearch = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.rl_search, "field 'rlSearch'", RelativeLayout.class);
    activity.tv2 = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.tv2, "field 'tv2'", TextView.class);
    activity.ivrightrow = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.ivrightrow, "field 'ivrightrow'", ImageView.class);
    activity.liFragment = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.li_fragment, "field 'liFragment'", FrameLayout.class);
    // Bound only for its click; the activity gets no field for this view, so it is the one
    // listener target without a matching field to null.
    view = Utils.findRequiredView(source, R.id.llBack, "method 'onClicks'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onClicks(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CommonSelectContactPeopleActivity activity = this.activity;
    // Clearing twice throws, so callers must pair one unbind with one construction.
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.activity = null;

    activity.tvSelected = null;
    activity.tvFinish = null;
    activity.ivSwitchContact = null;
    activity.rlSelectChatGroup = null;
    activity.etSearch = null;
    activity.ivClear = null;
    activity.rl1 = null;
    activity.rlSearch = null;
    activity.tv2 = null;
    activity.ivrightrow = null;
    activity.liFragment = null;

    // Listeners are removed in the same order they were set; each view reference is nulled after
    // so the binding keeps no views.
    titleView.setOnClickListener(null);
    titleView = null;
    finishView.setOnClickListener(null);
    finishView = null;
    switchContactView.setOnClickListener(null);
    switchContactView = null;
    selectChatGroupView.setOnClickListener(null);
    selectChatGroupView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
