/*
 * Builds the home-page feed as a list of Info items from the chat server and keeps the raw latest
 * list per chat server in a key-value cache, so the same feed can be shown offline. listCommonInfo
 * is the main path: it asks listLatestCloudAccountInfo for the cloud items (from cache when
 * offline, else from the network, saving the result), then appendImInfos puts the newest IM entry
 * first when IM is enabled and hands the list over on the main thread. getInfos turns both network
 * and cached JSON into Info objects. The cache key includes the current chat server id, so a
 * different server reads a different cache entry.
 */
package zenmeto.cn.xiaohui.home;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvalor.xhcommonlib.utils.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import zenmeto.cn.xiaohui.im.smack.CommonMessageService;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.ThreadPoolUtils;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonInfoService {

    /**
     * Prefix only; getLatestCacheKey appends the current chat server id to form the stored key.
     */
    private static final String OFFLINE_INFO_LATEST_DATA_LIST = "OFFLINE_INFO_LATEST_DATA_LIST_";

    private KeyValueDao cacheDao;

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile CommonInfoService instance;

    public CommonInfoService() {
        this.cacheDao = KeyValueDao.getDao("home.info");
    }

    public static CommonInfoService getInstance() {
        if (instance == null) {
            synchronized (CommonInfoService.class) {
                if (instance == null) {
                    instance = new CommonInfoService();
                }
            }
        }
        return instance;
    }

    /**
     * For a server id of 7 the key is "OFFLINE_INFO_LATEST_DATA_LIST_7", so each chat server keeps
     * its own cached list.
     */
    public static final String getLatestCacheKey() {
        return OFFLINE_INFO_LATEST_DATA_LIST + ChatServerService.getInstance().getCurrentChatServerId();
    }

    public void listLatestCloudAccountInfo(final InfoListListenter listener, final BizFailListener bizFailListener) {
        //离线情况下，默认
        if (!XiaohuiApp.getApp().isConnected()) {
            // When offline, the cached list is read and given to the listener on an IO thread, not
            // the main thread, and bizFailListener is not called.
            ThreadPoolUtils.executeOnIo(() -> listener.callback(getCachedLatestList()));
            return;
        }
        ChatServerRequest.build().url("/business/user/dynamic/getlatest")
                .param("token", UserService.getInstance().getCurrentUserToken())
                .success((response) -> {
                    try {
                        JSONArray data = response.getJSONArray("data");
                        // The raw array is saved before parsing, so if getInfos then throws, the
                        // cache already holds this response while the caller is told "System
                        // error".
                        cacheDao.save(getLatestCacheKey(), data.toString());
                        listener.callback(getInfos(data));
                    } catch (Exception e) {
                        Log.e("main", "get home page info error!", e);
                        bizFailListener.callback(-1, "System error");
                    }
                }).successOnMainThread(false).failOnMainThread(false).fail((response) -> {
            bizFailListener.callback(response.code(), response.message());
        }).get();
    }


    public void listCommonInfo(final InfoListListenter listener, final BizFailListener bizFailListener) {
        //是否开启im
        final boolean imEnable = UserService.getInstance().getCurrentUser().getImEnable();
        listLatestCloudAccountInfo(new InfoListListenter() {
            @Override
            public void callback(@NonNull List<Info> infos) {
                appendImInfos(listener, imEnable,infos);
            }
        }, new BizFailListener() {
            @Override
            public void callback(int code, String message) {
                // On failure the error is reported first and the listener is still called, with
                // only the IM entry if there is one, so listener fires on success and failure
                // alike.
                bizFailListener.callback(code, message);
                appendImInfos(listener, imEnable,Collections.emptyList());
            }
        });
    }

    /**
     * The IM entry, when present and not null, always comes first, followed by srcList in order;
     * listener is always called through postMain.
     */
    public void appendImInfos(final InfoListListenter listener, final boolean imEnable, final List<Info> srcList) {
        final List<Info> dest = new LinkedList<>();
        if (imEnable) {
            CommonMessageService.getInstance().getLastestMessageInfo((imInfo) -> {
                if (imInfo != null) {
                    dest.add(imInfo);
                }
                dest.addAll(srcList);
                XiaohuiApp.getApp().postMain(() -> {
                    listener.callback(dest);
                });
            });
        } else {
            dest.addAll(srcList);
            XiaohuiApp.getApp().postMain(() -> {
                listener.callback(dest);
            });
        }
    }

    /**
     * A null pageNum or pageSize leaves that parameter out of the request. Unlike the latest list,
     * this result is not cached.
     */
    public void listCloudAccountInfo(Integer pageNum, Integer pageSize, final InfoListListenter listener,
                                     final BizFailListener bizFailListener) {
        final JsonRestRequest.RequestWrapper wrapper =
                ChatServerRequest.build().url("/business/user/dynamic/list")
                        .param("token", UserService.getInstance().getCurrentUserToken());
        if (pageNum != null) {
            wrapper.param("page_num", pageNum);
        }

        if (pageSize != null) {
            wrapper.param("page_size", pageSize);
        }
        wrapper.success((response) -> {
                    try {
                        listener.callback(getInfos(response.getJSONArray("data")));
                    } catch (Exception e) {
                        Log.e("main", "get home page info error!", e);
                        bizFailListener.callback(-1, "System error");
                    }
                }).fail((response) -> bizFailListener.callback(response.code(), response.message())).get();
    }


    @NonNull
    public List<Info> getCachedLatestList() {
        final String latestCacheKey = getLatestCacheKey();
        // A missing key or content that fails to parse both give an empty list; parse exceptions
        // are dropped.
        if (cacheDao.has(latestCacheKey)) {
            try {
                final String infoCacheMessage = cacheDao.get(latestCacheKey);
                JSONArray data = new JSONArray(infoCacheMessage);
                return getInfos(data);
            } catch (Exception ignore) {
            }
        }
        return Collections.emptyList();
    }

    public void getCommonCachedInfoList(final InfoListListenter listener) {
        final boolean imEnable = UserService.getInstance().getCurrentUser().getImEnable();
        // The cloud cache is parsed on the calling thread; only the IM cache lookup runs on the
        // short-task pool.
        final List<Info> dest = getCachedLatestList();
        ThreadPoolUtils.executeOnShortTask(() -> {
            List<Info> tmpDest = new LinkedList<>();
            if (imEnable) {
                Info imInfo = CommonMessageService.getInstance().getCacheImInfo();
                if (imInfo != null) {
                    tmpDest.add(imInfo);
                }
            }
            tmpDest.addAll(dest);
            XiaohuiApp.getApp().postMain(() -> {
                listener.callback(tmpDest);
            });
        });
    }

    @NonNull
    public List<Info> getInfos(JSONArray data) throws JSONException {
        // Missing fields get the org.json defaults: 0 for type, sub_type, created_at and
        // unread_total, and "" for content and url.
        List<Info> rtnVal = new ArrayList<>(data.length());
        for (int i = 0; i < data.length(); i++) {
            JSONObject dataObject = data.getJSONObject(i);
            Info info = new Info();
            info.setType(dataObject.optInt("type"));

            info.setSubType(dataObject.optInt("sub_type"));

            // opt returns null only for an absent key, so a numeric id 42 becomes "42", and a JSON
            // null becomes the text "null".
            Object businessId = dataObject.opt("business_id");
            if (businessId != null) {
                info.setBusinessId(businessId.toString());
            }

            info.setCreateAt(dataObject.optLong("created_at"));

            info.setContent(dataObject.optString("content"));

            info.setUrl(dataObject.optString("url"));

            info.setUnReadTotal(dataObject.optLong("unread_total"));

            rtnVal.add(info);
        }
        return rtnVal;
    }

    /**
     * The callback may receive null, meaning there is no Info to deliver.
     */
    public interface InfoListenter {
        void callback(@Nullable Info info);
    }


}
