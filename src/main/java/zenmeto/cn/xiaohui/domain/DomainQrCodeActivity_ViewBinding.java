/*
 * Connects DomainQrCodeActivity's annotated fields to views found by id, and routes debounced
 * clicks on the toolbar back button to onClicks; unbind releases both.
 */
package zenmeto.cn.xiaohui.domain;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class DomainQrCodeActivity_ViewBinding implements Unbinder {
  private DomainQrCodeActivity target;
  private View toolbarBackView;

  @UiThread
  public DomainQrCodeActivity_ViewBinding(DomainQrCodeActivity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DomainQrCodeActivity_ViewBinding(DomainQrCodeActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the view is missing or of another type, and names the
    // quoted field in its message.
    target.shareQrcodeHint = Utils.findRequiredViewAsType(source, R.id.share_qrcode_hint, "field 'shareQrcodeHint'", TextView.class);
    target.domainQrCode = Utils.findRequiredViewAsType(source, R.id.domain_qr_code, "field 'domainQrCode'", ImageView.class);
    target.ivDomainAvatar = Utils.findRequiredViewAsType(source, R.id.domain_avatar, "field 'ivDomainAvatar'", ImageView.class);
    target.flQrCode = Utils.findRequiredViewAsType(source, R.id.fl_qr_code, "field 'flQrCode'", FrameLayout.class);
    target.ivForbidApplyErr = Utils.findRequiredViewAsType(source, R.id.iv_forbid_apply_err, "field 'ivForbidApplyErr'", ImageView.class);
    View view = Utils.findRequiredView(source, com.yunbiaoju.online.R.id.toolbar_back, "method 'onClicks'");
    toolbarBackView = view;
    // DebouncingOnClickListener drops rapid repeat clicks before they reach onClicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DomainQrCodeActivity target = this.target;
    // A second call to unbind throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.shareQrcodeHint = null;
    target.domainQrCode = null;
    target.ivDomainAvatar = null;
    target.flQrCode = null;
    target.ivForbidApplyErr = null;

    // Removing the listener drops its captured reference to the activity.
    toolbarBackView.setOnClickListener(null);
    toolbarBackView = null;
  }
}
