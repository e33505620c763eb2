/*
 * Fills ResetNewPwdFragment's view fields from its layout and routes clicks on the finish button
 * and the back area to onClicks through debounced listeners. The password field, show-password
 * icon and new-password container are bound without click handlers. unbind clears every bound
 * field and detaches both listeners, and it can run only once.
 */
package zenmeto.cn.xiaohui.common;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class ResetNewPwdFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind and used as the "already unbound" marker.
   */
  private ResetNewPwdFragment target;

  /**
   * Only clicked views are kept, so unbind can detach their listeners.
   */
  private View viewFinish;

  private View viewToolbarBack;

  @UiThread
  public ResetNewPwdFragment_ViewBinding(final ResetNewPwdFragment target, View source) {
    this.target = target;

    View view;
    target.etNewPwd = Utils.findRequiredViewAsType(source, R.id.et_newPwd, "field 'etNewPwd'", EditText.class);
    // ivShowPwd is bound as a field only; no click handling is attached here.
    target.ivShowPwd = Utils.findRequiredViewAsType(source, R.id.iv_showPwd, "field 'ivShowPwd'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_finish, "field 'btnFinish' and method 'onClicks'");
    target.btnFinish = Utils.castView(view, R.id.btn_finish, "field 'btnFinish'", Button.class);
    viewFinish = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    // toolbar_back resolves through the imported R class rather than zenmeto.cn.xiaohui.R.
    view = Utils.findRequiredView(source, com.yunbiaoju.online.R.id.toolbar_back, "field 'toolbarBack' and method 'onClicks'");
    target.toolbarBack = Utils.castView(view, com.yunbiaoju.online.R.id.toolbar_back, "field 'toolbarBack'", LinearLayout.class);
    viewToolbarBack = view;
    // The debouncing listener lets only one of several rapid clicks through, so one tap calls
    // onClicks once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    target.rlNewPwd = Utils.findRequiredViewAsType(source, R.id.rl_newPwd, "field 'rlNewPwd'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ResetNewPwdFragment target = this.target;
    // A second unbind throws instead of clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etNewPwd = null;
    target.ivShowPwd = null;
    target.btnFinish = null;
    target.toolbarBack = null;
    target.rlNewPwd = null;

    // Detaching listeners stops them from keeping a reference to the fragment.
    viewFinish.setOnClickListener(null);
    viewFinish = null;
    viewToolbarBack.setOnClickListener(null);
    viewToolbarBack = null;
  }
}
