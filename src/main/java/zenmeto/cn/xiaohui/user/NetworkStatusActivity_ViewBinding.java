/*
 * Connects NetworkStatusActivity to its layout. The constructor fills each @BindView field by id
 * and routes clicks on the toolbar back view to the activity's onClick. unbind clears both, using
 * the stored target and back view.
 */
package zenmeto.cn.xiaohui.user;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class NetworkStatusActivity_ViewBinding implements Unbinder {
  private NetworkStatusActivity target;

  private View viewToolbarBack;

  @UiThread
  public NetworkStatusActivity_ViewBinding(NetworkStatusActivity target) {
    // The window's decor view is the search root, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NetworkStatusActivity_ViewBinding(final NetworkStatusActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has another type, and the quoted string
    // names the member in that error.
    target.llNetStatusContainer = Utils.findRequiredViewAsType(source, R.id.llNetStatusContainer, "field 'llNetStatusContainer'", LinearLayout.class);
    target.vStatus = Utils.findRequiredViewAsType(source, R.id.status, "field 'vStatus'", TextView.class);
    target.flStatus = Utils.findRequiredViewAsType(source, R.id.fl_status, "field 'flStatus'", FrameLayout.class);
    target.vAdvice = Utils.findRequiredViewAsType(source, R.id.advice, "field 'vAdvice'", TextView.class);
    target.vUploadVal = Utils.findRequiredViewAsType(source, R.id.upload_val, "field 'vUploadVal'", TextView.class);
    target.vUploadUnit = Utils.findRequiredViewAsType(source, R.id.upload_unit, "field 'vUploadUnit'", TextView.class);
    target.vDownloadVal = Utils.findRequiredViewAsType(source, R.id.download_val, "field 'vDownloadVal'", TextView.class);
    target.vDownloadUnit = Utils.findRequiredViewAsType(source, R.id.download_unit, "field 'vDownloadUnit'", TextView.class);
    view = Utils.findRequiredView(source, com.yunbiaoju.online.R.id.toolbar_back, "method 'onClick'");
    viewToolbarBack = view;
    // The debouncing listener drops rapid repeat clicks, so a double tap calls onClick once.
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
    NetworkStatusActivity target = this.target;
    // A second unbind fails here because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llNetStatusContainer = null;
    target.vStatus = null;
    target.flStatus = null;
    target.vAdvice = null;
    target.vUploadVal = null;
    target.vUploadUnit = null;
    target.vDownloadVal = null;
    target.vDownloadUnit = null;

    viewToolbarBack.setOnClickListener(null);
    viewToolbarBack = null;
  }
}
