/*
 * Gson maps "icon_url" to imgPath and "outer_id" to appName, while has_binded and im_username map
 * by field name. The class is Serializable so instances can be passed in Intents, and its display
 * hooks return 0 or null.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import zenmeto.cn.xiaohui.cloudaccount.AbstractCloudAccount;

public class InjectAppInfo extends AbstractCloudAccount implements Serializable {
    @SerializedName("icon_url")
    public String imgPath;
    @SerializedName("outer_id")
    public String appName;
    public boolean has_binded;
    public String im_username;

    @Override
    protected int getDefaultSrcId() {
        return 0;
    }

    @Override
    public String getDisplayName() {
        return null;
    }

    @Override
    public String getDisplayDesc() {
        return null;
    }
}
