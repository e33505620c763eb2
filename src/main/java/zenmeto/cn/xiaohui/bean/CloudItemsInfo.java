/*
 * Holds a user's cloud resources in nine categories filled from JSON, and turns them into flat
 * lists of AbstractCloudAccount in which each category's header comes before that category's
 * entries. getAllCloudHeadBeans builds the tab headers. getDatasByType chooses between a list that
 * keeps every category and one that drops empty ones. The getHeadBean methods create the
 * per-category headers that both lists share, each with a skin icon supplier, a title string
 * resource, an emptiness flag and a help page address.
 */
package zenmeto.cn.xiaohui.bean;

import com.google.gson.annotations.SerializedName;
import com.lanvalor.xhcommonlib.utils.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.AbstractCloudAccount;
import zenmeto.cn.xiaohui.cloudaccount.AllCloudHeadBean;
import zenmeto.cn.xiaohui.cloudaccount.SiteAccount;
import zenmeto.cn.xiaohui.cloudaccount.desktop.Desktop;
import zenmeto.cn.xiaohui.cloudaccount.desktop.InjectAppInfo;
import zenmeto.cn.xiaohui.cloudaccount.desktop.VncDesktop;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.DesktopGroup;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.SshDesktop;
import zenmeto.cn.xiaohui.model.DeskFile;
import zenmeto.cn.xiaohui.model.OnLookListBean;
import zenmeto.cn.xiaohui.model.VideoMeetingBean;
import zenmeto.cn.xiaohui.skin.SkinService;

public class CloudItemsInfo implements Serializable {

    /**
     * Field names double as JSON keys, except injectAppInfos, which maps from embedments. The
     * empty-list defaults stay when a key is absent, but an explicit JSON null replaces them with
     * null, so the list builders check for null.
     */
    public List<Desktop> desktops = new ArrayList<>();
    public List<DesktopGroup> desktop_groups = new ArrayList<>();
    public List<SiteAccount> thirdparties = new ArrayList<>();
    public List<DeskFile> desktop_files = new ArrayList<>();
    public List<OnLookListBean> desktop_plays = new ArrayList<>();
    public List<SshDesktop> sshs = new ArrayList<>();
    public List<VncDesktop> vncs = new ArrayList<>();
    public List<VideoMeetingBean> meetings = new ArrayList<>();
    @SerializedName("embedments")
    public List<InjectAppInfo> injectAppInfos = new ArrayList<>();


    /**
     * Returns twelve headers in a fixed order: three overview tabs built without an emptiness flag
     * or help address, followed by the nine category headers from desktops to embedded apps.
     */
    public List<AllCloudHeadBean> getAllCloudHeadBeans() {
        List<AllCloudHeadBean> result = new LinkedList<>();
        // The icon is passed as a lambda, so the skin is read when the icon is requested rather
        // than when this list is built.
        result.add(new AllCloudHeadBean(() -> SkinService.getSkinEntity().getListCloudAccountTheme().getList_cloud_all(), R.string.tab_name_allcloud));
        result.add(new AllCloudHeadBean(() -> SkinService.getSkinEntity().getListCloudAccountTheme().getList_cloud_effective(), R.string.tab_name_notnullcloud));
        result.add(new AllCloudHeadBean(() -> SkinService.getSkinEntity().getListCloudAccountTheme().getList_cloud_windows(), R.string.tab_name_control_login));

        result.add(getHeadBeanDesk());
        result.add(getHeadBeanDeskGroup());
        result.add(getHeadBeanWebSite());
        result.add(getHeadBeanDeskFile());
        result.add(getHeadBeanDeskPlay());
        result.add(getHeadBeanSsh());
        result.add(getHeadBeanVnc());
        result.add(getHeadBeanVideoMeeting());
        result.add(getHeadBeanInjectApp());
        return result;
    }

    /**
     * true keeps empty categories as bare headers; false leaves them out entirely.
     */
    public List<AbstractCloudAccount> getDatasByType(boolean hasNull) {
        return hasNull ? getAllDatas() : getHasDatas();
    }

    /**
     * Always emits all nine category headers in the same order as the tabs, each followed by its
     * entries. With two desktops and one ssh entry, the result is nine headers plus three entries,
     * twelve items in all.
     */
    public List<AbstractCloudAccount> getAllDatas() {
        List<AbstractCloudAccount> result = new LinkedList<>();

        result.add(getHeadBeanDesk());
        if (desktops != null) result.addAll(desktops);
        result.add(getHeadBeanDeskGroup());
        if (desktop_groups != null) result.addAll(desktop_groups);
        result.add(getHeadBeanWebSite());
        if (thirdparties != null) result.addAll(thirdparties);
        result.add(getHeadBeanDeskFile());
        if (desktop_files != null) result.addAll(desktop_files);
        result.add(getHeadBeanDeskPlay());
        if (desktop_plays != null) result.addAll(desktop_plays);
        result.add(getHeadBeanSsh());
        if (sshs != null) result.addAll(sshs);
        result.add(getHeadBeanVnc());
        if (vncs != null) result.addAll(vncs);
        result.add(getHeadBeanVideoMeeting());
        if (meetings != null) result.addAll(meetings);
        result.add(getHeadBeanInjectApp());
        if (injectAppInfos != null) result.addAll(injectAppInfos);
        return result;
    }

