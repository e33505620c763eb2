/*
 * Groups a flat list of cloud account items into sections for AllCloudAccount925Adapter.
 * convert925BeanList first makes one section per AllCloudHeadBean, in input order. It then walks
 * the list again and appends each item to the section whose header description URL is the fixed
 * URL for that item's class, using findInfoByUrl for the lookup. The map filled by the constructor
 * supplies each section's Expand object, and the nullState flag decides whether sections left with
 * no items are kept.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import com.lanvalor.xhcommonlib.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zenmeto.cn.xiaohui.cloudaccount.desktop.Desktop;
import zenmeto.cn.xiaohui.cloudaccount.desktop.InjectAppInfo;
import zenmeto.cn.xiaohui.cloudaccount.desktop.VncDesktop;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.DesktopGroup;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.SshDesktop;
import zenmeto.cn.xiaohui.model.DeskFile;
import zenmeto.cn.xiaohui.model.OnLookListBean;
import zenmeto.cn.xiaohui.model.VideoMeetingBean;

public class AllCloudAccountHandlerDataConvertUtil {

    /**
     * Expand objects keyed by header description URL. Each instance creates one object per URL and
     * hands it to every section built for that URL on every call, so the object is shared across
     * conversions rather than rebuilt.
     */
    private Map<String, AllCloudAccount925Adapter.Expand> expandByUrl = new HashMap<>();

    public AllCloudAccountHandlerDataConvertUtil() {
        initExpands();
    }

    /**
     * Registers the nine URLs that convert925BeanList routes item classes to, each with an Expand
     * constructed as true. A header whose URL is not among these keys gets a null expand.
     */
    private void initExpands() {
        expandByUrl.put("https://help.example/html/help/yunzhuom.html", new AllCloudAccount925Adapter.Expand(true));
        expandByUrl.put("https://help.example/html/help/yunzhuomz.html", new AllCloudAccount925Adapter.Expand(true));
        expandByUrl.put("https://help.example/html/help/wzzh.html", new AllCloudAccount925Adapter.Expand(true));
        expandByUrl.put("https://help.example/html/help/yzmwj.html", new AllCloudAccount925Adapter.Expand(true));
        expandByUrl.put("https://help.example/html/help/tpzm.html",new AllCloudAccount925Adapter.Expand(true));
        expandByUrl.put("https://help.example/html/help/ssh.html",new AllCloudAccount925Adapter.Expand(true));
        expandByUrl.put("https://help.example/html/help/vnc.html",new AllCloudAccount925Adapter.Expand(true));
        expandByUrl.put("https://help.example/html/help/sphy.html",new AllCloudAccount925Adapter.Expand(true));
        expandByUrl.put("https://help.example/html/help/zhiru.html",new AllCloudAccount925Adapter.Expand(true));
    }

    /**
     * Sections come out in the order their headers appear in the input, and items keep their input
     * order within a section. Example: [header(Desktop URL), header(site URL), Desktop a, Desktop
     * b] yields [Desktop section {a, b}, site section {}] when nullState is true, and only
     * [Desktop section {a, b}] when it is false.
     */
    public List<AllCloudAccount925Adapter.CloudAccount925Info> convert925BeanList(boolean nullState,List<AbstractCloudAccount> wrapListDatas){
        List<AllCloudAccount925Adapter.CloudAccount925Info> cloudAccount925InfoList = new ArrayList<>();
        // An input that isListEmpty reports as empty is swapped for a new list, so both loops run
        // zero times and an empty list is returned.
        if (CommonUtils.isListEmpty(wrapListDatas)) {
            wrapListDatas = new ArrayList<>();
        }
        // All headers must be collected before any item is placed, because an item may come before
        // its header in the list.
        for (AbstractCloudAccount abstractCloudAccount : wrapListDatas) {
            if (abstractCloudAccount instanceof AllCloudHeadBean) {
                AllCloudAccount925Adapter.CloudAccount925Info cloudAccount925Info = new AllCloudAccount925Adapter.CloudAccount925Info();
                cloudAccount925Info.expand = expandByUrl.get(((AllCloudHeadBean) abstractCloudAccount).getDesUrl());
                cloudAccount925Info.headBean = (AllCloudHeadBean) abstractCloudAccount;
                cloudAccount925InfoList.add(cloudAccount925Info);
            }
        }
        // The instanceof chain is checked top to bottom and the first match wins, so an object
        // that is an instance of two listed types goes only to the earlier type's section. Items
        // of none of these types are skipped, and so are items whose section header is absent (the
        // continue branches).
        for (AbstractCloudAccount abstractCloudAccount : wrapListDatas) {
            if (abstractCloudAccount instanceof Desktop) {
                AllCloudAccount925Adapter.CloudAccount925Info cloudAccount925Info = findInfoByUrl(cloudAccount925InfoList, "https://help.example/html/help/yunzhuom.html");
                if (cloudAccount925Info == null) {
                    continue;
                }
                cloudAccount925Info.datas.add(abstractCloudAccount);
            }else if (abstractCloudAccount instanceof DesktopGroup) {
                AllCloudAccount925Adapter.CloudAccount925Info cloudAccount925Info = findInfoByUrl(cloudAccount925InfoList, "https://help.example/html/help/yunzhuomz.html");
                if (cloudAccount925Info == null) {
                    continue;
                }
                cloudAccount925Info.datas.add(abstractCloudAccount);
            }else if (abstractCloudAccount instanceof SiteAccount){
                AllCloudAccount925Adapter.CloudAccount925Info cloudAccount925Info = findInfoByUrl(cloudAccount925InfoList, "https://help.example/html/help/wzzh.html");
                if (cloudAccount925Info == null) {
                    continue;
                }
                cloudAccount925Info.datas.add(abstractCloudAccount);
            }else if (abstractCloudAccount instanceof DeskFile){
                AllCloudAccount925Adapter.CloudAccount925Info cloudAccount925Info = findInfoByUrl(cloudAccount925InfoList, "https://help.example/html/help/yzmwj.html");
                if (cloudAccount925Info == null) {
                    continue;
                }
                cloudAccount925Info.datas.add(abstractCloudAccount);
            }
            else if(abstractCloudAccount instanceof OnLookListBean){
                AllCloudAccount925Adapter.CloudAccount925Info cloudAccount925Info = findInfoByUrl(cloudAccount925InfoList, "https://help.example/html/help/tpzm.html");
                if (cloudAccount925Info == null) {
                    continue;
                }
                cloudAccount925Info.datas.add(abstractCloudAccount);
            }
            else if(abstractCloudAccount instanceof SshDesktop){
                AllCloudAccount925Adapter.CloudAccount925Info cloudAccount925Info = findInfoByUrl(cloudAccount925InfoList, "https://help.example/html/help/ssh.html");
                if (cloudAccount925Info == null) {
                    continue;
                }
                cloudAccount925Info.datas.add(abstractCloudAccount);
            }
            else if(abstractCloudAccount instanceof VncDesktop){
                AllCloudAccount925Adapter.CloudAccount925Info cloudAccount925Info = findInfoByUrl(cloudAccount925InfoList, "https://help.example/html/help/vnc.html");
                if (cloudAccount925Info == null) {
                    continue;
                }
                cloudAccount925Info.datas.add(abstractCloudAccount);
            }
            else if(abstractCloudAccount instanceof VideoMeetingBean){
                AllCloudAccount925Adapter.CloudAccount925Info cloudAccount925Info = findInfoByUrl(cloudAccount925InfoList, "https://help.example/html/help/sphy.html");
                if (cloudAccount925Info == null) {
                    continue;
                }
                cloudAccount925Info.datas.add(abstractCloudAccount);
            }
            else if(abstractCloudAccount instanceof InjectAppInfo){
                AllCloudAccount925Adapter.CloudAccount925Info cloudAccount925Info = findInfoByUrl(cloudAccount925InfoList, "https://help.example/html/help/zhiru.html");
                if (cloudAccount925Info == null) {
                    continue;
                }
                cloudAccount925Info.datas.add(abstractCloudAccount);
            }
        }
        // With nullState true, empty sections are kept so every header is shown.
        if (nullState) {
            return cloudAccount925InfoList;
        }
        List<AllCloudAccount925Adapter.CloudAccount925Info> resultList = new ArrayList<>();
        // Otherwise only sections that received at least one item are kept.
        for (AllCloudAccount925Adapter.CloudAccount925Info cloudAccount925Info : cloudAccount925InfoList) {
            if (CommonUtils.isListEmpty(cloudAccount925Info.datas)) {
                continue;
            }
            resultList.add(cloudAccount925Info);
        }
        return resultList;
    }



    /**
     * Linear scan that returns the first section whose header URL equals the given one, or null.
     * If two headers share a URL, only the first collects items.
     */
    private AllCloudAccount925Adapter.CloudAccount925Info findInfoByUrl(List<AllCloudAccount925Adapter.CloudAccount925Info> cloudAccount925InfoList, String url) {
        for (AllCloudAccount925Adapter.CloudAccount925Info cloudAccount925Info : cloudAccount925InfoList) {
            if (cloudAccount925Info.headBean.getDesUrl().equals(url)) {
                return cloudAccount925Info;
            }
        }
        return null;
    }

}
