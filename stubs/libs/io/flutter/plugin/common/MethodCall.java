package io.flutter.plugin.common;

/** Stand-in for the Flutter v1 embedding (io.flutter): a call over a method channel. */
public final class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }
}
