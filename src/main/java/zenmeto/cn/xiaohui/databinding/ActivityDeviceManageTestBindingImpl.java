/*
 * Binds the device-manage test layout. It unpacks the inflated view tree into a slot array and
 * hands the buttons, title views, title container and included note binding to the base class. A
 * long bitmask of dirty flags records pending work. Invalidation, lifecycle owner and
 * pending-binding checks are passed on to the included note binding, and executeBindings runs that
 * binding's work in the same pass. No variables are bound here, so the included layout is the only
 * thing that gets rebound.
 */
package zenmeto.cn.xiaohui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import zenmeto.cn.xiaohui.R;

@SuppressWarnings("unchecked")
public class ActivityDeviceManageTestBindingImpl extends ActivityDeviceManageTestBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final android.util.SparseIntArray viewIds;
    static {
        // Twelve slots: 0 is the root, 1 is the included note binding, and 2 to 11 are the views
        // with ids. The include is registered inside slot 0, the root, and lands in slot 1.
        includedLayouts =
            new androidx.databinding.ViewDataBinding.IncludedLayouts(12);
        includedLayouts.setIncludes(0, 
            new String[] {"view_activity_mvvm_note"},
            new int[] {1},
            new int[] {R.layout.view_activity_mvvm_note});
        // Each id is mapped to its slot in the bindings array. The private constructor reads these
        // same slot numbers, so a change to one side without the other casts the wrong view.
        viewIds = new android.util.SparseIntArray();
        viewIds.put(R.id.cl_note_activity_mvvm, 2);
        viewIds.put(R.id.tv_title_back, 3);
        viewIds.put(R.id.tv_title_content, 4);
        viewIds.put(R.id.tv_drawable_right, 5);
        viewIds.put(R.id.btn_add, 6);
        viewIds.put(R.id.btn_list, 7);
        viewIds.put(R.id.btn_clean, 8);
        viewIds.put(R.id.btn_cleanFinish, 9);
        viewIds.put(R.id.btn_cleanlist, 10);
        viewIds.put(R.id.btn_cleanCheck, 11);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    // dirty flags
    private long dirtyFlags = -1L;

    public ActivityDeviceManageTestBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root once and fills all 12 slots before the private constructor
        // unpacks them.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, includedLayouts, viewIds));
    }
    private ActivityDeviceManageTestBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 covers the included note binding, which is local field 0 in
        // onFieldChange.
        super(bindingComponent, root, 1
            , (android.widget.Button) bindings[6]
            , (android.widget.Button) bindings[8]
            , (android.widget.Button) bindings[11]
            , (android.widget.Button) bindings[9]
            , (android.widget.Button) bindings[10]
            , (android.widget.Button) bindings[7]
            , (zenmeto.cn.xiaohui.databinding.ViewActivityMvvmNoteBinding) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        // setRootTag stores this binding on the root so a later bind call on the same view can
        // find it.
        setRootTag(root);
        // Marks this binding dirty so the first frame runs executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment, not OR, so any bit set earlier is replaced by 0x2. Bit 0x1 is
                // set only by onChangeViewActivityMvvmNote.
                dirtyFlags = 0x2L;
        }
        // The included binding keeps its own flags, so it must be invalidated separately or it
        // would stay stale.
        viewActivityMvvmNote.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Work pending only in the included binding still counts as pending here.
        if (viewActivityMvvmNote.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        viewActivityMvvmNote.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0 is known; any other id reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeViewActivityMvvmNote((zenmeto.cn.xiaohui.databinding.ViewActivityMvvmNoteBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewActivityMvvmNote(zenmeto.cn.xiaohui.databinding.ViewActivityMvvmNoteBinding ViewActivityMvvmNote, int fieldId) {
        // Only field id 0 sets bit 0x1 and returns true. Any other field id returns false and
        // leaves the flags alone.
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
        // The flags are read and cleared under the lock, so a change that arrives during this pass
        // sets a new bit and is not lost.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Runs the included binding's pending work now, so parent and child update in one pass.
        executeBindingsOn(viewActivityMvvmNote);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for any variableId and stores nothing.
        boolean variableSet = true;
        return variableSet;
    }
}
