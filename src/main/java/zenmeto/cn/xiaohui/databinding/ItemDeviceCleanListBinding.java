/*
 * Base type for the cleaned-device list row. It holds the icon and four text views found at
 * inflation, and keeps the bound bean for getBean. It also offers static inflate and bind entry
 * points. Each inflate overload ends in DataBindingUtil with item_device_clean_list and uses the
 * default component when none is given. The result is cast to this type. The concrete subclass
 * picked for the layout maps the views and sets mBean.
 */
package zenmeto.cn.xiaohui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.mvvm.bean.devicemanager.LoginCleanListBean;

/**
 * Typed view handles for item_device_clean_list, one cleaned device row, and its bean variable.
 */
@SuppressWarnings("unchecked")
public abstract class ItemDeviceCleanListBinding extends ViewDataBinding {

    @NonNull
    public final ImageView ivDeviceIcon;

    @NonNull
    public final TextView tvDeviceIp;

    @NonNull
    public final TextView tvDeviceName;

    @NonNull
    public final TextView tvStatus;

    @NonNull
    public final TextView tvTime;

    /**
     * Written only by the subclass's setBean, and null until that is called.
     */
    @Bindable
    protected LoginCleanListBean.LoginCleanListBeanItem mBean;

    /**
     * Subclasses pass the views by position, in the alphabetical order of the field names.
     */
    protected ItemDeviceCleanListBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , ImageView ivDeviceIcon, TextView tvDeviceIp, TextView tvDeviceName, TextView tvStatus, TextView tvTime) {
        // The local field count goes to the library before the views are stored. The views are
        // taken as given, with no null check.
        super(_bindingComponent, _root, _localFieldCount);
        this.ivDeviceIcon = ivDeviceIcon;
        this.tvDeviceIp = tvDeviceIp;
        this.tvDeviceName = tvDeviceName;
        this.tvStatus = tvStatus;
        this.tvTime = tvTime;
    }

    /**
     * Implementations store the bean, mark it dirty and request a rebind. Null is allowed and
     * clears the stored bean.
     */
    public abstract void setBean(@Nullable LoginCleanListBean.LoginCleanListBeanItem bean);

    @Nullable
    public LoginCleanListBean.LoginCleanListBeanItem getBean() {
        return mBean;
    }

    @NonNull
    public static ItemDeviceCleanListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default component so that callers without one get the app-wide binding setup.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemDeviceCleanListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable androidx.databinding.DataBindingComponent component) {
        // root supplies the layout params. When attachToRoot is true, root also receives the row.
        // Either way the binding refers to the row's own root view.
        return (ItemDeviceCleanListBinding)DataBindingUtil.inflate(inflater, R.layout.item_device_clean_list, root, attachToRoot, component);
    }

    @NonNull
    public static ItemDeviceCleanListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemDeviceCleanListBinding inflate(@NonNull LayoutInflater inflater, @Nullable androidx.databinding.DataBindingComponent component) {
        // No parent is passed, so the layout params set on the row's root in XML are ignored until
        // the row is added to a parent.
        return (ItemDeviceCleanListBinding)DataBindingUtil.inflate(inflater, R.layout.item_device_clean_list, null,false, component);
    }

    public static ItemDeviceCleanListBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ItemDeviceCleanListBinding bind(@NonNull View view, @Nullable androidx.databinding.DataBindingComponent component) {
        // view must be the root of an item_device_clean_list layout. A view from another layout
        // does not yield this binding, so the cast cannot succeed.
        return (ItemDeviceCleanListBinding)bind(component, view, R.layout.item_device_clean_list);
    }
}
