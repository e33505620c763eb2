package com.qihoo360.replugin.sdk.model;

/** Stand-in for RePlugin's update SDK (com.qihoo360.replugin.sdk): a plug-in version and where to download it. */
public class Plugin {
    private String packageName;
    private int versionCode;
    private String src;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    /** The download URL. */
    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }
}
