/*
 * Binds device clean-list items into item_device_clean_list rows. Each row gets an icon chosen by
 * app_type, the device name, a masked IP, a status label and a formatted update time. The static
 * getIp masking is also used by DeviceMangeAdapter.
 */
package zenmeto.cn.xiaohui.mvvm.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder;

import java.util.Date;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.databinding.ItemDeviceCleanListBinding;
import zenmeto.cn.xiaohui.mvvm.bean.devicemanager.LoginCleanListBean;
import zenmeto.cn.xiaohui.utils.TimeFormatUtil;

import org.jetbrains.annotations.NotNull;

public class DeviceCleanListAdapter extends BaseQuickAdapter<LoginCleanListBean.LoginCleanListBeanItem, BaseDataBindingHolder<ItemDeviceCleanListBinding>> {
    public DeviceCleanListAdapter() {
        super(R.layout.item_device_clean_list);
    }

    @Override
    protected void convert(@NotNull BaseDataBindingHolder<ItemDeviceCleanListBinding> holder, LoginCleanListBean.LoginCleanListBeanItem bean) {
        ItemDeviceCleanListBinding binding = holder.getDataBinding();
        if(binding==null){
            return;
        }
        binding.setBean(bean);
        binding.executePendingBindings();
        // 3, 2 and 1 each pick their own icon. Any other value falls back to the same icon as 1.
        if(bean.app_type==3){
            binding.ivDeviceIcon.setImageResource(R.mipmap.icon_device_clean_list_android);
        }else if(bean.app_type==2){
            binding.ivDeviceIcon.setImageResource(R.mipmap.icon_device_clean_list_window);
        }else if(bean.app_type==1){
            binding.ivDeviceIcon.setImageResource(R.mipmap.icon_device_clean_list_iphone);
        }else{
            binding.ivDeviceIcon.setImageResource(R.mipmap.icon_device_clean_list_iphone);
        }
        binding.tvDeviceName.setText(bean.device_name);
        binding.tvDeviceIp.setText(getIp(bean.ip));
        // Status 0 gets the first label, and every other value, including negatives, gets the
        // second.
        if(bean.status == 0){
            binding.tvStatus.setText(R.string.device_clean_list_status_one);
        }else{
            binding.tvStatus.setText(R.string.device_clean_list_status_two);
        }
        // updated_at goes to the Date constructor, so it is read as milliseconds since the epoch.
        binding.tvTime.setText(TimeFormatUtil.formatToDate(new Date(bean.updated_at)));
    }

    /**
     * 获取隐藏IP
     * @param ip 传进来的 ip
     */
    public static String getIp(String ip){
        if (ip == null || ip.length() < 8 || !ip.contains(".")) {
            return ip;
        }
        // The dot is escaped because split takes a regular expression, in which a bare "." matches
        // any character.
        String[] ips = ip.split("\\.");
        StringBuilder stringBuilder = new StringBuilder();
        for(int i = 0;i<ips.length;i++){
            if (i == 2) {
                stringBuilder.append("***").append(".");
            } else if (i == ips.length - 1) {
                stringBuilder.append(ips[i]);
            } else {
                stringBuilder.append(ips[i]).append(".");
            }
        }
        return stringBuilder.toString();
    }
}
