/*
 * Fetches the current user's purchase list from the chat server and keeps the raw JSON in a
 * key-value store for offline use. getPurchaseList chooses the path. Without a connection it
 * answers at once from getCachedList. Otherwise it posts the user's token and passes the reply to
 * handleListResponse or handleFailResponse. The cache lives in the "purchaseList" store, and
 * clearCache wipes that store as a whole.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import com.google.gson.reflect.TypeToken;
import com.lanvalor.xhcommonlib.utils.GsonUtil;

import java.util.Collections;
import java.util.List;

import zenmeto.cn.xiaohui.model.PurchaseListBean;
import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestResponse;

import org.json.JSONArray;

public class PurchaseListService {
    private static final String PURCHASE_LIST_CACHE_KEY = "OFFLINE_PURCHSELIST_DATA_LIST";

    private UserService userService = UserService.getInstance();
    private KeyValueDao keyValueDao = KeyValueDao.getDao("purchaseList");
    private static PurchaseListService instance;

    /**
     * Creates the instance on the first call and returns the stored one on later calls.
     */
    public static PurchaseListService getInstance(){
        if (instance == null){
            synchronized (PurchaseListService.class){
                instance = new PurchaseListService();
            }
        }
        return instance;
    }

    public void getPurchaseList(GetPurchaseListListener listener, BizFailListener failListener) {
        if (!XiaohuiApp.getApp().isConnected()) {
            // When nothing usable is cached, offline callers get an empty list, never null.
            listener.call(getCachedList());
            return;
        }
        PurchaseListService service = this;
        ChatServerRequest.build().url("/business/user/purchase/list").param("token", userService.getCurrentUserToken())
                .success(r -> service.handleListResponse(listener, r)).fail(r -> handleFailResponse(failListener, r)).
                post();
    }

    private void handleListResponse(GetPurchaseListListener listener, JsonRestResponse r) {
        // If the reply has no "data" array, nothing is saved and the listener is called with null.
        JSONArray array = r.optJSONArray("data");
        List<PurchaseListBean> list = null;
        if (array != null) {
            keyValueDao.save(PURCHASE_LIST_CACHE_KEY, array.toString());
            list = GsonUtil.jsonToList(array.toString(), new TypeToken<List<PurchaseListBean>>() {
            }.getType());
        }
        listener.call(list);
        // Runs after the listener returns, so it clears the whole store, including the entry saved
        // above.
        clearCache();
    }

    private static void handleFailResponse(BizFailListener failListener, JsonRestResponse r) {
        failListener.callback(r.code(), r.message());
    }

    public List<PurchaseListBean> getCachedList() {
        if (keyValueDao.has(PURCHASE_LIST_CACHE_KEY)) {
            try {
                return GsonUtil.jsonToList(keyValueDao.get(PURCHASE_LIST_CACHE_KEY), new TypeToken<List<PurchaseListBean>>() {
                }.getType());
            } catch (Exception e) {
                // Cached JSON that cannot be parsed yields an empty list instead of an exception.
                return Collections.emptyList();
            }
        }
        return Collections.emptyList();
    }

    public void clearCache() {
        keyValueDao.clear();
    }

    public interface GetPurchaseListListener {
        void call(List<PurchaseListBean> beans);
    }
}
