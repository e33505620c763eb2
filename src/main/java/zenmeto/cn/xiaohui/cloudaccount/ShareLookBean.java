/*
 * A plain Serializable holder for one share-for-viewing record: a mobile number, subject, start
 * and end times, remark, the sharer's nickname and a desktop play id. Each field is read and
 * written through a matching getter and setter with no checks or conversion.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import java.io.Serializable;

public class ShareLookBean implements Serializable {


    private String mobile;// 手机号
    private String subject;// 描述
    /**
     * Both time fields stay 0 until set, and nothing here checks their unit or that start comes
     * before end.
     */
    private long pre_start_at;// 开始时间
    private long pre_end_at;// 结束时间
    private String remark;// 备注
    private String fromNickName;
    /**
     * Stays 0 when never set, since a primitive long cannot be null.
     */
    private long desktopPlayId;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public long getPre_start_at() {
        return pre_start_at;
    }

    public void setPre_start_at(long pre_start_at) {
        this.pre_start_at = pre_start_at;
    }

    public long getPre_end_at() {
        return pre_end_at;
    }

    public void setPre_end_at(long pre_end_at) {
        this.pre_end_at = pre_end_at;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setDesktopPlayId(long desktopPlayId) {
        this.desktopPlayId = desktopPlayId;
    }

    public long getDesktopPlayId() {
        return desktopPlayId;
    }

    public String getFromNickName() {
        return fromNickName;
    }

    public void setFromNickName(String fromNickName) {
        this.fromNickName = fromNickName;
    }
}
