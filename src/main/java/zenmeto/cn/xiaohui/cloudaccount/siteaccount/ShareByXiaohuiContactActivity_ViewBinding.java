/*
 * Connects the activity's fields to views under a given root. Each required view is looked up by
 * ID, cast to the field's type and assigned. Clicks on the back and finish views are routed to the
 * activity's onClicks through debounced listeners. The two clicked views are kept so that unbind
 * can detach their listeners; unbind then clears every bound field and may run only once.
 */
package zenmeto.cn.xiaohui.cloudaccount.siteaccount;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yunbiaoju.online.R;

import zenmeto.cn.xiaohui.im.groupchat.LetterIndexBubbleView;

public class ShareByXiaohuiContactActivity_ViewBinding implements Unbinder {
  private ShareByXiaohuiContactActivity target;

  /**
   * Kept only so that unbind can remove the click listener set in the constructor.
   */
  private View viewToolbarBack;

  private View viewFinish;

  @UiThread
  public ShareByXiaohuiContactActivity_ViewBinding(ShareByXiaohuiContactActivity target) {
    // Uses the window's decor view as the root, so the content view must already be set or the
    // required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShareByXiaohuiContactActivity_ViewBinding(final ShareByXiaohuiContactActivity target,
      View source) {
    this.target = target;

    View view;
    // The text names the field and the method and appears in the error if the view is missing.
    view = Utils.findRequiredView(source, R.id.toolbar_back, "field 'toolbarBack' and method 'onClicks'");
    target.toolbarBack = Utils.castView(view, R.id.toolbar_back, "field 'toolbarBack'", LinearLayout.class);
    viewToolbarBack = view;
    // The listener is debounced, so a rapid second tap is ignored instead of calling onClicks
    // again.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicks(v);
      }
    });
    target.tvSelected = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.tv_selected, "field 'tvSelected'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_finish, "field 'tvFinish' and method 'onClicks'");
    target.tvFinish = Utils.castView(view, R.id.tv_finish, "field 'tvFinish'", TextView.class);
    viewFinish = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClicks(v);
      }
    });
    target.cbAllSelect = Utils.findRequiredViewAsType(source, R.id.cb_allSelect, "field 'cbAllSelect'", CheckBox.class);
    target.rvMemberList = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.rv_memberList, "field 'rvMemberList'", RecyclerView.class);
    target.letterBubbleView = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.letter_index_view, "field 'letterBubbleView'", LetterIndexBubbleView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareByXiaohuiContactActivity target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarBack = null;
    target.tvSelected = null;
    target.tvFinish = null;
    target.cbAllSelect = null;
    target.rvMemberList = null;
    target.letterBubbleView = null;

    // Removing the listeners drops the references the anonymous listeners hold to the activity.
    viewToolbarBack.setOnClickListener(null);
    viewToolbarBack = null;
    viewFinish.setOnClickListener(null);
    viewFinish = null;
  }
}
