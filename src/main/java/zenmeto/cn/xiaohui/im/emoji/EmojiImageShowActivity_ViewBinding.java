/*
 * Connects the image preview activity's image view and its cancel and confirm buttons. The image
 * view is stored in a field. The two buttons only get debounced click listeners, which call
 * clickCancel and clickSure. unbind clears the field and removes both listeners, and calling it a
 * second time throws.
 */
package zenmeto.cn.xiaohui.im.emoji;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class EmojiImageShowActivity_ViewBinding implements Unbinder {
  private EmojiImageShowActivity target;

  /**
   * Kept only so unbind can remove its listener, since no field of the activity holds this button.
   */
  private View cancelView;

  private View sureView;

  @UiThread
  public EmojiImageShowActivity_ViewBinding(EmojiImageShowActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EmojiImageShowActivity_ViewBinding(final EmojiImageShowActivity target, View source) {
    this.target = target;

    View view;
    target.imageView = Utils.findRequiredViewAsType(source, R.id.iv, "field 'imageView'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.cancel, "method 'clickCancel'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickCancel(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.sure, "method 'clickSure'");
    sureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickSure(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EmojiImageShowActivity target = this.target;
    // target is cleared before the other steps, so unbinding twice fails with this exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;

    cancelView.setOnClickListener(null);
    cancelView = null;
    sureView.setOnClickListener(null);
    sureView = null;
  }
}
