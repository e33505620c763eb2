/*
 * Turns an inflated group chat row into its binding. The static table places five view ids into
 * slots, and the constructor passes those views to the parent in its parameter order. It then tags
 * the root so the binding can be found from the view. The dirty flags only record whether a rebind
 * is pending, since nothing is bound into the views.
 */
package zenmeto.cn.xiaohui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import zenmeto.cn.xiaohui.R;

/**
 * Binds listitem_chat_im_groups: a LinearLayout root, the clickable row with avatar, name and
 * time, and the divider. No data variables are read.
 */
@SuppressWarnings("unchecked")
public class ListitemChatImGroupsBindingImpl extends ListitemChatImGroupsBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final android.util.SparseIntArray viewIds;
    static {
        // The 6 slots match mapBindings: 0 is the root, 1 the row, 2 the avatar, 3 the name, 4 the
        // time and 5 the divider.
        includedLayouts = null;
        // The root needs no entry here; mapBindings puts it in slot 0 on its own, next to the five
        // ids below.
        viewIds = new android.util.SparseIntArray();
        viewIds.put(R.id.layout_item, 1);
        viewIds.put(R.id.iv_group_avatar, 2);
        viewIds.put(R.id.tv_group_name, 3);
        viewIds.put(R.id.tv_last_active_time, 4);
        viewIds.put(R.id.view_divider, 5);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    // dirty flags
    private long dirtyFlags = -1L;

    public ListitemChatImGroupsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 6 here must equal the highest slot in viewIds plus one, or the last view would not
        // fit.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, includedLayouts, viewIds));
    }
    private ListitemChatImGroupsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The parent takes avatar, row, name, time and divider, so the slots are read as 2, 1, 3,
        // 4, 5. The 0 is the local field count, because nothing is observed.
        super(bindingComponent, root, 0
            , (zenmeto.cn.xiaohui.siv.SImageView) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.view.View) bindings[5]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Records this binding on the root view so that a later bind on the same row returns it
        // instead of mapping again.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Resets the all-ones start value to the single bit 0x1, so hasPendingBindings
                // stays true until the next pass.
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable field is registered, so this never requests a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Clears the flags under the lock that the setters use. The copy is not read, because
            // no view takes data.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Answers true for any id without storing the value; the layout has no variable to take
        // it.
        boolean variableSet = true;
            return variableSet;
    }
}
