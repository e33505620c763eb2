/*
 * Static helpers over cloud accounts and device-authorization lists: a check for a time-limited
 * share, a comma-joined id string, and picking out or removing the entries flagged as host.
 */
package zenmeto.cn.xiaohui.utils;

import android.text.TextUtils;

import com.lanvalor.xhcommonlib.utils.CommonUtils;

import java.util.Iterator;
import java.util.List;

import zenmeto.cn.xiaohui.cloudaccount.AbstractCloudAccount;
import zenmeto.com.xhbizlib.model.PowerDeviceAuthPojo;

public class CloudUtils {

    /**
     * True only when a sender nickname is present and both validFrom and validUntil are positive.
     */
    public static boolean isFromShareWithUntil(AbstractCloudAccount cloudAccount){
        return !TextUtils.isEmpty(cloudAccount.getFromNickName()) && cloudAccount.getValidUntil()>0 && cloudAccount.getValidFrom()>0 ;
    }

    /**
     * A null or empty list gives "". Otherwise the ids are joined with commas and the trailing
     * comma is removed, so ids 3 and 7 give "3,7".
     */
    public static String getCloudIds(List<AbstractCloudAccount> cloudAccounts){
        if(CommonUtils.isListEmpty(cloudAccounts)){
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        for(AbstractCloudAccount account: cloudAccounts){
            stringBuilder.append(account.getId()).append(",");
        }
        stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        return stringBuilder.toString();
    }

    /**
     * 从授权列表中获取当前主机
     */
    public static PowerDeviceAuthPojo sortAuthPowerDevice(List<PowerDeviceAuthPojo> powerDeviceAuthPojos){
        // Returns the first entry flagged as host, or null when the list is null, empty or has no
        // host.
        if(CommonUtils.isListEmpty(powerDeviceAuthPojos)){
            return null;
        }
        for(PowerDeviceAuthPojo pojo: powerDeviceAuthPojos){
            if(pojo.getHost()){
              return pojo;
            }
        }
        return null;
    }


    /**
     * 从列表中移除主机
     */
    public static List<PowerDeviceAuthPojo> sortAuthedPowerDevices(List<PowerDeviceAuthPojo> powerDeviceAuthPojos){
        // Removes host entries in place from the caller's list and returns that same list, which
        // must support removal. An empty input gives null rather than an empty list.
        if(CommonUtils.isListEmpty(powerDeviceAuthPojos)){
            return null;
        }
        // Removing through the iterator lets entries be dropped while looping without a
        // ConcurrentModificationException.
        Iterator<PowerDeviceAuthPojo> it = powerDeviceAuthPojos.iterator();
        while (it.hasNext()){
            PowerDeviceAuthPojo pojo = it.next();
            if(pojo.getHost()){
                it.remove();
            }
        }
        return powerDeviceAuthPojos;
    }
}
