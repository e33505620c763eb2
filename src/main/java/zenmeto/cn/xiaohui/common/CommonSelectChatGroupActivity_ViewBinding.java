/*
 * Binds the chat-group selection screen's views and click handlers onto a
 * CommonSelectChatGroupActivity in the ButterKnife style. The constructor looks up each view by id
 * inside a source view and writes it into the activity's fields. The back and save views get
 * debounced listeners that both forward to the activity's onClicks. unbind reverses this by
 * nulling the activity's fields and detaching both listeners. The binding holds the activity until
 * unbind runs, so unbind must be called once, when the screen's views are discarded.
 */
package zenmeto.cn.xiaohui.common;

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

import com.yunbiaoju.online.R;

public class CommonSelectChatGroupActivity_ViewBinding implements Unbinder {
  private CommonSelectChatGroupActivity activity;

  /**
   * Kept only so unbind can detach the listener set on this view, since the activity's own field
   * is nulled first.
   */
  private View toolbarBackView;

  private View toolbarSaveView;

  @UiThread
  public CommonSelectChatGroupActivity_ViewBinding(CommonSelectChatGroupActivity activity) {
    // Uses the window's decor view as the search root, so every required id must exist somewhere
    // in the activity's inflated content.
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public CommonSelectChatGroupActivity_ViewBinding(final CommonSelectChatGroupActivity activity,
      View source) {
    this.activity = activity;

    View view;
    // findRequiredView fails with an error naming the field and method in this description when
    // the id is absent, so a layout change breaks at bind time rather than later.
    view = Utils.findRequiredView(source, R.id.toolbar_back, "field 'toolbarBack' and method 'onClicks'");
    activity.toolbarBack = Utils.castView(view, R.id.toolbar_back, "field 'toolbarBack'", LinearLayout.class);
    toolbarBackView = view;
    // The debouncing listener drops clicks that follow too closely on an accepted one, so a double
    // tap reaches onClicks once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onClicks(v);
      }
    });
    // Ids come from two different resource classes; both sets must resolve to views in the same
    // layout for lookup to succeed.
    activity.tvSelected = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.tv_selected, "field 'tvSelected'", TextView.class);
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.toolbar_save, "field 'toolBarSave' and method 'onClicks'");
    // Stored as a plain View with no cast, so the layout may use any view type for the save
    // control.
    activity.toolBarSave = view;
    toolbarSaveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        activity.onClicks(v);
      }
    });
    activity.etSearchchatgroup = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.et_searchchatgroup, "field 'etSearchchatgroup'", EditText.class);
    activity.cbAllSelect = Utils.findRequiredViewAsType(source, R.id.cb_allSelect, "field 'cbAllSelect'", CheckBox.class);
    activity.rvChatgroupList = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.rv_chatgroupList, "field 'rvChatgroupList'", RecyclerView.class);
    activity.ivClear = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.iv_clear, "field 'ivClear'", ImageView.class);
    activity.noGroups = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.no_groups, "field 'noGroups'", LinearLayout.class);
    activity.llSelectAll = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.li_select_all, "field 'llSelectAll'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommonSelectChatGroupActivity activity = this.activity;
    // A second unbind throws, which catches double teardown instead of silently passing.
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.activity = null;

    activity.toolbarBack = null;
    activity.tvSelected = null;
    activity.toolBarSave = null;
    activity.etSearchchatgroup = null;
    activity.cbAllSelect = null;
    activity.rvChatgroupList = null;
    activity.ivClear = null;
    activity.noGroups = null;
    activity.llSelectAll = null;

    // Detaching the listeners drops the anonymous classes that capture the activity, so the views
    // no longer keep it reachable.
    toolbarBackView.setOnClickListener(null);
    toolbarBackView = null;
    toolbarSaveView.setOnClickListener(null);
    toolbarSaveView = null;
  }
}
