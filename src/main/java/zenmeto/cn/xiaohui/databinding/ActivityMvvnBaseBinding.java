/*
 * Abstract binding for the activity_mvvn_base layout. It exposes one RelativeLayout as a public
 * final field. Each static inflate and bind overload ends at the library call for
 * R.layout.activity_mvvn_base, which returns the concrete subclass. The overloads without a
 * component argument use the default component.
 */
package zenmeto.cn.xiaohui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import zenmeto.cn.xiaohui.R;

@SuppressWarnings("unchecked")
public abstract class ActivityMvvnBaseBinding extends ViewDataBinding {


    @NonNull
    public final RelativeLayout rlActivityMvvmBase;



    /**
     * The subclass passes 0 as _localFieldCount because no fields are observed.
     */
    protected ActivityMvvnBaseBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , RelativeLayout rlActivityMvvmBase) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rlActivityMvvmBase = rlActivityMvvmBase;
    }


    @NonNull
    public static ActivityMvvnBaseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityMvvnBaseBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable androidx.databinding.DataBindingComponent component) {
        // The cast holds only when the layout maps to this binding type.
        return (ActivityMvvnBaseBinding)DataBindingUtil.inflate(inflater, R.layout.activity_mvvn_base, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityMvvnBaseBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityMvvnBaseBinding inflate(@NonNull LayoutInflater inflater, @Nullable androidx.databinding.DataBindingComponent component) {
        return (ActivityMvvnBaseBinding)DataBindingUtil.inflate(inflater, R.layout.activity_mvvn_base, null,false, component);
    }

    /**
     * The view must be the root of a tree inflated from activity_mvvn_base.
     */
    public static ActivityMvvnBaseBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityMvvnBaseBinding bind(@NonNull View view, @Nullable androidx.databinding.DataBindingComponent component) {
        return (ActivityMvvnBaseBinding)bind(component, view, R.layout.activity_mvvn_base);
    }
}
