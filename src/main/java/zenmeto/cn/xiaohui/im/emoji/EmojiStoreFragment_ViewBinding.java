/*
 * Binds the views of an inflated EmojiStoreFragment layout into the fragment's fields and routes
 * taps on the search delete icon to clearSearch. The constructor must run after the layout exists,
 * because every lookup goes through ButterKnife's required-view helpers, which throw when an id is
 * missing or has the wrong type. unbind reverses the work: it nulls each bound field and detaches
 * the click listener.
 */
package zenmeto.cn.xiaohui.im.emoji;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.widget.swipe.SlideRecyclerView;

public class EmojiStoreFragment_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind sets it to null and uses that state to reject a second call.
   */
  private EmojiStoreFragment target;

  /**
   * Kept apart from target.ivSearchDel so unbind can still reach the view after the fragment's
   * field is cleared.
   */
  private View viewIvSearchDel;

  @UiThread
  public EmojiStoreFragment_ViewBinding(final EmojiStoreFragment target, View source) {
    this.target = target;

    View view;
    target.rvUpcomingTask = Utils.findRequiredViewAsType(source, R.id.rv_upcoming, "field 'rvUpcomingTask'", SlideRecyclerView.class);
    target.srlFgUpTask = Utils.findRequiredViewAsType(source, R.id.srlFgUpComing, "field 'srlFgUpTask'", SmartRefreshLayout.class);
    target.bannerIv = Utils.findRequiredViewAsType(source, R.id.banner_iv, "field 'bannerIv'", ImageView.class);
    target.searchEdit = Utils.findRequiredViewAsType(source, R.id.search_edit, "field 'searchEdit'", EditText.class);
    target.emptyLl = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'emptyLl'", LinearLayout.class);
    target.searchRootLayout = Utils.findRequiredViewAsType(source, R.id.search_root_layout, "field 'searchRootLayout'", FrameLayout.class);
    target.searchLl = Utils.findRequiredViewAsType(source, R.id.search_layout, "field 'searchLl'", LinearLayout.class);
    // The description names both the field and the click method, so a missing id produces an error
    // that points at both.
    view = Utils.findRequiredView(source, R.id.iv_search_del, "field 'ivSearchDel' and method 'clearSearch'");
    target.ivSearchDel = Utils.castView(view, R.id.iv_search_del, "field 'ivSearchDel'", ImageView.class);
    viewIvSearchDel = view;
    // ButterKnife's debouncing listener drops rapid repeat taps, so clearSearch runs once per
    // burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clearSearch(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EmojiStoreFragment target = this.target;
    // A second unbind fails here instead of silently clearing fields that may have been rebound.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvUpcomingTask = null;
    target.srlFgUpTask = null;
    target.bannerIv = null;
    target.searchEdit = null;
    target.emptyLl = null;
    target.searchRootLayout = null;
    target.searchLl = null;
    target.ivSearchDel = null;

    // Removing the listener drops the anonymous class's reference to the fragment.
    viewIvSearchDel.setOnClickListener(null);
    viewIvSearchDel = null;
  }
}
