/*
 * Binds the About screen's agreement text and service-phone views to AboutActivity.onClicks, each
 * through a debouncing click listener, and detaches them again in unbind. The one-argument
 * constructor binds against the activity window's decor view.
 */
package zenmeto.cn.xiaohui.user;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class AboutActivity_ViewBinding implements Unbinder {
  private AboutActivity target;

  private View userAgreementView;

  private View serventPhoneView;

  @UiThread
  public AboutActivity_ViewBinding(AboutActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AboutActivity_ViewBinding(final AboutActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is absent from the source view; the description names the
    // method that needed it.
    view = Utils.findRequiredView(source, R.id.tv_user_agreement, "method 'onClicks'");
    userAgreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClicks(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_servent_phone, "method 'onClicks'");
    serventPhoneView = view;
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
    // A second unbind throws because target is cleared on the first call. The listeners are
    // removed and the view references dropped so that the views no longer point back to the
    // activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    userAgreementView.setOnClickListener(null);
    userAgreementView = null;
    serventPhoneView.setOnClickListener(null);
    serventPhoneView = null;
  }
}