    /**
     * Uses the same order, but a category appears only when it has entries. With two desktops and
     * one ssh entry, the result is the desktop header, both desktops, the ssh header and the ssh
     * entry: five items.
     */
    public List<AbstractCloudAccount> getHasDatas() {
        List<AbstractCloudAccount> result = new LinkedList<>();
        if (desktops != null && desktops.size() > 0) {
            result.add(getHeadBeanDesk());
            result.addAll(desktops);
        }
        if (desktop_groups != null && desktop_groups.size() > 0) {
            result.add(getHeadBeanDeskGroup());
            result.addAll(desktop_groups);
        }
        if (thirdparties != null && thirdparties.size() > 0) {
            result.add(getHeadBeanWebSite());
            result.addAll(thirdparties);
        }
        if (desktop_files != null && desktop_files.size() > 0) {
            result.add(getHeadBeanDeskFile());
            result.addAll(desktop_files);
        }
        if (desktop_plays != null && desktop_plays.size() > 0) {
            result.add(getHeadBeanDeskPlay());
            result.addAll(desktop_plays);
        }
        if (sshs != null && sshs.size() > 0) {
            result.add(getHeadBeanSsh());
            result.addAll(sshs);
        }
        if (vncs != null && vncs.size() > 0) {
            result.add(getHeadBeanVnc());
            result.addAll(vncs);
        }
        if (meetings != null && meetings.size() > 0) {
            result.add(getHeadBeanVideoMeeting());
            result.addAll(meetings);
        }
        // The embedded-app category tests emptiness through CommonUtils.isListEmpty instead of an
        // explicit null and size check.
        if (!CommonUtils.isListEmpty(injectAppInfos)) {
            result.add(getHeadBeanInjectApp());
            result.addAll(injectAppInfos);
        }
        return result;
    }

    /**
     * Each call builds a new header, and its emptiness flag is taken from the list at that moment.
     * A header created before the list changes keeps the old flag.
     */
    public AllCloudHeadBean getHeadBeanDesk() {
        return new AllCloudHeadBean(() -> SkinService.getSkinEntity().getLoginFunctionTheme().getFunction_cloud_desktop(), R.string.tab_name_desktop, CommonUtils.isListEmpty(desktops), "https://help.example/html/help/yunzhuom.html");
    }

    public AllCloudHeadBean getHeadBeanDeskGroup() {
        return new AllCloudHeadBean(() -> SkinService.getSkinEntity().getLoginFunctionTheme().getFunction_desktop_group(), R.string.tab_name_desktop_group, CommonUtils.isListEmpty(desktop_groups), "https://help.example/html/help/yunzhuomz.html");
    }

    public AllCloudHeadBean getHeadBeanWebSite() {
        return new AllCloudHeadBean(() -> SkinService.getSkinEntity().getLoginFunctionTheme().getFunction_browser(),
                R.string.tab_name_http_accounts, CommonUtils.isListEmpty(thirdparties), "https://help.example/html/help/wzzh.html");
    }

    public AllCloudHeadBean getHeadBeanDeskFile() {
        return new AllCloudHeadBean(() -> SkinService.getSkinEntity().getLoginFunctionTheme().getFunction_open_cloud_file(),
                R.string.clouddeskfile_title, CommonUtils.isListEmpty(desktop_files), "https://help.example/html/help/yzmwj.html");
    }

    public AllCloudHeadBean getHeadBeanDeskPlay() {
        return new AllCloudHeadBean(() -> SkinService.getSkinEntity().getLoginFunctionTheme().getFunction_same_screen(),
                R.string.onlook_desktop, CommonUtils.isListEmpty(desktop_plays), "https://help.example/html/help/tpzm.html");
    }

    public AllCloudHeadBean getHeadBeanSsh() {
        return new AllCloudHeadBean(() -> SkinService.getSkinEntity().getLoginFunctionTheme().getFunction_ssh(),
                R.string.tab_name_ssh_desktop, CommonUtils.isListEmpty(sshs), "https://help.example/html/help/ssh.html");
    }

    public AllCloudHeadBean getHeadBeanVnc() {
        return new AllCloudHeadBean(() -> SkinService.getSkinEntity().getLoginFunctionTheme().getFunction_vnc(), R.string.tab_name_vnc_desktop, CommonUtils.isListEmpty(vncs), "https://help.example/html/help/vnc.html");
    }

    public AllCloudHeadBean getHeadBeanVideoMeeting() {
        return new AllCloudHeadBean(() -> SkinService.getSkinEntity().getLoginFunctionTheme().getFunction_video_conference(), R.string.tab_name_videomeeting, CommonUtils.isListEmpty(meetings), "https://help.example/html/help/sphy.html");
    }

    public AllCloudHeadBean getHeadBeanInjectApp() {
        return new AllCloudHeadBean(() -> SkinService.getSkinEntity().getLoginFunctionTheme().getFunction_embed(), R.string.tab_name_inject_app, CommonUtils.isListEmpty(injectAppInfos), "https://help.example/html/help/zhiru.html");
    }

}
