package io.flutter.plugin.common;

/** Stand-in for the Flutter v1 embedding (io.flutter): what method channels talk through (to no Dart side here). */
public interface BinaryMessenger {
}
