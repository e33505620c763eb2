/*
 * Looks up the create-meeting screen's views by id, stores them in the activity's package-visible
 * fields, and sends clicks from nine views to the activity's one onClicks handler. The constructor
 * does all the binding at once. Each clickable view is also kept in a private field here so that
 * unbind can later detach its listener. unbind clears the activity's fields and those listeners
 * and may run only once per binding; after it, the activity's view fields are null.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lc.library.R;

public class CreateVideoMeetingActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled. unbind sets this to null, which is how a second unbind call
   * is detected.
   */
  private CreateVideoMeetingActivity target;

  /**
   * The clickable views are held here only so that unbind can remove their listeners. The
   * activity's own fields are nulled separately.
   */
  private View viewTvFinish;

  private View viewTvStartTime;

  private View viewTvEndTime;

  private View viewTvMettingNum;

  private View viewIvOpenmeetinghint;

  private View viewTvMeetingOpen;

  private View viewTvTakeIn;

  private View viewIvClear;

  private View viewLlBack;

  @UiThread
  public CreateVideoMeetingActivity_ViewBinding(CreateVideoMeetingActivity target) {
    // Searches from the window's decor view, so the activity's layout must already be set or the
    // required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CreateVideoMeetingActivity_ViewBinding(final CreateVideoMeetingActivity target,
      View source) {
    // Binds in declaration order. The first id that is missing or has the wrong view type throws,
    // leaving the fields before it set and the rest untouched.
    this.target = target;

    View view;
    // tvTitle and llBack use com.lc.library.R, tvFinish uses com.yunbiaoju.online.R and the rest
    // use zenmeto.cn.xiaohui.R; each id must come from the package whose layout declares it.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    // Uses findRequiredView and then castView, not findRequiredViewAsType, because the raw View is
    // also needed to attach the click listener and to be remembered for unbind.
    view = Utils.findRequiredView(source, com.yunbiaoju.online.R.id.tv_finish, "field 'tvFinish' and method 'onClicks'");
    target.tvFinish = Utils.castView(view, com.yunbiaoju.online.R.id.tv_finish, "field 'tvFinish'", Button.class);
    viewTvFinish = view;
    // Every listener forwards to the same target.onClicks, which has to tell the views apart by
    // the id of v. The debouncing listener ignores a click that comes right after another one.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicks(v);
      }
    });
    target.etCreateTopic = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.et_createTopic, "field 'etCreateTopic'", EditText.class);
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.tv_startTime, "field 'tvStartTime' and method 'onClicks'");
    target.tvStartTime = Utils.castView(view, zenmeto.cn.xiaohui.R.id.tv_startTime, "field 'tvStartTime'", TextView.class);
    viewTvStartTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicks(v);
      }
    });
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.tv_endTime, "field 'tvEndTime' and method 'onClicks'");
    target.tvEndTime = Utils.castView(view, zenmeto.cn.xiaohui.R.id.tv_endTime, "field 'tvEndTime'", TextView.class);
    viewTvEndTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicks(v);
      }
    });
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.tv_mettingNum, "field 'tvMettingNum' and method 'onClicks'");
    target.tvMettingNum = Utils.castView(view, zenmeto.cn.xiaohui.R.id.tv_mettingNum, "field 'tvMettingNum'", TextView.class);
    viewTvMettingNum = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicks(v);
      }
    });
    target.etRemark = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.tv_remark, "field 'etRemark'", EditText.class);
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.iv_openmeetinghint, "field 'ivOpenmeetinghint' and method 'onClicks'");
    target.ivOpenmeetinghint = Utils.castView(view, zenmeto.cn.xiaohui.R.id.iv_openmeetinghint, "field 'ivOpenmeetinghint'", ImageView.class);
    viewIvOpenmeetinghint = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicks(v);
      }
    });
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.tv_meeting_open, "field 'tvMeetingOpen' and method 'onClicks'");
    target.tvMeetingOpen = Utils.castView(view, zenmeto.cn.xiaohui.R.id.tv_meeting_open, "field 'tvMeetingOpen'", TextView.class);
    viewTvMeetingOpen = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicks(v);
      }
    });
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.tv_take_in, "field 'tvTakeIn' and method 'onClicks'");
    target.tvTakeIn = Utils.castView(view, zenmeto.cn.xiaohui.R.id.tv_take_in, "field 'tvTakeIn'", TextView.class);
    viewTvTakeIn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicks(v);
      }
    });
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.iv_clear, "field 'ivClear' and method 'onClicks'");
    target.ivClear = Utils.castView(view, zenmeto.cn.xiaohui.R.id.iv_clear, "field 'ivClear'", ImageView.class);
    viewIvClear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicks(v);
      }
    });
    // The back area gets a click listener but no activity field. Its view is held only in
    // viewLlBack so that unbind can detach it.
    view = Utils.findRequiredView(source, R.id.llBack, "method 'onClicks'");
    viewLlBack = view;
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
    CreateVideoMeetingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before any other work, so a repeated call throws instead of clearing a
    // second time.
    this.target = null;

    // After this the activity's view fields read as null, so activity code that runs later must
    // not rely on them.
    target.tvTitle = null;
    target.tvFinish = null;
    target.etCreateTopic = null;
    target.tvStartTime = null;
    target.tvEndTime = null;
    target.tvMettingNum = null;
    target.etRemark = null;
    target.ivOpenmeetinghint = null;
    target.tvMeetingOpen = null;
    target.tvTakeIn = null;
    target.ivClear = null;

    // Each anonymous listener captures the final target. Removing the listeners stops the views
    // from keeping the activity reachable.
    viewTvFinish.setOnClickListener(null);
    viewTvFinish = null;
    viewTvStartTime.setOnClickListener(null);
    viewTvStartTime = null;
    viewTvEndTime.setOnClickListener(null);
    viewTvEndTime = null;
    viewTvMettingNum.setOnClickListener(null);
    viewTvMettingNum = null;
    viewIvOpenmeetinghint.setOnClickListener(null);
    viewIvOpenmeetinghint = null;
    viewTvMeetingOpen.setOnClickListener(null);
    viewTvMeetingOpen = null;
    viewTvTakeIn.setOnClickListener(null);
    viewTvTakeIn = null;
    viewIvClear.setOnClickListener(null);
    viewIvClear = null;
    viewLlBack.setOnClickListener(null);
    viewLlBack = null;
  }
}
