package io.flutter.view;

import io.flutter.plugin.common.BinaryMessenger;

/** Stand-in for the Flutter v1 embedding (io.flutter): the engine side of a FlutterView; with no engine, no Dart code runs behind it. */
public class FlutterNativeView implements BinaryMessenger {
}
