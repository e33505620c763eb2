package com.qihoo360.replugin.sdk.b;

import com.qihoo360.replugin.sdk.download.DownloadEngine;
import com.qihoo360.replugin.sdk.model.Plugin;

import java.util.List;

/** Stand-in for RePlugin's update SDK (com.qihoo360.replugin.sdk), under the names the app calls by reflection: downloads and installs the plug-ins an update answer lists. */
public class a {
    private static final a INSTANCE = new a();

    public static a a() {
        return INSTANCE;
    }

    public void b(List<Plugin> plugins) {
        new DownloadEngine().startDownload(plugins);
    }
}
