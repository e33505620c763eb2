/*
 * Binds the device login list into item_device_manage rows. Each row shows an icon by app_type,
 * the name, an IP masked by DeviceCleanListAdapter.getIp, and the update time. The row for this
 * device, matched by comparing DeviceUtil's id with the bean's device_id, gets a "current" marker
 * instead of a status. The operate button is styled as active only for other devices with status
 * 0. Taps on it are passed to an optional OnDeleteClickLister together with the row's bean.
 */
package zenmeto.cn.xiaohui.mvvm.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.Cxt;

import java.util.Date;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.databinding.ItemDeviceManageBinding;
import zenmeto.cn.xiaohui.mvvm.Utils.DeviceUtil;
import zenmeto.cn.xiaohui.mvvm.bean.devicemanager.LoginListBean;
import zenmeto.cn.xiaohui.utils.TimeFormatUtil;

import org.jetbrains.annotations.NotNull;

public class DeviceMangeAdapter extends BaseQuickAdapter<LoginListBean.GetLoginListBeanItem, BaseDataBindingHolder<ItemDeviceManageBinding>> {
    public DeviceMangeAdapter() {
        super(R.layout.item_device_manage);
    }

    @Override
    protected void convert(@NotNull BaseDataBindingHolder<ItemDeviceManageBinding> holder, LoginListBean.GetLoginListBeanItem bean) {
        ItemDeviceManageBinding binding = holder.getDataBinding();
        if(binding==null){
            return;
        }
        binding.setBean(bean);
        binding.executePendingBindings();
        // The mapping matches the clean-list adapter, except that unknown types get their own
        // "other" icon here.
        if(bean.app_type==3){
            binding.ivDeviceIcon.setImageResource(R.mipmap.icon_device_clean_list_android);
        }else if(bean.app_type==2){
            binding.ivDeviceIcon.setImageResource(R.mipmap.icon_device_clean_list_window);
        }else if(bean.app_type==1){
            binding.ivDeviceIcon.setImageResource(R.mipmap.icon_device_clean_list_iphone);
        }else{
            binding.ivDeviceIcon.setImageResource(R.mipmap.icon_device_clean_list_other);
        }
        binding.tvDeviceName.setText(bean.device_name);
        binding.tvDeviceIp.setText(DeviceCleanListAdapter.getIp(bean.ip));
        // getDeviceId is the receiver, so it must not return null. A null device_id on the bean
        // simply gives false.
        boolean isCurrDevice = DeviceUtil.getDeviceId(Cxt.get()).equals(bean.device_id);

        // For the current device the status label is always hidden, whatever its status value.
        if(isCurrDevice){
            binding.tvCurrentDevice.setVisibility(View.VISIBLE);
            binding.tvStatus.setVisibility(View.GONE);
        }else {
            binding.tvCurrentDevice.setVisibility(View.GONE);
            // Among other devices, status 0 hides the label, 1 shows the first text, and any other
            // value shows the second.
            if(bean.status == 0){
                binding.tvStatus.setVisibility(View.GONE);
            }else{
                binding.tvStatus.setVisibility(View.VISIBLE);
                if(bean.status == 1){
                    binding.tvStatus.setText(R.string.device_clean_list_status_one);
                }else{
                    binding.tvStatus.setText(R.string.device_clean_list_status_two);
                }
            }
        }

        // The same condition as a hidden label on another device. Only those rows get the
        // white-on-red colors, and every other row is grey.
        if(bean.status == 0&&!isCurrDevice){
            binding.tvOperate.setTextColor(CommonUtils.parseColor("#FFFFFFFF"));
            binding.tvOperate.setBackgroundColor(CommonUtils.parseColor("#ffee4320"));
        }else{
            binding.tvOperate.setTextColor(CommonUtils.parseColor("#999999"));
            binding.tvOperate.setBackgroundColor(CommonUtils.parseColor("#f1f2f4"));
        }
        binding.tvTime.setText(TimeFormatUtil.formatToDate(new Date(bean.updated_at)));
        View depositTv = binding.tvOperate;
        // The tag is refreshed on every bind, so the one-time listener below always reads the bean
        // now shown in this recycled row.
        depositTv.setTag(bean);
        // The listener is set only once per recycled view, so the current item is read from the tag
        if (!depositTv.hasOnClickListeners()) {
            depositTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If no listener has been set, taps are ignored.
                    if (deleteClickListener!=null) {
                        deleteClickListener.onDeleteClick(v,(LoginListBean.GetLoginListBeanItem) v.getTag());
                    }
                }
            });
        }
    }




    /**
     * Optional callback for the operate button. It is checked at tap time, so setting it after
     * binding still takes effect.
     */
    private OnDeleteClickLister deleteClickListener;

    public void setOnDeleteClickListener(OnDeleteClickLister deleteClickListener) {
        this.deleteClickListener = deleteClickListener;
    }

    /**
     * Gets the tapped view and the bean stored in its tag.
     */
    public interface OnDeleteClickLister{
        void onDeleteClick(View v,LoginListBean.GetLoginListBeanItem item);
    }




}
