/*
 * Wraps the remote sticker API and a local sticker database behind one shared helper for the chat
 * screens. Custom stickers flow from a network fetch into the in-memory emojiList, and each image
 * is then downloaded with Glide and written to a database row. Uploads, deletes and reorders
 * report through the caller's callback; some then refetch the list. Packet (market) calls persist
 * packet rows and sticker rows on the IO thread, and can post a refresh event once the writes
 * finish. Most calls read the current user's token, so a user must be signed in before any of them
 * runs.
 */
package zenmeto.cn.xiaohui.im.emoji;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import zenmeto.cn.xiaohui.bean.emoji.EmojiBaseResonse;
import zenmeto.cn.xiaohui.bean.emoji.EmojiBean;
import zenmeto.cn.xiaohui.bean.emoji.EmojiCheckRespBean;
import zenmeto.cn.xiaohui.bean.emoji.EmojiCheckResponse;
import zenmeto.cn.xiaohui.bean.emoji.EmojiPacketBean;
import zenmeto.cn.xiaohui.bean.emoji.EmojiPacketDetailBean;
import zenmeto.cn.xiaohui.bean.emoji.EmojiPacketMangerTabOneInfo;
import zenmeto.cn.xiaohui.bean.emoji.ResonseGetEmojiListBean;
import zenmeto.cn.xiaohui.bean.emoji.RespGetEmojPacketiDetailBean;
import zenmeto.cn.xiaohui.bean.emoji.RespGetEmojPacketiListBean;
import zenmeto.cn.xiaohui.bean.emoji.ResponseAddEmojiBean;
import zenmeto.cn.xiaohui.im.emoji.callback.EmojiCallBack;
import zenmeto.cn.xiaohui.im.emoji.callback.EmojiDownLoadCallBack;
import zenmeto.cn.xiaohui.im.emoji.db.EmojiDbUtil;
import zenmeto.cn.xiaohui.im.emoji.event.EmojiRefreshEvent;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.ThreadPoolUtils;
import zenmeto.com.xhdatabaselib.entity.emoji.EmojiEntity;
import zenmeto.com.xhdatabaselib.entity.emoji.EmojiPacketEntity;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EmojiApiHelper {
    /**
     * Volatile so the double-checked lazy creation in getInstance publishes a fully built object
     * to other threads.
     */
    private static volatile EmojiApiHelper instance;
    /**
     * Database access shared by every callback and IO task below; all local reads and writes go
     * through it.
     */
    private EmojiDbUtil dbUtil = EmojiDbUtil.getInstance();
    /**
     * Static, so every instance and every callback uses whichever API object getInstance stored
     * most recently.
     */
    private static EmojiApi api = EmojiApiService.getInstance().getEmojiApi();
    /**
     * In-memory cache of the user's custom stickers, filled by fetchEmojiList, reused by
     * getEmojiList when refresh is false, and pruned by delEmoji; null until the first successful
     * fetch.
     */
    private List<EmojiBean> emojiList;

    /**
     * Creates the single instance lazily; the second null check inside the lock stops two racing
     * threads from each building one.
     */
    public static EmojiApiHelper getInstance() {
        if (instance == null) {
            synchronized (EmojiApiHelper.class) {
                if (instance == null)
                    instance = new EmojiApiHelper();
            }
        }
        // Runs on every call, not only the first, so the static api field is re-read from the
        // service each time a caller gets the helper.
        api = EmojiApiService.getInstance().getEmojiApi();
        return instance;
    }

    /**
     * Fetches the custom sticker list, stores it in emojiList, hands it to the callback, and then
     * caches each image locally; used by the getEmojiList, upload and sort paths.
     */
    private void fetchEmojiList(Context context, EmojiCallBack<List<EmojiBean>> callBack) {
        api.getEmojiList(UserService.getInstance().getCurrentUserToken()).enqueue(new Callback<ResonseGetEmojiListBean>() {
            @Override
            public void onResponse(Call<ResonseGetEmojiListBean> call, Response<ResonseGetEmojiListBean> response) {
                // Only a response carrying a non-null list replaces the cache; any other response
                // leaves the previous emojiList in place.
                if (response != null && response.isSuccessful() && response.body() != null && response.body().getData() != null && response.body().getData().getList() != null) {
                    emojiList = response.body().getData().getList();
                }
                // The error is reported only when no list has ever been cached, so a failed body
                // after an earlier success still completes with the older list.
                if (emojiList == null) {
                    if (null != callBack) callBack.onError("error");
                    return;
                }
                // The callback gets the list before any image download begins, so it never waits
                // on image caching.
                if (null != callBack) callBack.onComplete(emojiList);
                // Without a context Glide cannot be used, so the list is returned but no images or
                // database rows are written.
                if (context == null) return;
                cacheEmojiImages(context, emojiList);
            }

            @Override
            public void onFailure(Call<ResonseGetEmojiListBean> call, Throwable t) {
                if (null != callBack) callBack.onError(t.getMessage());
            }
        });
    }

    /**
     * Downloads each sticker image with Glide as a file and upserts a row keyed by the sticker id;
     * items whose download fails get no row and are not reported.
     */
    private void cacheEmojiImages(Context context, List<EmojiBean> emojis) {
        for (int i = 0; i < emojis.size(); i++) {
            final int index = i;
            final EmojiBean emojiBean = emojis.get(i);
            // submit() without a view target only fetches the file; the row is written in
            // onResourceReady once the file exists.
            Glide.with(context).asFile().load(emojiBean.getUrl()).addListener(new RequestListener<File>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                    // Returning false in both listener methods lets Glide go on with its default
                    // handling after this code runs.
                    return false;
                }

                @Override
                public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                    // The lookup by sticker id decides between updating the existing row and
                    // inserting a new one.
                    EmojiEntity entity = dbUtil.queryEmoji(emojiBean.getId());
                    // The cached file gets a .jpeg suffix, e.g. a cache file named abc.0 becomes
                    // abc.0.jpeg; if that name already exists the rename is skipped and the
                    // existing file is used.
                    File dstFile = new File(resource.getPath() + ".jpeg");
                    if (!dstFile.exists())
                        resource.renameTo(dstFile);
                    if (entity != null) {
                        entity.setUrl(emojiBean.getUrl());
                        entity.setLocalUrl(dstFile.getPath());
                        entity.setName("" + emojiBean.getRemark());
                        // sortId is the position in the server list, so the third sticker gets 2
                        // and local order follows the server's order.
                        entity.setSortId(index);
                        dbUtil.insertOrReplace(entity);
                        return false;
                    }
                    EmojiEntity emoji = new EmojiEntity();
                    emoji.setCreateTime(System.currentTimeMillis());
                    emoji.setId(Long.parseLong("" + emojiBean.getId()));
                    emoji.setUrl(emojiBean.getUrl());
                    // Custom stickers belong to no packet, so packetId -1 and source 0 mark them
                    // apart from packet stickers, which get the real packet id and source 1.
                    emoji.setPacketId(-1L);
                    emoji.setName("" + emojiBean.getRemark());
                    emoji.setLocalUrl(dstFile.getPath());
                    emoji.setIllegal(0);
                    emoji.setUserName(UserService.getInstance().getCurrentImUserName());
                    emoji.setChatServerId(UserService.getInstance().getCurrentUser().getChatServerId());
                    emoji.setSource(0);
                    emoji.setState(0);
                    emoji.setSortId(index);
                    dbUtil.insertOrReplace(emoji);
                    return false;
                }
            }).submit();
        }
    }


    /**
     * Same as the three-argument form with no callback, so it only fills or refreshes the cache
     * and the database.
     */
    public void getEmojiList(Context context, boolean refresh) {
        getEmojiList(context, refresh, null);
    }

    /**
     * onStart always comes first; with refresh false and a cached list the callback completes at
     * once without a network call, otherwise fetchEmojiList runs.
     */
    public void getEmojiList(final Context context, boolean refresh, EmojiCallBack<List<EmojiBean>> callBack) {
        if (null != callBack) callBack.onStart();
        // A null cache forces a fetch even when refresh is false, so the first call always goes to
        // the network.
        if (emojiList != null && !refresh) {
            if (!refresh) {
                if (null != emojiList && null != callBack)
                    callBack.onComplete(emojiList);
            }
            return;
        }
        fetchEmojiList(context, callBack);
    }

    /**
     * Builds sticker beans from the rows stored for one packet; pass -1 to read the custom
     * stickers written by cacheEmojiImages.
     */
    public void getEmojiListFromDb(final long packetId, final EmojiCallBack<List<EmojiBean>> callBack) {
        final List<EmojiBean> beans = new ArrayList<>();
        // With no callback there is nothing to deliver, so not even the database query runs.
        if (null == callBack) return;
        callBack.onStart();
        // The query and the conversion run on the IO thread, so onComplete is also called from
        // that thread, not the caller's.
        ThreadPoolUtils.executeOnIo(new Runnable() {
            @Override
            public void run() {
                List<EmojiEntity> emojiList = dbUtil.queryEmojiList(packetId);
                for (EmojiEntity entity : emojiList) {
                    EmojiBean bean = new EmojiBean();
                    // The row's long id is narrowed to int for the bean, and the bean gets the
                    // remote url, not the local file path.
                    bean.setId(entity.getId().intValue());
                    bean.setRemark(entity.getName());
                    bean.setUrl(entity.getUrl());
                    beans.add(bean);
                }
                // An empty packet still completes, with an empty list.
                callBack.onComplete(beans);
            }
        });
    }

    /**
     * Uploads one image file and returns the server's raw add response; unlike
     * addEmojiWithEmojiData it neither refetches the list nor touches the database.
     */
    public void addEmoji(File file, final EmojiCallBack<ResponseAddEmojiBean> callBack) {
        if (null != callBack) callBack.onStart();
        if (null == file || !file.exists()) {
            if (null != callBack) callBack.onError("文件不存在");
            return;
        }
        // The part is sent as image/png whatever the file's real format.
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/png"), file);
        Map<String, RequestBody> bodyMap = new HashMap<>();
        // Used as the multipart part name, the embedded quotes close the name and add a filename,
        // so the part is named face and carries the file name.
        bodyMap.put("face\"; filename=\"" + file.getName(), requestFile);
        api.addEmoji(UserService.getInstance().getCurrentUser().getToken(), bodyMap).enqueue(new Callback<ResponseAddEmojiBean>() {
            ResponseAddEmojiBean result = null;

            @Override
            public void onResponse(Call<ResponseAddEmojiBean> call, Response<ResponseAddEmojiBean> response) {
                // A success response with an empty body still completes, with a null result.
                if (null == response || !response.isSuccessful()) {
                    if (null != callBack) callBack.onError("未知错误");
                } else {
                    if (response.body() != null)
                        result = response.body();
                    if (null != callBack) callBack.onComplete(result);
                }
            }

            @Override
            public void onFailure(Call<ResponseAddEmojiBean> call, Throwable t) {
                if (null != callBack) callBack.onError(t.getMessage());
            }
        });
    }

    /**
     * Accepts either an http(s) URL or a local path, turns it into a local file, and passes it to
     * the File overload, which uploads it and then refetches the sticker list.
     */
    public void addEmojiWithEmojiData(final Context context, String filePath, final EmojiCallBack<List<EmojiBean>> callBack) {
        if (null != callBack) callBack.onStart();
        // Only the scheme prefix is checked; anything else is treated as a local path, e.g.
        // "/sdcard/a.png" goes to the file branch below.
        boolean isAliYunUrl = filePath.startsWith("http://") || filePath.startsWith("https://");
        if (isAliYunUrl) {
            Glide.with(context).asFile().load(filePath).addListener(new RequestListener<File>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                    if (null != callBack) callBack.onError("未知错误");
                    return false;
                }

                @Override
                public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                    File file = new File(resource.getPath() + ".jpeg");
                    if (!file.exists())
                        resource.renameTo(file);
                    // The File overload calls onStart again, so on this path the callback sees
                    // onStart twice before its result.
                    addEmojiWithEmojiData(context, file, callBack);
                    return false;
                }
            }).submit();
            return;
        }
        // A local path that does not exist reports onError after onStart.
        File file = new File(filePath);
        if (file.exists()) {
            addEmojiWithEmojiData(context, file, callBack);
        } else if (null != callBack) {
            callBack.onError("文件不存在");
        }
    }

    /**
     * Uploads the file and, on success, refetches the list so the callback receives the whole
     * updated list instead of the add response.
     */
    public void addEmojiWithEmojiData(final Context context, File file, final EmojiCallBack<List<EmojiBean>> callBack) {
        // Unlike the String overload, a null callback or a missing file returns silently with no
        // onStart or onError.
        if (null == callBack || null == file || !file.exists()) return;
        callBack.onStart();
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/png"), file);
        Map<String, RequestBody> bodyMap = new HashMap<>();
        // Prefixing the last-modified time keeps names of same-named files apart, e.g. a.png
        // modified at 1234 is sent as 1234_a.png.
        bodyMap.put("face\"; filename=\"" + file.lastModified() + "_" + file.getName(), requestFile);
        api.addEmoji(UserService.getInstance().getCurrentUser().getToken(), bodyMap).enqueue(new Callback<ResponseAddEmojiBean>() {
            @Override
            public void onResponse(Call<ResponseAddEmojiBean> call, Response<ResponseAddEmojiBean> response) {
                // A success needs an HTTP success and a body with data; anything else is an error.
                if (null == response || !response.isSuccessful() || response.body() == null || response.body().getData() == null) {
                    // Retrofit leaves body() null on an HTTP error, so the 502 branch is reached
                    // only when a successful HTTP reply carries code 502 and no data; that case
                    // reports the text 502 so callers can tell it apart.
                    if (response != null && response.body() != null && response.body().getCode() == 502) {
                        if (null != callBack) callBack.onError("502");
                    } else if (null != callBack) callBack.onError("未知错误");
                } else {
                    // The same callback object receives the refetched list, so its onComplete
                    // fires once, from fetchEmojiList.
                    fetchEmojiList(context, callBack);
                }
            }

            @Override
            public void onFailure(Call<ResponseAddEmojiBean> call, Throwable t) {
                if (null != callBack) callBack.onError(t.getMessage());
            }
        });
    }


    /**
     * Deletes stickers on the server by a comma-separated id string, then removes the same ids
     * from emojiList and the database.
     */
    public void delEmoji(final String emojiIds, final EmojiCallBack<String> callBack) {
        // An empty id string returns before onStart, so the callback gets no events at all.
        if (TextUtils.isEmpty(emojiIds)) return;
        if (null != callBack) callBack.onStart();
        api.delEmojis(UserService.getInstance().getCurrentUser().getToken(), emojiIds).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (null == response || !response.isSuccessful()) {
                    if (null != callBack) callBack.onError("未知错误");
                } else {
                    // The local cache and rows are pruned only when a callback was given, and only
                    // after onComplete has run.
                    if (null != callBack) {
                        callBack.onComplete(emojiIds);
                        if (emojiList == null) return;
                        // Each id is parsed as an int, e.g. "3,7" deletes stickers 3 and 7; a
                        // non-numeric id throws NumberFormatException inside this callback once
                        // the cache has entries.
                        String[] ids = emojiIds.split(",");
                        List<EmojiBean> delList = new ArrayList<>();
                        for (String tempId : ids) {
                            for (EmojiBean emojiBean : emojiList) {
                                // Rows are deleted only for ids that also appear in the cache, so
                                // a deleted id missing from emojiList keeps its database row.
                                int id = Integer.parseInt(tempId);
                                if (emojiBean.getId() == id) {
                                    delList.add(emojiBean);
                                    dbUtil.deleteEmoji(id);
                                }
                            }
                        }
                        // Matches are collected first and removed afterwards because removing
                        // inside the for-each over emojiList would throw
                        // ConcurrentModificationException.
                        emojiList.removeAll(delList);
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (null != callBack) callBack.onError(t.getMessage());
            }
        });
    }

    /**
     * Sends the new custom sticker order as a JSON string; the reply body is not read.
     */
    public void sortEmoji(String emojiJson, final EmojiCallBack<String> callBack) {
        if (TextUtils.isEmpty(emojiJson)) return;
        if (null != callBack) callBack.onStart();
        api.sortEmoji(UserService.getInstance().getCurrentUser().getToken(), emojiJson).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (null == response || !response.isSuccessful()) {
                    if (null != callBack) callBack.onError("未知错误");
                } else {
                    // The fixed text success is reported whatever the body holds, as long as HTTP
                    // succeeded.
                    if (null != callBack) callBack.onComplete("success");
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (null != callBack) callBack.onError(t.getMessage());
            }
        });
    }


    /**
     * Same request as sortEmoji, but on success it refetches the list so the callback receives the
     * reordered stickers and the cache and rows are rebuilt.
     */
    public void sortEmojiWithEmojiData(final Context context, String emojiJson, final EmojiCallBack<List<EmojiBean>> callBack) {
        if (TextUtils.isEmpty(emojiJson) || null == callBack) return;
        callBack.onStart();
        api.sortEmoji(UserService.getInstance().getCurrentUser().getToken(), emojiJson).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (null == response || !response.isSuccessful()) {
                    if (null != callBack) callBack.onError("未知错误");
                } else {
                    // The callback's onComplete then comes from fetchEmojiList with the new list.
                    if (null != callBack) fetchEmojiList(context, callBack);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (null != callBack) callBack.onError(t.getMessage());
            }
        });
    }

    ///////////// market ///////////

    /**
     * 获取表情商店的表情包列表
     */
    public Call<RespGetEmojPacketiListBean> getEmojiPacketList(int page, int pageSize, String tag, final EmojiCallBack<List<EmojiPacketBean>> callBack) {
        // Only positive page values and a non-empty tag are sent; e.g. page 0 omits pageNum and
        // leaves paging to the server.
        Map<String, String> maps = new HashMap<>();
        maps.put("token", UserService.getInstance().getCurrentUser().getToken());
        if (page > 0)
            maps.put("pageNum", "" + page);
        if (pageSize > 0)
            maps.put("pageSize", "" + pageSize);
        if (!TextUtils.isEmpty(tag))
            maps.put("title", tag);
        // The Call is kept and returned so the caller can cancel the request, e.g. when a new
        // search replaces it.
        Call<RespGetEmojPacketiListBean> call = api.getEmojiPacketList(maps);
        call.enqueue(new Callback<RespGetEmojPacketiListBean>() {
            @Override
            public void onResponse(Call<RespGetEmojPacketiListBean> call, Response<RespGetEmojPacketiListBean> response) {
                if (null == response || response.body() == null || response.body().getData() == null || !response.isSuccessful()) {
                    if (null != callBack) callBack.onError("未知错误");
                } else {
                    List<EmojiPacketBean> tempList = response.body().getData().getList();
                    if (null != callBack) callBack.onComplete(tempList);
                }
            }

            @Override
            public void onFailure(Call<RespGetEmojPacketiListBean> call, Throwable t) {
                // Network failures report the generic message rather than the exception text,
                // unlike the custom-sticker calls above.
                if (null != callBack) callBack.onError("未知错误");
            }
        });
        return call;
    }

    /**
     * 获取某个表情包的详细内容
     * 根据packetId
     */
    public void getEmojiPacketDetail(int packetId, final EmojiCallBack<EmojiPacketBean> callBack) {
        // No onStart is sent here; the callback gets only onComplete or onError.
        api.getEmojiPacketDetail(UserService.getInstance().getCurrentUser().getToken(), packetId).enqueue(new Callback<RespGetEmojPacketiDetailBean>() {
            @Override
            public void onResponse(Call<RespGetEmojPacketiDetailBean> call, Response<RespGetEmojPacketiDetailBean> response) {
                if (null == response || response.body() == null || response.body().getData() == null || !response.isSuccessful()) {
                    if (null != callBack) callBack.onError("未知错误");
                } else {
                    EmojiPacketBean bean = response.body().getData();
                    if (null != callBack) callBack.onComplete(bean);
                }
            }

            @Override
            public void onFailure(Call<RespGetEmojPacketiDetailBean> call, Throwable t) {
                if (null != callBack) callBack.onError("未知错误");
            }
        });
    }

    /**
     * 用户自己的表情列表
     */
    public void getAddedEmojiPacketList(int page, int pageSize, final EmojiCallBack<List<EmojiPacketBean>> callBack) {
        // Same paging rules as getEmojiPacketList, but with no title filter.
        Map<String, String> maps = new HashMap<>();
        maps.put("token", UserService.getInstance().getCurrentUser().getToken());
        if (page > 0)
            maps.put("pageNum", "" + page);
        if (pageSize > 0)
            maps.put("pageSize", "" + pageSize);
        api.getAddedEmojiPacketList(maps).enqueue(new Callback<RespGetEmojPacketiListBean>() {
            @Override
            public void onResponse(Call<RespGetEmojPacketiListBean> call, Response<RespGetEmojPacketiListBean> response) {
                if (null == response || response.body() == null || response.body().getData() == null || !response.isSuccessful()) {
                    if (null != callBack) callBack.onError("未知错误");
                } else {
                    List<EmojiPacketBean> tempList = response.body().getData().getList();
                    if (null != callBack) callBack.onComplete(tempList);
                    // The packets are written to the database after the callback, in list order,
                    // without posting a refresh event.
                    saveEmojiPackets(tempList, false);
                }
            }

            @Override
            public void onFailure(Call<RespGetEmojPacketiListBean> call, Throwable t) {
                if (null != callBack) callBack.onError("未知错误");
            }
        });
    }

    /**
     * 删除自有表情包
     */
    public void removeEmojiPacket(final int packetId, final EmojiCallBack<String> callBack) {
        // Asks the server to remove a packet from the user's list, and only after the server
        // accepts deletes the local packet row.
        api.delEmojiPacket(UserService.getInstance().getCurrentUser().getToken(), packetId).enqueue(new Callback<EmojiBaseResonse>() {
            @Override
            public void onResponse(Call<EmojiBaseResonse> call, Response<EmojiBaseResonse> response) {
                if (null == response || response.body() == null || !response.isSuccessful()) {
                    if (null != callBack) callBack.onError("未知错误");
                } else {
                    // The database result is ignored; the callback completes even if no row was
                    // deleted.
                    removeEmojiPacketFromDb(packetId);
                    if (null != callBack) callBack.onComplete("success");
                }
            }

            @Override
            public void onFailure(Call<EmojiBaseResonse> call, Throwable t) {
                if (null != callBack) callBack.onError("未知错误");
            }
        });
    }

    /**
     * 添加自有表情包
     */
    public void addEmojiPacket(int packetId, final EmojiCallBack<String> callBack) {
        // Only registers the packet on the server; local rows come from addToEmojiPacketDb and
        // saveEmojiPacketDetailToDb.
        api.addEmojiPacket(UserService.getInstance().getCurrentUser().getToken(), packetId).enqueue(new Callback<EmojiBaseResonse>() {
            @Override
            public void onResponse(Call<EmojiBaseResonse> call, Response<EmojiBaseResonse> response) {
                if (null == response || response.body() == null || !response.isSuccessful()) {
                    if (null != callBack) callBack.onError("未知错误");
                } else {
                    if (null != callBack) callBack.onComplete("success");
                }
            }

            @Override
            public void onFailure(Call<EmojiBaseResonse> call, Throwable t) {
                if (null != callBack) callBack.onError("未知错误");
            }
        });
    }

    public void reFreshEmoji(int packetId) {
        reFreshEmoji(packetId, null);
    }

    /**
     * 刷新表情
     */
    public void reFreshEmoji(int packetId, final EmojiCallBack<EmojiBaseResonse> callBack) {
        // The reply counts as usable whenever a body exists; HTTP status and the body code are
        // left for the caller to check.
        if (null != callBack) callBack.onStart();
        api.refreshEmoji(UserService.getInstance().getCurrentUser().getToken(), packetId).enqueue(new Callback<EmojiBaseResonse>() {
            @Override
            public void onResponse(Call<EmojiBaseResonse> call, Response<EmojiBaseResonse> response) {
                // For HTTP errors Retrofit leaves body() null, so those also end here.
                if (null == response || response.body() == null) {
                    if (null != callBack) callBack.onError("未知错误");
                } else {
                    if (null != callBack) callBack.onComplete(response.body());
                }
            }

            @Override
            public void onFailure(Call<EmojiBaseResonse> call, Throwable t) {
                if (null != callBack) callBack.onError("未知错误");
            }
        });
    }

    /**
     * 和当前表情包做比对，看是否有更新或者删除的
     */
    public void checkEmojiPacket(final EmojiCallBack<EmojiCheckRespBean> callBack) {
        // Compares local packets with the server's: packets in the update list are flagged for
        // sync, and network packets missing from the kept list are deleted.
        if (null != callBack) callBack.onStart();
        api.checkEmoji(UserService.getInstance().getCurrentUser().getToken()).enqueue(new Callback<EmojiCheckResponse>() {
            @Override
            public void onResponse(Call<EmojiCheckResponse> call, Response<EmojiCheckResponse> response) {
                if (null == response || !response.isSuccessful() || response.body() == null || response.body().getData() == null) {
                    if (null != callBack) callBack.onError("未知错误");
                } else {
                    // The callback runs before the local flags and deletions, which then run on
                    // the IO thread, so a caller reading the database right away may see the old
                    // state.
                    if (null != callBack) callBack.onComplete(response.body().getData());
                    // The update list names packets whose content changed.
                    markEmojiPacketsNeedSync(response.body().getData().getUpdateList());
                    // The main list is taken as the packets the user still has; an empty or null
                    // list clears every network packet row.
                    deleteStaleNetPackets(response.body().getData().getList());
                }
            }

            @Override
            public void onFailure(Call<EmojiCheckResponse> call, Throwable t) {
                if (null != callBack) callBack.onError("未知错误");
            }
        });
    }

    /**
     * Flags packets that are already stored so a later load knows to download them again; ids with
     * no local row are skipped, not inserted.
     */
    public void markEmojiPacketsNeedSync(final List<EmojiPacketBean> packets) {
        if (packets == null || packets.size() <= 0) return;
        ThreadPoolUtils.executeOnIo(new Runnable() {
            @Override
            public void run() {
                for (EmojiPacketBean bean : packets) {
                    EmojiPacketEntity packetLocal = dbUtil.queryEmojiPacket(bean.getStickerPkgId());
                    if (packetLocal != null) {
                        packetLocal.setIsNeedSync(true);
                        dbUtil.insertOrReplace(packetLocal);
                    }
                }
            }
        });
    }

    /**
     * 删除已经不再需要显示的表情包
     */
    private void deleteStaleNetPackets(final List<EmojiPacketBean> packets) {
        ThreadPoolUtils.executeOnIo(new Runnable() {
            @Override
            public void run() {
                List<EmojiPacketEntity> netPacket = dbUtil.queryNetPacket();
                for (EmojiPacketEntity packetEntity : netPacket) {
                    boolean shouldDel = true;
                    // A null or empty server list takes the else branch, which deletes every row.
                    if (packets != null && packets.size() > 0) {
                        for (EmojiPacketBean bean : packets) {
                            if (packetEntity.getPacketId().longValue() == bean.getStickerPkgId()) {
                                shouldDel = false;
                            }
                        }
                        if (shouldDel)
                            dbUtil.delete(packetEntity);
                    } else {
                        dbUtil.delete(packetEntity);
                    }
                }
            }
        });
    }

    /**
     * 往数据库里面插入表情数据
     */
    public void addToEmojiPacketDb(final EmojiPacketMangerTabOneInfo bean) {
        // Inserts a packet at the head of the order: the new row gets loadId 0 and the existing
        // network packets are renumbered from 1.
        if (bean == null) return;
        ThreadPoolUtils.executeOnIo(new Runnable() {
            @Override
            public void run() {
                // The existing packets are read before the insert, so the snapshot holds only the
                // older rows; e.g. stored A, B become 1 and 2 after the new one takes 0.
                List<EmojiPacketEntity> packets = dbUtil.queryNetPacket();
                EmojiPacketEntity saveBean = new EmojiPacketEntity();
                saveBean.setPacketId((long) bean.getPacketId());
                saveBean.setIconUrl(bean.getUrl());
                saveBean.setCreateTime(System.currentTimeMillis());
                saveBean.setLoadId(0);
                saveBean.setName(bean.getName());
                saveBean.setIllegal(0);
                saveBean.setUserName(UserService.getInstance().getCurrentImUserName());
                saveBean.setChatServerId(UserService.getInstance().getCurrentUser().getChatServerId());
                saveBean.setSource(1);
                saveBean.setState(0);
                dbUtil.insertOrReplace(saveBean);
                // Renumbering follows the order queryNetPacket returns, so that query's order
                // decides where the old packets end up.
                for (int i = 0; i < packets.size(); i++) {
                    EmojiPacketEntity item = packets.get(i);
                    item.setLoadId(i + 1);
                    dbUtil.insertOrReplace(item);
                }
            }
        });
    }


    /**
     * 保存排序数据
     */
    public void saveSortDataToEmojiPacketDb(List<EmojiPacketMangerTabOneInfo> packetBeans) {
        // Turns the manager's reordered packet list into beans and saves it, so each packet's
        // loadId becomes its new position and a refresh event is posted.
        if (packetBeans == null || packetBeans.size() == 0) return;
        final List<EmojiPacketBean> beans = new ArrayList<>();
        for (EmojiPacketMangerTabOneInfo info : packetBeans) {
            EmojiPacketBean bean = new EmojiPacketBean();
            bean.setStickerPkgId(info.getPacketId());
            bean.setStickerPkgName(info.getName());
            bean.setStickerPkgUrl(info.getUrl());
            beans.add(bean);
        }
        // true makes saveEmojiPackets post the refresh event once every row is written.
        saveEmojiPackets(beans, true);
    }


    /**
     * Upserts packet rows on the IO thread with loadId set to the list index; identity fields are
     * set only on new rows, so existing rows keep their creation time and owner.
     */
    private void saveEmojiPackets(final List<EmojiPacketBean> packets, final boolean postRefreshEvent) {
        if (packets == null || packets.size() <= 0) return;
        ThreadPoolUtils.executeOnIo(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < packets.size(); i++) {
                    EmojiPacketBean bean = packets.get(i);
                    // The lookup by packet id makes repeated saves update one row instead of
                    // adding duplicates.
                    EmojiPacketEntity packetLocal = dbUtil.queryEmojiPacket(bean.getStickerPkgId());
                    if (packetLocal == null) {
                        packetLocal = new EmojiPacketEntity();
                        packetLocal.setCreateTime(System.currentTimeMillis());
                        packetLocal.setPacketId((long) bean.getStickerPkgId());
                        packetLocal.setUserName(UserService.getInstance().getCurrentImUserName());
                        packetLocal.setChatServerId(UserService.getInstance().getCurrentUser().getChatServerId());
                    }
                    packetLocal.setIconUrl(bean.getStickerPkgUrl());
                    // loadId records display order, e.g. the first packet in the list gets 0.
                    packetLocal.setLoadId(i);
                    packetLocal.setName(bean.getStickerPkgName());
                    packetLocal.setIllegal(0);
                    packetLocal.setSource(1);
                    packetLocal.setState(0);
                    dbUtil.insertOrReplace(packetLocal);
                }

                // The event is a shared instance; both flags are set on every post and it goes out
                // from the IO thread after all writes.
                if (postRefreshEvent) {
                    EmojiRefreshEvent event = EmojiRefreshEvent.getInstance();
                    event.setPacket(true);
                    event.setRefresh(true);
                    EventBus.getDefault().post(event);
                }
            }
        });
    }

    /**
     * Returns the database's delete result; removeEmojiPacket does not read it.
     */
    private boolean removeEmojiPacketFromDb(int packetId) {
        return dbUtil.deleteEmojiPacket(packetId);
    }


    /**
     * Downloads each sticker of a packet and upserts its row, reporting progress as (total,
     * finished count) after each success or failure.
     */
    public void saveEmojiPacketDetailToDb(Context context, final int packetId, final List<EmojiPacketDetailBean> packetDetails, final EmojiDownLoadCallBack callBack) {
        // An empty list still reports (1, 1) so a caller waiting for finished == total sees
        // completion.
        if (null == packetDetails || packetDetails.size() <= 0) {
            if (null != callBack) callBack.onProcess(1, 1);
            return;
        }
        // One counter is shared by all listeners; being atomic, completions that arrive at the
        // same time still get distinct counts.
        final AtomicInteger done = new AtomicInteger();
        for (int i = 0; i < packetDetails.size(); i++) {
            final int index = i;
            final EmojiPacketDetailBean detailBean = packetDetails.get(i);
            // A null context is replaced by the application context before the first load, and
            // that replacement is used for all later items.
            if (context == null) context = XiaohuiApp.getApp().getApplicationContext();
            Glide.with(context).asFile().load(detailBean.getStickerUrl()).addListener(new RequestListener<File>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                    // The second value counts finished items, so it reaches total only when
                    // every item is done.
                    if (null != callBack) callBack.onProcess(packetDetails.size(), done.incrementAndGet());
                    return false;
                }

                @Override
                public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                    // An existing row keeps its packet id, creation time, owner and source; only
                    // url, local path, name and sortId are updated.
                    EmojiEntity entity = dbUtil.queryEmoji(detailBean.getStickerId());
                    File file = new File(resource.getPath() + ".jpeg");
                    if (!file.exists())
                        resource.renameTo(file);
                    // Each of the two outcomes calls onProcess exactly once per item; e.g. with
                    // three stickers the counts 1, 2 and 3 arrive in completion order, not list
                    // order.
                    if (entity != null) {
                        entity.setUrl(detailBean.getStickerUrl());
                        entity.setLocalUrl(file.getPath());
                        entity.setName("" + detailBean.getStickerName());
                        entity.setSortId(index);
                        dbUtil.insertOrReplace(entity);
                        if (null != callBack)
                            callBack.onProcess(packetDetails.size(), done.incrementAndGet());
                        return false;
                    }
                    EmojiEntity emoji = new EmojiEntity();
                    emoji.setCreateTime(System.currentTimeMillis());
                    emoji.setId(Long.parseLong("" + detailBean.getStickerId()));
                    emoji.setUrl(detailBean.getStickerUrl());
                    emoji.setPacketId((long) packetId);
                    emoji.setName("" + detailBean.getStickerName());
                    emoji.setLocalUrl(file.getPath());
                    emoji.setIllegal(0);
                    emoji.setUserName(UserService.getInstance().getCurrentImUserName());
                    emoji.setChatServerId(UserService.getInstance().getCurrentUser().getChatServerId());
                    emoji.setSource(1);
                    emoji.setState(0);
                    emoji.setSortId(index);
                    dbUtil.insertOrReplace(emoji);
                    if (null != callBack) callBack.onProcess(packetDetails.size(), done.incrementAndGet());
                    return false;
                }
            }).submit();
        }
    }

    /**
     * Sends the packet order to the server and returns the Call so it can be cancelled; only a
     * body with code 0 counts as success.
     */
    public Call<EmojiBaseResonse> sortEmojiPacket(String encodeSorts, final EmojiCallBack<String> callBack) {
        Call<EmojiBaseResonse> call = api.sortEmojiPacket(UserService.getInstance().getCurrentUser().getToken(), encodeSorts);
        call.enqueue(new Callback<EmojiBaseResonse>() {
            @Override
            public void onResponse(Call<EmojiBaseResonse> call, Response<EmojiBaseResonse> response) {
                // Unlike the other packet calls, a successful HTTP reply whose body code is
                // non-zero is also reported as an error.
                if (response == null || response.body() == null || !response.isSuccessful() || response.body().getCode() != 0) {
                    if (callBack != null)
                        callBack.onError("未知错误");
                } else {
                    if (callBack != null)
                        callBack.onComplete("success");
                }
            }

            @Override
            public void onFailure(Call<EmojiBaseResonse> call, Throwable t) {
                if (callBack != null)
                    callBack.onError("未知错误");
            }
        });
        // The same Call that was enqueued is returned, so cancelling it stops this request's
        // callback.
        return call;
    }
}
