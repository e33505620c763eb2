package cn.jpush.android.api;

import android.content.Context;

/** Stand-in for the JPush SDK (cn.jpush.android): the notification style JPush notifications would use. */
public class BasicPushNotificationBuilder {
    public int statusBarDrawable;
    public int notificationFlags;
    protected final Context context;

    public BasicPushNotificationBuilder(Context context) {
        this.context = context;
    }
}
