package com.qihoo360.replugin.sdk.model.response;

import com.qihoo360.replugin.sdk.model.Plugin;

import java.util.List;

/** Stand-in for RePlugin's update SDK (com.qihoo360.replugin.sdk): an update answer, the plug-ins to download. */
public class PluginList {
    public int errno;
    public String errmsg;
    private List<Plugin> data;

    public boolean isSuccess() {
        return errno == 0;
    }

    public List<Plugin> getData() {
        return data;
    }
}
