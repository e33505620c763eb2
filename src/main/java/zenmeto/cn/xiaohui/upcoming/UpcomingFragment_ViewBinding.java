/*
 * Binds the four annotated view fields of UpcomingFragment to views found by id in the inflated
 * layout, and sets them back to null on unbind.
 */
package zenmeto.cn.xiaohui.upcoming;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.upcoming.widget.SlideRecyclerView;
import zenmeto.cn.xiaohui.widget.TagFlowLayout;

public class UpcomingFragment_ViewBinding implements Unbinder {
    private UpcomingFragment target;

    @UiThread
    public UpcomingFragment_ViewBinding(UpcomingFragment target, View source) {
        this.target = target;

        // Each lookup fails if the id is missing or the view has another type, and the error
        // message names the field.
        target.flTag = Utils.findRequiredViewAsType(source, R.id.fl_tab, "field 'flTag'", TagFlowLayout.class);
        target.flCorrelationAccount = Utils.findRequiredViewAsType(source, R.id.fl_correlationAccount, "field 'flCorrelationAccount'", TagFlowLayout.class);
        target.rvUpcoming = Utils.findRequiredViewAsType(source, R.id.rv_upcoming, "field 'rvUpcoming'", SlideRecyclerView.class);
        target.srlFgUpComing = Utils.findRequiredViewAsType(source, R.id.srlFgUpComing, "field 'srlFgUpComing'", SmartRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        UpcomingFragment target = this.target;
        // A second unbind throws, because the first call already cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.flTag = null;
        target.flCorrelationAccount = null;
        target.rvUpcoming = null;
        target.srlFgUpComing = null;
    }
}
