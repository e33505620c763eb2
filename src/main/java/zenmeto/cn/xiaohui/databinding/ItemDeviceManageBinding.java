/*
 * Base type for one row of the login-device list. It holds the icon and six text views, among them
 * the current-device label and the operate text, and keeps the bound bean for getBean. Static
 * inflate and bind methods all reach DataBindingUtil with item_device_manage and cast the result
 * to this type. When no component is given, they fill in the default. The concrete subclass maps
 * views into slots and passes them here in field-name order.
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
import zenmeto.cn.xiaohui.mvvm.bean.devicemanager.LoginListBean;

/**
 * Typed view handles for item_device_manage, one login device row, and its bean variable.
 */
@SuppressWarnings("unchecked")
public abstract class ItemDeviceManageBinding extends ViewDataBinding {

    @NonNull
    public final ImageView ivDeviceIcon;

    @NonNull
    public final TextView tvCurrentDevice;

    @NonNull
    public final TextView tvDeviceIp;

    @NonNull
    public final TextView tvDeviceName;

    @NonNull
    public final TextView tvOperate;

    @NonNull
    public final TextView tvStatus;

    @NonNull
    public final TextView tvTime;

    /**
     * Stays null until a subclass's setBean stores a bean; getBean just reads it back.
     */
    @Bindable
    protected LoginListBean.GetLoginListBeanItem mBean;

    /**
     * Subclasses pass the views by position, in the alphabetical order of the field names.
     */
    protected ItemDeviceManageBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount
        , ImageView ivDeviceIcon, TextView tvCurrentDevice, TextView tvDeviceIp, TextView tvDeviceName, TextView tvOperate, TextView tvStatus, TextView tvTime) {
        // Hands the local field count to the library first. The seven fields are then final, so a
        // row's views cannot be swapped after construction.
        super(_bindingComponent, _root, _localFieldCount);
        this.ivDeviceIcon = ivDeviceIcon;
        this.tvCurrentDevice = tvCurrentDevice;
        this.tvDeviceIp = tvDeviceIp;
        this.tvDeviceName = tvDeviceName;
        this.tvOperate = tvOperate;
        this.tvStatus = tvStatus;
        this.tvTime = tvTime;
    }

    /**
     * Implementations store the bean, set a dirty bit and request a rebind. A null bean is
     * accepted.
     */
    public abstract void setBean(@Nullable LoginListBean.GetLoginListBeanItem bean);

    @Nullable
    public LoginListBean.GetLoginListBeanItem getBean() {
        return mBean;
    }

    @NonNull
    public static ItemDeviceManageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Fills in the default component so callers need not pass one.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemDeviceManageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable androidx.databinding.DataBindingComponent component) {
        // With attachToRoot false, root only supplies layout params, which suits list adapters
        // that add the row themselves.
        return (ItemDeviceManageBinding)DataBindingUtil.inflate(inflater, R.layout.item_device_manage, root, attachToRoot, component);
    }

    @NonNull
    public static ItemDeviceManageBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemDeviceManageBinding inflate(@NonNull LayoutInflater inflater, @Nullable androidx.databinding.DataBindingComponent component) {
        // Inflates without a parent, so the root's layout params from XML are dropped until the
        // row is attached.
        return (ItemDeviceManageBinding)DataBindingUtil.inflate(inflater, R.layout.item_device_manage, null,false, component);
    }

    /**
     * Wraps an already inflated row, for example one made by an adapter without going through this
     * class.
     */
    public static ItemDeviceManageBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ItemDeviceManageBinding bind(@NonNull View view, @Nullable androidx.databinding.DataBindingComponent component) {
        // view must be the root of an item_device_manage layout, or no binding of this type can be
        // produced.
        return (ItemDeviceManageBinding)bind(component, view, R.layout.item_device_manage);
    }
}
