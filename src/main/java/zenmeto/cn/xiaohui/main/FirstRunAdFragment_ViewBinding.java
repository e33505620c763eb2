/*
 * Fills the two view fields of FirstRunAdFragment from the inflated root and throws if either id
 * is missing. unbind nulls the fields again and throws if it is called a second time.
 */
package zenmeto.cn.xiaohui.main;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class FirstRunAdFragment_ViewBinding implements Unbinder {
  private FirstRunAdFragment target;

  /**
   * No click listeners are set here; the fragment wires its own clicks in onViewCreated.
   */
  @UiThread
  public FirstRunAdFragment_ViewBinding(FirstRunAdFragment target, View source) {
    this.target = target;

    target.finishButton = Utils.findRequiredViewAsType(source, R.id.use_now, "field 'finishButton'", Button.class);
    target.adImageView = Utils.findRequiredViewAsType(source, R.id.ad, "field 'adImageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FirstRunAdFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.finishButton = null;
    target.adImageView = null;
  }
}
