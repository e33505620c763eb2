package com.qihoo360.replugin.model;

import java.io.File;

/** Stand-in for the RePlugin host library (com.qihoo360.replugin): an installed plug-in. */
public class PluginInfo {
    private final String packageName;
    private final int version;
    private final File apkFile;
    private boolean used;

    public PluginInfo(String packageName, int version, File apkFile) {
        this.packageName = packageName;
        this.version = version;
        this.apkFile = apkFile;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getVersion() {
        return version;
    }

    public File getApkFile() {
        return apkFile;
    }

    /** Whether a screen of it was started. */
    public boolean isUsed() {
        return used;
    }

    public void setIsUsed(boolean used) {
        this.used = used;
    }
}
