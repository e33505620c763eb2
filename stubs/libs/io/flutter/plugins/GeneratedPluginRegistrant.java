package io.flutter.plugins;

import io.flutter.app.FlutterPluginRegistry;

/** Stand-in for the Flutter tool's generated registrant (io.flutter.plugins): the Flutter module isn't here, so it has no plug-ins to register. */
public final class GeneratedPluginRegistrant {
    private GeneratedPluginRegistrant() {
    }

    public static void registerWith(FlutterPluginRegistry registry) {
    }
}
