/*
 * Connects the views of the common web activity's layout to its fields and sends toolbar
 * back-button clicks to its onClicks method. The one-argument constructor searches the window's
 * decor view, and the two-argument one searches any given root. The ids come from three separate R
 * classes. unbind reverses the work: it clears every bound field and removes the click listener.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yunbiaoju.online.R;

public class AbstractCommonWebActivity_ViewBinding implements Unbinder {
    private AbstractCommonWebActivity target;

    private View toolbarBackView;

    @UiThread
    public AbstractCommonWebActivity_ViewBinding(AbstractCommonWebActivity target) {
        // The whole window is the search root, so any view in the activity's layout can be found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AbstractCommonWebActivity_ViewBinding(final AbstractCommonWebActivity target, View source) {
        this.target = target;

        View view;
        // The description string appears in the error thrown when the required view is missing
        // from the layout.
        view = Utils.findRequiredView(source, R.id.toolbar_back, "field 'toolbarBack' and method 'onClicks'");
        target.toolbarBack = Utils.castView(view, R.id.toolbar_back, "field 'toolbarBack'", LinearLayout.class);
        toolbarBackView = view;
        // DebouncingOnClickListener ignores clicks that arrive in quick succession, so rapid taps
        // reach onClicks only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicks(p0);
            }
        });
        target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, com.lc.library.R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.titleTxt = Utils.findRequiredViewAsType(source, R.id.title_txt, "field 'titleTxt'", TextView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
        target.layoutTopCircle = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.layoutTopCircle, "field 'layoutTopCircle'");
    }

    @Override
    @CallSuper
    public void unbind() {
        AbstractCommonWebActivity target = this.target;
        // A second unbind is treated as an error rather than ignored.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbarBack = null;
        target.webView = null;
        target.toolbar = null;
        target.titleTxt = null;
        target.progressBar = null;
        target.layoutTopCircle = null;

        // Removing the listener stops the anonymous class from keeping a reference to the old
        // target.
        toolbarBackView.setOnClickListener(null);
        toolbarBackView = null;
    }
}
