/*
 * Loads the daily-function card for the current user and gives it back through a listener
 * callback, as an Info or as null. When the feature is on and the device is online, it requests
 * the function list and caches the raw JSON array under a per-user key. When offline or on
 * failure, it rebuilds the Info from that cache. When the feature is off, it deletes the cache and
 * reports null. parseInfo turns the array into an Info, keeping every item when polling is on and
 * a single chosen item when it is off. The callbacks run off the main thread.
 */
package zenmeto.cn.xiaohui.im.everyday;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lanvalor.xhcommonlib.utils.Log;
import com.orhanobut.logger.Logger;

import java.util.LinkedList;

import zenmeto.cn.xiaohui.home.CommonInfoService;
import zenmeto.cn.xiaohui.home.Info;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.Template;
import zenmeto.cn.xiaohui.user.TemplateService;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.ThreadPoolUtils;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.HotTubRestRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EveryDayService {
    /**
     * Created eagerly when the class loads, and shared through getInstance.
     */
    private static final EveryDayService instance = new EveryDayService();
    /**
     * All cache entries live in this store's namespace, keyed per IM user by buildCacheKey.
     */
    private KeyValueDao keyValueDao = KeyValueDao.getDao("EveryDayService");
    private UserService userService = UserService.getInstance();
    private String TAG = "EveryDayService";

    public static final EveryDayService getInstance() {
        return instance;
    }

    /**
     * The listener may be called on a background thread, so it must switch threads itself before
     * touching the UI.
     */
    public void getEveryDayInfo(CommonInfoService.InfoListenter infoListenter) {
        Template everyDay = TemplateService.getInstance().getCurrentTemplate();
        Logger.t("devtag").i(everyDay.isEveryDayEnable() ? "true" : "false");
        Logger.t("devtag").i("getEveryDayInfo");
        User user = userService.getCurrentUser();
        if (everyDay.isEveryDayEnable()) {
            // Offline requests skip the network and serve the cached array, which may yield null
            // when nothing is cached.
            if (!XiaohuiApp.getApp().isConnected()) {
                ThreadPoolUtils.executeOnIo(() -> notifyCachedInfo(infoListenter));
                return;
            }
            // Both callbacks are asked to run off the main thread, which is why the cache reads
            // and writes can happen directly in them.
            HotTubRestRequest.build().url("/hottub/chatserver/function/list")
                    .param("chatserver_id", user.getChatServerId())
                    .param("im_user_name", user.getImUser())
                    .param("function_type", "8")
                    .successOnMainThread(false).failOnMainThread(false)

                    .success(response -> onFunctionListResponse(user, everyDay, infoListenter, response))
                    .fail((r) -> onFunctionListFailed(infoListenter, r))
                    .get();
        } else {
            // Runs on the IO pool because it writes to the key-value store before calling back.
            ThreadPoolUtils.executeOnIo(() -> clearUserCache(user, infoListenter));
        }
    }

    private void notifyCachedInfo(CommonInfoService.InfoListenter infoListenter) {
        Info cacheInfo = getCacheInfo();
        infoListenter.callback(cacheInfo);
    }

    /**
     * Saves the raw array instead of the parsed Info, so a later cache read is parsed again
     * against whatever template is current then.
     */
    private void onFunctionListResponse(User user, Template everyDay, CommonInfoService.InfoListenter infoListenter, JsonRestResponse r) {
        Logger.t("devtag").json(r.toString());
        JSONArray items = r.optJSONArray("data");
        // A missing or empty data array clears any old cache, so offline reads then return null as
        // well.
        if (items != null && items.length() > 0) {
            keyValueDao.save(buildCacheKey(user.getImUser()), items.toString());
            Info info = parseInfo(items, everyDay);
            infoListenter.callback(info);
        } else {
            keyValueDao.remove(buildCacheKey(user.getImUser()));
            infoListenter.callback(null);
        }
    }

    /**
     * The failed response is ignored, and the result is whatever the cache holds for the current
     * user, possibly null.
     */
    private void onFunctionListFailed(CommonInfoService.InfoListenter infoListenter, JsonRestResponse r) {
        Info cacheInfo = getCacheInfo();
        infoListenter.callback(cacheInfo);
    }

    private void clearUserCache(User user, CommonInfoService.InfoListenter infoListenter) {
        keyValueDao.remove(buildCacheKey(user.getImUser()));
        infoListenter.callback(null);
    }

    /**
     * Marks the Info as type -6. With polling off, it keeps one item: the last entry whose chat
     * server id matches the current one, or else the first entry. For example, with entries A(5),
     * B(7), C(7) and current id 7 it keeps [C]; with current id 9 it keeps [A]. With polling on,
     * it keeps all entries in order.
     */
    private Info parseInfo(JSONArray items, Template everyDay) {
        Info info = new Info();
        info.setType(-6);
        LinkedList<EveryDayItem> everyDayItems = new LinkedList<EveryDayItem>();
        boolean everyday_poll = everyDay.isEverydaypollEnable();
        long currentChatServerId = ChatServerService.getInstance().getCurrentChatServerId();
        EveryDayItem selfDepartmentItem = null;
        EveryDayItem firstItem = null;
        for (int i = 0; i < items.length(); i++) {
            JSONObject json = items.optJSONObject(i);
            // Entries that are not JSON objects are skipped, so they neither count as the first
            // item nor match.
            if (json == null) {
                continue;
            }
            EveryDayItem item = new EveryDayItem();

            item.setIcon(json.optString("icon"));
            item.setFunction_title(json.optString("function_title"));
            item.setCompany_name(json.optString("company_name"));
            // optLong gives 0 for a missing or non-numeric value, and that can only match a
            // current chat server id of 0.
            long chatServerId = json.optLong("chatserver_id");
            item.setChatServerId(chatServerId);
            item.setCreate_time(json.optLong("create_time"));
            item.setFunction_type(json.optString("function_type"));
            item.setLink_url(json.optString("link_url"));
            item.setContent(json.optString("content"));
            item.setCompanyLogo(json.optString("company_logo"));
            everyDayItems.add(item);

            // Each later match overwrites the earlier one, so the last match wins.
            if (currentChatServerId == chatServerId && !everyday_poll) {
                selfDepartmentItem = item;
            }

            // The size is 1 only after the first valid object has been added, so this captures the
            // earliest parsed entry.
            if (everyDayItems.size() == 1 && !everyday_poll) {
                firstItem = item;
            }
        }
        if (!everyday_poll) {
            LinkedList<EveryDayItem> tempEveryDayItems = new LinkedList<EveryDayItem>();
            EveryDayItem lastItem = selfDepartmentItem == null ? firstItem : selfDepartmentItem;
            if (lastItem != null) {
                tempEveryDayItems.add(lastItem);
            }
            // If the array held no objects, this is an empty list and not null.
            info.setEveryDayItems(tempEveryDayItems);
        } else {
            info.setEveryDayItems(everyDayItems);
        }
        return info;
    }

    /**
     * Returns null when there is no cached string, when it is not valid JSON (logged), or when the
     * array is empty. Otherwise it parses with the current template and the current chat server
     * id.
     */
    public Info getCacheInfo() {
        Template everyDay = TemplateService.getInstance().getCurrentTemplate();
        User user = userService.getCurrentUser();
        String cacheKey = buildCacheKey(user.getImUser());
        String info = keyValueDao.get(cacheKey);
        if (TextUtils.isEmpty(info)) {
            return null;
        }
        try {
            JSONArray items = new JSONArray(info);
            if (items.length() > 0) {
                Info newInfo = parseInfo(items, everyDay);
                return newInfo;
            }
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return null;
    }

    @NonNull
    private String buildCacheKey(String imuser) {
        // Scopes the cache to one IM user, so switching accounts reads a different entry.
        return "everyday_dept_" + imuser;
    }

}
