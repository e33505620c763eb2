package zenmeto.cn.xiaohui.powerone;

import android.webkit.JavascriptInterface;

/**
 * The "PoweroneJS" bridge of the bundled PowerONE page: it hands the page the record id and the
 * host it is to be read from.
 */
public class PoweroneJSInterface {
    private final String poid;
    private final String host;

    public PoweroneJSInterface(String poid, String host) {
        this.poid = poid;
        this.host = host;
    }

    @JavascriptInterface
    public String getPoid() {
        return poid;
    }

    @JavascriptInterface
    public String getHost() {
        return host;
    }
}
