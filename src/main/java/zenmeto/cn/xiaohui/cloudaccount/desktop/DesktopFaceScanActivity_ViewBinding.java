/*
 * The two-argument constructor fills the activity's package-visible fields from the given root
 * view. It also keeps the four clickable views so unbind can later detach their listeners. Every
 * lookup uses a findRequired call, which throws if the id is missing or has the wrong type and
 * names the field in the message, so a layout change must keep every id used below. unbind clears
 * each field it set and may run only once per binding.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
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

/**
 * Butter Knife binding for DesktopFaceScanActivity. It looks up every annotated view and routes the
 * take-picture, confirm, cancel and toolbar back clicks to onClick.
 */
public class DesktopFaceScanActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; setting it to null marks the binding as cleared.
   */
  private DesktopFaceScanActivity target;

  /**
   * The clickable views are kept separately because toolbar_back has no field on the target, yet
   * its listener must still be removed in unbind.
   */
  private View viewBtnTakePicture;

  private View viewBtnConfirm;

  private View viewBtnCancel;

  private View viewToolbarBack;

  @UiThread
  public DesktopFaceScanActivity_ViewBinding(DesktopFaceScanActivity target) {
    // Binds against the window's decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DesktopFaceScanActivity_ViewBinding(final DesktopFaceScanActivity target, View source) {
    this.target = target;

    // Reused for each clickable lookup, which needs the raw View before it is cast to a field
    // type.
    View view;
    // title_txt, ll_bg_tab and toolbar_back are resolved through the com.yunbiaoju.online R class
    // and the other ids through this app's R, so the inflated layout must contain ids from both.
    target.titleTxt = Utils.findRequiredViewAsType(source, com.yunbiaoju.online.R.id.title_txt, "field 'titleTxt'", TextView.class);
    target.view_top_bg = Utils.findRequiredView(source, R.id.view_top_bg, "field 'view_top_bg'");
    target.llbgTab = Utils.findRequiredViewAsType(source, com.yunbiaoju.online.R.id.ll_bg_tab, "field 'llbgTab'", LinearLayout.class);
    target.rlIntroduction = Utils.findRequiredViewAsType(source, R.id.rl_introduction, "field 'rlIntroduction'", RelativeLayout.class);
    target.llIntroduction = Utils.findRequiredViewAsType(source, R.id.introduction, "field 'llIntroduction'", LinearLayout.class);
    target.llTakePicture = Utils.findRequiredViewAsType(source, R.id.take_picture, "field 'llTakePicture'", RelativeLayout.class);
    target.cameraView = Utils.findRequiredViewAsType(source, R.id.camera_view, "field 'cameraView'", CameraView.class);
    target.flPreview = Utils.findRequiredViewAsType(source, R.id.preview, "field 'flPreview'", FrameLayout.class);
    target.tvOpHint = Utils.findRequiredViewAsType(source, R.id.op_hint, "field 'tvOpHint'", TextView.class);
    // The description names both the field and the method, so a failed lookup shows that both
    // bindings depend on this id.
    view = Utils.findRequiredView(source, R.id.btn_take_picture, "field 'btnTakePicture' and method 'onClick'");
    target.btnTakePicture = Utils.castView(view, R.id.btn_take_picture, "field 'btnTakePicture'", Button.class);
    viewBtnTakePicture = view;
    // DebouncingOnClickListener ignores rapid repeat taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // All four clickable views reach the same onClick, so the activity has to tell them apart
        // by the view passed in.
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm' and method 'onClick'");
    target.btnConfirm = Utils.castView(view, R.id.btn_confirm, "field 'btnConfirm'", Button.class);
    viewBtnConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'btnCancel' and method 'onClick'");
    target.btnCancel = Utils.castView(view, R.id.btn_cancel, "field 'btnCancel'", Button.class);
    viewBtnCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.llToastContainer = Utils.findRequiredViewAsType(source, R.id.toast_container, "field 'llToastContainer'", LinearLayout.class);
    target.ivToken = Utils.findRequiredViewAsType(source, R.id.token, "field 'ivToken'", ImageView.class);
    target.tvToast = Utils.findRequiredViewAsType(source, R.id.toast, "field 'tvToast'", TextView.class);
    // toolbar_back binds only a click handler, with no field on the target.
    view = Utils.findRequiredView(source, com.yunbiaoju.online.R.id.toolbar_back, "method 'onClick'");
    viewToolbarBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DesktopFaceScanActivity target = this.target;
    // target is nulled on the first call, so unbinding a second time throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these assignments any activity code that touches these fields sees null.
    target.titleTxt = null;
    target.view_top_bg = null;
    target.llbgTab = null;
    target.rlIntroduction = null;
    target.llIntroduction = null;
    target.llTakePicture = null;
    target.cameraView = null;
    target.flPreview = null;
    target.tvOpHint = null;
    target.btnTakePicture = null;
    target.btnConfirm = null;
    target.btnCancel = null;
    target.llToastContainer = null;
    target.ivToken = null;
    target.tvToast = null;

    // Listeners are removed so the views no longer reference the activity after unbind.
    viewBtnTakePicture.setOnClickListener(null);
    viewBtnTakePicture = null;
    viewBtnConfirm.setOnClickListener(null);
    viewBtnConfirm = null;
    viewBtnCancel.setOnClickListener(null);
    viewBtnCancel = null;
    viewToolbarBack.setOnClickListener(null);
    viewToolbarBack = null;
  }
}
