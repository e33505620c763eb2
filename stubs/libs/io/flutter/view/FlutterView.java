package io.flutter.view;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

import io.flutter.plugin.common.BinaryMessenger;

/**
 * Stand-in for the Flutter v1 embedding (io.flutter): the view a Flutter module draws in. With no Flutter
 * engine here it shows an empty white screen; method channels on it reach no Dart side.
 */
public class FlutterView extends FrameLayout implements BinaryMessenger {
    private final FlutterNativeView nativeView = new FlutterNativeView();
    private final String initialRoute;

    public FlutterView(Context context, String initialRoute) {
        super(context);
        this.initialRoute = initialRoute;
        setBackgroundColor(Color.WHITE);
    }

    public FlutterNativeView getFlutterNativeView() {
        return nativeView;
    }
}
