package zenmeto.cn.xiaohui.user;

import zenmeto.cn.xiaohui.R;

/**
 * Quality of the connection as the network check grades it from ping times and loss, with the
 * text and background colour the status panel shows for it.
 */
public enum NetworkStatus {
    Best("网络极佳", R.color.network_status_best),
    Good("网络良好", R.color.network_status_good),
    Normal("网络一般", R.color.network_status_normal),
    Bad("网络较差", R.color.network_status_bad),
    Terrible("网络很差", R.color.network_status_terrible),
    Offline("网络已断开", R.color.network_status_offline);

    private final String desc;
    private final int color;

    NetworkStatus(String desc, int color) {
        this.desc = desc;
        this.color = color;
    }

    public String getDesc() {
        return desc;
    }

    public int getColor() {
        return color;
    }
}
