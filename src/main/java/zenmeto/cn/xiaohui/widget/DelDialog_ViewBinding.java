/*
 * Wires DelDialog's two text views to its fields and click handlers, and undoes that in unbind.
 * The constructor finds each view by id in the source tree, casts it into the dialog's field and
 * keeps the view so its listener can be cleared later. It then attaches a debouncing click
 * listener that forwards to onConfirmClick or onCancelClick. It must run after the dialog's
 * content view is set, since the lookups need the views to exist.
 */
package zenmeto.cn.xiaohui.widget;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class DelDialog_ViewBinding implements Unbinder {
    private DelDialog target;

    private View confirmView;
    private View cancelView;

    @UiThread
    public DelDialog_ViewBinding(DelDialog target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DelDialog_ViewBinding(final DelDialog target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is missing from the layout, and the description string
        // names the field and method in that error.
        view = Utils.findRequiredView(source, R.id.tv_confirm, "field 'tvConfirm' and method 'onConfirmClick'");
        target.tvConfirm = Utils.castView(view, R.id.tv_confirm, "field 'tvConfirm'", TextView.class);
        confirmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onConfirmClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, com.yunbiaoju.online.R.id.tv_cancel, "field 'tvCancel' and method 'onCancelClick'");
        target.tvCancel = Utils.castView(view, com.yunbiaoju.online.R.id.tv_cancel, "field 'tvCancel'", TextView.class);
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onCancelClick(clicked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        DelDialog target = this.target;
        // A second unbind throws, because target is cleared on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvConfirm = null;
        target.tvCancel = null;

        confirmView.setOnClickListener(null);
        confirmView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
    }
}
