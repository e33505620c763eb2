/*
 * Connects the views of the common web fragment's layout to its fields and sends toolbar
 * back-button clicks to its onClicks method. It works like the activity binding but has only the
 * root-view constructor and does not bind layoutTopCircle. unbind clears the fields and the
 * listener and may be called only once.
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

public class AbstractCommonWebFragment_ViewBinding implements Unbinder {
    private AbstractCommonWebFragment target;

    private View toolbarBackView;

    @UiThread
    public AbstractCommonWebFragment_ViewBinding(final AbstractCommonWebFragment target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.toolbar_back, "field 'toolbarBack' and method 'onClicks'");
        target.toolbarBack = Utils.castView(view, R.id.toolbar_back, "field 'toolbarBack'", LinearLayout.class);
        toolbarBackView = view;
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
    }

    @Override
    @CallSuper
    public void unbind() {
        AbstractCommonWebFragment target = this.target;
        // Calling unbind twice throws, because target is set to null on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbarBack = null;
        target.webView = null;
        target.toolbar = null;
        target.titleTxt = null;
        target.progressBar = null;

        // Drops the click listener so the detached view no longer points back at the fragment.
        toolbarBackView.setOnClickListener(null);
        toolbarBackView = null;
    }
}
