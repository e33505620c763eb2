/*
 * Binds CoupleChatActivity's header, filter, speech and call views by resource id, on top of the
 * bindings done by AbstractChatActivity_ViewBinding, and routes each click on them to
 * target.onClicks. Each clickable view is kept in its own field so unbind can detach its listener,
 * while views that are only looked up are just nulled. The one-argument constructor binds against
 * the window's decor view, so the activity's content view must already be set. unbind clears this
 * class's fields and listeners before calling super.unbind and may run only once.
 */
package zenmeto.cn.xiaohui.im;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.widget.SpeechButton;

public class CoupleChatActivity_ViewBinding extends AbstractChatActivity_ViewBinding {
  private CoupleChatActivity target;

  /**
   * These views carry click listeners and are kept only so unbind can remove those listeners.
   */
  private View viewToTargetInfo;

  private View viewFilter;

  private View viewAudioCall;

  private View viewVideoCall;

  private View viewMore2OneGroupOrCouple;

  private View viewShowRobotSpeech;

  private View viewToolbarBack;

  private View viewAudioVideoCancel;

  private View viewMixChatPerson;

  private View viewMixChatMulti;

  private View viewConTitle;

  private View viewMixChatCancel;

  @UiThread
  public CoupleChatActivity_ViewBinding(CoupleChatActivity target) {
    // The decor view contains the whole window layout, so ids anywhere in the activity's content
    // are found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CoupleChatActivity_ViewBinding(final CoupleChatActivity target, View source) {
    // The parent binding runs first, on the same target and source, before this class adds its own
    // views.
    super(target, source);

    this.target = target;

    View view;
    // A view that is both a field and a click source is found once, cast to the field's class and
    // then given a listener. The message text names both uses for the error if the id is absent.
    view = Utils.findRequiredView(source, R.id.li_toTargetInfo, "field 'llToTargetInfo' and method 'onClicks'");
    target.llToTargetInfo = Utils.castView(view, R.id.li_toTargetInfo, "field 'llToTargetInfo'", LinearLayout.class);
    viewToTargetInfo = view;
    // DebouncingOnClickListener ignores repeat clicks in quick succession, so a fast double tap
    // reaches onClicks once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All clickable views share this one handler, which has to tell them apart by v's id.
        target.onClicks(v);
      }
    });
    target.ivToTargetInfo = Utils.findRequiredViewAsType(source, R.id.iv_toolbar_info, "field 'ivToTargetInfo'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.li_filter, "field 'liMoreToOnewFilter' and method 'onClicks'");
    target.liMoreToOnewFilter = Utils.castView(view, R.id.li_filter, "field 'liMoreToOnewFilter'", LinearLayout.class);
    viewFilter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicks(v);
      }
    });
    target.ivM2OFilter = Utils.findRequiredViewAsType(source, R.id.iv_filter, "field 'ivM2OFilter'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_more2one_group_or_couple, "field 'tvMore2OneGroupOrCoupleBtn' and method 'onClicks'");
    target.tvMore2OneGroupOrCoupleBtn = Utils.castView(view, R.id.tv_more2one_group_or_couple, "field 'tvMore2OneGroupOrCoupleBtn'", TextView.class);
    viewMore2OneGroupOrCouple = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicks(v);
      }
    });
    // Views with no click handling are looked up by type and get no listener.
    target.llChatContainer = Utils.findRequiredViewAsType(source, R.id.ll_couple_chat_container, "field 'llChatContainer'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.show_robot_speech, "field 'ivShowRobotSpeechBtn' and method 'onClicks'");
    target.ivShowRobotSpeechBtn = Utils.castView(view, R.id.show_robot_speech, "field 'ivShowRobotSpeechBtn'", ImageView.class);
    viewShowRobotSpeech = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicks(v);
      }
    });
    target.btnRobotSpeechLayout = Utils.findRequiredViewAsType(source, R.id.robot_speech_btn_layout, "field 'btnRobotSpeechLayout'", SpeechButton.class);
    target.speechingLayout = Utils.findRequiredViewAsType(source, R.id.im_speeching_layout, "field 'speechingLayout'", LinearLayout.class);
    target.speechingLayoutContent = Utils.findRequiredViewAsType(source, R.id.im_speeching_content_layout, "field 'speechingLayoutContent'", LinearLayout.class);
    target.speechingImg = Utils.findRequiredViewAsType(source, R.id.speeching_img, "field 'speechingImg'", ImageView.class);
    target.speechingTv = Utils.findRequiredViewAsType(source, R.id.speeching_text, "field 'speechingTv'", TextView.class);
    target.countDownTv = Utils.findRequiredViewAsType(source, R.id.countdown_tv, "field 'countDownTv'", TextView.class);
    target.tabLayoutFilter = Utils.findRequiredViewAsType(source, R.id.m2o_filter_layout, "field 'tabLayoutFilter'", TabLayout.class);
    // This id comes from a different R class, so the layout must contain a view with that id or
    // the lookup throws.
    view = Utils.findRequiredView(source, com.yunbiaoju.online.R.id.toolbar_back, "method 'onClicks'");
    viewToolbarBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicks(v);
      }
    });
    // Views bound only for clicks have no field on the target, so the stored reference here is the
    // only way unbind can reach them.
    view = Utils.findRequiredView(source, R.id.im_audio_call, "method 'onClicks'");
    viewAudioCall = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicks(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.im_video_call, "method 'onClicks'");
    viewVideoCall = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicks(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.audiovideo_cancel, "method 'onClicks'");
    viewAudioVideoCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicks(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.im_mixchat_person, "method 'onClicks'");
    viewMixChatPerson = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicks(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.im_mixchat_multi, "method 'onClicks'");
    viewMixChatMulti = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicks(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.conTitle, "method 'onClicks'");
    viewConTitle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicks(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mixchat_cancel, "method 'onClicks'");
    viewMixChatCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicks(v);
      }
    });
  }

  @Override
  public void unbind() {
    CoupleChatActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a second unbind throw before any field or listener is touched.
    this.target = null;

    target.llToTargetInfo = null;
    target.ivToTargetInfo = null;
    target.liMoreToOnewFilter = null;
    target.ivM2OFilter = null;
    target.tvMore2OneGroupOrCoupleBtn = null;
    target.llChatContainer = null;
    target.ivShowRobotSpeechBtn = null;
    target.btnRobotSpeechLayout = null;
    target.speechingLayout = null;
    target.speechingLayoutContent = null;
    target.speechingImg = null;
    target.speechingTv = null;
    target.countDownTv = null;
    target.tabLayoutFilter = null;

    // Each listener is removed before its reference is dropped, because the view may outlive the
    // binding and its listener still holds the activity.
    viewToTargetInfo.setOnClickListener(null);
    viewToTargetInfo = null;
    viewFilter.setOnClickListener(null);
    viewFilter = null;
    viewMore2OneGroupOrCouple.setOnClickListener(null);
    viewMore2OneGroupOrCouple = null;
    viewShowRobotSpeech.setOnClickListener(null);
    viewShowRobotSpeech = null;
    viewToolbarBack.setOnClickListener(null);
    viewToolbarBack = null;
    viewAudioCall.setOnClickListener(null);
    viewAudioCall = null;
    viewVideoCall.setOnClickListener(null);
    viewVideoCall = null;
    viewAudioVideoCancel.setOnClickListener(null);
    viewAudioVideoCancel = null;
    viewMixChatPerson.setOnClickListener(null);
    viewMixChatPerson = null;
    viewMixChatMulti.setOnClickListener(null);
    viewMixChatMulti = null;
    viewConTitle.setOnClickListener(null);
    viewConTitle = null;
    viewMixChatCancel.setOnClickListener(null);
    viewMixChatCancel = null;

    // The parent's bindings are released last, after this class's fields and listeners.
    super.unbind();
  }
}
