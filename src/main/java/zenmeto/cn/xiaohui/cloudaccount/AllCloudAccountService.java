/*
 * Fetches the signed-in user's cloud account list, and the desktop embedded-app list and detail,
 * from the chat server. It keeps the last successful account-list response in a key-value store so
 * that it can be read back later. Each request sends the current user token as a GET. Each failure
 * is passed to a BizFailListener with the response code and message. The cache key is built from
 * the current user's chat server id and IM user plus a fixed suffix, so getCachedList reads only
 * data saved under the user who is signed in when it is called.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import com.lanvalor.xhcommonlib.utils.GsonUtil;

import java.util.List;

import zenmeto.cn.xiaohui.bean.CloudItemsInfo;
import zenmeto.cn.xiaohui.bean.InjectAppDetailInfo;
import zenmeto.cn.xiaohui.cloudaccount.desktop.InjectAppInfo;
import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.AbstractReqCallBackWithCommonBean;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestResponse;

import org.json.JSONObject;

public class AllCloudAccountService {
    private final static String TAG = "AllCloudAccountService";
    /**
     * getInstance uses double-checked locking; volatile makes sure other threads see a fully built
     * instance once the reference is set.
     */
    private static volatile AllCloudAccountService instance;

    private UserService userService = UserService.getInstance();
    /**
     * One store for all users; entries are kept apart only by the key that buildCacheKey makes.
     */
    private final KeyValueDao keyValueDao = KeyValueDao.getDao("all_cloud");

    private final String keySuffix = "all_cloud_key";

    public AllCloudAccountService() {

    }

    public static AllCloudAccountService getInstance() {
        if (instance == null) {
            synchronized (AllCloudAccountService.class) {
                if (instance == null) {
                    instance = new AllCloudAccountService();
                }
            }
        }
        return instance;
    }

    /**
     * The current user is used without a null check, so a user must be signed in. Example: server
     * id "s1" and IM user "u9" give "s1u9all_cloud_key".
     */
    private String buildCacheKey() {
        User user = UserService.getInstance().getCurrentUser();
        return user.getChatServerId() + user.getImUser() + keySuffix;
    }

    public void getCloudAccountList(GetCloudAccountListener callback, BizFailListener bizFailListener) {
        String userTk = userService.getCurrentUserToken();
        ChatServerRequest.build().url("/business/user/cloud/list").param("token", userTk)
                .success(response-> handleListSuccess(callback, response))
                .fail(response-> handleListFailure(bizFailListener, response))
                .logTag(TAG)
                .get();
    }

    private void handleListSuccess(GetCloudAccountListener callback, JsonRestResponse data) {
        // The raw response text is saved before parsing, so a body that Gson cannot map is still
        // cached, and getCachedList later turns it into an empty result.
        keyValueDao.save(buildCacheKey(), data.toString());
        CloudItemsInfo cloudItemsInfo = GsonUtil.gsonToBean(data.toString(), CloudItemsInfo.class);
        // A null parse result is replaced by an empty CloudItemsInfo, so the callback never
        // receives null.
        if (cloudItemsInfo == null) {
            cloudItemsInfo = new CloudItemsInfo();
        }
        callback.callback(cloudItemsInfo);
    }

    private static void handleListFailure(BizFailListener bizFailListener, JsonRestResponse response) {
        bizFailListener.callback(response.code(), response.message());
    }

    public interface GetCloudAccountListener {
        void callback(CloudItemsInfo cloudItemsInfo);
    }

    /**
     * Never returns null: it returns an empty CloudItemsInfo when nothing is cached, when the
     * cached text is not a JSON object, or when parsing throws.
     */
    public CloudItemsInfo getCachedList() {
        if (keyValueDao.has(buildCacheKey())) {
            try {
                String data = keyValueDao.get(buildCacheKey());
                // Parsing into a JSONObject first throws on text that is not a JSON object, and
                // the catch below turns that into an empty result.
                JSONObject jsonObject = new JSONObject(data);
                CloudItemsInfo cloudItemsInfo = GsonUtil.gsonToBean(jsonObject.toString(), CloudItemsInfo.class);
                if (cloudItemsInfo == null) {
                    cloudItemsInfo = new CloudItemsInfo();
                }
                return cloudItemsInfo;
            } catch (Exception ex) {
                return new CloudItemsInfo();
            }
        }
        return new CloudItemsInfo();
    }

    public void clearCache() {
        keyValueDao.clear();
    }

    /**
     * 获取注入应用列表信息
     */
    public void getInjectAppinfos(AbstractReqCallBackWithCommonBean<List<InjectAppInfo>> bizSuccessListener, BizFailListener bizFailListener) {
        // Unlike the account list, this success result goes straight to the caller's listener,
        // with no caching and no log tag.
        String userTk = userService.getCurrentUserToken();
        ChatServerRequest.build().url("/business/user/embedment/desktop/list").param("token", userTk)
                .success(bizSuccessListener)
                .fail(response-> handleInjectListFailure(bizFailListener, response))
                .get();
    }

    private static void handleInjectListFailure(BizFailListener bizFailListener, JsonRestResponse response) {
        bizFailListener.callback(response.code(), response.message());
    }

    /**
     * 获取注入应用详细信息
     */
    public void getDetailInjectAppinfo(String id,AbstractReqCallBackWithCommonBean<InjectAppDetailInfo> bizSuccessListener, BizFailListener bizFailListener) {
        String userTk = userService.getCurrentUserToken();
        // The desktop id is sent as a second query parameter next to the token, with no local
        // check on its value.
        ChatServerRequest.build().url("/business/user/embedment/desktop/get").param("token", userTk).param("id",id)
                .success(bizSuccessListener)
                .fail(response-> handleDetailFailure(bizFailListener, response))
                .get();
    }

    private static void handleDetailFailure(BizFailListener bizFailListener, JsonRestResponse response) {
        bizFailListener.callback(response.code(), response.message());
    }
}
