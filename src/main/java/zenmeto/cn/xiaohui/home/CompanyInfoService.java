/*
 * Builds the home screen's list of Info entries by chaining asynchronous lookups, each started
 * from the previous one's callback: the company notice, then the every-day entry, then the to-do
 * entry, all gathered into one shared local list. When the current user has IM enabled, the latest
 * message entry is weighed against a cached newest email entry, and the winner goes to the front.
 * The list is then filtered and reordered by the current template's home entries. The result
 * reaches the listener through postMain, after the last lookup has returned.
 */
package zenmeto.cn.xiaohui.home;

import com.lanvalor.xhcommonlib.utils.GsonUtil;

import java.util.LinkedList;
import java.util.List;

import zenmeto.cn.xiaohui.im.announcement.NoticeService;
import zenmeto.cn.xiaohui.im.everyday.EveryDayService;
import zenmeto.cn.xiaohui.im.smack.CommonMessageService;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.TemplateHomeInfo;
import zenmeto.cn.xiaohui.user.TemplateService;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.com.xhbizlib.utils.SPUtils;

import org.jetbrains.annotations.Nullable;

public class CompanyInfoService {

    /**
     * Volatile is needed for the double-checked locking below, so another thread cannot see a
     * reference to a half-built instance.
     */
    private static volatile CompanyInfoService instance;

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from each creating an instance.
     */
    public static CompanyInfoService getInstance() {
        if (instance == null) {
            synchronized (CompanyInfoService.class) {
                if (instance == null) {
                    instance = new CompanyInfoService();
                }
            }
        }
        return instance;
    }

    public void listCompanyInfo(InfoListListenter infoListListenter) {
        // The IM flag is read once, before any lookup starts, so the branch in dispatchInfoList
        // uses the user's state at the time of the call.
        boolean imEnable = UserService.getInstance().getCurrentUser().getImEnable();
        NoticeService noticeService = NoticeService.getInstance();
        EveryDayService everyDayService = EveryDayService.getInstance();
        // One LinkedList is captured by every nested callback, so entries end up in the order of
        // the lookups: notice or placeholder first, then the every-day entry, then the to-do
        // entry.
        List<Info> infos = new LinkedList<>();
        noticeService.listCompanyNotice(more ->
                everyDayService.getEveryDayInfo(single -> {
                    if (more != null) {
                        infos.add(more);
                    } else {
                        // When there is no notice, a placeholder from Info.getNoneNoticeInfo(-4)
                        // is added instead. -4 is also the type that template entry 6 selects in
                        // buildTemplateInfos.
                        infos.add(Info.getNoneNoticeInfo(-4));
                    }
                    // A null every-day entry or a null to-do entry is simply left out. No
                    // placeholder is added for either.
                    if (single != null) {
                        infos.add(single);
                    }
                    Info.buildTodoInfo(implInfo -> {
                        if (implInfo != null) {
                            infos.add(implInfo);
                        }
                        // Dispatch runs only inside the to-do callback, so all three sources have
                        // been collected before any template filtering.
                        dispatchInfoList(infoListListenter, imEnable, infos);
                    });

                }));

    }

    /**
     * Both branches copy the entries into a fresh LinkedList before buildTemplateInfos. Both
     * deliver the result with postMain, so the listener is called through the app's main-thread
     * poster and never directly from the lookup callbacks.
     */
    private void dispatchInfoList(InfoListListenter infoListListenter, boolean imEnable, List<Info> infos) {
        if (imEnable) {
            //云账号邮箱消息
            CommonMessageService.getInstance().getLastestMessageInfo(infoLastest -> {
                LinkedList<Info> infoList = new LinkedList<>();
                // A null result adds nothing, so the list then starts with the collected entries.
                Info newestEmailInfo = pickNewestEmailInfo(infoLastest);
                if (newestEmailInfo != null) {
                    infoList.add(newestEmailInfo);
                }
                infoList.addAll(infos);

                //模板设置
                infoList = buildTemplateInfos(infoList);

                // infoList is reassigned above, so this effectively final copy is needed before
                // the lambda can capture it.
                LinkedList<Info> finalInfoList = infoList;
                XiaohuiApp.getApp().postMain(() -> infoListListenter.callback(finalInfoList));
            });
        } else {
            // Without IM no message lookup is made and no email entry is added.
            LinkedList<Info> importantInfos = new LinkedList<>();
            importantInfos.addAll(infos);
            importantInfos = buildTemplateInfos(importantInfos);

            LinkedList<Info> finalImportantInfos = importantInfos;
            XiaohuiApp.getApp().postMain(() -> infoListListenter.callback(finalImportantInfos));
        }
    }

