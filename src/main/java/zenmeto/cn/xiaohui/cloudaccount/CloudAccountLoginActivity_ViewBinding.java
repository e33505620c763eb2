/*
 * Wires the six meeting-toggle views of CloudAccountLoginActivity to its onClicks method and later
 * unwires them. The constructor looks up each view by id under a root view, keeps it in a field
 * and attaches a debouncing click listener that forwards the clicked view to target.onClicks.
 * unbind detaches every listener, drops the target and view references and may run only once.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class CloudAccountLoginActivity_ViewBinding implements Unbinder {
  private CloudAccountLoginActivity target;

  private View ivJoinMeetingStatusView;

  private View tvJoinMeetingStatusView;

  private View ivJoinMeetingMicStatusView;

  private View tvJoinMeetingMicStatusView;

  private View ivJoinMeetingVideoStatusView;

  private View tvJoinMeetingVideoStatusView;

  @UiThread
  public CloudAccountLoginActivity_ViewBinding(CloudAccountLoginActivity target) {
    // With no root given, the activity's window decor view is searched, so the views must already
    // be in the content when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CloudAccountLoginActivity_ViewBinding(final CloudAccountLoginActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails at once if the id is absent under source; the quoted method name only
    // labels that error.
    view = Utils.findRequiredView(source, R.id.ivJoinMeetingStatus, "method 'onClicks'");
    ivJoinMeetingStatusView = view;
    // DebouncingOnClickListener ignores further clicks on any view that uses it until a
    // main-thread post re-enables it, so a rapid double tap reaches onClicks once and flips a
    // toggle once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClicks(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvJoinMeetingStatus, "method 'onClicks'");
    tvJoinMeetingStatusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClicks(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivJoinMeetingMicStatus, "method 'onClicks'");
    ivJoinMeetingMicStatusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClicks(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvJoinMeetingMicStatus, "method 'onClicks'");
    tvJoinMeetingMicStatusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClicks(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivJoinMeetingVideoStatus, "method 'onClicks'");
    ivJoinMeetingVideoStatusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClicks(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvJoinMeetingVideoStatus, "method 'onClicks'");
    tvJoinMeetingVideoStatusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClicks(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CloudAccountLoginActivity target = this.target;
    // A second unbind throws because the first one nulled target; target is cleared before the
    // views, so this check alone guards the rest.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Listeners are removed because each anonymous listener captures target, so the views would
    // otherwise keep the activity reachable.
    ivJoinMeetingStatusView.setOnClickListener(null);
    ivJoinMeetingStatusView = null;
    tvJoinMeetingStatusView.setOnClickListener(null);
    tvJoinMeetingStatusView = null;
    ivJoinMeetingMicStatusView.setOnClickListener(null);
    ivJoinMeetingMicStatusView = null;
    tvJoinMeetingMicStatusView.setOnClickListener(null);
    tvJoinMeetingMicStatusView = null;
    ivJoinMeetingVideoStatusView.setOnClickListener(null);
    ivJoinMeetingVideoStatusView = null;
    tvJoinMeetingVideoStatusView.setOnClickListener(null);
    tvJoinMeetingVideoStatusView = null;
  }
}
