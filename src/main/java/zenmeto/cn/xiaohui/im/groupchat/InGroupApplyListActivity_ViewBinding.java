/*
 * Binds InGroupApplyListActivity's back button, title, empty view and request list from its
 * layout, and sends back-button clicks to onClicks. Lookups fail at once if a required view is
 * missing or has another type. Only the back button's view is kept, so that unbind can remove its
 * listener after clearing the four bound fields.
 */
package zenmeto.cn.xiaohui.im.groupchat;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yunbiaoju.online.R;

public class InGroupApplyListActivity_ViewBinding implements Unbinder {
  private InGroupApplyListActivity target;

  private View viewToolbarBack;

  @UiThread
  public InGroupApplyListActivity_ViewBinding(InGroupApplyListActivity target) {
    // Uses the decor view as the search root, so the content view must already be set when this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InGroupApplyListActivity_ViewBinding(final InGroupApplyListActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.toolbar_back, "field 'toolbarBack' and method 'onClicks'");
    target.toolbarBack = Utils.castView(view, R.id.toolbar_back, "field 'toolbarBack'", LinearLayout.class);
    viewToolbarBack = view;
    // Debouncing drops rapid repeat taps, so onClicks runs once per intended press.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClicks(clicked);
      }
    });
    target.conTitle = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.conTitle, "field 'conTitle'", TextView.class);
    target.listEmptyView = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.list_empty_view, "field 'listEmptyView'", LinearLayout.class);
    target.rvApplylist = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.rv_applylist, "field 'rvApplylist'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InGroupApplyListActivity target = this.target;
    // Setting target to null on the first call makes a repeated unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarBack = null;
    target.conTitle = null;
    target.listEmptyView = null;
    target.rvApplylist = null;

    viewToolbarBack.setOnClickListener(null);
    viewToolbarBack = null;
  }
}
