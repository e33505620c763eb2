package com.qihoo360.replugin.sdk;

import android.content.Context;

/** Stand-in for RePlugin's update SDK (com.qihoo360.replugin.sdk): its entry point; a_2 holds the context it works with. */
public class PluginManager {
    public static void init(Context context) {
        if (context != null) {
            a_2.a(context);
        }
    }
}
