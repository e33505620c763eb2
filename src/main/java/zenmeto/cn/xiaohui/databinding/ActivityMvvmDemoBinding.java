/*
 * Abstract binding for the MVVM demo layout. It exposes a single text view as a public final
 * field. Every static inflate and bind overload ends at the library call for
 * R.layout.activity_mvvm_demo, which picks the concrete subclass. The overloads without a
 * component argument use the default component.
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

@SuppressWarnings("unchecked")
public abstract class ActivityMvvmDemoBinding extends ViewDataBinding {


    @NonNull
    public final TextView tvMvvmDemoLogin;



    /**
     * Holds no observables of its own; the subclass passes 0 as _localFieldCount.
     */
    protected ActivityMvvmDemoBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , TextView tvMvvmDemoLogin) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tvMvvmDemoLogin = tvMvvmDemoLogin;
    }


    @NonNull
    public static ActivityMvvmDemoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityMvvmDemoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable androidx.databinding.DataBindingComponent component) {
        // The cast holds only when the layout resolves to this binding type.
        return (ActivityMvvmDemoBinding)DataBindingUtil.inflate(inflater, R.layout.activity_mvvm_demo, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityMvvmDemoBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityMvvmDemoBinding inflate(@NonNull LayoutInflater inflater, @Nullable androidx.databinding.DataBindingComponent component) {
        return (ActivityMvvmDemoBinding)DataBindingUtil.inflate(inflater, R.layout.activity_mvvm_demo, null,false, component);
    }

    /**
     * The view must be the root of a tree inflated from activity_mvvm_demo.
     */
    public static ActivityMvvmDemoBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ActivityMvvmDemoBinding bind(@NonNull View view, @Nullable androidx.databinding.DataBindingComponent component) {
        return (ActivityMvvmDemoBinding)bind(component, view, R.layout.activity_mvvm_demo);
    }
}
