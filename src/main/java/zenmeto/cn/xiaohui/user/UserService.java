/*
 * Process-wide singleton that tracks which user is signed in and reads and writes that user's
 * profile and server feature flags held in key-value stores. Three pointers (user id, IM user
 * name, token) are cached in fields, each under its own lock, and persisted to a shared
 * "currentPointer" store. Each user's fields live in a separate store named "user_" plus the id.
 * getUser assembles a User from one bulk read of that store, while saveSystemPropsWithoutCommit
 * stages server property JSON into a ContentValues batch that the caller commits. unloadUser drops
 * the cached token and empties a user's store, and registered logout listeners run when
 * callLogoutListeners is invoked.
 */
package zenmeto.cn.xiaohui.user;

import android.content.ContentValues;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.user.model.AbstractLogoutListener;
import zenmeto.cn.xiaohui.utils.JSONConstructor;
import zenmeto.cn.xiaohui.utils.LogUtils;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户服务
 */
public class UserService {
    /**
     * Keys in the "currentPointer" store under which the current user id, IM user name and token
     * survive restarts; the cached fields below are loaded from these when empty.
     */
    private static final String CURRENT_USER_ID_KEY = "current_user_id";
    private static final String CURRENT_IM_USER_NAME_KEY = "current_im_user_name";
    private static final String CURRENT_USER_TOKEN_KEY = "current_user_token";
    /**
     * volatile so that a thread passing the unlocked null check in getInstance sees a fully
     * constructed object, not one still being built by another thread.
     */
    private static volatile UserService instance;
    /**
     * The three cached pointers are treated as unloaded whenever they are null or empty, so their
     * getters go back to the stores on every call until a non-empty value is found.
     */
    private String currentUserId;
    private String currentImUserName;
    private String currentToken;
    /**
     * Callbacks run by callLogoutListeners in the order they were added; add does not check for
     * duplicates, so a listener added twice is called twice.
     */
    private List<AbstractLogoutListener> logoutListeners = new LinkedList<>();
    private KeyValueDao pointerDao;
    /**
     * Each lock guards only its matching cached field; the setters write to the pointer store
     * after releasing the lock.
     */
    private Object userIdLock = new Object();
    private Object imUserNameLock = new Object();
    private Object tokenLock = new Object();

