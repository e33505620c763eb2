/*
 * Concrete binding for activity_device_clean_list. The public constructor has mapBindings walk the
 * inflated tree once, filling a 7-slot array from the include table and id table set up in the
 * static block. The private constructor then casts those slots into the base class fields.
 * Rebinding runs on a long of dirty bits guarded by the instance lock: invalidateAll and
 * whole-object changes reported by the included note binding set bits and request a rebind, and
 * executeBindings clears the bits and then rebinds the include.
 */
package zenmeto.cn.xiaohui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import zenmeto.cn.xiaohui.R;

/**
 * Binds activity_device_clean_list: a LinearLayout root holding the title bar, the note include
 * and the device list. No data variables are read.
 */
@SuppressWarnings("unchecked")
public class ActivityDeviceCleanListBindingImpl extends ActivityDeviceCleanListBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final android.util.SparseIntArray viewIds;
    static {
        // The 7 slots match mapBindings: 0 is the root, 1 the note include (directly under the
        // root), 2 to 5 the title bar views and 6 the list.
        includedLayouts =
            new androidx.databinding.ViewDataBinding.IncludedLayouts(7);
        includedLayouts.setIncludes(0, 
            new String[] {"view_activity_mvvm_note"},
            new int[] {1},
            new int[] {R.layout.view_activity_mvvm_note});
        viewIds = new android.util.SparseIntArray();
        viewIds.put(R.id.cl_note_activity_mvvm, 2);
        viewIds.put(R.id.tv_title_back, 3);
        viewIds.put(R.id.tv_title_content, 4);
        viewIds.put(R.id.tv_drawable_right, 5);
        viewIds.put(R.id.rv_device_list, 6);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    // dirty flags
    private long dirtyFlags = -1L;

    public ActivityDeviceCleanListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, includedLayouts, viewIds));
    }
    private ActivityDeviceCleanListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 covers the one observed object, the note include, which
        // onFieldChange handles as local field 0.
        super(bindingComponent, root, 1
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (zenmeto.cn.xiaohui.databinding.ViewActivityMvvmNoteBinding) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Clears the tag the root carried from the layout, then tags the root with this binding so
        // later bind calls on that view can find it.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Marks everything dirty so that the first frame runs executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites any pending flags with the single bit 0x2, which no field change
                // sets, so a full rebind is pending.
                dirtyFlags = 0x2L;
        }
        // The include is invalidated too, since its views are not covered by this binding's flags.
        includeTitle.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the include also counts, because executeBindings rebinds it.
        if (includeTitle.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        includeTitle.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeIncludeTitle((zenmeto.cn.xiaohui.databinding.ViewActivityMvvmNoteBinding) object, fieldId);
        }
        return false;
    }
    /**
     * Only field id 0 (BR._all, the whole include changing) counts as a change: it sets bit 0x1
     * and returns true, and other ids are ignored.
     */
    private boolean onChangeIncludeTitle(zenmeto.cn.xiaohui.databinding.ViewActivityMvvmNoteBinding IncludeTitle, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            // The flags are read and cleared under the lock, so a change that arrives during the
            // rebind sets fresh bits for the next pass.
            this.dirtyFlags = 0;
        }
        executeBindingsOn(includeTitle);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }
}
