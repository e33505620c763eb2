/*
 * Binds the group-list layout: a tabbed screen with a fragment container under a title bar and an
 * included note layout. The constructor unpacks a ten-slot view array into the base fields and
 * keeps private references to the root, the note container and a LinearLayout. A dirty bitmask
 * tracks pending work. Invalidation, lifecycle owner, pending checks and rebinding are all passed
 * on to the included note binding, because this layout binds no variables of its own.
 */
package zenmeto.cn.xiaohui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import zenmeto.cn.xiaohui.R;

@SuppressWarnings("unchecked")
public class ActivityGroupListNewBindingImpl extends ActivityGroupListNewBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final android.util.SparseIntArray viewIds;
    static {
        // Ten slots: 0 is the root, 1 the RelativeLayout that holds the include, 2 a LinearLayout,
        // 3 the included note binding, and 4 to 9 the views with ids.
        includedLayouts =
            new androidx.databinding.ViewDataBinding.IncludedLayouts(10);
        // The first argument, 1, places the include inside slot 1, the note container, and its
        // binding lands in slot 3.
        includedLayouts.setIncludes(1, 
            new String[] {"view_activity_mvvm_note"},
            new int[] {3},
            new int[] {R.layout.view_activity_mvvm_note});
        // These slot numbers must match the indices the private constructor casts from the
        // bindings array.
        viewIds = new android.util.SparseIntArray();
        viewIds.put(R.id.cl_note_activity_mvvm, 4);
        viewIds.put(R.id.tv_title_back, 5);
        viewIds.put(R.id.tv_title_content, 6);
        viewIds.put(R.id.tv_drawable_right, 7);
        viewIds.put(R.id.tab_view, 8);
        viewIds.put(R.id.li_fragment_container, 9);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    /**
     * Slot 1, the parent view that contains the included note layout.
     */
    @NonNull
    private final android.widget.RelativeLayout noteContainer;
    /**
     * Slot 2. It has no entry in viewIds, so its slot comes from mapBindings, not from an id.
     */
    @NonNull
    private final android.widget.LinearLayout boundLinearLayout;
    // dirty flags
    private long dirtyFlags = -1L;

    public ActivityGroupListNewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills all 10 slots from the root before unpacking.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, includedLayouts, viewIds));
    }
    private ActivityGroupListNewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 stands for the included note binding, handled as local field 0.
        super(bindingComponent, root, 1
            , (zenmeto.cn.xiaohui.databinding.ViewActivityMvvmNoteBinding) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (android.widget.FrameLayout) bindings[9]
            , (com.google.android.material.tabs.TabLayout) bindings[8]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.noteContainer = (android.widget.RelativeLayout) bindings[1];
        this.noteContainer.setTag(null);
        this.boundLinearLayout = (android.widget.LinearLayout) bindings[2];
        this.boundLinearLayout.setTag(null);
        // Stores this binding on the root view so a later bind call on it can find this binding.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces any earlier bits with 0x2, this binding's own dirty bit. Bit 0x1 comes
                // only from changes in the note binding.
                dirtyFlags = 0x2L;
        }
        // The child keeps its own flags, so it is invalidated explicitly.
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
        // Pending work in the included binding counts as pending here too.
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
        switch (localFieldId) {
            case 0 :
                // Local field 0 is the included note binding; other ids report no change.
                return onChangeViewActivityMvvmNote((zenmeto.cn.xiaohui.databinding.ViewActivityMvvmNoteBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewActivityMvvmNote(zenmeto.cn.xiaohui.databinding.ViewActivityMvvmNoteBinding ViewActivityMvvmNote, int fieldId) {
        // Only field id 0 sets bit 0x1 and returns true.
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
        // The flags are swapped to zero under the lock, so changes made during the pass set fresh
        // bits for the next pass.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // Runs the included binding's pending work now, in the same pass.
        executeBindingsOn(viewActivityMvvmNote);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Accepts any variableId without storing a value.
        boolean variableSet = true;
            return variableSet;
    }
}
