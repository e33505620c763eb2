/*
 * Binds the four view fields of SearchMsgRecordAdapter.ViewHolder from its row view and clears
 * them again. The constructor looks up each field by id. findRequiredViewAsType throws if a view
 * is missing or of the wrong type, and the quoted field name goes into that error. unbind clears
 * the target first, so a second call throws IllegalStateException, and then nulls each field.
 */
package zenmeto.cn.xiaohui.im.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class SearchMsgRecordAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SearchMsgRecordAdapter.ViewHolder target;

  @UiThread
  public SearchMsgRecordAdapter$ViewHolder_ViewBinding(SearchMsgRecordAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
    target.tvNikeName = Utils.findRequiredViewAsType(source, R.id.tv_nikeName, "field 'tvNikeName'", TextView.class);
    target.tvMsg = Utils.findRequiredViewAsType(source, R.id.tv_msg, "field 'tvMsg'", TextView.class);
    target.tvMsgTime = Utils.findRequiredViewAsType(source, R.id.tv_msgTime, "field 'tvMsgTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchMsgRecordAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivIcon = null;
    target.tvNikeName = null;
    target.tvMsg = null;
    target.tvMsgTime = null;
  }
}
