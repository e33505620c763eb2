/*
 * Links the single-choice fragment's "no limit" row, its radio button, the contact list and the
 * letter index to views by id, throwing if one is missing or has the wrong type. unbind nulls
 * these fields once and throws on a second call.
 */
package zenmeto.cn.xiaohui.im;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.groupchat.LetterIndexBubbleView;

public class OriginAllContactSingleFragment_ViewBinding implements Unbinder {
  private OriginAllContactSingleFragment target;

  @UiThread
  public OriginAllContactSingleFragment_ViewBinding(OriginAllContactSingleFragment target, View source) {
    this.target = target;

    target.liAllSelect = Utils.findRequiredViewAsType(source, R.id.li1, "field 'liAllSelect'", LinearLayout.class);
    // Looked up as a RadioButton, matching the field type in the fragment.
    target.cbAllSelect = Utils.findRequiredViewAsType(source, com.yunbiaoju.online.R.id.cb_allSelect, "field 'cbAllSelect'", RadioButton.class);
    target.rvDepartmentList = Utils.findRequiredViewAsType(source, R.id.rv_departmentList, "field 'rvDepartmentList'", RecyclerView.class);
    target.letterIndexView = Utils.findRequiredViewAsType(source, R.id.letter_index_view, "field 'letterIndexView'", LetterIndexBubbleView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OriginAllContactSingleFragment target = this.target;
    // Guards against a second unbind, which the fragment avoids by nulling its Unbinder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.liAllSelect = null;
    target.cbAllSelect = null;
    target.rvDepartmentList = null;
    target.letterIndexView = null;
  }
}
