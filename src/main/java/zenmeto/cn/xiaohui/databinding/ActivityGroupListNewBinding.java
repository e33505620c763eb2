/*
 * Abstract binding for the group-list layout. It exposes the tab bar, the fragment container, the
 * title text views, the title container and the included note binding as public final fields. Each
 * static inflate or bind entry point reaches the library with R.layout.activity_group_list_new,
 * which returns the concrete subclass. The overloads without a component argument use the default
 * component.
 */
package zenmeto.cn.xiaohui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.tabs.TabLayout;

import zenmeto.cn.xiaohui.R;

@SuppressWarnings("unchecked")
public abstract class ActivityGroupListNewBinding extends ViewDataBinding {

    @NonNull
    public final TabLayout tabView;

    @NonNull
    public final FrameLayout liFragmentContainer;


    @NonNull
    public final TextView tvTitleBack;

    @NonNull
    public final ConstraintLayout clNoteActivityMvvm;


    /**
     * The view arguments are assigned unchanged. _localFieldCount tells the base class how many
     * observed fields the subclass tracks.
     */
    protected ActivityGroupListNewBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , ViewActivityMvvmNoteBinding viewActivityMvvmNote, ConstraintLayout clNoteActivityMvvm, FrameLayout liFragmentContainer
        , TabLayout tabView, TextView tvDrawableRight, TextView tvTitleBack, TextView tvTitleContent) {
        super(_bindingComponent, _root, _localFieldCount);
        this.viewActivityMvvmNote = viewActivityMvvmNote;
        // Makes the included note binding a child of this one, so its rebind requests go through
        // this binding.
        setContainedBinding(this.viewActivityMvvmNote);
        this.clNoteActivityMvvm = clNoteActivityMvvm;
        this.liFragmentContainer = liFragmentContainer;
        this.tabView = tabView;
        this.tvDrawableRight = tvDrawableRight;
        this.tvTitleBack = tvTitleBack;
        this.tvTitleContent = tvTitleContent;
    }

    @NonNull
    public final ViewActivityMvvmNoteBinding viewActivityMvvmNote;

    @NonNull
    public final TextView tvDrawableRight;

    @NonNull
    public final TextView tvTitleContent;

    @NonNull
    public static ActivityGroupListNewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityGroupListNewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable androidx.databinding.DataBindingComponent component) {
        // The cast holds only when the layout maps to this binding type.
        return (ActivityGroupListNewBinding)DataBindingUtil.inflate(inflater, R.layout.activity_group_list_new, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityGroupListNewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityGroupListNewBinding inflate(@NonNull LayoutInflater inflater, @Nullable androidx.databinding.DataBindingComponent component) {
        return (ActivityGroupListNewBinding)DataBindingUtil.inflate(inflater, R.layout.activity_group_list_new, null,false, component);
    }

    /**
     * The view must be the root of a tree inflated from activity_group_list_new.
     */
    public static ActivityGroupListNewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityGroupListNewBinding bind(@NonNull View view, @Nullable androidx.databinding.DataBindingComponent component) {
        return (ActivityGroupListNewBinding)bind(component, view, R.layout.activity_group_list_new);
    }
}
