/*
 * Fills the ivHead, tvName and ivDelete fields of SelectMemberAdapter.MyViewHolder from an
 * inflated row view. ivHead is looked up through this package's R, while the other two ids come
 * from com.yunbiaoju.online.R, so both must resolve to views inside the same row layout. unbind
 * nulls the three fields once, and a second call throws IllegalStateException.
 */
package zenmeto.cn.xiaohui.im.groupchat.discuss;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class SelectMemberAdapter$MyViewHolder_ViewBinding implements Unbinder {
    private SelectMemberAdapter.MyViewHolder target;

    @UiThread
    public SelectMemberAdapter$MyViewHolder_ViewBinding(SelectMemberAdapter.MyViewHolder target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing under source, so a row layout without one of
        // these views fails when its holder is created.
        target.ivHead = Utils.findRequiredViewAsType(source, R.id.ivHead, "field 'ivHead'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, com.yunbiaoju.online.R.id.tvName, "field 'tvName'", TextView.class);
        target.ivDelete = Utils.findRequiredViewAsType(source, com.yunbiaoju.online.R.id.ivDelete, "field 'ivDelete'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SelectMemberAdapter.MyViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.ivHead = null;
        target.tvName = null;
        target.ivDelete = null;
    }
}
