/*
 * Holds a user's profile, IM login details, watermark settings and a large set of feature and
 * sharing flags as a mutable bean, with plain getters and setters for most fields. A few accessors
 * derive values: getToken and getAuthMail turn missing values into an empty string or false,
 * getUserAtDomain and getImRobotNameAtDomain append the fixed IM domain, and the two watermark
 * colour getters strip a leading hex prefix. setAuthList reads a JSON array of permission keys and
 * switches on the matching flags, and setNicknames copies a JSON array into a list. Fields start
 * at Java defaults (false, 0 or null) until their setters run, and toString lists the fields with
 * the password and token masked.
 */
package zenmeto.cn.xiaohui.user;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import zenmeto.cn.xiaohui.utils.JSONConstructor;
import zenmeto.cn.xiaohui.utils.StringUtils;

import org.json.JSONArray;

/**
 * @Description: User Model
 */
public class User {

    /**
     * 创建部门权限
     */
    public static final String USER_MUCROOM_CREATE_ENABLE = "user.mucroom.create.enable";
    /**
     * 创建会议权限
     */
    public static final String USER_MEETING_CREATE_ENABLE = "user.meeting.create.enable";
    /**
     * 文件三方权限
     */
    public static final String USER_FILE_THIRDPARTY_OPEN_ENABLE = "user.file.thirdparty.open.enable";
    /**
     * 企业公告添加权限
     */
    public static final String USER_COMPANY_NOTICE_ADD_ENABLE = "user.company.notice.add.enable";
    /**
     * 通讯录权限
     */
    public static final String USER_RELATION_BOOK_ENABLE = "user.relation.book.enable";
    /**
     * 文档标签阅读权限
     */
    public static final String USER_OFFICE_FILE_READ_ENABLE = "user.office.file.read.enable";
    /**
     * Switched on by setAuthList when the key list contains USER_OFFICE_FILE_READ_ENABLE;
     * setAuthList never sets it back to false, so only setOfficeFileReadEnable can clear it.
     */
    private boolean officeFileReadEnable;

    /**
     * Protected rather than private, so subclasses and classes in this package can read and write
     * it directly as well as through getCompanyName and setCompanyName.
     */
    protected String companyName;

    private String trueName;
    private String branch;
    private String mobile;
    /**
     * Read and written through getXiaohuiHao and setXiaohuiHao, whose names differ from this
     * field's, and printed by toString under this field's name.
     */
    private String xiaouhiId;
    private String avatar;
    /**
     * A primitive long, so it reads as 0 until setChatServerId runs; there is no separate "unset"
     * state.
     */
    private long chatServerId;
    /**
     * Boxed, so it stays null until setUpdateXiaohuiId runs and getUpdateXiaohuiId hands that null
     * back as is; a caller that unboxes the result must handle null first.
     */
    private Boolean updateXiaohuiId;
    /**
     * May hold null or an empty string; getToken reports both as "" while toString never prints
     * the value.
     */
    private String token;

    private String mail;

    /**
     * 邮箱认证
     */
    private Boolean authMail;

    /**
     * 用户密码为空
     */
    private Boolean emptyPwd;

    private String id;
    private String imRobotName;
    private String imRobotAvatar;
    /**
     * Local part of the IM address; getUserAtDomain appends "@" and the domain from getImDomain,
     * and treats null or empty as having no address at all.
     */
    private String imUser;
    /**
     * Stored exactly as given; toString writes a fixed mask in its place.
     */
    private String imPwd;
    private boolean userTakenDesktop;
    /**
     * 设置启用IMEnable
     */
    private boolean imEnable;

    /**
     * Stored by reference: setUserGrade and getUserGrade pass the same object, so changes made to
     * it by a caller are seen through this user too.
     */
    private UserGrade userGrade;
    private String avatarURL;
    /**
     * 是否默认
     */
    private boolean tacit;

    /**
     * 是否已经采集过人脸
     */
    private boolean hasFaceRecognized;

    /**
     * 人脸标识
     */
    private String faceIdentification;

    /**
     * 人脸采集时间
     */
    private Long faceCreateTime;

    /**
     * 是否支持自动注册
     */
    private boolean supportAutoRegister;

    private boolean needBuyVip;

