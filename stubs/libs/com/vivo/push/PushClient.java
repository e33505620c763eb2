package com.vivo.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.UUID;

/**
 * Stand-in for the vivo push SDK (com.vivo.push): there is no vivo push service here. It supports vivo
 * devices only, as the real one does; turning push on answers with a reg id made here (kept in the SDK's
 * own preferences). Nothing is pushed by itself.
 */
public class PushClient {
    /** State codes of IPushActionListener. */
    public static final int SUCCESS = 0;
    public static final int NOT_SUPPORTED = 101;
    public static final int INIT_FAILED = 102;

    private static final String PREFS = "vivopush_stand_in";
    private static PushClient instance;
    private final Context context;
    private boolean initialized;

    private PushClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) {
            instance = new PushClient(context);
        }
        return instance;
    }

    public boolean isSupport() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public void initialize() {
        initialized = true;
    }

    public void turnOnPush(IPushActionListener listener) {
        if (!isSupport()) {
            listener.onStateChanged(NOT_SUPPORTED);
        } else if (!initialized) {
            listener.onStateChanged(INIT_FAILED);
        } else {
            if (getRegId() == null) {
                prefs().edit().putString("regId", UUID.randomUUID().toString().replace("-", "")).apply();
            }
            listener.onStateChanged(SUCCESS);
        }
    }

    public void turnOffPush(IPushActionListener listener) {
        listener.onStateChanged(isSupport() ? SUCCESS : NOT_SUPPORTED);
    }

    /** The reg id turnOnPush made, or null before that. */
    public String getRegId() {
        return prefs().getString("regId", null);
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
