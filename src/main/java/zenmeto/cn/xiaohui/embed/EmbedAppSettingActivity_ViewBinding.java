/*
 * Connects EmbedAppSettingActivity to its layout by filling its two TextView fields and attaching
 * click listeners to the back, unbind and remote-desktop views, all of which forward to onClicks.
 * The view references are kept so that unbind can detach those listeners and clear the activity's
 * fields. After that, a second unbind throws.
 */
package zenmeto.cn.xiaohui.embed;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class EmbedAppSettingActivity_ViewBinding implements Unbinder {
    private EmbedAppSettingActivity target;

    private View viewToolbarBack;
    private View viewUnbindEmbedDesktop;
    private View viewRdp2Desktop;

    @UiThread
    public EmbedAppSettingActivity_ViewBinding(EmbedAppSettingActivity target) {
        // The one-argument form binds against the window decor view, so setContentView must
        // already have run.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public EmbedAppSettingActivity_ViewBinding(final EmbedAppSettingActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is missing or the view has another type, and the
        // quoted text names the field in the message.
        target.tvAppName = Utils.findRequiredViewAsType(source, R.id.embed_app_account_title, "field 'tvAppName'", TextView.class);
        target.tvAppAccount = Utils.findRequiredViewAsType(source, R.id.embed_app_account, "field 'tvAppAccount'", TextView.class);
        view = Utils.findRequiredView(source, com.yunbiaoju.online.R.id.toolbar_back, "method 'onClicks'");
        viewToolbarBack = view;
        // Each DebouncingOnClickListener suppresses rapid repeat clicks, then passes the clicked
        // view to onClicks, whose id picks the branch.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicks(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.li_unbind_embed_desktop, "method 'onClicks'");
        viewUnbindEmbedDesktop = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicks(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.li_rdp2desktop, "method 'onClicks'");
        viewRdp2Desktop = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClicks(p0);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        EmbedAppSettingActivity target = this.target;
        // target doubles as the bound flag: null means unbind has already run.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvAppName = null;
        target.tvAppAccount = null;

        // Removing the listeners stops these views from holding references back to the activity.
        viewToolbarBack.setOnClickListener(null);
        viewToolbarBack = null;
        viewUnbindEmbedDesktop.setOnClickListener(null);
        viewUnbindEmbedDesktop = null;
        viewRdp2Desktop.setOnClickListener(null);
        viewRdp2Desktop = null;
    }
}
