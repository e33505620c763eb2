/*
 * Binds the activity's annotated views and click handlers. The constructor finds each required
 * view by id in the source view, stores it in the activity's field, and attaches click listeners
 * to the search bar, back button and cancel button, which all forward to onClicks. unbind reverses
 * this by nulling the fields and detaching the listeners, and it throws if called twice.
 */
package zenmeto.cn.xiaohui.im.groupchat.discuss;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.groupchat.LetterIndexBubbleView;

public class SetNewRoomAdminActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; null marks bindings that are already cleared.
   */
  private SetNewRoomAdminActivity target;

  /**
   * Held only so unbind can detach its click listener.
   */
  private View llSearchView;

  private View toolbarBackView;

  private View tvCancelView;

  @UiThread
  public SetNewRoomAdminActivity_ViewBinding(SetNewRoomAdminActivity target) {
    // The one-argument form searches from the window's decor view, so any id in the activity's
    // content resolves.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SetNewRoomAdminActivity_ViewBinding(final SetNewRoomAdminActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type; the
    // description string names the field in that error.
    target.rvConsulterList = Utils.findRequiredViewAsType(source, R.id.consulter_list, "field 'rvConsulterList'", RecyclerView.class);
    target.rvSearchGroup = Utils.findRequiredViewAsType(source, R.id.rv_search_group_admin, "field 'rvSearchGroup'", RecyclerView.class);
    // ll_search is both a field and a click target, so it is found once and then cast for the
    // field.
    view = Utils.findRequiredView(source, R.id.ll_search, "field 'llSearch' and method 'onClicks'");
    target.llSearch = Utils.castView(view, R.id.ll_search, "field 'llSearch'", LinearLayout.class);
    llSearchView = view;
    // DebouncingOnClickListener drops further clicks until the posted re-enable runs, so a rapid
    // double tap reaches onClicks once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClicks(clickedView);
      }
    });
    target.llSearchReal = Utils.findRequiredViewAsType(source, R.id.ll_search_real, "field 'llSearchReal'", LinearLayout.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
    target.ivClear = Utils.findRequiredViewAsType(source, R.id.iv_clear, "field 'ivClear'", ImageView.class);
    target.letterBubbleView = Utils.findRequiredViewAsType(source, R.id.letter_index_view, "field 'letterBubbleView'", LetterIndexBubbleView.class);
    target.rlConsulter = Utils.findRequiredViewAsType(source, R.id.rl_consulter, "field 'rlConsulter'", RelativeLayout.class);
    target.tvFinish = Utils.findRequiredViewAsType(source, com.yunbiaoju.online.R.id.tv_toolbar_finish, "field 'tvFinish'", TextView.class);
    target.llbgTab = Utils.findRequiredViewAsType(source, com.yunbiaoju.online.R.id.ll_bg_tab, "field 'llbgTab'", LinearLayout.class);
    target.titleTxt = Utils.findRequiredViewAsType(source, com.yunbiaoju.online.R.id.title_txt, "field 'titleTxt'", TextView.class);
    // toolbar_back and tv_cancel have no fields; their views are kept here only to attach and
    // later detach the listener.
    view = Utils.findRequiredView(source, com.yunbiaoju.online.R.id.toolbar_back, "method 'onClicks'");
    toolbarBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClicks(clickedView);
      }
    });
    view = Utils.findRequiredView(source, com.yunbiaoju.online.R.id.tv_cancel, "method 'onClicks'");
    tvCancelView = view;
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
    SetNewRoomAdminActivity target = this.target;
    // A second unbind fails here because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvConsulterList = null;
    target.rvSearchGroup = null;
    target.llSearch = null;
    target.llSearchReal = null;
    target.etSearch = null;
    target.ivClear = null;
    target.letterBubbleView = null;
    target.rlConsulter = null;
    target.tvFinish = null;
    target.llbgTab = null;
    target.titleTxt = null;

    // Removing the listeners drops the anonymous listeners that hold the activity, so the views no
    // longer reference it.
    llSearchView.setOnClickListener(null);
    llSearchView = null;
    toolbarBackView.setOnClickListener(null);
    toolbarBackView = null;
    tvCancelView.setOnClickListener(null);
    tvCancelView = null;
  }
}
