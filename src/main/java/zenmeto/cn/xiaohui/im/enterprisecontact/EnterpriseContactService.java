/*
 * Loads the current user's organization tree and flat contact list from the chat server, turns the
 * JSON into BranchOrganization and BranchUser nodes, and caches the raw JSON in KeyValueDao under
 * keys scoped to the current chat server and IM user. listOrganization passes the tree through
 * getRootBranch and then saveEnterpriseData. listAllBranch first delivers the cached contact list,
 * then refreshes it from the network, writing contacts to IMChatDataDao and the cache before
 * calling back. parseBranchUsers rebuilds the shared indexBranchUserMap, so that map reflects
 * whichever list was parsed last. Both caches skip writing when the String hashCode of the new
 * JSON equals the stored one.
 */
package zenmeto.cn.xiaohui.im.enterprisecontact;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ToastUtils;
import com.lanvalor.xhcommonlib.utils.GsonUtil;
import com.orhanobut.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

import zenmeto.cn.xiaohui.cof.ben.NoticeBoardUserImagePojo;
import zenmeto.cn.xiaohui.cof.constants.HttpConstants;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.IMRemarkService;
import zenmeto.cn.xiaohui.im.contacts.IMContactsService;
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchOrganization;
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchUser;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserGrade;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.user.model.ContactImInfo;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.OcPinYinUtil;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EnterpriseContactService {

    private static final String TAG = "EnterpriseContactService";
    private static EnterpriseContactService instance;

    private EnterpriseContactService() {
        // Every key this service reads or writes lives in the "enterprise_contact" namespace, and
        // each key also carries currentUserKeyPrefix, so accounts do not share cached data.
        this.keyValueDao = KeyValueDao.getDao("enterprise_contact");
    }

    /**
     * The instance is created on the first call, and every caller then shares its keyValueDao and
     * indexBranchUserMap.
     */
    public static EnterpriseContactService getInstance() {
        if (instance == null) {
            instance = new EnterpriseContactService();
        }
        return instance;
    }

    /**
     * Receives the user built by handleUserDetailResponse; it is not called when the server marks
     * the user as quit.
     */
    public interface JobUser {
        void callback(BranchUser user);
    }

    /**
     * Can fire twice per listAllBranch call: once with the cached list and once with the list from
     * the network.
     */
    public interface GetAllUserList {
        void callback(List<BranchUser> list);
    }

    /**
     * Receives the parsed notice picture result on the Android main thread, through
     * subscribeNoticePictures.
     */
    public interface GetUserNoticePictureList {
        void callback(NoticeBoardUserImagePojo noticeBoardUserImagePojo);
    }

    /**
     * Receives the parsed root node together with the raw "data" object it was built from.
     */
    public interface JobBranch {
        void callback(BranchOrganization branch, JSONObject jsonObject);
    }

    //获取该用户所有组织
    public void listOrganization(JobBranch jobBranch, BizFailListener bizFailListener) {
        // The guards report -1 for an empty token and -2 for a public chat server, and in both
        // cases no request is sent.
        UserService userService = UserService.getInstance();
        String token = userService.getCurrentUserToken();
        if (TextUtils.isEmpty(token)) {
            if (bizFailListener != null) {
                bizFailListener.callback(-1, "user not login");
            }
            return;
        }
        if (userService.getCurrentUser().isPublic()) {
            if (bizFailListener != null) {
                bizFailListener.callback(-2, "you are in public chatserver");
            }
            return;
        }
        // Both callbacks run off the main thread because the two main-thread flags are false, so
        // JobBranch and BizFailListener implementations must move UI work to the main thread
        // themselves.
        ChatServerRequest.build().url("/business/user/branch/list")
                .param("token", token)
                .success(res -> this.handleBranchResponse(jobBranch, res))
                .fail(res -> notifyBranchFailure(bizFailListener, res))
                .successOnMainThread(false)
                .failOnMainThread(false)
                .get();
    }

    private void handleBranchResponse(JobBranch jobBranch, JsonRestResponse res) {
        // When "data" is missing, getRootBranch returns an empty BranchOrganization, and
        // saveEnterpriseData's toString call throws, which it catches and logs.
        JSONObject jsonObject = res.optJSONObject("data");
        if (jobBranch != null)
            jobBranch.callback(getRootBranch(jsonObject), jsonObject);
        // The callback runs before the cache write, so the caller gets the tree even if saving
        // fails.
        saveEnterpriseData(jsonObject);
    }

    /**
     * Forwards the server's code and message unchanged; a null listener is skipped.
     */
    private static void notifyBranchFailure(BizFailListener bizFailListener, JsonRestResponse res) {
        if (bizFailListener != null) {
            bizFailListener.callback(res.code(), res.message());
        }
    }

    //所有通讯录
    public void listAllBranch(GetAllUserList userList, BizFailListener bizFailListener) {
        String token = UserService.getInstance().getCurrentUserToken();
        if (TextUtils.isEmpty(token)) {
            bizFailListener.callback(-1, "user not login");
            return;
        }
        // The cached list is delivered straight away when it is non-empty. Parsing it also
        // rebuilds indexBranchUserMap, which the network response rebuilds again.
        List<BranchUser> cacheAllContactList = getCacheAllContactList();
        if (cacheAllContactList != null && !cacheAllContactList.isEmpty()) {
            userList.callback(cacheAllContactList);
        }
        // Captured before the request, so handleFriendResponse saves contacts under the account
        // that was current when the call was made.
        String userAtDomain = UserService.getInstance().getCurrentUser().getUserAtDomain();

        // Neither main-thread flag is set here, unlike in listOrganization and detailUser.
        ChatServerRequest.build().url("/business/user/friend/list")
                .param("token", token)
                .success(res -> this.handleFriendResponse(userAtDomain, userList, res))
                .fail(res -> notifyFriendFailure(bizFailListener, res))
                .get();
    }

    private void handleFriendResponse(String userAtDomain, GetAllUserList userList, JsonRestResponse res) {
        // When "data" is absent, nothing is cached and the callback still runs with an empty list.
        JSONArray array = res.optJSONArray("data");
        if (array != null) {
            //根据data更新缓存
            HashMap<String, ContactImInfo> contactImInfoHashMap = toContactImInfoMap(array);
            updateContacts(userAtDomain, contactImInfoHashMap);
            saveAllContactData(array.toString());
            // Runs after the contacts are written, so the remark sync sees the refreshed contact
            // table.
            IMRemarkService.Companion.getInstance().syncUserRemarkData();
        }
        List<BranchUser> branchUserList = parseBranchUsers(array);
        userList.callback(branchUserList);
    }

    private static void notifyFriendFailure(BizFailListener bizFailListener, JsonRestResponse res) {
        bizFailListener.callback(res.code(), res.message());
    }

    /**
     * Hands the whole map to IMChatDataDao for the given owner.
     */
    public void updateContacts(String userAtDomain, HashMap<String, ContactImInfo> contactImInfoHashMap) {
        IMChatDataDao.getInstance().saveAllContacts(userAtDomain, contactImInfoHashMap);
    }

    public void saveAllContactData(String res) {
        // The hash of the raw JSON string acts as a change marker. Equal hashes skip both writes,
        // so an unchanged response costs one read.
        int contentHash = res.hashCode();
        String hashKey = allContactHashKey();
        // The has check makes the first save for an account always write, whatever getInt returns
        // for a missing key.
        if (keyValueDao.has(hashKey)) {
            if (contentHash == keyValueDao.getInt(hashKey))
                return;
        }
        // The hash is stored before the data, under a key separate from the data key.
        keyValueDao.save(hashKey, contentHash);
        keyValueDao.save(allContactDataKey(), res);
    }

    //分组
    private List<BranchUser> parseBranchUsers(JSONArray array) {
        // An empty or null array returns an immutable empty list and leaves indexBranchUserMap
        // holding the previous grouping.
        if (array == null || array.length() == 0) {
            return Collections.emptyList();
        }
        List<BranchUser> branchUserList = new ArrayList<>();
        // The map is cleared only for a non-empty array. It is then refilled in array order, and
        // because it is a LinkedHashMap the letters keep the order of their first appearance
        // rather than alphabetical order.
        indexBranchUserMap.clear();
        for (int i = 0; i < array.length(); ++i) {
            BranchUser userNode = new BranchUser();
            JSONObject jsonUserNode = (JSONObject) array.opt(i);
            // friendId goes through optLong and userId keeps the raw string. For example,
            // "id":"42" gives "42" for both, while a non-numeric id gives friendId "0".
            userNode.setFriendId(String.valueOf(jsonUserNode.optLong("id")));
            userNode.setUserId(jsonUserNode.optString("id"));
            userNode.setNickname(jsonUserNode.optString("nick_name"));//nick_name
            userNode.setName(jsonUserNode.optString("nick_name"));//nick_name
            userNode.setAvatarUrl(jsonUserNode.optString("avatar"));//avatar
            userNode.setImUserName(jsonUserNode.optString("jg_im_uname"));//jg_im_uname
            userNode.setJgImUsername(jsonUserNode.optString("jg_im_uname"));
            // The domain comes from the current user, not from the response.
            userNode.setImUserNameAtDomain(jsonUserNode.optString("jg_im_uname") + "@" + UserService.getInstance().getCurrentUser().getImDomain());
            userNode.setPosition(jsonUserNode.optString("position"));//position 用户岗位职位
            userNode.setNickNamePy(jsonUserNode.optString("nick_name_py"));
            //首字母
            String firstLetter = "";
            // Only the first character of nick_name_letter is used, in upper case. For example,
            // "zhang" gives "Z", "*abc" is remapped to "#", and an empty value leaves "", so those
            // users are grouped under the "" key.
            String nickNameLetter = jsonUserNode.optString("nick_name_letter");
            userNode.setNickNameLetter(nickNameLetter);
            if (!TextUtils.isEmpty(nickNameLetter)) {
                firstLetter = "" + nickNameLetter.toUpperCase().charAt(0);
            }
            if ("*".equals(firstLetter)) {
                firstLetter = "#";
            }
            userNode.setFirstLetter(firstLetter);
            // Compares the jg_im_uname value with the current user's IM user, so the signed-in
            // user's own entry is flagged as not checkable with a count of 1.
            if (userNode.getImUserName().equals(UserService.getInstance().getCurrentUser().getImUser())) {
                userNode.setNotAbleCheckNum(1);
                userNode.setNotAbleCheck(true);
            }
            branchUserList.add(userNode);
            // A key that maps to null falls into the else branch and gets a fresh list.
            if (indexBranchUserMap.containsKey(firstLetter) && indexBranchUserMap.get(firstLetter) != null) {
                ArrayList<BranchUser> list = indexBranchUserMap.get(firstLetter);
                if (list != null) {
                    list.add(userNode);
                }
            } else {
                ArrayList<BranchUser> list = new ArrayList<>();
                list.add(userNode);
                indexBranchUserMap.put(firstLetter, list);
            }
        }
        return branchUserList;
    }

    /**
     * 将通讯录json转换为以imUserNameAtDomain为键的联系人表
     *
     * @param array 通讯录的json
     * @return 联系人表
     */
    private HashMap<String, ContactImInfo> toContactImInfoMap(JSONArray array) {
        // A LinkedHashMap keeps server order. If two entries share an imUserName@domain key, the
        // later value replaces the earlier one but keeps the earlier position.
        HashMap<String, ContactImInfo> contacts = new LinkedHashMap<>();
        // The try wraps the whole loop, so a getJSONObject failure at index i stops parsing and
        // returns only the entries before i.
        try {
            int length = array.length();
            for (int i = 0; i < length; ++i) {
                JSONObject res = array.getJSONObject(i);
                ContactImInfo contactImInfo = new ContactImInfo();
                contactImInfo.setFriendId(String.valueOf(res.optLong("id")));
                contactImInfo.setName(res.optString("name"));//name
                contactImInfo.setNickName(res.optString("nick_name"));//nick_name
                contactImInfo.setAvatar(res.optString("avatar"));//avatar
                contactImInfo.setStatus(res.optInt("status"));//status
                if (res.has("remark")) {
                    contactImInfo.setRemark(res.optString("remark"));//remark
                }
                contactImInfo.setMobile(res.optString("mobile"));//mobile
                String imUserName = res.optString("im_user_name");
                contactImInfo.setJgImUsername(imUserName);
                contactImInfo.setImUserNameAtDomain(imUserName + "@" + UserService.getInstance().getCurrentUser().getImDomain());
                contactImInfo.setUserGrade(UserGrade.from(res.optInt("grade")));
                // A response without "app_new" is treated as true.
                if (res != null && res.has("app_new"))
                    contactImInfo.setAppNew(res.optBoolean("app_new"));
                else
                    contactImInfo.setAppNew(true);
                contactImInfo.setAppVersion(res.optString("app_version"));
                contactImInfo.setNickNameLetter(res.optString("nick_name_letter"));
                contactImInfo.setImUserName(res.optString("im_user_name"));
                // The room id is read from "im_name_id".
                contactImInfo.setImRoomId(res.optLong("im_name_id"));
                contactImInfo.setImRoomName(res.optString("im_room_name"));
                contactImInfo.setPosition(res.optString("position"));
                if (res.has("nick_name_py")) {
                    contactImInfo.setNickNamePy(res.optString("nick_name_py"));
                }
                // Keyed the same way as ContactImInfo lookups elsewhere: the IM user name, "@",
                // then the current user's IM domain.
                contacts.put(contactImInfo.getImUserNameAtDomain(), contactImInfo);
            }
        } catch (JSONException e) {
            LogUtils.e(TAG, e.getMessage(), e);
        }
        return contacts;
    }

    /**
     * The request runs on the io scheduler and the result arrives on the main thread. Errors go to
     * ignoreError, so userList is not called on failure. The caller must dispose the returned
     * Disposable.
     */
    Disposable subscribeNoticePictures(String userId, GetUserNoticePictureList userList) {
        Observable<NoticeBoardUserImagePojo> observable = createNoticePicturesObservable(userId);
        Disposable disposable = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(userList::callback, EnterpriseContactService::ignoreError);
        return disposable;
    }

    private Observable<NoticeBoardUserImagePojo> createNoticePicturesObservable(String userId) {
        // The lambda receives the raw Observer, so each subscription sends its own request.
        return Observable.unsafeCreate(s -> requestNoticePictures(userId, s));
    }

    private static void requestNoticePictures(String userId, Observer s) {
        // Uses the announcement base URL rather than the default one. It sends the current IM user
        // in the "xiaohui" header and the current chat server id as companyId.
        ChatServerRequest.build(HttpConstants.URL_GET_ANNOUNCEMENT)
                .url("api/announcement/getByPicture")
                .header("xiaohui",UserService.getInstance().getCurrentUser().getImUser())
                .param("companyId", ChatServerService.getInstance().getCurrentChatServer().getChatServerId())
                .param("userId", userId)
                .success(res -> emitNoticePictures(s, res))
                .fail(res -> emitNoticePicturesFailure(s, res))
                .get();
    }

    /**
     * The whole response is serialized back to a string and read by Gson. A result emits onNext
     * followed by onComplete, and a null parse emits onError.
     */
    private static void emitNoticePictures(Observer s, JsonRestResponse res) {
        NoticeBoardUserImagePojo noticeBoardUserImagePojo = GsonUtil.gsonToBean(res.toString(), NoticeBoardUserImagePojo.class);
        if (noticeBoardUserImagePojo != null) {
            s.onNext(noticeBoardUserImagePojo);
            s.onComplete();
        } else {
            s.onError(new Throwable("解析失败"));
        }
    }

    /**
     * The failure path also tries to parse the body, so a failed response with a parseable body
     * reaches the callback like a success. Only an unparseable body produces onError, carrying the
     * server message.
     */
    private static void emitNoticePicturesFailure(Observer s, JsonRestResponse res) {
        NoticeBoardUserImagePojo noticeBoardUserImagePojo = GsonUtil.gsonToBean(res.toString(), NoticeBoardUserImagePojo.class);
        if (noticeBoardUserImagePojo != null) {
            s.onNext(noticeBoardUserImagePojo);
            s.onComplete();
        } else {
            s.onError(new Throwable(res.message()));
        }
    }

    /**
     * Deliberately empty: subscription errors are dropped and nothing reaches
     * GetUserNoticePictureList.
     */
    private static void ignoreError(Throwable e) throws Exception {

    }

    //通过token，获取某些用户信息
    public void detailUser(String imUserName, JobUser jobUser, BizFailListener bizFailListener) {
        // The token is sent without the empty and public-server checks that listOrganization
        // performs.
        ChatServerRequest.build().url("/business/user/getuser")
                .param("token", UserService.getInstance().getCurrentUserToken())
                .param("im_user_name", imUserName)
                .successOnMainThread(false)
                .success(res -> this.handleUserDetailResponse(bizFailListener, jobUser, res))
                .fail(res -> {
                    // The toast comes first, and then the listener receives the code and message
                    // through notifyBranchFailure.
                    showFailureToast(res);
                    notifyBranchFailure(bizFailListener, res);
                })
                .get();
    }

    private void handleUserDetailResponse(BizFailListener bizFailListener, JobUser jobUser, JsonRestResponse res) {
        // Updates the stored contact before anything else, so it happens even when the user turns
        // out to have quit.
        saveUserDetailContact(res);
        BranchUser branchUser = new BranchUser();
        res.optString("");
        branchUser.setGrade(res.optInt("grade"));
        branchUser.setName(res.optString("name"));
        branchUser.setNickname(res.optString("nick_name"));
        branchUser.setImUserName(res.optString("im_user_name"));
        branchUser.setAvatarUrl(res.optString("avatar_url"));
        branchUser.setManager(res.optBoolean("is_manager"));
        branchUser.setSex(res.optInt("sex"));
        branchUser.setMobilephone(res.optString("mobile"));
        branchUser.setTelephone(res.optString("telephone"));
        branchUser.setWechat(res.optString("wechat"));
        branchUser.setEmail(res.optString("email"));
        branchUser.setEmployeeNum(res.optString("employee_num"));
        branchUser.setPosition(res.optString("position"));
        // Comma split, for example "a,b" gives ["a","b"]. A missing field gives [""], because
        // splitting an empty string yields one empty element.
        String branchs = res.optString("branchs");
        String[] branch = branchs.split(",");
        branchUser.setBranches(branch);
        String tags = res.optString("tags");
        // "tags" is expected to be a JSON array encoded as a string, which Gson turns into a list
        // of strings.
        List<String> tagList = GsonUtil.gsonToList(tags, String.class);
        branchUser.setTags(tagList);
        branchUser.setRemark(res.optString("remark"));
        // A quit user is reported with code 116 and the server message, and jobUser is skipped.
        if (res.optBoolean("quit")) {
            if (bizFailListener != null) {
                bizFailListener.callback(116, res.message());
            }
            return;
        }
        if (jobUser != null)
            jobUser.callback(branchUser);
    }

    private static void showFailureToast(JsonRestResponse res) {
        ToastUtils.showShort(res.message());
    }

    private void saveUserDetailContact(JSONObject res) {
        // The lookup key uses "jg_im_uname", while the BranchUser built from the same response
        // takes its name from "im_user_name".
        String imUserName = res.optString("jg_im_uname") + "@" + UserService.getInstance().getCurrentUser().getImDomain();
        UserService userService = UserService.getInstance();
        ContactImInfo sourceContactImInfo = IMContactsService.getInstance().getContactInfo(userService.getCurrentUser().getUserAtDomain(), imUserName);
        // Only contacts already stored are updated, and only when nick_name differs. Changes to
        // other fields under an unchanged nickname are not written.
        if (sourceContactImInfo == null) {
            return;
        }
        if (Objects.equals(sourceContactImInfo.getNickName(), res.optString("nick_name"))) {
            return;
        }
        // Only friendId is copied from the stored contact; every other field set here comes from
        // the response.
        ContactImInfo contactImInfo = new ContactImInfo();
        contactImInfo.setName(res.optString("name"));
        contactImInfo.setMobile(res.optString("mobile"));
        contactImInfo.setEmail(res.optString("email"));
        contactImInfo.setNickName(res.optString("nick_name"));
        contactImInfo.setAvatar(res.optString("avatar_url"));
        contactImInfo.setJgImUsername(res.optString("jg_im_uname"));
        contactImInfo.setImUserNameAtDomain(res.optString("jg_im_uname") + "@" + UserService.getInstance().getCurrentUser().getImDomain());
        contactImInfo.setWeChat(res.optString("wechat"));
        contactImInfo.setUserGrade(UserGrade.from(res.optInt("grade")));
        if (res != null && res.has("app_new"))
            contactImInfo.setAppNew(res.optBoolean("app_new"));
        else
            contactImInfo.setAppNew(true);

        contactImInfo.setAppVersion(res.optString("app_version"));
        contactImInfo.setFriendId(sourceContactImInfo.getFriendId());
        contactImInfo.setPosition(res.optString("position"));
        if (res.has("remark")) {
            contactImInfo.setRemark(res.optString("remark"));//remark
        }
        if (res.has("nick_name_py")) {
            contactImInfo.setNickNamePy(res.optString("nick_name_py"));
        }
        IMContactsService.getInstance().updateContact(contactImInfo);
    }

    /**
     * Flattens the tree depth-first into its user leaves and sets each leaf's first letter along
     * the way.
     */
    public List<BranchUser> getAllBranchUser(BranchOrganization branchOrganization) {
        List<BranchUser> userList = collectBranchUsers(branchOrganization);
        return userList;
    }

    //取出根节点
    public BranchOrganization getRootBranch(JSONObject res) {
        // A null input gives a bare node. Otherwise the root's fullpath starts as its own name,
        // and because the root has no parent, parseBranchNode never rewrites it.
        BranchOrganization branchOrganization = new BranchOrganization();
        if (res != null) {
            branchOrganization.setBranch(res.optBoolean("isBranch"));
            branchOrganization.setFullpath(res.optString("name"));
            parseBranchNode(res, branchOrganization);
        }
        return branchOrganization;
    }

    //递归解析节点
    private void parseBranchNode(JSONObject res, BranchOrganization parent) {
        if (res == null || parent == null) {
            return;
        }
        parent.setName(res.optString("name"));
        //人员数量
        parent.setNum(res.optInt("num", 0));
        BranchOrganization pp = parent.getParent();
        if (pp != null) {
            parent.setFullpath(pp.getFullpath() + " > " + parent.getName());
        }
        //如果该节点是群组，则可能包括很多下级成员以及下级群组
        if (parent.isBranch()) {
            // Only branch nodes that have a "children" array get a children list; other branches
            // keep whatever getChildren returns by default.
            JSONArray array = res.optJSONArray("children");
            if (array != null) {
                List<BranchOrganization> children = new ArrayList<>();
                parent.setChildren(children);
                for (int i = 0; i < array.length(); ++i) {
                    JSONObject childNode = (JSONObject) array.opt(i);
                    boolean isBranch = childNode.optBoolean("isBranch");
                    BranchOrganization node = null;
                    // The node class follows isBranch, so the BranchUser cast below holds for
                    // every child created here.
                    if (isBranch) {
                        node = new BranchOrganization();
                    } else {
                        node = new BranchUser();
                    }
                    node.setBranch(isBranch);
                    children.add(node);
                    node.setParent(parent);
                    node.setFullpath(parent.getFullpath() + " > " + parent.getName());
                    parseBranchNode(childNode, node);
                }
            }
        }
        //否则，是个用户条目
        else if (pp != null) {
            BranchUser child = (BranchUser) parent;
            child.setBranch(pp.getName());
            child.setAvatarUrl(res.optString("avatar"));
            child.setImUserName(res.optString("im_user_name"));
            child.setManager(res.optBoolean("is_manager"));
            child.setUserId(res.optString("user_id"));
            child.setNickname(parent.getName());
            child.setPosition(res.optString("position"));
            // A match marks the user as not checkable and then marks each ancestor.
            if (child.getImUserName().equals(UserService.getInstance().getCurrentUser().getImUser())) {
                child.setNotAbleCheck(true);
                child.setNotAbleCheckNum(1);
                markParentNotAbleCheck(child);
            }
        }
    }

    /**
     * Sets the count to 1 on every ancestor up to the root; it assigns the value rather than
     * adding to it.
     */
    private void markParentNotAbleCheck(BranchOrganization child) {
        BranchOrganization parent = child.getParent();
        if (parent != null) {
            //向上逐级标记父节点
            parent.setNotAbleCheckNum(1);
            markParentNotAbleCheck(parent);
        }
    }

    //收集所有用户节点数组
    private List<BranchUser> collectBranchUsers(BranchOrganization branchOrganization) {
        // A new list is built on each call, and recursion keeps children in tree order.
        List<BranchUser> userList = new ArrayList<>();
        if (branchOrganization == null) {
            return userList;
        }
        if (branchOrganization.isBranch()) {
            List<BranchOrganization> children = branchOrganization.getChildren();
            if (children != null) {
                for (BranchOrganization child : children) {
                    List<BranchUser> childUserList = collectBranchUsers(child);
                    userList.addAll(childUserList);
                }
            }
        } else {//设置首字母
            BranchUser branchUser = (BranchUser) branchOrganization;
            // Overwrites any earlier first letter with the value OcPinYinUtil gives for the node's
            // name.
            branchUser.setFirstLetter(OcPinYinUtil.getOnePinyinFirstCase(branchUser.getName()));
            userList.add(branchUser);
        }
        return userList;
    }

    /**
     * Backs both caches, the organization tree and the all-contacts list.
     */
    private final KeyValueDao keyValueDao;
    /**
     * The tree keys join with "_", for example prefix "7_u1" gives "7_u1_data",
     * "7_u1_data_hashcode" and "7_u1_view".
     */
    private final String dataHashcodeKey = "data_hashcode";
    private final String dataKey = "data";
    private final String viewKey = "view";
    /**
     * The contact keys are appended with no separator, for example "7_u1allcontact" and
     * "7_u1allcontact_hashcode".
     */
    private final String allContactKey = "allcontact";
    private final String allContactHashcodeKey = "allcontact_hashcode";

    /**
     * Built from the chat server id and IM user at call time, so a change of account changes every
     * key.
     */
    private String currentUserKeyPrefix() {
        User user = UserService.getInstance().getCurrentUser();
        return user.getChatServerId() + "_" + user.getImUser();
    }

    private String allContactDataKey() {
        return currentUserKeyPrefix() + allContactKey;
    }

    private String allContactHashKey() {
        return currentUserKeyPrefix() + allContactHashcodeKey;
    }

    /**
     * A missing or unreadable cache gives an empty list. Parsing a cached list also rebuilds
     * indexBranchUserMap.
     */
    public List<BranchUser> getCacheAllContactList() {
        JSONArray jsonArray = loadCachedContactArray();
        if (jsonArray == null) {
            return Collections.emptyList();
        }
        List<BranchUser> userList = parseBranchUsers(jsonArray);
        return userList;
    }

    @Nullable
    private JSONArray loadCachedContactArray() {
        // Invalid stored JSON is printed and treated as absent.
        if (keyValueDao.has(allContactDataKey())) {
            try {
                String str = keyValueDao.get(allContactDataKey());
                JSONArray jsonArray = new JSONArray(str);
                return jsonArray;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Nullable
    public String getEnterpriseContactDataFromDao() {
        String enterpriseContactData = null;
        try {
            // Any exception from the read is logged and yields null.
            enterpriseContactData = keyValueDao.get(joinKey(currentUserKeyPrefix(), dataKey));
        } catch (Exception e) {
            Logger.e(TAG, e.toString());
        }
        return enterpriseContactData;
    }

    @Nullable
    public String getEnterpriseContactViewFromDao() {
        String enterpriseContactData = null;
        // Same pattern as getEnterpriseContactDataFromDao, but for the key with the "_view"
        // suffix.
        try {
            enterpriseContactData = keyValueDao.get(joinKey(currentUserKeyPrefix(), viewKey));
        } catch (Exception e) {
            Logger.e(TAG, e.toString());
        }
        return enterpriseContactData;
    }

    public void saveEnterpriseData(JSONObject jsonObject) {
        // Migrates a single JSON entry stored under the bare prefix: its "view" value moves to the
        // "_view" key and the entry is removed. If parsing throws, the error is swallowed and the
        // old entry stays.
        if (keyValueDao.has(currentUserKeyPrefix())) {
            try {
                //old
                String jsonString = keyValueDao.get(currentUserKeyPrefix());
                JSONObject oldEntry = new JSONObject(jsonString);
                if (oldEntry.has(viewKey)) { //view value
                    String viewValue = oldEntry.getString(viewKey);
                    keyValueDao.save(joinKey(currentUserKeyPrefix(), viewKey), viewValue);
                }
                keyValueDao.remove(currentUserKeyPrefix());//remove old
            } catch (Exception e) {
            }
        }

        String dataHashKey = joinKey(currentUserKeyPrefix(), dataHashcodeKey);
        //update new
        int storedDataHash = keyValueDao.getInt(dataHashKey);
        try {
            String jsonStrResult = jsonObject.toString();
            int dataHash = jsonStrResult.hashCode();
            if (dataHash == storedDataHash) {//没有变化，则不进行存储
                return;
            }
            // The hash is saved before the data, matching saveAllContactData.
            keyValueDao.save(dataHashKey, dataHash);
            keyValueDao.save(joinKey(currentUserKeyPrefix(), dataKey), jsonStrResult);
        } catch (Exception e) {
            Logger.e(TAG, e.toString());
        }
    }

    /**
     * For example, joinKey("7_u1", "view") gives "7_u1_view".
     */
    private String joinKey(String prefix, String key) {
        return prefix + "_" + key;
    }

    /**
     * Writes only the view key; saveEnterpriseData touches it only during the migration above.
     */
    public void updateContactModeDao(String value) {
        keyValueDao.save(joinKey(currentUserKeyPrefix(), viewKey), value);
    }

    /**
     * Returns the live map, not a copy, so its contents change whenever parseBranchUsers runs on a
     * non-empty array.
     */
    public LinkedHashMap<String, ArrayList<BranchUser>> getIndexBranchUserMap() {
        return indexBranchUserMap;
    }

    /**
     * Grouping by first letter from the last non-empty parseBranchUsers call, shared through the
     * singleton.
     */
    private final LinkedHashMap<String, ArrayList<BranchUser>> indexBranchUserMap = new LinkedHashMap<>();
}