    /**
     * The cached entry is Info JSON stored in SharedPreferences under "newest_email" + IM user +
     * chat server id. The later createAt wins, and a tie goes to infoLastest. For example, cached
     * 1000 and latest 1000 returns latest; cached 2000 and latest 1000 returns cached; a latest
     * entry with a null createAt keeps the cached one. Any exception while reading or parsing
     * returns infoLastest unchanged.
     */
    @Nullable
    private Info pickNewestEmailInfo(Info infoLastest) {
        Info newestInfo;
        try {
            String imUsername = UserService.getInstance().getCurrentUser().getImUser();
            long companyId = UserService.getInstance().getCurrentUser().getChatServerId();
            String lastestMsg = SPUtils.getString(XiaohuiApp.getApp(), "newest_email" + imUsername + companyId, "");
            newestInfo = GsonUtil.gsonToBean(lastestMsg, Info.class);
        } catch (Exception e) {
            e.printStackTrace();
            return infoLastest;
        }
        // With no parsed cache the incoming entry is used, and it may itself be null. With no
        // incoming entry the cached one is kept.
        if (newestInfo == null) {
            newestInfo = infoLastest;
        } else if (infoLastest != null) {
            if (infoLastest.getCreateAt() != null && (newestInfo.getCreateAt() == null || newestInfo.getCreateAt() <= infoLastest.getCreateAt())) {
                newestInfo = infoLastest;
            }
        }
        return newestInfo;
    }

    /**
     * The output order follows the template's entries, not the input order. Input entries that no
     * template entry selects are dropped. An empty template yields an empty list, and a repeated
     * template entry adds its matches again. Template types with no case here add nothing.
     */
    private LinkedList<Info> buildTemplateInfos(LinkedList<Info> infos) {
        LinkedList<TemplateHomeInfo> templateHomeInfos = TemplateService.getInstance().getCurrentTemplate().getTemplateHomeInfos();
        LinkedList<Info> list = new LinkedList<>();
        if (templateHomeInfos.size() > 0) {
            for (int i = 0; i < templateHomeInfos.size(); i++) {
                TemplateHomeInfo templateHomeInfo = templateHomeInfos.get(i);
                switch (templateHomeInfo.getType()) {
                    // Template type 1 gathers three Info types, in the fixed order -1, -3, 8.
                    case 1:
                        addInfosOfType(infos, -1, list);
                        addInfosOfType(infos, -3, list);
                        addInfosOfType(infos, 8, list);
                        break;
                    case 6:
                        addInfosOfType(infos, -4, list);
                        break;
                    case 8:
                        addInfosOfType(infos, -6, list);
                        break;
                    case 9:
                        addInfosOfType(infos, -7, list);
                        break;
                    // Type 10 builds a new Info from the template entry itself rather than picking
                    // from the input. Link type 0 gives type -8. Any other link type gives type -9
                    // and also attaches the template entry as the extra object.
                    case 10:
                        if(templateHomeInfo.getLinkType() == 0){
                            Info info = new Info();
                            info.setType(-8);
                            info.setContent(templateHomeInfo.getContent());
                            info.setUrl(templateHomeInfo.getLink());
                            info.setIcon(templateHomeInfo.getIcon());
                            info.setIconText(templateHomeInfo.getName());
                            list.add(info);
                        }else{
                            Info info = new Info();
                            info.setType(-9);
                            info.setContent(templateHomeInfo.getContent());
                            info.setUrl(templateHomeInfo.getLink());
                            info.setIcon(templateHomeInfo.getIcon());
                            info.setIconText(templateHomeInfo.getName());
                            info.setExtraObj(templateHomeInfo);
                            list.add(info);
                        }
                        break;
                }
            }
        }
        return list;
    }

    /**
     * 添加某种类型的子内容
     *
     * @param infos
     * @param type  对应Info.type
     * @param list
     */
    private void addInfosOfType(LinkedList<Info> infos, int type, LinkedList<Info> list) {
        // Every matching entry is added, in input order; an entry is never removed from the source
        // list.
        for (Info info : infos) {
            if (info.getType() == type) {
                list.add(info);
            }
        }
    }
}
