/*
 * Client-side access to the server's desktop groups: listing, fetching one group, creating,
 * editing, deleting, sorting, and previewing or accepting a shared group. Every call builds a
 * ChatServerRequest that carries the current user token. Each success or fail lambda routes to a
 * private handler, which converts the JsonRestResponse and calls the caller's listener; failures
 * pass the code and message to a BizFailListener. The raw JSON of the last successful list is kept
 * in a key-value store under CACHE_KEY. It is read back when offline or through listPreferCached,
 * and cleared after add, edit, delete, batch delete and share-add succeed.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop.group;

import android.text.TextUtils;

import com.lanvalor.xhcommonlib.utils.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import zenmeto.cn.xiaohui.cloudaccount.desktop.Desktop;
import zenmeto.cn.xiaohui.cloudaccount.desktop.DesktopService;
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

public class DesktopGroupService {
    /**
     * Key under which onDesktopListResponse stores the server's raw "data" array as a string;
     * getCachedList parses it back with getList.
     */
    private static final String CACHE_KEY = "OFFLINE_DESKTOP_GROUP_DATA_LIST";
    private UserService userService = UserService.getInstance();
    private KeyValueDao keyValueDao = KeyValueDao.getDao("desktop");
    /**
     * volatile so that the double-checked locking in getInstance gives other threads a fully
     * constructed instance.
     */
    private static volatile DesktopGroupService instance;

    /**
     * Lazy singleton: the unlocked first check skips locking once the instance exists, and the
     * second check inside the lock stops two racing threads from each constructing one.
     */
    public static DesktopGroupService getInstance(){
        if(instance == null){
            synchronized (DesktopGroupService.class){
                if(instance == null){
                    instance = new DesktopGroupService();
                }
            }
        }
        return instance;
    }

    private DesktopGroupService() {
    }

    /**
     * Uses the cache when it yields at least one group; an empty or unreadable cache falls through
     * to an unfiltered network list. A cache hit calls the listener synchronously on the caller's
     * thread.
     */
    public void listPreferCached(ListListener listener, BizFailListener failListener) {
        List<DesktopGroup> list = getCachedList();
        if(list != null && !list.isEmpty()){
            listener.callback(list);
        }else {
            list(listener, failListener);
        }
    }


    /**
     * Unfiltered list: null means no "editable" parameter is sent.
     */
    public void list(ListListener listener, BizFailListener failListener) {
        list(null, listener, failListener);
    }

    /**
     * Sends editable=true, which the method name ties to leaving out shared groups.
     */
    public void listWithoutShare(ListListener listener, BizFailListener failListener) {
        list(true, listener, failListener);
    }

    /**
     * With no connection the listener gets the cached list at once (empty if nothing is cached),
     * and failListener is never called. A non-null excludeShare is sent as the "editable"
     * parameter, whether it is true or false.
     */
    public void list(Boolean excludeShare, ListListener listener, BizFailListener failListener) {
        if(!XiaohuiApp.getApp().isConnected()){
            listener.callback(getCachedList());
            return;
        }
        String token = userService.getCurrentUserToken();
        JsonRestRequest.RequestWrapper req = ChatServerRequest.build()
                .url("/business/user/desktop_group/list")
                .param("token", token);
        if (null != excludeShare){
            req.param("editable", excludeShare);
        }
        req.success(response -> DesktopGroupService.this.onDesktopListResponse(listener, response))
                .fail(response -> DesktopGroupService.onListFailed(failListener, response))
                .get();
    }

    private void onDesktopListResponse(ListListener listener, JsonRestResponse response) {
        try{
            // getList runs before the save, so a response whose array fails to parse leaves the
            // previous cache untouched, and the catch hands the listener an empty list.
            JSONArray jDesktopList = response.getJSONArray("data");
            List<DesktopGroup> groups = getList(jDesktopList);
            keyValueDao.save(CACHE_KEY, jDesktopList.toString());
            listener.callback(groups);
        }catch (Exception e){
            Log.e("desktop", "error when getting desktop group list from server. ", e);
            listener.callback(Collections.emptyList());
        }
    }

    public interface ListListener{
        void callback(List<DesktopGroup> list);
    }

    /**
     * The same shape as every fail handler in this class: forward the response's code and message
     * unchanged.
     */
    private static void onListFailed(BizFailListener failListener, JsonRestResponse response) {
        failListener.callback(response.code(), response.message());
    }

    /**
     * Returns an empty list, never null, when the key is absent or the stored string no longer
     * parses; any exception during parsing is swallowed.
     */
    public List<DesktopGroup> getCachedList(){
        if(!keyValueDao.has(CACHE_KEY)){
            return Collections.emptyList();
        }
        try{
            String jStr = keyValueDao.get(CACHE_KEY);
            JSONArray jRecords = new JSONArray(jStr);
            return getList(jRecords);
        }catch (Exception e){
            return Collections.emptyList();
        }
    }

    /**
     * Calls clear() on the whole "desktop" store rather than removing CACHE_KEY alone; the
     * mutation handlers call this after notifying their listener.
     */
    public void clearCache(){
        keyValueDao.clear();
    }

    /**
     * Maps each JSON object to a DesktopGroup. Most fields use opt getters, so missing ones become
     * defaults: no "id" gives "0", no "share_status" gives 0, and no "from" leaves the sender
     * fields unset. "src_id" uses getInt, so a missing or non-numeric value throws JSONException
     * and the whole list fails; a non-object element does the same through getJSONObject.
     */
    public List<DesktopGroup> getList(JSONArray jDesktopList) throws JSONException {
        List<DesktopGroup> list = new ArrayList<>(jDesktopList.length());
        for(int i = 0; i < jDesktopList.length(); i++){
            JSONObject jDesktop = jDesktopList.getJSONObject(i);
            DesktopGroup group = new DesktopGroup();
            group.setId(""+jDesktop.optLong("id"));
            group.setName(jDesktop.optString("name"));
            group.setSrcId(jDesktop.getInt("src_id"));
            group.setShareStatus(jDesktop.optInt("share_status", 0));
            group.setValidFrom(jDesktop.optLong("valid_from"));
            group.setValidUntil(jDesktop.optLong("valid_until"));
            group.setDesktopSize(jDesktop.optInt("total_desktop"));
            group.setEditable(jDesktop.optBoolean("editable"));
            JSONObject from = jDesktop.optJSONObject("from");
            if(from != null){
                group.setFromMobile(from.optString("mobile"));
                group.setFromNickName(from.optString("nickname"));
            }
            list.add(group);
        }
        return list;
    }


    /**
     * Creates a group from the given desktops. Their ids are joined with commas, e.g. ids 5, 7 and
     * 9 become "5,7,9"; an empty list sends an empty desktop_ids.
     */
    public void save(String name, List<Desktop> desktops, BizIgnoreResultListener bizIgnoreResultListener, BizFailListener bizFailListener) {
        String token = userService.getCurrentUserToken();
        LogUtils.v("desktop", "save action begin....");
        String desktopIds = "";
        for (Desktop desktop : desktops) {
            // A comma goes before every id except the first, which is detected by the string still
            // being empty.
            if (!TextUtils.isEmpty(desktopIds)) {
                desktopIds += ",";
            }
            desktopIds += desktop.getId();
        }
        ChatServerRequest.build()
                .url("/business/user/desktop_group/add")
                .param("token", token)
                .param("name", name)
                .param("desktop_ids", desktopIds)
                .success(response -> DesktopGroupService.this.onAddResponse(bizIgnoreResultListener, response))
                .fail(response -> DesktopGroupService.onAddFailed(bizFailListener, response))
                .get();
    }

    /**
     * The listener runs before the cache is cleared, so a listPreferCached made synchronously
     * inside the callback still reads the old cache.
     */
    private void onAddResponse(BizIgnoreResultListener listener, JsonRestResponse response) {
        listener.callback();
        clearCache();
    }

    private static void onAddFailed(BizFailListener failListener, JsonRestResponse response) {
        failListener.callback(response.code(), response.message());
    }

    /**
     * Lists the desktops inside one group; parsing is delegated to DesktopService.getDesktopList,
     * and nothing is cached.
     */
    public void listDesktopInGroup(String id, DesktopService.ListListener listener, BizFailListener failListener) {
        String token = userService.getCurrentUserToken();
        ChatServerRequest.build()
                .url("/business/user/desktop_group/desktop/list")
                .param("token", token)
                .param("desktop_group_id", id)
                .success(response -> DesktopGroupService.onDesktopInGroupResponse(listener, response))
                .fail(response -> DesktopGroupService.onDesktopListFailed(failListener, response))
                .get();
    }

    /**
     * A missing "data" array or a parse error is logged and reported as an empty list through the
     * success listener, not through failListener.
     */
    private static void onDesktopInGroupResponse(DesktopService.ListListener listener, JsonRestResponse response) {
        try {
            JSONArray jDesktopList = response.getJSONArray("data");
            List<Desktop> desktops = DesktopService.getInstance().getDesktopList(jDesktopList);
            listener.callback(desktops);
        }catch (Exception e){
            Log.e("desktop", "error when getting list from server. ", e);
            listener.callback(Collections.emptyList());
        }
    }

    private static void onDesktopListFailed(BizFailListener failListener, JsonRestResponse response) {
        failListener.callback(response.code(), response.message());
    }

    /**
     * Deletes one group by id and clears the cache once the server confirms.
     */
    public void delete(String id, BizIgnoreResultListener bizIgnoreResultListener, BizFailListener bizFailListener) {
        String token = userService.getCurrentUserToken();
        ChatServerRequest.build()
                .url("/business/user/desktop_group/delete")
                .param("token", token)
                .param("desktop_group_id", id)
                .success(response -> DesktopGroupService.this.onDeleteResponse(bizIgnoreResultListener, response))
                .fail(response -> DesktopGroupService.onDeleteFailed(bizFailListener, response))
                .get();
    }

    private void onDeleteResponse(BizIgnoreResultListener listener, JsonRestResponse response) {
        listener.callback();
        clearCache();
    }

    private static void onDeleteFailed(BizFailListener failListener, JsonRestResponse response) {
        failListener.callback(response.code(), response.message());
    }

    /**
     * Builds the same comma-joined desktop_ids as save, taken from group.getDesktops(), and adds
     * the group's id and name; success clears the cache.
     */
    public void update(DesktopGroup group, BizIgnoreResultListener bizIgnoreResultListener, BizFailListener bizFailListener) {
        String token = userService.getCurrentUserToken();
        LogUtils.v("desktop", "save action begin....");
        String desktopIds = "";
        for (Desktop desktop : group.getDesktops()) {
            if (!TextUtils.isEmpty(desktopIds)) {
                desktopIds += ",";
            }
            desktopIds += desktop.getId();
        }

        ChatServerRequest.build()
                .url("/business/user/desktop_group/edit")
                .param("token", token)
                .param("desktop_group_id", group.getId())
                .param("name", group.getName())
                .param("desktop_ids", desktopIds)
                .success(response -> DesktopGroupService.this.onUpdateResponse(bizIgnoreResultListener, response))
                .fail(response -> DesktopGroupService.onUpdateFailed(bizFailListener, response))
                .get();
    }

    private void onUpdateResponse(BizIgnoreResultListener listener, JsonRestResponse response) {
        listener.callback();
        clearCache();
    }

    private static void onUpdateFailed(BizFailListener failListener, JsonRestResponse response) {
        failListener.callback(response.code(), response.message());
    }

    /**
     * Previews a shared group by uuid; the handler builds the group from top-level response
     * fields, not from a "data" object.
     */
    public void getShareDesktopGroup(String uuid, GetListener listener, BizFailListener failListener) {
        ChatServerRequest.build()
                .url("/business/user/desktop_group/share/showfrom")
                .param("token", UserService.getInstance().getCurrentUserToken())
                .param("uuid", uuid)
                .success(response -> DesktopGroupService.onShareResponse(listener, response))
                .fail(response -> DesktopGroupService.onShareFailed(failListener, response))
                .get();
    }

    /**
     * The result has no id, srcId or editable flag set; the group's server id goes into
     * deskGroupId instead. Only desktop names arrive, so each Desktop carries just a name.
     */
    private static void onShareResponse(GetListener listener, JsonRestResponse response) {
        DesktopGroup group = new DesktopGroup();
        group.setFromMobile(response.optString("mobile"));
        group.setName(response.optString("desktop_group_name"));
        group.setValidFrom(response.optLong("valid_from"));
        group.setValidUntil(response.optLong("valid_until"));
        group.setDeskGroupId(response.optString("desktop_group_id"));
        group.setFromNickName(response.optString("nickname"));
        JSONArray dskNames = response.optJSONArray("desktop_names");
        if(dskNames != null){
            List<Desktop> desktops = new ArrayList<>();
            for(int i = 0; i < dskNames.length(); i++){
                // optString with a null fallback returns null for an absent entry. Null and empty
                // names are skipped, so ["A", "", "B"] gives two desktops.
                String dskName = dskNames.optString(i, null);
                if(!TextUtils.isEmpty(dskName)){
                    Desktop desktop = new Desktop();
                    desktop.setName(dskName);
                    desktops.add(desktop);
                }
            }
            group.setDesktops(desktops);
        }else {
            // A missing names array still yields an empty list rather than leaving the desktops
            // unset.
            group.setDesktops(Collections.emptyList());
        }
        listener.callback(group);
    }

    private static void onShareFailed(BizFailListener failListener, JsonRestResponse response) {
        failListener.callback(response.code(), response.message());
    }

    public interface GetListener{
        void callback(DesktopGroup desktopGroup);
    }

    /**
     * Accepts a share: the invitor argument is sent as the "uuid" parameter, the same parameter
     * getShareDesktopGroup uses, and success clears the cache.
     */
    public void addShareDesktopGroup(String invitor, BizIgnoreResultListener bizIgnoreResultListener, BizFailListener bizFailListener) {
        ChatServerRequest.build()
                .url("/business/user/desktop_group/share/addfrom")
                .param("token", UserService.getInstance().getCurrentUserToken())
                .param("uuid", invitor)
                .success(response -> DesktopGroupService.this.onAddFromResponse(bizIgnoreResultListener, response))
                .fail(response -> DesktopGroupService.onAddFromFailed(bizFailListener, response))
                .get();
    }

    private void onAddFromResponse(BizIgnoreResultListener listener, JsonRestResponse response) {
        listener.callback();
        clearCache();
    }

    private static void onAddFromFailed(BizFailListener failListener, JsonRestResponse response) {
        failListener.callback(response.code(), response.message());
    }

    public void getDesktopGroup(String id, GetListener getListener, BizFailListener bizFailListener) {
        ChatServerRequest.build()
                .url("/business/user/desktop_group/get")
                .param("token", userService.getCurrentUserToken())
                .param("desktop_group_id", id)
                .success(response -> DesktopGroupService.onGetResponse(getListener, response))
                .fail(response -> DesktopGroupService.onGetFailed(bizFailListener, response))
                .get();
    }

    /**
     * When the response has no "data" object, this returns without calling getListener or any fail
     * listener, so the caller gets no callback at all. Unlike getList, src_id is read with optInt
     * here, so a missing value becomes 0 instead of throwing; the id also comes from optInt rather
     * than optLong.
     */
    private static void onGetResponse(GetListener getListener, JsonRestResponse response) {
        JSONObject data = response.optJSONObject("data");
        if(data == null){
            return;
        }
        DesktopGroup desktopGroup = new DesktopGroup();
        desktopGroup.setId(String.valueOf(data.optInt("id")));
        desktopGroup.setName(data.optString("name"));
        desktopGroup.setValidFrom(data.optLong("valid_from"));
        desktopGroup.setValidUntil(data.optLong("valid_until"));
        desktopGroup.setRemark(data.optString("remark"));
        desktopGroup.setSrcId(data.optInt("src_id"));
        desktopGroup.setShareStatus(data.optInt("share_status", 0));
        desktopGroup.setEditable(data.optBoolean("editable"));
        JSONObject from = data.optJSONObject("from");
        if(from != null){
            desktopGroup.setFromMobile(from.optString("mobile"));
            desktopGroup.setFromNickName(from.optString("nickname"));
        }
        getListener.callback(desktopGroup);
    }

    private static void onGetFailed(BizFailListener failListener, JsonRestResponse response) {
        failListener.callback(response.code(), response.message());
    }

    /**
     * Null or empty ids return without calling either listener. The request is posted as JSON and,
     * like delete(), clears the cache on success.
     */
    public void deleteDesktopGroup(List<String> deleteIds, BizIgnoreResultListener bizIgnoreResultListener, BizFailListener bizFailListener) {
        if(deleteIds == null || deleteIds.isEmpty()){
            return;
        }
        // Joins the ids the same way as save, e.g. ["3","8"] becomes "3,8".
        String ids = "";
        for(String id: deleteIds){
            if(!TextUtils.isEmpty(ids)){
                ids += ",";
            }
            ids += id;
        }
        LogUtils.v("desktop", ids);
        String token = userService.getCurrentUserToken();
        ChatServerRequest.build().url("/business/user/desktop_group/batchDel")
                .contentType(JsonRestRequest.JSON_TYPE)
                .param("token", token)
                .param("desktop_group_ids", ids)
                .success(jsonRestResponse -> onBatchDeleteResponse(bizIgnoreResultListener, jsonRestResponse))
                .fail(jsonRestResponse -> onBatchDeleteFailed(bizFailListener, jsonRestResponse))
                .post();

    }

    /**
     * Static, so it reaches the cache through getInstance() instead of this.
     */
    private static void onBatchDeleteResponse(BizIgnoreResultListener listener, JsonRestResponse response) {
        listener.callback();
        getInstance().clearCache();
    }

    private static void onBatchDeleteFailed(BizFailListener failListener, JsonRestResponse response) {
        failListener.callback(response.code(), response.message());
    }

    /**
     * ids is sent exactly as given, with no joining. Both callbacks are requested on the main
     * thread, and unlike the other changes, a successful sort does not clear the cache.
     */
    public void sortDesktopGroups(String ids, BizIgnoreResultListener bizIgnoreResultListener, BizFailListener bizFailListener) {
        String token = userService.getCurrentUserToken();
        ChatServerRequest.build().url("/business/user/desktop_group/sort")
                .param("token", token)
                .param("desktop_group_ids", ids)
                .successOnMainThread(true)
                .failOnMainThread(true)
                .success(jsonRestResponse -> onSortResponse(bizIgnoreResultListener, jsonRestResponse))
                .fail(jsonRestResponse -> onSortFailed(bizFailListener, jsonRestResponse))
                .post();
    }

    private static void onSortResponse(BizIgnoreResultListener listener, JsonRestResponse response) {
        listener.callback();
    }

    private static void onSortFailed(BizFailListener failListener, JsonRestResponse response) {
        failListener.callback(response.code(), response.message());
    }
}