    /**
     * Opens the shared pointer store once; only getInstance constructs this class.
     */
    private UserService() {
        this.pointerDao = KeyValueDao.getDao("currentPointer");
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each creating an instance.
     */
    public static UserService getInstance() {
        if (instance == null) {
            synchronized (UserService.class) {
                if (instance == null) {
                    instance = new UserService();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the cached id, loading it from the pointer store when the cache is null or empty; if
     * the store has no value either, the result is whatever the store returned and the next call
     * tries the store again.
     */
    public String getCurrentUserId() {
        synchronized (userIdLock) {
            if (TextUtils.isEmpty(currentUserId)) {
                this.currentUserId = pointerDao.get(CURRENT_USER_ID_KEY);
            }
            return currentUserId;
        }
    }

    /**
     * Tries three sources in turn: the cache, the pointer store, then the IM user of the current
     * profile. The result is never null; when all three are empty it is "", which still counts as
     * empty, so later calls retry every source.
     */
    public String getCurrentImUserName() {
        synchronized (imUserNameLock) {
            if (TextUtils.isEmpty(currentImUserName)) {
                this.currentImUserName = pointerDao.get(CURRENT_IM_USER_NAME_KEY);
            }
            if (TextUtils.isEmpty(currentImUserName)) {
                // While imUserNameLock is held this takes userIdLock, then the instance monitor in
                // getUser, then tokenLock inside getCurrentUserToken; code that takes several of
                // these locks has to keep the same order.
                currentImUserName = getCurrentUser().getImUser();
            }
            if (TextUtils.isEmpty(currentImUserName)) currentImUserName = "";
            return currentImUserName;
        }
    }

    /**
     * Caches first, then persists, so a getter on this thread sees the new id before the store
     * write finishes; passing null or "" leaves the getter falling back to the store, which now
     * holds that same value.
     */
    public void setCurrentUserId(String userId) {
        synchronized (userIdLock) {
            this.currentUserId = userId;
        }
        pointerDao.save(CURRENT_USER_ID_KEY, userId);
    }

    public void setCurrentImUserName(String imUserName) {
        synchronized (imUserNameLock) {
            this.currentImUserName = imUserName;
        }
        pointerDao.save(CURRENT_IM_USER_NAME_KEY, imUserName);
    }

    /**
     * Joins chat server id and IM user with an underscore, e.g. server 7 and IM user "u1" give
     * "7_u1".
     */
    public String getUserId(User user) {
        return user.getChatServerId() + "_" + user.getImUser();
    }

    /**
     * Builds a new User on each call from the store of whichever id the pointer currently names.
     */
    public User getCurrentUser() {
        return getUser(getCurrentUserId());
    }

    /**
     * Synchronized on the instance and returns a new User on each call, never null. All keys are
     * read once via getAllKeys and every field is picked from that map, so only one store read
     * happens per call. If any lookup throws, filling stops at that field, the error is logged and
     * the partly filled User is still returned. The token always comes from getCurrentUserToken,
     * even when userId is not the current user.
     */
    public synchronized User getUser(String userId) {
        User user = new User();
        KeyValueDao userDao = getUserDao(userId);
        try {
            Map keys = userDao.getAllKeys();
            user.setChatServerId(userDao.getLong(keys, CHAT_SERVER_ID));
            user.setImUser(userDao.get(keys, IM_USER));
            user.setImPwd(userDao.get(keys, UserService.IM_PWD));
            user.setXiaohuiHao(userDao.get(keys, UserService.XIAOHUI_ID));
            user.setToken(getCurrentUserToken());
            user.setCompanyName(userDao.get(keys, COMPANY_NAME));
            user.setMobile(userDao.get(keys, UserService.MOBILE));
            user.setTrueName(userDao.get(keys, NICKNAME));
            user.setBranch(userDao.get(keys, UserService.BRANCHS));
            // The stored nickname text is parsed as a JSON array by JSONConstructor; a parse
            // failure here lands in the catch below and leaves every later field unset.
            user.setNicknames(JSONConstructor.arrayBuilder(userDao.get(keys, UserService.TAG_NICKNAME)).build());
            user.setAvatarURL(userDao.get(keys, UserService.AVATAR_URL));
            user.setHasFaceRecognized(userDao.getBoolean(keys, UserService.HAS_FACE_RECOGNIZED));
            user.setFaceIdentification(userDao.get(keys, UserService.FACE_IDENTIFICATION));
            user.setFaceCreateTime(userDao.getLong(keys, UserService.FACE_CREATE_TIME));
            // Boolean.parseBoolean gives true only for "true" in any letter case; a missing key
            // (null) or any other text gives false.
            user.setUpdateXiaohuiId(Boolean.parseBoolean(userDao.get(keys, XIAOHUI_ID_CHANGED)));
            user.setMail(userDao.get(keys, UserService.MAIL));
            user.setAuthMail(Boolean.parseBoolean(userDao.get(keys, UserService.AUTH_MAIL)));
            user.setEmptyPwd(Boolean.parseBoolean(userDao.get(keys, UserService.EMPTY_PASSWORD)));
            user.setImEnable(Boolean.parseBoolean(userDao.get(keys, UserService.IM_ENABLE)));

            user.setUserTakenDesktop(Boolean.parseBoolean(userDao.get(keys, UserService.DESKTOP_TAKEN)));
            // The stored grade text is converted by UserGrade.from.
            user.setUserGrade(UserGrade.from(userDao.get(keys, UserService.GRADE)));
            user.setAvatar(userDao.get(keys, UserService.AVATAR));
            user.setSupportAutoRegister(userDao.getBoolean(keys, UserService.AUTO_REGISTER));
            user.setNeedBuyVip(userDao.getBoolean(keys, UserService.VIP_NEED_BUY));
            user.setFriendEnable(userDao.getBoolean(keys, UserService.FRIEND_ENABLE));
            user.setNeedAuthEmail(userDao.getBoolean(keys, UserService.EMAIL_NEED_AUTH));
            user.setTrialDesktopEnable(userDao.getBoolean(keys, DESKTOP_ENABLE));
            user.setTrialDesktopExpire(userDao.getLong(keys, DESKTOP_DEFAULT_EXPIRE));
            user.setAdvertiseEnable(userDao.getBoolean(keys, ADV_ENABLE));
            user.setSalableVersionEnable(userDao.getBoolean(keys, VERSION_SALABLE));
            user.setCurrentServerVersion(userDao.get(keys, SERVER_VERSION));

            user.setDesktopQRShareEnable(userDao.getBoolean(keys, DESKTOP_QR_SHARE_ENABLE));
            user.setDesktopMobileShareEnable(userDao.getBoolean(keys, DESKTOP_MOBILE_SHARE_ENABLE));

            user.setDesktopGroupQRShareEnable(userDao.getBoolean(keys, DESKTOPGROUP_QR_SHARE_ENABLE));
            user.setDesktopGroupMobileShareEnable(userDao.getBoolean(keys, DESKTOPGROUP_MOBILE_SHARE_ENABLE));

            user.setThirdPartyPowerOneBindEnable(userDao.getBoolean(keys, THIRDPARTY_POWERONE_BIND_ENABLE));
            user.setThirdPartyQRShareEnable(userDao.getBoolean(keys, THIRDPARTY_QR_SHARE_ENABLE));
            user.setThirdPartyMobileShareEnable(userDao.getBoolean(keys, THIRDPARTY_MOBILE_SHARE_ENABLE));

            user.setDesktopFileQRShareEnable(userDao.getBoolean(keys, DESKTOPFILE_QR_SHARE_ENABLE));
            user.setDesktopFileMobileShareEnable(userDao.getBoolean(keys, DESKTOPFILE_MOBILE_SHARE_ENABLE));

            user.setDesktopPlayQRShareEnable(userDao.getBoolean(keys, DESKTOPPLAY_QR_SHARE_ENABLE));
            user.setDesktopPlayMobileShareEnable(userDao.getBoolean(keys, DESKTOPPLAY_MOBILE_SHARE_ENABLE));

            user.setSshQRShareEnable(userDao.getBoolean(keys, SSH_QR_SHARE_ENABLE));
            user.setSshMobileShareEnable(userDao.getBoolean(keys, SSH_MOBILE_SHARE_ENABLE));

            user.setVncQRShareEnable(userDao.getBoolean(keys, VNC_QR_SHARE_ENABLE));
            user.setVncMobileShareEnable(userDao.getBoolean(keys, VNC_MOBILE_SHARE_ENABLE));

            user.setAudioVideoCallingEnable(userDao.getBoolean(keys, VIDEOCALL_ENABLE));
            user.setSkinVersion(userDao.get(keys, SKIN_VERSION));
            user.setEnterprise(userDao.getBoolean(keys, CHAT_SERVER_ENTERPRISE));
            user.setMixChatEnable(userDao.getBoolean(keys, MIX_CHAT_ENABLE));
            user.setUserBlacklistEnable(userDao.getBoolean(keys, USER_BLACKLIST));
            user.setFunction0625(userDao.getBoolean(keys, FUNCTION_0625));
            user.setUserHeadShape(userDao.getBoolean(keys, USER_HEAD_SHAPE));
            user.setWalletEnable(userDao.getBoolean(keys, POWER_WALLET_ENABLE));
            user.setAuthList(userDao.get(keys, AUTH_LIST));
            user.setImRobotName(userDao.get(keys, IM_ROBOT_NAME));
            user.setImRobotAvatar(userDao.get(keys, IM_ROBOT_AVATAR));
            user.setWatermarkCommonFileDisplay(userDao.getBoolean(keys, WATERMARK_COMMON_FILE_DISPLAY));
            user.setWatermarkOfficeFileDisplay(userDao.getBoolean(keys, WATERMARK_OFFICE_FILE_DISPLAY));
            user.setWatermarkCommonFileColor(userDao.get(keys, WATERMARK_COMMON_FILE_COLOR));
            user.setWatermarkOfficeFileColor(userDao.get(keys, WATERMARK_OFFICE_FILE_COLOR));
            // Watermark type is read as an int, matching the optInt value staged in
            // saveSystemPropsWithoutCommit.
            user.setWatermarkCommonFiletype(userDao.getInt(keys, WATERMARK_COMMON_FILE_TYPE));
            user.setWatermarkOfficeFiletype(userDao.getInt(keys, WATERMARK_OFFICE_FILE_TYPE));
            user.setWatermarkCommonFileMobile(userDao.getBoolean(keys, WATERMARK_COMMON_FILE_MOBILE));
            user.setWatermarkOfficeFileMobile(userDao.getBoolean(keys, WATERMARK_OFFICE_FILE_MOBILE));
            user.setWatermarkCommonFileContent(userDao.get(keys, WATERMARK_COMMON_FILE_CONTENT));
            user.setWatermarkOfficeFileContent(userDao.get(keys, WATERMARK_OFFICE_FILE_CONTENT));
            user.setAdminList(userDao.get(keys, ADMIN_LIST));
        } catch (Exception e) {
            LogUtils.e(TAG, e);
        }
        return user;
    }

    public KeyValueDao getCurrentUserDao() {
        return getUserDao(getCurrentUserId());
    }

    /**
     * Store name is "user_" plus the id, e.g. id "42" opens "user_42"; a null id gives the name
     * "user_null" by string concatenation.
     */
    public KeyValueDao getUserDao(String userId) {
        return KeyValueDao.getDao("user_" + userId);
    }

    /**
     * Looks up the token in three places: the cache, the pointer store, then the TOKEN key in the
     * current user's own store. It can still return null or "" when none holds a value.
     */
    public String getCurrentUserToken() {
        synchronized (tokenLock) {
            if (TextUtils.isEmpty(currentToken))
                this.currentToken = pointerDao.get(CURRENT_USER_TOKEN_KEY);
            if (TextUtils.isEmpty(currentToken)) {
                // Takes userIdLock while tokenLock is held, through getCurrentUserId.
                KeyValueDao dao = getUserDao(getCurrentUserId());
                if (dao != null) this.currentToken = dao.get(UserService.TOKEN);
            }
            return currentToken;
        }
    }

    /**
     * Same order as the other setters: update the cache under tokenLock, then persist outside the
     * lock.
     */
    public void setCurrentUserToken(String token) {
        synchronized (tokenLock) {
            this.currentToken = token;
        }
        pointerDao.save(CURRENT_USER_TOKEN_KEY, token);
    }

    public void setUserTakenTialDesktop() {
        // Stored as the text "true" because getUser reads this key back with Boolean.parseBoolean.
        getCurrentUserDao().save(DESKTOP_TAKEN, "true");
        getCurrentUser().setUserTakenDesktop(true);
    }

    /**
     * Log tag used when getUser catches an exception.
     */
    private static final String TAG = "UserService";
    /**
     * Keys inside each per-user store; getUser reads them into User fields and the save methods
     * below write them.
     */
    public static final String CHAT_SERVER_ID = "user.chatServerId";
    public static final String COMPANY_NAME = "user.companyName";
    public static final String NICKNAME = "user.nickname";
    public static final String TOKEN = "user.token";
    public static final String BRANCHS = "user.branchs";
    public static final String TAG_NICKNAME = "user.tag.nickname";
    public static final String MOBILE = "user.mobile";
    public static final String XIAOHUI_ID = "user.xiaohuiId";
    public static final String AVATAR = "user.avatar";
    public static final String AVATAR_URL = "user.avatar_url";
    public static final String HAS_FACE_RECOGNIZED = "user.has_face_recognized";
    public static final String FACE_IDENTIFICATION = "user.face_identification";
    public static final String FACE_CREATE_TIME = "user.face_create_time";
    public static final String XIAOHUI_ID_CHANGED = "user.xiaohuiIdChanged";
    public static final String MAIL = "user.mail";
    public static final String EMPTY_PASSWORD = "user.empty.password";
    public static final String AUTH_MAIL = "user.auth.mail";
    public static final String IM_ENABLE = "user.im.enable";
    public static final String IM_USER = "user.im.user";
    public static final String IM_PWD = "user.im.pwd";
    public static final String IM_ROBOT_NAME = "user.im.robot_name";
    public static final String IM_ROBOT_AVATAR = "user.im_robot.robot.avatar";
    public static final String DESKTOP_TAKEN = "user.desktop.taken";
    public static final String GRADE = "user.grade";
    public static final String AUTO_REGISTER = "user.auto.register";
    public static final String VIP_NEED_BUY = "user.vip.need.buy";
    public static final String FRIEND_ENABLE = "user.friend.enable";
    public static final String EMAIL_NEED_AUTH = "user.email.need.auth";
    public static final String MEETING_AUTHORITY = "user.meeting.authority";
    public static final String GROUPCHAT_AUTHORITY = "user.groupchat.authority";
    public static final String FILE_AUTHORITY = "user.file.authority";
    public static final String DESKTOP_ENABLE = "sys.desktop.enable";
    public static final String DESKTOP_DEFAULT_EXPIRE = "sys.desktop.default.expire";
    public static final String ADV_ENABLE = "sys.adv.enable";
    public static final String TEMPLATE_ID = "sys.template_id";
    public static final String SKIN_VERSION = "sys.skin_version";
    public static final String VERSION_SALABLE = "version.salable";
    public static final String SERVER_VERSION = "server.version";
    public static final String DESKTOP_QR_SHARE_ENABLE = "user.desktop.qr.share.enable";
    public static final String DESKTOP_MOBILE_SHARE_ENABLE = "user.desktop.mobile.share.enable";
    public static final String DESKTOPGROUP_QR_SHARE_ENABLE = "user.desktopgroup.qr.share.enable";
    public static final String DESKTOPGROUP_MOBILE_SHARE_ENABLE = "user.desktopgroup.mobile.share.enable";
    public static final String THIRDPARTY_POWERONE_BIND_ENABLE = "user.thirdparty.powerone.bind.enable";
    public static final String THIRDPARTY_QR_SHARE_ENABLE = "user.thirdparty.qr.share.enable";
    public static final String THIRDPARTY_MOBILE_SHARE_ENABLE = "user.thirdparty.mobile.share.enable";
    public static final String DESKTOPFILE_QR_SHARE_ENABLE = "user.desktopfile.qr.share.enable";
    public static final String DESKTOPFILE_MOBILE_SHARE_ENABLE = "user.desktopfile.mobile.share.enable";
    public static final String DESKTOPPLAY_QR_SHARE_ENABLE = "user.desktopplay.qr.share.enable";
    public static final String DESKTOPPLAY_MOBILE_SHARE_ENABLE = "user.desktopplay.mobile.share.enable";
    public static final String SSH_QR_SHARE_ENABLE = "user.ssh.qr.share.enable";
    public static final String SSH_MOBILE_SHARE_ENABLE = "user.ssh.mobile.share.enable";
    public static final String VNC_QR_SHARE_ENABLE = "user.vnc.qr.share.enable";
    public static final String VNC_MOBILE_SHARE_ENABLE = "user.vnc.mobile.share.enable";
    public static final String VIDEOCALL_ENABLE = "videocall.enable";
    public static final String MIX_CHAT_ENABLE = "mix.chat.enable";
    public static final String USER_BLACKLIST = "user.blacklist";
    public static final String FUNCTION_0625 = "function0625";
    public static final String POWER_WALLET_ENABLE = "power.wallet.enable";
    public static final String ADMIN_LIST = "admin_list";
    public static final String WATERMARK_COMMON_FILE_DISPLAY = "watermark.common.file.display";
    public static final String WATERMARK_OFFICE_FILE_DISPLAY = "watermark.office.file.display";
    public static final String WATERMARK_COMMON_FILE_COLOR = "watermark.common.file.color";
    public static final String WATERMARK_OFFICE_FILE_COLOR = "watermark.office.file.color";
    public static final String WATERMARK_COMMON_FILE_TYPE = "watermark.common.file.type";
    public static final String WATERMARK_OFFICE_FILE_TYPE = "watermark.office.file.type";
    public static final String WATERMARK_COMMON_FILE_MOBILE = "watermark.common.file.mobile";
    public static final String WATERMARK_OFFICE_FILE_MOBILE = "watermark.office.file.mobile";
    public static final String WATERMARK_COMMON_FILE_CONTENT = "watermark.common.file.content";
    public static final String WATERMARK_OFFICE_FILE_CONTENT = "watermark.office.file.content";
    public static final String USER_HEAD_SHAPE = "user.head.shape";
    public static final String CHAT_SERVER_ENTERPRISE = "chat.server.enterprise";
    public static final String CUSTOM_QR_CODE_UUID = "user.custom.qr.code.uuid";
    public static final String ASSOCIATE_GROUP_ID = "user.associate.group.id";
    public static final String SYS_PROPS = "sys_props";
    public static final String AUTH_LIST = "auth_list";
    public static final String TEMPLATE_INFO = "template_info";
    public static final int DEFAULT_FLAG = 1;

    /**
     * Calls every listener on the calling thread in insertion order. A callback must not add or
     * remove listeners, because the LinkedList iterator would then throw
     * ConcurrentModificationException.
     */
    public void callLogoutListeners() {
        for (AbstractLogoutListener listener : logoutListeners) {
            listener.callback();
        }
    }

    public void addLogoutListener(AbstractLogoutListener listener) {
        logoutListeners.add(listener);
    }

    /**
     * Removes every listener whose tag equals pageTag. It goes through Iterator.remove, which is
     * the only removal a LinkedList allows during its own iteration.
     */
    public void removeLogoutListener(@NotNull String pageTag) {
        Iterator<AbstractLogoutListener> iterator = logoutListeners.iterator();
        while (iterator.hasNext()) {
            AbstractLogoutListener l = iterator.next();
            if (Objects.equals(l.getTag(), pageTag)) {
                iterator.remove();
            }
        }
    }

    /**
     * Removes only the first listener equal to the argument; a duplicate added earlier stays
     * registered.
     */
    public void removeLogoutListener(AbstractLogoutListener listener) {
        logoutListeners.remove(listener);
    }

    /**
     * Holding tokenLock for all steps makes a concurrent getCurrentUserToken wait until both the
     * pointer and the user store are cleared, so it cannot reload the old token partway. Setting
     * the cache to "" makes the next getter look again. The id and IM user name pointers are left
     * as they are.
     */
    public void unloadUser(String userId) {
        synchronized (tokenLock) {
            currentToken = "";
            pointerDao.remove(CURRENT_USER_TOKEN_KEY);
            // Clears every key in that user's store, not just the token, so a following getUser
            // returns a User with default field values.
            KeyValueDao userDao = UserService.getInstance().getUserDao(userId);
            if (userDao != null)
                userDao.clear();
        }
    }

    /**
     * A null or empty avatar is ignored and the previously saved value stays.
     */
    public void saveAvatarKey(String userId, String avatar) {
        KeyValueDao dao = getUserDao(userId);
        if (!TextUtils.isEmpty(avatar))
            dao.save(AVATAR, avatar);
    }

    /**
     * Same guard as saveAvatarKey: an empty URL never overwrites a stored one.
     */
    public void saveAvatarUrl(String userId, String url) {
        KeyValueDao dao = getUserDao(userId);
        if (!TextUtils.isEmpty(url))
            dao.save(AVATAR_URL, url);
    }

    /**
     * Saves without an emptiness check, so a null or empty uuid is passed straight to the store.
     */
    public void saveQrCodeUuid(String userId, String uuid) {
        KeyValueDao dao = UserService.getInstance().getUserDao(userId);
        dao.save(CUSTOM_QR_CODE_UUID, uuid);
    }

    /**
     * An empty version removes the key, so getUser later reads null for the skin version rather
     * than "".
     */
    public void saveSkinVersion(String userId, String skinVersion) {
        KeyValueDao dao = getUserDao(userId);
        if (TextUtils.isEmpty(skinVersion))
            dao.remove(SKIN_VERSION);
        else
            dao.save(SKIN_VERSION, skinVersion);
    }

    /**
     * Saved as JSON text; a null array leaves the stored list unchanged.
     */
    public void saveAuthList(String userId, JSONArray authList) {
        KeyValueDao dao = getUserDao(userId);
        if (authList != null)
            dao.save(AUTH_LIST, authList.toString());
    }

    /**
     * Stages each server property into the caller's ContentValues through the dao without
     * committing, so the caller decides when the batch is written. props must be non-null. Keys
     * missing from props still get written with JSON defaults: optBoolean false, optLong 0, optInt
     * 0 and optString "". Writing every key means a flag the server stops sending is reset rather
     * than kept.
     */
    public void saveSystemPropsWithoutCommit(KeyValueDao dao, ContentValues values, JSONObject props) {
        dao.saveWithoutCommit(values, AUTO_REGISTER, props.optBoolean(AUTO_REGISTER));
        dao.saveWithoutCommit(values, VIP_NEED_BUY, props.optBoolean(VIP_NEED_BUY));
        dao.saveWithoutCommit(values, FRIEND_ENABLE, props.optBoolean(FRIEND_ENABLE));
        dao.saveWithoutCommit(values, EMAIL_NEED_AUTH, props.optBoolean(EMAIL_NEED_AUTH));
        dao.saveWithoutCommit(values, DESKTOP_ENABLE, props.optBoolean(DESKTOP_ENABLE));
        // The optLong result is boxed to a Long object before being handed to saveWithoutCommit.
        dao.saveWithoutCommit(values, DESKTOP_DEFAULT_EXPIRE, Long.valueOf(props.optLong(DESKTOP_DEFAULT_EXPIRE)));
        dao.saveWithoutCommit(values, ADV_ENABLE, props.optBoolean(ADV_ENABLE));
        dao.saveWithoutCommit(values, VERSION_SALABLE, props.optBoolean(VERSION_SALABLE));
        dao.saveWithoutCommit(values, SERVER_VERSION, props.optString(SERVER_VERSION));
        dao.saveWithoutCommit(values, DESKTOP_QR_SHARE_ENABLE, props.optBoolean(DESKTOP_QR_SHARE_ENABLE));
        dao.saveWithoutCommit(values, DESKTOP_MOBILE_SHARE_ENABLE, props.optBoolean(DESKTOP_MOBILE_SHARE_ENABLE));
        dao.saveWithoutCommit(values, DESKTOPGROUP_QR_SHARE_ENABLE, props.optBoolean(DESKTOPGROUP_QR_SHARE_ENABLE));
        dao.saveWithoutCommit(values, DESKTOPGROUP_MOBILE_SHARE_ENABLE, props.optBoolean(DESKTOPGROUP_MOBILE_SHARE_ENABLE));

        dao.saveWithoutCommit(values, THIRDPARTY_POWERONE_BIND_ENABLE, props.optBoolean(THIRDPARTY_POWERONE_BIND_ENABLE));
        dao.saveWithoutCommit(values, THIRDPARTY_QR_SHARE_ENABLE, props.optBoolean(THIRDPARTY_QR_SHARE_ENABLE));
        dao.saveWithoutCommit(values, THIRDPARTY_MOBILE_SHARE_ENABLE, props.optBoolean(THIRDPARTY_MOBILE_SHARE_ENABLE));

        dao.saveWithoutCommit(values, DESKTOPFILE_QR_SHARE_ENABLE, props.optBoolean(DESKTOPFILE_QR_SHARE_ENABLE));
        dao.saveWithoutCommit(values, DESKTOPFILE_MOBILE_SHARE_ENABLE, props.optBoolean(DESKTOPFILE_MOBILE_SHARE_ENABLE));

        dao.saveWithoutCommit(values, DESKTOPPLAY_QR_SHARE_ENABLE, props.optBoolean(DESKTOPPLAY_QR_SHARE_ENABLE));
        dao.saveWithoutCommit(values, DESKTOPPLAY_MOBILE_SHARE_ENABLE, props.optBoolean(DESKTOPPLAY_MOBILE_SHARE_ENABLE));

        dao.saveWithoutCommit(values, SSH_QR_SHARE_ENABLE, props.optBoolean(SSH_QR_SHARE_ENABLE));
        dao.saveWithoutCommit(values, SSH_MOBILE_SHARE_ENABLE, props.optBoolean(SSH_MOBILE_SHARE_ENABLE));

        dao.saveWithoutCommit(values, VNC_QR_SHARE_ENABLE, props.optBoolean(VNC_QR_SHARE_ENABLE));
        dao.saveWithoutCommit(values, VNC_MOBILE_SHARE_ENABLE, props.optBoolean(VNC_MOBILE_SHARE_ENABLE));
        dao.saveWithoutCommit(values, CHAT_SERVER_ENTERPRISE, props.optBoolean(CHAT_SERVER_ENTERPRISE));
        dao.saveWithoutCommit(values, VIDEOCALL_ENABLE, props.optBoolean(VIDEOCALL_ENABLE));
        dao.saveWithoutCommit(values, MIX_CHAT_ENABLE, props.optBoolean(MIX_CHAT_ENABLE));
        dao.saveWithoutCommit(values, USER_BLACKLIST, props.optBoolean(USER_BLACKLIST));
        dao.saveWithoutCommit(values, FUNCTION_0625, props.optBoolean(FUNCTION_0625));
        dao.saveWithoutCommit(values, USER_HEAD_SHAPE, props.optBoolean(USER_HEAD_SHAPE));
        dao.saveWithoutCommit(values, POWER_WALLET_ENABLE, props.optBoolean(POWER_WALLET_ENABLE));
        dao.saveWithoutCommit(values, WATERMARK_COMMON_FILE_DISPLAY, props.optBoolean(WATERMARK_COMMON_FILE_DISPLAY));
        dao.saveWithoutCommit(values, WATERMARK_OFFICE_FILE_DISPLAY, props.optBoolean(WATERMARK_OFFICE_FILE_DISPLAY));
        // Colors and contents go in as strings and the watermark types below as ints, matching how
        // getUser reads them back with get and getInt.
        dao.saveWithoutCommit(values, WATERMARK_COMMON_FILE_COLOR, props.optString(WATERMARK_COMMON_FILE_COLOR));
        dao.saveWithoutCommit(values, WATERMARK_OFFICE_FILE_COLOR, props.optString(WATERMARK_OFFICE_FILE_COLOR));
        dao.saveWithoutCommit(values, WATERMARK_COMMON_FILE_TYPE, props.optInt(WATERMARK_COMMON_FILE_TYPE));
        dao.saveWithoutCommit(values, WATERMARK_OFFICE_FILE_TYPE, props.optInt(WATERMARK_OFFICE_FILE_TYPE));
        dao.saveWithoutCommit(values, WATERMARK_COMMON_FILE_MOBILE, props.optBoolean(WATERMARK_COMMON_FILE_MOBILE));
        dao.saveWithoutCommit(values, WATERMARK_OFFICE_FILE_MOBILE, props.optBoolean(WATERMARK_OFFICE_FILE_MOBILE));
        dao.saveWithoutCommit(values, WATERMARK_COMMON_FILE_CONTENT, props.optString(WATERMARK_COMMON_FILE_CONTENT));
        dao.saveWithoutCommit(values, WATERMARK_OFFICE_FILE_CONTENT, props.optString(WATERMARK_OFFICE_FILE_CONTENT));
    }

    /**
     * True when the company name contains "YESPMP" in any letter case, or when neither the
     * salable-version nor the enterprise flag is set. For example, a null name with both flags
     * false gives true, and a null name with salable true gives false. A name containing "yespmp"
     * gives true whatever the flags are.
     */
    public boolean isYesPMPVersion() {
        User user = getCurrentUser();
        // The null check comes first because toUpperCase on a null name would throw.
        if (user.getCompanyName() == null) {
            return !(user.isSalableVersionEnable() || user.isEnterprise());
        } else {
            return user.getCompanyName().toUpperCase().contains("YESPMP") || !(user.isSalableVersionEnable() || user.isEnterprise());
        }
    }
}
