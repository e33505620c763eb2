/*
 * Binds the web view, toolbar and title text of a ZenmetoZoneActivity to its fields and routes
 * clicks on the back button to onClicks. The one-argument constructor searches the window's decor
 * view. unbind clears every field and the click listener, and a second unbind throws
 * IllegalStateException.
 */
package zenmeto.cn.xiaohui.user;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tencent.smtt.sdk.WebView;
import com.yunbiaoju.online.R;

public class ZenmetoZoneActivity_ViewBinding implements Unbinder {
  private ZenmetoZoneActivity target;

  private View viewToolbarBack;

  @UiThread
  public ZenmetoZoneActivity_ViewBinding(ZenmetoZoneActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ZenmetoZoneActivity_ViewBinding(final ZenmetoZoneActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws, naming the field, if the view is missing or has another type.
    target.webview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'webview'", WebView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.titleTxt = Utils.findRequiredViewAsType(source, R.id.title_txt, "field 'titleTxt'", TextView.class);
    view = Utils.findRequiredView(source, R.id.toolbar_back, "method 'onClicks'");
    viewToolbarBack = view;
    // DebouncingOnClickListener drops clicks that arrive right after a handled one.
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
    ZenmetoZoneActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webview = null;
    target.toolbar = null;
    target.titleTxt = null;

    viewToolbarBack.setOnClickListener(null);
    viewToolbarBack = null;
  }
}
