/*
 * Connects the dialog's view fields to views found under a root view and sends their clicks to
 * onViewClicked; unbind undoes both. The constructor looks up each view by id, checks that it is a
 * TextView, stores it in the dialog's field, keeps its own reference, and attaches a click
 * handler. vLine is the one view that is only stored. unbind clears the dialog's fields and then
 * the stored views' listeners, and it can succeed only once per binding.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class DesktopDetailToolbarDialog_ViewBinding implements Unbinder {
  /**
   * Stays non-null until unbind; null means the bindings were already cleared.
   */
  private DesktopDetailToolbarDialog target;

  /**
   * These references exist so unbind can still remove the click listeners after it has nulled the
   * dialog's own fields.
   */
  private View editView;

  private View shareView;

  private View sharingMgnView;

  private View scanLoginView;

  private View accessDesktopView;

  private View deleteView;

  private View shareToVideoMeetingView;

  private View cancelView;

  @UiThread
  public DesktopDetailToolbarDialog_ViewBinding(DesktopDetailToolbarDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing under source; the description string names the
    // field and method in that error.
    view = Utils.findRequiredView(source, R.id.desktop_detail_toolbar_edit, "field 'desktopDetailToolbarEdit' and method 'onViewClicked'");
    // castView checks that the found view is a TextView and throws if it is not.
    target.desktopDetailToolbarEdit = Utils.castView(view, R.id.desktop_detail_toolbar_edit, "field 'desktopDetailToolbarEdit'", TextView.class);
    editView = view;
    // DebouncingOnClickListener suppresses rapid repeated clicks. Every row calls the same
    // onViewClicked, which tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.desktop_detail_toolbar_share, "field 'desktopDetailToolbarShare' and method 'onViewClicked'");
    target.desktopDetailToolbarShare = Utils.castView(view, R.id.desktop_detail_toolbar_share, "field 'desktopDetailToolbarShare'", TextView.class);
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.desktop_detail_toolbar_sharing_mgn, "field 'desktopDetailToolbarSharingMgn' and method 'onViewClicked'");
    target.desktopDetailToolbarSharingMgn = Utils.castView(view, R.id.desktop_detail_toolbar_sharing_mgn, "field 'desktopDetailToolbarSharingMgn'", TextView.class);
    sharingMgnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.desktop_detail_toolbar_scan_login, "field 'desktopDetailToolbarScanLogin' and method 'onViewClicked'");
    target.desktopDetailToolbarScanLogin = Utils.castView(view, R.id.desktop_detail_toolbar_scan_login, "field 'desktopDetailToolbarScanLogin'", TextView.class);
    scanLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.desktop_detail_toolbar_access_desktop, "field 'desktopDetailToolbarAccessDesktop' and method 'onViewClicked'");
    target.desktopDetailToolbarAccessDesktop = Utils.castView(view, R.id.desktop_detail_toolbar_access_desktop, "field 'desktopDetailToolbarAccessDesktop'", TextView.class);
    accessDesktopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.desktop_detail_toolbar_delete, "field 'desktopDetailToolbarDelete' and method 'onViewClicked'");
    target.desktopDetailToolbarDelete = Utils.castView(view, R.id.desktop_detail_toolbar_delete, "field 'desktopDetailToolbarDelete'", TextView.class);
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.desktop_detail_toolbar_share_to_video_meeting, "field 'desktopDetailToolbarShareToVideoMeeting' and method 'onViewClicked'");
    target.desktopDetailToolbarShareToVideoMeeting = Utils.castView(view, R.id.desktop_detail_toolbar_share_to_video_meeting, "field 'desktopDetailToolbarShareToVideoMeeting'", TextView.class);
    shareToVideoMeetingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, com.yunbiaoju.online.R.id.tv_cancel, "field 'tvCancel' and method 'onViewClicked'");
    target.tvCancel = Utils.castView(view, com.yunbiaoju.online.R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // vLine is kept as a plain View with no cast and no click handler, because the dialog only
    // toggles its visibility.
    target.vLine = Utils.findRequiredView(source, com.yunbiaoju.online.R.id.v_line, "field 'vLine'");
  }

  @Override
  @CallSuper
  public void unbind() {
    DesktopDetailToolbarDialog target = this.target;
    // A second unbind on the same binding ends here with IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these stops the dialog from holding references to views of a layout that is gone.
    target.desktopDetailToolbarEdit = null;
    target.desktopDetailToolbarShare = null;
    target.desktopDetailToolbarSharingMgn = null;
    target.desktopDetailToolbarScanLogin = null;
    target.desktopDetailToolbarAccessDesktop = null;
    target.desktopDetailToolbarDelete = null;
    target.desktopDetailToolbarShareToVideoMeeting = null;
    target.tvCancel = null;
    target.vLine = null;

    // Removing the listeners drops each view's reference to the dialog through the anonymous
    // handler.
    editView.setOnClickListener(null);
    editView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    sharingMgnView.setOnClickListener(null);
    sharingMgnView = null;
    scanLoginView.setOnClickListener(null);
    scanLoginView = null;
    accessDesktopView.setOnClickListener(null);
    accessDesktopView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
    shareToVideoMeetingView.setOnClickListener(null);
    shareToVideoMeetingView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
