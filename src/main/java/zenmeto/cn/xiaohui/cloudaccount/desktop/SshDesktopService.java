/*
 * Wraps the server's SSH desktop endpoints for the current user behind one lazily created
 * singleton: create, edit, delete, batch delete, sort, fetch one, fetch lists, and redeem or
 * preview a share code. Each call builds a ChatServerRequest carrying the current user token and
 * reports through caller-supplied listeners, with request failures forwarded as the response's
 * code and message. The full list fetched by list is kept as its raw JSON array in a key-value
 * store and parsed back with getDesktopList, so cached and live results share one parser. Save,
 * update, delete, batch delete and share redemption clear that store on success, which makes
 * listPreferCached go back to the server.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.lanvalor.xhcommonlib.utils.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import zenmeto.cn.xiaohui.cloudaccount.desktop.group.SshDesktop;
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

public class SshDesktopService {
    /**
     * Key under which onListSuccess stores the raw "data" array of the last successful full list;
     * getCachedList reads it back.
     */
    private static final String CACHED_LIST_KEY = "OFFLINE_SSH_DESKTOP_DATA_LIST";
    /**
     * Created on the first getInstance call and reused afterwards, so every caller shares the same
     * cache and username.
     */
    private static SshDesktopService instance;
    private KeyValueDao cache;
    private UserService userService;

    private SshDesktopService() {
        // Store named "ssh_desktop"; clearCache calls clear on this store rather than removing
        // only CACHED_LIST_KEY.
        cache = KeyValueDao.getDao("ssh_desktop");
        userService = UserService.getInstance();
    }

    public static SshDesktopService getInstance() {
        if (instance == null) {
            instance = new SshDesktopService();
        }
        return instance;
    }
    /**
     * Sent as the "username" parameter by listWithoutShared and listWithoutAllowShared; it stays
     * null until setUsername is called, and those requests send the last value set.
     */
    private String username;
    public void setUsername(String username){
        this.username = username;
    }

    private static void deliverCount(CountListener countListener, List<SshDesktop> list) {
        countListener.callback(list.size());
    }

    /**
     * Counts through listWithoutShared, so a malformed response counts as 0 (that handler reports
     * an empty list), while a request failure goes to failListener.
     */
    public void countMyDesktop(CountListener countListener, BizFailListener failListener) {
        listWithoutShared(list->deliverCount(countListener, list), failListener);
    }

    public static interface ListListener {
        void callback(List<SshDesktop> infoList);
    }

    /**
     * Uses the cached list when it has at least one entry; otherwise calls list, which asks the
     * server when connected and, when offline, hands back the cached list again, here empty.
     */
    public void listPreferCached(ListListener listListener, BizFailListener failListener) {
        List<SshDesktop> cachedList = getCachedList();
        if (cachedList == null || cachedList.isEmpty()) {
            list(listListener, failListener);
        } else {
            listListener.callback(cachedList);
        }

    }

    /**
     * 创建远程桌面。
     */
    public void save(SshDesktop desktop, BizIgnoreResultListener resultListener, BizFailListener failListener) {
        LogUtils.v("ssh desktop", "saving ..");
        ChatServerRequest.build()
                .url("/business/user/ssh/add")
                .param("token", userService.getCurrentUserToken())
                .param("name", desktop.getName())
                .param("ip", desktop.getIp())
                .param("port", desktop.getPort())
                .param("username", desktop.getUsername())
                .param("password", desktop.getPassword())
                .success(response -> onSaveSuccess(resultListener, response))
                .fail(response -> onSaveFail(failListener, response))
                .post();
    }

    /**
     * Notifies the caller first and then clears the cache, so a list requested after this point is
     * fetched anew instead of read from the old copy.
     */
    private void onSaveSuccess(BizIgnoreResultListener resultListener, JsonRestResponse response) {
        resultListener.callback();
        clearCache();
    }

    private static void onSaveFail(BizFailListener failListener, JsonRestResponse response) {
        failListener.callback(response.code(), response.message());
    }

    /**
     * 更新远程桌面。
     *
     * @param desktop remote desktop
     * @param resultListener 处理结果
     * @param failListener 异常处理
     */
    public void update(SshDesktop desktop, BizIgnoreResultListener resultListener, BizFailListener failListener) {
        LogUtils.v("ssh desktop", "save action begin....");
        // Same parameters as save plus ssh_id, which selects the desktop being edited; on success
        // the cache is cleared as after a save.
        ChatServerRequest.build()
                .url("/business/user/ssh/edit")
                .param("token", userService.getCurrentUserToken())
                .param("ssh_id", desktop.getId())
                .param("name", desktop.getName())
                .param("ip", desktop.getIp())
                .param("port", desktop.getPort())
                .param("username", desktop.getUsername())
                .param("password", desktop.getPassword())
                .success(response -> onUpdateSuccess(resultListener, response))
                .fail(response -> onUpdateFail(failListener, response))
                .post();
    }

    private void onUpdateSuccess(BizIgnoreResultListener resultListener, JsonRestResponse response) {
        resultListener.callback();
        clearCache();
    }

    private static void onUpdateFail(BizFailListener failListener, JsonRestResponse response) {
        failListener.callback(response.code(), response.message());
    }

    /**
     * 删除远程桌面。
     * @param sshId ssh id
     * @param resultListener 处理结果
     * @param failListener 异常处理
     */
    public void delete(String sshId, BizIgnoreResultListener resultListener, BizFailListener failListener) {
        LogUtils.v("ssh desktop", "delete action begin....");

        // Issued as a GET with the id as a parameter, whereas save and update POST.
        ChatServerRequest.build()
                .url("/business/user/ssh/delete")
                .param("token", userService.getCurrentUserToken())
                .param("ssh_id", sshId)
                .success(response -> onDeleteSuccess(resultListener, response))
                .fail(response -> onDeleteFail(failListener, response))
                .get();
    }

    private void onDeleteSuccess(BizIgnoreResultListener resultListener, JsonRestResponse response) {
        resultListener.callback();
        clearCache();
    }

    private static void onDeleteFail(BizFailListener failListener, JsonRestResponse response) {
        failListener.callback(response.code(), response.message());
    }

    public static interface GetListener {
        void callback(SshDesktop sshDesktop);
    }

    /**
     * Fetches one desktop by id; parseDesktopResponse turns the response's "data" object into an
     * SshDesktop or reports an error.
     */
    public void getDesktop(String sshId, GetListener listener, BizFailListener failListener) {
        ChatServerRequest.build()
                .url("/business/user/ssh/get")
                .param("token", userService.getCurrentUserToken())
                .param("ssh_id",sshId)
                .success(response -> parseDesktopResponse(listener, failListener,response))
                .fail(response-> onGetFail(failListener,response))
                .get();
    }

    private static void parseDesktopResponse(GetListener listener, BizFailListener failListener, JsonRestResponse response) {
        LogUtils.v("desktop",response.toString());
        // A missing or non-object "data" yields null here and the -104 failure below instead of a
        // desktop.
        JSONObject dataJson = response.optJSONObject("data");
        if(dataJson!=null){
            SshDesktop sshDesktop = new SshDesktop();
            // The id is read as an int and stored as its decimal string, e.g. 42 becomes "42"; a
            // missing id becomes "0".
            sshDesktop.setId(String.valueOf(dataJson.optInt("id")));
            sshDesktop.setName(dataJson.optString("name"));
            sshDesktop.setIp(dataJson.optString("ip"));
            sshDesktop.setPort(dataJson.optInt("port"));
            sshDesktop.setUsername(dataJson.optString("username"));
            sshDesktop.setPassword(dataJson.optString("password"));
            sshDesktop.setSrcId(dataJson.optInt("src_id"));
            int shareStatus = dataJson.optInt("share_status",0);
            sshDesktop.setShareStatus(shareStatus);
            sshDesktop.setValidFrom(dataJson.optLong("valid_from"));
            sshDesktop.setValidUntil(dataJson.optLong("valid_until"));
            sshDesktop.setAllowShare(dataJson.optBoolean("allow_share"));
            // Sharer details sit under "from"; when that object is absent, mobile and nickname
            // stay unset on the new desktop.
            JSONObject fromJson = dataJson.optJSONObject("from");
            if(fromJson != null){
                sshDesktop.setFromMobile(fromJson.optString("mobile"));
                sshDesktop.setFromNickName(fromJson.optString("nickname"));
            }
            sshDesktop.setRemark(dataJson.optString("remark"));
            sshDesktop.setEditable(dataJson.optBoolean("editable"));
            listener.callback(sshDesktop);
        }else{
            failListener.callback(-104, "系统错误");
        }
    }

    private static void onGetFail(BizFailListener failListener, JsonRestResponse response) {
        failListener.callback(response.code(), response.message());
    }

    /**
     * 列出所有远程桌面。
     * @param listListener 处理结果
     * @param failListener 异常处理
     */
    public void list(ListListener listListener, BizFailListener failListener) {
        // Offline, the cached list is delivered at once and no request is made; failListener is
        // not called, and the list is empty if nothing was cached.
        if (!XiaohuiApp.getApp().isConnected()) {
            listListener.callback(getCachedList());
            return;
        }

        ChatServerRequest.build()
                .url("/business/user/ssh/list")
                .param("token", userService.getCurrentUserToken())
                .success(response -> onListSuccess(listListener, failListener, response))
                .fail(response -> onListFail(failListener, response))
                .get();
    }

    private void onListSuccess(ListListener listListener, BizFailListener failListener, JsonRestResponse response) {
        try {
            // getJSONArray throws when "data" is missing or not an array, which lands in the catch
            // and reports -104.
            JSONArray jsonArray = response.getJSONArray("data");

            // Parsing runs before the save, so a payload that fails to parse leaves the previously
            // cached list untouched.
            List<SshDesktop> sshDesktopList = getDesktopList(jsonArray);
            // The raw array string, not the parsed objects, is cached; getCachedList runs it
            // through getDesktopList again.
            cache.save(CACHED_LIST_KEY, jsonArray.toString());
            listListener.callback(sshDesktopList);
        } catch (Exception e) {
            Log.e("ssh desktop", "error when getting list from server. ", e);
            failListener.callback(-104, "系统错误");
        }

    }

    private static void onListFail(BizFailListener failListener, JsonRestResponse response) {
        failListener.callback(response.code(), response.message());
    }

    /**
     * Same list endpoint as list, narrowed by the stored username and editable=true; the result is
     * not cached and there is no offline fallback.
     */
    public void listWithoutShared(ListListener listListener, BizFailListener failListener){
        ChatServerRequest.build()
                .url("/business/user/ssh/list")
                .param("token", userService.getCurrentUserToken())
                .param("username", username)
                .param("editable", true)
                .success(response -> onListWithoutSharedSuccess(listListener, response))
                .fail(response -> onListWithoutSharedFail(failListener, response))
                .get();
    }

    /**
     * Unlike onListSuccess, a malformed payload is reported as an empty list rather than through
     * the fail listener.
     */
    private void onListWithoutSharedSuccess(ListListener listListener, JsonRestResponse response) {
        try {
            JSONArray jsonArray = response.getJSONArray("data");
            List<SshDesktop> sshDesktopList = getDesktopList(jsonArray);
            listListener.callback(sshDesktopList);
        } catch (Exception e) {
            Log.e("ssh desktop", "error when getting list from server. ", e);
            listListener.callback(Collections.emptyList());
        }

    }

    private static void onListWithoutSharedFail(BizFailListener failListener, JsonRestResponse response) {
        failListener.callback(response.code(), response.message());
    }

    /**
     * Same list endpoint filtered by the stored username and allow_share=true; parse errors again
     * yield an empty list and nothing is cached.
     */
    public void listWithoutAllowShared(ListListener listListener, BizFailListener failListener){
        ChatServerRequest.build()
                .url("/business/user/ssh/list")
                .param("token", userService.getCurrentUserToken())
                .param("username", username)
                .param("allow_share", true)
                .success(response -> onListWithoutAllowSharedSuccess(listListener, response))
                .fail(response -> onListWithoutAllowSharedFail(failListener, response))
                .get();
    }

    private void onListWithoutAllowSharedSuccess(ListListener listListener, JsonRestResponse response) {
        try {
            JSONArray jsonArray = response.getJSONArray("data");
            List<SshDesktop> sshDesktopList = getDesktopList(jsonArray);
            listListener.callback(sshDesktopList);
        } catch (Exception e) {
            Log.e("ssh desktop", "error when getting list from server. ", e);
            listListener.callback(Collections.emptyList());
        }

    }

    private static void onListWithoutAllowSharedFail(BizFailListener failListener, JsonRestResponse response) {
        failListener.callback(response.code(), response.message());
    }

    /**
     * Redeems a share code, sent as "uuid"; on success the cache is cleared so the added desktop
     * appears on the next fetch.
     */
    public void addShareDesktop(String shareCode, BizIgnoreResultListener resultListener, BizFailListener failListener){
        ChatServerRequest.build()
                .url("/business/user/ssh/share/addfrom")
                .param("token", UserService.getInstance().getCurrentUserToken())
                .param("uuid",shareCode)
                .success(response -> onAddShareSuccess(resultListener, response))
                .fail(response -> onAddShareFail(failListener, response))
                .get();
    }

    private void onAddShareSuccess(BizIgnoreResultListener resultListener, JsonRestResponse response) {
        resultListener.callback();
        clearCache();
    }

    private static void onAddShareFail(BizFailListener failListener, JsonRestResponse response) {
        failListener.callback(response.code(), response.message());
    }

    /**
     * Previews the desktop behind a share code without adding it; the cache is left alone.
     */
    public void getShareDesktop(String shareCode, GetListener listener, BizFailListener failListener){
        ChatServerRequest.build()
                .url("/business/user/ssh/share/showfrom")
                .param("token", UserService.getInstance().getCurrentUserToken())
                .param("uuid",shareCode)
                .success(response -> parseShareDesktopResponse(listener, response))
                .fail(response-> onShareGetFail(failListener,response))
                .get();
    }

    /**
     * Reads fields from the response's top level rather than from a "data" object, and sets sshId
     * instead of id; ip, port and password are not filled in.
     */
    private static void parseShareDesktopResponse(GetListener listener, JsonRestResponse response) {
        SshDesktop sshDesktop = new SshDesktop();
        sshDesktop.setFromMobile(response.optString("mobile"));
        sshDesktop.setName(response.optString("ssh_name"));
        sshDesktop.setValidFrom(response.optLong("valid_from"));
        sshDesktop.setValidUntil(response.optLong("valid_until"));
        sshDesktop.setRemark(response.optString("remark"));
        sshDesktop.setAllowShare(response.optBoolean("allow_share"));
        sshDesktop.setSshId(response.optString("ssh_id"));
        sshDesktop.setFromNickName(response.optString("nickname"));
        listener.callback(sshDesktop);
    }

    private static void onShareGetFail(BizFailListener failListener, JsonRestResponse response) {
        failListener.callback(response.code(), response.message());
    }


    /**
     * Called after each successful change except sorting, forcing listPreferCached to refetch.
     */
    public void clearCache() {
        cache.clear();
    }

    /**
     * Never returns null: no entry, or a stored string that fails to parse, yields an empty list.
     */
    public List<SshDesktop> getCachedList() {


        if (cache.has(CACHED_LIST_KEY)) {
            try {
                String json = cache.get(CACHED_LIST_KEY);
                return getDesktopList(new JSONArray(json));
            } catch (Exception e) {
                return Collections.emptyList();
            }
        }
        return Collections.emptyList();
    }

    /**
     * Shared by the live list handlers and getCachedList. Null or empty input returns
     * Collections.emptyList(), which cannot be added to, so callers must not modify that result.
     */
    @NonNull
    public List<SshDesktop> getDesktopList(JSONArray jsonArray) throws JSONException {
        List<SshDesktop> sshDesktopList;
        if (jsonArray == null || jsonArray.length() == 0) {
            sshDesktopList = Collections.emptyList();
        } else {
            int length = jsonArray.length();
            sshDesktopList = new ArrayList<>(length);

            for (int i = 0; i < length; i++) {
                SshDesktop sshDesktop = new SshDesktop();

                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // optLong plus "" turns 42 into "42" and a missing id into "0".
                sshDesktop.setId(jsonObject.optLong("id")+"");
                sshDesktop.setName(jsonObject.optString("name"));
                sshDesktop.setIp(jsonObject.optString("ip"));

                sshDesktop.setPort(jsonObject.optInt("port"));
                sshDesktop.setUsername(jsonObject.optString("username"));
                sshDesktop.setPassword(jsonObject.optString("password"));
                // Unlike the other fields, src_id is read with getInt, which throws JSONException
                // when it is missing or not a number and aborts the whole list.
                sshDesktop.setSrcId(jsonObject.getInt("src_id"));
                int shareStatus = jsonObject.optInt("share_status",0);
                sshDesktop.setShareStatus(shareStatus);
                sshDesktop.setValidFrom(jsonObject.optLong("valid_from"));
                sshDesktop.setValidUntil(jsonObject.optLong("valid_until"));
                sshDesktop.setRemark(jsonObject.optString("remark"));
                sshDesktop.setAllowShare(jsonObject.optBoolean("allow_share"));

                // Sender details are optional; without "from" the mobile and nickname are left
                // unset.
                JSONObject fromJson = jsonObject.optJSONObject("from");
                if(fromJson != null){
                    sshDesktop.setFromMobile(fromJson.optString("mobile"));
                    sshDesktop.setFromNickName(fromJson.optString("nickname"));
                }
                sshDesktop.setEditable(jsonObject.optBoolean("editable"));
                sshDesktopList.add(sshDesktop);
            }
        }
        return sshDesktopList;
    }

    /**
     * 批量删除桌面
     *
     * @param resultListener 处理结果
     * @param failListener   异常处理
     */
    public void deleteSshDesktops(List<String> idList, BizIgnoreResultListener resultListener, BizFailListener failListener) {
        // Null or empty input returns at once without calling either listener.
        if (idList == null || idList.isEmpty()) {
            return;
        }
        // Builds a comma-separated id string, e.g. ["3","7","9"] becomes "3,7,9"; a comma is added
        // only once delIds already holds text.
        String delIds = "";
        for (String id : idList) {
            if (!TextUtils.isEmpty(delIds)) {
                delIds += ",";
            }
            delIds += id;
        }
        LogUtils.v("desktop",delIds);
        String token = userService.getCurrentUserToken();
        // Sent as a JSON-typed POST, unlike the other requests here.
        ChatServerRequest.build().url("/business/user/ssh/batchDel")
                .contentType(JsonRestRequest.JSON_TYPE)
                .param("token", token)
                .param("ssh_ids", delIds)
                .success(response -> onBatchDeleteSuccess(resultListener, response))
                .fail(response -> onBatchDeleteFail(failListener, response))
                .post();
    }

    private static void onBatchDeleteSuccess(BizIgnoreResultListener resultListener, JsonRestResponse response) {
        // Static handler, so the cache is reached through getInstance(); it is cleared before the
        // caller is notified.
        getInstance().clearCache();
        resultListener.callback();
    }

    private static void onBatchDeleteFail(BizFailListener failListener, JsonRestResponse response) {
        failListener.callback(response.code(), response.message());
    }

    /**
     * sshIds is passed through as given, with no joining done here, and the cache is not cleared
     * on success.
     */
    public void sortSsh(String sshIds, BizIgnoreResultListener resultListener, BizFailListener failListener) {
        String token = userService.getCurrentUserToken();
        // This request explicitly asks for both callbacks on the main thread; the other requests
        // here leave that setting at its default.
        ChatServerRequest.build()
                .url("/business/user/ssh/sort")
                .param("token", token)
                .param("ssh_ids", sshIds)
                .successOnMainThread(true)
                .failOnMainThread(true)
                .success(response -> onSortSuccess(resultListener, response))
                .fail(response -> onSortFail(failListener, response))
                .post();
    }

    private static void onSortSuccess(BizIgnoreResultListener resultListener, JsonRestResponse response) {
        resultListener.callback();
    }

    private static void onSortFail(BizFailListener failListener, JsonRestResponse response) {
        failListener.callback(response.code(), response.message());
    }

    /**
     * Receives the number of desktops counted by countMyDesktop.
     */
    public interface CountListener {
        void callback(int count);
    }
}
