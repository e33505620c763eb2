package io.flutter.view;

import android.content.Context;

/** Stand-in for the Flutter v1 embedding (io.flutter): there is no Flutter engine here, so there is nothing to load. */
public class FlutterMain {
    private static boolean initialized;

    public static void startInitialization(Context applicationContext) {
        initialized = true;
    }
}
