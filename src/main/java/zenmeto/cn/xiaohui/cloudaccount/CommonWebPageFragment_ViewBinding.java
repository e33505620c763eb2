/*
 * Connects CommonWebPageFragment to its layout. It finds the close, toolbar back and more views in
 * the source view, stores the close view in liClose, and sends clicks on all three to onClicks
 * through debouncing listeners. unbind removes the listeners and references, then calls the
 * parent's unbind; calling it a second time throws IllegalStateException.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class CommonWebPageFragment_ViewBinding extends AbstractCommonWebFragment_ViewBinding {
  private CommonWebPageFragment target;

  private View liCloseView;

  private View toolbarBackView3;

  private View liMoreView;

  @UiThread
  public CommonWebPageFragment_ViewBinding(CommonWebPageFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredView fails when the id is missing; the text names the field and method for that
    // error message.
    view = Utils.findRequiredView(source, R.id.li_close, "field 'liClose' and method 'onClicks'");
    target.liClose = Utils.castView(view, R.id.li_close, "field 'liClose'", LinearLayout.class);
    liCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClicks(clickedView);
      }
    });
    // The back button's id comes from a different R class, and only its click is bound; no field
    // is assigned.
    view = Utils.findRequiredView(source, com.yunbiaoju.online.R.id.toolbar_back, "method 'onClicks'");
    toolbarBackView3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClicks(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.li_more, "method 'onClicks'");
    liMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClicks(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    CommonWebPageFragment target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.liClose = null;

    liCloseView.setOnClickListener(null);
    liCloseView = null;
    toolbarBackView3.setOnClickListener(null);
    toolbarBackView3 = null;
    liMoreView.setOnClickListener(null);
    liMoreView = null;

    // The parent's bindings are cleared only after this class has released its own.
    super.unbind();
  }
}
