/*
 * Binds the member list RecyclerView into the member fragment when ButterKnife.bind runs, throwing
 * if the id is missing or the view has another type, and nulls it on unbind.
 */
package zenmeto.cn.xiaohui.im;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.yunbiaoju.online.R;

public class OriginMemberSingleFragment_ViewBinding implements Unbinder {
  private OriginMemberSingleFragment target;

  @UiThread
  public OriginMemberSingleFragment_ViewBinding(OriginMemberSingleFragment target,
      View source) {
    this.target = target;

    target.rvMemberList = Utils.findRequiredViewAsType(source, R.id.rvMemberList, "field 'rvMemberList'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OriginMemberSingleFragment target = this.target;
    // A second unbind throws, since the target is cleared here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvMemberList = null;
  }
}
