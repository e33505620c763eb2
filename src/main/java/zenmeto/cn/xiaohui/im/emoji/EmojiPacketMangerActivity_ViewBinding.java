/*
 * Binds EmojiPacketMangerActivity's back button, title, tab layout and pager from a root view, and
 * sends debounced back-button clicks to ClickBackIv. unbind clears these fields and the listener,
 * and may run only once: a second call throws IllegalStateException.
 */
package zenmeto.cn.xiaohui.im.emoji;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.lc.library.R;

import zenmeto.cn.xiaohui.widget.NoScrollViewPager;

public class EmojiPacketMangerActivity_ViewBinding implements Unbinder {
  private EmojiPacketMangerActivity target;

  private View backView;

  @UiThread
  public EmojiPacketMangerActivity_ViewBinding(EmojiPacketMangerActivity target) {
    // Uses the window decor view as the root, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EmojiPacketMangerActivity_ViewBinding(final EmojiPacketMangerActivity target, View source) {
    this.target = target;

    View view;
    // llBack and tvTitle use the imported com.lc.library.R; the tab layout and pager use the app's
    // R.
    view = Utils.findRequiredView(source, R.id.llBack, "field 'llBackLayout' and method 'ClickBackIv'");
    target.llBackLayout = Utils.castView(view, R.id.llBack, "field 'llBackLayout'", LinearLayout.class);
    // Kept so unbind can detach the listener.
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.ClickBackIv(v);
      }
    });
    target.titleTxView = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'titleTxView'", TextView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.viewpager, "field 'viewPager'", NoScrollViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EmojiPacketMangerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.llBackLayout = null;
    target.titleTxView = null;
    target.tabLayout = null;
    target.viewPager = null;

    // The listener captures the activity, so clearing it releases that reference.
    backView.setOnClickListener(null);
    backView = null;
  }
}
