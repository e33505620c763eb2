/*
 * Binds this screen's back button, title, top bar and search entry by id, after the base binding
 * has handled the inherited views. Back and search both call onClicks through a debouncing
 * listener, and their views are kept so that unbind can detach those listeners. unbind clears this
 * class's fields before the base class clears its own, and a second call throws
 * IllegalStateException.
 */
package zenmeto.cn.xiaohui.im;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yunbiaoju.online.R;

public class CoupleOrGroupFileListActivity_ViewBinding extends AbstractCoupleOrGroupFileListActivity_ViewBinding {
  private CoupleOrGroupFileListActivity target;

  private View viewSource;

  private View viewSource1;

  @UiThread
  public CoupleOrGroupFileListActivity_ViewBinding(CoupleOrGroupFileListActivity target) {
    // Views are searched from the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CoupleOrGroupFileListActivity_ViewBinding(final CoupleOrGroupFileListActivity target,
      View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.toolbar_back, "field 'toolbarBack' and method 'onClicks'");
    target.toolbarBack = Utils.castView(view, R.id.toolbar_back, "field 'toolbarBack'", LinearLayout.class);
    viewSource = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
    target.titleTxt = Utils.findRequiredViewAsType(source, R.id.title_txt, "field 'titleTxt'", TextView.class);
    target.llbgTop = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.ll_bg_top, "field 'llbgTop'", LinearLayout.class);
    // The search entry has no field; only its click is bound, and it is held in viewSource1 only
    // so that unbind can remove the listener.
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.li_search, "method 'onClicks'");
    viewSource1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CoupleOrGroupFileListActivity target = this.target;
    // target doubles as the bound flag: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarBack = null;
    target.titleTxt = null;
    target.llbgTop = null;

    viewSource.setOnClickListener(null);
    viewSource = null;
    viewSource1.setOnClickListener(null);
    viewSource1 = null;

    super.unbind();
  }
}
