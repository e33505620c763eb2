package zenmeto.cn.xiaohui.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A subscription shown on the company home page, as the subscription list returns it.
 */
public class SubscribeItemInfo {
    public String id;
    public String name;
    public String title;
    @SerializedName("icon_path")
    public String iconPath;
    @SerializedName("subscribe_link")
    public String subscribeLink;
    /** ms; null when absent. */
    @SerializedName("created_at")
    public Long createTime;
}
