/*
 * Abstract data-binding class for the device management screen laid out in activity_device_manage.
 * It has six final view fields, including the binding of the included note layout and a
 * SlideRecyclerView list, plus static inflate and bind factories. Every factory passes this layout
 * id to DataBindingUtil or ViewDataBinding.bind. That call creates
 * ActivityDeviceManageBindingImpl, whose constructor hands the views to the protected constructor
 * here.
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

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.databinding.ViewActivityMvvmNoteBinding;
import zenmeto.cn.xiaohui.widget.swipe.SlideRecyclerView;

/**
 * Typed view handles for activity_device_manage: the title bar, the included note strip
 * (include_title) and the list of login devices.
 */
@SuppressWarnings("unchecked")
public abstract class ActivityDeviceManageBinding extends ViewDataBinding {

    @NonNull
    public final ConstraintLayout clNoteActivityMvvm;

    /**
     * Binding of the included view_activity_mvvm_note layout rather than a view; its own fields
     * give access to its views.
     */
    @NonNull
    public final ViewActivityMvvmNoteBinding includeTitle;

    /**
     * The list is a SlideRecyclerView, so the layout must declare that type for the cast in the
     * subclass to succeed.
     */
    @NonNull
    public final SlideRecyclerView rvDeviceList;

    @NonNull
    public final TextView tvDrawableRight;

    @NonNull
    public final TextView tvTitleBack;

    @NonNull
    public final TextView tvTitleContent;

    /**
     * Subclasses pass the views by position, in the alphabetical order of the field names.
     */
    protected ActivityDeviceManageBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , ConstraintLayout clNoteActivityMvvm, ViewActivityMvvmNoteBinding includeTitle, SlideRecyclerView rvDeviceList, TextView tvDrawableRight, TextView tvTitleBack, TextView tvTitleContent) {
        super(_bindingComponent, _root, _localFieldCount);
        this.clNoteActivityMvvm = clNoteActivityMvvm;
        this.includeTitle = includeTitle;
        // Marks this binding as the container of the include, so rebinds the include requests are
        // run through this binding.
        setContainedBinding(this.includeTitle);
        this.rvDeviceList = rvDeviceList;
        this.tvDrawableRight = tvDrawableRight;
        this.tvTitleBack = tvTitleBack;
        this.tvTitleContent = tvTitleContent;
    }

    @NonNull
    public static ActivityDeviceManageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * With attachToRoot true the inflated layout is added to root; with false, root only supplies
     * layout parameters.
     */
    @NonNull
    public static ActivityDeviceManageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable androidx.databinding.DataBindingComponent component) {
        return (ActivityDeviceManageBinding)DataBindingUtil.inflate(inflater, R.layout.activity_device_manage, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityDeviceManageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * No parent is used, so the returned root view is left unattached.
     */
    @NonNull
    public static ActivityDeviceManageBinding inflate(@NonNull LayoutInflater inflater, @Nullable androidx.databinding.DataBindingComponent component) {
        return (ActivityDeviceManageBinding)DataBindingUtil.inflate(inflater, R.layout.activity_device_manage, null,false, component);
    }

    public static ActivityDeviceManageBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * Binds an already inflated activity_device_manage root instead of inflating a new one.
     */
    public static ActivityDeviceManageBinding bind(@NonNull View view, @Nullable androidx.databinding.DataBindingComponent component) {
        return (ActivityDeviceManageBinding)bind(component, view, R.layout.activity_device_manage);
    }
}
