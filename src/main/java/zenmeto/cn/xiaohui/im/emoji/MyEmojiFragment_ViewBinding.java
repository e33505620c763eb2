/*
 * Binds the views of an inflated MyEmojiFragment layout into the fragment's annotated fields. It
 * wires the store button to jumpToStore and the search delete icon to clearSearch through
 * debouncing click listeners. Every lookup is required, so an id that is missing or of the wrong
 * type throws while binding. unbind nulls each bound field, detaches both listeners and rejects a
 * second call.
 */
package zenmeto.cn.xiaohui.im.emoji;

import android.view.View;
import android.widget.Button;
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

public class MyEmojiFragment_ViewBinding implements Unbinder {
  /**
   * Non-null only while bound; clearing it marks the bindings as released.
   */
  private MyEmojiFragment target;

  /**
   * Kept so unbind can remove the listener after the fragment's jumpStoreBtn field is nulled.
   */
  private View viewJumpStoreBtn;

  private View viewIvSearchDel;

  @UiThread
  public MyEmojiFragment_ViewBinding(final MyEmojiFragment target, View source) {
    this.target = target;

    View view;
    target.rvUpcomingTask = Utils.findRequiredViewAsType(source, R.id.rv_upcoming, "field 'rvUpcomingTask'", SlideRecyclerView.class);
    target.srlFgUpTask = Utils.findRequiredViewAsType(source, R.id.srlFgUpComing, "field 'srlFgUpTask'", SmartRefreshLayout.class);
    target.bannerIv = Utils.findRequiredViewAsType(source, R.id.banner_iv, "field 'bannerIv'", ImageView.class);
    target.searchEdit = Utils.findRequiredViewAsType(source, R.id.search_edit, "field 'searchEdit'", EditText.class);
    target.emptyLl = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'emptyLl'", LinearLayout.class);
    // The description names both the field and its click method, so a missing id produces an error
    // that points at both.
    view = Utils.findRequiredView(source, R.id.jump_store_btn, "field 'jumpStoreBtn' and method 'jumpToStore'");
    target.jumpStoreBtn = Utils.castView(view, R.id.jump_store_btn, "field 'jumpStoreBtn'", Button.class);
    viewJumpStoreBtn = view;
    // The debouncing listener drops rapid repeat taps, so a double tap starts the store activity
    // only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.jumpToStore(v);
      }
    });
    target.searchRootLayout = Utils.findRequiredViewAsType(source, R.id.search_root_layout, "field 'searchRootLayout'", FrameLayout.class);
    target.searchLl = Utils.findRequiredViewAsType(source, R.id.search_layout, "field 'searchLl'", LinearLayout.class);
    target.searchRecyView = Utils.findRequiredViewAsType(source, R.id.search_recyview, "field 'searchRecyView'", SlideRecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_search_del, "field 'ivSearchDel' and method 'clearSearch'");
    target.ivSearchDel = Utils.castView(view, R.id.iv_search_del, "field 'ivSearchDel'", ImageView.class);
    viewIvSearchDel = view;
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
    MyEmojiFragment target = this.target;
    // A second call throws instead of clearing fields that may belong to a newer binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvUpcomingTask = null;
    target.srlFgUpTask = null;
    target.bannerIv = null;
    target.searchEdit = null;
    target.emptyLl = null;
    target.jumpStoreBtn = null;
    target.searchRootLayout = null;
    target.searchLl = null;
    target.searchRecyView = null;
    target.ivSearchDel = null;

    // Detaching both listeners releases the anonymous classes' references to the fragment.
    viewJumpStoreBtn.setOnClickListener(null);
    viewJumpStoreBtn = null;
    viewIvSearchDel.setOnClickListener(null);
    viewIvSearchDel = null;
  }
}
