/*
 * Wires the seven views of an UpcomingWebViewHolder, including its WebView, from the inflated
 * chatlet row and releases them on unbind. Each lookup throws if the id is missing or the view is
 * not of the requested class, and the message names the field. unbind works once and then throws.
 */
package zenmeto.cn.xiaohui.upcoming;

import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class ExpandableUpcomingAdapter$UpcomingWebViewHolder_ViewBinding implements Unbinder {
  private ExpandableUpcomingAdapter.UpcomingWebViewHolder target;

  @UiThread
  public ExpandableUpcomingAdapter$UpcomingWebViewHolder_ViewBinding(
      ExpandableUpcomingAdapter.UpcomingWebViewHolder target, View source) {
    this.target = target;

    target.cbCheck = Utils.findRequiredViewAsType(source, R.id.cb_check, "field 'cbCheck'", CheckBox.class);
    target.tvCorTab = Utils.findRequiredViewAsType(source, R.id.tv_corTab, "field 'tvCorTab'", TextView.class);
    // ivOpenDetail is found by the iv_tab id, the same id the plain row binds as ivTab, so both
    // row layouts share that id for the icon that opens the tab popup.
    target.ivOpenDetail = Utils.findRequiredViewAsType(source, R.id.iv_tab, "field 'ivOpenDetail'", ImageView.class);
    target.chatletWeb = Utils.findRequiredViewAsType(source, R.id.chatlet_web, "field 'chatletWeb'", WebView.class);
    target.llDelete = Utils.findRequiredViewAsType(source, R.id.ll_delete, "field 'llDelete'", LinearLayout.class);
    target.llForward = Utils.findRequiredViewAsType(source, R.id.ll_forward, "field 'llForward'", LinearLayout.class);
    target.rlMain = Utils.findRequiredViewAsType(source, R.id.rl_main, "field 'rlMain'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExpandableUpcomingAdapter.UpcomingWebViewHolder target = this.target;
    // A null target means unbind has already run for this holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cbCheck = null;
    target.tvCorTab = null;
    target.ivOpenDetail = null;
    target.chatletWeb = null;
    target.llDelete = null;
    target.llForward = null;
    target.rlMain = null;
  }
}
