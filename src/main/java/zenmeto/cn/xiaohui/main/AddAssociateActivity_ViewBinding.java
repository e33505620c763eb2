/*
 * Connects AddAssociateActivity to its layout. The parent binding runs first, then the toolbar and
 * title are stored on the target and a debouncing listener sends back clicks to onClicks. unbind
 * clears these fields and the listener before unbinding the parent, and throws if called twice.
 */
package zenmeto.cn.xiaohui.main;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lc.library.R;

public class AddAssociateActivity_ViewBinding extends AbstractAddAssociateActivity_ViewBinding {
  private AddAssociateActivity target;

  private View viewToolbarBack;

  @UiThread
  public AddAssociateActivity_ViewBinding(AddAssociateActivity target) {
    // Uses the window's decor view as the source, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddAssociateActivity_ViewBinding(final AddAssociateActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // Throws if title_txt is missing from the layout or is not a TextView.
    target.titleTxt = Utils.findRequiredViewAsType(source, com.yunbiaoju.online.R.id.title_txt, "field 'titleTxt'", TextView.class);
    view = Utils.findRequiredView(source, com.yunbiaoju.online.R.id.toolbar_back, "method 'onClicks'");
    viewToolbarBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicks(v);
      }
    });
  }

  @Override
  public void unbind() {
    AddAssociateActivity target = this.target;
    // The target is cleared on the first call, so a repeated unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.titleTxt = null;

    viewToolbarBack.setOnClickListener(null);
    viewToolbarBack = null;

    super.unbind();
  }
}
