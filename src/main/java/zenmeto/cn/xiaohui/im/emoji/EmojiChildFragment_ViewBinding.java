/*
 * Wires the fragment's recyclerView field to the recycleView view in the inflated layout and
 * clears it again on unbind. A second unbind throws, because the fragment reference is cleared
 * first.
 */
package zenmeto.cn.xiaohui.im.emoji;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class EmojiChildFragment_ViewBinding implements Unbinder {
    private EmojiChildFragment fragment;

    @UiThread
    public EmojiChildFragment_ViewBinding(EmojiChildFragment fragment, View source) {
        this.fragment = fragment;
        fragment.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EmojiChildFragment fragment = this.fragment;
        if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
        this.fragment = null;

        fragment.recyclerView = null;
    }
}
