/*
 * Plain data holder for one home-page template, filled by TemplateService.parseTemplate from the
 * template JSON and read by callers through getters. It groups the title, background, function
 * list, optional store entry, middle-area entries, notice and subscription switches, and the
 * version strings. getDefaultSkinType and isDeprecatedSkin derive the skin folder name from
 * skinVersion. Setters only store what they are given and check nothing.
 */
package zenmeto.cn.xiaohui.user;

import java.util.LinkedList;
import java.util.List;

import zenmeto.cn.xiaohui.bean.SubscribeItemInfo;

public class Template {

    public final static Template INSTANCE = new Template();
    private long templateId;
    private String title;
    /**
     * When parsed, this is always an array built from the function_list entries that are JSON
     * objects; it is zero-length when the key is absent.
     */
    private TemplateFunction[] functionList;
    private int type;
    private String bgImage;

    /**
     * Stays null when the JSON has no store_info object, so callers check for null before using
     * it.
     */
    private TemplateStore templateStore;

    /**
     * parseTemplate defaults each of the six notice and daily flags to true when its JSON key is
     * absent.
     */
    private boolean branchNoticeEnable;
    private boolean branchNoticePollEnable;
    private boolean companyNoticeEnable;
    private boolean companyNoticePollEnable;
    private boolean everyDayEnable;
    private boolean everydaypollEnable;
    /**
     * When parsed, this holds one entry per middle_area_info element, or is an empty list when
     * that key is absent.
     */
    private LinkedList<TemplateHomeInfo> templateHomeInfos;
    private String templateVersion;
    /**
     * A skin version of "2" marks the deprecated skin; any other value, including null, means the
     * default skin.
     */
    private String skinVersion;
    private int scanPosition;
    private int functionPosition;
    private int titleClickAction;


    /**
     * subscribeList stays null when subscribe_list is absent, while subscribeEnable defaults to
     * false.
     */
    private List<SubscribeItemInfo> subscribeList;
    private boolean subscribeEnable;
    private String subscribeUrl;

    public boolean isSubscribeEnable() {
        return subscribeEnable;
    }

    public void setSubscribeEnable(boolean subscribeEnable) {
        this.subscribeEnable = subscribeEnable;
    }

    public String getSubscribeUrl() {
        return subscribeUrl;
    }

    public void setSubscribeUrl(String subscribeUrl) {
        this.subscribeUrl = subscribeUrl;
    }

    public void setSubscribeList(List<SubscribeItemInfo> subscribeList) {
        this.subscribeList = subscribeList;
    }

    public List<SubscribeItemInfo> getSubscribeList() {
        return subscribeList;
    }

    public boolean isEveryDayEnable() {
        return everyDayEnable;
    }

    public void setEveryDayEnable(boolean everyDayEnable) {
        this.everyDayEnable = everyDayEnable;
    }

    public boolean isEverydaypollEnable() {
        return everydaypollEnable;
    }

    public void setEverydaypollEnable(boolean everydaypollEnable) {
        this.everydaypollEnable = everydaypollEnable;
    }

    public LinkedList<TemplateHomeInfo> getTemplateHomeInfos() {
        return templateHomeInfos;
    }

    public long getTemplateId() {
        return templateId;
    }

    public void setTemplateId(long templateId) {
        this.templateId = templateId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public TemplateFunction[] getFunctionList() {
        return functionList;
    }

    public void setFunctionList(TemplateFunction[] functionList) {
        this.functionList = functionList;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getBgImage() {
        return bgImage;
    }

    public void setBgImage(String bgImage) {
        this.bgImage = bgImage;
    }

    public TemplateStore getTemplateStore() {
        return templateStore;
    }

    public void setTemplateStore(TemplateStore templateStore) {
        this.templateStore = templateStore;
    }

    public boolean isBranchNoticeEnable() {
        return branchNoticeEnable;
    }

    public void setBranchNoticeEnable(boolean branchNoticeEnable) {
        this.branchNoticeEnable = branchNoticeEnable;
    }

    public boolean isBranchNoticePollEnable() {
        return branchNoticePollEnable;
    }

    public void setBranchNoticePollEnable(boolean branchNoticePollEnable) {
        this.branchNoticePollEnable = branchNoticePollEnable;
    }

    public boolean isCompanyNoticeEnable() {
        return companyNoticeEnable;
    }

    public void setCompanyNoticeEnable(boolean companyNoticeEnable) {
        this.companyNoticeEnable = companyNoticeEnable;
    }

    public boolean isCompanyNoticePollEnable() {
        return companyNoticePollEnable;
    }

    public void setCompanyNoticePollEnable(boolean companyNoticePollEnable) {
        this.companyNoticePollEnable = companyNoticePollEnable;
    }

    public void setTemplateHomeInfos(LinkedList<TemplateHomeInfo> templateHomeInfos) {
        this.templateHomeInfos = templateHomeInfos;
    }

    public void setTemplateVersion(String templateVersion) {
        this.templateVersion = templateVersion;
    }

    public String getTemplateVersion() {
        return templateVersion;
    }

    public void setSkinVersion(String skinVersion) {
        this.skinVersion = skinVersion;
    }

    public String getSkinVersion() {
        return skinVersion;
    }

    /**
     * Returns the asset folder name for the skin: "2" gives "deprecated", and "1", "" or null give
     * "default". These match the folders that TemplateService.initIfNeed reads under template/.
     */
    public String getDefaultSkinType() {
        return isDeprecatedSkin() ? "deprecated" : "default";
    }

    /**
     * With the literal first, a null skinVersion gives false rather than throwing.
     */
    public boolean isDeprecatedSkin() {
        return "2".equals(getSkinVersion());
    }

    public void setScanPosition(int scanPosition) {
        this.scanPosition = scanPosition;
    }

    public int getScanPosition() {
        return scanPosition;
    }

    /**
     * The value comes from the JSON key "function_postion", spelled that way in the parser.
     */
    public void setFunctionPosition(int functionPosition) {
        this.functionPosition = functionPosition;
    }

    public void setTitleClickAction(int titleClickAction) {
        this.titleClickAction = titleClickAction;
    }

    public int getFunctionPosition() {
        return functionPosition;
    }

    public int getTitleClickAction() {
        return titleClickAction;
    }
}
