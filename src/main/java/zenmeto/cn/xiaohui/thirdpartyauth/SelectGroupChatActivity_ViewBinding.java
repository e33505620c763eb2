/*
 * Connects SelectGroupChatActivity to its layout: it finds the close view and the recycler view by
 * id, sends close clicks to onClick through a debouncing listener, and keeps the close view so
 * that unbind can remove that listener. unbind clears both fields and throws if it is called a
 * second time.
 */
package zenmeto.cn.xiaohui.thirdpartyauth;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class SelectGroupChatActivity_ViewBinding implements Unbinder {
    private SelectGroupChatActivity target;

    private View closeView;

    @UiThread
    public SelectGroupChatActivity_ViewBinding(SelectGroupChatActivity target) {
        // The decor view is the root, so both ids are looked up across the whole window.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SelectGroupChatActivity_ViewBinding(SelectGroupChatActivity target, View source) {
        this.target = target;

        View closeView = Utils.findRequiredView(source, R.id.close, "field 'vClose' and method 'onClick'");
        target.vClose = closeView;
        this.closeView = closeView;
        closeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        // Throws if chat_group_list is missing or is not a RecyclerView, because the lookup also
        // checks the type.
        target.rv = Utils.findRequiredViewAsType(source, R.id.chat_group_list, "field 'rv'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SelectGroupChatActivity target = this.target;
        // Clearing target first makes a second unbind fail fast instead of reaching the nulled
        // close view.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.vClose = null;
        target.rv = null;

        closeView.setOnClickListener(null);
        closeView = null;
    }
}
