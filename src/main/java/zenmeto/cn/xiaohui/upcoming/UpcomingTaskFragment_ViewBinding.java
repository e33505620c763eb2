/*
 * Wires four views of an UpcomingTaskFragment to its fields and later releases them. The
 * constructor looks each view up by id in the source view and assigns it to the target. unbind is
 * meant to run once, after which the fragment holds no references to those views.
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

public class UpcomingTaskFragment_ViewBinding implements Unbinder {
    private UpcomingTaskFragment target;

    @UiThread
    public UpcomingTaskFragment_ViewBinding(UpcomingTaskFragment target, View source) {
        this.target = target;

        // Each lookup fails with an exception naming the field if the id is absent from the layout
        // or the view has another type. The layout must therefore contain all four views.
        target.flTab = Utils.findRequiredViewAsType(source, R.id.fl_tab, "field 'flTab'", TagFlowLayout.class);
        target.flCorrelationAccount = Utils.findRequiredViewAsType(source, R.id.fl_correlationAccount, "field 'flCorrelationAccount'", TagFlowLayout.class);
        target.rvUpcomingTask = Utils.findRequiredViewAsType(source, R.id.rv_upcoming_task, "field 'rvUpcomingTask'", SlideRecyclerView.class);
        target.srlFgUpTask = Utils.findRequiredViewAsType(source, R.id.srlFgUpTask, "field 'srlFgUpTask'", SmartRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        UpcomingTaskFragment target = this.target;
        // Checking and clearing target before the fields makes a second unbind throw instead of
        // running again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.flTab = null;
        target.flCorrelationAccount = null;
        target.rvUpcomingTask = null;
        target.srlFgUpTask = null;
    }
}
