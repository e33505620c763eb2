/*
 * Looks up every view the desktop detail screen needs from a root view, casts each one to its
 * declared type, and stores it in the matching field of a ShowDesktopActivity. unbind later sets
 * all of those fields to null. The constructor needs the activity's layout to be in place already.
 * unbind can succeed only once per instance, because it clears the stored target. Every field
 * assigned in the constructor is cleared in unbind, so the two lists must stay in step when either
 * is edited.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

/**
 * Implements butterknife's Unbinder so the owner can drop all of its view references with one
 * call. Its only state is the target reference, which also serves as the "still bound" flag.
 */
public class ShowDesktopActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind call. unbind sets it to null and uses that
   * null to reject a second call.
   */
  private ShowDesktopActivity target;

  @UiThread
  public ShowDesktopActivity_ViewBinding(ShowDesktopActivity target) {
    // Uses the window's decor view as the search root, so every id below must be reachable from
    // the activity's content. If this runs before the content view is set, the first required
    // lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Takes an explicit root, so the lookups can run against any view tree that contains all the
   * required ids.
   */
  @UiThread
  public ShowDesktopActivity_ViewBinding(ShowDesktopActivity target, View source) {
    // Stored before the lookups so that unbind can later reach the same activity.
    this.target = target;

    // Every lookup here is required. Utils.findRequiredViewAsType throws IllegalStateException
    // when the id is missing under source or the view is not an instance of the given class, and
    // the quoted field text is what appears in that message. The calls run in order, so the first
    // failure leaves all later fields unassigned.
    target.liUtil = Utils.findRequiredViewAsType(source, R.id.li_util, "field 'liUtil'", LinearLayout.class);
    target.liUtil2 = Utils.findRequiredViewAsType(source, R.id.li_util2, "field 'liUtil2'", LinearLayout.class);
    // The class argument decides the cast, and the result is assigned to the field, so it must be
    // assignable to the field's type. A Button in the layout still passes a TextView check,
    // because Button extends TextView.
    target.btnLogin = Utils.findRequiredViewAsType(source, R.id.login_btn, "field 'btnLogin'", TextView.class);
    // Ids come from three R classes: the app's, com.yunbiaoju.online's and com.lc.library's. Each
    // id must exist in the class named, so moving a view's layout between modules means changing
    // the prefix on its line here.
    target.tvTitle = Utils.findRequiredViewAsType(source, com.yunbiaoju.online.R.id.title_txt, "field 'tvTitle'", TextView.class);
    target.btnVisit = Utils.findRequiredViewAsType(source, R.id.visit_btn, "field 'btnVisit'", TextView.class);
    target.btnIntelligent = Utils.findRequiredViewAsType(source, R.id.btn_intelligent, "field 'btnIntelligent'", TextView.class);
    target.btnFaceRecognize = Utils.findRequiredViewAsType(source, R.id.face_recognize, "field 'btnFaceRecognize'", TextView.class);
    target.ivLoginPropertyHint = Utils.findRequiredViewAsType(source, R.id.login_property_hint, "field 'ivLoginPropertyHint'", ImageView.class);
    target.llLoginProperty = Utils.findRequiredViewAsType(source, R.id.login_property, "field 'llLoginProperty'", LinearLayout.class);
    target.llFaceDetail = Utils.findRequiredViewAsType(source, R.id.face_detail, "field 'llFaceDetail'", LinearLayout.class);
    target.llDesktopBindXz = Utils.findRequiredViewAsType(source, R.id.ll_desktop_bind_xz, "field 'llDesktopBindXz'", LinearLayout.class);
    target.llBind = Utils.findRequiredViewAsType(source, R.id.ll_bind, "field 'llBind'", LinearLayout.class);
    target.tvBindName = Utils.findRequiredViewAsType(source, R.id.tv_bind_name, "field 'tvBindName'", TextView.class);
    target.ivUpdateBind = Utils.findRequiredViewAsType(source, R.id.iv_update_bind, "field 'ivUpdateBind'", ImageView.class);
    target.llUnBind = Utils.findRequiredViewAsType(source, R.id.ll_unbind, "field 'llUnBind'", LinearLayout.class);
    target.tvToBind = Utils.findRequiredViewAsType(source, R.id.tv_tobind, "field 'tvToBind'", TextView.class);
    target.toolbarBack = Utils.findRequiredViewAsType(source, com.yunbiaoju.online.R.id.toolbar_back, "field 'toolbarBack'", LinearLayout.class);
    // This is the androidx.appcompat Toolbar. A platform android.widget.Toolbar in the layout
    // would fail the type check and throw.
    target.toolbar = Utils.findRequiredViewAsType(source, com.lc.library.R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.desktopName = Utils.findRequiredViewAsType(source, R.id.desktop_name, "field 'desktopName'", TextView.class);
    target.desktopServer = Utils.findRequiredViewAsType(source, R.id.desktop_server, "field 'desktopServer'", TextView.class);
    target.liAdd = Utils.findRequiredViewAsType(source, R.id.li_add, "field 'liAdd'", LinearLayout.class);
    target.desktopPort = Utils.findRequiredViewAsType(source, R.id.desktop_port, "field 'desktopPort'", TextView.class);
    target.liPort = Utils.findRequiredViewAsType(source, R.id.li_port, "field 'liPort'", LinearLayout.class);
    // The field name and the id differ here (llDomainItem is bound to li_domain). When tracing a
    // view, search by id rather than by field name.
    target.llDomainItem = Utils.findRequiredViewAsType(source, R.id.li_domain, "field 'llDomainItem'", LinearLayout.class);
    target.desktopDomain = Utils.findRequiredViewAsType(source, R.id.desktop_domain, "field 'desktopDomain'", TextView.class);
    target.desktopUsername = Utils.findRequiredViewAsType(source, R.id.desktop_username, "field 'desktopUsername'", TextView.class);
    target.desktopPassword = Utils.findRequiredViewAsType(source, R.id.desktop_password, "field 'desktopPassword'", TextView.class);
    target.desktopPasswordEye = Utils.findRequiredViewAsType(source, R.id.desktop_password_eye, "field 'desktopPasswordEye'", ImageView.class);
    target.desktopPasswordRow = Utils.findRequiredViewAsType(source, R.id.desktop_password_row, "field 'desktopPasswordRow'", LinearLayout.class);
    target.tvUsblogin = Utils.findRequiredViewAsType(source, R.id.tv_usblogin, "field 'tvUsblogin'", TextView.class);
    target.ivUsbhint = Utils.findRequiredViewAsType(source, R.id.iv_usbhint, "field 'ivUsbhint'", ImageView.class);
    // Some rows are RelativeLayout and, further down, FrameLayout. Changing a container type in
    // the layout requires changing the class argument and the field type together.
    target.rlUsblogin = Utils.findRequiredViewAsType(source, R.id.rl_usblogin, "field 'rlUsblogin'", RelativeLayout.class);
    target.desktopDetailNormal = Utils.findRequiredViewAsType(source, R.id.desktop_detail_normal, "field 'desktopDetailNormal'", LinearLayout.class);
    target.desktopNameShare = Utils.findRequiredViewAsType(source, R.id.desktop_name_share, "field 'desktopNameShare'", TextView.class);
    target.li1 = Utils.findRequiredViewAsType(source, R.id.li1, "field 'li1'", LinearLayout.class);
    target.desktopSharedFrom = Utils.findRequiredViewAsType(source, R.id.desktop_shared_from, "field 'desktopSharedFrom'", TextView.class);
    target.li2 = Utils.findRequiredViewAsType(source, R.id.li2, "field 'li2'", LinearLayout.class);
    target.desktopValidUntil = Utils.findRequiredViewAsType(source, R.id.desktop_valid_until, "field 'desktopValidUntil'", TextView.class);
    target.desktopShareRemark = Utils.findRequiredViewAsType(source, R.id.desktop_share_remark, "field 'desktopShareRemark'", TextView.class);
    target.li4 = Utils.findRequiredViewAsType(source, R.id.li4, "field 'li4'", LinearLayout.class);
    target.allowSecondShare = Utils.findRequiredViewAsType(source, R.id.allowSecondShare, "field 'allowSecondShare'", TextView.class);
    target.ivHint = Utils.findRequiredViewAsType(source, R.id.iv_hint, "field 'ivHint'", ImageView.class);
    target.tvIsSecondShare = Utils.findRequiredViewAsType(source, R.id.tv_isSecondShare, "field 'tvIsSecondShare'", TextView.class);
    target.li5 = Utils.findRequiredViewAsType(source, R.id.li5, "field 'li5'", LinearLayout.class);
    target.tvLoginconfig = Utils.findRequiredViewAsType(source, R.id.tv_loginconfig, "field 'tvLoginconfig'", TextView.class);
    target.ivSecondsacne = Utils.findRequiredViewAsType(source, R.id.iv_secondsacne, "field 'ivSecondsacne'", ImageView.class);
    target.tvIsSecondScan = Utils.findRequiredViewAsType(source, R.id.tv_isSecondScan, "field 'tvIsSecondScan'", TextView.class);
    target.rlSecondscan = Utils.findRequiredViewAsType(source, R.id.rl_secondscan, "field 'rlSecondscan'", RelativeLayout.class);
    target.desktopDetailShared = Utils.findRequiredViewAsType(source, R.id.desktop_detail_shared, "field 'desktopDetailShared'", LinearLayout.class);
    target.desktopNameTrial = Utils.findRequiredViewAsType(source, R.id.desktop_name_trial, "field 'desktopNameTrial'", TextView.class);
    target.desktopTrialValidUntil = Utils.findRequiredViewAsType(source, R.id.desktop_trial_valid_until, "field 'desktopTrialValidUntil'", TextView.class);
    target.desktopTrial = Utils.findRequiredViewAsType(source, R.id.desktop_trial, "field 'desktopTrial'", LinearLayout.class);
    // ShowDesktopCloudyDeviceActivity shows and fills the group starting here. It reads these
    // fields directly right after super.onCreate returns, so they must already be bound by then.
    target.tvDesknameVpn = Utils.findRequiredViewAsType(source, R.id.tv_deskname_vpn, "field 'tvDesknameVpn'", TextView.class);
    target.tvExpireTimeVpn = Utils.findRequiredViewAsType(source, R.id.tv_expire_time_vpn, "field 'tvExpireTimeVpn'", TextView.class);
    target.tvUsernameVpn = Utils.findRequiredViewAsType(source, R.id.tv_username_vpn, "field 'tvUsernameVpn'", TextView.class);
    target.tvEncodeTypeVpn = Utils.findRequiredViewAsType(source, R.id.tv_encode_type_vpn, "field 'tvEncodeTypeVpn'", TextView.class);
    target.tvBindNameVpn = Utils.findRequiredViewAsType(source, R.id.tv_bind_name_vpn, "field 'tvBindNameVpn'", TextView.class);
    target.ivUpdateBindVpn = Utils.findRequiredViewAsType(source, R.id.iv_update_bind_vpn, "field 'ivUpdateBindVpn'", ImageView.class);
    target.llBindVpn = Utils.findRequiredViewAsType(source, R.id.ll_bind_vpn, "field 'llBindVpn'", LinearLayout.class);
    target.tvTobindVpn = Utils.findRequiredViewAsType(source, R.id.tv_tobind_vpn, "field 'tvTobindVpn'", TextView.class);
    target.llUnbindVpn = Utils.findRequiredViewAsType(source, R.id.ll_unbind_vpn, "field 'llUnbindVpn'", LinearLayout.class);
    target.llDesktopBindXzVpn = Utils.findRequiredViewAsType(source, R.id.ll_desktop_bind_xz_vpn, "field 'llDesktopBindXzVpn'", LinearLayout.class);
    target.llDesktopVpn = Utils.findRequiredViewAsType(source, R.id.ll_desktop_vpn, "field 'llDesktopVpn'", LinearLayout.class);
    target.tvHint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'tvHint'", TextView.class);
    target.tvConfirm = Utils.findRequiredViewAsType(source, com.lc.library.R.id.tvConfirm, "field 'tvConfirm'", TextView.class);
    target.liHint = Utils.findRequiredViewAsType(source, R.id.li_hint, "field 'liHint'", LinearLayout.class);
    target.ivUpdateNameVpn = Utils.findRequiredViewAsType(source, R.id.iv_update_name_vpn, "field 'ivUpdateNameVpn'", ImageView.class);
    target.flDesknameVpn = Utils.findRequiredViewAsType(source, R.id.fl_deskname_vpn, "field 'flDesknameVpn'", FrameLayout.class);
    // The only EditText bound here. ShowDesktopCloudyDeviceActivity swaps it with tvDesknameVpn
    // while the desktop name is being edited.
    target.etDeskNameVpn = Utils.findRequiredViewAsType(source, R.id.et_deskname_vpn, "field 'etDeskNameVpn'", EditText.class);
    target.llContainer = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'llContainer'", LinearLayout.class);
    target.btnSecondConfirm = Utils.findRequiredViewAsType(source, R.id.btn_second_confirm, "field 'btnSecondConfirm'", TextView.class);
    target.tvLoginUser = Utils.findRequiredViewAsType(source, R.id.tvLoginUser, "field 'tvLoginUser'", TextView.class);
    target.llLoginUser = Utils.findRequiredViewAsType(source, R.id.llLoginUser, "field 'llLoginUser'", LinearLayout.class);
    target.llDevice = Utils.findRequiredViewAsType(source, R.id.ll_device, "field 'llDevice'", LinearLayout.class);
    target.tvDeviceName = Utils.findRequiredViewAsType(source, R.id.tv_device_name, "field 'tvDeviceName'", TextView.class);
    target.llCloudyAccount = Utils.findRequiredViewAsType(source, R.id.ll_cloudy_account, "field 'llCloudyAccount'", LinearLayout.class);
    target.tvCloudyDeviceAccount = Utils.findRequiredViewAsType(source, R.id.tv_cloudy_device_account, "field 'tvCloudyDeviceAccount'", TextView.class);
    // The names diverge again here: llPasswordCloudy maps to desktop_password_row_cloudy.
    // ShowDesktopCloudyDeviceActivity also fetches desktop_password_cloudy and
    // desktop_password_eye_cloudy by id, which gives it the same views as tvPasswordCloudy and
    // ivPasswordEyeCloudy.
    target.llPasswordCloudy = Utils.findRequiredViewAsType(source, R.id.desktop_password_row_cloudy, "field 'llPasswordCloudy'", LinearLayout.class);
    target.tvPasswordCloudy = Utils.findRequiredViewAsType(source, R.id.desktop_password_cloudy, "field 'tvPasswordCloudy'", TextView.class);
    target.ivPasswordEyeCloudy = Utils.findRequiredViewAsType(source, R.id.desktop_password_eye_cloudy, "field 'ivPasswordEyeCloudy'", ImageView.class);
    target.llShareOrShareMeeting = Utils.findRequiredViewAsType(source, R.id.ll_share_or_sharemeeting, "field 'llShareOrShareMeeting'", LinearLayout.class);
    target.tvShareOrShareMeetingState = Utils.findRequiredViewAsType(source, R.id.tv_share_or_sharemeeting_state, "field 'tvShareOrShareMeetingState'", TextView.class);
    target.ivMore = Utils.findRequiredViewAsType(source, R.id.iv_more, "field 'ivMore'", ImageView.class);
    // llbgTab comes from com.yunbiaoju.online's R, like tvTitle and toolbarBack, so the inflated
    // layout must contain views declared under that package.
    target.llbgTab = Utils.findRequiredViewAsType(source, com.yunbiaoju.online.R.id.ll_bg_tab, "field 'llbgTab'", LinearLayout.class);
    target.btnLogout = Utils.findRequiredViewAsType(source, R.id.btn_logout, "field 'btnLogout'", TextView.class);
    // This is the last lookup. A new bound field needs a line here and a matching null assignment
    // in unbind.
    target.desktopLinkStatus = Utils.findRequiredViewAsType(source, R.id.desktop_link_status, "field 'desktopLinkStatus'", TextView.class);
  }

  /**
   * CallSuper means any overriding unbind must call this one, or these references stay set.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Copies the target into a local and clears the field before nulling the views. A second call
    // then sees null and throws IllegalStateException instead of running again.
    ShowDesktopActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each view field lets the activity release its references to the view tree. The order
    // does not matter, but the set must match the constructor's, or a view stays referenced after
    // unbind.
    target.liUtil = null;
    target.liUtil2 = null;
    target.btnLogin = null;
    target.tvTitle = null;
    target.btnVisit = null;
    target.btnIntelligent = null;
    target.btnFaceRecognize = null;
    target.ivLoginPropertyHint = null;
    target.llLoginProperty = null;
    target.llFaceDetail = null;
    target.llDesktopBindXz = null;
    target.llBind = null;
    target.tvBindName = null;
    target.ivUpdateBind = null;
    target.llUnBind = null;
    target.tvToBind = null;
    target.toolbarBack = null;
    target.toolbar = null;
    target.desktopName = null;
    target.desktopServer = null;
    target.liAdd = null;
    target.desktopPort = null;
    target.liPort = null;
    target.llDomainItem = null;
    target.desktopDomain = null;
    target.desktopUsername = null;
    target.desktopPassword = null;
    target.desktopPasswordEye = null;
    target.desktopPasswordRow = null;
    target.tvUsblogin = null;
    target.ivUsbhint = null;
    target.rlUsblogin = null;
    target.desktopDetailNormal = null;
    target.desktopNameShare = null;
    target.li1 = null;
    target.desktopSharedFrom = null;
    target.li2 = null;
    target.desktopValidUntil = null;
    target.desktopShareRemark = null;
    target.li4 = null;
    target.allowSecondShare = null;
    target.ivHint = null;
    target.tvIsSecondShare = null;
    target.li5 = null;
    target.tvLoginconfig = null;
    target.ivSecondsacne = null;
    target.tvIsSecondScan = null;
    target.rlSecondscan = null;
    target.desktopDetailShared = null;
    target.desktopNameTrial = null;
    target.desktopTrialValidUntil = null;
    target.desktopTrial = null;
    target.tvDesknameVpn = null;
    target.tvExpireTimeVpn = null;
    target.tvUsernameVpn = null;
    target.tvEncodeTypeVpn = null;
    target.tvBindNameVpn = null;
    target.ivUpdateBindVpn = null;
    target.llBindVpn = null;
    target.tvTobindVpn = null;
    target.llUnbindVpn = null;
    target.llDesktopBindXzVpn = null;
    target.llDesktopVpn = null;
    target.tvHint = null;
    target.tvConfirm = null;
    target.liHint = null;
    target.ivUpdateNameVpn = null;
    target.flDesknameVpn = null;
    target.etDeskNameVpn = null;
    target.llContainer = null;
    target.btnSecondConfirm = null;
    target.tvLoginUser = null;
    target.llLoginUser = null;
    target.llDevice = null;
    target.tvDeviceName = null;
    target.llCloudyAccount = null;
    target.tvCloudyDeviceAccount = null;
    target.llPasswordCloudy = null;
    target.tvPasswordCloudy = null;
    target.ivPasswordEyeCloudy = null;
    target.llShareOrShareMeeting = null;
    target.tvShareOrShareMeetingState = null;
    target.ivMore = null;
    target.llbgTab = null;
    target.btnLogout = null;
    // After this line every bound view field of the activity is null, so code that reads one after
    // unbind gets a NullPointerException.
    target.desktopLinkStatus = null;
  }
}
