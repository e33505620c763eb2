/*
 * Wraps the chat-server endpoints for a user's nickname tags (type 2) and per-room group
 * nicknames, and passes results to the listener interfaces declared here. Each request reads the
 * token of UserService's current user. getNickNameList is the one cached path. An online fetch
 * stores the raw JSON array in the "nickname" KeyValueDao under a key built from the user's IM id,
 * and getCache rebuilds the list from it when the app reports no connection. Deletion is handed to
 * UpcomingService.
 */
package zenmeto.cn.xiaohui.user;

import android.app.Activity;

import java.util.LinkedList;

import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.upcoming.UpcomingService;
import zenmeto.cn.xiaohui.utils.JSONConstructor;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestResponse;
import zenmeto.com.xhbizlib.model.GroupNickNamePojo;

import org.json.JSONArray;
import org.json.JSONObject;

public class NickNameService {

    private KeyValueDao keyValueDao = KeyValueDao.getDao("nickname");
    private static NickNameService instance;

    public static final NickNameService getInstance() {
        instance = new NickNameService();
        return instance;
    }

    private static String LOG_TAG = "NickNameService";

    public NickNameService() {
    }


    /**
     * 添加昵称
     */
    public void createNickname(String nickName, AddNickNameListener addNickNameListener, BizFailListener bizFailListener) {
        User user = UserService.getInstance().getCurrentUser();
        // Blank or null input returns without calling either listener.
        if (!StringUtils.isNotBlank(nickName)) {
            return;
        }
        // The trimmed text is sent and is also what the success listener receives.
        String newNick = nickName.trim();
        ChatServerRequest.build()
                .url("/business/user/tag/add")
                .param("token", user.getToken())
                .param("type", 2)
                .param("name",newNick)
                .success(response -> onAddNickNameResponse(newNick, addNickNameListener, response))
                .fail(response -> onAddNickNameFailure(bizFailListener, response))
                .post();
    }

    public interface AddNickNameListener {
        void callback(NickNameBean nickNameBean);
    }

    private static void onAddNickNameResponse(String name, AddNickNameListener addNickNameListener, JsonRestResponse response) {
        // The new bean's id comes from the response's "id" field and its text from the locally
        // trimmed name.
        int id=response.optInt("id");
        NickNameBean nickNameBean = new NickNameBean();
        nickNameBean.setNickName(name);
        nickNameBean.setId(id);
        addNickNameListener.callback(nickNameBean);

    }

    private static void onAddNickNameFailure(BizFailListener bizFailListener, JsonRestResponse response) {
        bizFailListener.callback(response.code(), response.message());
    }



    /**
     * Sets the tag with tagId as the group nickname, and im_room_id is always sent as 0. On
     * success a toast appears and the given activity finishes, so the caller must pass the screen
     * that should close.
     */
    public void setGroupNickname(Activity context, long tagId, BizFailListener bizFailListener){
        User user = UserService.getInstance().getCurrentUser();
        ChatServerRequest.build().url("/business/user/chat/room/setting/setnickname")
                .param("token",user.getToken())
                .param("im_room_id",0)
                .param("tag_id",tagId)
                .success(response -> onSetNicknameResponse(context,response))
                .fail(response -> onSetNicknameFailure(bizFailListener,response))
                .post();
    }
    private static void onSetNicknameResponse(Activity activity,JsonRestResponse response) {
        ToastUtil.getInstance().showToast("设置成功");
        activity.finish();
    }
    private static void onSetNicknameFailure(BizFailListener bizFailListener, JsonRestResponse response) {
        bizFailListener.callback(response.code(), response.message());
    }
    /**
     * 删除昵称
     */
    public void deleteNickName(String nickName, BizIgnoreResultListener logoutListener, BizFailListener bizFailListener) {
        // The string is passed on as the key of the item to delete; NickNameTagAdapter sends the
        // tag id as text.
        UpcomingService.getInstance().deleteTab(nickName, logoutListener, bizFailListener);

    }
    public interface ListGroupNickListener {
        void callbackGroupNicK(LinkedList<GroupNickNamePojo> nicknameList);
    }

    /**
     * Rebuilds beans from the array that onNickNameListResponse saved, reading the same "id" and
     * "name" fields, with no network call.
     */
    public LinkedList<NickNameBean> getCache() {
        User user = UserService.getInstance().getCurrentUser();
        String nicknamesJson = keyValueDao.get(cacheKey(user));
        JSONArray data = JSONConstructor.arrayBuilder(nicknamesJson).build();
        LinkedList<NickNameBean> linkedList = new LinkedList<>();
        for (int i = 0; i < data.length(); i++) {
            NickNameBean nickNameBean = new NickNameBean();
            JSONObject jsonObject=data.optJSONObject(i);
            nickNameBean.setId(  jsonObject.optInt("id"));
            nickNameBean.setNickName(jsonObject.optString("name"));
            linkedList.add(nickNameBean);
        }
        return linkedList;
    }


