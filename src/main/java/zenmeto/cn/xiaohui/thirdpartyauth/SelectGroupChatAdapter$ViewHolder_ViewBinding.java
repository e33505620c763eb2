/*
 * Fills a row holder's icon and name fields from its item view; the lookup fails if either id is
 * missing or has another view type. unbind nulls both fields and throws when called twice. No
 * listener is set here, since the holder attaches its own row click in bind.
 */
package zenmeto.cn.xiaohui.thirdpartyauth;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.siv.SImageView;

public class SelectGroupChatAdapter$ViewHolder_ViewBinding implements Unbinder {
    private SelectGroupChatAdapter.ViewHolder target;

    @UiThread
    public SelectGroupChatAdapter$ViewHolder_ViewBinding(SelectGroupChatAdapter.ViewHolder target, View source) {
        // Kept so that unbind can reach the holder later.
        this.target = target;

        target.ivGroupIcon = Utils.findRequiredViewAsType(source, R.id.group_icon, "field 'ivGroupIcon'", SImageView.class);
        target.tvGroupName = Utils.findRequiredViewAsType(source, R.id.group_name, "field 'tvGroupName'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SelectGroupChatAdapter.ViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so a repeat call throws at the check above.
        this.target = null;

        target.ivGroupIcon = null;
        target.tvGroupName = null;
    }
}
