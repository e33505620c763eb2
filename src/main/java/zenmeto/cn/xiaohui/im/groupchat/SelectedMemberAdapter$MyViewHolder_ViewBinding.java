/*
 * Looks up the four views of a member row by id and assigns them to the holder's fields, then
 * clears them on unbind. Each lookup throws if its id is absent or the widget has another type.
 * unbind nulls the stored holder before clearing the fields, so a second call throws instead of
 * repeating.
 */
package zenmeto.cn.xiaohui.im.groupchat;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class SelectedMemberAdapter$MyViewHolder_ViewBinding implements Unbinder {
    /**
     * The holder that was bound; null after unbind.
     */
    private SelectedMemberAdapter.MyViewHolder viewHolder;
    @UiThread
    public SelectedMemberAdapter$MyViewHolder_ViewBinding(SelectedMemberAdapter.MyViewHolder target, View source) {
        this.viewHolder = target;
        target.showLetter = Utils.findRequiredViewAsType(source,R.id.show_letter, "field 'showLetter'", TextView.class);
        target.cbIsSelected = Utils.findRequiredViewAsType(source,R.id.cb_isSelected, "field 'cbIsSelected'", CheckBox.class);
        target.userFace = Utils.findRequiredViewAsType(source,R.id.user_face, "field 'userFace'", ImageView.class);
        target.username = Utils.findRequiredViewAsType(source,R.id.username, "field 'username'", TextView.class);
    }
    @Override
    @CallSuper
    public void unbind() {
        SelectedMemberAdapter.MyViewHolder target = viewHolder;
        if (target == null) throw new IllegalStateException("Bindings already cleared."); viewHolder = null;
        target.showLetter = null;
        target.cbIsSelected = null;
        target.userFace = null;
        target.username = null;
    }
}
