/*
 * Binds the button-list row holder's text view by id when constructed, and clears that field again
 * in unbind.
 */
package zenmeto.cn.xiaohui.im.chatlet;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class ChatLetBtnListAdapter$BtnViewHolder_ViewBinding implements Unbinder {
    private ChatLetBtnListAdapter.BtnViewHolder target;

    @UiThread
    public ChatLetBtnListAdapter$BtnViewHolder_ViewBinding(ChatLetBtnListAdapter.BtnViewHolder target,
            View source) {
        this.target = target;

        // Throws if the row layout lacks a TextView with this id, so the layout and this binding
        // must keep the same id.
        target.tvBtnValue = Utils.findRequiredViewAsType(source, R.id.tvBtnValue, "field 'tvBtnValue'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ChatLetBtnListAdapter.BtnViewHolder target = this.target;
        // target is nulled on the first unbind, so a second call fails here instead of silently
        // doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvBtnValue = null;
    }
}
