/*
 * Plain data holder for one plugin update, from package and version identity to download address,
 * size and the prompt shown to the user.
 */
package zenmeto.cn.xiaohui.system.replugin.info;

import org.json.JSONObject;

public class UpgradeInfo {
    /**
     * Free-form plugin name; unlike the other fields it has no descriptive comment.
     */
    public String pluginName;
    //来源：已下发(TYPE_INSTALLED)或升级(TYPE_UPGRADE)
    public int type;
    //插件包名
    public String packageName;
    //版本名
    public String versionName;
    //升级提示内容
    public String content;
    //升级包文件尺寸字节数
    public long fileSize;
    //下载前是否需要用户确认
    public boolean downloadConfirm;
    //标题
    public String title;
    //升级包下载地址
    public String downloadUrl;
    //版本码
    public int versionCode;
    //扩展参数
    public JSONObject extras;
}
