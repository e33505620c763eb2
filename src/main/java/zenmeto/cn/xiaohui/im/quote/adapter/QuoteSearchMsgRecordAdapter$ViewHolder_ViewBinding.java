/*
 * Binds the check box of the quote search row holder on top of the bindings the parent class makes
 * for the base row. The constructor runs the parent binding before it looks up cbCheck. unbind
 * clears cbCheck and then delegates to the parent. A second unbind throws IllegalStateException
 * because target has already been set to null.
 */
package zenmeto.cn.xiaohui.im.quote.adapter;

import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.yunbiaoju.online.R;

import zenmeto.cn.xiaohui.im.adapter.SearchMsgRecordAdapter$ViewHolder_ViewBinding;

public class QuoteSearchMsgRecordAdapter$ViewHolder_ViewBinding extends SearchMsgRecordAdapter$ViewHolder_ViewBinding {
  private QuoteSearchMsgRecordAdapter.ViewHolder target;

  @UiThread
  public QuoteSearchMsgRecordAdapter$ViewHolder_ViewBinding(QuoteSearchMsgRecordAdapter.ViewHolder target,
      View source) {
    super(target, source);

    this.target = target;

    target.cbCheck = Utils.findRequiredViewAsType(source, R.id.cbCheck, "field 'cbCheck'", CheckBox.class);
  }

  @Override
  public void unbind() {
    QuoteSearchMsgRecordAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cbCheck = null;

    super.unbind();
  }
}