    private boolean friendEnable;
    /**
     * 是否需要邮箱认证
     */
    private boolean needAuthEmail;
    /**
     * 是否开启试用桌面
     */
    private boolean trialDesktopEnable;
    /**
     * 试用过期时间
     */
    private long trialDesktopExpire;
    /**
     * 是否显示广告
     */
    private boolean advertiseEnable;
    /**
     * 是否开启桌面二维码分享
     */
    private boolean desktopQRShareEnable;
    /**
     * 是否开启桌面移动分享
     */
    private boolean desktopMobileShareEnable;
    /**
     * 是否开启桌面组二维码分享
     */
    private boolean desktopGroupQRShareEnable;
    /**
     * 是否开启桌面组移动分享
     */
    private boolean desktopGroupMobileShareEnable;
    /**
     * 是否开启第三方PowerOne绑定
     */
    private boolean thirdPartyPowerOneBindEnable;
    /**
     * 是否开启第三方二维码分享
     */
    private boolean thirdPartyQRShareEnable;
    /**
     * 是否开启第三方移动分享
     */
    private boolean thirdPartyMobileShareEnable;
    /**
     * 是否开启文件二维码分享
     */
    private boolean desktopFileQRShareEnable;
    /**
     * 是否开启文件移动分享
     */
    private boolean desktopFileMobileShareEnable;
    /**
     * 是否开启视频二维码分享
     */
    private boolean desktopPlayQRShareEnable;
    /**
     * 是否开启视频移动分享
     */
    private boolean desktopPlayMobileShareEnable;
    private boolean sshQRShareEnable;
    private boolean sshMobileShareEnable;
    /**
     * vnc二维码分享
     */
    private boolean vncQRShareEnable;
    /**
     * 是否开启vnc移动分享
     */
    private boolean vncMobileShareEnable;

    /**
     * These three flags are also switched on by setAuthList from the group-chat, meeting and
     * third-party-file keys; only their own setters can switch them off again.
     */
    private boolean meetingAuthority;
    private boolean groupChatAuthority;
    private boolean fileAuthority;

    private long templateId;
    /**
     * Kept as plain text; nothing in this class parses or compares it.
     */
    private String skinVersion;
    /**
     * 企业公告添加
     */
    private boolean companyNoticeAddEnable;
    /**
     * 通讯录模块
     */
    private boolean relationBookEnable;
    /**
     * isPublic returns the negation of this flag, so a user always reads as exactly one of
     * enterprise or public.
     */
    private boolean enterprise;
    /**
     * 头像是否为圆形
     */
    private boolean userHeadShape;
    /**
     * 部门id
     */
    private long groupId;
    /**
     * 是否开启音视频呼叫
     */
    private boolean audioVideoCallingEnable;
    /**
     * 是否开启混合导航
     */
    private boolean mixChatEnable;

    /**
     * Null until setNicknames runs; after that it holds either a fresh LinkedList of the JSON
     * values or the immutable empty list when the array was null.
     */
    private List<String> nicknames;

    private boolean function0625;
    /**
     * 是否开启钱包设置
     */
    private boolean walletEnable;
    /**
     * 是否开启人员黑名单
     */
    private boolean userBlacklistEnable;
    /**
     * 当前服务端版本
     */
    private String currentServerVersion;

    /** 水印配置 */
    // 普通文档是否开启水印
    private boolean watermarkCommonFileDisplay;
    // 文档标签是否开启水印
    private boolean watermarkOfficeFileDisplay;
    // 普通文档水印颜色
    private String watermarkCommonFileColor;
    // 文件标签水印颜色
    private String watermarkOfficeFileColor;
    // 普通文档水印字体类型
    private int watermarkCommonFiletype;
    // 文件标签水印字体类型
    private int watermarkOfficeFiletype;
    // 普通文档是否在移动端启用水印
    private boolean watermarkCommonFileMobile;
    // 文件标签是否在移动端启用水印
    private boolean watermarkOfficeFileMobile;
    // 普通文档水印显示内容
    private String watermarkCommonFileContent;
    // 文件标签水印显示内容
    private String watermarkOfficeFileContent;

    /**
     * Kept as the raw string it was set with; nothing in this class parses it.
     */
    private String adminList;

