/*
 * Binds the views of CameraRecorderActivity's layout to its fields and routes clicks on five of
 * them to its onClick, in the form ButterKnife bindings use. The constructor fills the target's
 * fields and keeps the clickable views. unbind, which may be called once, nulls those fields and
 * detaches the listeners so the views drop their reference to the activity.
 */
package zenmeto.cn.xiaohui.im.video;

import android.opengl.GLSurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.video.view.FocusIndicator;
import zenmeto.cn.xiaohui.im.video.view.MediaController;
import zenmeto.cn.xiaohui.im.video.view.RecordedButton;
import zenmeto.cn.xiaohui.im.video.view.SurfaceVideoView;

public class CameraRecorderActivity_ViewBinding implements Unbinder {
  private CameraRecorderActivity target;

  /**
   * Kept only so that unbind can remove the listeners set on these views.
   */
  private View cameraSwitcherView;
  private View flashSwitcherView;
  private View dismissView;
  private View photoCancelView;
  private View photoConfirmView;

  @UiThread
  public CameraRecorderActivity_ViewBinding(CameraRecorderActivity target) {
    // Uses the window's decor view as the root, so any view in the activity's whole window can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CameraRecorderActivity_ViewBinding(final CameraRecorderActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws, quoting the field description, if the id is absent or the
    // view has another type.
    target.rlPreview = Utils.findRequiredViewAsType(source, R.id.preview_layout, "field 'rlPreview'", RelativeLayout.class);
    target.llSwitcher = Utils.findRequiredViewAsType(source, R.id.switcher_layout, "field 'llSwitcher'", LinearLayout.class);
    target.tvDuration = Utils.findRequiredViewAsType(source, R.id.duration, "field 'tvDuration'", TextView.class);
    // Found and cast in two steps because the same view also gets a click listener and is saved
    // for unbind.
    view = Utils.findRequiredView(source, R.id.camera_switcher, "field 'ivCameraSwitcher' and method 'onClick'");
    target.ivCameraSwitcher = Utils.castView(view, R.id.camera_switcher, "field 'ivCameraSwitcher'", ImageView.class);
    cameraSwitcherView = view;
    // ButterKnife's debouncing listener ignores clicks until the re-enable it posts to the main
    // thread has run, so a quick double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.flash_switcher, "field 'ivFlashSwitcher' and method 'onClick'");
    target.ivFlashSwitcher = Utils.castView(view, R.id.flash_switcher, "field 'ivFlashSwitcher'", ImageView.class);
    flashSwitcherView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.btnRecord = Utils.findRequiredViewAsType(source, R.id.record, "field 'btnRecord'", RecordedButton.class);
    view = Utils.findRequiredView(source, R.id.dismiss, "field 'ivDismiss' and method 'onClick'");
    target.ivDismiss = Utils.castView(view, R.id.dismiss, "field 'ivDismiss'", ImageView.class);
    dismissView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvHint = Utils.findRequiredViewAsType(source, R.id.hint, "field 'tvHint'", TextView.class);
    target.mediaController = Utils.findRequiredViewAsType(source, R.id.media_controller, "field 'mediaController'", MediaController.class);
    target.focusIndicator = Utils.findRequiredViewAsType(source, R.id.focus_indicator, "field 'focusIndicator'", FocusIndicator.class);
    target.rlVideo = Utils.findRequiredViewAsType(source, R.id.video_layout, "field 'rlVideo'", RelativeLayout.class);
    target.sfVideo = Utils.findRequiredViewAsType(source, R.id.video, "field 'sfVideo'", SurfaceVideoView.class);
    target.rlPhoto = Utils.findRequiredViewAsType(source, R.id.photo_layout, "field 'rlPhoto'", RelativeLayout.class);
    target.ivPhoto = Utils.findRequiredViewAsType(source, R.id.photo, "field 'ivPhoto'", ImageView.class);
    target.preview = Utils.findRequiredViewAsType(source, R.id.preview, "field 'preview'", GLSurfaceView.class);
    // Bound as a plain View, with no type check.
    target.vMask = Utils.findRequiredView(source, R.id.mask, "field 'vMask'");
    // The cancel and confirm buttons only get listeners; the activity has no field for them.
    view = Utils.findRequiredView(source, R.id.photo_cancel, "method 'onClick'");
    photoCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.photo_confirm, "method 'onClick'");
    photoConfirmView = view;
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
    CameraRecorderActivity target = this.target;
    // Clearing target first makes a second unbind fail here instead of nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every field the constructor set, in the same order.
    target.rlPreview = null;
    target.llSwitcher = null;
    target.tvDuration = null;
    target.ivCameraSwitcher = null;
    target.ivFlashSwitcher = null;
    target.btnRecord = null;
    target.ivDismiss = null;
    target.tvHint = null;
    target.mediaController = null;
    target.focusIndicator = null;
    target.rlVideo = null;
    target.sfVideo = null;
    target.rlPhoto = null;
    target.ivPhoto = null;
    target.preview = null;
    target.vMask = null;

    // The anonymous listeners capture target, so removing them stops the views from holding the
    // activity after unbind.
    cameraSwitcherView.setOnClickListener(null);
    cameraSwitcherView = null;
    flashSwitcherView.setOnClickListener(null);
    flashSwitcherView = null;
    dismissView.setOnClickListener(null);
    dismissView = null;
    photoCancelView.setOnClickListener(null);
    photoCancelView = null;
    photoConfirmView.setOnClickListener(null);
    photoConfirmView = null;
  }
}
