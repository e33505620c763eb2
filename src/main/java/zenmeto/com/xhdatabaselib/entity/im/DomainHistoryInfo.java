/*
 * Holds one record pairing a domain name with a phone number and the time of its last update. It
 * is built without an id, or with every value, and is otherwise read and changed through plain
 * accessors.
 */
package zenmeto.com.xhdatabaselib.entity.im;

public class DomainHistoryInfo {
    /**
     * Boxed so it can stay null until an id is assigned; the three-argument constructor never sets
     * it.
     */
    public Long id;
    public String domainName;//域名
    public long updateTime;//更新时间戳
    public String phoneNum;//域名对应的手机号码

    public DomainHistoryInfo(String domainName, String phoneNum, long updateTime) {
        this.domainName = domainName;
        this.phoneNum = phoneNum;
        this.updateTime = updateTime;
    }

    /**
     * Argument order differs from the other constructor: updateTime comes before phoneNum here, so
     * positional calls must match the constructor they use.
     */
    public DomainHistoryInfo(Long id, String domainName, long updateTime, String phoneNum) {
        this.id = id;
        this.domainName = domainName;
        this.updateTime = updateTime;
        this.phoneNum = phoneNum;
    }

    public DomainHistoryInfo() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }
}
