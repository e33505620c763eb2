/*
 * Connects OnPlayInviteDialog to its layout. The constructor finds the three text views and the
 * cancel view in the source view and stores the text views in the dialog's fields. It then routes
 * every click to onViewClicked through debouncing listeners, and unbind later removes those
 * listeners and clears the fields.
 */
package zenmeto.cn.xiaohui.cloudaccount.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class OnPlayInviteDialog_ViewBinding implements Unbinder {
  private OnPlayInviteDialog target;

  /**
   * These four references are kept only so unbind can remove the listeners it set.
   */
  private View viewQrCode;

  private View viewTvContact;

  private View viewTvChat;

  private View viewTvCancel;

  @UiThread
  public OnPlayInviteDialog_ViewBinding(OnPlayInviteDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the layout, and the description string
    // names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.qr_code, "field 'qrCode' and method 'onViewClicked'");
    target.qrCode = Utils.castView(view, R.id.qr_code, "field 'qrCode'", TextView.class);
    viewQrCode = view;
    // DebouncingOnClickListener ignores repeated clicks in quick succession, so a double tap does
    // not call onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_contact, "field 'tvContact' and method 'onViewClicked'");
    target.tvContact = Utils.castView(view, R.id.tv_contact, "field 'tvContact'", TextView.class);
    viewTvContact = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_chat, "field 'tvChat' and method 'onViewClicked'");
    target.tvChat = Utils.castView(view, R.id.tv_chat, "field 'tvChat'", TextView.class);
    viewTvChat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Cancel is looked up by an id from another package's R class and is bound only for its click,
    // with no field in the dialog.
    view = Utils.findRequiredView(source, com.yunbiaoju.online.R.id.tv_cancel, "method 'onViewClicked'");
    viewTvCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OnPlayInviteDialog target = this.target;
    // A second call throws IllegalStateException, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.qrCode = null;
    target.tvContact = null;
    target.tvChat = null;

    // Listeners are removed before the references are dropped, so views that outlive the binding
    // no longer call into the dialog.
    viewQrCode.setOnClickListener(null);
    viewQrCode = null;
    viewTvContact.setOnClickListener(null);
    viewTvContact = null;
    viewTvChat.setOnClickListener(null);
    viewTvChat = null;
    viewTvCancel.setOnClickListener(null);
    viewTvCancel = null;
  }
}
