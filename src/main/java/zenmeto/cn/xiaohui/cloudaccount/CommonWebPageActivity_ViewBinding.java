/*
 * Binds the views and click handlers of CommonWebPageActivity after the base class bindings. The
 * close view is stored in a field and also wired to onClicks. The back and more views are only
 * wired to onClicks, and the web content layout is only stored. unbind clears these fields and
 * listeners and throws if called a second time.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class CommonWebPageActivity_ViewBinding extends AbstractCommonWebActivity_ViewBinding {
  private CommonWebPageActivity target;

  private View liCloseView;

  private View toolbarBackView;

  private View liMoreView;

  @UiThread
  public CommonWebPageActivity_ViewBinding(CommonWebPageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CommonWebPageActivity_ViewBinding(final CommonWebPageActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView throws when the id is absent, using the description to name the field and
    // method.
    view = Utils.findRequiredView(source, R.id.li_close, "field 'liClose' and method 'onClicks'");
    target.liClose = Utils.castView(view, R.id.li_close, "field 'liClose'", LinearLayout.class);
    liCloseView = view;
    // Butter Knife's debouncing listener drops repeat taps that arrive before the previous click
    // has been handled, so onClicks runs once per burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicks(v);
      }
    });
    target.rlWebContent = Utils.findRequiredViewAsType(source, R.id.rl_web_content, "field 'rlWebContent'", RelativeLayout.class);
    view = Utils.findRequiredView(source, com.yunbiaoju.online.R.id.toolbar_back, "method 'onClicks'");
    toolbarBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicks(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.li_more, "method 'onClicks'");
    liMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicks(v);
      }
    });
  }

  @Override
  public void unbind() {
    CommonWebPageActivity target = this.target;
    // Clearing target first makes any later unbind call fail with this exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.liClose = null;
    target.rlWebContent = null;

    liCloseView.setOnClickListener(null);
    liCloseView = null;
    toolbarBackView.setOnClickListener(null);
    toolbarBackView = null;
    liMoreView.setOnClickListener(null);
    liMoreView = null;

    // The base bindings are released after this class's own.
    super.unbind();
  }
}
