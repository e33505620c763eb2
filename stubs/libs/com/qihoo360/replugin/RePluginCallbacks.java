package com.qihoo360.replugin;

import android.content.Context;

/** Stand-in for the RePlugin host library (com.qihoo360.replugin): the host's hooks that RePlugin asks (none is asked here). */
public class RePluginCallbacks {
    protected final Context mContext;

    public RePluginCallbacks(Context context) {
        mContext = context;
    }
}
