/*
 * Wires the tip bar, its text, the close icon and the grid to views in the inflated layout, and
 * routes close-icon clicks to OnTipIvClick through ButterKnife's DebouncingOnClickListener, which
 * drops a tap that follows another too closely. unbind clears every field and detaches the click
 * listener. It throws if called twice, because the fragment reference is cleared first.
 */
package zenmeto.cn.xiaohui.im.emoji;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.R;

public class EmojiCollectorFragment_ViewBinding implements Unbinder {
    private EmojiCollectorFragment fragment;
    /**
     * Kept so that unbind can remove the click listener it set.
     */
    private View tipCloseView;

    @UiThread
    public EmojiCollectorFragment_ViewBinding(final EmojiCollectorFragment fragment, View source) {
        this.fragment = fragment;
        fragment.tipLayout = Utils.findRequiredViewAsType(source, R.id.tip_layout, "field 'tipLayout'", RelativeLayout.class);
        fragment.textView = Utils.findRequiredViewAsType(source, R.id.tip_textView, "field 'textView'", TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.tip_close, "field 'tipIv' and method 'OnTipIvClick'");
        fragment.tipIv = Utils.castView(view, R.id.tip_close, "field 'tipIv'", ImageView.class);
        tipCloseView = view;
        // Captures the final fragment parameter, so clicks still reach OnTipIvClick after this
        // object's field is cleared, until unbind removes the listener.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                fragment.OnTipIvClick(clicked);
            }
        });
        fragment.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycleView, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EmojiCollectorFragment fragment = this.fragment;
        if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
        this.fragment = null;

        fragment.tipLayout = null;
        fragment.textView = null;
        fragment.tipIv = null;
        fragment.recyclerView = null;

        tipCloseView.setOnClickListener(null);
        tipCloseView = null;
    }
}