    public void getNickNameList(ListNickNameListener listNickNameListener, BizFailListener bizFailListener) {
        XiaohuiApp mApp = XiaohuiApp.getApp();
        // Offline, the cached list goes to the listener at once on the caller's thread and
        // bizFailListener is not used. Online, both main-thread flags are false, so listeners that
        // touch views must post back themselves, as NickNameTagAdapter does with postMain.
        if (!mApp.isConnected()) {
            LinkedList<NickNameBean> linkedList = getCache();
            listNickNameListener.callback(linkedList);
        } else {
            User user = UserService.getInstance().getCurrentUser();
            ChatServerRequest.build()
                    .url("/business/user/tag/list")
                    .param("token", user.getToken())
                    .param("type", 2)
                    .successOnMainThread(false)
                    .failOnMainThread(false)
                    .success(response -> onNickNameListResponse(user, listNickNameListener, response))
                    .fail(response -> onNickNameListFailure(bizFailListener, response))
                    .get();
        }
    }

    public interface ListNickNameListener {
        void callback(LinkedList<NickNameBean> nicknameList);
    }
    /**
     * Unlike getNickNameList, this requests main-thread delivery, keeps no cache and always sends
     * im_room_id 0.
     */
    public void getGroupNickNameList(ListGroupNickListener listGroupNickListener, BizFailListener bizFailListener) {
            User user = UserService.getInstance().getCurrentUser();
            ChatServerRequest.build()
                    .url("/business/user/chat/room/setting/getnickname")
                    .param("token", user.getToken())
                    .param("im_room_id",0)
                    .successOnMainThread(true)
                    .failOnMainThread(true)
                    .success(response -> onGroupNickListResponse( listGroupNickListener, response))
                    .fail(response -> onGroupNickListFailure(bizFailListener, response))
                    .get();

    }

    private void onNickNameListResponse(User user, ListNickNameListener listNickNameListener, JsonRestResponse response) {
        JSONArray nicknames = response.optJSONArray("data");
        LogUtils.v(LOG_TAG, "nicknames:" + nicknames);
        LinkedList<NickNameBean> linkedList = new LinkedList<>();
        if (nicknames != null) {
            // Saving before building keeps the cache equal to the last server answer. A missing
            // "data" array removes the entry, and the listener then gets an empty list.
            keyValueDao.save(cacheKey(user), nicknames.toString());
            NickNameBean nickNameBean = null;
            for (int i = 0; i < nicknames.length(); i++) {
                nickNameBean = new NickNameBean();
                JSONObject name=nicknames.optJSONObject(i);
                nickNameBean.setId(name.optInt("id"));
                nickNameBean.setNickName(name.optString("name"));
                linkedList.add(nickNameBean);
            }
        } else {
            keyValueDao.remove(cacheKey(user));
        }
        listNickNameListener.callback(linkedList);
    }
    private static void  onGroupNickListResponse(ListGroupNickListener listGroupNickListener, JsonRestResponse response) {
        JSONArray nicknames = response.optJSONArray("data");
        LogUtils.v(LOG_TAG, "nicknames:" + nicknames);
        // Maps tag_id, tag_name and current onto GroupNickNamePojo. A missing "data" array still
        // reaches the listener, as an empty list.
        LinkedList<GroupNickNamePojo> linkedList = new LinkedList<>();
        if (nicknames != null) {
            for (int i = 0; i < nicknames.length(); i++) {
                GroupNickNamePojo groupNickNamePojo = new GroupNickNamePojo();
                JSONObject name=nicknames.optJSONObject(i);
                groupNickNamePojo.setTagId(name.optInt("tag_id"));
                groupNickNamePojo.setTagName(name.optString("tag_name"));
                groupNickNamePojo.setCurrent(name.optBoolean("current"));
                linkedList.add(groupNickNamePojo);
            }
        }
       listGroupNickListener.callbackGroupNicK(linkedList);
    }

    private static void onNickNameListFailure(BizFailListener bizFailListener, JsonRestResponse response) {
        bizFailListener.callback(response.code(), response.message());
    }

    private static void  onGroupNickListFailure(BizFailListener bizFailListener, JsonRestResponse response) {
        bizFailListener.callback(response.code(), response.message());
    }
    private String cacheKey(User user) {
        // The key is "nickname_" followed by getImUser(), so each IM account on a device has its
        // own cached list.
        return "nickname_" + user.getImUser();
    }

}
