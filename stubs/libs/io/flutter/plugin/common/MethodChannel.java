package io.flutter.plugin.common;

/**
 * Stand-in for the Flutter v1 embedding (io.flutter): a named channel between the app and its Flutter module.
 * With no Dart side here, a call from the app is answered notImplemented, as Flutter does when Dart handles
 * nothing on the channel; the app's handler is kept for calls from Dart, which none makes here.
 */
public class MethodChannel {
    private final BinaryMessenger messenger;
    private final String name;
    private MethodCallHandler handler;

    public MethodChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void invokeMethod(String method, Object arguments, Result callback) {
        if (callback != null) {
            callback.notImplemented();
        }
    }

    public void setMethodCallHandler(MethodCallHandler handler) {
        this.handler = handler;
    }

    public interface Result {
        void success(Object result);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void notImplemented();
    }

    public interface MethodCallHandler {
        void onMethodCall(MethodCall call, Result result);
    }
}
