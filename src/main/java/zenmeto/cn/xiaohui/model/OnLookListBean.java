/*
 * Describes one viewing session as a cloud account: subject, desktop, scheduled start and end,
 * durations, audience counts, host details, play URL and status, with subject serving as both
 * display name and description. The field names are snake_case and carry no @SerializedName, so a
 * field-name-based JSON mapper uses them as keys directly, and renaming a field changes its key.
 * The default source id is 0, where DeskFile returns 1.
 */
package zenmeto.cn.xiaohui.model;

import java.io.Serializable;

import zenmeto.cn.xiaohui.cloudaccount.AbstractCloudAccount;

public class OnLookListBean extends AbstractCloudAccount implements Serializable{

    private String subject;
    private long desktop_id;
    private long duration;
    /**
     * Audience counts are strings, not numbers, so comparing or summing them needs parsing first,
     * and a non-numeric value is not rejected here.
     */
    private String total_audience_num;
    /**
     * The scheduled times are raw longs with no unit conversion, and nothing here checks that
     * pre_end_at comes after pre_start_at.
     */
    private long pre_start_at;
    private long pre_end_at;

    private boolean host;
    private String host_name;
    private String play_url;
    private String desktop_name;
    private String host_nick_name;
    private int host_status;
    private boolean being_invited;
    private long host_duration;
    private String online_audience_num;
    /**
     * Boxed so that null, meaning never set, stays distinct from false; unboxing it into a boolean
     * when null throws NullPointerException.
     */
    private Boolean select;

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public long getDesktop_id() {
        return desktop_id;
    }

    public void setDesktop_id(long desktop_id) {
        this.desktop_id = desktop_id;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getTotal_audience_num() {
        return total_audience_num;
    }

    public void setTotal_audience_num(String total_audience_num) {
        this.total_audience_num = total_audience_num;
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

    /**
     * Declared among the methods but an ordinary field; it and host_status are separate int codes
     * with no relation enforced between them.
     */
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPlay_url() {
        return play_url;
    }

    public void setPlay_url(String play_url) {
        this.play_url = play_url;
    }

    /**
     * Both display hooks return subject, so a null subject yields null for name and description
     * alike.
     */
    @Override
    public String getDisplayName() {
        return subject;
    }

    @Override
    public String getDisplayDesc() {
        return subject;
    }

    public boolean isHost() {
        return host;
    }

    public void setHost(boolean host) {
        this.host = host;
    }

    public String getHost_name() {
        return host_name;
    }

    public void setHost_name(String host_name) {
        this.host_name = host_name;
    }

    public String getDesktop_name() {
        return desktop_name;
    }

    public void setDesktop_name(String desktop_name) {
        this.desktop_name = desktop_name;
    }

    public String getHost_nick_name() {
        return host_nick_name;
    }

    public void setHost_nick_name(String host_nick_name) {
        this.host_nick_name = host_nick_name;
    }

    public int getHost_status() {
        return host_status;
    }

    public void setHost_status(int host_status) {
        this.host_status = host_status;
    }

    public boolean isBeing_invited() {
        return being_invited;
    }

    public void setBeing_invited(boolean being_invited) {
        this.being_invited = being_invited;
    }

    public long getHost_duration() {
        return host_duration;
    }

    public void setHost_duration(long host_duration) {
        this.host_duration = host_duration;
    }

    public String getOnline_audience_num() {
        return online_audience_num;
    }

    public void setOnline_audience_num(String online_audience_num) {
        this.online_audience_num = online_audience_num;
    }

    public Boolean getSelect() {
        return select;
    }

    public void setSelect(Boolean select) {
        this.select = select;
    }

    /**
     * Returns 0 as this type's default source id, unlike DeskFile's SRC_MANUAL of 1.
     */
    @Override
    protected int getDefaultSrcId() {
        return 0;
    }
}
