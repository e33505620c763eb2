/*
 * Wires SeeSelectedListActivity's view fields and click handling. The constructor looks up each
 * required view under a root view, casts it into the activity's fields, and attaches debouncing
 * listeners that forward taps on back and finish to onClicks. It keeps the two clickable views so
 * unbind can detach their listeners. unbind then clears every field, and a second call throws.
 */
package zenmeto.cn.xiaohui.im.groupchat.discuss;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class SeeSelectedListActivity_ViewBinding implements Unbinder {
    private SeeSelectedListActivity target;
    private View toolbarBackView;
    private View tvFinishView;

    @UiThread
    public SeeSelectedListActivity_ViewBinding(SeeSelectedListActivity target2) {
        // With no root given, the window's decor view is used, so this must run after the
        // activity's content view is set.
        this(target2, target2.getWindow().getDecorView());
    }

    @UiThread
    public SeeSelectedListActivity_ViewBinding(final SeeSelectedListActivity target2, View source) {
        this.target = target2;
        // The quoted field and method text is used only to build the error message if the required
        // view is missing from the layout.
        target2.rvSelectedlist = Utils.findRequiredViewAsType(source, R.id.rv_selectedlist, "field 'rvSelectedlist'", RecyclerView.class);
        View view = Utils.findRequiredView(source, com.yunbiaoju.online.R.id.toolbar_back, "field 'toolbarBack' and method 'onClicks'");
        target2.toolbarBack = Utils.castView(view, com.yunbiaoju.online.R.id.toolbar_back, "field 'toolbarBack'", LinearLayout.class);
        // The raw view is kept so unbind can remove its listener after the activity field is
        // cleared.
        this.toolbarBackView = view;
        // DebouncingOnClickListener drops a click that closely follows another, so a double tap
        // reaches onClicks once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target2.onClicks(v);
            }
        });
        View view2 = Utils.findRequiredView(source, com.yunbiaoju.online.R.id.tv_finish, "field 'tvFinish' and method 'onClicks'");
        target2.tvFinish = Utils.castView(view2, com.yunbiaoju.online.R.id.tv_finish, "field 'tvFinish'", TextView.class);
        this.tvFinishView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target2.onClicks(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SeeSelectedListActivity target2 = this.target;
        // Nulling target first means a second unbind call finds null and reaches the
        // IllegalStateException below.
        if (target2 != null) {
            this.target = null;
            target2.rvSelectedlist = null;
            target2.toolbarBack = null;
            target2.tvFinish = null;
            this.toolbarBackView.setOnClickListener(null);
            this.toolbarBackView = null;
            this.tvFinishView.setOnClickListener(null);
            this.tvFinishView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
