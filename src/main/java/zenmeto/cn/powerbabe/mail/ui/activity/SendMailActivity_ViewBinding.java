/*
 * Binds SendMailActivity's four view fields to views of its layout and forwards clicks on
 * toolbar_back to the activity's onClick, through a listener that drops rapid repeats. The back
 * view is kept in viewToolbarBack so that unbind can remove the listener. unbind may be called
 * once: it nulls the activity's fields and detaches the listener, and a second call throws
 * IllegalStateException.
 */
package zenmeto.cn.powerbabe.mail.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lc.library.loadinglayout.LoadingLayout;

import zenmeto.cn.powerbabe.mail.R;

public class SendMailActivity_ViewBinding implements Unbinder {
    private SendMailActivity target;

    private View viewToolbarBack;

    @UiThread
    public SendMailActivity_ViewBinding(SendMailActivity target) {
        // Searches the window's decor view, so the layout must be set before construction. A
        // missing id makes findRequiredViewAsType throw.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SendMailActivity_ViewBinding(final SendMailActivity target, View source) {
        this.target = target;

        View view;
        target.toolbarSettingimg = Utils.findRequiredViewAsType(source, R.id.toolbar_settingimg, "field 'toolbarSettingimg'", ImageView.class);
        target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
        target.mRecycler = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecycler'", RecyclerView.class);
        target.mLoading = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'mLoading'", LoadingLayout.class);
        view = Utils.findRequiredView(source, R.id.toolbar_back, "method 'onClick'");
        viewToolbarBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SendMailActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbarSettingimg = null;
        target.toolbarTitle = null;
        target.mRecycler = null;
        target.mLoading = null;

        // Removing the listener drops its captured reference to the activity.
        viewToolbarBack.setOnClickListener(null);
        viewToolbarBack = null;
    }
}
