/*
 * Supplies the company notice card for the home feed, either from a JSON cache kept per IM user in
 * a key-value store or from a notice-list request covering the user's associated companies.
 * listCompanyNotice picks the path. If the template disables notices, it clears the cache and
 * reports null; if offline, it reports the cached copy; if online, it lists associated accounts
 * and then requests notices for their chat server ids. The notice response overwrites the cache
 * when non-empty and removes it when empty. A failed notice request falls back to the cache, while
 * a failed account listing reports null.
 */
package zenmeto.cn.xiaohui.im.announcement;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lanvalor.xhcommonlib.utils.Log;

import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import zenmeto.cn.xiaohui.home.CommonInfoService;
import zenmeto.cn.xiaohui.home.Info;
import zenmeto.cn.xiaohui.im.accountassociation.AccountAssociationService;
import zenmeto.cn.xiaohui.im.accountassociation.AssociatedUserPo;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.Template;
import zenmeto.cn.xiaohui.user.TemplateService;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.ThreadPoolUtils;
import zenmeto.cn.xiaohui.xhnetlib.ServerAddress;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.HotTubRestRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeService {
    private static final NoticeService instance = new NoticeService();
    private final KeyValueDao noticeDao = KeyValueDao.getDao("notice");
    private final UserService userService = UserService.getInstance();

        public static NoticeService getInstance() {
            return instance;
        }

        /**
         * Reads the current user's cached array and parses it with the current template. Returns
         * null when nothing is cached, the array is empty, or the JSON fails to parse (the error
         * is logged).
         */
        public Info getCompanyNoticeCacheInfo() {
            Template template = TemplateService.getInstance().getCurrentTemplate();
            User user = userService.getCurrentUser();
            String imUser = user.getImUser();
            String noticesJsonString = noticeDao.get(noticeCacheKey(imUser));
            if (!TextUtils.isEmpty(noticesJsonString)) {
                try {
                    JSONArray noticesJson = new JSONArray(noticesJsonString);
                    if (noticesJson.length() > 0) {
                        return parseNotices(noticesJson, template);
                    }
                } catch (JSONException e) {
                    Log.e("NoticeService", e.getMessage(), e);
                }
            }
            return null;
        }

        /**
         * The listener is called once on each path. The IM id is read up front, so the cache key
         * matches the user at call time even if the callbacks arrive later.
         */
        public void listCompanyNotice(CommonInfoService.InfoListenter infoListenter) {
            Template template = TemplateService.getInstance().getCurrentTemplate();
            User currentUser = UserService.getInstance().getCurrentUser();
            String imUser = currentUser.getImUser();
            if (template.isCompanyNoticeEnable()) {
                if (!XiaohuiApp.getApp().isConnected()) {
                    ThreadPoolUtils.executeOnIo(() -> notifyCachedInfo(infoListenter));
                } else {
                    AccountAssociationService.getInstance().list(currentUser, true, true, (associatedUserPos, master) -> fetchNoticeList(imUser, template, infoListenter, associatedUserPos, master), (code, msg) -> onAccountListFail(infoListenter, code, msg));
                }
            } else {
                ThreadPoolUtils.executeOnIo(() -> clearNoticeCache(imUser, infoListenter));
            }
        }

        /**
         * Runs on an IO thread because it reads the key-value store.
         */
        private void notifyCachedInfo(CommonInfoService.InfoListenter infoListenter) {
            Info info = getCompanyNoticeCacheInfo();
            infoListenter.callback(info);
        }

        /**
         * Builds a comma-separated id list. Each id is followed by a comma and the last comma is
         * then deleted, so ids 12 and 34 give "12,34".
         */
        private void fetchNoticeList(String imUser, Template template, CommonInfoService.InfoListenter infoListenter, List<AssociatedUserPo> associatedUserPos, long master) {
            StringBuilder idsBuilder = new StringBuilder();
            // With a null or empty association list no request is made, and the cached copy is
            // delivered instead.
            if (associatedUserPos != null && associatedUserPos.size() > 0) {
                for (int i = 0; i < associatedUserPos.size(); i++) {
                    AssociatedUserPo associatedUserPo = associatedUserPos.get(i);
                    long chatServerId = associatedUserPo.getChatServerId();
                    idsBuilder.append(chatServerId).append(",");
                }
                // Safe only because the list is non-empty here; an empty builder would make the
                // index -1.
                idsBuilder.deleteCharAt(idsBuilder.length() - 1);
                // Success and failure are built with successOnMainThread(false) and
                // failOnMainThread(false), so the listener should not rely on being called on the
                // main thread.
                HotTubRestRequest.build().url("/enterprisecircle/notice/list").param("company_ids", idsBuilder.toString()).host(ServerAddress.of("https://teamwork.example")).successOnMainThread(false).failOnMainThread(false).success(jsonRestResponse -> handleNoticeResponse(imUser, template, infoListenter, jsonRestResponse)).fail(msg -> onNoticeFetchFail(infoListenter, msg)).get();
            } else {
                ThreadPoolUtils.executeOnIo(() -> notifyCachedInfo(infoListenter));
            }
        }

        /**
         * An empty or missing data array removes the cached entry, so stale notices are not served
         * later while offline.
         */
        private void handleNoticeResponse(String imUser, Template template, CommonInfoService.InfoListenter infoListenter, JsonRestResponse jsonRestResponse) {
            JSONArray jsonArray = jsonRestResponse.optJSONArray("data");
            if (jsonArray != null && jsonArray.length() > 0) {
                noticeDao.save(noticeCacheKey(imUser), jsonArray.toString());
                Info info = parseNotices(jsonArray, template);
                infoListenter.callback(info);
            } else {
                noticeDao.remove(noticeCacheKey(imUser));
                infoListenter.callback(null);
            }
        }

        /**
         * Falls back to whatever is cached, which may be null.
         */
        private void onNoticeFetchFail(CommonInfoService.InfoListenter infoListenter, JsonRestResponse msg) {
            Info info = getCompanyNoticeCacheInfo();
            infoListenter.callback(info);
        }

        /**
         * Unlike a notice failure, this reports null without consulting the cache.
         */
        private static void onAccountListFail(CommonInfoService.InfoListenter infoListenter, int code, String msg) {
            infoListenter.callback(null);
        }

        private void clearNoticeCache(String imUser, CommonInfoService.InfoListenter infoListenter) {
            noticeDao.remove(noticeCacheKey(imUser));
            infoListenter.callback(null);
        }

        @NonNull
        private String noticeCacheKey(String imUser) {
            // For example, IM user "u1" maps to key "notice_company_u1".
            return "notice_company_" + imUser;
        }

        @NonNull
        private Info parseNotices(JSONArray noticesJson, Template template) {
            Info info = new Info();
            info.setType(-4);
            LinkedList<NoticeItem> items = new LinkedList<>();
            String companyName = ChatServerService.getInstance().getCurrentChatServer().getCompanyName();
            boolean companyNoticePollEnable = template.isCompanyNoticePollEnable();
            NoticeItem currentNoticeItem = null;
            NoticeItem defaultNoticeItem = null;
            for (int i = 0; i < noticesJson.length(); i++) {
                JSONObject noticeJson = noticesJson.optJSONObject(i);
                if (noticeJson != null) {
                    NoticeItem item = new NoticeItem();
                    String title = noticeJson.optString("company_name");
                    item.setTitle(title);
                    item.setContent(noticeJson.optString("content"));
                    item.setChatServerId(noticeJson.optLong("company_id"));
                    item.setTime(noticeJson.optLong("create_time"));
                    item.setCompanyLogo(noticeJson.optString("company_logo"));
                    items.add(item);
                    // The match check comes before the default assignment. If the very first item
                    // matches, the loop stops before the default is set, which is harmless because
                    // the match is then used.
                    if (!companyNoticePollEnable && Objects.equals(title, companyName)) {
                        currentNoticeItem = item;
                        break;
                    }
                    if (!companyNoticePollEnable && items.size() == 1) {
                        defaultNoticeItem = item;
                    }
                }
            }
            if (!companyNoticePollEnable) {
                LinkedList<NoticeItem> currentItems = new LinkedList<>();
                if (currentNoticeItem == null) {
                    currentNoticeItem = defaultNoticeItem;
                }
                if (currentNoticeItem != null) {
                    currentItems.add(currentNoticeItem);
                }
                info.setNoticeItems(currentItems);
            } else {
                info.setNoticeItems(items);
            }
            return info;
        }
}
