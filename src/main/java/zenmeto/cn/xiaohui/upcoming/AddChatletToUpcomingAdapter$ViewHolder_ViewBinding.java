/*
 * Fills the icon, name and check box fields of an AddChatletToUpcomingAdapter.ViewHolder from its
 * item view when constructed, and clears them again in unbind. The binding keeps the holder only
 * until unbind, which can run once.
 */
package zenmeto.cn.xiaohui.upcoming;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class AddChatletToUpcomingAdapter$ViewHolder_ViewBinding implements Unbinder {

    private AddChatletToUpcomingAdapter.ViewHolder target;

    @UiThread
    public AddChatletToUpcomingAdapter$ViewHolder_ViewBinding(AddChatletToUpcomingAdapter.ViewHolder target, View source) {
        this.target = target;

        // Throws if the id is missing or the view has another type; the quoted text names the
        // field in that message.
        target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.cbCheck = Utils.findRequiredViewAsType(source, R.id.cb_check, "field 'cbCheck'", AppCompatCheckBox.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        AddChatletToUpcomingAdapter.ViewHolder target = this.target;
        // A second unbind throws, because the first one already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivIcon = null;
        target.tvName = null;
        target.cbCheck = null;
    }
}
