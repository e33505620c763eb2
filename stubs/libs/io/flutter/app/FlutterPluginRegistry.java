package io.flutter.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import io.flutter.view.FlutterNativeView;
import io.flutter.view.FlutterView;

/** Stand-in for the Flutter v1 embedding (io.flutter): the registry of a Flutter view's plug-ins; no plug-in is registered here. */
public class FlutterPluginRegistry {
    private final FlutterNativeView nativeView;
    private final Context context;
    private FlutterView flutterView;
    private Activity activity;

    public FlutterPluginRegistry(FlutterNativeView nativeView, Context context) {
        this.nativeView = nativeView;
        this.context = context;
    }

    public void attach(FlutterView flutterView, Activity activity) {
        this.flutterView = flutterView;
        this.activity = activity;
    }

    public void detach() {
        flutterView = null;
        activity = null;
    }

    /** True when a plug-in handled the result: none is registered. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
