/*
 * Binds ApplyJoinDomainActivity's views: the constructor finds the OK, cancel and toolbar back
 * views under the source view, stores the OK button in target.okBtn, and sends clicks on all three
 * to target.onClicks. unbind undoes this by clearing the field and the three listeners, and can
 * succeed only once.
 */
package zenmeto.cn.xiaohui.domain;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yunbiaoju.online.R;

public class ApplyJoinDomainActivity_ViewBinding implements Unbinder {
    private ApplyJoinDomainActivity target;

    private View okView;
    private View cancelView;
    private View toolbarBackView;

    @UiThread
    public ApplyJoinDomainActivity_ViewBinding(ApplyJoinDomainActivity target) {
        // Uses the activity window's decor view as the root for the view lookups.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ApplyJoinDomainActivity_ViewBinding(final ApplyJoinDomainActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is absent, and the description string is used in
        // that error.
        view = Utils.findRequiredView(source, R.id.btn_ok, "field 'okBtn' and method 'onClicks'");
        target.okBtn = Utils.castView(view, R.id.btn_ok, "field 'okBtn'", Button.class);
        okView = view;
        // The debouncing listener drops taps that arrive in quick succession before they reach
        // onClicks.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClicks(v);
            }
        });
        view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.btn_cancel, "method 'onClicks'");
        cancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClicks(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.toolbar_back, "method 'onClicks'");
        toolbarBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClicks(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ApplyJoinDomainActivity target = this.target;
        // target is nulled on the first call, so a second unbind throws instead of touching
        // cleared views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.okBtn = null;

        okView.setOnClickListener(null);
        okView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
        toolbarBackView.setOnClickListener(null);
        toolbarBackView = null;
    }
}
