package zenmeto.cn.xiaohui.xhnetlib;

/**
 * The one setting that points the app's fixed server addresses at another machine for a run or a
 * test: the system property {@code xiaohui.server}, e.g. {@code http://127.0.0.1:18080} (the server
 * stand-in, stubs/server). With it set, a fixed http(s) URL keeps its path and query and takes that
 * scheme, host and port; a ws(s) URL takes the next port, where the stand-in serves its WebSockets.
 * Unset (as on a device), every URL is returned as written.
 */
public final class ServerAddress {

    public static final String PROPERTY = "xiaohui.server";

    private ServerAddress() {
    }

    public static String of(String url) {
        String base = System.getProperty(PROPERTY);
        if (base == null || base.isEmpty() || url == null) {
            return url;
        }
        int schemeEnd = url.indexOf("://");
        if (schemeEnd < 0) {
            return url;
        }
        int pathStart = url.indexOf('/', schemeEnd + 3);
        String rest = pathStart < 0 ? "" : url.substring(pathStart);
        String target = base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
        if (url.startsWith("ws")) {
            int colon = target.lastIndexOf(':');
            int port = Integer.parseInt(target.substring(colon + 1)) + 1;
            target = "ws" + target.substring(target.indexOf("://"), colon) + ":" + port;
        }
        return target + rest;
    }
}
