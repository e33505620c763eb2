/*
 * Connects ChatGroupActivity to its layout. The parent binding runs first for the shared chat
 * screen; then this class assigns the group screen's own views and sends the clicks of nine views
 * to activity.onClicks. Each clicked view is also kept in a field of this class so unbind can
 * detach its listener without a new lookup. unbind clears the activity's fields, detaches the
 * listeners and only then lets the parent undo its part. A second unbind throws.
 */
package zenmeto.cn.xiaohui.im;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.UiThread;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import zenmeto.cn.xiaohui.R;

/**
 * Binds the views and click handlers of ChatGroupActivity on top of the parent binding, in the
 * form of the other chat screens' bindings. unbind() reverses every step.
 */
public class ChatGroupActivity_ViewBinding extends AbstractChatActivity_ViewBinding {
  private ChatGroupActivity activity;

  /**
   * The fields of this class hold only the views that got a click listener, so unbind can remove
   * each listener directly.
   */
  private View btnCancelView;

  private View btnChangeView;

  private View ivAnonymousView;

  private View sendBtnView;

  private View liSomeOneAtMeView;

  private View liRollBackEssenceView;

  private View liToGroupInfoView;

  private View liToConsultantsListView;

  private View conTitleView;

  @UiThread
  public ChatGroupActivity_ViewBinding(ChatGroupActivity activity) {
    // Searches the window's decor view, so every id is looked up across the whole window content
    // of the activity.
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public ChatGroupActivity_ViewBinding(final ChatGroupActivity activity, View source) {
    // The parent binds its shared views and listeners before this class touches anything, so the
    // order here mirrors the reverse order in unbind.
    super(activity, source);

    this.activity = activity;

    View view;
    // Each findRequired call throws when its id is missing from the layout or the view has a
    // different type. A layout that drops one of these ids therefore fails here at bind time
    // rather than at first use.
    activity.rlChatContainer = Utils.findRequiredViewAsType(source, R.id.rl_group_chat_container, "field 'rlChatContainer'", RelativeLayout.class);
    // The description names both the field and onClicks, so an error message covers both uses; the
    // listener itself is attached further down with a second lookup of the same id.
    view = Utils.findRequiredView(source, R.id.iv_anonymous, "field 'ivAnonymous' and method 'onClicks'");
    activity.ivAnonymous = Utils.castView(view, R.id.iv_anonymous, "field 'ivAnonymous'", ImageView.class);
    activity.liAnonymityWindow = Utils.findRequiredViewAsType(source, R.id.li_anonymity_container, "field 'liAnonymityWindow'", RelativeLayout.class);
    activity.ivConsultantList = Utils.findRequiredViewAsType(source, R.id.iv_consultant_list, "field 'ivConsultantList'", ImageView.class);
    activity.ivAnonymityAvatar = Utils.findRequiredViewAsType(source, R.id.iv_anonymity_avatar, "field 'ivAnonymityAvatar'", ImageView.class);
    activity.tvAnonymityNickName = Utils.findRequiredViewAsType(source, R.id.tv_anonymity_nickname, "field 'tvAnonymityNickName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_change, "field 'btnChange' and method 'onClicks'");
    activity.btnChange = Utils.castView(view, R.id.btn_change, "field 'btnChange'", Button.class);
    activity.ivCloseAnonyWindow = Utils.findRequiredViewAsType(source, R.id.iv_close_anonywindow, "field 'ivCloseAnonyWindow'", ImageView.class);
    activity.liAnonymityContent = Utils.findRequiredViewAsType(source, R.id.li_anonymity_content, "field 'liAnonymityContent'", LinearLayout.class);
    activity.ivGroupInfo = Utils.findRequiredViewAsType(source, R.id.iv_group_info, "field 'ivGroupInfo'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.li_some_one_at_me, "field 'liSomeOneAtMe' and method 'onClicks'");
    activity.liSomeOneAtMe = Utils.castView(view, R.id.li_some_one_at_me, "field 'liSomeOneAtMe'", LinearLayout.class);
    activity.tvSomeOneAtMe = Utils.findRequiredViewAsType(source, R.id.tv_some_one_at_me, "field 'tvSomeOneAtMe'", TextView.class);
    view = Utils.findRequiredView(source, R.id.li_toGroupInfo, "field 'liToGroupInfo' and method 'onClicks'");
    activity.liToGroupInfo = Utils.castView(view, R.id.li_toGroupInfo, "field 'liToGroupInfo'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.li_toConsultantsList, "field 'liToConsultantsList' and method 'onClicks'");
    activity.liToConsultantsList = Utils.castView(view, R.id.li_toConsultantsList, "field 'liToConsultantsList'", LinearLayout.class);
    activity.liCustomMsgView = Utils.findRequiredViewAsType(source, R.id.li_custom_msg_view, "field 'liCustomMsgView'", LinearLayout.class);
    activity.liRollBackNotify = Utils.findRequiredViewAsType(source, R.id.li_roll_back_notify, "field 'liRollBackNotify'", LinearLayout.class);
    activity.tvRollBackNotify = Utils.findRequiredViewAsType(source, R.id.tv_roll_back_notify, "field 'tvRollBackNotify'", TextView.class);
    view = Utils.findRequiredView(source, R.id.li_roll_back_essence, "field 'liNewEssence' and method 'onClicks'");
    activity.liNewEssence = Utils.castView(view, R.id.li_roll_back_essence, "field 'liNewEssence'", LinearLayout.class);
    // btn_cancel, send_btn and conTitle get only a listener; the activity has no field for them.
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onClicks'");
    btnCancelView = view;
    // The debouncing listener lets the first click through and ignores clicks on any debounced
    // view until the main thread runs its posted re-enable. A fast double tap therefore reaches
    // onClicks once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is handed on, so the single onClicks method receives which of the nine
        // views was tapped.
        activity.onClicks(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_change, "method 'onClicks'");
    btnChangeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onClicks(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_anonymous, "method 'onClicks'");
    ivAnonymousView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onClicks(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.send_btn, "method 'onClicks'");
    sendBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onClicks(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.li_some_one_at_me, "method 'onClicks'");
    liSomeOneAtMeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onClicks(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.li_roll_back_essence, "method 'onClicks'");
    liRollBackEssenceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onClicks(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.li_toGroupInfo, "method 'onClicks'");
    liToGroupInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onClicks(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.li_toConsultantsList, "method 'onClicks'");
    liToConsultantsListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onClicks(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.conTitle, "method 'onClicks'");
    conTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        activity.onClicks(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ChatGroupActivity activity = this.activity;
    if (activity == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // The reference is cleared before anything else, so a repeated unbind hits the check above.
    this.activity = null;

    activity.rlChatContainer = null;
    activity.ivAnonymous = null;
    activity.liAnonymityWindow = null;
    activity.ivConsultantList = null;
    activity.ivAnonymityAvatar = null;
    activity.tvAnonymityNickName = null;
    activity.btnChange = null;
    activity.ivCloseAnonyWindow = null;
    activity.liAnonymityContent = null;
    activity.ivGroupInfo = null;
    activity.liSomeOneAtMe = null;
    activity.tvSomeOneAtMe = null;
    activity.liToGroupInfo = null;
    activity.liToConsultantsList = null;
    activity.liCustomMsgView = null;
    activity.liRollBackNotify = null;
    activity.tvRollBackNotify = null;
    activity.liNewEssence = null;

    // Removing each listener drops the anonymous listener's reference to the activity; nulling the
    // field then releases the view from this binding.
    btnCancelView.setOnClickListener(null);
    btnCancelView = null;
    btnChangeView.setOnClickListener(null);
    btnChangeView = null;
    ivAnonymousView.setOnClickListener(null);
    ivAnonymousView = null;
    sendBtnView.setOnClickListener(null);
    sendBtnView = null;
    liSomeOneAtMeView.setOnClickListener(null);
    liSomeOneAtMeView = null;
    liRollBackEssenceView.setOnClickListener(null);
    liRollBackEssenceView = null;
    liToGroupInfoView.setOnClickListener(null);
    liToGroupInfoView = null;
    liToConsultantsListView.setOnClickListener(null);
    liToConsultantsListView = null;
    conTitleView.setOnClickListener(null);
    conTitleView = null;

    // The parent's unbind runs last, reversing the constructor, where super ran first.
    super.unbind();
  }
}
