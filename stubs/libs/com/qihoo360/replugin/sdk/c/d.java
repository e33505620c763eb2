package com.qihoo360.replugin.sdk.c;

import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.model.PluginInfo;
import com.qihoo360.replugin.sdk.model.Plugin;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for RePlugin's update SDK (com.qihoo360.replugin.sdk), under the name the app calls: the installed plug-ins, as update requests name them. */
public class d {
    public static List<Plugin> a() {
        List<Plugin> plugins = new ArrayList<>();
        for (PluginInfo info : RePlugin.getPluginInfoList()) {
            Plugin plugin = new Plugin();
            plugin.setPackageName(info.getPackageName());
            plugin.setVersionCode(info.getVersion());
            plugins.add(plugin);
        }
        return plugins;
    }
}
