/*
 * Connects a ShareCloudAccountActivity to its layout. The constructor looks up each required view
 * by id, casts it to the field's widget type and stores it on the activity. For nine clickable
 * views it also installs a debouncing listener that forwards every click to the activity's single
 * onClick method. Those nine views are kept in this object's own fields as well, so that unbind
 * can later detach their listeners. Binding has to happen after the activity's content view
 * exists, and unbind may be called only once; a second call throws.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;

import zenmeto.cn.xiaohui.R;

public class ShareCloudAccountActivity_ViewBinding implements Unbinder {
  /**
   * Activity that receives the bound views. Unbind sets it to null, which is how a repeated unbind
   * is detected.
   */
  private ShareCloudAccountActivity target;

  /**
   * These views are kept only so unbind can remove the click listeners installed on them. Each one
   * is the same object as the activity field bound from the same id.
   */
  private View viewToolbarBack;

  private View viewIvSharehint;

  private View viewIvPermissionhint;

  private View viewSharePrimaryBtn;

  private View viewShareByPhoneBtn;

  private View viewShareFriend;

  private View viewTvConfirm;

  private View viewChatsharechooseBtn;

  private View viewIvSecondsacne;

  @UiThread
  public ShareCloudAccountActivity_ViewBinding(ShareCloudAccountActivity target) {
    // Uses the window's decor view as the search root, so any id inside the activity's whole
    // window hierarchy can be found. The window content must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShareCloudAccountActivity_ViewBinding(final ShareCloudAccountActivity target, View source) {
    this.target = target;

    // Reused temporary for the views that need both a field assignment and a click listener.
    View view;
    // A required lookup throws IllegalStateException naming the quoted field when the id is absent
    // or the view has another type. A layout change that removes or retypes any of these views
    // therefore fails here at bind time, not later with a null field.
    target.svShareCloudAccount = Utils.findRequiredViewAsType(source, R.id.sv_share_cloud_account, "field 'svShareCloudAccount'", ScrollView.class);
    // Clickable views are found first as a plain View and then cast separately, so the same object
    // can be assigned to the field and also kept for unbind. This id and the titleTxt id come from
    // a different resource class than the rest, so the layout must include views carrying them.
    view = Utils.findRequiredView(source, com.yunbiaoju.online.R.id.toolbar_back, "field 'toolbarBack' and method 'onClick'");
    target.toolbarBack = Utils.castView(view, com.yunbiaoju.online.R.id.toolbar_back, "field 'toolbarBack'", LinearLayout.class);
    viewToolbarBack = view;
    // Every listener forwards to the same target.onClick, which has to tell the views apart by the
    // clicked view's id. The debouncing base class filters rapid repeat clicks so one tap does not
    // run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_sharehint, "field 'ivSharehint' and method 'onClick'");
    target.ivSharehint = Utils.castView(view, R.id.iv_sharehint, "field 'ivSharehint'", ImageView.class);
    viewIvSharehint = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.switchAllowshare = Utils.findRequiredViewAsType(source, R.id.switch_allowshare, "field 'switchAllowshare'", Switch.class);
    target.cloudAccountShareTime = Utils.findRequiredViewAsType(source, R.id.cloud_account_share_time, "field 'cloudAccountShareTime'", TextInputEditText.class);
    target.desktopShareTimeUnit = Utils.findRequiredViewAsType(source, R.id.desktop_share_time_unit, "field 'desktopShareTimeUnit'", Spinner.class);
    target.etRemark = Utils.findRequiredViewAsType(source, R.id.tv_remark, "field 'etRemark'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_permissionhint, "field 'ivPermissionhint' and method 'onClick'");
    target.ivPermissionhint = Utils.castView(view, R.id.iv_permissionhint, "field 'ivPermissionhint'", ImageView.class);
    viewIvPermissionhint = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.rvPemissionlist = Utils.findRequiredViewAsType(source, R.id.rv_pemissionlist, "field 'rvPemissionlist'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.share_primary_btn, "field 'sharePrimaryBtn' and method 'onClick'");
    target.sharePrimaryBtn = Utils.castView(view, R.id.share_primary_btn, "field 'sharePrimaryBtn'", Button.class);
    viewSharePrimaryBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_by_phone_btn, "field 'shareByPhoneBtn' and method 'onClick'");
    target.shareByPhoneBtn = Utils.castView(view, R.id.share_by_phone_btn, "field 'shareByPhoneBtn'", Button.class);
    viewShareByPhoneBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_friend, "field 'shareFriend' and method 'onClick'");
    target.shareFriend = Utils.castView(view, R.id.share_friend, "field 'shareFriend'", Button.class);
    viewShareFriend = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.tvHint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'tvHint'", TextView.class);
    // The confirm text view's id lives in a library's resource class, so the bound layout has to
    // include that library's view with this id.
    view = Utils.findRequiredView(source, com.lc.library.R.id.tvConfirm, "field 'tvConfirm' and method 'onClick'");
    target.tvConfirm = Utils.castView(view, com.lc.library.R.id.tvConfirm, "field 'tvConfirm'", TextView.class);
    viewTvConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.liHint = Utils.findRequiredViewAsType(source, R.id.li_hint, "field 'liHint'", LinearLayout.class);
    target.liTime = Utils.findRequiredViewAsType(source, R.id.li_time, "field 'liTime'", LinearLayout.class);
    target.rlPemission = Utils.findRequiredViewAsType(source, R.id.rl_pemission, "field 'rlPemission'", RelativeLayout.class);
    target.titleTxt = Utils.findRequiredViewAsType(source, com.yunbiaoju.online.R.id.title_txt, "field 'titleTxt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.chatsharechoose_btn, "field 'chatsharechooseBtn' and method 'onClick'");
    target.chatsharechooseBtn = Utils.castView(view, R.id.chatsharechoose_btn, "field 'chatsharechooseBtn'", Button.class);
    viewChatsharechooseBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.switchOpensecondscane = Utils.findRequiredViewAsType(source, R.id.switch_opensecondscane, "field 'switchOpensecondscane'", Switch.class);
    target.switchOpensecondConfirm = Utils.findRequiredViewAsType(source, R.id.switch_opensecondconfirm, "field 'switchOpensecondConfirm'", Switch.class);
    view = Utils.findRequiredView(source, R.id.iv_secondsacne, "field 'ivSecondsacne' and method 'onClick'");
    target.ivSecondsacne = Utils.castView(view, R.id.iv_secondsacne, "field 'ivSecondsacne'", ImageView.class);
    viewIvSecondsacne = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.rlSecondScan = Utils.findRequiredViewAsType(source, R.id.rl_secondscane, "field 'rlSecondScan'", RelativeLayout.class);
    target.llSecondConfirmTitle = Utils.findRequiredViewAsType(source, R.id.ll_second_confirm_title, "field 'llSecondConfirmTitle'", LinearLayout.class);
    target.rlMessageConfirm = Utils.findRequiredViewAsType(source, R.id.rl_messageconfirm, "field 'rlMessageConfirm'", RelativeLayout.class);
    // Bound as a plain View with no cast, so any widget type with this id satisfies the lookup.
    target.llbgTab = Utils.findRequiredView(source, R.id.bg_top, "field 'llbgTab'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareCloudAccountActivity target = this.target;
    // Guards against a double unbind. After the first call target is null, so a second call fails
    // loudly instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every field releases the activity's references to the bound views.
    target.svShareCloudAccount = null;
    target.toolbarBack = null;
    target.ivSharehint = null;
    target.switchAllowshare = null;
    target.cloudAccountShareTime = null;
    target.desktopShareTimeUnit = null;
    target.etRemark = null;
    target.ivPermissionhint = null;
    target.rvPemissionlist = null;
    target.sharePrimaryBtn = null;
    target.shareByPhoneBtn = null;
    target.shareFriend = null;
    target.tvHint = null;
    target.tvConfirm = null;
    target.liHint = null;
    target.liTime = null;
    target.rlPemission = null;
    target.titleTxt = null;
    target.chatsharechooseBtn = null;
    target.switchOpensecondscane = null;
    target.switchOpensecondConfirm = null;
    target.ivSecondsacne = null;
    target.rlSecondScan = null;
    target.llSecondConfirmTitle = null;
    target.rlMessageConfirm = null;
    target.llbgTab = null;

    // Each listener is an anonymous class that holds the target activity. Removing it from the
    // view breaks the reference from the view back to the activity.
    viewToolbarBack.setOnClickListener(null);
    viewToolbarBack = null;
    viewIvSharehint.setOnClickListener(null);
    viewIvSharehint = null;
    viewIvPermissionhint.setOnClickListener(null);
    viewIvPermissionhint = null;
    viewSharePrimaryBtn.setOnClickListener(null);
    viewSharePrimaryBtn = null;
    viewShareByPhoneBtn.setOnClickListener(null);
    viewShareByPhoneBtn = null;
    viewShareFriend.setOnClickListener(null);
    viewShareFriend = null;
    viewTvConfirm.setOnClickListener(null);
    viewTvConfirm = null;
    viewChatsharechooseBtn.setOnClickListener(null);
    viewChatsharechooseBtn = null;
    viewIvSecondsacne.setOnClickListener(null);
    viewIvSecondsacne = null;
  }
}
