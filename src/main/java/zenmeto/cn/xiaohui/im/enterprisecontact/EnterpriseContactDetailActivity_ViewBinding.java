/*
 * Connects EnterpriseContactDetailActivity's view fields to the views in its layout and routes a
 * set of their clicks to the activity's onClick. The constructor looks up each view by id under a
 * root view and casts it into the matching field of the target. For clickable views it also
 * installs a debouncing listener that forwards the clicked view to target.onClick, and it keeps
 * that view in a private field. unbind reverses this: it clears the target's fields, removes every
 * installed listener and drops the kept views, and it may run only once per binding.
 */
package zenmeto.cn.xiaohui.im.enterprisecontact;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.view.PersonalCardNewItem;

public class EnterpriseContactDetailActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; unbind sets it to null, which is how a second unbind is detected.
   */
  private EnterpriseContactDetailActivity target;

  /**
   * Each private View field holds a view that got a click listener, so unbind can remove that
   * listener later; the activity's field for the same view is cleared separately.
   */
  private View userNoticeClickView;

  private View audioCallTextView;

  private View audioCallIconView;

  private View videoCallTextView;

  private View videoCallIconView;

  private View sendEmailTextView;

  private View sendEmailIconView;

  private View sendMsgTextView;

  private View sendMsgIconView;

  private View reportTextView;

  /**
   * This and the three fields after it keep views that have a listener but no field in the
   * activity.
   */
  private View backView;

  private View hintView;

  private View searchHistoryView;

  private View fileListView;

  /**
   * Uses the window's decor view as the lookup root, so the activity's content must already be set
   * before this runs.
   */
  @UiThread
  public EnterpriseContactDetailActivity_ViewBinding(EnterpriseContactDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Takes an explicit root so the same lookups can run against any view tree holding these ids;
   * the activity constructor passes the decor view.
   */
  @UiThread
  public EnterpriseContactDetailActivity_ViewBinding(EnterpriseContactDetailActivity target,
      View source) {
    // Stored so unbind can reach the activity later; the listeners capture the constructor
    // parameter instead.
    this.target = target;

    // Scratch variable reused for each clickable view across its lookup, cast and listener setup.
    View view;
    // findRequiredViewAsType throws IllegalStateException if the id is absent or the view has a
    // different type; the quoted text names the field in that message.
    target.tvQrCodeTitle = Utils.findRequiredViewAsType(source, R.id.tvQrCodeTitle, "field 'tvQrCodeTitle'", TextView.class);
    target.ivQrCode = Utils.findRequiredViewAsType(source, com.yunbiaoju.online.R.id.ivQrCode, "field 'ivQrCode'", ImageView.class);
    target.clQrCode = Utils.findRequiredViewAsType(source, R.id.clQrCode, "field 'clQrCode'", ConstraintLayout.class);
    target.llChattingSetting = Utils.findRequiredViewAsType(source, R.id.chatting_setting, "field 'llChattingSetting'", LinearLayout.class);
    // The field name and the layout id differ here, so renaming either side must keep this pair in
    // step.
    target.switcherPushSecretMsg = Utils.findRequiredViewAsType(source, R.id.switcher, "field 'switcherPushSecretMsg'", Switch.class);
    target.rlSecretmsg = Utils.findRequiredViewAsType(source, R.id.rl_secretmsg, "field 'rlSecretmsg'", RelativeLayout.class);
    target.llMessageNoDisturb = Utils.findRequiredViewAsType(source, R.id.ll_message_no_disturb, "field 'llMessageNoDisturb'", ConstraintLayout.class);
    target.switchNoDisturbEnable = Utils.findRequiredViewAsType(source, R.id.switch_no_disturb_enable, "field 'switchNoDisturbEnable'", Switch.class);
    target.idIvNoticeImage1 = Utils.findRequiredViewAsType(source, R.id.idIvNoticeImage1, "field 'idIvNoticeImage1'", ImageView.class);
    target.idIvNoticeImage2 = Utils.findRequiredViewAsType(source, R.id.idIvNoticeImage2, "field 'idIvNoticeImage2'", ImageView.class);
    target.idIvNoticeImage3 = Utils.findRequiredViewAsType(source, R.id.idIvNoticeImage3, "field 'idIvNoticeImage3'", ImageView.class);
    target.idIvNoticeImage4 = Utils.findRequiredViewAsType(source, R.id.idIvNoticeImage4, "field 'idIvNoticeImage4'", ImageView.class);
    // Clickable views are found and cast in two steps, because the raw View is needed again for
    // the listener and the private field.
    view = Utils.findRequiredView(source, R.id.idClUserNotice, "field 'idClUserNotice' and method 'onClick'");
    target.idClUserNotice = Utils.castView(view, R.id.idClUserNotice, "field 'idClUserNotice'", ConstraintLayout.class);
    // Kept for unbind, which nulls the activity field before it removes listeners.
    userNoticeClickView = view;
    // DebouncingOnClickListener drops clicks that follow too closely on one already handled, so a
    // double tap triggers onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every listener here calls the same onClick with the clicked view, so the activity has to
        // tell the buttons apart by the view it receives.
        target.onClick(p0);
      }
    });
    // A ConstraintLayout Group changes the visibility of all views it references together.
    target.idGroupShowNotice = Utils.findRequiredViewAsType(source, R.id.idGroupShowNotice, "field 'idGroupShowNotice'", Group.class);
    target.idGroupNoticeEmpty = Utils.findRequiredViewAsType(source, R.id.idGroupNoticeEmpty, "field 'idGroupNoticeEmpty'", Group.class);
    target.idTvNoticeEmpty = Utils.findRequiredViewAsType(source, R.id.idTvNoticeEmpty, "field 'idTvNoticeEmpty'", TextView.class);
    target.idIvNoticeEmpty = Utils.findRequiredViewAsType(source, R.id.idIvNoticeEmpty, "field 'idIvNoticeEmpty'", ImageView.class);
    target.ivEnter = Utils.findRequiredViewAsType(source, R.id.ivEnter, "field 'ivEnter'", ImageView.class);
    // Bound as the custom PersonalCardNewItem type, so the layout must declare that class for this
    // id or the lookup throws.
    target.vPersonalCard = Utils.findRequiredViewAsType(source, com.yunbiaoju.online.R.id.vPersonalCard, "field 'vPersonalCard'", PersonalCardNewItem.class);
    target.clMainContainer = Utils.findRequiredViewAsType(source, R.id.clMainContainer, "field 'clMainContainer'", ConstraintLayout.class);
    target.llContactUserSetting = Utils.findRequiredViewAsType(source, R.id.llContactUserSetting, "field 'llContactUserSetting'", LinearLayout.class);
    // Audio call, video call, email and message each have a text view and an icon view, and both
    // views of each pair forward to onClick.
    view = Utils.findRequiredView(source, R.id.tvBtnAudioCall, "field 'tvBtnAudioCall' and method 'onClick'");
    target.tvBtnAudioCall = Utils.castView(view, R.id.tvBtnAudioCall, "field 'tvBtnAudioCall'", TextView.class);
    audioCallTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivBtnAudioCall, "field 'ivBtnAudioCall' and method 'onClick'");
    target.ivBtnAudioCall = Utils.castView(view, R.id.ivBtnAudioCall, "field 'ivBtnAudioCall'", ImageView.class);
    audioCallIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvBtnVideoCall, "field 'tvBtnVideoCall' and method 'onClick'");
    target.tvBtnVideoCall = Utils.castView(view, R.id.tvBtnVideoCall, "field 'tvBtnVideoCall'", TextView.class);
    videoCallTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivBtnVideoCall, "field 'ivBtnVideoCall' and method 'onClick'");
    target.ivBtnVideoCall = Utils.castView(view, R.id.ivBtnVideoCall, "field 'ivBtnVideoCall'", ImageView.class);
    videoCallIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvBtnSendEmail, "field 'tvBtnSendEmail' and method 'onClick'");
    target.tvBtnSendEmail = Utils.castView(view, R.id.tvBtnSendEmail, "field 'tvBtnSendEmail'", TextView.class);
    sendEmailTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivBtnSendEmail, "field 'ivBtnSendEmail' and method 'onClick'");
    target.ivBtnSendEmail = Utils.castView(view, R.id.ivBtnSendEmail, "field 'ivBtnSendEmail'", ImageView.class);
    sendEmailIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvSendMsg, "field 'tvSendMsg' and method 'onClick'");
    target.tvSendMsg = Utils.castView(view, R.id.tvSendMsg, "field 'tvSendMsg'", TextView.class);
    sendMsgTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivSendMsg, "field 'ivSendMsg' and method 'onClick'");
    target.ivSendMsg = Utils.castView(view, R.id.ivSendMsg, "field 'ivSendMsg'", ImageView.class);
    sendMsgIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // From here to tvUserRemarkTags the views are bound for access only, except tv_report_user,
    // which also gets a listener.
    target.clBottomButtonContainer = Utils.findRequiredViewAsType(source, R.id.clBottomButtonContainer, "field 'clBottomButtonContainer'", ConstraintLayout.class);
    target.ivMore = Utils.findRequiredViewAsType(source, com.yunbiaoju.online.R.id.ivMore, "field 'ivMore'", ImageView.class);
    target.ivLoading = Utils.findRequiredViewAsType(source, R.id.ivLoading, "field 'ivLoading'", ImageView.class);
    target.ivBlackStatus = Utils.findRequiredViewAsType(source, R.id.iv_black_status, "field 'ivBlackStatus'", ImageView.class);
    target.tvBlackStatus = Utils.findRequiredViewAsType(source, R.id.tv_black_status, "field 'tvBlackStatus'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_report_user, "field 'tvReport' and method 'onClick'");
    target.tvReport = Utils.castView(view, R.id.tv_report_user, "field 'tvReport'", TextView.class);
    reportTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.clUserTag = Utils.findRequiredViewAsType(source, R.id.clUserTag, "field 'clUserTag'", ConstraintLayout.class);
    target.tvUserRemarkTags = Utils.findRequiredViewAsType(source, R.id.tvUserRemarkTags, "field 'tvUserRemarkTags'", TextView.class);
    // From here on the views exist only as click targets: the activity has no field for them, and
    // the message text mentions only the method.
    view = Utils.findRequiredView(source, com.yunbiaoju.online.R.id.ivBack, "method 'onClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.hint, "method 'onClick'");
    hintView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.search_history, "method 'onClick'");
    searchHistoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_filelist, "method 'onClick'");
    fileListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * CallSuper obliges any overriding unbind to call this one, so the fields and listeners still
   * get cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    EnterpriseContactDetailActivity target = this.target;
    // A second call fails fast instead of clearing an already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the binding itself no longer holds the activity.
    this.target = null;

    // Nulling each field keeps the activity from holding on to the views after unbind; the
    // activity must not read these fields afterwards.
    target.tvQrCodeTitle = null;
    target.ivQrCode = null;
    target.clQrCode = null;
    target.llChattingSetting = null;
    target.switcherPushSecretMsg = null;
    target.rlSecretmsg = null;
    target.llMessageNoDisturb = null;
    target.switchNoDisturbEnable = null;
    target.idIvNoticeImage1 = null;
    target.idIvNoticeImage2 = null;
    target.idIvNoticeImage3 = null;
    target.idIvNoticeImage4 = null;
    target.idClUserNotice = null;
    target.idGroupShowNotice = null;
    target.idGroupNoticeEmpty = null;
    target.idTvNoticeEmpty = null;
    target.idIvNoticeEmpty = null;
    target.ivEnter = null;
    target.vPersonalCard = null;
    target.clMainContainer = null;
    target.llContactUserSetting = null;
    target.tvBtnAudioCall = null;
    target.ivBtnAudioCall = null;
    target.tvBtnVideoCall = null;
    target.ivBtnVideoCall = null;
    target.tvBtnSendEmail = null;
    target.ivBtnSendEmail = null;
    target.tvSendMsg = null;
    target.ivSendMsg = null;
    target.clBottomButtonContainer = null;
    target.ivMore = null;
    target.ivLoading = null;
    target.ivBlackStatus = null;
    target.tvBlackStatus = null;
    target.tvReport = null;
    target.clUserTag = null;
    target.tvUserRemarkTags = null;

    // Removing the listeners matters because each one captures the activity; a view that outlives
    // the binding would otherwise still hold it and still forward clicks.
    userNoticeClickView.setOnClickListener(null);
    userNoticeClickView = null;
    audioCallTextView.setOnClickListener(null);
    audioCallTextView = null;
    audioCallIconView.setOnClickListener(null);
    audioCallIconView = null;
    videoCallTextView.setOnClickListener(null);
    videoCallTextView = null;
    videoCallIconView.setOnClickListener(null);
    videoCallIconView = null;
    sendEmailTextView.setOnClickListener(null);
    sendEmailTextView = null;
    sendEmailIconView.setOnClickListener(null);
    sendEmailIconView = null;
    sendMsgTextView.setOnClickListener(null);
    sendMsgTextView = null;
    sendMsgIconView.setOnClickListener(null);
    sendMsgIconView = null;
    reportTextView.setOnClickListener(null);
    reportTextView = null;
    backView.setOnClickListener(null);
    backView = null;
    hintView.setOnClickListener(null);
    hintView = null;
    searchHistoryView.setOnClickListener(null);
    searchHistoryView = null;
    // Every kept view is handled the same way, in the order the constructor installed the
    // listeners.
    fileListView.setOnClickListener(null);
    fileListView = null;
  }
}
