/*
 * Base type for the shared note strip inside MVVM screens. It holds a single TextView that callers
 * set directly, since the layout declares no variable. All four inflate overloads end in
 * DataBindingUtil with view_activity_mvvm_note, and when none is given they use the default
 * component. The two bind overloads wrap a strip that is already inflated.
 */
package zenmeto.cn.xiaohui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import zenmeto.cn.xiaohui.R;

/**
 * Typed handle for view_activity_mvvm_note, the note strip that MVVM screens include: one
 * TextView and no included bindings.
 */
@SuppressWarnings("unchecked")
public abstract class ViewActivityMvvmNoteBinding extends ViewDataBinding {


    /**
     * The only view handle, filled in by the subclass from its mapped slot 1.
     */
    @NonNull
    public final TextView tvMvvmNote;



    /**
     * Subclasses pass the TextView by position, right after the local field count.
     */
    protected ViewActivityMvvmNoteBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , TextView tvMvvmNote) {
        // Passes the local field count to the library and then keeps the TextView in a final
        // field.
        super(_bindingComponent, _root, _localFieldCount);
        this.tvMvvmNote = tvMvvmNote;
    }


    @NonNull
    public static ViewActivityMvvmNoteBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the app's default binding component when the caller has none.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ViewActivityMvvmNoteBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable androidx.databinding.DataBindingComponent component) {
        // When attachToRoot is true, the strip is added to root and root's params apply to it.
        // When false, root only shapes the params.
        return (ViewActivityMvvmNoteBinding)DataBindingUtil.inflate(inflater, R.layout.view_activity_mvvm_note, root, attachToRoot, component);
    }

    @NonNull
    public static ViewActivityMvvmNoteBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ViewActivityMvvmNoteBinding inflate(@NonNull LayoutInflater inflater, @Nullable androidx.databinding.DataBindingComponent component) {
        // No parent is given, so the XML layout params of the strip's root are ignored until it is
        // attached.
        return (ViewActivityMvvmNoteBinding)DataBindingUtil.inflate(inflater, R.layout.view_activity_mvvm_note, null,false, component);
    }

    public static ViewActivityMvvmNoteBinding bind(@NonNull View view) {
        // Fills in the default component and defers to the two-argument bind.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * view must be the root of a view_activity_mvvm_note layout; the result is cast to this type.
     */
    public static ViewActivityMvvmNoteBinding bind(@NonNull View view, @Nullable androidx.databinding.DataBindingComponent component) {
        return (ViewActivityMvvmNoteBinding)bind(component, view, R.layout.view_activity_mvvm_note);
    }
}
