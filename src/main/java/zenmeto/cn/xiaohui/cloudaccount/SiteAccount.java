/*
 * Models a third-party site account on top of AbstractCloudAccount, with Gson names for the
 * server's JSON keys. The sharer's mobile and nickname are kept in a Desktop.From object. The
 * overridden from-setters write both the base class copy and that object, while the getters read
 * only the object. isShared counts source ids 2, 3 and 4 as shared, and getDefaultSrcId gives the
 * base class SRC_MANUAL.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import com.google.gson.annotations.SerializedName;

import zenmeto.cn.xiaohui.cloudaccount.desktop.Desktop;

public class SiteAccount  extends AbstractCloudAccount{

    /**
     * These source ids are compared against getSrcId in isShared.
     */
    public static final int SRC_MANUAL=1;// 手动添加的账户
    public static final int SRC_SHARED=2;// 从其它账号分享过来的账户
    public static final int SRC_PHONE_SHARED=3;//从其它手机账号分享过来的帐户
    public static final int SRC_FRIEND_SHARED=4;//好友阅览的帐户

    public static final String CLOUD_ACCOUNT = "SiteAccount";

    /**
     * Gson matches fields without SerializedName under their own names, such as token, from and
     * select.
     */
    private String thirdPartyName;
    //用户名称
    @SerializedName("user_name")
    private String userName;
    private String token;
    @SerializedName("user_role")
    //用户角色
    private String userRole;
    //第三方token
    @SerializedName("user_token")
    private String userToken;

    @SerializedName("thirdparty_id")
    private String thirdPartyId;
    //id
    @SerializedName("ref_id")
    private String refId;

    @SerializedName("access_url")
    private String accessUrl;


    private Desktop.From from;
    private String user_thirdparty_id;
    private Boolean select;

    @Override
    public void setFromNickName(String fromNickName) {
        super.setFromNickName(fromNickName);
        if(from == null){
            from = new Desktop.From();
        }
        from.nickname = fromNickName;
    }

    @Override
    public void setFromMobile(String fromMobile) {
        super.setFromMobile(fromMobile);
        if(from == null){
            from = new Desktop.From();
        }
        from.mobile = fromMobile;
    }

    /**
     * A non-null argument is stored first, and its fields then go through the two setters, which
     * copy them to the base class and write them back into the same object. A null argument clears
     * the object and leaves the base class values unchanged.
     */
    public void setFrom(Desktop.From from) {
        this.from = from;
        if(from==null){
            return;
        }
        setFromMobile(from.mobile);
        setFromNickName(from.nickname);
    }

    @Override
    public String getFromMobile() {
        // Returns an empty string when there is no From object, but can return null when the
        // object exists with no mobile set.
        if(from == null){
            return "";
        }
        return from.mobile;
    }

    @Override
    public String getFromNickName() {
        if(from == null){
            return "";
        }
        return from.nickname;
    }

    @Override
    public boolean isShared() {
        return getSrcId() == SRC_SHARED ||getSrcId() == SRC_PHONE_SHARED || getSrcId() == SRC_FRIEND_SHARED;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * The comparison ignores case, so "Root" also counts, and a null userName gives false.
     */
    public boolean isRoot(){
        return "root".equalsIgnoreCase(userName);
    }

    /**
     * Both checks compare the raw thirdPartyId string exactly, so a null id matches neither.
     */
    public boolean isPowerONE(){
        return "1".equals(thirdPartyId);
    }

    public boolean isShouDianYun(){
        return "2".equals(thirdPartyId);
    }


    public void setThirdPartyName(String thirdPartyName) {
        this.thirdPartyName = thirdPartyName;
    }

    public String getThirdPartyName() {
        return thirdPartyName;
    }

    public String getUserRole() {
        return userRole;
    }

    public void setUserRole(String userRole) {
        this.userRole = userRole;
    }

    public String getUserToken() {
        return userToken;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public String getRefId() {
        return refId;
    }

    /**
     * setPoid and getPoid are aliases for refId.
     */
    public void setPoid(String refId) {
        this.refId = refId;
    }

    public String getPoid() {
        return refId;
    }

    public void setRefId(String refId) {
        this.refId = refId;
    }

    public String getThirdPartyId() {
        return thirdPartyId;
    }

    public void setThirdPartyId(String thirdPartyId) {
        this.thirdPartyId = thirdPartyId;
    }

    public void setAccessUrl(String accessUrl) {
        this.accessUrl = accessUrl;
    }

    public String getAccessUrl() {
        return accessUrl;
    }

    @Override
    protected int getDefaultSrcId() {
        return SRC_MANUAL;
    }

    @Override
    public String getDisplayName() {
        return getThirdPartyName();
    }
    @Override
    public String getDisplayDesc() {
        // For site name "A" and user "bob" this yields "[A] bob"; a null value appears as the text
        // null.
        return "["+getThirdPartyName()+"]"+" "+getUserName();
    }

    public String getSiteAccountId() {
        return user_thirdparty_id;
    }

    public void setSiteAccountId(String user_thirdparty_id) {
        this.user_thirdparty_id = user_thirdparty_id;
    }

    /**
     * Boxed, so this returns null until setSelect runs.
     */
    public Boolean getSelect() {
        return select;
    }

    public void setSelect(Boolean select) {
        this.select = select;
    }
}
