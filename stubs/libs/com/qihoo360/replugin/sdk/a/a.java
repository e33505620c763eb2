package com.qihoo360.replugin.sdk.a;

/** Stand-in for RePlugin's update SDK (com.qihoo360.replugin.sdk), under the name the app loads by reflection: its start-up task, which has nothing to start here. */
public class a {
    public void a() {
    }
}
