/*
 * Holds the fields decoded by ThirdPartyEncryptService (name, xh, token and an optional url)
 * together with the third-party id and name from the response.
 */
package zenmeto.cn.xiaohui.scan;

public class ThirdPartyEncryptInfo {
    private String name;
    private String xh;
    private String token;
    private String url;

    /**
     * Public fields that onShowResponse assigns directly, with no setters.
     */
    public String thirdPartyId;
    public String thirdPartyName;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getXh() {
        return xh;
    }

    public void setXh(String xh) {
        this.xh = xh;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUrl(String url) { this.url = url; }

    public String getUrl() { return this.url; }

}
