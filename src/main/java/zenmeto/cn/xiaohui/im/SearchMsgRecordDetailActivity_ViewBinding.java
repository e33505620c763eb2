/*
 * Connects SearchMsgRecordDetailActivity's fields to its views and routes cancel taps to its
 * onClicks. The constructor fills five fields by id and then attaches the one listener. unbind
 * clears them in the same order and may run only once.
 */
package zenmeto.cn.xiaohui.im;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import zenmeto.cn.xiaohui.R;

/**
 * Binds the views and click handlers of SearchMsgRecordDetailActivity, in the form of the other screens' bindings.
 * unbind() reverses every step.
 */
public class SearchMsgRecordDetailActivity_ViewBinding implements Unbinder {
  private SearchMsgRecordDetailActivity target;

  private View tvCancelView;

  @UiThread
  public SearchMsgRecordDetailActivity_ViewBinding(SearchMsgRecordDetailActivity target) {
    // Uses the window's decor view as the root, so views anywhere in the activity's layout are
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchMsgRecordDetailActivity_ViewBinding(final SearchMsgRecordDetailActivity target, View source) {
    this.target = target;

    View view;
    // Throws when the id is missing or has another type; the quoted text names the field in that
    // error.
    target.tvCancel = Utils.findRequiredViewAsType(source, com.yunbiaoju.online.R.id.tv_cancel, "field 'tvCancel'", TextView.class);
    target.tvSearchTipText = Utils.findRequiredViewAsType(source, R.id.search_tip_text, "field 'tvSearchTipText'", TextView.class);
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
    target.ivClear = Utils.findRequiredViewAsType(source, R.id.iv_clear, "field 'ivClear'", ImageView.class);
    target.rvRecordDetailList = Utils.findRequiredViewAsType(source, R.id.rvRecordDetailList, "field 'rvRecordDetailList'", RecyclerView.class);
    // Looks up the same cancel view again as a plain View for the listener, and keeps it so unbind
    // can detach it.
    view = Utils.findRequiredView(source, com.yunbiaoju.online.R.id.tv_cancel, "method 'onClicks'");
    tvCancelView = view;
    // DebouncingOnClickListener ignores clicks that follow one another too quickly, so a double
    // tap runs onClicks once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchMsgRecordDetailActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvCancel = null;
    target.tvSearchTipText = null;
    target.etSearch = null;
    target.ivClear = null;
    target.rvRecordDetailList = null;

    // Detaching the listener drops the view's reference to the activity.
    tvCancelView.setOnClickListener(null);
    tvCancelView = null;
  }
}
