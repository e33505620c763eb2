/*
 * Maps each cloud-account object to an icon constant, which gives both a drawable resource and a
 * skin image path. from() first dispatches on the object's concrete type. Site accounts are then
 * matched by third-party ID and root flag, and desktops by exact class, desktop type and source
 * ID, through scans of values() in declaration order. When nothing matches, a default constant is
 * returned instead of null. The lambdas read the active skin only when getImagePath is called, so
 * the same constant yields the current skin's path each time.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import androidx.annotation.NonNull;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.desktop.AbstractDesktop;
import zenmeto.cn.xiaohui.cloudaccount.desktop.Desktop;
import zenmeto.cn.xiaohui.cloudaccount.desktop.VncDesktop;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.DesktopGroup;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.SshDesktop;
import zenmeto.cn.xiaohui.model.DeskFile;
import zenmeto.cn.xiaohui.model.OnLookListBean;
import zenmeto.cn.xiaohui.model.PurchaseListBean;
import zenmeto.cn.xiaohui.model.VideoMeetingBean;
import zenmeto.cn.xiaohui.skin.SkinService;

public enum CloudAccountIcon {

    /**
     * The lookups scan constants top to bottom and return the first one that fits, so the order of
     * entries that share a class, such as POWERONE before POWERONE_ROOT, decides which one wins.
     */
    DESKTOP(null,false,null,R.drawable.cloudaccount_desktop,()->SkinService.getSkinEntity().getListCloudAccountTheme().getList_cloud_desktop()),
    DESKTOP_CLOUDY(null, false, null, R.drawable.clouder_list_clouder_desktop,() -> SkinService.getSkinEntity().getListCloudAccountTheme().getList_clouder_desktop()),
    DESKTOP_MENUAL(Desktop.class,false,1,R.drawable.cloudaccount_desktop,()->SkinService.getSkinEntity().getListCloudAccountTheme().getList_cloud_desktop()),
    DESKTOP_POWERVIEW(Desktop.class,false,2,R.drawable.cloudaccount_desktop_powerview,()->SkinService.getSkinEntity().getListCloudAccountTheme().getList_powerview()),
    DESKTOP_VILLA(Desktop.class,false,6,R.drawable.cloudaccount_desktop_villa,()->SkinService.getSkinEntity().getListCloudAccountTheme().getList_villa()),
    DESKTOP_TRIAL(Desktop.class,false,5,R.drawable.cloudaccount_desktop,()->SkinService.getSkinEntity().getListCloudAccountTheme().getList_free()),
    DESKTOP_P2P(null,false,null,R.drawable.cloudaccount_desktop_p2p,()->SkinService.getSkinEntity().getListCloudAccountTheme().getList_p2p()),
    DESKTOP_DYNAMIC_PASSWORD(null,false,null,R.drawable.cloudaccount_desktop_dynamic_password,()->SkinService.getSkinEntity().getListCloudAccountTheme().getList_cmd()),
    DESKTOP_GROUP(DesktopGroup.class,false,1,R.drawable.cloudaccount_desktop_group,()->SkinService.getSkinEntity().getListCloudAccountTheme().getList_cloud_desktop_group()),
    /**
     * Has a null classType, so no lookup scan selects it; from() returns it only as the fallback
     * for site accounts.
     */
    SITE_ACCOUNT(null,false,null,null,null,R.drawable.cloudaccount_site,()->SkinService.getSkinEntity().getListCloudAccountTheme().getList_browser()),
    /**
     * The two constants share third-party ID "1" and differ only in isRoot, which fromSiteAccount
     * uses to pick the administrator icon.
     */
    POWERONE(SiteAccount.class,false,1,"1",false,R.drawable.cloudaccount_site_powerone,()->SkinService.getSkinEntity().getListCloudAccountTheme().getList_powerone_normal()),
    POWERONE_ROOT(SiteAccount.class,false,1,"1",true,R.drawable.cloudaccount_site_powerone_root,()->SkinService.getSkinEntity().getListCloudAccountTheme().getList_powerone_root()),
    SHOUDIAN_CLOUD(SiteAccount.class,false,1,"2",false,R.drawable.shoudian_cloud_listitem,()->SkinService.getSkinEntity().getListCloudAccountTheme().getList_browser()),
    VILLA(SiteAccount.class,false,1,"3",false,R.drawable.cloudaccount_site,()->SkinService.getSkinEntity().getListCloudAccountTheme().getList_browser()),
    YesPMP(SiteAccount.class,false,1,"4",false,R.drawable.cloudaccount_site,()->SkinService.getSkinEntity().getListCloudAccountTheme().getList_browser()),
    DESKTOP_File(DeskFile.class,false,null,R.drawable.cloudaccount_desktop_file,()->SkinService.getSkinEntity().getListCloudAccountTheme().getList_cloud_desktop_file()),
    ONLOOK(null,false,null,R.drawable.cloudaccount_onlook,()->SkinService.getSkinEntity().getChatTheme().getChat_send_samescreen()),
    SSH(SshDesktop.class,false,null,R.drawable.cloudaccount_ssh,()->SkinService.getSkinEntity().getListCloudAccountTheme().getList_ssh()),
    VNC(VncDesktop.class,false,null,R.drawable.cloudaccount_vnc,()->SkinService.getSkinEntity().getListCloudAccountTheme().getList_vnc()),
    VIDEO_MEETING(null,false,null,R.drawable.videomeeting,()->SkinService.getSkinEntity().getListCloudAccountTheme().getList_video_conference_send()),
    VIDEO_MEETING_ACCEPT(null,false,null,R.drawable.videomeeting,()->SkinService.getSkinEntity().getListCloudAccountTheme().getList_video_conference_accept()),
    CAST_SCREEN_MANAGE(null,false,null,R.drawable.icon_cast_screen_manage,()->SkinService.getSkinEntity().getListCloudAccountTheme().getList_screen_cast_manage()),
    CONTROL_CLOUD_LOGIN(null,false,null,R.drawable.icon_cloud_controllogin_windows,()->SkinService.getSkinEntity().getListCloudAccountTheme().getList_cloud_windows());


    /**
     * Compared with getClass() using equals, so only objects of exactly this class match; a
     * subclass does not.
     */
    private final Class classType;
    private final boolean beingShared;
    /**
     * Matched against a desktop's source ID by fromDesktop. A null value means the constant is
     * never chosen by source ID.
     */
    private final Integer srcId;
    private final int iconResId;
    /**
     * These two fields are filled only by the site-account constructor and stay null for every
     * other constant.
     */
    private String thirdPartyId;
    private Boolean isRoot;
    /**
     * Evaluated lazily: each getImagePath call reads the skin active at that moment.
     */
    private final ImagePathListener imagePathListener;
    public interface ImagePathListener {
        String getImagePath();
    }
    <T extends AbstractCloudAccount> CloudAccountIcon(Class<T> classType, boolean beingShared, Integer srcId, int iconResId, ImagePathListener imagePathListener) {
        this.classType = classType;
        this.beingShared = beingShared;
        this.srcId = srcId;
        this.iconResId = iconResId;
        this.imagePathListener = imagePathListener;
    }
    /**
     * Constructor for site-account entries. Every constant built with it passes a non-null isRoot,
     * which fromSiteAccount unboxes.
     */
    CloudAccountIcon(Class<SiteAccount> classType,boolean beingShared,Integer srcId,String thirdPartyId, Boolean isRoot, int iconResId, ImagePathListener listener) {
        this.beingShared = beingShared;
        this.srcId = srcId;
        this.classType = classType;
        this.iconResId = iconResId;
        this.thirdPartyId = thirdPartyId;
        this.isRoot = isRoot;
        this.imagePathListener = listener;
    }

    public int getIconResId() {

        return iconResId;
    }


    /**
     * The instanceof checks run before the final cast, so anything not listed must be an
     * AbstractDesktop or the cast throws ClassCastException. A PurchaseListBean always gets the
     * generic DESKTOP icon, with no source-ID lookup.
     */
    @NonNull
    public static CloudAccountIcon from(AbstractCloudAccount cloudAccount) {
        if(cloudAccount instanceof SiteAccount){
            CloudAccountIcon result = fromSiteAccount((SiteAccount) cloudAccount);
            if(result==null) return CloudAccountIcon.SITE_ACCOUNT;
            return result;
        }else if(cloudAccount instanceof DeskFile){
            return CloudAccountIcon.DESKTOP_File;
        }else if( cloudAccount instanceof OnLookListBean){
            CloudAccountIcon result = fromOnLookPlay((OnLookListBean) cloudAccount);
            if(result==null) return CloudAccountIcon.SITE_ACCOUNT;
            return result;
        }else if( cloudAccount instanceof SshDesktop){
            return CloudAccountIcon.SSH;
        }else if( cloudAccount instanceof VncDesktop){
            return CloudAccountIcon.VNC;
        }else if( cloudAccount instanceof VideoMeetingBean){
            return CloudAccountIcon.VIDEO_MEETING;
        }else if( cloudAccount instanceof PurchaseListBean){
            return CloudAccountIcon.DESKTOP;
        }
        CloudAccountIcon result = fromDesktop((AbstractDesktop) cloudAccount);
        if(result==null) return CloudAccountIcon.DESKTOP;
        return result;
    }

    /**
     * Example: a Desktop of type 1 with source ID 6 skips constants whose class differs, passes
     * DESKTOP_MENUAL (1) and DESKTOP_POWERVIEW (2), and returns DESKTOP_VILLA. Source ID 3 matches
     * nothing, so the method returns null and from() falls back to DESKTOP. The type checks run on
     * the first constant whose class is Desktop.
     */
    private static <T extends AbstractDesktop> CloudAccountIcon fromDesktop(T o) {
        int desktopSrcId = o.getSrcId();
        for(CloudAccountIcon cloudAccountIcon : CloudAccountIcon.values()){
            if(cloudAccountIcon.classType==null) continue;
            if(!cloudAccountIcon.classType.equals(o.getClass())) continue;
            if(o instanceof Desktop){
                Desktop desktop = (Desktop) o;
                // desktop types 2, 4 and 9 have their own icons regardless of srcId
                if(desktop.getType()== 2){
                    return CloudAccountIcon.DESKTOP_P2P;
                }else if(desktop.getType() == 4){
                    return CloudAccountIcon.DESKTOP_DYNAMIC_PASSWORD;
                }
                else if(desktop.getType() == 9){
                    return CloudAccountIcon.DESKTOP_CLOUDY;
                }
            }
            if(cloudAccountIcon.srcId==null) continue;
            // Integer.equals boxes the int source ID and compares values, not references.
            if(cloudAccountIcon.srcId.equals(desktopSrcId)) return cloudAccountIcon;
        }
        return null;
    }

    /**
     * Returns null when the third-party ID is null or unknown, and from() then uses SITE_ACCOUNT.
     * Example: ID "1" with root true skips POWERONE, whose isRoot is false, and returns
     * POWERONE_ROOT. ID "1" with root false returns POWERONE, and ID "2" returns SHOUDIAN_CLOUD.
     */
    private static CloudAccountIcon fromSiteAccount(SiteAccount cloudAccount) {
        SiteAccount siteAccount = (SiteAccount)cloudAccount;
        String thirdPartyId = siteAccount.getThirdPartyId();
        boolean root = siteAccount.isRoot();

        if(thirdPartyId==null) return null;
        //判断有无品牌
        for(CloudAccountIcon cloudAccountIcon : CloudAccountIcon.values()){
            if(cloudAccountIcon.classType==null) continue;
            if(!cloudAccountIcon.classType.equals(cloudAccount.getClass()))continue;

            if(thirdPartyId.equals(cloudAccountIcon.thirdPartyId)){
                //第三方"1"特殊在于有管理员
                if(thirdPartyId.equals("1")&&root){
                    //管理员
                    if(cloudAccountIcon.isRoot){
                        return cloudAccountIcon;
                    }else{
                        continue;
                    }
                }else{
                    return cloudAccountIcon;
                }
                }
        }
        //返回默认
        return null;
    }

    /**
     * Ignores the bean's contents and returns ONLOOK for every on-look entry.
     */
    private static CloudAccountIcon fromOnLookPlay(OnLookListBean cloudAccount) {

        return CloudAccountIcon.ONLOOK;
    }

    public ImagePathListener getImagePathListener() {
        return imagePathListener;
    }
}
