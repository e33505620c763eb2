package com.qihoo360.replugin.sdk;

import android.content.Context;

/** Stand-in for RePlugin's update SDK (com.qihoo360.replugin.sdk), under the name the app calls: holds the application context the SDK works with. */
public class a_2 {
    private static Context context;

    public static void a(Context c) {
        context = c.getApplicationContext();
    }

    public static Context a() {
        return context;
    }
}
