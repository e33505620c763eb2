package zenmeto.cn.xiaohui.system.replugin.info;

import org.json.JSONObject;

/**
 * Plain holder with no defaults beyond Java's zero, false and null for unset fields.
 */
public class UpgradeInfo {
    public String versionName;
    //版本码
    public int versionCode;
    //升级包下载地址
    public String downloadUrl;
    //升级包MD5校验串
    public String md5;
    //版本发布时间
    public String publishTime;
    //升级包文件尺寸字节数
    public long fileSize;
    //是否强制升级
    public boolean forceUpdate;
    //标题
    public String title;
    //更新日志
    public String changeLog;
    //更新类型
    public int updateType;
    //扩展参数
    public JSONObject extras;
}
