/*
 * Binds OriginSelectChatGroupActivity's views in the Butter Knife style. The constructor looks up
 * each required view under the given root, assigns it to the activity's fields and attaches
 * debounced click listeners that forward to onClicks; unbind reverses all of this. If a required
 * view is missing, the lookup throws an exception that names the field.
 */
package zenmeto.cn.xiaohui.im;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lc.library.R;

public class OriginSelectChatGroupActivity_ViewBinding implements Unbinder {
  private OriginSelectChatGroupActivity target;

  private View toolbarBackView;

  private View tvFinishView;

  @UiThread
  public OriginSelectChatGroupActivity_ViewBinding(OriginSelectChatGroupActivity target) {
    // Uses the window's decor view as the root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OriginSelectChatGroupActivity_ViewBinding(final OriginSelectChatGroupActivity target,
      View source) {
    this.target = target;

    View view;
    // Both clickable views share onClicks, and the debouncing listener drops rapid repeat clicks.
    view = Utils.findRequiredView(source, R.id.llBack, "field 'toolbarBack' and method 'onClicks'");
    target.toolbarBack = Utils.castView(view, R.id.llBack, "field 'toolbarBack'", LinearLayout.class);
    toolbarBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicks(v);
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    // The tvSubAction and cb_allSelect ids come from a different R class than the other ids.
    view = Utils.findRequiredView(source, com.yunbiaoju.online.R.id.tvSubAction, "field 'tvFinish' and method 'onClicks'");
    target.tvFinish = Utils.castView(view, com.yunbiaoju.online.R.id.tvSubAction, "field 'tvFinish'", TextView.class);
    tvFinishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicks(v);
      }
    });
    target.etSearchchatgroup = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.et_searchchatgroup, "field 'etSearchchatgroup'", EditText.class);
    target.cbAllSelect = Utils.findRequiredViewAsType(source, com.yunbiaoju.online.R.id.cb_allSelect, "field 'cbAllSelect'", CheckBox.class);
    target.rvChatgroupList = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.rv_chatgroupList, "field 'rvChatgroupList'", RecyclerView.class);
    target.ivClear = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.iv_clear, "field 'ivClear'", ImageView.class);
    target.noGroups = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.no_groups, "field 'noGroups'", LinearLayout.class);
    target.llSelectAll = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.li_select_all, "field 'llSelectAll'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Single use: a second call throws because target is already null. The call clears the view
    // fields and removes both click listeners, so the views no longer reference the activity.
    OriginSelectChatGroupActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarBack = null;
    target.tvTitle = null;
    target.tvFinish = null;
    target.etSearchchatgroup = null;
    target.cbAllSelect = null;
    target.rvChatgroupList = null;
    target.ivClear = null;
    target.noGroups = null;
    target.llSelectAll = null;

    toolbarBackView.setOnClickListener(null);
    toolbarBackView = null;
    tvFinishView.setOnClickListener(null);
    tvFinishView = null;
  }
}
