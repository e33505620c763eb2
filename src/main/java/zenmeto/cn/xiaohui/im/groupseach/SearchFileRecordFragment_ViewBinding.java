/*
 * Binds the four view fields of SearchFileRecordFragment to their layout ids and clears them
 * again. The constructor finds each view through Utils.findRequiredViewAsType, which throws if a
 * view is missing or has the wrong type. unbind nulls the fields and the stored fragment.
 */
package zenmeto.cn.xiaohui.im.groupseach;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class SearchFileRecordFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null marks the binding as cleared, so a second unbind throws.
   */
  private SearchFileRecordFragment target;

  @UiThread
  public SearchFileRecordFragment_ViewBinding(SearchFileRecordFragment target, View source) {
    this.target = target;

    target.etKeywork = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etKeywork'", EditText.class);
    target.ivClear = Utils.findRequiredViewAsType(source, R.id.iv_clear, "field 'ivClear'", ImageView.class);
    target.rlFilelist = Utils.findRequiredViewAsType(source, R.id.rl_filelist, "field 'rlFilelist'", RecyclerView.class);
    target.liEmpty = Utils.findRequiredViewAsType(source, R.id.list_background, "field 'liEmpty'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchFileRecordFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.etKeywork = null;
    target.ivClear = null;
    target.rlFilelist = null;
    target.liEmpty = null;
  }
}
