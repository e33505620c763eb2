/*
 * Abstract data-binding class for fragment_im_group_mine, a fragment layout holding a
 * SmartRefreshLayout, a RecyclerView for the group list and an empty-state TextView. The static
 * inflate and bind methods pass this layout id to DataBindingUtil or ViewDataBinding.bind, which
 * builds the concrete binding and hands the three views to the protected constructor. There is no
 * include, so nothing is registered as a contained binding.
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
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import zenmeto.cn.xiaohui.R;

/**
 * Typed view handles for fragment_im_group_mine: the refreshable group list and the text shown
 * when it is empty.
 */
@SuppressWarnings("unchecked")
public abstract class FragmentImGroupMineBinding extends ViewDataBinding {

    @NonNull
    public final TextView emptyView;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final SmartRefreshLayout refreshLayout;

    /**
     * Subclasses pass the views by position, in the alphabetical order of the field names.
     */
    protected FragmentImGroupMineBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , TextView emptyView, RecyclerView recyclerView, SmartRefreshLayout refreshLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.emptyView = emptyView;
        this.recyclerView = recyclerView;
        this.refreshLayout = refreshLayout;
    }

    @NonNull
    public static FragmentImGroupMineBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * With attachToRoot true the layout is added to root; with false, root only supplies layout
     * parameters.
     */
    @NonNull
    public static FragmentImGroupMineBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable androidx.databinding.DataBindingComponent component) {
        return (FragmentImGroupMineBinding)DataBindingUtil.inflate(inflater, R.layout.fragment_im_group_mine, root, attachToRoot, component);
    }

    /**
     * Inflates with no parent, so the root view comes back unattached.
     */
    @NonNull
    public static FragmentImGroupMineBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentImGroupMineBinding inflate(@NonNull LayoutInflater inflater, @Nullable androidx.databinding.DataBindingComponent component) {
        return (FragmentImGroupMineBinding)DataBindingUtil.inflate(inflater, R.layout.fragment_im_group_mine, null,false, component);
    }

    /**
     * Wraps a view already inflated from fragment_im_group_mine, using the default component.
     */
    public static FragmentImGroupMineBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * The cast expects the view to be this layout's root; a view from another layout yields a
     * different binding type.
     */
    public static FragmentImGroupMineBinding bind(@NonNull View view, @Nullable androidx.databinding.DataBindingComponent component) {
        return (FragmentImGroupMineBinding)bind(component, view, R.layout.fragment_im_group_mine);
    }
}
