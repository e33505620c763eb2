/*
 * Stores the sort activity's views in its fields and sends taps on three of them to its handler
 * methods. unbind undoes all of this. The one-argument constructor searches the window's decor
 * view, so it works only after the activity's layout has been set. Each clickable view is also
 * kept here, so unbind can remove its listener, and unbind may run only once.
 */
package zenmeto.cn.xiaohui.im.emoji;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lc.library.R;

import zenmeto.cn.xiaohui.widget.swipe.SlideRecyclerView;

public class EmojiCollectorSortActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind. A null value here means the binding has already been released.
   */
  private EmojiCollectorSortActivity target;

  /**
   * Kept only so unbind can remove this view's click listener; backView, delBtnView and
   * sortBtnView follow the same rule.
   */
  private View backView;

  private View delBtnView;

  private View sortBtnView;

  @UiThread
  public EmojiCollectorSortActivity_ViewBinding(EmojiCollectorSortActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EmojiCollectorSortActivity_ViewBinding(final EmojiCollectorSortActivity target,
      View source) {
    this.target = target;

    View view;
    // If the id is absent, findRequiredView fails with an IllegalStateException that names this
    // description, so a layout without llBack breaks binding at once. llBack and tvTitle come from
    // the library's R class, and the other ids come from the app's own R class.
    view = Utils.findRequiredView(source, R.id.llBack, "field 'llBackLayout' and method 'ClickBackIv'");
    target.llBackLayout = Utils.castView(view, R.id.llBack, "field 'llBackLayout'", LinearLayout.class);
    backView = view;
    // The debouncing listener drops taps that repeat too quickly, so a double tap calls
    // ClickBackIv only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.ClickBackIv(v);
      }
    });
    target.titleTxView = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'titleTxView'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.rv_upcoming, "field 'recyclerView'", SlideRecyclerView.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.bottom_layout, "field 'bottomLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.del_btn, "field 'delBtn' and method 'ClickDelBtn'");
    target.delBtn = Utils.castView(view, zenmeto.cn.xiaohui.R.id.del_btn, "field 'delBtn'", Button.class);
    delBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.ClickDelBtn(v);
      }
    });
    view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.sort_btn, "field 'sortBtn' and method 'ClickSortBtn'");
    target.sortBtn = Utils.castView(view, zenmeto.cn.xiaohui.R.id.sort_btn, "field 'sortBtn'", Button.class);
    sortBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.ClickSortBtn(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EmojiCollectorSortActivity target = this.target;
    // target is cleared first, so a second unbind throws here instead of clearing the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llBackLayout = null;
    target.titleTxView = null;
    target.recyclerView = null;
    target.bottomLayout = null;
    target.delBtn = null;
    target.sortBtn = null;

    // Removing the listeners drops the anonymous classes' hold on the activity.
    backView.setOnClickListener(null);
    backView = null;
    delBtnView.setOnClickListener(null);
    delBtnView = null;
    sortBtnView.setOnClickListener(null);
    sortBtnView = null;
  }
}
