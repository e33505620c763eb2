/*
 * Binds the fragment's five view fields to views found by id under the given root view, and undoes
 * that binding in unbind. The constructor fails if any id is missing or has the wrong type, and
 * the message names the field. unbind nulls every field and the stored target. A second call to
 * unbind throws IllegalStateException instead of running again.
 */
package zenmeto.cn.xiaohui.im.groupseach;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class SearchMsgRecordFragment_ViewBinding implements Unbinder {
    private SearchMsgRecordFragment target;

    @UiThread
    public SearchMsgRecordFragment_ViewBinding(SearchMsgRecordFragment target, View source) {
        this.target = target;

        target.rvRecordDetailList = Utils.findRequiredViewAsType(source, R.id.rvRecordDetailList, "field 'rvRecordDetailList'", RecyclerView.class);
        target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
        target.ivClear = Utils.findRequiredViewAsType(source, R.id.iv_clear, "field 'ivClear'", ImageView.class);
        target.emptyView = Utils.findRequiredViewAsType(source, R.id.list_empty_view, "field 'emptyView'", LinearLayout.class);
        target.notDataView = Utils.findRequiredViewAsType(source, R.id.ll_not_data_view, "field 'notDataView'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SearchMsgRecordFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields are nulled, so any later unbind sees null and throws.
        this.target = null;

        target.rvRecordDetailList = null;
        target.etSearch = null;
        target.ivClear = null;
        target.emptyView = null;
        target.notDataView = null;
    }
}
