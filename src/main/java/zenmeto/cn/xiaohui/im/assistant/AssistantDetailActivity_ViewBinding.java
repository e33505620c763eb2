/*
 * Connects AssistantDetailActivity to its layout: the constructor looks up each required view
 * under the source root, casts it to the field's type and stores it on the target, and for seven
 * views attaches a debouncing listener that forwards the click to the target's onClick. Those
 * seven views are also kept here so unbind can detach their listeners. unbind may run once: it
 * drops the target, nulls every bound field and removes every listener, and a second call throws.
 */
package zenmeto.cn.xiaohui.im.assistant;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class AssistantDetailActivity_ViewBinding implements Unbinder {
  private AssistantDetailActivity target;

  private View avatarView;
  private View sendMsgView;
  private View llBackView;
  private View hintView;
  private View searchHistoryView;
  private View rlFilelistView;
  private View clBottomButtonContainerView;

  @UiThread
  public AssistantDetailActivity_ViewBinding(AssistantDetailActivity target) {
    // Uses the window's decor view as the root, so views are searched across the whole activity
    // window and the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AssistantDetailActivity_ViewBinding(final AssistantDetailActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with a message that includes this description if the id is absent,
    // so a layout that drops this view fails at binding time.
    view = Utils.findRequiredView(source, R.id.avatar, "field 'ivAvatar' and method 'onClick'");
    // castView checks the view against ImageView before assigning, so a wrong widget type in the
    // layout fails here rather than at first use.
    target.ivAvatar = Utils.castView(view, R.id.avatar, "field 'ivAvatar'", ImageView.class);
    // Kept only so unbind can clear its listener.
    avatarView = view;
    // Debounced, so a quick second tap is ignored while the first click is being handled; the
    // clicked view is passed on so onClick can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views without a click binding are not kept in this class; only the target field holds them.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.im_robot_name, "field 'tvName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.send_msg, "field 'bSendMsg' and method 'onClick'");
    target.bSendMsg = Utils.castView(view, R.id.send_msg, "field 'bSendMsg'", Button.class);
    sendMsgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.llChattingSetting = Utils.findRequiredViewAsType(source, R.id.chatting_setting, "field 'llChattingSetting'", LinearLayout.class);
    target.switcherPushSecretMsg = Utils.findRequiredViewAsType(source, R.id.switcher, "field 'switcherPushSecretMsg'", Switch.class);
    target.rlSecretmsg = Utils.findRequiredViewAsType(source, R.id.rl_secretmsg, "field 'rlSecretmsg'", RelativeLayout.class);
    target.llMessageAutoReply = Utils.findRequiredViewAsType(source, R.id.ll_robot_auto_reply, "field 'llMessageAutoReply'", LinearLayout.class);
    target.switchRobotAutoReplyEnable = Utils.findRequiredViewAsType(source, R.id.switch_im_robot_auto_reply_enable, "field 'switchRobotAutoReplyEnable'", Switch.class);
    target.llMessageMsgNoticePermission = Utils.findRequiredViewAsType(source, R.id.ll_robot_msg_notice_permission, "field 'llMessageMsgNoticePermission'", LinearLayout.class);
    target.switchRobotMsgNoticePermission = Utils.findRequiredViewAsType(source, R.id.switch_im_robot_msg_notice_permission, "field 'switchRobotMsgNoticePermission'", Switch.class);
    // These two ids come from other modules' R classes, so views with those ids must exist under
    // the same root.
    target.tvTitle = Utils.findRequiredViewAsType(source, com.lc.library.R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.tvFinish = Utils.findRequiredViewAsType(source, com.yunbiaoju.online.R.id.tvSubAction, "field 'tvFinish'", TextView.class);
    target.llRobotNodisturb = Utils.findRequiredViewAsType(source, R.id.ll_robot_nodisturb, "field 'llRobotNodisturb'", LinearLayout.class);
    target.rl_im_notify_manage = Utils.findRequiredViewAsType(source, R.id.rl_im_notify_manage, "field 'rl_im_notify_manage'", RelativeLayout.class);
    target.switch_im_nodisturb_enable = Utils.findRequiredViewAsType(source, R.id.switch_im_nodisturb_enable, "field 'switch_im_nodisturb_enable'", Switch.class);
    // Bound only for its click, so no target field is set; the click ends in the back branch of
    // onClick.
    view = Utils.findRequiredView(source, com.lc.library.R.id.llBack, "method 'onClick'");
    llBackView = view;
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
    rlFilelistView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Shares the send button's branch in onClick, so tapping the container and the button behave
    // alike.
    view = Utils.findRequiredView(source, R.id.clBottomButtonContainer, "method 'onClick'");
    clBottomButtonContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AssistantDetailActivity target = this.target;
    // A second unbind finds target null and throws instead of clearing the views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so the guard also stops a repeat call if a later step throws.
    this.target = null;

    // Nulling the fields releases the views from the activity after unbind.
    target.ivAvatar = null;
    target.tvName = null;
    target.bSendMsg = null;
    target.llChattingSetting = null;
    target.switcherPushSecretMsg = null;
    target.rlSecretmsg = null;
    target.llMessageAutoReply = null;
    target.switchRobotAutoReplyEnable = null;
    target.llMessageMsgNoticePermission = null;
    target.switchRobotMsgNoticePermission = null;
    target.tvTitle = null;
    target.tvFinish = null;
    target.llRobotNodisturb = null;
    target.rl_im_notify_manage = null;
    target.switch_im_nodisturb_enable = null;

    // Listeners are removed before the references are dropped, so the views no longer call back
    // into the target.
    avatarView.setOnClickListener(null);
    avatarView = null;
    sendMsgView.setOnClickListener(null);
    sendMsgView = null;
    llBackView.setOnClickListener(null);
    llBackView = null;
    hintView.setOnClickListener(null);
    hintView = null;
    searchHistoryView.setOnClickListener(null);
    searchHistoryView = null;
    rlFilelistView.setOnClickListener(null);
    rlFilelistView = null;
    clBottomButtonContainerView.setOnClickListener(null);
    clBottomButtonContainerView = null;
  }
}
