/*
 * Connects GroupBindShareDeskActivity's annotated fields and click handler to views in its layout.
 * The constructor looks up each id, casts the view to the field's type and stores it on the
 * activity. The five clickable views also get a debouncing listener that forwards to onClicks, and
 * are kept in this object's own fields. unbind reverses this, nulling the activity fields and
 * detaching the listeners, and may run only once.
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

public class GroupBindShareDeskActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; the check in unbind uses this to detect a second call.
   */
  private GroupBindShareDeskActivity target;

  /**
   * Kept only so unbind can remove the listeners set on these five views.
   */
  private View toolbarBackView;
  private View setDeskHintView;
  private View deskNameView;
  private View permissionHintView;
  private View finishView;

  /**
   * Binds against the activity's whole window, so its content view must already be set when this
   * runs.
   */
  @UiThread
  public GroupBindShareDeskActivity_ViewBinding(GroupBindShareDeskActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupBindShareDeskActivity_ViewBinding(final GroupBindShareDeskActivity target, View source) {
    this.target = target;

    View view;
      // findRequiredView throws when the id is missing from the layout. Toolbar ids come from
      // com.yunbiaoju.online.R, the rest from zenmeto.cn.xiaohui.R, matching the activity's
      // annotations.
      view = Utils.findRequiredView(source, R.id.toolbar_back, "field 'toolbarBack' and method 'onClicks'");
      target.toolbarBack = Utils.castView(view, R.id.toolbar_back, "field 'toolbarBack'", LinearLayout.class);
      toolbarBackView = view;
      // Every listener forwards to the same onClicks, which switches on the view id to decide what
      // to do.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClicks(p0);
        }
      });
      view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.iv_setdeskhint, "field 'ivSetdeskhint' and method 'onClicks'");
      target.ivSetdeskhint = Utils.castView(view, zenmeto.cn.xiaohui.R.id.iv_setdeskhint, "field 'ivSetdeskhint'", ImageView.class);
      setDeskHintView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClicks(p0);
        }
      });
      view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.tv_desktopName, "field 'tvDesktopName' and method 'onClicks'");
      target.tvDesktopName = Utils.castView(view, zenmeto.cn.xiaohui.R.id.tv_desktopName, "field 'tvDesktopName'", TextView.class);
      deskNameView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClicks(p0);
        }
      });
      view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.iv_permissionhint, "field 'ivPermissionhint' and method 'onClicks'");
      target.ivPermissionhint = Utils.castView(view, zenmeto.cn.xiaohui.R.id.iv_permissionhint, "field 'ivPermissionhint'", ImageView.class);
      permissionHintView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClicks(p0);
        }
      });
      // Views with no click handler are looked up and cast in one step and are not kept in this
      // object.
      target.rvPemissionlist = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.rv_pemissionlist, "field 'rvPemissionlist'", RecyclerView.class);
      view = Utils.findRequiredView(source, R.id.tv_toolbar_finish, "field 'tvFinish' and method 'onClicks'");
      target.tvFinish = Utils.castView(view, R.id.tv_toolbar_finish, "field 'tvFinish'", TextView.class);
      finishView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClicks(p0);
        }
      });
      target.rlPermission = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.rl_pemission, "field 'rlPermission'", RelativeLayout.class);
      target.rlCreate = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.rl_create, "field 'rlCreate'", RelativeLayout.class);
      target.rlNull = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.rl_null, "field 'rlNull'", RelativeLayout.class);
      target.titleTxt = Utils.findRequiredViewAsType(source, R.id.title_txt, "field 'titleTxt'", TextView.class);
      target.llbgTab = Utils.findRequiredViewAsType(source, R.id.ll_bg_tab, "field 'llbgTab'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupBindShareDeskActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields drops the activity's references to the view tree.
    target.toolbarBack = null;
    target.ivSetdeskhint = null;
    target.tvDesktopName = null;
    target.ivPermissionhint = null;
    target.rvPemissionlist = null;
    target.tvFinish = null;
    target.rlPermission = null;
    target.rlCreate = null;
    target.rlNull = null;
    target.titleTxt = null;
    target.llbgTab = null;

      // Listeners are removed so the views no longer call back into the activity.
      toolbarBackView.setOnClickListener(null);
      toolbarBackView = null;
      setDeskHintView.setOnClickListener(null);
      setDeskHintView = null;
      deskNameView.setOnClickListener(null);
      deskNameView = null;
      permissionHintView.setOnClickListener(null);
      permissionHintView = null;
      finishView.setOnClickListener(null);
      finishView = null;
  }
}
