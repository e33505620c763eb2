/*
 * Binds the share screen's two toolbar views into the activity and routes taps on them, the back
 * view and the bottom button to onViewClicked. All four clickable views are kept so unbind can
 * detach their listeners after nulling both fields; a second unbind throws. The list, loading and
 * refresh views are not bound here, since the activity finds them itself.
 */
package zenmeto.cn.powerbabe.mail.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.powerbabe.mail.R;

public class NoticeShareMailActivity_ViewBinding implements Unbinder {
  private NoticeShareMailActivity target;

  private View toolbarBackView;

  private View toolbarSureView;

  private View toolbarSettingimgView;

  private View btnOkView;

  @UiThread
  public NoticeShareMailActivity_ViewBinding(NoticeShareMailActivity target) {
    // Searches from the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NoticeShareMailActivity_ViewBinding(final NoticeShareMailActivity target, View source) {
    this.target = target;

    View view;
    // The toolbar image is both a field and a click source; its taps open the add-mail popup.
    view = Utils.findRequiredView(source, R.id.toolbar_settingimg, "field 'toolbarSettingimg' and method 'onViewClicked'");
    target.toolbarSettingimg = Utils.castView(view, R.id.toolbar_settingimg, "field 'toolbarSettingimg'", ImageView.class);
    toolbarSettingimgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.toolbar_sure, "field 'toolbarSure' and method 'onViewClicked'");
    target.toolbarSure = Utils.castView(view, R.id.toolbar_sure, "field 'toolbarSure'", TextView.class);
    toolbarSureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Back and the bottom button get listeners but no fields, so only their View references are
    // kept for unbind.
    view = Utils.findRequiredView(source, R.id.toolbar_back, "method 'onViewClicked'");
    toolbarBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_ok, "method 'onViewClicked'");
    btnOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NoticeShareMailActivity target = this.target;
    // The first unbind nulls target, so a repeated call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarSettingimg = null;
    target.toolbarSure = null;

    toolbarSettingimgView.setOnClickListener(null);
    toolbarSettingimgView = null;
    toolbarSureView.setOnClickListener(null);
    toolbarSureView = null;
    toolbarBackView.setOnClickListener(null);
    toolbarBackView = null;
    btnOkView.setOnClickListener(null);
    btnOkView = null;
  }
}
