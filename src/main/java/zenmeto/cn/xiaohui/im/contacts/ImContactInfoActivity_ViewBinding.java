/*
 * Binds the contact-info activity's layout views to its fields and routes taps on nine views to
 * the activity's single onClick method. The constructor looks up each view by id under a source
 * view. The views that get listeners are kept in member fields so that unbind can detach the
 * listeners later. unbind clears the activity's view fields and those members and can run only
 * once. The activity is held between construction and unbind, and a null target means the bindings
 * are already cleared.
 */
package zenmeto.cn.xiaohui.im.contacts;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.view.PersonalCardNewItem;

public class ImContactInfoActivity_ViewBinding implements Unbinder {
  private ImContactInfoActivity target;

  /**
   * Each View field below holds a view that received a click listener, so unbind can still reach
   * it after the activity's own field for it has been nulled.
   */
  private View llUserReportView;

  private View ivBtnAudioCallView;

  private View tvBtnAudioCallView;

  private View ivBtnVideoCallView;

  private View tvBtnVideoCallView;

  private View showTopicHelpView;

  private View chatMsgSearchView;

  private View fileListView;

  private View userAvatarView;

  /**
   * Uses the window's decor view as the lookup root, so the activity's content view must already
   * be set, or every required lookup below throws.
   */
  @UiThread
  public ImContactInfoActivity_ViewBinding(ImContactInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Any view under source can be the root, as long as it contains every id looked up below.
   */
  @UiThread
  public ImContactInfoActivity_ViewBinding(final ImContactInfoActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType finds the id under source and casts it to the given class. A missing
    // id or a wrong type throws, and the quoted text only names the field in that error message.
    target.tvTopTitle = Utils.findRequiredViewAsType(source, R.id.tvTopTitle, "field 'tvTopTitle'", TextView.class);
    target.rlNoDisturbItem = Utils.findRequiredViewAsType(source, R.id.rl_no_disturb_item, "field 'rlNoDisturbItem'", RelativeLayout.class);
    target.switchNoDisturbMsg = Utils.findRequiredViewAsType(source, R.id.switch_showNoDisturbMsg, "field 'switchNoDisturbMsg'", Switch.class);
    target.secretMsgItem = Utils.findRequiredViewAsType(source, R.id.secretmsg_item, "field 'secretMsgItem'", RelativeLayout.class);
    // This id comes from a different package's R class than its neighbours, so the inflated layout
    // must contain that resource id as well.
    target.vPersonalCard = Utils.findRequiredViewAsType(source, com.yunbiaoju.online.R.id.vPersonalCard, "field 'vPersonalCard'", PersonalCardNewItem.class);
    target.llUserNickName = Utils.findRequiredViewAsType(source, R.id.ll_user_nickname, "field 'llUserNickName'", LinearLayout.class);
    target.llAvatar = Utils.findRequiredViewAsType(source, R.id.ll_avatar, "field 'llAvatar'", LinearLayout.class);
    target.llUserMobile = Utils.findRequiredViewAsType(source, R.id.ll_user_mobile, "field 'llUserMobile'", LinearLayout.class);
    target.llMailItem = Utils.findRequiredViewAsType(source, R.id.ll_mail_item, "field 'llMailItem'", LinearLayout.class);
    target.clUserTag = Utils.findRequiredViewAsType(source, R.id.clUserTag, "field 'clUserTag'", ConstraintLayout.class);
    target.llSetting = Utils.findRequiredViewAsType(source, R.id.ll_setting, "field 'llSetting'", LinearLayout.class);
    // For views that also take a click handler, the raw View is fetched first, cast for the
    // activity field, and then kept in a member for unbind.
    view = Utils.findRequiredView(source, R.id.ll_user_report, "field 'llUSerReport' and method 'onClick'");
    target.llUSerReport = Utils.castView(view, R.id.ll_user_report, "field 'llUSerReport'", LinearLayout.class);
    llUserReportView = view;
    // DebouncingOnClickListener drops a click that arrives before the re-enable posted by the
    // previous debounced click has run on the main thread, so a fast double tap reaches onClick
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every listener in this constructor forwards to the same target.onClick, so the activity
        // has to tell taps apart by the view it receives.
        target.onClick(p0);
      }
    });
    target.llFriendInvitation = Utils.findRequiredViewAsType(source, R.id.llFriendInvitation, "field 'llFriendInvitation'", LinearLayout.class);
    target.llFriendInvitationContent = Utils.findRequiredViewAsType(source, R.id.rvFriendInvitationMsg, "field 'llFriendInvitationContent'", LinearLayout.class);
    target.tvUserTags = Utils.findRequiredViewAsType(source, R.id.tvUserTags, "field 'tvUserTags'", TextView.class);
    target.ivAddFriend = Utils.findRequiredViewAsType(source, R.id.ivAddFriend, "field 'ivAddFriend'", ImageView.class);
    target.tvAddFriend = Utils.findRequiredViewAsType(source, R.id.tvAddFriend, "field 'tvAddFriend'", TextView.class);
    target.ivSendMsg = Utils.findRequiredViewAsType(source, R.id.ivSendMsg, "field 'ivSendMsg'", ImageView.class);
    target.tvSendMsg = Utils.findRequiredViewAsType(source, R.id.tvSendMsg, "field 'tvSendMsg'", TextView.class);
    target.ivDeleteContact = Utils.findRequiredViewAsType(source, R.id.ivDeleteContact, "field 'ivDeleteContact'", ImageView.class);
    target.tvDeleteContact = Utils.findRequiredViewAsType(source, R.id.tvDeleteContact, "field 'tvDeleteContact'", TextView.class);
    // The audio-call icon and its label each get their own listener, so a tap on either one
    // reaches onClick; the video-call pair below is wired the same way.
    view = Utils.findRequiredView(source, R.id.ivBtnAudioCall, "field 'ivBtnAudioCall' and method 'onClick'");
    target.ivBtnAudioCall = Utils.castView(view, R.id.ivBtnAudioCall, "field 'ivBtnAudioCall'", ImageView.class);
    ivBtnAudioCallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvBtnAudioCall, "field 'tvBtnAudioCall' and method 'onClick'");
    target.tvBtnAudioCall = Utils.castView(view, R.id.tvBtnAudioCall, "field 'tvBtnAudioCall'", TextView.class);
    tvBtnAudioCallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivBtnVideoCall, "field 'ivBtnVideoCall' and method 'onClick'");
    target.ivBtnVideoCall = Utils.castView(view, R.id.ivBtnVideoCall, "field 'ivBtnVideoCall'", ImageView.class);
    ivBtnVideoCallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvBtnVideoCall, "field 'tvBtnVideoCall' and method 'onClick'");
    target.tvBtnVideoCall = Utils.castView(view, R.id.tvBtnVideoCall, "field 'tvBtnVideoCall'", TextView.class);
    tvBtnVideoCallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvFriendInvitationAgree = Utils.findRequiredViewAsType(source, R.id.tvFriendInvitationAgree, "field 'tvFriendInvitationAgree'", TextView.class);
    target.ivFriendInvitationAgree = Utils.findRequiredViewAsType(source, R.id.ivFriendInvitationAgree, "field 'ivFriendInvitationAgree'", ImageView.class);
    target.tvFriendInvitationDeny = Utils.findRequiredViewAsType(source, R.id.tvFriendInvitationDeny, "field 'tvFriendInvitationDeny'", TextView.class);
    target.ivFriendInvitationDeny = Utils.findRequiredViewAsType(source, R.id.ivFriendInvitationDeny, "field 'ivFriendInvitationDeny'", ImageView.class);
    target.clBottomButtonContainer = Utils.findRequiredViewAsType(source, R.id.clBottomButtonContainer, "field 'clBottomButtonContainer'", ConstraintLayout.class);
    target.clMainContainer = Utils.findRequiredViewAsType(source, R.id.clMainContainer, "field 'clMainContainer'", ConstraintLayout.class);
    // This view and the three after it are bound only for the click: no activity field receives
    // them, which is why the description names only the method.
    view = Utils.findRequiredView(source, R.id.iv_showTopicHelp, "method 'onClick'");
    showTopicHelpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.li_chatmsgsearch, "method 'onClick'");
    chatMsgSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.li_filelist, "method 'onClick'");
    fileListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.user_avatar, "method 'onClick'");
    userAvatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Clears everything the constructor set. A second call finds target null and throws
   * IllegalStateException instead of clearing again.
   */
  @Override
  @CallSuper
  public void unbind() {
    ImContactInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The member is nulled before any field is touched, so a repeated unbind fails at the check
    // above.
    this.target = null;

    // Nulling these references stops the activity from holding its views after it is unbound.
    target.tvTopTitle = null;
    target.rlNoDisturbItem = null;
    target.switchNoDisturbMsg = null;
    target.secretMsgItem = null;
    target.vPersonalCard = null;
    target.llUserNickName = null;
    target.llAvatar = null;
    target.llUserMobile = null;
    target.llMailItem = null;
    target.clUserTag = null;
    target.llSetting = null;
    target.llUSerReport = null;
    target.llFriendInvitation = null;
    target.llFriendInvitationContent = null;
    target.tvUserTags = null;
    target.ivAddFriend = null;
    target.tvAddFriend = null;
    target.ivSendMsg = null;
    target.tvSendMsg = null;
    target.ivDeleteContact = null;
    target.tvDeleteContact = null;
    target.ivBtnAudioCall = null;
    target.tvBtnAudioCall = null;
    target.ivBtnVideoCall = null;
    target.tvBtnVideoCall = null;
    target.tvFriendInvitationAgree = null;
    target.ivFriendInvitationAgree = null;
    target.tvFriendInvitationDeny = null;
    target.ivFriendInvitationDeny = null;
    target.clBottomButtonContainer = null;
    target.clMainContainer = null;

    // The listeners are removed from the views themselves because each anonymous listener captures
    // the activity, and it would stay reachable through the view tree otherwise.
    llUserReportView.setOnClickListener(null);
    llUserReportView = null;
    ivBtnAudioCallView.setOnClickListener(null);
    ivBtnAudioCallView = null;
    tvBtnAudioCallView.setOnClickListener(null);
    tvBtnAudioCallView = null;
    ivBtnVideoCallView.setOnClickListener(null);
    ivBtnVideoCallView = null;
    tvBtnVideoCallView.setOnClickListener(null);
    tvBtnVideoCallView = null;
    showTopicHelpView.setOnClickListener(null);
    showTopicHelpView = null;
    chatMsgSearchView.setOnClickListener(null);
    chatMsgSearchView = null;
    fileListView.setOnClickListener(null);
    fileListView = null;
    userAvatarView.setOnClickListener(null);
    userAvatarView = null;
  }
}
