/*
 * Holds one purchased or trial desktop read from the shop's JSON and exposes it through the
 * cloud-account base type, whose display name is the desktop name and display description the
 * account.
 */
package zenmeto.cn.xiaohui.model;

import com.google.gson.annotations.SerializedName;

import zenmeto.cn.xiaohui.cloudaccount.AbstractCloudAccount;

/**
 * A purchased (or trial) desktop as the shop's purchase list returns it.
 */
public class PurchaseListBean extends AbstractCloudAccount {
    private String account;
    @SerializedName("desktop_name")
    private String desktopName;
    private String ip;
    /** 1 trial, otherwise bought. */
    @SerializedName("order_type")
    private int orderType;
    /** Expiry time in ms. */
    private long expired_at;
    /** The purchase page. */
    private String url;

    public String getAccount() {
        return account;
    }

    public String getDesktopName() {
        return desktopName;
    }

    public String getIp() {
        return ip;
    }

    /**
     * A missing order_type leaves 0, which counts as bought, not trial.
     */
    public int getOrderType() {
        return orderType;
    }

    /**
     * Filled from the JSON key "expired_at" by field name, since the field has no SerializedName.
     */
    public long getExpired_at() {
        return expired_at;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String getDisplayName() {
        return desktopName;
    }

    @Override
    public String getDisplayDesc() {
        return account;
    }

    @Override
    protected int getDefaultSrcId() {
        return 0;
    }

    @Override
    public String toString() {
        return "PurchaseListBean{" + desktopName + ", " + account + "@" + ip + ", type=" + orderType + ", expires=" + expired_at + "}";
    }
}
