/*
 * Fills the four views of a SelectedDeleteMemberAdapter row into its MyViewHolder fields: the
 * letter header, the selection checkbox, the avatar image and the name text. All four ids come
 * from this package's R, and each lookup throws if its view is missing from the row. unbind nulls
 * the fields and may run only once; a second call throws IllegalStateException.
 */
package zenmeto.cn.xiaohui.im.groupchat.discuss;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class SelectedDeleteMemberAdapter$MyViewHolder_ViewBinding implements Unbinder {
    private SelectedDeleteMemberAdapter.MyViewHolder target;

    @UiThread
    public SelectedDeleteMemberAdapter$MyViewHolder_ViewBinding(SelectedDeleteMemberAdapter.MyViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType both finds and casts, so a view of the wrong type under one of
        // these ids also fails here.
        target.showLetter = Utils.findRequiredViewAsType(source, R.id.show_letter, "field 'showLetter'", TextView.class);
        target.cbIsSelected = Utils.findRequiredViewAsType(source, R.id.cb_isSelected, "field 'cbIsSelected'", CheckBox.class);
        target.userFace = Utils.findRequiredViewAsType(source, R.id.user_face, "field 'userFace'", ImageView.class);
        target.username = Utils.findRequiredViewAsType(source, R.id.username, "field 'username'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SelectedDeleteMemberAdapter.MyViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.showLetter = null;
        target.cbIsSelected = null;
        target.userFace = null;
        target.username = null;
    }
}
