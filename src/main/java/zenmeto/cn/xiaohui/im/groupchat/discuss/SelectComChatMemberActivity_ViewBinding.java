/*
 * Connects the views of a member-selection layout to fields of SelectComChatMemberActivity and
 * routes clicks on the back bar, the selected-count text and the finish text to its onClicks
 * method. The two-argument constructor looks up each id under the given root view, casts the view
 * to the field's declared type and assigns it. The one-argument constructor uses the activity
 * window's decor view as that root. unbind nulls every field and detaches the three listeners, and
 * it may run only once; a second call throws IllegalStateException.
 */
package zenmeto.cn.xiaohui.im.groupchat.discuss;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.yunbiaoju.online.R;

import zenmeto.cn.xiaohui.im.groupchat.LetterIndexBubbleView;

public class SelectComChatMemberActivity_ViewBinding implements Unbinder {
    /**
     * The activity being bound. unbind sets it to null, and that null is how a repeated unbind is
     * detected.
     */
    private SelectComChatMemberActivity target;

    /**
     * These three views are kept only so unbind can remove their click listeners; the activity
     * fields hold the same views after casting.
     */
    private View toolbarBackView;
    private View tvSelectedView;
    private View tvFinishView;

    @UiThread
    public SelectComChatMemberActivity_ViewBinding(SelectComChatMemberActivity target) {
        // The decor view is the root of the whole window, so every id in the activity's content
        // can be found beneath it.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SelectComChatMemberActivity_ViewBinding(final SelectComChatMemberActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws rather than returning null when the id is absent under source,
        // and the description string names the field and method in that error.
        view = Utils.findRequiredView(source, R.id.toolbar_back, "field 'toolbarBack' and method 'onClicks'");
        target.toolbarBack = Utils.castView(view, R.id.toolbar_back, "field 'toolbarBack'", LinearLayout.class);
        toolbarBackView = view;
        // A debouncing listener ignores further clicks until the main thread re-enables clicks
        // after the current one, so a fast double tap does not reach onClicks twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // All three clickable views share onClicks, so that method has to tell them apart
                // from the view it receives, for example by its id.
                target.onClicks(v);
            }
        });
        // This id comes from zenmeto.cn.xiaohui.R while toolbar_back uses com.yunbiaoju.online.R;
        // both must resolve to views in the same layout.
        view = Utils.findRequiredView(source, zenmeto.cn.xiaohui.R.id.tv_selected, "field 'tvSelected' and method 'onClicks'");
        target.tvSelected = Utils.castView(view, zenmeto.cn.xiaohui.R.id.tv_selected, "field 'tvSelected'", TextView.class);
        tvSelectedView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClicks(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_finish, "field 'tvFinish' and method 'onClicks'");
        target.tvFinish = Utils.castView(view, R.id.tv_finish, "field 'tvFinish'", TextView.class);
        tvFinishView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClicks(v);
            }
        });
        // The select-all checkbox is only assigned here and gets no listener, so any handling of
        // its state must be set up elsewhere.
        target.cbAllSelect = Utils.findRequiredViewAsType(source, R.id.cb_allSelect, "field 'cbAllSelect'", CheckBox.class);
        target.rvMemberList = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.rv_memberList, "field 'rvMemberList'", RecyclerView.class);
        target.letterIndexView = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.letter_index_view, "field 'letterIndexView'", LetterIndexBubbleView.class);
        // The field tvSelectMemberLimit is tied to the id tv_selectmeeting_hint, and liCheckAll on
        // the next line to li1. A rename on either side must keep each pair matched.
        target.tvSelectMemberLimit = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.tv_selectmeeting_hint, "field 'tvSelectMemberLimit'", TextView.class);
        target.liCheckAll = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.li1, "field 'liCheckAll'", LinearLayout.class);
        target.etSearch = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.et_search, "field 'etSearch'", EditText.class);
        target.ivClear = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.iv_clear, "field 'ivClear'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SelectComChatMemberActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is cleared before the fields are, so a second call stops at the null check above.
        this.target = null;

        target.toolbarBack = null;
        target.tvSelected = null;
        target.tvFinish = null;
        target.cbAllSelect = null;
        target.rvMemberList = null;
        target.letterIndexView = null;
        target.tvSelectMemberLimit = null;
        target.liCheckAll = null;
        target.etSearch = null;
        target.ivClear = null;

        // Removing the listeners drops the anonymous listeners' references to the activity, so the
        // views no longer keep it reachable.
        toolbarBackView.setOnClickListener(null);
        toolbarBackView = null;
        tvSelectedView.setOnClickListener(null);
        tvSelectedView = null;
        tvFinishView.setOnClickListener(null);
        tvFinishView = null;
    }
}
