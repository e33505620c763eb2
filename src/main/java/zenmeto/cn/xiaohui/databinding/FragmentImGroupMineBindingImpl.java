/*
 * Links the inflated group list screen to its binding. The static table maps three view ids to
 * array slots. The constructor hands the mapped views to the parent and tags the root. The
 * dirty-flag methods track whether a rebind is pending. No view is ever written, so
 * executeBindings only clears the flags.
 */
package zenmeto.cn.xiaohui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import zenmeto.cn.xiaohui.R;

/**
 * Binds fragment_im_group_mine: a FrameLayout root, the refresh layout with its list, and the
 * empty text. No data variables are read.
 */
@SuppressWarnings("unchecked")
public class FragmentImGroupMineBindingImpl extends FragmentImGroupMineBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final android.util.SparseIntArray viewIds;
    static {
        // The 4 slots match mapBindings: 0 is the root, 1 the refresh layout, 2 the list and 3
        // the empty text.
        includedLayouts = null;
        viewIds = new android.util.SparseIntArray();
        viewIds.put(R.id.refresh_layout, 1);
        viewIds.put(R.id.recycler_view, 2);
        viewIds.put(R.id.empty_view, 3);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout rootLayout;
    // dirty flags
    private long dirtyFlags = -1L;

    public FragmentImGroupMineBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree once and fills an array of 4 entries. The count must be
        // the highest slot in viewIds plus one, so adding a view id means raising it.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, includedLayouts, viewIds));
    }
    private FragmentImGroupMineBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The parent takes the empty text, list and refresh layout in its own parameter order, so
        // the slots are read 3, 2, 1. The 0 is the local field count, because no observable is
        // watched.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (com.scwang.smart.refresh.layout.SmartRefreshLayout) bindings[1]
            );
        this.rootLayout = (android.widget.FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Replaces the starting -1, which has every bit dirty, with 0x1 and asks for a rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts. After construction this is 0x1 until executeBindings runs.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable is ever registered, so no field change asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copies and clears the flags under the same lock that invalidateAll uses. A request
            // that arrives meanwhile is kept for the next pass. There is nothing to bind, so the
            // copy is not read further.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for every id and keeps nothing, since the layout reads no variable.
        boolean variableSet = true;
            return variableSet;
    }
}
