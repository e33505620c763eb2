/*
 * Looks up the six views that EmbedmentWebActivity marks with @BindView, stores them in its
 * fields, and clears them again in unbind. The ids come from three R classes: the imported library
 * R, the online module R and the app's own R, each written where its id is declared.
 */
package zenmeto.cn.xiaohui.embed;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lc.library.R;

public class EmbedmentWebActivity_ViewBinding implements Unbinder {
  private EmbedmentWebActivity target;

  @UiThread
  public EmbedmentWebActivity_ViewBinding(EmbedmentWebActivity target) {
    // Binds against the window decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EmbedmentWebActivity_ViewBinding(EmbedmentWebActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the given class.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.progressBar = Utils.findRequiredViewAsType(source, com.yunbiaoju.online.R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    target.webView = Utils.findRequiredViewAsType(source, com.yunbiaoju.online.R.id.webView, "field 'webView'", WebView.class);
    target.titleTxt = Utils.findRequiredViewAsType(source, com.yunbiaoju.online.R.id.title_txt, "field 'titleTxt'", TextView.class);
    target.liMore = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.li_more, "field 'liMore'", LinearLayout.class);
    target.toolbarBack = Utils.findRequiredViewAsType(source, com.yunbiaoju.online.R.id.toolbar_back, "field 'toolbarBack'", LinearLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    EmbedmentWebActivity target = this.target;
    // A null target means the bindings were already cleared, so a second unbind fails.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.progressBar = null;
    target.webView = null;
    target.titleTxt = null;
    target.liMore = null;
    target.toolbarBack = null;
  }
}
