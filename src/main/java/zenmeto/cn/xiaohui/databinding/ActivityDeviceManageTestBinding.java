/*
 * Abstract data-binding class for activity_device_manage_test. It has final fields for six request
 * buttons, the binding of the included note layout, a constraint layout and three title-bar text
 * views. Its inflate and bind factories pass this layout id to DataBindingUtil or
 * ViewDataBinding.bind. The concrete binding those calls create supplies the views through the
 * protected constructor, which also registers the include.
 */
package zenmeto.cn.xiaohui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import zenmeto.cn.xiaohui.R;

/**
 * Typed view handles for activity_device_manage_test: the title bar, the included note strip and the
 * request buttons of DevicesManageTestActivity.
 */
@SuppressWarnings("unchecked")
public abstract class ActivityDeviceManageTestBinding extends ViewDataBinding {

    @NonNull
    public final Button btnAdd;

    @NonNull
    public final Button btnClean;

    @NonNull
    public final Button btnCleanCheck;

    @NonNull
    public final Button btnCleanFinish;

    @NonNull
    public final Button btnCleanlist;

    @NonNull
    public final Button btnList;

    /**
     * Unlike the other fields, this holds the include's binding; its views are fields on that
     * binding.
     */
    @NonNull
    public final ViewActivityMvvmNoteBinding viewActivityMvvmNote;

    @NonNull
    public final ConstraintLayout clNoteActivityMvvm;

    @NonNull
    public final TextView tvDrawableRight;

    @NonNull
    public final TextView tvTitleBack;

    @NonNull
    public final TextView tvTitleContent;

    /**
     * Subclasses pass the views by position, in the order of the fields above.
     */
    protected ActivityDeviceManageTestBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , Button btnAdd, Button btnClean, Button btnCleanCheck, Button btnCleanFinish, Button btnCleanlist, Button btnList
        , ViewActivityMvvmNoteBinding viewActivityMvvmNote, ConstraintLayout clNoteActivityMvvm
        , TextView tvDrawableRight, TextView tvTitleBack, TextView tvTitleContent) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnAdd = btnAdd;
        this.btnClean = btnClean;
        this.btnCleanCheck = btnCleanCheck;
        this.btnCleanFinish = btnCleanFinish;
        this.btnCleanlist = btnCleanlist;
        this.btnList = btnList;
        this.viewActivityMvvmNote = viewActivityMvvmNote;
        // Registers this binding as the include's container, so a rebind the include requests runs
        // through this binding.
        setContainedBinding(this.viewActivityMvvmNote);
        this.clNoteActivityMvvm = clNoteActivityMvvm;
        this.tvDrawableRight = tvDrawableRight;
        this.tvTitleBack = tvTitleBack;
        this.tvTitleContent = tvTitleContent;
    }

    /**
     * Uses the default component set on DataBindingUtil.
     */
    @NonNull
    public static ActivityDeviceManageTestBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * With attachToRoot true the inflated layout is added to root; otherwise root only supplies
     * layout parameters.
     */
    @NonNull
    public static ActivityDeviceManageTestBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable androidx.databinding.DataBindingComponent component) {
        return (ActivityDeviceManageTestBinding)DataBindingUtil.inflate(inflater, R.layout.activity_device_manage_test, root, attachToRoot, component);
    }

    /**
     * Binds an already inflated activity_device_manage_test root with the default component.
     */
    public static ActivityDeviceManageTestBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The view must be the root of activity_device_manage_test, since the cast expects this
     * binding type.
     */
    public static ActivityDeviceManageTestBinding bind(@NonNull View view, @Nullable androidx.databinding.DataBindingComponent component) {
        return (ActivityDeviceManageTestBinding)bind(component, view, R.layout.activity_device_manage_test);
    }
}
