/*
 * Connects the detail activity to its inflated layout: each annotated field is looked up by id and
 * cast to its declared type, and six of those views get click listeners that forward to the
 * activity's onClicks. Each clickable view is also kept in a field here so that unbind can detach
 * its listener; unbind then clears every field and the target.
 */
package zenmeto.cn.xiaohui.im;

import android.view.View;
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

import com.yunbiaoju.online.R;

public class GropBindDeskDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private GropBindDeskDetailActivity target;

  /**
   * Clickable views, kept only so that unbind can remove their listeners.
   */
  private View toolbarBackView;
  private View ivPermissionhintView;
  private View loginBtnView;
  private View visitBtnView;
  private View btnDeleteView;
  private View tvEditView;

  @UiThread
  public GropBindDeskDetailActivity_ViewBinding(GropBindDeskDetailActivity target) {
    // Binding to an activity searches its whole window, starting from the decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GropBindDeskDetailActivity_ViewBinding(final GropBindDeskDetailActivity target,
      View source) {
    this.target = target;

    View view;
    // Ids without a package prefix resolve through the imported com.yunbiaoju.online R class; the
    // rest are fully qualified as zenmeto.cn.xiaohui.R, and both must exist in the inflated
    // layout.
    view = Utils.findRequiredView(source, R.id.toolbar_back, "field 'toolbarBack' and method 'onClicks'");
    // findRequiredView fails with the given description if the id is absent, and castView fails if
    // the view is not of the field's type, so a layout change that drops or retypes one of these
    // views breaks binding.
    target.toolbarBack = Utils.castView(view, R.id.toolbar_back, "field 'toolbarBack'", LinearLayout.class);
    toolbarBackView = view;
    // Butter Knife's debouncing listener suppresses rapid repeat clicks, so one tap cannot fire
    // two actions; every clickable view passes itself to onClicks, which switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicks(v);
      }
    });
    // Views without click handling are looked up and cast in one step.
    target.tvDesktopName = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.tv_desktopName, "field 'tvDesktopName'", TextView.class);
    target.rlSelectdesk = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.rl_selectdesk, "field 'rlSelectdesk'", RelativeLayout.class);
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.iv_permissionhint, "field 'ivPermissionhint' and method 'onClicks'");
    target.ivPermissionhint = Utils.castView(view, zenmeto.cn.xiaohui.R.id.iv_permissionhint, "field 'ivPermissionhint'", ImageView.class);
    ivPermissionhintView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicks(v);
      }
    });
    target.rvPemissionlist = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.rv_pemissionlist, "field 'rvPemissionlist'", RecyclerView.class);
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.login_btn, "field 'loginBtn' and method 'onClicks'");
    target.loginBtn = Utils.castView(view, zenmeto.cn.xiaohui.R.id.login_btn, "field 'loginBtn'", TextView.class);
    loginBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicks(v);
      }
    });
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.visit_btn, "field 'visitBtn' and method 'onClicks'");
    target.visitBtn = Utils.castView(view, zenmeto.cn.xiaohui.R.id.visit_btn, "field 'visitBtn'", TextView.class);
    visitBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicks(v);
      }
    });
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.btn_delete, "field 'btnDelete' and method 'onClicks'");
    target.btnDelete = Utils.castView(view, zenmeto.cn.xiaohui.R.id.btn_delete, "field 'btnDelete'", TextView.class);
    btnDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicks(v);
      }
    });
    // These three toolbar views use com.yunbiaoju.online ids, matching the ids named in the
    // activity's annotations for the same fields.
    target.titleTxt = Utils.findRequiredViewAsType(source, R.id.title_txt, "field 'titleTxt'", TextView.class);
    target.llbgTab = Utils.findRequiredViewAsType(source, R.id.ll_bg_tab, "field 'llbgTab'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_toolbar_finish, "field 'tvEdit' and method 'onClicks'");
    target.tvEdit = Utils.castView(view, R.id.tv_toolbar_finish, "field 'tvEdit'", TextView.class);
    tvEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicks(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    GropBindDeskDetailActivity target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Activity fields are nulled so that it no longer refers to the views.
    target.toolbarBack = null;
    target.tvDesktopName = null;
    target.rlSelectdesk = null;
    target.ivPermissionhint = null;
    target.rvPemissionlist = null;
    target.loginBtn = null;
    target.visitBtn = null;
    target.btnDelete = null;
    target.titleTxt = null;
    target.llbgTab = null;
    target.tvEdit = null;

    // Each listener is removed before its retained view is dropped, so the views no longer call
    // back into the activity.
    toolbarBackView.setOnClickListener(null);
    toolbarBackView = null;
    ivPermissionhintView.setOnClickListener(null);
    ivPermissionhintView = null;
    loginBtnView.setOnClickListener(null);
    loginBtnView = null;
    visitBtnView.setOnClickListener(null);
    visitBtnView = null;
    btnDeleteView.setOnClickListener(null);
    btnDeleteView = null;
    tvEditView.setOnClickListener(null);
    tvEditView = null;
  }
}
