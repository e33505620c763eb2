/*
 * Binds the purchase web screen's toolbar, title, web view and progress bar into the activity's
 * fields, and routes toolbar back clicks to onClicks. Lookups under the given root throw an
 * exception when an id is missing or a view has the wrong type. unbind clears every field and
 * detaches the click listener, and it fails if called twice.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tencent.smtt.sdk.WebView;
import com.yunbiaoju.online.R;

public class PurchseWebActivity_ViewBinding implements Unbinder {
  private PurchseWebActivity target;

  /**
   * Kept so that unbind can detach the listener after the activity's field has been nulled.
   */
  private View toolbarBackView;

  @UiThread
  public PurchseWebActivity_ViewBinding(PurchseWebActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PurchseWebActivity_ViewBinding(final PurchseWebActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.toolbar_back, "field 'toolbarBack' and method 'onClicks'");
    target.toolbarBack = Utils.castView(view, R.id.toolbar_back, "field 'toolbarBack'", LinearLayout.class);
    toolbarBackView = view;
    // The listener holds the activity until unbind removes it, and a repeat click that arrives
    // before the first has been handled is dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicks(v);
      }
    });
    target.titleTxt = Utils.findRequiredViewAsType(source, R.id.title_txt, "field 'titleTxt'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, com.lc.library.R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // initWebView later reassigns this field and progressBar through findViewById with the same
    // ids.
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PurchseWebActivity target = this.target;
    // A second unbind call throws here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarBack = null;
    target.titleTxt = null;
    target.toolbar = null;
    target.webView = null;
    target.progressBar = null;

    toolbarBackView.setOnClickListener(null);
    toolbarBackView = null;
  }
}
