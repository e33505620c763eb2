/*
 * Abstract data-binding class for the device cleaning list screen. It holds final references to
 * six parts of activity_device_clean_list, one of them the binding of an included note layout, and
 * offers static inflate and bind factories. Every factory passes this layout id to DataBindingUtil
 * or ViewDataBinding.bind. That call builds the concrete binding,
 * ActivityDeviceCleanListBindingImpl, which passes the views into the protected constructor here.
 */
package zenmeto.cn.xiaohui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.databinding.ViewActivityMvvmNoteBinding;

/**
 * Typed view handles for activity_device_clean_list: the title bar, the included note strip
 * (include_title) and the list of cleaned devices.
 */
@SuppressWarnings("unchecked")
public abstract class ActivityDeviceCleanListBinding extends ViewDataBinding {

    @NonNull
    public final ConstraintLayout clNoteActivityMvvm;

    /**
     * Binding object of the included view_activity_mvvm_note layout, not a View; its views are
     * reached through its own fields.
     */
    @NonNull
    public final ViewActivityMvvmNoteBinding includeTitle;

    @NonNull
    public final RecyclerView rvDeviceList;

    @NonNull
    public final TextView tvDrawableRight;

    @NonNull
    public final TextView tvTitleBack;

    @NonNull
    public final TextView tvTitleContent;

    /**
     * Subclasses pass the views by position, in the alphabetical order of the field names.
     */
    protected ActivityDeviceCleanListBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , ConstraintLayout clNoteActivityMvvm, ViewActivityMvvmNoteBinding includeTitle, RecyclerView rvDeviceList, TextView tvDrawableRight, TextView tvTitleBack, TextView tvTitleContent) {
        super(_bindingComponent, _root, _localFieldCount);
        this.clNoteActivityMvvm = clNoteActivityMvvm;
        this.includeTitle = includeTitle;
        // Makes this binding the include's container, so a rebind the include asks for is carried
        // out through this binding.
        setContainedBinding(this.includeTitle);
        this.rvDeviceList = rvDeviceList;
        this.tvDrawableRight = tvDrawableRight;
        this.tvTitleBack = tvTitleBack;
        this.tvTitleContent = tvTitleContent;
    }

    /**
     * Inflates with the default component; with attachToRoot true the layout is added to root.
     */
    @NonNull
    public static ActivityDeviceCleanListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityDeviceCleanListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable androidx.databinding.DataBindingComponent component) {
        return (ActivityDeviceCleanListBinding)DataBindingUtil.inflate(inflater, R.layout.activity_device_clean_list, root, attachToRoot, component);
    }

    /**
     * Inflates without a parent, so the caller attaches the returned root view itself.
     */
    @NonNull
    public static ActivityDeviceCleanListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityDeviceCleanListBinding inflate(@NonNull LayoutInflater inflater, @Nullable androidx.databinding.DataBindingComponent component) {
        return (ActivityDeviceCleanListBinding)DataBindingUtil.inflate(inflater, R.layout.activity_device_clean_list, null,false, component);
    }

    /**
     * Wraps a view already inflated from activity_device_clean_list; the view must be that
     * layout's root.
     */
    public static ActivityDeviceCleanListBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityDeviceCleanListBinding bind(@NonNull View view, @Nullable androidx.databinding.DataBindingComponent component) {
        return (ActivityDeviceCleanListBinding)bind(component, view, R.layout.activity_device_clean_list);
    }
}
