/*
 * Fills ResetInfoFragment's view fields from the inflated layout and sends clicks on the back
 * area, the send-code text and the next button to onClicks. Each required lookup fails with the
 * quoted field name if the id is missing or the view has another type. unbind undoes all of this
 * exactly once: it clears the fragment's fields and detaches the three click listeners.
 */
package zenmeto.cn.xiaohui.common;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yunbiaoju.online.R;

public class ResetInfoFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind and used as the "already unbound" marker.
   */
  private ResetInfoFragment target;

  /**
   * Clicked views are kept here so unbind can detach their listeners after the fragment's fields
   * are cleared.
   */
  private View viewToolbarBack;

  private View viewSendVerifiCode;

  private View viewNextStep;

  @UiThread
  public ResetInfoFragment_ViewBinding(final ResetInfoFragment target, View source) {
    this.target = target;

    View view;
    // tv_title and toolbar_back resolve through the imported R class, while the form views below
    // use zenmeto.cn.xiaohui.R.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.toolbar_back, "field 'toolbarBack' and method 'onClicks'");
    target.toolbarBack = Utils.castView(view, R.id.toolbar_back, "field 'toolbarBack'", LinearLayout.class);
    viewToolbarBack = view;
    // The debouncing listener lets only one of several rapid clicks through, so a double tap does
    // not run onClicks twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    target.etCompanyName = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.et_companyName, "field 'etCompanyName'", EditText.class);
    target.etPhone = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.et_phone, "field 'etPhone'", EditText.class);
    target.etVerificationCode = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.et_verificationCode, "field 'etVerificationCode'", EditText.class);
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.tv_sendVerifiCode, "field 'tvSendVerifiCode' and method 'onClicks'");
    target.tvSendVerifiCode = Utils.castView(view, zenmeto.cn.xiaohui.R.id.tv_sendVerifiCode, "field 'tvSendVerifiCode'", TextView.class);
    viewSendVerifiCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.btn_nextStep, "field 'btnNextStep' and method 'onClicks'");
    target.btnNextStep = Utils.castView(view, zenmeto.cn.xiaohui.R.id.btn_nextStep, "field 'btnNextStep'", Button.class);
    viewNextStep = view;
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
    ResetInfoFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.toolbarBack = null;
    target.etCompanyName = null;
    target.etPhone = null;
    target.etVerificationCode = null;
    target.tvSendVerifiCode = null;
    target.btnNextStep = null;

    // Detaching listeners stops them from keeping a reference to the unbound fragment.
    viewToolbarBack.setOnClickListener(null);
    viewToolbarBack = null;
    viewSendVerifiCode.setOnClickListener(null);
    viewSendVerifiCode = null;
    viewNextStep.setOnClickListener(null);
    viewNextStep = null;
  }
}
