/*
 * Binds the keyword box, clear icon and cancel button of the file search screen, after the base
 * binding has bound the shared views. Only cancel gets a click listener here, routed to onClicks
 * through a debouncing listener; the box and icon get their listeners in initRecyclerView. unbind
 * clears these fields, detaches the cancel listener and then unbinds the base class; a second call
 * throws IllegalStateException.
 */
package zenmeto.cn.xiaohui.im;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class CoupleOrGroupFileSearchListActivity_ViewBinding extends AbstractCoupleOrGroupFileListActivity_ViewBinding {
  private CoupleOrGroupFileSearchListActivity target;

  private View viewSource;

  @UiThread
  public CoupleOrGroupFileSearchListActivity_ViewBinding(CoupleOrGroupFileSearchListActivity target) {
    // Views are looked up from the decor view of the activity's window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CoupleOrGroupFileSearchListActivity_ViewBinding(
      final CoupleOrGroupFileSearchListActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.etKeywork = Utils.findRequiredViewAsType(source, R.id.et_keyword, "field 'etKeywork'", EditText.class);
    target.ivClear = Utils.findRequiredViewAsType(source, R.id.iv_clear, "field 'ivClear'", ImageView.class);
    view = Utils.findRequiredView(source, com.yunbiaoju.online.R.id.tv_cancel, "method 'onClicks'");
    viewSource = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClicks(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CoupleOrGroupFileSearchListActivity target = this.target;
    // A null target means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etKeywork = null;
    target.ivClear = null;

    viewSource.setOnClickListener(null);
    viewSource = null;

    super.unbind();
  }
}
