/*
 * Connects TakePhotoActivity's annotated fields and click handler to the views of its layout. The
 * constructor looks up each view by id under source, failing at once if one is missing or of the
 * wrong type, stores it in the activity, and for the seven clickable views installs a debouncing
 * listener that forwards to onClicks. The one-argument constructor searches the window's decor
 * view, so it only works once the content view has been set. unbind reverses all of this: it nulls
 * the activity's fields, detaches each listener and drops the held views, and a second call
 * throws.
 */
package zenmeto.cn.xiaohui.im;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.camera.view.CameraView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class TakePhotoActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, so null marks the bindings as already released.
   */
  private TakePhotoActivity target;

  /**
   * The clickable views are kept so unbind can remove their listeners after the activity's own
   * fields are nulled.
   */
  private View switchCameraView;

  private View cancelActionView;

  private View tvTakephotoView;

  private View tvGelleryView;

  private View ivBacktakeView;

  private View liFiretimeView;

  private View ivFinishView;

  @UiThread
  public TakePhotoActivity_ViewBinding(TakePhotoActivity target) {
    // The decor view contains the whole window content, so every id in the inflated layout is
    // reachable from it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TakePhotoActivity_ViewBinding(final TakePhotoActivity target, View source) {
    this.target = target;

    View view;
    // The description string goes into the exception message if the id is absent, naming both the
    // field and the handler that need the view.
    view = Utils.findRequiredView(source, R.id.switch_camera, "field 'switchCamera' and method 'onClicks'");
    // castView checks the found view against the declared type, so a layout that changes the
    // widget type fails here instead of at first use.
    target.switchCamera = Utils.castView(view, R.id.switch_camera, "field 'switchCamera'", ImageView.class);
    switchCameraView = view;
    // DebouncingOnClickListener ignores clicks that follow too closely on an earlier one, guarding
    // actions such as capture against double taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicks(v);
      }
    });
    // Views without a click handler are found and type-checked in one step.
    target.cameraView = Utils.findRequiredViewAsType(source, R.id.camera_view, "field 'cameraView'", CameraView.class);
    target.ivPrephoto = Utils.findRequiredViewAsType(source, R.id.iv_prephoto, "field 'ivPrephoto'", ImageView.class);
    target.tvHint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'tvHint'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cancel_action, "field 'cancelAction' and method 'onClicks'");
    target.cancelAction = Utils.castView(view, R.id.cancel_action, "field 'cancelAction'", ImageView.class);
    cancelActionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicks(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_takephoto, "field 'tvTakephoto' and method 'onClicks'");
    target.tvTakephoto = Utils.castView(view, R.id.tv_takephoto, "field 'tvTakephoto'", TextView.class);
    tvTakephotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicks(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_gellery, "field 'tvGellery' and method 'onClicks'");
    target.tvGellery = Utils.castView(view, R.id.tv_gellery, "field 'tvGellery'", TextView.class);
    tvGelleryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicks(v);
      }
    });
    target.rlBottom = Utils.findRequiredViewAsType(source, R.id.rl_bottom, "field 'rlBottom'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_backtake, "field 'ivBacktake' and method 'onClicks'");
    target.ivBacktake = Utils.castView(view, R.id.iv_backtake, "field 'ivBacktake'", ImageView.class);
    ivBacktakeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicks(v);
      }
    });
    target.tvFiretime = Utils.findRequiredViewAsType(source, R.id.tv_firetime, "field 'tvFiretime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.li_firetime, "field 'liFiretime' and method 'onClicks'");
    target.liFiretime = Utils.castView(view, R.id.li_firetime, "field 'liFiretime'", LinearLayout.class);
    liFiretimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicks(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_finish, "field 'ivFinish' and method 'onClicks'");
    target.ivFinish = Utils.castView(view, R.id.iv_finish, "field 'ivFinish'", ImageView.class);
    ivFinishView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicks(v);
      }
    });
    target.rlFinish = Utils.findRequiredViewAsType(source, R.id.rl_finish, "field 'rlFinish'", RelativeLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    TakePhotoActivity target = this.target;
    // Throws on a repeated unbind rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is cleared before the resets below, so any later call trips the check above.
    this.target = null;

    target.switchCamera = null;
    target.cameraView = null;
    target.ivPrephoto = null;
    target.tvHint = null;
    target.cancelAction = null;
    target.tvTakephoto = null;
    target.tvGellery = null;
    target.rlBottom = null;
    target.ivBacktake = null;
    target.tvFiretime = null;
    target.liFiretime = null;
    target.ivFinish = null;
    target.rlFinish = null;

    // Each listener holds the activity through the captured target, so it is removed along with
    // the stored view.
    switchCameraView.setOnClickListener(null);
    switchCameraView = null;
    cancelActionView.setOnClickListener(null);
    cancelActionView = null;
    tvTakephotoView.setOnClickListener(null);
    tvTakephotoView = null;
    tvGelleryView.setOnClickListener(null);
    tvGelleryView = null;
    ivBacktakeView.setOnClickListener(null);
    ivBacktakeView = null;
    liFiretimeView.setOnClickListener(null);
    liFiretimeView = null;
    ivFinishView.setOnClickListener(null);
    ivFinishView = null;
  }
}
