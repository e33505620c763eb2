/*
 * Turns subscription items into Info entries of type -10, copying id, title, link, icon path and
 * name, plus the formatted creation time.
 */
package zenmeto.cn.xiaohui.home;

import com.lanvalor.xhcommonlib.utils.DateFormatUtil;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.bean.SubscribeItemInfo;

public class SubscribeItemUtils {
    /**
     * A null or empty input returns null, not an empty list. A null createTime becomes an empty
     * time string instead of being formatted.
     */
    public static List<Info> convert(List<SubscribeItemInfo> items){
        if(items != null && items.size() > 0){
            List<Info> infoList = new ArrayList<>();
            for(SubscribeItemInfo item :items){
                Info info = new Info();
                info.setBusinessId(item.id);
                info.setType(-10);
                info.setContent(item.title);
                info.setUrl(item.subscribeLink);
                info.setIcon(item.iconPath);
                info.setIconText(item.name);
                info.setCreateAtStr(item.createTime == null ? "" : DateFormatUtil.formatYYYY_MM_DD_HH_MM(item.createTime));
                infoList.add(info);
            }
            return infoList;
        }
        return null;
    }
}
