/*
 * Wraps the server's desktop "onlook" (screen-viewing) endpoints behind one lazily created
 * singleton, and each public method builds a ChatServerRequest, usually with the current user's
 * token. Results reach the caller through a success listener and failures through a
 * BizFailListener. onLookDeskList writes the raw list JSON into cacheDao, and getCachedList reads
 * it back when the app is offline. Methods that change plays on the server (add, edit, delete,
 * batch delete, joining by QR code), and also getOnLookInfo, call clearCache after success, so an
 * offline read after them does not return the earlier saved list.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.text.TextUtils;

import com.lanvalor.xhcommonlib.utils.GsonUtil;
import com.lanvalor.xhcommonlib.utils.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import zenmeto.cn.xiaohui.cloudaccount.desktop.AbstractDesktop;
import zenmeto.cn.xiaohui.cloudaccount.desktop.Desktop;
import zenmeto.cn.xiaohui.cloudaccount.desktop.RefreshQRCodeListener;
import zenmeto.cn.xiaohui.cloudaccount.desktop.VncDesktop;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.SshDesktop;
import zenmeto.cn.xiaohui.model.OnLookListBean;
import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.minidns.util.SuccessCallback;

public class OnLookService{
    /**
     * Volatile so that the double-checked locking in getInstance never lets another thread see a
     * partly built instance.
     */
    private static volatile OnLookService instance;
    /**
     * Key under which onLookDeskList stores the raw "data" array and from which getCachedList
     * reads it back.
     */
    private static final String OFFLINE_CACHE_KEY = "OFFLINE_ONLOOKDESK_DATA_LIST";
    private UserService userService = UserService.getInstance();
    /**
     * Store for the offline list, taken from KeyValueDao under the "onLook" name; clearCache
     * empties it.
     */
    private KeyValueDao cacheDao = KeyValueDao.getDao("onLook");

    //刷新二维码
    public void refreshQRCode(String desktopPlayId, String remark, Integer qrExpire, RefreshQRCodeListener listener, BizFailListener failListener){
        // The token is read when each request is built, so a request always carries the user
        // logged in at call time.
        String token = userService.getCurrentUserToken();
        JsonRestRequest.RequestWrapper post = ChatServerRequest.build();
        post.url("/business/user/desktop/play/invite/getfrom")
                .param("token",token)
                .param("desktop_play_id",desktopPlayId);
        // Blank remarks and a null expiry are left out of the request instead of being sent as
        // empty values.
        if (StringUtils.isNotBlank(remark))
            post.param("remark",remark);
        if (qrExpire != null)
            post.param("qr_expire",qrExpire);
        post.success((res)->{
            // The listener gets the "uuid" and "data" fields of the response; a missing field
            // arrives as an empty string.
            listener.callback(res.optString("uuid"),res.optString("data"));
        }).fail((res)->{
            failListener.callback(res.code(), res.message());
        }).post();
    }
    //分享看屏数据
    public void showLookData(String uuid,successCallListener listener,BizFailListener failListener){
        // Builds a ShareLookBean from the invitation behind a scanned uuid; fields missing from
        // the response become "" or 0 through the opt getters.
        ChatServerRequest.build()
                .url("/business/user/desktop/play/invite/showfrom")
                .param("token",userService.getCurrentUserToken())
                .param("uuid",uuid)
                .success((res)->{
                    ShareLookBean shareLookBean = new ShareLookBean();
                    shareLookBean.setMobile(res.optString("mobile"));
                    shareLookBean.setSubject(res.optString("subject"));
                    shareLookBean.setPre_start_at(res.optLong("pre_start_at"));
                    shareLookBean.setPre_end_at(res.optLong("pre_end_at"));
                    shareLookBean.setRemark(res.optString("remark"));
                    shareLookBean.setDesktopPlayId(res.optLong("desktop_play_id"));
                    shareLookBean.setFromNickName(res.optString("nickname"));
                    listener.successCall(shareLookBean);

                }).fail((res)->{
                    failListener.callback(res.code(),res.message());
        }).post();
    }

    public static OnLookService getInstance(){
        // Double-checked locking: the unsynchronized check avoids locking once the instance
        // exists, and the second check inside the lock stops two threads that both saw null from
        // each creating one.
        if (instance == null){
            synchronized (OnLookService.class){
                if (instance == null)
                    instance = new OnLookService();
            }
        }
        return instance;
    }

    /**
     * Asks only for plays with host_statuses 1 or 3 and audience_host_status 2, and sends no host
     * flag.
     */
    public void listWithoutShare(ListListener listener,BizFailListener failListener){
         onLookDeskList(true,false,false,listener,failListener);
    }
    public void listHostedByMe(ListListener listener,BizFailListener failListener){
         onLookDeskList(false,true,true,listener,failListener);
    }
    public void listUnfiltered(ListListener listener,BizFailListener failListener){
        onLookDeskList(false,false,false,listener,failListener);
    }
    /**
     * When offline, the listener is called right away with the cached list and no request is made;
     * the fail listener is not called, and an empty cache gives an empty list.
     */
    public void onLookDeskList(boolean isFilterWithoutShare,boolean needHost,boolean withForme,ListListener listener, BizFailListener failListener){
        if (!(XiaohuiApp.getApp().isConnected())){
            // 获取缓存数据
            listener.callback(getCachedList());
            return;
        }
        String token = userService.getCurrentUserToken();
        JsonRestRequest.RequestWrapper get = ChatServerRequest.build();
        // Fetches only the first page of at most 100 plays; any further plays are not requested.
        get.url("/business/user/desktop/play/list")
                .param("token",token)
                .param("page_num",1)
                .param("page_size",100);
        if (isFilterWithoutShare){
            get.param("host_statuses","1,3");
            get.param("audience_host_status",2);
        }
        // The host flag is sent only when needHost is true. listHostedByMe sends host=true, and
        // the other two variants omit it.
        if (needHost){
            get.param("host",withForme);
        }
        get.success((res)->{
            try {
                JSONArray objects = res.getJSONArray("data");
                // The raw array is saved before parsing, so a response that fails to map to
                // OnLookListBean still replaces the offline copy.
                cacheDao.save(OFFLINE_CACHE_KEY,objects.toString());

                List<OnLookListBean> lists = GsonUtil.jsonToList(objects.toString(),OnLookListBean.class);
                listener.callback(lists);
            }catch (Exception e){
                Log.e("desktop","error when getting list from server. ", e);
                // A missing "data" array or a mapping error is reported as an empty list through
                // the success listener, not through failListener.
                listener.callback(Collections.emptyList());
            }
        }).fail((res)->{
            failListener.callback(res.code(), res.message());
        }).get();
    }
    /**
     * Loads the desktops that can be used for screen viewing; a missing "data" array or any parse
     * error, including a non-object element, gives an empty list through the success listener.
     */
    public void getAbleScereenDeskList(ScreenDeskListListener listener,BizFailListener failListener){
        String token = userService.getCurrentUserToken();
        ChatServerRequest.build()
                .url("/business/user/desktop/play/listdesktop")
                .param("token",token)
                .success((res)->{
                    try {
                        JSONArray objs = res.getJSONArray("data");

                        List<AbstractDesktop> desktopList = parseDesktops(objs);

                        listener.callback(desktopList);
                    }catch (Exception e){
                        listener.callback(Collections.emptyList());
                    }
                }).fail((res)->{
                    failListener.callback(res.code(), res.message());
        }).post();
    }
    /**
     * A null or empty array returns an immutable empty list, so callers must not add to it.
     */
    private List<AbstractDesktop> parseDesktops(JSONArray objs){
        List<AbstractDesktop> desktopList;
        if (objs == null || objs.length() == 0)
            return Collections.emptyList();
        desktopList = new ArrayList<>();

        int length = objs.length();
        for (int i = 0; i < length; i++){
            // The cast assumes every element is a JSON object; any other element throws, and
            // getAbleScereenDeskList turns that into an empty list.
            JSONObject jsonObject = (JSONObject) objs.opt(i);
            // optInt gives 0 when catalog is missing, and 0 matches no branch below.
            int catalog = jsonObject.optInt("catalog");
            String id = jsonObject.optString("id");
            String name = jsonObject.optString("name");
            String ip = jsonObject.optString("ip");
            int port = jsonObject.optInt("port");
            String domain = jsonObject.optString("domain");
            String username = jsonObject.optString("username");
            jsonObject.optInt("orig_src_id");
            jsonObject.optInt("share_status");
            int type = jsonObject.optInt("type");
            // catalog: 1 = desktop, 2 = ssh, 3 = vnc
            if (catalog == 1){
                Desktop desktop = new Desktop();
                desktop.setId(id);
                desktop.setName(name);
                desktop.setIp(ip);
                desktop.setPort(port);
                desktop.setDomain(domain);
                desktop.setUserName(username);
                desktop.setType(type);
                desktopList.add(desktop);
            }else if (catalog == 2) {
                SshDesktop sshDesktop = new SshDesktop();
                sshDesktop.setId(id);
                sshDesktop.setName(name);
                sshDesktop.setUsername(username);
                sshDesktop.setIp(ip);
                sshDesktop.setPort(port);
                desktopList.add(sshDesktop);
            }else if (catalog == 3){
                VncDesktop vncDesktop = new VncDesktop();
                vncDesktop.setId(id);
                vncDesktop.setName(name);
                vncDesktop.setIp(ip);
                vncDesktop.setPort(port);
                desktopList.add(vncDesktop);
            }
        }
        return desktopList;
    }

    /**
     * Creates a play for one desktop and a planned time window; catelog is sent as the "catalog"
     * parameter.
     */
    public  void addOnLookDesk(String subject,String desktopId,long catelog,long preStartAt,long preEndAt,BizIgnoreResultListener listener, BizFailListener failListener){
        ChatServerRequest.build()
                .url("/business/user/desktop/play/add")
                .param("token",userService.getCurrentUserToken())
                .param("subject",subject)
                .param("desktop_id",desktopId)
                .param("catalog",catelog)
                .param("pre_start_at",preStartAt)
                .param("pre_end_at",preEndAt)
                .success((res)->{
                    res.optLong("desktop_play_id");
                    listener.callback();
                    // The success listener runs before the cache is cleared.
                    clearCache();
                }).fail((res)->{
                    failListener.callback(res.code(), res.message());
        }).post();
    }

    /*************************below is onlook details*************************************************/
    public void getOnLookInfo(String id,GetLookInfoCall listener,BizFailListener failListener){
        // Fetches one play by id and copies its fields one by one into a new OnLookListBean.
        ChatServerRequest.build()
                .url("/business/user/desktop/play/get")
                .param("token",userService.getCurrentUserToken())
                .param("desktop_play_id",id)
                .success((res)->{
                    try {
                        // getJSONObject throws when "data" is absent or is not an object, which
                        // sends the response's own code and message to failListener.
                        JSONObject object = res.getJSONObject("data");
                        OnLookListBean onLookBean = new OnLookListBean();
                        onLookBean.setId(object.optString("id"));
                        onLookBean.setDesktop_id(object.optLong("desktop_id"));
                        onLookBean.setDuration(object.optLong("duration"));
                        onLookBean.setTotal_audience_num(object.optString("total_audience_num"));
                        onLookBean.setPre_start_at(object.optLong("pre_start_at"));
                        onLookBean.setPre_end_at(object.optLong("pre_end_at"));
                        onLookBean.setStatus(object.optInt("status"));
                        onLookBean.setPlay_url(object.optString("play_url"));
                        onLookBean.setRemark(object.optString("remark"));
                        onLookBean.setHost(object.optBoolean("host"));
                        onLookBean.setSubject(object.optString("subject"));
                        onLookBean.setDesktop_name(object.optString("desktop_name"));
                        onLookBean.setHost_nick_name(object.optString("host_nick_name"));
                        onLookBean.setHost_name(object.optString("host_name"));
                        onLookBean.setHost_status(object.optInt("host_status"));
                        onLookBean.setHost_duration(object.optLong("host_duration"));
                        onLookBean.setOnline_audience_num(object.optString("online_audience_num"));

                        listener.callback(onLookBean);
                        // This read also clears the offline cache, as the changing calls do.
                        clearCache();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        failListener.callback(res.code(), res.message());
                    }
                }).fail((res)->{
                    failListener.callback(res.code(), res.message());
        }).post();
    }
    /*************************below is share looks***********************************************/
    /**
     * 二维码扫描新增看屏
     * @param uuid
     */
    public void addShareLookPlay(String uuid,GetUUIdCall listener,BizFailListener failListener){
        // Joins the play behind a scanned QR uuid; the listener receives the new play id as text.
        ChatServerRequest.build()
                .url("/business/user/desktop/play/invite/addfrom")
                .param("token",userService.getCurrentUserToken())
                .param("uuid",uuid)
                .success((res)->{
                    long playId = res.optLong("desktop_play_id");
                    // The ternary mixes a long and a String, so it yields an Object: playId 42
                    // gives "42", while 0 or a missing field gives "".
                    listener.callback(String.valueOf(playId > 0?playId:""));
                    clearCache();
                }).fail((res)->{
                    failListener.callback(res.code(), res.message());
        }).post();
    }

    /**
     * Sends a GET to the caller's URL with no token; the success listener gets null, since the
     * response body is not passed on.
     */
    public void postDontShowCloudPwdExpire(String url,SuccessCallback listener,BizFailListener failListener){
        ChatServerRequest.build().url(url)
                .success((res)->{
                    listener.onSuccess(null);
                }).fail((res)->{
                    failListener.callback(res.code(), res.message());
        }).get();
    }
    /**
     * POSTs the given data string to the caller's URL with no token; on success the listener gets
     * null.
     */
    public void postUpdateDownloadingProgress(String url,String data,SuccessCallback listener,BizFailListener failListener){
        ChatServerRequest.build().url(url)
                .param("data",data)
                .success((res)->{
                    listener.onSuccess(null);
                }).fail((res)->{
                    failListener.callback(res.code(),res.message());
        }).post();
    }
    //分享手机
    public void shareLookPlayToMobile(String playId,String mobile,String remark,BizIgnoreResultListener listener,BizFailListener failListener){
        JsonRestRequest.RequestWrapper post = ChatServerRequest.build();
        post.url("/business/user/desktop/play/invite/sendfrom")
                .param("token",userService.getCurrentUserToken())
                .param("mobile",mobile)
                .param("desktop_play_id",playId);
        if (StringUtils.isNotBlank(remark))
            post.param("remark",remark);
        post.success((res)->{
            listener.callback();
        }).fail((res)->{
            failListener.callback(res.code(), res.message());
        }).post();
    }

    /**
     * Deletes one play by id, then clears the offline cache after notifying the listener.
     */
    public void deleteLook(String playId,BizIgnoreResultListener listener, BizFailListener failListener){
        ChatServerRequest.build()
                .url("/business/user/desktop/play/delete")
                .param("token",userService.getCurrentUserToken())
                .param("desktop_play_id",playId)
                .success((res)->{
                    listener.callback();
                    clearCache();
                }).fail((res)->{
                    failListener.callback(res.code(), res.message());
        }).post();
    }
    /**
     * The listener receives the "invite_desktop_play_id" of the response, which is "" when that
     * field is missing.
     */
    public void sendToFriend(String playId,String friendId,String remark,GetUUIdCall listener,BizFailListener failListener){
        String userToken = userService.getCurrentUserToken();
        JsonRestRequest.RequestWrapper post = ChatServerRequest.build();
        post.url("/business/user/desktop/play/invite/sendfriend")
                .param("token", userToken)
                .param("desktop_play_id", playId)
                .param("friend_id", friendId);
        if (StringUtils.isNotBlank(remark))
                post.param("remark", remark);
        post.success((res) -> {
            listener.callback(res.optString("invite_desktop_play_id"));
        }).fail((res) -> {
            failListener.callback(res.code(), res.message());
        }).post();
    }

    /**
     * Zero timestamps and a blank subject are left out, so only the fields the caller supplies are
     * changed; for example editLook(id, "", 0, 1700) sends only pre_end_at.
     */
    public void editLook(String playId,String subject,long startAt,long endAt,BizIgnoreResultListener listener, BizFailListener failListener){
        JsonRestRequest.RequestWrapper post = ChatServerRequest.build();
        post.url("/business/user/desktop/play/update")
                .param("token",userService.getCurrentUserToken())
                .param("desktop_play_id",playId);
        if (StringUtils.isNotBlank(subject))
            post.param("subject",subject);
        if (startAt != 0)
            post.param("pre_start_at",startAt);
        if (endAt != 0)
            post.param("pre_end_at",endAt);
        post.success((res)->{
            listener.callback();
            clearCache();
        }).fail((res)->{
            failListener.callback(res.code(), res.message());
        }).post();
    }
    /**
     * Returns the list saved by onLookDeskList; a missing key, bad JSON or a mapping failure all
     * give an immutable empty list.
     */
    public List<OnLookListBean> getCachedList(){
        if (cacheDao.has(OFFLINE_CACHE_KEY)){
            try {
                String ret = cacheDao.get(OFFLINE_CACHE_KEY);
                // Parsing into JSONArray first makes invalid stored text throw here, where the
                // catch returns an empty list.
                JSONArray objs = new JSONArray(ret);
                return GsonUtil.jsonToList(objs.toString(), OnLookListBean.class);
            }catch (Exception e){
                return Collections.emptyList();
            }
        }else
            return Collections.emptyList();
    }
    /**
     * Called after successful changes so offline reads do not show the list saved before the
     * change.
     */
    public void clearCache(){
        cacheDao.clear();
    }

    /**
     * Receives the single play built by getOnLookInfo.
     */
    public interface GetLookInfoCall{
        void callback(OnLookListBean onLookList);
    }
    /**
     * Receives the desktops built by parseDesktops, or an empty list on any parse error.
     */
    public interface ScreenDeskListListener{
        void callback(List<AbstractDesktop> list);
    }
    /**
     * Receives the plays from the server or, when offline, from the cache.
     */
    public interface ListListener{
        void callback(List<OnLookListBean> onLookListBeanList);
    }
    /**
     * Receives an id as text, or "" when the server sent none.
     */
    public interface GetUUIdCall{
        void callback(String mUUid);
    }
    /**
     * Receives the invitation details built by showLookData.
     */
    public interface successCallListener{
        void successCall(ShareLookBean bean);
    }


    public void deleteDesktopPlayList(List<String> ids, BizIgnoreResultListener listener,BizFailListener failListener){
        // A null or empty list returns at once without calling either listener, so a caller
        // waiting for a callback will never receive one.
        if (ids == null || ids.isEmpty()){
            return;
        }
        String desktopIds = "";
        for (String id : ids){
            // A comma goes before each id once the joined text is non-empty: ["5","7"] gives
            // "5,7". A leading empty id adds nothing, so ["","7"] gives "7".
            if (!TextUtils.isEmpty(desktopIds)){
                desktopIds += ",";
            }
            desktopIds += id;
        }
        LogUtils.v("desktop",desktopIds);
        String userToken = userService.getCurrentUserToken();
        // Unlike the other requests here, this one is sent with the JSON content type; the ids go
        // as one comma-separated string.
        ChatServerRequest.build()
                .url("/business/user/desktop/play/batchDel")
                .contentType(JsonRestRequest.JSON_TYPE)
                .param("token",userToken)
                .param("desktop_play_ids",desktopIds)
                .success((res)->{
                    dealSuccess(listener);
                    clearCache();
                }).fail((res)->{
                    dealFail(failListener, res);
        }).post();
    }
    private void dealSuccess(BizIgnoreResultListener listener){
        listener.callback();
    }
    private void dealFail(BizFailListener listener,JsonRestResponse response){
        listener.callback(response.code(), response.message());
    }

    public void sortOnLook(String idList, BizIgnoreResultListener listener,BizFailListener failListener){
        String userToken = userService.getCurrentUserToken();
        // The caller supplies idList already joined in the wanted order, and both callbacks are
        // delivered on the main thread.
        ChatServerRequest.build()
                .url("/business/user/desktop/play/sort")
                .param("token",userToken)
                .param("desktop_play_ids",idList)
                .successOnMainThread(true)
                .failOnMainThread(true)
                .success((v)->{
                    listener.callback();
                }).fail((res)-> {
            failListener.callback(res.code(), res.message());
        }).post();
    }
}
