/*
 * Binds the detail screen's views into the activity's fields and routes clicks on four of them to
 * the activity's single onClick(View); unbind reverses all of it. The one-argument constructor
 * looks views up under the window's decor view, and the two-argument one accepts any root view.
 * Each required lookup throws an exception naming the field when the id is missing or the view has
 * another type, so the layout must contain all thirteen ids. unbind may be called at most once,
 * and afterwards the activity's view fields are null.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yunbiaoju.online.R;

public class OnPlayDetailActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, where null also marks that the bindings are already gone.
   */
  private OnPlayDetailActivity target;

  /**
   * The clickable views are kept apart from the target's fields so that unbind can still detach
   * their listeners after those fields are nulled.
   */
  private View toolbarBackView;

  private View startScreenView;

  private View inviteLookView;

  private View deleteView;

  @UiThread
  public OnPlayDetailActivity_ViewBinding(OnPlayDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OnPlayDetailActivity_ViewBinding(final OnPlayDetailActivity target, View source) {
    this.target = target;

    View view;
    // The description string is used only in the error message thrown when the view is missing.
    view = Utils.findRequiredView(source, R.id.toolbar_back, "field 'toolbarBack' and method 'onClick'");
    target.toolbarBack = Utils.castView(view, R.id.toolbar_back, "field 'toolbarBack'", LinearLayout.class);
    toolbarBackView = view;
    // The anonymous listener captures target, so it keeps the activity reachable until unbind
    // removes it. The debouncing base drops a second click that arrives before the first has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvTopic = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.tv_topic, "field 'tvTopic'", TextView.class);
    target.tvDeskName = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.tv_deskName, "field 'tvDeskName'", TextView.class);
    target.tvStartTime = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.tv_startTime, "field 'tvStartTime'", TextView.class);
    target.tvEndTime = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.tv_endTime, "field 'tvEndTime'", TextView.class);
    target.tvState = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.tv_state, "field 'tvState'", TextView.class);
    target.tvTimeLong = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.tv_timeLong, "field 'tvTimeLong'", TextView.class);
    target.tvLookerNum = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.tv_lookerNum, "field 'tvLookerNum'", TextView.class);
    // Like the back button, the three action buttons all call the same onClick, which must tell
    // them apart by view id.
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.btn_startscreen, "field 'btnStartscreen' and method 'onClick'");
    target.btnStartscreen = Utils.castView(view, zenmeto.cn.xiaohui.R.id.btn_startscreen, "field 'btnStartscreen'", TextView.class);
    startScreenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.btn_invitelook, "field 'btnInvitelook' and method 'onClick'");
    target.btnInvitelook = Utils.castView(view, zenmeto.cn.xiaohui.R.id.btn_invitelook, "field 'btnInvitelook'", TextView.class);
    inviteLookView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.btn_delete, "field 'btnDelete' and method 'onClick'");
    target.btnDelete = Utils.castView(view, zenmeto.cn.xiaohui.R.id.btn_delete, "field 'btnDelete'", TextView.class);
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.titleTxt = Utils.findRequiredViewAsType(source, R.id.title_txt, "field 'titleTxt'", TextView.class);
    target.llbgTab = Utils.findRequiredViewAsType(source, R.id.ll_bg_tab, "field 'llbgTab'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OnPlayDetailActivity target = this.target;
    // A second unbind call fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarBack = null;
    target.tvTopic = null;
    target.tvDeskName = null;
    target.tvStartTime = null;
    target.tvEndTime = null;
    target.tvState = null;
    target.tvTimeLong = null;
    target.tvLookerNum = null;
    target.btnStartscreen = null;
    target.btnInvitelook = null;
    target.btnDelete = null;
    target.titleTxt = null;
    target.llbgTab = null;

    // Removing each listener breaks the view-to-activity reference that the listener holds.
    toolbarBackView.setOnClickListener(null);
    toolbarBackView = null;
    startScreenView.setOnClickListener(null);
    startScreenView = null;
    inviteLookView.setOnClickListener(null);
    inviteLookView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
  }
}
