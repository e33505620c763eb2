/*
 * Holds one chat server's configuration as parsed from JSON by Gson: company details, XMPP host
 * and port, and base URLs of related services. Annotated fields take snake_case JSON keys.
 * Unannotated ones such as domain, vilaApi, companyLogoUrl, callingApi, sort and firstDomainLetter
 * are matched by their Java field name under Gson's default naming. A server-list response wraps
 * several entries in ChatServerInfoResp, and both classes are Serializable.
 */
package zenmeto.cn.xiaohui.system;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Keys missing from the JSON leave fields at Java defaults: null for strings, 0 for the id, port
 * and sort, and false for the flags.
 */
public class ChatServerInfo implements Serializable {

    public String getFirstDomainLetter() {
        return firstDomainLetter;
    }

    public void setFirstDomainLetter(String firstDomainLetter) {
        this.firstDomainLetter = firstDomainLetter;
    }

    @SerializedName("company_name")
    private String companyName;

    private String domain;
    /**
     * The JSON key openfire_chatlet_cache is stored as cacheServer, and both getCacheServer and
     * getCacheServerApi return it.
     */
    @SerializedName("openfire_chatlet_cache")
    private String cacheServer;

    /**
     * This is 0 when the key is absent, and isPublicChatServer compares it with 1.
     */
    @SerializedName("chatserver_id")
    private long chatServerId;

    @SerializedName("chatserver_api")
    private String chatServerApi;

    @SerializedName("openfire_xmpp_host")
    private String openfireXmppHost;

    /**
     * This is 0 when openfire_xmpp_port is absent from the JSON.
     */
    @SerializedName("openfire_xmpp_port")
    private int openfireXmppPort;

    /**
     * This is false when the key is absent, as is recommendEnable.
     */
    @SerializedName("search_enable")
    private boolean searchEnable;

    public String getVilaApi() {
        return vilaApi;
    }

    public void setVilaApi(String vilaApi) {
        this.vilaApi = vilaApi;
    }

    /**
     * With no annotation, this is filled only from a JSON key spelled exactly vilaApi.
     */
    private String vilaApi;

    public boolean isRecommendEnable() {
        return recommendEnable;
    }

    public void setRecommendEnable(boolean recommendEnable) {
        this.recommendEnable = recommendEnable;
    }

    @SerializedName("recommend_enable")
    private boolean recommendEnable;

    public String getRecommendImage() {
        return recommendImage;
    }

    public void setRecommendImage(String recommendImage) {
        this.recommendImage = recommendImage;
    }

    @SerializedName("recommend_image")
    private String recommendImage;

    public boolean isSearchEnable() {
        return searchEnable;
    }

    public void setSearchEnable(boolean searchEnable) {
        this.searchEnable = searchEnable;
    }

    /**
     * With no annotation, this is filled only from a JSON key named companyLogoUrl; otherwise it
     * is set through setCompanyLogoUrl.
     */
    private String companyLogoUrl;

    public String getCompanyLogoUrl() {
        return companyLogoUrl;
    }

    public void setCompanyLogoUrl(String companyLogoUrl) {
        this.companyLogoUrl = companyLogoUrl;
    }

    @SerializedName("chameleon_api")
    private String chameleonApi;

    public String getChameleonApi() {
        return chameleonApi;
    }

    public void setChameleonApi(String chameleonApi) {
        this.chameleonApi = chameleonApi;
    }

    @SerializedName("space_api")
    private String spaceApi;

    @SerializedName("mail_api")
    private String mailApi;

    @SerializedName("meeting_api")
    private String meetingApi; // 会议

    /**
     * Unlike the fields above, this field and those down to sort are public, so they can be read
     * or written directly as well as through their accessors.
     */
    @SerializedName("office_api")
    public String officeApi;

    @SerializedName("officeagent_api")
    public String officeAgentApi;

    @SerializedName("cloudprint_api")
    public String cloudPrintApi;  // 打印机

    /**
     * This has no annotation, so its JSON key must be callingApi itself.
     */
    public String callingApi;

    @SerializedName("point_api")
    public String pointApi;

    @SerializedName("elastic_api")
    public String elasticApi;

    @SerializedName("openfire_bosh")
    public String openfireBosh; // 聊天协议

    /**
     * This has no accessor and no annotation, so it is read directly and filled from a JSON key
     * named sort.
     */
    public int sort;

    public String getSpaceApi() {
        return spaceApi;
    }

    public void setSpaceApi(String spaceApi) {
        this.spaceApi = spaceApi;
    }

    public String getMailApi() {
        return mailApi;
    }

    public void setMailApi(String mailApi) {
        this.mailApi = mailApi;
    }

    public String getMeetingApi() {
        return meetingApi;
    }

    public void setMeetingApi(String meetingApi) {
        this.meetingApi = meetingApi;
    }

    public String getOfficeApi() {
        return officeApi;
    }

    public void setOfficeApi(String officeApi) {
        this.officeApi = officeApi;
    }

    public String getOfficeAgentApi() {
        return officeAgentApi;
    }

    public void setOfficeAgentApi(String officeAgentApi) {
        this.officeAgentApi = officeAgentApi;
    }

    public String getCloudPrintApi() {
        return cloudPrintApi;
    }

    public void setCloudPrintApi(String cloudPrintApi) {
        this.cloudPrintApi = cloudPrintApi;
    }

    public String getCallingApi() {
        return callingApi;
    }

    public void setCallingApi(String callingApi) {
        this.callingApi = callingApi;
    }

    public String getPointApi() {
        return pointApi;
    }

    public void setPointApi(String pointApi) {
        this.pointApi = pointApi;
    }

    public String getElasticApi() {
        return elasticApi;
    }

    public void setElasticApi(String elasticApi) {
        this.elasticApi = elasticApi;
    }

    /**
     * This is filled only if the JSON has a firstDomainLetter key; otherwise it is set through
     * setFirstDomainLetter.
     */
    private String firstDomainLetter;

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getCacheServer() {
        return cacheServer;
    }

    public long getChatServerId() {
        return chatServerId;
    }

    public void setChatServerId(long chatServerId) {
        this.chatServerId = chatServerId;
    }

    public String getChatServerApi() {
        return chatServerApi;
    }

    public void setChatServerApi(String chatServerApi) {
        this.chatServerApi = chatServerApi;
    }

    public String getOpenfireXmppHost() {
        return openfireXmppHost;
    }

    public void setOpenfireXmppHost(String openfireXmppHost) {
        this.openfireXmppHost = openfireXmppHost;
    }

    public int getOpenfireXmppPort() {
        return openfireXmppPort;
    }

    public void setOpenfireXmppPort(int openfireXmppPort) {
        this.openfireXmppPort = openfireXmppPort;
    }

    public void setCacheServer(String cacheServer) {
        this.cacheServer = cacheServer;
    }

    /**
     * This returns the same cacheServer value as getCacheServer.
     */
    public String getCacheServerApi() {
        return cacheServer;
    }


    /**
     * This is true only for id 1. For example, id 1 gives true and 2 gives false, and an entry
     * parsed without chatserver_id has id 0, so it counts as not public.
     */
    public boolean isPublicChatServer(){
        return this.chatServerId == 1;
    }

    /**
     * Envelope of the server-list response. resCode and resMsg carry the status, and response
     * holds the entries, or null if that key is missing.
     */
    public static class ChatServerInfoResp implements Serializable{
        public int resCode;
        public String resMsg;
        public List<ChatServerInfo> response;
    }
}
