/*
 * Binds the views of a SelectOriginContactPeopleSingleActivity to its fields and sends clicks on
 * five of them to the activity's single onClicks method. The constructor finds each view under a
 * root view, casts it to the field's type, and stores it on the target. It keeps its own
 * references to the clickable views so that unbind can detach their listeners later. unbind nulls
 * every field and listener reference. Calling it a second time throws IllegalStateException.
 */
package zenmeto.cn.xiaohui.im;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lc.library.R;

public class SelectOriginContactPeopleSingleActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled in. unbind sets this to null, and a null value is what marks
   * the binding as already cleared.
   */
  private SelectOriginContactPeopleSingleActivity target;

  /**
   * Kept only so unbind can remove the click listener. The same view is also stored in
   * target.tvSelected.
   */
  private View tvTitleView;

  private View tvFinishView;

  private View tvAllContactView;

  private View rlSelectChatGroupView;

  /**
   * llBack has no field on the target, so this reference is the only handle unbind has for
   * detaching its listener.
   */
  private View llBackView;

  @UiThread
  public SelectOriginContactPeopleSingleActivity_ViewBinding(
      SelectOriginContactPeopleSingleActivity target) {
    // Uses the window's decor view as the root, so every id is searched across the whole activity
    // window. The activity's content must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * findRequiredView throws if an id is missing under source, and castView throws if the view is
   * not of the given class. The description strings appear only in those error messages.
   */
  @UiThread
  public SelectOriginContactPeopleSingleActivity_ViewBinding(
      final SelectOriginContactPeopleSingleActivity target, View source) {
    this.target = target;

    View view;
    // The view with id tvTitle is stored in the field tvSelected. Taps on it also go to onClicks.
    view = Utils.findRequiredView(source, R.id.tvTitle, "field 'tvSelected' and method 'onClicks'");
    target.tvSelected = Utils.castView(view, R.id.tvTitle, "field 'tvSelected'", TextView.class);
    tvTitleView = view;
    // DebouncingOnClickListener suppresses repeated clicks that arrive in quick succession. All
    // five listeners call the same onClicks, which has to tell them apart by the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClicks(clicked);
      }
    });
    view = Utils.findRequiredView(source, com.yunbiaoju.online.R.id.tvSubAction, "field 'tvFinish' and method 'onClicks'");
    target.tvFinish = Utils.castView(view, com.yunbiaoju.online.R.id.tvSubAction, "field 'tvFinish'", TextView.class);
    tvFinishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClicks(clicked);
      }
    });
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.iv_switch_contact, "field 'tvAllContact' and method 'onClicks'");
    target.tvAllContact = Utils.castView(view, zenmeto.cn.xiaohui.R.id.iv_switch_contact, "field 'tvAllContact'", ImageView.class);
    tvAllContactView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClicks(clicked);
      }
    });
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.rl_selectChatGroup, "field 'rlSelectChatGroup' and method 'onClicks'");
    target.rlSelectChatGroup = Utils.castView(view, zenmeto.cn.xiaohui.R.id.rl_selectChatGroup, "field 'rlSelectChatGroup'", RelativeLayout.class);
    rlSelectChatGroupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClicks(clicked);
      }
    });
    // These views are only assigned and get no listener. unbind clears their fields but has
    // nothing to detach for them.
    target.etSearch = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.et_search, "field 'etSearch'", EditText.class);
    target.ivClear = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.iv_clear, "field 'ivClear'", ImageView.class);
    target.rl1 = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.rl1, "field 'rl1'", RelativeLayout.class);
    target.rlSearch = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.rl_search, "field 'rlSearch'", RelativeLayout.class);
    target.tv2 = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.tv2, "field 'tv2'", TextView.class);
    target.ivrightrow = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.ivrightrow, "field 'ivrightrow'", ImageView.class);
    target.liFragment = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.li_fragment, "field 'liFragment'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.llBack, "method 'onClicks'");
    llBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClicks(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectOriginContactPeopleSingleActivity target = this.target;
    // target is cleared before anything else, so a second unbind finds null and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the target's fields drops its references to the views, so the views can be collected
    // even if the activity outlives the layout.
    target.tvSelected = null;
    target.tvFinish = null;
    target.tvAllContact = null;
    target.rlSelectChatGroup = null;
    target.etSearch = null;
    target.ivClear = null;
    target.rl1 = null;
    target.rlSearch = null;
    target.tv2 = null;
    target.ivrightrow = null;
    target.liFragment = null;

    // Removing each listener releases the anonymous listener, which holds the final target
    // captured in the constructor.
    tvTitleView.setOnClickListener(null);
    tvTitleView = null;
    tvFinishView.setOnClickListener(null);
    tvFinishView = null;
    tvAllContactView.setOnClickListener(null);
    tvAllContactView = null;
    rlSelectChatGroupView.setOnClickListener(null);
    rlSelectChatGroupView = null;
    llBackView.setOnClickListener(null);
    llBackView = null;
  }
}
