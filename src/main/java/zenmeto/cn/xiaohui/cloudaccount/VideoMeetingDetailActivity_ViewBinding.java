/*
 * Looks up the views of the meeting-detail activity's layout, stores them in that activity's
 * fields and sends their clicks to the activity's single onClicks handler. The constructor must
 * run on the UI thread after the layout is in place, because every lookup is required and fails
 * loudly when a view is absent or has the wrong type. Views that take clicks are also kept in this
 * object's own fields, so unbind can detach their listeners. unbind then nulls the activity's
 * fields and these references; one instance binds one activity once and can be unbound only once.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

/**
 * One instance belongs to one activity: it is live from construction until unbind, and dead after.
 */
public class VideoMeetingDetailActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind sets it to null, and that null is how a second
   * unbind is detected and rejected.
   */
  private VideoMeetingDetailActivity target;

  /**
   * Each view* field keeps the clicked view apart from the activity's field, so unbind can still
   * remove its listener after it has nulled the activity's fields.
   */
  private View viewTvStartTime;

  private View viewTvEndTime;

  private View viewTvMeetingNum;

  private View viewTvRemark;

  private View viewTvMeetingOpen;

  private View viewTvRemarkTitle;

  private View viewTvStartDate;

  private View viewTvEndDate;

  private View viewIvJoinMeetingStatus;

  private View viewTvJoinMeetingStatus;

  private View viewIvJoinMeetingMicStatus;

  private View viewTvJoinMeetingMicStatus;

  private View viewIvJoinMeetingVideoStatus;

  private View viewTvJoinMeetingVideoStatus;

  /**
   * The back layout has no field on the activity, so this reference is the only handle unbind has
   * to detach its listener.
   */
  private View viewLlBack;

  private View viewIvOpenMeetingHint;

  private View viewIvScanMeeting;

  private View viewIvJoinMeeting;

  private View viewLlMore;

  @UiThread
  public VideoMeetingDetailActivity_ViewBinding(VideoMeetingDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Works in one pass over the views: it finds each one under source, casts it, stores it in the
   * activity and, if it takes clicks, keeps it here and attaches a listener.
   */
  @UiThread
  public VideoMeetingDetailActivity_ViewBinding(final VideoMeetingDetailActivity target,
      View source) {
    this.target = target;

    // Reused for each clickable view, so it holds only the view being wired at that moment.
    View view;
    // Looks up and casts in one call; a missing id or a view of another class throws, and the
    // quoted description goes into that error message.
    target.tvMeetingStarterName = Utils.findRequiredViewAsType(source, R.id.tv_meetingStarterName, "field 'tvMeetingStarterName'", TextView.class);
    // A clickable view is found once and cast afterwards, so the activity's field and the listener
    // sit on the same instance; the description names both the field and the method for the error.
    view = Utils.findRequiredView(source, R.id.tvStartTime, "field 'tvStartTime' and method 'onClicks'");
    target.tvStartTime = Utils.castView(view, R.id.tvStartTime, "field 'tvStartTime'", TextView.class);
    viewTvStartTime = view;
    // The debouncing listener shares one enabled flag across all such listeners and re-enables it
    // by posting to the main thread, so a second tap on any bound view in the same frame is
    // dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every bound click goes to this one method with the clicked view, so the activity must
        // branch on that view or its id to tell the sources apart.
        target.onClicks(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvEndTime, "field 'tvEndTime' and method 'onClicks'");
    target.tvEndTime = Utils.castView(view, R.id.tvEndTime, "field 'tvEndTime'", TextView.class);
    viewTvEndTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicks(v);
      }
    });
    // The resource id is spelled tv_mettingNum while the field is tvMeetingNum; renaming the id in
    // the layout means changing both lookups here.
    view = Utils.findRequiredView(source, R.id.tv_mettingNum, "field 'tvMeetingNum' and method 'onClicks'");
    target.tvMeetingNum = Utils.castView(view, R.id.tv_mettingNum, "field 'tvMeetingNum'", TextView.class);
    viewTvMeetingNum = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicks(v);
      }
    });
    // Display-only text: it is bound as a field but gets no click listener, so it is not kept here
    // and unbind only nulls the activity's field.
    target.tvMeetingGroup = Utils.findRequiredViewAsType(source, R.id.tv_meeting_group, "field 'tvMeetingGroup'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_remark, "field 'tvRemark' and method 'onClicks'");
    target.tvRemark = Utils.castView(view, R.id.tv_remark, "field 'tvRemark'", TextView.class);
    viewTvRemark = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicks(v);
      }
    });
    // The id comes from com.lc.library's R class, so the title view lives in a layout from that
    // library included in this screen.
    target.tvTitle = Utils.findRequiredViewAsType(source, com.lc.library.R.id.tvTitle, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_meeting_open, "field 'tvMeetingOpen' and method 'onClicks'");
    target.tvMeetingOpen = Utils.castView(view, R.id.tv_meeting_open, "field 'tvMeetingOpen'", TextView.class);
    viewTvMeetingOpen = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicks(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_remark_title, "field 'tvRemarkTitle' and method 'onClicks'");
    target.tvRemarkTitle = Utils.castView(view, R.id.tv_remark_title, "field 'tvRemarkTitle'", TextView.class);
    viewTvRemarkTitle = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicks(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvStartDate, "field 'tvStartDate' and method 'onClicks'");
    target.tvStartDate = Utils.castView(view, R.id.tvStartDate, "field 'tvStartDate'", TextView.class);
    viewTvStartDate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicks(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvEndDate, "field 'tvEndDate' and method 'onClicks'");
    target.tvEndDate = Utils.castView(view, R.id.tvEndDate, "field 'tvEndDate'", TextView.class);
    viewTvEndDate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicks(v);
      }
    });
    target.tvMeetingStatus = Utils.findRequiredViewAsType(source, R.id.tvMeetingStatus, "field 'tvMeetingStatus'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ivJoinMeetingStatus, "field 'ivJoinMeetingStatus' and method 'onClicks'");
    target.ivJoinMeetingStatus = Utils.castView(view, R.id.ivJoinMeetingStatus, "field 'ivJoinMeetingStatus'", ImageView.class);
    viewIvJoinMeetingStatus = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicks(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvJoinMeetingStatus, "field 'tvJoinMeetingStatus' and method 'onClicks'");
    target.tvJoinMeetingStatus = Utils.castView(view, R.id.tvJoinMeetingStatus, "field 'tvJoinMeetingStatus'", TextView.class);
    viewTvJoinMeetingStatus = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicks(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivJoinMeetingMicStatus, "field 'ivJoinMeetingMicStatus' and method 'onClicks'");
    target.ivJoinMeetingMicStatus = Utils.castView(view, R.id.ivJoinMeetingMicStatus, "field 'ivJoinMeetingMicStatus'", ImageView.class);
    viewIvJoinMeetingMicStatus = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicks(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvJoinMeetingMicStatus, "field 'tvJoinMeetingMicStatus' and method 'onClicks'");
    target.tvJoinMeetingMicStatus = Utils.castView(view, R.id.tvJoinMeetingMicStatus, "field 'tvJoinMeetingMicStatus'", TextView.class);
    viewTvJoinMeetingMicStatus = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicks(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivJoinMeetingVideoStatus, "field 'ivJoinMeetingVideoStatus' and method 'onClicks'");
    target.ivJoinMeetingVideoStatus = Utils.castView(view, R.id.ivJoinMeetingVideoStatus, "field 'ivJoinMeetingVideoStatus'", ImageView.class);
    viewIvJoinMeetingVideoStatus = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicks(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvJoinMeetingVideoStatus, "field 'tvJoinMeetingVideoStatus' and method 'onClicks'");
    target.tvJoinMeetingVideoStatus = Utils.castView(view, R.id.tvJoinMeetingVideoStatus, "field 'tvJoinMeetingVideoStatus'", TextView.class);
    viewTvJoinMeetingVideoStatus = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicks(v);
      }
    });
    // A ConstraintLayout Group has no visual content of its own; it sets the visibility of the
    // views it references all at once, so hiding it hides the join-meeting status rows.
    target.gpJoinMeetingInfo = Utils.findRequiredViewAsType(source, R.id.gpJoinMeetingInfo, "field 'gpJoinMeetingInfo'", Group.class);
    target.ivMeetingDetailBackground = Utils.findRequiredViewAsType(source, R.id.ivMeetingDetailBackground, "field 'ivMeetingDetailBackground'", ImageView.class);
    target.tvTimeDuration = Utils.findRequiredViewAsType(source, R.id.tvTimeDuration, "field 'tvTimeDuration'", TextView.class);
    target.ivMark = Utils.findRequiredViewAsType(source, R.id.ivMark, "field 'ivMark'", ImageView.class);
    // Bound only for its click: only a method is named in the description, so no field on the
    // activity is set.
    view = Utils.findRequiredView(source, com.lc.library.R.id.llBack, "method 'onClicks'");
    viewLlBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicks(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_openmeetinghint, "method 'onClicks'");
    viewIvOpenMeetingHint = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicks(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivScanMeeting, "method 'onClicks'");
    viewIvScanMeeting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicks(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivJoinMeeting, "method 'onClicks'");
    viewIvJoinMeeting = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicks(v);
      }
    });
    // The id is taken from the com.yunbiaoju.online package's R class, not the app's own; the view
    // has to be part of this layout all the same, or the lookup throws.
    view = Utils.findRequiredView(source, com.yunbiaoju.online.R.id.llMore, "method 'onClicks'");
    viewLlMore = view;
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
    // A local copy is needed because the field is nulled just below, and the activity's fields are
    // cleared through this copy.
    VideoMeetingDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling before the clean-up means a second call throws the exception above.
    this.target = null;

    // Dropping these references keeps the activity from holding on to views once it is torn down.
    target.tvMeetingStarterName = null;
    target.tvStartTime = null;
    target.tvEndTime = null;
    target.tvMeetingNum = null;
    target.tvMeetingGroup = null;
    target.tvRemark = null;
    target.tvTitle = null;
    target.tvMeetingOpen = null;
    target.tvRemarkTitle = null;
    target.tvStartDate = null;
    target.tvEndDate = null;
    target.tvMeetingStatus = null;
    target.ivJoinMeetingStatus = null;
    target.tvJoinMeetingStatus = null;
    target.ivJoinMeetingMicStatus = null;
    target.tvJoinMeetingMicStatus = null;
    target.ivJoinMeetingVideoStatus = null;
    target.tvJoinMeetingVideoStatus = null;
    target.gpJoinMeetingInfo = null;
    target.ivMeetingDetailBackground = null;
    target.tvTimeDuration = null;
    target.ivMark = null;

    // Each listener is an inner class that captures target, so removing it cuts the link from the
    // view back to the activity; nulling the field releases the view from this object.
    viewTvStartTime.setOnClickListener(null);
    viewTvStartTime = null;
    viewTvEndTime.setOnClickListener(null);
    viewTvEndTime = null;
    viewTvMeetingNum.setOnClickListener(null);
    viewTvMeetingNum = null;
    viewTvRemark.setOnClickListener(null);
    viewTvRemark = null;
    viewTvMeetingOpen.setOnClickListener(null);
    viewTvMeetingOpen = null;
    viewTvRemarkTitle.setOnClickListener(null);
    viewTvRemarkTitle = null;
    viewTvStartDate.setOnClickListener(null);
    viewTvStartDate = null;
    viewTvEndDate.setOnClickListener(null);
    viewTvEndDate = null;
    viewIvJoinMeetingStatus.setOnClickListener(null);
    viewIvJoinMeetingStatus = null;
    viewTvJoinMeetingStatus.setOnClickListener(null);
    viewTvJoinMeetingStatus = null;
    viewIvJoinMeetingMicStatus.setOnClickListener(null);
    viewIvJoinMeetingMicStatus = null;
    viewTvJoinMeetingMicStatus.setOnClickListener(null);
    viewTvJoinMeetingMicStatus = null;
    viewIvJoinMeetingVideoStatus.setOnClickListener(null);
    viewIvJoinMeetingVideoStatus = null;
    viewTvJoinMeetingVideoStatus.setOnClickListener(null);
    viewTvJoinMeetingVideoStatus = null;
    // These four views have no activity field, so these lines are the only place their listeners
    // are detached.
    viewLlBack.setOnClickListener(null);
    viewLlBack = null;
    viewIvOpenMeetingHint.setOnClickListener(null);
    viewIvOpenMeetingHint = null;
    viewIvScanMeeting.setOnClickListener(null);
    viewIvScanMeeting = null;
    viewIvJoinMeeting.setOnClickListener(null);
    viewIvJoinMeeting = null;
    viewLlMore.setOnClickListener(null);
    viewLlMore = null;
  }
}
