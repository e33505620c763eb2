package com.qihoo360.replugin.sdk;

/** Stand-in for RePlugin's update SDK (com.qihoo360.replugin.sdk): its settings. */
public class PluginConfig {
    /** Version of this stand-in SDK, sent with update requests. */
    private static final int SDK_VERSION = 1;
    /** Requests carry a random number below this, for staged roll-outs. */
    private static final int RANDOM_RANGE = 100;
    private static String appKey;
    private static boolean dev;

    public static void setAppKey(String key) {
        appKey = key;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static boolean isDev() {
        return dev;
    }

    public static int getRandomRange() {
        return RANDOM_RANGE;
    }

    public static int getSDKVersion() {
        return SDK_VERSION;
    }
}
