/*
 * Holds the connection settings and identity of one IM login: host and port, credentials, domain
 * and resource, real name, company id, name and logo, and the robot address. Everything except
 * company name and logo is fixed at construction, since those two are the only fields with
 * setters.
 */
package zenmeto.cn.xiaohui.im.smack;

import java.util.Objects;

public class XMPPAccount {
    private String host;
    private int port;
    private String userName;
    private String password;
    private String domain;
    private String resourceName;
    private String companyName;
    private String companyLogo;
    private final String trueName;
    private long companyId;
    private String imRobotNameAtDomain;

    public XMPPAccount(String host, int port, String userName, String password, String domain, String resourceName, String trueName, long companyId,String imRobotNameAtDomain) {
        this.host = host;
        this.port = port;
        this.userName = userName;
        this.password = password;
        this.domain = domain;
        this.resourceName = resourceName;
        this.trueName = trueName;
        this.companyId = companyId;
        this.imRobotNameAtDomain = imRobotNameAtDomain;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public String getDomain() {
        return domain;
    }

    public String getResourceName() {
        return resourceName;
    }

    public long getCompanyId() {
        return companyId;
    }

    public String getTrueName() {
        return trueName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCompanyLogo() {
        return companyLogo;
    }

    public void setCompanyLogo(String companyLogo) {
        this.companyLogo = companyLogo;
    }

    /**
     * Equality uses only company id, user name and domain, so accounts differing just in host,
     * password or resource are equal. companyId is boxed to Long, and Objects.equals compares
     * values, so two ids of 42 match. hashCode hashes the same three fields, and changing company
     * name or logo alters neither result.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        XMPPAccount that = (XMPPAccount) o;
        return Objects.equals(companyId, that.companyId) &&
                Objects.equals(userName, that.userName) &&
               Objects.equals(domain, that.domain)    ;
    }

    @Override
    public int hashCode() {
        return Objects.hash(userName, domain, companyId);
    }

    public String getImRobotNameAtDomain() {
        return imRobotNameAtDomain;
    }

}
