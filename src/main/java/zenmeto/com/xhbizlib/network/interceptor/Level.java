package zenmeto.com.xhbizlib.network.interceptor;

/**
 * How much of a request and response LoggingInterceptor writes: nothing, the request and
 * response lines, those with their headers, or everything including the bodies.
 */
public enum Level {
    NONE,
    BASIC,
    HEADERS,
    BODY
}
