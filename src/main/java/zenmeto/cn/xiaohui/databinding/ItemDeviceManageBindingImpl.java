package zenmeto.cn.xiaohui.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import zenmeto.cn.xiaohui.R;

/**
 * Binds item_device_manage: a LinearLayout root, the device icon and six TextViews. The bean
 * is kept for getBean; the adapter fills the views itself.
 */
@SuppressWarnings("unchecked")
public class ItemDeviceManageBindingImpl extends ItemDeviceManageBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts includedLayouts;
    @Nullable
    private static final android.util.SparseIntArray viewIds;
    static {
        // The 8 slots match mapBindings: 0 is the root, then the icon, name, ip, time, current
        // device label, status and operate button.
        includedLayouts = null;
        viewIds = new android.util.SparseIntArray();
        viewIds.put(R.id.iv_device_icon, 1);
        viewIds.put(R.id.tv_device_name, 2);
        viewIds.put(R.id.tv_device_ip, 3);
        viewIds.put(R.id.tv_time, 4);
        viewIds.put(R.id.tv_current_device, 5);
        viewIds.put(R.id.tv_status, 6);
        viewIds.put(R.id.tv_operate, 7);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    // dirty flags
    private long dirtyFlags = -1L;

    public ItemDeviceManageBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, includedLayouts, viewIds));
    }
    private ItemDeviceManageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[4]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No BR table is generated for this app, so no variable is known by id; callers use
        // setBean.
        return false;
    }

    public void setBean(@Nullable zenmeto.cn.xiaohui.mvvm.bean.devicemanager.LoginListBean.GetLoginListBeanItem bean) {
        this.mBean = bean;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
}
