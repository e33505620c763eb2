/*
 * Binds the cancel dialog layout: a LinearLayout root and four text views, unpacked from a
 * five-slot array. The slots are numbered in layout order, title, content, cancel, confirm, and
 * the constructor reorders them into the base class's parameter order. There are no included
 * layouts, observed fields or variables. One dirty bit marks a pending rebind, and executeBindings
 * clears it without changing any view.
 */
package zenmeto.cn.xiaohui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import zenmeto.cn.xiaohui.R;

@SuppressWarnings("unchecked")
public class DialogCancelBindingImpl extends DialogCancelBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final android.util.SparseIntArray viewIds;
    static {
        // Null because the dialog includes no other layouts.
        includedLayouts = null;
        viewIds = new android.util.SparseIntArray();
        // Slots 1 to 4 follow layout order. Slot 0 is the root LinearLayout.
        viewIds.put(R.id.tvDialogCancelTitle, 1);
        viewIds.put(R.id.tvDialogCancelContent, 2);
        viewIds.put(R.id.tvDialogCancelCancel, 3);
        viewIds.put(R.id.tvDialogCancelConfirm, 4);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    // dirty flags
    private long dirtyFlags = -1L;

    public DialogCancelBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, includedLayouts, viewIds));
    }
    private DialogCancelBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed as 3, 4, 2, 1 to match the base parameters cancel, confirm, content,
        // title. For example, the cancel text view is slot 3.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Starts dirty so the first frame runs one executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag this binding uses.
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
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Clearing the flags under the lock lets hasPendingBindings return false afterwards.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for any variableId and stores nothing.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so no change is ever reported.
        return false;
    }
}