    /**
     * Turns null and "" into "" so callers can concatenate or compare the token without a null
     * check; any other value, including one made only of spaces, is returned unchanged because
     * TextUtils.isEmpty only checks for null or zero length.
     */
    public String getToken() {
        if (TextUtils.isEmpty(token))
            return "";

        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getImRobotName() {
        return imRobotName;
    }

    public String getImRobotNameAtDomain() {
        if (TextUtils.isEmpty(imRobotName))
            return "_" + getUserAtDomain();
        return imRobotName + "@" + getImDomain();
    }

    /**
     * The domain is a constant rather than a stored field, so every address built by
     * getUserAtDomain and getImRobotNameAtDomain uses the same host whatever data the user holds.
     */
    public String getImDomain() {
        return "chat.example";
    }

    public void setImRobotName(String imRobotName) {
        this.imRobotName = imRobotName;
    }

    public String getImRobotAvatar() {
        return imRobotAvatar;
    }

    public void setImRobotAvatar(String imRobotAvatar) {
        this.imRobotAvatar = imRobotAvatar;
    }

    public String getTrueName() {
        return trueName;
    }

    public void setTrueName(String trueName) {
        this.trueName = trueName;
    }

    public String getBranch() {
        return branch;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getXiaohuiHao() {
        return xiaouhiId;
    }

    public void setXiaohuiHao(String xiaouhiId) {
        this.xiaouhiId = xiaouhiId;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public Boolean getUpdateXiaohuiId() {
        return updateXiaohuiId;
    }


    public void setUpdateXiaohuiId(Boolean updateXiaohuiId) {
        this.updateXiaohuiId = updateXiaohuiId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    /**
     * Checks for null before unboxing, so an authMail that was never set reads as false instead of
     * throwing; because setAuthMail takes a primitive, the field can no longer be null once it has
     * been set.
     */
    public boolean getAuthMail() {
        return authMail != null && authMail;
    }

    public void setAuthMail(boolean mailAuth) {
        this.authMail = mailAuth;
    }

    /**
     * Unlike getAuthMail, this returns the boxed value directly, so it is null until setEmptyPwd
     * has been called.
     */
    public Boolean getEmptyPwd() {
        return emptyPwd;
    }

    public void setEmptyPwd(Boolean emptyPwd) {
        this.emptyPwd = emptyPwd;
    }

    public boolean getImEnable() {
        return imEnable;
    }

    public void setImEnable(boolean imEnable) {
        this.imEnable = imEnable;
    }

    public String getImUser() {
        return imUser;
    }

    public void setImUser(String imUser) {
        this.imUser = imUser;
    }

    @Nullable
    public String getUserAtDomain() {
        if (TextUtils.isEmpty(imUser))
            return null;

        return imUser + "@" + getImDomain();
    }

    public String getImPwd() {
        return imPwd;
    }

    public void setImPwd(String imPwd) {
        this.imPwd = imPwd;
    }

    public void setUserTakenDesktop(boolean userTakenDesktop) {
        this.userTakenDesktop = userTakenDesktop;
    }

    public boolean isUserTakenDesktop() {
        return userTakenDesktop;
    }

    public void setUserGrade(UserGrade userGrade) {
        this.userGrade = userGrade;
    }

    public UserGrade getUserGrade() {
        return userGrade;
    }

    public void setAvatarURL(String avatarURL) {
        this.avatarURL = avatarURL;
    }

    public String getAvatarURL() {
        return avatarURL;
    }

    public boolean isHasFaceRecognized() {
        return hasFaceRecognized;
    }

    public void setHasFaceRecognized(boolean hasFaceRecognized) {
        this.hasFaceRecognized = hasFaceRecognized;
    }

    public String getFaceIdentification() {
        return faceIdentification;
    }

    public void setFaceIdentification(String faceIdentification) {
        this.faceIdentification = faceIdentification;
    }

    /**
     * Boxed Long, so it is null until setFaceCreateTime runs; unboxing it before then throws.
     */
    public Long getFaceCreateTime() {
        return faceCreateTime;
    }

    public void setFaceCreateTime(Long faceCreateTime) {
        this.faceCreateTime = faceCreateTime;
    }

    public boolean isSupportAutoRegister() {
        return supportAutoRegister;
    }

    public void setSupportAutoRegister(boolean supportAutoRegister) {
        this.supportAutoRegister = supportAutoRegister;
    }

    public boolean isNeedBuyVip() {
        return needBuyVip;
    }

    public void setNeedBuyVip(boolean needBuyVip) {
        this.needBuyVip = needBuyVip;
    }

    public boolean isFriendEnable() {
        return friendEnable;
    }

    public void setFriendEnable(boolean friendEnable) {
        this.friendEnable = friendEnable;
    }

    public boolean isNeedAuthEmail() {
        return needAuthEmail;
    }

    public void setNeedAuthEmail(boolean needAuthEmail) {
        this.needAuthEmail = needAuthEmail;
    }

    public boolean isTrialDesktopEnable() {
        return trialDesktopEnable;
    }

    public void setTrialDesktopEnable(boolean trialDesktopEnable) {
        this.trialDesktopEnable = trialDesktopEnable;
    }

    /**
     * Returns the stored value unchanged, 0 until set; nothing in this class compares it with the
     * current time.
     */
    public long getTrialDesktopExpire() {
        return trialDesktopExpire;
    }

    public void setTrialDesktopExpire(long trialDesktopExpire) {
        this.trialDesktopExpire = trialDesktopExpire;
    }


    public void setAdvertiseEnable(boolean advertiseEnable) {
        this.advertiseEnable = advertiseEnable;
    }


    public boolean isAdvertiseEnable() {
        return advertiseEnable;
    }

    public void setDesktopQRShareEnable(boolean desktopQRShareEnable) {
        this.desktopQRShareEnable = desktopQRShareEnable;
    }

    public void setDesktopMobileShareEnable(boolean desktopMobileShareEnable) {
        this.desktopMobileShareEnable = desktopMobileShareEnable;
    }

    public void setDesktopGroupQRShareEnable(boolean desktopGroupQRShareEnable) {
        this.desktopGroupQRShareEnable = desktopGroupQRShareEnable;
    }

    public void setDesktopGroupMobileShareEnable(boolean desktopGroupMobileShareEnable) {
        this.desktopGroupMobileShareEnable = desktopGroupMobileShareEnable;
    }

    public void setThirdPartyPowerOneBindEnable(boolean thirdPartyPowerOneBindEnable) {
        this.thirdPartyPowerOneBindEnable = thirdPartyPowerOneBindEnable;
    }

    public void setThirdPartyQRShareEnable(boolean thirdPartyQRShareEnable) {
        this.thirdPartyQRShareEnable = thirdPartyQRShareEnable;
    }

    public void setThirdPartyMobileShareEnable(boolean thirdPartyMobileShareEnable) {
        this.thirdPartyMobileShareEnable = thirdPartyMobileShareEnable;
    }

    public void setDesktopFileQRShareEnable(boolean desktopFileQRShareEnable) {
        this.desktopFileQRShareEnable = desktopFileQRShareEnable;
    }

    public void setDesktopFileMobileShareEnable(boolean desktopFileMobileShareEnable) {
        this.desktopFileMobileShareEnable = desktopFileMobileShareEnable;
    }

    public void setDesktopPlayQRShareEnable(boolean desktopPlayQRShareEnable) {
        this.desktopPlayQRShareEnable = desktopPlayQRShareEnable;
    }

    public void setDesktopPlayMobileShareEnable(boolean desktopPlayMobileShareEnable) {
        this.desktopPlayMobileShareEnable = desktopPlayMobileShareEnable;
    }

    public void setSshQRShareEnable(boolean sshQRShareEnable) {
        this.sshQRShareEnable = sshQRShareEnable;
    }

    public void setSshMobileShareEnable(boolean sshMobileShareEnable) {
        this.sshMobileShareEnable = sshMobileShareEnable;
    }

    /**
     * Writes a field that is declared further down, beside setAuthList; Java allows methods to use
     * fields declared after them.
     */
    public void setSalableVersionEnable(boolean salableVersionEnable) {
        this.salableVersionEnable = salableVersionEnable;
    }

    public boolean isDesktopQRShareEnable() {
        return desktopQRShareEnable;
    }

    public boolean isDesktopMobileShareEnable() {
        return desktopMobileShareEnable;
    }

    public boolean isDesktopGroupQRShareEnable() {
        return desktopGroupQRShareEnable;
    }

    public boolean isDesktopGroupMobileShareEnable() {
        return desktopGroupMobileShareEnable;
    }

    public boolean isThirdPartyPowerOneBindEnable() {
        return thirdPartyPowerOneBindEnable;
    }

    public boolean isThirdPartyQRShareEnable() {
        return thirdPartyQRShareEnable;
    }

    public boolean isThirdPartyMobileShareEnable() {
        return thirdPartyMobileShareEnable;
    }

    public boolean isDesktopFileQRShareEnable() {
        return desktopFileQRShareEnable;
    }

    public boolean isDesktopFileMobileShareEnable() {
        return desktopFileMobileShareEnable;
    }

    public boolean isDesktopPlayQRShareEnable() {
        return desktopPlayQRShareEnable;
    }

    public boolean isDesktopPlayMobileShareEnable() {
        return desktopPlayMobileShareEnable;
    }

    public boolean isSshQRShareEnable() {
        return sshQRShareEnable;
    }

    public boolean isSshMobileShareEnable() {
        return sshMobileShareEnable;
    }

    public boolean isVncQRShareEnable() {
        return vncQRShareEnable;
    }

    public void setVncQRShareEnable(boolean vncQRShareEnable) {
        this.vncQRShareEnable = vncQRShareEnable;
    }

    public boolean isVncMobileShareEnable() {
        return vncMobileShareEnable;
    }

    public void setVncMobileShareEnable(boolean vncMobileShareEnable) {
        this.vncMobileShareEnable = vncMobileShareEnable;
    }

    public boolean isWalletEnable() {
        return walletEnable;
    }

    public void setWalletEnable(boolean walletEnable) {
        this.walletEnable = walletEnable;
    }

    public boolean isMixChatEnable() {
        return mixChatEnable;
    }

    public void setMixChatEnable(boolean mixChatEnable) {
        this.mixChatEnable = mixChatEnable;
    }

    public boolean isUserHeadShape() {
        return userHeadShape;
    }

    public void setUserHeadShape(boolean userHeadShape) {
        this.userHeadShape = userHeadShape;
    }

    public boolean isFunction0625() {
        return function0625;
    }

    public void setFunction0625(boolean function0625) {
        this.function0625 = function0625;
    }

    public boolean isUserBlacklistEnable() {
        return userBlacklistEnable;
    }

    public void setUserBlacklistEnable(boolean userBlacklistEnable) {
        this.userBlacklistEnable = userBlacklistEnable;
    }

    public void setAudioVideoCallingEnable(boolean audioVideoCallingEnable) {
        this.audioVideoCallingEnable = audioVideoCallingEnable;
    }

    public boolean isAudioVideoCallingEnable() {
        return audioVideoCallingEnable;
    }

    /**
     * Returns 0 when setChatServerId has not been called yet.
     */
    public long getChatServerId() {
        return this.chatServerId;
    }

    public void setChatServerId(long chatServerId) {
        this.chatServerId = chatServerId;
    }

    /**
     * setAuthList also calls this with true; calling it afterwards with false is the way to take
     * the permission away again.
     */
    public void setMeetingAuthority(boolean meetingAuthority) {
        this.meetingAuthority = meetingAuthority;
    }

    public void setGroupChatAuthority(boolean groupChatAuthority) {
        this.groupChatAuthority = groupChatAuthority;
    }

    public void setFileAuthority(boolean fileAuthority) {
        this.fileAuthority = fileAuthority;
    }

    public boolean isMeetingAuthority() {
        return meetingAuthority;
    }

    public boolean isGroupChatAuthority() {
        return groupChatAuthority;
    }

    public boolean isFileAuthority() {
        return fileAuthority;
    }


    public void setSkinVersion(String skinVersion) {
        this.skinVersion = skinVersion;
    }

    public String getSkinVersion() {
        return skinVersion;
    }

    public boolean isSalableVersionEnable() {
        return salableVersionEnable;
    }

    /**
     * Builds a new list on every call and replaces the old reference, so a list handed out earlier
     * by getNicknames keeps its old contents. Each element is read with optString, giving one
     * string per array element in array order, e.g. ["a","b"] becomes [a, b].
     */
    public void setNicknames(JSONArray array) {
        if (array != null) {
            List<String> nicknames = new LinkedList<>();
            for (int i = 0; i < array.length(); i++) {
                nicknames.add(array.optString(i));
            }
            this.nicknames = nicknames;
        } else {
            // Collections.emptyList is immutable, so after a null array any attempt to add to the
            // list returned by getNicknames throws UnsupportedOperationException, whereas a list
            // built from an array can be changed.
            this.nicknames = Collections.emptyList();
        }
    }

    /**
     * Returns the stored list itself, not a copy, so changes a caller makes to it are seen by
     * getAllNickNames and toString.
     */
    public List<String> getNicknames() {
        return nicknames;
    }

    /**
     * Passes a comma and the list stored by setNicknames to StringUtils.join.
     */
    public String getAllNickNames() {
        return StringUtils.join(",", nicknames);
    }

    public void setCompanyNoticeAddEnable(boolean companyNoticeAddEnable) {
        this.companyNoticeAddEnable = companyNoticeAddEnable;
    }

    public boolean isCompanyNoticeAddEnable() {
        return companyNoticeAddEnable;
    }

    public void setRelationBookEnable(boolean relationBookEnable) {
        this.relationBookEnable = relationBookEnable;
    }

    public boolean isRelationBookEnable() {
        return relationBookEnable;
    }

    public void setEnterprise(boolean enterprise) {
        this.enterprise = enterprise;
    }

    public boolean isEnterprise() {
        return this.enterprise;
    }

    /**
     * Always the opposite of isEnterprise, since both read the single enterprise field.
     */
    public boolean isPublic() {
        return !enterprise;
    }

    public boolean isOfficeFileReadEnable() {

        return officeFileReadEnable;
    }

    /**
     * Also called by setAuthList with true when the office-file read key is present.
     */
    public void setOfficeFileReadEnable(boolean officeFileReadEnable) {
        this.officeFileReadEnable = officeFileReadEnable;
    }

    /**
     * Declared here rather than with the other flags; its setter and getter sit above, which Java
     * allows for fields.
     */
    private boolean salableVersionEnable;

    /**
     * Only ever switches flags on: each recognised key sets its matching flag to true, unknown
     * keys match no case and are ignored, and flags whose keys are absent keep whatever value they
     * already had. Duplicate keys do no harm, since setting true twice changes nothing. When
     * StringUtils.isNotBlank rejects the input nothing changes. Example:
     * ["user.meeting.create.enable","user.relation.book.enable"] turns on meetingAuthority and
     * relationBookEnable and leaves the other four flags as they were.
     */
    public void setAuthList(String authList) {
        if (StringUtils.isNotBlank(authList)) {
            JSONArray auth = JSONConstructor.arrayBuilder(authList).build();
            for (int i = 0; i < auth.length(); i++) {
                // optString returns a fallback string instead of null for a missing element, so
                // the switch below never receives null, which would throw NullPointerException in
                // a switch on a String.
                String item = auth.optString(i);
                // Matches the item exactly against the six public key constants, case included; to
                // support a new permission key, add a constant above and a case here.
                switch (item) {
                    case USER_MUCROOM_CREATE_ENABLE:
                        setGroupChatAuthority(true);
                        break;
                    case USER_MEETING_CREATE_ENABLE:
                        setMeetingAuthority(true);
                        break;
                    case USER_FILE_THIRDPARTY_OPEN_ENABLE:
                        setFileAuthority(true);
                        break;
                    case USER_COMPANY_NOTICE_ADD_ENABLE:
                        setCompanyNoticeAddEnable(true);
                        break;
                    case USER_RELATION_BOOK_ENABLE:
                        setRelationBookEnable(true);
                        break;
                    case USER_OFFICE_FILE_READ_ENABLE:
                        setOfficeFileReadEnable(true);
                        break;
                }
            }
        }
    }

    public void setGroupId(long id) {
        this.groupId = id;
    }

    public long getGroupId() {
        return groupId;
    }

    public String getCurrentServerVersion() {
        return currentServerVersion;
    }

    public void setCurrentServerVersion(String currentServerVersion) {
        this.currentServerVersion = currentServerVersion;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isTacit() {
        return tacit;
    }

    public void setTacit(boolean tacit) {
        this.tacit = tacit;
    }

    public boolean isWatermarkCommonFileDisplay() {
        return watermarkCommonFileDisplay;
    }

    public void setWatermarkCommonFileDisplay(boolean watermarkCommonFileDisplay) {
        this.watermarkCommonFileDisplay = watermarkCommonFileDisplay;
    }

    public boolean isWatermarkOfficeFileDisplay() {
        return watermarkOfficeFileDisplay;
    }

    public void setWatermarkOfficeFileDisplay(boolean watermarkOfficeFileDisplay) {
        this.watermarkOfficeFileDisplay = watermarkOfficeFileDisplay;
    }

    /**
     * Returns the stored colour text with a leading "#" or "0x" removed, e.g. "#FF8800" gives
     * "FF8800" and "0x1A2B3C" gives "1A2B3C", while the field itself keeps the prefix. replace
     * removes every occurrence of the prefix, not only the first, and the "0x" check is
     * case-sensitive, so "0X1A2B3C" is returned unchanged. A null field gives null.
     */
    public String isWatermarkCommonFileColor() {
        if (watermarkCommonFileColor == null) {
            return null;
        } else if (watermarkCommonFileColor.startsWith("#")) {
            return watermarkCommonFileColor.replace("#", "");
        } else if (watermarkCommonFileColor.startsWith("0x")) {
            return watermarkCommonFileColor.replace("0x", "");
        }
        return watermarkCommonFileColor;
    }

    public void setWatermarkCommonFileColor(String watermarkCommonFileColor) {
        this.watermarkCommonFileColor = watermarkCommonFileColor;
    }

    /**
     * Works the same way as isWatermarkCommonFileColor but on the office-file colour: null stays
     * null, a leading "#" or "0x" is stripped by replacing every occurrence, and any other text is
     * returned as stored.
     */
    public String isWatermarkOfficeFileColor() {
        if (watermarkOfficeFileColor == null) {
            return null;
        } else if (watermarkOfficeFileColor.startsWith("#")) {
            return watermarkOfficeFileColor.replace("#", "");
        } else if (watermarkOfficeFileColor.startsWith("0x")) {
            return watermarkOfficeFileColor.replace("0x", "");
        }
        return watermarkOfficeFileColor;
    }

    public void setWatermarkOfficeFileColor(String watermarkOfficeFileColor) {
        this.watermarkOfficeFileColor = watermarkOfficeFileColor;
    }

    /**
     * Returns the stored type code unchanged; it is 0 until setWatermarkCommonFiletype runs.
     */
    public int isWatermarkCommonFiletype() {
        return watermarkCommonFiletype;
    }

    public void setWatermarkCommonFiletype(int watermarkCommonFiletype) {
        this.watermarkCommonFiletype = watermarkCommonFiletype;
    }

    /**
     * Returns the stored office-file type code unchanged; it is 0 until set.
     */
    public int isWatermarkOfficeFiletype() {
        return watermarkOfficeFiletype;
    }

    public void setWatermarkOfficeFiletype(int watermarkOfficeFiletype) {
        this.watermarkOfficeFiletype = watermarkOfficeFiletype;
    }

    public boolean isWatermarkCommonFileMobile() {
        return watermarkCommonFileMobile;
    }

    public void setWatermarkCommonFileMobile(boolean watermarkCommonFileMobile) {
        this.watermarkCommonFileMobile = watermarkCommonFileMobile;
    }

    public boolean isWatermarkOfficeFileMobile() {
        return watermarkOfficeFileMobile;
    }

    public void setWatermarkOfficeFileMobile(boolean watermarkOfficeFileMobile) {
        this.watermarkOfficeFileMobile = watermarkOfficeFileMobile;
    }

    /**
     * Returns the stored watermark text as is, null until set; no trimming or defaulting happens
     * here.
     */
    public String isWatermarkCommonFileContent() {
        return watermarkCommonFileContent;
    }

    public void setWatermarkCommonFileContent(String watermarkCommonFileContent) {
        this.watermarkCommonFileContent = watermarkCommonFileContent;
    }

    /**
     * Returns the office-file watermark text as stored, null until set.
     */
    public String isWatermarkOfficeFileContent() {
        return watermarkOfficeFileContent;
    }

    public void setWatermarkOfficeFileContent(String watermarkOfficeFileContent) {
        this.watermarkOfficeFileContent = watermarkOfficeFileContent;
    }

    public String getAdminList() {
        return adminList;
    }

    public void setAdminList(String adminList) {
        this.adminList = adminList;
    }

    /**
     * Lists the fields in a fixed order for logs and debugging. imPwd and token are written as a
     * fixed mask, so their values never appear in the output. Boxed and object fields that were
     * never set print as "null", and nicknames and userGrade are rendered through their own
     * toString.
     */
    @Override
    public String toString() {
        return "User{" +
                "chatServerId=" + chatServerId +
                ", companyName='" + companyName + '\'' +
                ", trueName='" + trueName + '\'' +
                ", branch='" + branch + '\'' +
                ", mobile='" + mobile + '\'' +
                ", xiaouhiId='" + xiaouhiId + '\'' +
                ", avatar='" + avatar + '\'' +
                ", updateXiaohuiId=" + updateXiaohuiId +
                ", mail='" + mail + '\'' +
                ", authMail=" + authMail +
                ", emptyPwd=" + emptyPwd +
                ", imEnable=" + imEnable +
                ", imUser='" + imUser + '\'' +
                ", imPwd='***'" +
                ", userTakenDesktop=" + userTakenDesktop +
                ", userGrade=" + userGrade +
                ", avatarURL='" + avatarURL + '\'' +
                ", hasFaceRecognized=" + hasFaceRecognized +
                ", faceIdentification='" + faceIdentification + '\'' +
                ", faceCreateTime=" + faceCreateTime +
                ", id='" + id + '\'' +
                ", token='***'" +
                ", tacit=" + tacit +
                ", supportAutoRegister=" + supportAutoRegister +
                ", needBuyVip=" + needBuyVip +
                ", friendEnable=" + friendEnable +
                ", needAuthEmail=" + needAuthEmail +
                ", trialDesktopEnable=" + trialDesktopEnable +
                ", trialDesktopExpire=" + trialDesktopExpire +
                ", advertiseEnable=" + advertiseEnable +
                ", desktopQRShareEnable=" + desktopQRShareEnable +
                ", desktopMobileShareEnable=" + desktopMobileShareEnable +
                ", desktopGroupQRShareEnable=" + desktopGroupQRShareEnable +
                ", desktopGroupMobileShareEnable=" + desktopGroupMobileShareEnable +
                ", thirdPartyPowerOneBindEnable=" + thirdPartyPowerOneBindEnable +
                ", thirdPartyQRShareEnable=" + thirdPartyQRShareEnable +
                ", thirdPartyMobileShareEnable=" + thirdPartyMobileShareEnable +
                ", desktopFileQRShareEnable=" + desktopFileQRShareEnable +
                ", desktopFileMobileShareEnable=" + desktopFileMobileShareEnable +
                ", desktopPlayQRShareEnable=" + desktopPlayQRShareEnable +
                ", desktopPlayMobileShareEnable=" + desktopPlayMobileShareEnable +
                ", sshQRShareEnable=" + sshQRShareEnable +
                ", sshMobileShareEnable=" + sshMobileShareEnable +
                ", vncQRShareEnable=" + vncQRShareEnable +
                ", vncMobileShareEnable=" + vncMobileShareEnable +
                ", meetingAuthority=" + meetingAuthority +
                ", groupChatAuthority=" + groupChatAuthority +
                ", fileAuthority=" + fileAuthority +
                ", templateId=" + templateId +
                ", skinVersion='" + skinVersion + '\'' +
                ", nicknames=" + nicknames +
                ", companyNoticeAddEnable=" + companyNoticeAddEnable +
                ", relationBookEnable=" + relationBookEnable +
                ", enterprise=" + enterprise +
                ", userHeadShape=" + userHeadShape +
                ", imRobotName='" + imRobotName + '\'' +
                ", imRobotAvatar='" + imRobotAvatar + '\'' +
                ", groupId=" + groupId +
                ", audioVideoCallingEnable=" + audioVideoCallingEnable +
                ", mixChatEnable=" + mixChatEnable +
                ", function0625=" + function0625 +
                ", walletEnable=" + walletEnable +
                ", watermarkCommonFileDisplay=" + watermarkCommonFileDisplay +
                ", watermarkOfficeFileDisplay=" + watermarkOfficeFileDisplay +
                ", watermarkCommonFileColor='" + watermarkCommonFileColor + '\'' +
                ", watermarkOfficeFileColor='" + watermarkOfficeFileColor + '\'' +
                ", watermarkCommonFiletype=" + watermarkCommonFiletype +
                ", watermarkOfficeFiletype=" + watermarkOfficeFiletype +
                ", watermarkCommonFileMobile=" + watermarkCommonFileMobile +
                ", watermarkOfficeFileMobile=" + watermarkOfficeFileMobile +
                ", watermarkCommonFileContent='" + watermarkCommonFileContent + '\'' +
                ", watermarkOfficeFileContent='" + watermarkOfficeFileContent + '\'' +
                ", userBlacklistEnable=" + userBlacklistEnable +
                ", salableVersionEnable=" + salableVersionEnable +
                ", currentServerVersion='" + currentServerVersion + '\'' +
                ", officeFileReadEnable=" + officeFileReadEnable +
                ", adminList='" + adminList + '\'' +
                '}';
    }
}
