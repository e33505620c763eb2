/*
 * Wires a GroupMemberAdapter row holder to its views and releases them again. The constructor
 * looks up the avatar image, the name text and the badge text in the row by id and stores them on
 * the holder. unbind nulls those fields and the stored target.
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

public class GroupMemberAdapter$MyViewHolder_ViewBinding implements Unbinder {
    private GroupMemberAdapter.MyViewHolder target;

    @UiThread
    public GroupMemberAdapter$MyViewHolder_ViewBinding(GroupMemberAdapter.MyViewHolder target, View source) {
        this.target = target;

        target.ivHead = Utils.findRequiredViewAsType(source, R.id.ivHead, "field 'ivHead'", ImageView.class);
        target.tvNikeName = Utils.findRequiredViewAsType(source, R.id.tvNikeName, "field 'tvNikeName'", TextView.class);
        target.headTv = Utils.findRequiredViewAsType(source, R.id.headTv, "field 'headTv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GroupMemberAdapter.MyViewHolder target = this.target;
        // A second unbind call fails here, because the first one already cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivHead = null;
        target.tvNikeName = null;
        target.headTv = null;
    }
}
