/*
 * Wraps the chat server's third-party account endpoints for the current user: listing accounts,
 * fetching one account, unbinding, batch deleting, reordering, and reading or accepting shared
 * accounts. Every request carries the token from UserService and reports back through callback
 * interfaces, with BizFailListener receiving the server's code and message on failure. List
 * requests go through requestList, which picks a cache key from the filter arguments. When the app
 * is offline it answers from the JSON last stored under that key. When online it stores the raw
 * "data" array after parsing it with getCloudAccounts. Unbind and batch delete call clearCache
 * after the listener has run.
 */
package zenmeto.cn.xiaohui.cloudaccount.siteaccount;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lanvalor.xhcommonlib.utils.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import zenmeto.cn.xiaohui.cloudaccount.SiteAccount;
import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SiteAccountService {

    /**
     * Base key for the unfiltered list; the two filtered list keys are built by appending a suffix
     * to it.
     */
    private static final String offlineCacheKey = "OFFLINE_CLOUD_ACCOUNT_DATA_LIST";

    /**
     * Marked volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile SiteAccountService instance;

    /**
     * Both dependencies are fetched once, when the singleton is created, and reused for every
     * call.
     */
    private UserService userService = UserService.getInstance();

    private KeyValueDao keyValueDao = KeyValueDao.getDao("powerone");

    /**
     * Checks instance once without the lock and again inside it, so only the first concurrent
     * callers synchronize and only one instance is ever built.
     */
    public static SiteAccountService getInstance() {
        if (instance == null) {
            synchronized (SiteAccountService.class) {
                if (instance == null) {
                    instance = new SiteAccountService();
                }
            }
        }

        return instance;
    }

    private SiteAccountService(){}

    /**
     * Either filter may be null or empty, in which case that parameter is left out of the request;
     * the result is cached under the key that cacheKeyFor chooses.
     */
    public void list(String thirdPartyId,String exc_thirdparty_ids,ListListener listener, BizFailListener failListener){
        requestList(thirdPartyId, exc_thirdparty_ids, null, listener, failListener);
    }

    /**
     * Passes editable=true and no third-party filters; cacheKeyFor returns a null key for this
     * case, so the result is never written to the cache.
     */
    public void listWithoudShared(ListListener listener, BizFailListener failListener) {
        requestList(null, null, true, listener, failListener);
    }

    /**
     * Offline, the listener is called at once with the cached list for this key, or an empty list
     * if nothing was stored, and failListener is never called. Online, a GET is sent with only the
     * non-empty filters and the response is handled asynchronously.
     */
    private void requestList(String thirdPartyId,String exc_thirdparty_ids,Boolean editable, ListListener listener, BizFailListener failListener) {
        String cacheKey = cacheKeyFor(thirdPartyId, exc_thirdparty_ids, editable);
        if (!XiaohuiApp.getApp().isConnected()) {
            listener.callback(readCachedList(cacheKey));
            return;
        }

        String token = userService.getCurrentUserToken();
        JsonRestRequest.RequestWrapper requestWrapper = ChatServerRequest.build()
                .url("/business/user/thirdparty/list")
                .param("token", token);
        if(!TextUtils.isEmpty(thirdPartyId)){
            requestWrapper.param("thirdparty_id",thirdPartyId);
        }
        if(!TextUtils.isEmpty(exc_thirdparty_ids)){
            requestWrapper.param("exc_thirdparty_ids",exc_thirdparty_ids);
        }
        if (editable != null) {
            requestWrapper.param("editable", editable);
        }
        // Success goes to handleListResponse, which caches and parses the data; a failure goes
        // straight to failListener with its code and message.
        requestWrapper.success(jsonObject -> handleListResponse(cacheKey, listener, jsonObject))
        .fail(jsonObject -> onListFailure(failListener, jsonObject))
        .get();
    }

    /**
     * The raw array is saved only after getCloudAccounts has parsed it without throwing, so a
     * malformed response never replaces a good cached copy. A parse error, such as an entry
     * without "thirdparty_name", is logged and reported to the listener as an empty list rather
     * than to the fail listener.
     */
    private void handleListResponse(String cacheKey, ListListener listener, JsonRestResponse jsonObject) {
        try {
            JSONArray array = jsonObject.getJSONArray("data");

            List<SiteAccount> siteAccounts = getCloudAccounts(array);
            // A null key, used for editable-filtered requests, skips saving.
            if (cacheKey != null) {
                keyValueDao.save(cacheKey, array.toString());
            }
            LogUtils.v("powerone","powerone size...."+siteAccounts.size());
            listener.callback(siteAccounts);
        }catch (Exception e){
            Log.e("powerone", "error when getting list from server. ", e);
            listener.callback(Collections.emptyList());
        }
    }

    private static void onListFailure(BizFailListener failListener, JsonRestResponse jsonObject) {
        failListener.callback(jsonObject.code(), jsonObject.message());
    }

    public void getSiteAccount(String id,SiteAccountListener listener, BizFailListener failListener){
        String token = userService.getCurrentUserToken();
        ChatServerRequest.build()
                .url("/business/user/thirdparty/get")
                .param("token",token)
                .param("user_thirdparty_id",id)
                .success(jsonObject -> handleSiteAccountResponse(listener, failListener, jsonObject))
                .fail(jsonObject -> onSiteAccountFailure(failListener, jsonObject))
                .get();
    }

    /**
     * Only code 0 counts as success; any other code arriving on the success path is forwarded to
     * failListener.
     */
    private void handleSiteAccountResponse(SiteAccountListener listener, BizFailListener failListener, JsonRestResponse jsonObject) {
        if(jsonObject.code() == 0){
            JSONObject siteAccountJson = jsonObject.optJSONObject("data");

            if(siteAccountJson != null){
                SiteAccount siteAccount = parseSiteAccount(siteAccountJson);

                listener.callback(siteAccount);
            }
        }else{
            failListener.callback(jsonObject.code(), jsonObject.message());
        }
    }

    private static void onSiteAccountFailure(BizFailListener failListener, JsonRestResponse jsonObject) {
        failListener.callback(jsonObject.code(), jsonObject.message());
    }

    @NonNull
    private SiteAccount parseSiteAccount(JSONObject siteAccountJson) {
        SiteAccount siteAccount = new SiteAccount();

        siteAccount.setId(siteAccountJson.optString("id"));
        siteAccount.setThirdPartyId(siteAccountJson.optString("thirdparty_id"));
        siteAccount.setThirdPartyName(siteAccountJson.optString("thirdparty_name"));
        siteAccount.setUserName(siteAccountJson.optString("user_name"));
        siteAccount.setUserRole(siteAccountJson.optString("user_role"));
        siteAccount.setUserToken(siteAccountJson.optString("user_token"));
        siteAccount.setRefId(siteAccountJson.optString("ref_id"));
        siteAccount.setSrcId(siteAccountJson.optInt("src_id", 1));
        siteAccount.setShareStatus(siteAccountJson.optInt("share_status", 0));
        siteAccount.setEditable(siteAccountJson.optBoolean("editable"));
        siteAccount.setAccessUrl(siteAccountJson.optString("access_url"));
        siteAccount.setRemark(siteAccountJson.optString("remark"));
        siteAccount.setValidFrom(siteAccountJson.optLong("valid_from"));
        siteAccount.setValidUntil(siteAccountJson.optLong("valid_until"));

        // The optional "from" object holds the nickname and mobile of the user the account came
        // from; without it, those fields are left unset.
        JSONObject from = siteAccountJson.optJSONObject("from");
        if(from != null){
            siteAccount.setFromNickName(from.optString("nickname"));
            siteAccount.setFromMobile(from.optString("mobile"));
        }
        return siteAccount;
    }

    // Lists filtered by "editable" are not cached (null key)
    private String cacheKeyFor(String thirdPartyId, String excludeThirdPartyIds, Boolean editable) {
        if (editable != null) {
            return null;
        }
        // Examples: ("1", null) gives the "_POWERONE_ONLY" key and (null, "1") gives
        // "_WITHOUT_POWERONE". Both (null, null) and two set filters, such as ("1", "2"), fall
        // back to the base key.
        String key = offlineCacheKey;
        if (!TextUtils.isEmpty(thirdPartyId) && TextUtils.isEmpty(excludeThirdPartyIds)) {
            key = poweroneOnlyCacheKey();
        }
        if (TextUtils.isEmpty(thirdPartyId) && !TextUtils.isEmpty(excludeThirdPartyIds)) {
            key = withoutPoweroneCacheKey();
        }
        return key;
    }

    private static String poweroneOnlyCacheKey() {
        return offlineCacheKey + "_POWERONE_ONLY";
    }

    private static String withoutPoweroneCacheKey() {
        return offlineCacheKey + "_WITHOUT_POWERONE";
    }

    /**
     * Third-party id "1" with no exclusions, which cacheKeyFor maps to the powerone-only key that
     * getPoweroneOnlyCachedList reads back.
     */
    public void listPowerone(ListListener listener, BizFailListener failListener) {
        list("1",null,listener,failListener);
    }

    /**
     * Wraps the listener so that both the offline cached answer and the server answer are narrowed
     * to root accounts before delivery; failures pass through unchanged.
     */
    public void listPoweroneRoot(ListListener listener, BizFailListener failListener) {
        list("1", null, list -> deliverRootAccounts(listener, list), failListener);
    }

    private void deliverRootAccounts(ListListener listener, List<SiteAccount> list) {
        List<SiteAccount> roots = filterRootAccounts(list);
        listener.callback(roots);
    }

    /**
     * Reads the powerone-only cache synchronously, so it reflects the last successful listPowerone
     * or listPoweroneRoot call made while online.
     */
    public List<SiteAccount> getPoweroneRootCacheList() {
        return filterRootAccounts(getPoweroneOnlyCachedList());
    }

    /**
     * Keeps the accounts whose isRoot() is true, in their original order, in a new list.
     */
    private List<SiteAccount> filterRootAccounts(List<SiteAccount> list) {
        ArrayList<SiteAccount> roots = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            SiteAccount siteAccount = list.get(i);
            if (siteAccount.isRoot()) {
                roots.add(siteAccount);
            }
        }
        return roots;
    }

    /**
     * Answers from the without-powerone cache when it holds at least one account. Otherwise it
     * falls through to a request, which refreshes that cache when online.
     */
    public void listCloudAccountWithoutPoweronePreferCached(ListListener listener, BizFailListener failListener) {
        List<SiteAccount> cachedData = getWithoutPoweroneCachedList();
        if (cachedData == null || getWithoutPoweroneCachedList().isEmpty()) {
            listCloudAccountWithoutPowerone(listener, failListener);
        } else {
            listener.callback(cachedData);
        }
    }

    /**
     * Excludes third-party id "1", which matches the without-powerone cache key.
     */
    public void listCloudAccountWithoutPowerone(ListListener listener, BizFailListener failListener){
        list(null,"1",listener,failListener);
    }

    /**
     * No filters, so the result is cached under the base key that getCachedList reads.
     */
    public void listAll(ListListener listener,BizFailListener failListener){
        list(null,null,listener,failListener);
    }

    public List<SiteAccount> getPoweroneOnlyCachedList() {
        return readCachedList(poweroneOnlyCacheKey());
    }

    public List<SiteAccount> getWithoutPoweroneCachedList() {
        return readCachedList(withoutPoweroneCacheKey());
    }

    public List<SiteAccount> getCachedList(){
        return readCachedList(offlineCacheKey);
    }

    /**
     * Returns an empty list both when the key is absent and when the stored JSON fails to parse,
     * so callers never get null.
     */
    private List<SiteAccount> readCachedList(String cacheKey) {
        if (keyValueDao.has(cacheKey)) {
            try {
                String jsonData = keyValueDao.get(cacheKey);
                return getCloudAccounts(new JSONArray(jsonData));
            } catch (Exception e) {
                return Collections.emptyList();
            }
        }
        return Collections.emptyList();
    }

    /**
     * Called after a successful unbind or batch delete so that stale lists are not served offline.
     */
    public void clearCache(){
        keyValueDao.clear();
    }

    @NonNull
    public List<SiteAccount> getCloudAccounts(JSONArray array) throws JSONException {
        List<SiteAccount> siteAccounts;
        if(array == null || array.length() == 0){
            return Collections.emptyList();
        }

        siteAccounts = new ArrayList<>();
        for(int i = 0;i < array.length();i++){
            JSONObject jsonObject = array.getJSONObject(i);

            SiteAccount siteAccount = new SiteAccount();
            siteAccount.setId(String.valueOf(jsonObject.optInt("id")));
            siteAccount.setThirdPartyId(jsonObject.optString("thirdparty_id"));
            siteAccount.setThirdPartyName(jsonObject.getString("thirdparty_name"));
            siteAccount.setUserName(jsonObject.optString("user_name"));
            siteAccount.setUserRole(jsonObject.optString("user_role"));
            siteAccount.setUserToken(jsonObject.optString("user_token"));
            siteAccount.setRefId(jsonObject.optString("ref_id"));
            siteAccount.setAccessUrl(jsonObject.optString("access_url"));
            siteAccount.setSrcId(jsonObject.optInt("src_id", 1));
            siteAccount.setShareStatus(jsonObject.optInt("share_status", 0));
            siteAccount.setValidFrom(jsonObject.optLong("valid_from"));
            siteAccount.setValidUntil(jsonObject.optLong("valid_until"));
            JSONObject from = jsonObject.optJSONObject("from");
            if(from != null){
                siteAccount.setFromMobile(from.optString("mobile"));
                siteAccount.setFromNickName(from.optString("nickname"));
            }

            siteAccount.setRemark(jsonObject.optString("remark"));
            siteAccounts.add(siteAccount);
        }

        return siteAccounts;
    }
    /**
     * Sends the account's id as user_thirdparty_id. On success the listener is called before the
     * cache is cleared.
     */
    public void unbind(SiteAccount account, BizIgnoreResultListener listener, BizFailListener failListener){
        String token = userService.getCurrentUserToken();
        ChatServerRequest.build()
                .url("/business/user/thirdparty/unbind")
                .param("token",token)
                .param("user_thirdparty_id",account.getId())
                .success(jsonObject -> onUnbindSuccess(listener, jsonObject))
                .fail(jsonObject -> onUnbindFailure(failListener, jsonObject))
                .get();
    }

    /**
     * The listener runs first, so code in it that reads the cached lists still sees the data from
     * before the unbind.
     */
    private void onUnbindSuccess(BizIgnoreResultListener listener, JsonRestResponse jsonObject) {
        listener.callback();
        clearCache();
    }

    private static void onUnbindFailure(BizFailListener failListener, JsonRestResponse jsonObject) {
        failListener.callback(jsonObject.code(), jsonObject.message());
    }

    /**
     * Accepts a share by its uuid; a reply on the success path with a non-zero code is passed to
     * failListener.
     */
    public void addShareSiteAccount(String shareUuid,BizIgnoreResultListener listener, BizFailListener failListener){
        String token = userService.getCurrentUserToken();
        ChatServerRequest.build()
                .url("/business/user/thirdparty/share/addfrom")
                .param("token",token)
                .param("uuid",shareUuid)
                .success(jsonObject -> onAddShareResponse(listener, failListener, jsonObject))
                .fail(jsonObject -> onAddShareFailure(failListener, jsonObject))
                .get();
    }

    private static void onAddShareResponse(BizIgnoreResultListener listener, BizFailListener failListener, JsonRestResponse jsonObject) {
        if(jsonObject.code() == 0){
            listener.callback();
        }else{
            failListener.callback(jsonObject.code(), jsonObject.message());
        }
    }

    private static void onAddShareFailure(BizFailListener failListener, JsonRestResponse jsonObject) {
        failListener.callback(jsonObject.code(), jsonObject.message());
    }

    /**
     * Fetches the sharer's details for a share uuid without accepting the share.
     */
    public void getShareSiteAccount(String shareUuid, SiteAccountListener listener, BizFailListener failListener){
        String token = userService.getCurrentUserToken();
        ChatServerRequest.build()
                .url("/business/user/thirdparty/share/showfrom")
                .param("token",token)
                .param("uuid",shareUuid)
                .success(jsonObject -> onShareInfoResponse(listener, failListener, jsonObject))
                .fail(jsonObject -> onShareInfoFailure(failListener, jsonObject))
                .get();
    }

    /**
     * Reads the fields from the top level of the response rather than from a "data" object. The
     * shared account's id comes from "user_thirdparty_id" and is stored through setSiteAccountId.
     */
    private static void onShareInfoResponse(SiteAccountListener listener, BizFailListener failListener, JsonRestResponse jsonObject) {
        if(jsonObject.code() == 0){
            SiteAccount account = new SiteAccount();

            account.setFromMobile(jsonObject.optString("mobile"));
            account.setUserName(jsonObject.optString("user_name"));
            account.setValidFrom(jsonObject.optLong("valid_from"));
            account.setValidUntil(jsonObject.optLong("valid_until"));
            account.setRemark(jsonObject.optString("remark"));
            account.setFromNickName(jsonObject.optString("nickname"));
            account.setSiteAccountId(jsonObject.optString("user_thirdparty_id"));

            listener.callback(account);
        }else{
            failListener.callback(jsonObject.code(), jsonObject.message());
        }
    }

    private static void onShareInfoFailure(BizFailListener failListener, JsonRestResponse jsonObject) {
        failListener.callback(jsonObject.code(), jsonObject.message());
    }

    /**
     * A null or empty list returns without sending a request and without calling either listener.
     * Otherwise the ids are joined with commas, so ["12", "15", "20"] becomes "12,15,20", and sent
     * as a JSON-typed POST.
     */
    public void deleteSiteAccountDesktops(List<String> ids, BizIgnoreResultListener listener, BizFailListener failListener) {
        if (ids == null || ids.isEmpty()) {
            return;
        }
        String joinedString = "";
        for (String id : ids) {
            // The comma goes before every id except the first, so the string has no leading or
            // trailing separator.
            if (!TextUtils.isEmpty(joinedString)) {
                joinedString += ",";
            }
            joinedString += id;
        }
        LogUtils.v("desktop", joinedString);
        String token = userService.getCurrentUserToken();
        ChatServerRequest.build()
                .url("/business/user/thirdparty/batchDel")
                .contentType(JsonRestRequest.JSON_TYPE)
                .param("token", token)
                .param("user_thirdParty_ids", joinedString)
                .success(jsonObject -> onDeleteSuccess(listener, jsonObject))
                .fail(jsonObject -> onDeleteFailure(failListener, jsonObject))
                .post();
    }

    /**
     * As with unbind, the listener runs before the cache is cleared.
     */
    private void onDeleteSuccess(BizIgnoreResultListener listener, JsonRestResponse jsonObject) {
        listener.callback();
        clearCache();
    }

    private static void onDeleteFailure(BizFailListener failListener, JsonRestResponse jsonObject) {
        failListener.callback(jsonObject.code(), jsonObject.message());
    }

    /**
     * The ids string is passed through unchanged. This is the only request here that asks for its
     * success and failure callbacks on the main thread.
     */
    public void sortThirdparty(String user_thirdparty_ids, BizIgnoreResultListener listener, BizFailListener failListener) {
        String token = userService.getCurrentUserToken();
        ChatServerRequest.build()
                .url("/business/user/thirdparty/sort")
                .param("token", token)
                .param("user_thirdparty_ids", user_thirdparty_ids)
                .successOnMainThread(true)
                .failOnMainThread(true)
                .success(jsonObject -> onSortSuccess(listener, jsonObject))
                .fail(jsonObject -> onSortFailure(failListener, jsonObject))
                .post();
    }

    private static void onSortSuccess(BizIgnoreResultListener listener, JsonRestResponse jsonObject) {
        listener.callback();
    }

    private static void onSortFailure(BizFailListener failListener, JsonRestResponse jsonObject) {
        failListener.callback(jsonObject.code(), jsonObject.message());
    }

    /**
     * Delivers one parsed account to callers of getSiteAccount and getShareSiteAccount.
     */
    public interface SiteAccountListener{
        void callback(SiteAccount siteAccount);
    }

    /**
     * Delivers list results, whether they come from the server, from the cache when offline, or as
     * an empty list after a parse error.
     */
    public interface ListListener{
        void callback(List<SiteAccount> list);
    }
}
