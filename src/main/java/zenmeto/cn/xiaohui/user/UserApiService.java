/*
 * Drives the account's network calls to the chat server and the hot-tub service, and keeps the
 * current user's local key-value store and the process-wide session in step with them. The login
 * flows (mobile code, account password and associated login) send a request and read the token and
 * IM user name from the reply. They write the profile fields into that user's KeyValueDao in one
 * commit and switch UserService and ChatServerService to the new user. They then start the avatar
 * download, the face-recognition lookup and cache setup before handing the User to a
 * LoginListener. Profile edits post to the edit route and, on success, mirror the changed field
 * into the current user's store, while logout undoes a login by notifying listeners, telling the
 * server, unloading the user and clearing the per-account caches. Most methods report errors
 * through a BizFailListener with the server's code and message, or -1 for local errors.
 */
package zenmeto.cn.xiaohui.user;

import android.content.ContentValues;
import android.os.Build;
import android.os.Parcel;
import android.text.TextUtils;

import com.blankj.utilcode.util.ToastUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import zenmeto.cn.xiaohui.bean.LoginDomainInfo;
import zenmeto.cn.xiaohui.bean.event.LogoutEvent;
import zenmeto.cn.xiaohui.cloudaccount.AllCloudAccountService;
import zenmeto.cn.xiaohui.cloudaccount.OnLookService;
import zenmeto.cn.xiaohui.cloudaccount.VideoMeetingService;
import zenmeto.cn.xiaohui.cloudaccount.desktop.CloundDeskFileService;
import zenmeto.cn.xiaohui.cloudaccount.desktop.DesktopService;
import zenmeto.cn.xiaohui.cloudaccount.desktop.GetXiaohuiListService;
import zenmeto.cn.xiaohui.cloudaccount.desktop.SshDesktopService;
import zenmeto.cn.xiaohui.cloudaccount.desktop.VncDesktopService;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.DesktopGroupService;
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.SiteAccountService;
import zenmeto.cn.xiaohui.cof.ben.Optional;
import zenmeto.cn.xiaohui.cof.http.AbstractMyErrorConsumer;
import zenmeto.cn.xiaohui.cof.http.NetworkManager;
import zenmeto.cn.xiaohui.cof.http.ResponseTransformer;
import zenmeto.cn.xiaohui.cof.util.DateUtils;
import zenmeto.cn.xiaohui.cof.util.FileUtil;
import zenmeto.cn.xiaohui.cof.util.SchedulerProvider;
import zenmeto.cn.xiaohui.cof.util.XiaohuiUtil;
import zenmeto.cn.xiaohui.crashreport.BuglyManager;
import zenmeto.cn.xiaohui.im.ConversationService;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.ImNotificationHandler;
import zenmeto.cn.xiaohui.im.accountassociation.AccountAssociationService;
import zenmeto.cn.xiaohui.im.accountassociation.AssociatedUserPo;
import zenmeto.cn.xiaohui.im.accountassociation.IntegralToolRouteServiceImpl;
import zenmeto.cn.xiaohui.im.chatlet.ChatletService;
import zenmeto.cn.xiaohui.im.smack.CommonMessageService;
import zenmeto.cn.xiaohui.im.smack.MessageReadStatusProcessor;
import zenmeto.cn.xiaohui.mvvm.service.DataAnalystService;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.ChatServerInfo;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.system.Nil;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.system.serverversion.ServerVersion;
import zenmeto.cn.xiaohui.system.serverversion.ServerVersionUtils;
import zenmeto.cn.xiaohui.upcoming.UpcomingService;
import zenmeto.cn.xiaohui.upcoming.UpcomingTaskService;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.utils.XiaohuiFolder;
import zenmeto.cn.xiaohui.vivopush.VivoPushManagerService;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.CallBack;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.FaceServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.FileResponse;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.HotTubRestRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestResponse;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ReqCallback;
import zenmeto.com.xhbizlib.utils.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no per-call state of its own: session data lives in UserService, ChatServerService and the
 * per-user KeyValueDao, so the single instance only groups request builders and the callbacks that
 * handle their replies.
 */
public class UserApiService {
    private static final String TAG = "UserApiService";

    /**
     * Created lazily by getInstance and then reused for the rest of the process.
     */
    private static UserApiService instance;

    /**
     * Double-checked creation. The outer null test avoids taking the class lock once the instance
     * exists. The inner test stops two threads that both passed the outer test from each building
     * an instance.
     */
    public static UserApiService getInstance(){
        if (instance == null) {
            synchronized (UserApiService.class){
                if (instance == null) {
                    instance = new UserApiService();
                }
            }
        }
        return instance;
    }

    /**
     * Closes the IM connections first, then runs the local and server teardown. An exception from
     * the teardown is logged and swallowed, so callers see no failure, and any steps after the one
     * that threw are skipped.
     */
    public void logout() {
        CommonMessageService.getInstance().logoutAll();
        try {
            // Runs after logoutAll, so the IM side is already closed when caches and session data
            // are dropped.
            performLogout();
        }catch (Exception e){
            LogUtils.e(TAG,e);
        }

    }

    /**
     * The order of steps matters. DAO caches and the unread count are reset, and logout listeners
     * run, while the user, id and token are still loaded. The server logout and unloadUser follow,
     * then push tokens and the per-account caches are cleared, and LogoutEvent is posted last.
     */
    private void performLogout() {
        IMChatDataDao.getInstance().resetAllDaoCache();
        ImNotificationHandler.getInstance().resetUnreadMessageCount();
        UserService userService = UserService.getInstance();
        // Listeners are called before unloadUser, so they can still read the outgoing user through
        // UserService.
        userService.callLogoutListeners();
        // The server call is skipped when no token is stored. It is sent with no success or fail
        // handler, so its outcome never holds up or changes the local teardown.
        if (!TextUtils.isEmpty(userService.getCurrentUserToken()))
            ChatServerRequest.build()
                    .url("/business/user/logout")
                    .param("token", userService.getCurrentUserToken())
                    .get();
        // Must follow the server call, which reads the token from the user that is still loaded at
        // that point.
        userService.unloadUser(userService.getCurrentUserId());

        // Removes the stored push token under each of the four vendor keys, one key per push
        // provider.
        XiaohuiApp.getApp().getPushTokenDao().remove("xiaomipushtoken");
        XiaohuiApp.getApp().getPushTokenDao().remove("huaweipushtoken");
        XiaohuiApp.getApp().getPushTokenDao().remove("oppopushtoken");
        XiaohuiApp.getApp().getPushTokenDao().remove("vivopushtoken");

        // The first nine calls here match clearCloudAccountCache, followed by the upcoming,
        // conversation, all-account and task caches. When a per-account cache is added, both lists
        // need it.
        DesktopService.getInstance().clearCache();
        DesktopGroupService.getInstance().clearCache();
        SiteAccountService.getInstance().clearCache();
        CloundDeskFileService.getInstance().clearCache();
        OnLookService.getInstance().clearCache();
        SshDesktopService.getInstance().clearCache();
        VncDesktopService.getInstance().clearCache();
        VideoMeetingService.getInstance().clearCache();
        ChatletService.getInstance().clearCache();
        // Stops the association checker that each successful login path starts with startChecker.
        AccountAssociationService.getInstance().cancelChecker();
        VivoPushManagerService.getInstance().closeVivoPush();
        UpcomingService.getInstance().clearCache();
        ConversationService.getInstance().clearCache();
        AllCloudAccountService.getInstance().clearCache();
        UpcomingTaskService.getInstance().clearCache();
        // Drops the bound connection bean and resets the next-time bind prompt flag, so the next
        // account starts without either.
        GetXiaohuiListService.getInstance().setConnectXiaoZhiBean(null);
        SPUtils.put(XiaohuiApp.getApp(), "IS_SHOW_NEXT_TIME_BIND_XZ", false);
        //还原按钮颜色
        XiaohuiApp.getApp().reloadAllTabsSkin("zenmeto.xiaohui.main.conversation", false);
        // Posted only after every clear above, so subscribers that react to LogoutEvent find no
        // data left from the old account in these services.
        EventBus.getDefault().post(new LogoutEvent());
    }

    /**
     * Clears the nine cloud-account caches (desktops, desktop groups, site accounts, desk files,
     * on-look, SSH, VNC, meetings, chatlets) without touching the session, the IM state or the
     * push tokens.
     */
    public void clearCloudAccountCache() {
        DesktopService.getInstance().clearCache();
        DesktopGroupService.getInstance().clearCache();
        SiteAccountService.getInstance().clearCache();
        CloundDeskFileService.getInstance().clearCache();
        OnLookService.getInstance().clearCache();
        SshDesktopService.getInstance().clearCache();
        VncDesktopService.getInstance().clearCache();
        VideoMeetingService.getInstance().clearCache();
        ChatletService.getInstance().clearCache();
    }

    /**
     * Called by each login path once the current user and chat server are set.
     */
    public void initCache() {
        ChatletService.getInstance().initChatlet();

    }

    // ==========================associated login==============================================
    public void associatedLogin(User currentUser, AssociatedUserPo associatedUserPo, final LoginListener loginListener
            , final BizFailListener bizFailListener) {
        // Convenience overload. The target's API root, IM credentials, chat server id and company
        // come from the associated record, while the source chat server id and IM user come from
        // the user logged in now.
        associatedLogin(associatedUserPo.getChatServerApi()
                ,currentUser.getChatServerId()
                ,currentUser.getImUser()
                ,associatedUserPo.getImUser()
                ,associatedUserPo.getImPwd()
                ,associatedUserPo.getChatServerId()
                ,associatedUserPo.getCompanyName()
                ,loginListener
                ,bizFailListener);
    }

    /**
     * Logs into a second, associated account on its own chat server, sending the current account
     * as the chatserver_id_from and im_user_name_from pair. The success handler runs off the main
     * thread because it writes to storage and switches the session. Failure is delivered on the
     * main thread.
     */
    public void associatedLogin(String chatServerApi
            ,long imUserChatServerId
            ,String imUser
            ,String imToAdUser
            ,String imToAduserPwd
            ,long toAdUserChatServerId
            ,final String toAdUserCompany
            ,final LoginListener loginListener
            ,final BizFailListener bizFailListener) {
        // The route has no leading slash, unlike the ones that start with /business, and is
        // resolved against the chatServerApi given here rather than the current server.
        ChatServerRequest.build(chatServerApi).url("business/user/login2")
                .param("platform_type", 1)
                .param("im_user_name", imToAdUser)
                .param("im_user_pwd", imToAduserPwd)
                .param("chatserver_id_from", imUserChatServerId)
                .param("im_user_name_from", imUser)
                .param("platform_sub_type", XiaohuiApp.getPushType() + "")
                .param("platform_token", XiaohuiApp.getApp().getPushToken())
                .param("platform_app_version", "3.48.0223")
                .param("platform_sys_version", Build.VERSION.RELEASE)
                .successOnMainThread(false)
                .failOnMainThread(true)
                .success(response -> onAssociatedLoginResponse(loginListener, bizFailListener, imToAdUser, toAdUserChatServerId, toAdUserCompany, response))
                .fail(response -> notifyAssociatedLoginFailure(bizFailListener, response))
                .get();
    }

    /**
     * Bridges the success lambda to saveAssociatedLoginResult, only reordering the arguments.
     */
    private void onAssociatedLoginResponse(LoginListener loginListener, BizFailListener bizFailListener, String toAdUserself, long toAduserChatServerId, String toAdUserCompany, JsonRestResponse response) {
        saveAssociatedLoginResult(response, toAdUserself, toAduserChatServerId,toAdUserCompany, loginListener, bizFailListener);
    }

    /**
     * Already on the main thread, because the request sets failOnMainThread(true).
     */
    private static void notifyAssociatedLoginFailure(BizFailListener bizFailListener, JsonRestResponse response) {
        bizFailListener.callback(response.code(), response.message());
    }

    /**
     * Stores the associated account's profile and makes it the current session. The previous user
     * id, token, IM name and chat server id are captured first, so onChatServerLoaded can restore
     * them if the new account's chat server cannot be resolved.
     */
    private void saveAssociatedLoginResult(JsonRestResponse response, String toAdUserself, final long toAduserChatServerId,final String toAdUserCompany, LoginListener loginListener,  BizFailListener bizFailListener) {
        ToastUtils.cancel();
        final String oldUserId = UserService.getInstance().getCurrentUserId();
        final String oldToken = UserService.getInstance().getCurrentUserToken();
        final String oldImUserName = UserService.getInstance().getCurrentImUserName();
        final long oldChatServerId = ChatServerService.getInstance().getCurrentChatServerId();

        // User ids take the form chatServerId + "_" + IM user name; for example, server 12 and IM
        // user alice give 12_alice. Here the name is the one sent in the request, while
        // handleLoginResponse uses the name from the reply.
        final String toAdUserId = toAduserChatServerId + "_" + toAdUserself;
        final KeyValueDao userDao = UserService.getInstance().getUserDao(toAdUserId);
        // With no store for this id, the login stops without calling either listener; only the
        // analytics service is started.
        if (userDao == null) {
            DataAnalystService.startService(XiaohuiApp.getApp().getApplicationContext(),true);
            return;
        }
        // Token and IM name are checked before anything is written, so a bad reply leaves both the
        // store and the session untouched.
        String token = response.optString("token");
        String im_user_name = response.optString("jg_im_uname");
        LogUtils.i("token>>" + TAG, "login2 api result. token received=" + !TextUtils.isEmpty(token));
        // A reply without a token or an IM user name counts as a system error. The failure is
        // posted to the main thread because this success handler runs off it.
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(im_user_name)) {
            XiaohuiApp.getApp().postMain(()->notifySystemError(bizFailListener));
            return;
        }
        String grade = String.valueOf(response.optInt("grade"));
        String nick_name = response.optString("nick_name");
        String tags = StringUtils.valueOf(response.optJSONArray("tags"));
        String xiaohuiId = response.optString("name");
        String taken_sys_desktop = String.valueOf(response.optBoolean("taken_sys_desktop"));
        String jg_im_enable = Boolean.toString(response.optBoolean("jg_im_enable"));
        String jg_im_pwd = response.optString("jg_im_pwd");
        String avator_url = response.optString("avatar_url");

        // Each field is added to one ContentValues and written by the single commit below. The
        // store must not be read for these keys between here and that commit.
        ContentValues contentValues = userDao.getContentValues();
        userDao.saveWithoutCommit(contentValues, "user.token", token);
        userDao.saveWithoutCommit(contentValues, "user.companyName", toAdUserCompany);
        userDao.saveWithoutCommit(contentValues, "user.chatServerId", toAduserChatServerId);
        userDao.saveWithoutCommit(contentValues, "user.grade", grade);
        userDao.saveWithoutCommit(contentValues, "user.nickname", nick_name);
        userDao.saveWithoutCommit(contentValues, "user.tag.nickname", tags);
        userDao.saveWithoutCommit(contentValues, "user.xiaohuiId", xiaohuiId);
        userDao.saveWithoutCommit(contentValues, "user.desktop.taken", taken_sys_desktop);
        userDao.saveWithoutCommit(contentValues, "user.im.enable", jg_im_enable);
        userDao.saveWithoutCommit(contentValues, "user.im.pwd", jg_im_pwd);
        userDao.saveWithoutCommit(contentValues, "user.im.user", im_user_name);
        userDao.saveWithoutCommit(contentValues, "user.avatar_url", avator_url);
        // sys_props is optional. When present, it is stored with the other fields and also sets
        // whether read-status IQs are sent, according to whether ServerVersionUtils reports its
        // server.version as supporting V3_38.
        JSONObject sysPropsJsonObject = response.optJSONObject("sys_props");
        if (sysPropsJsonObject != null) {
            UserService.getInstance().saveSystemPropsWithoutCommit(userDao, contentValues, sysPropsJsonObject);
            MessageReadStatusProcessor.getInstance().setSendIqEnable(ServerVersionUtils.Companion.isSeverSupportVersion(sysPropsJsonObject.optString("server.version"), ServerVersion.V3_38.getVersion()));
        }
        // auth_list is stored as JSON text, and only when the reply has one, so a list stored
        // earlier is not overwritten by a reply without it.
        JSONArray auth_list = response.optJSONArray("auth_list");
        if(auth_list != null) userDao.saveWithoutCommit(contentValues, "auth_list", auth_list.toString());
        userDao.commit(contentValues);
        // The session switches before the chat server is known. If the lookup below returns
        // nothing, onChatServerLoaded puts these three values and the chat server id back.
        UserService.getInstance().setCurrentUserId(toAdUserId);
        UserService.getInstance().setCurrentImUserName(toAdUserself);
        UserService.getInstance().setCurrentUserToken(token);
        // The DAO caches and the unread count belong to the previous user, so both are reset right
        // after the switch.
        IMChatDataDao.getInstance().resetAllDaoCache();
        ImNotificationHandler.getInstance().resetUnreadMessageCount();
        ChatServerService.getInstance().setCurrentChatServerId(toAduserChatServerId);
        // Both calls act on the new user. The avatar is saved under toAdUserId, and the face
        // lookup reads the current user's IM name and chat server id, which were just switched.
        downloadAvatar(toAdUserId, avator_url);
        updateHasFaceRecognized();
        // If the chat server API is not yet initialised, the company's server info is fetched
        // (with 3 as the last argument) and the login finishes in onChatServerLoaded. Otherwise
        // chatlets load, the template is applied and caches are set up at once.
        if(!ChatServerService.getInstance().isInitedApi()){
            ChatServerService.getInstance().getChatServerRecursively(toAdUserCompany, chatServerInfo -> {
                onChatServerLoaded(toAduserChatServerId, loginListener, response, toAdUserId, userDao, oldUserId, oldImUserName, oldToken, oldChatServerId, bizFailListener,chatServerInfo);
            }, 3);
        }else{
            // Both callbacks do nothing, so this only starts the chatlet load; the login does not
            // wait for its result.
            ChatletService.getInstance().loadComplexChatletWithNativeViewsIfNotExists(Nil::doNothing,
                    (chatletWebViewPo, chatlet) -> Nil.doNothing(chatletWebViewPo,chatlet));
            applyTemplateAndFinishLogin(loginListener, response, toAdUserId, userDao);
            initCache();
        }
        // The checker and the analytics service start on both branches, even while the chat server
        // lookup may still be pending.
        AccountAssociationService.getInstance().startChecker();

        DataAnalystService.startService(XiaohuiApp.getApp().getApplicationContext(),true);
    }

    /**
     * Local failure with code -1, used when the login reply lacks a token or an IM user name.
     */
    private static void notifySystemError(BizFailListener bizFailListener) {
        bizFailListener.callback(-1, "System Error!");
    }

    /**
     * Callback of the chat server lookup, where a null result means it failed. In that case the
     * user id, IM name, token and chat server id captured before the switch are restored, and the
     * failure goes out with code -1 and an empty message. The profile already committed under the
     * new id stays in its store.
     */
    private void onChatServerLoaded(long toAduserChatServerId, LoginListener loginListener, JsonRestResponse response, String toAdUserId, KeyValueDao userDao, String oldUserId, String oldImUserName, String oldToken, long oldChatServerId, BizFailListener bizFailListener, ChatServerInfo chatServerInfo) {
        if (chatServerInfo != null) {
            ChatServerService.getInstance().setCurrentChatServerId(toAduserChatServerId);
            // The loaded info replaces the current chat server record, so later requests built
            // without an explicit API root go to the associated account's server.
            ChatServerService.getInstance().updateCurrentChatServer(chatServerInfo);
            ChatletService.getInstance().loadComplexChatletWithNativeViewsIfNotExists(Nil::doNothing,
                    (chatletWebViewPo, chatlet) -> Nil.doNothing(chatletWebViewPo,chatlet));
            // The same finishing steps as the branch in saveAssociatedLoginResult where the API is
            // already initialised.
            applyTemplateAndFinishLogin(loginListener, response, toAdUserId, userDao);
            initCache();
        }else {
            // Restores the previous session. Caches reset for the new user and the started checker
            // are not undone here.
            UserService.getInstance().setCurrentUserId(oldUserId);
            UserService.getInstance().setCurrentImUserName(oldImUserName);
            UserService.getInstance().setCurrentUserToken(oldToken);
            ChatServerService.getInstance().setCurrentChatServerId(oldChatServerId);
            bizFailListener.callback(-1,"");
        }
    }

    /**
     * With template_info, the template id and skin version are saved and the listener is called
     * only after SkinService finishes loading the skin. Without it, the listener is called right
     * away, on whichever thread this runs.
     */
    private void applyTemplateAndFinishLogin(LoginListener loginListener, JsonRestResponse response, String toAdUserId, KeyValueDao userDao) {
        UserService userService = UserService.getInstance();
        JSONObject template_info = response.optJSONObject("template_info");
        if (template_info != null) {
            // template_info is a JSONObject, so optLong yields 0 when template_id is missing.
            userDao.save("sys.template_id", template_info.optLong("template_id"));
            userService.saveSkinVersion(toAdUserId, template_info.optString("skin_version"));
            // getCurrentUser already returns the associated account here, because the session was
            // switched in saveAssociatedLoginResult.
            SkinService.getInstance().saveTemplateAndLoadSkin(()-> notifyUserLoaded(loginListener, userService, toAdUserId),userService.getCurrentUser(), template_info);
        }else{
            // The user is read from UserService by id, so it reflects the profile committed just
            // before.
            loginListener.callback(userService.getUser(toAdUserId));
        }
    }

    /**
     * Runs as the skin-load completion hook and looks the user up by id when called, not when the
     * hook was created.
     */
    private static void notifyUserLoaded(LoginListener loginListener, UserService userService, String toAdUserId) {
        loginListener.callback(userService.getUser(toAdUserId));
    }

    /**
     * Downloads the avatar into the avatar folder and records its local path for this user id,
     * with both callbacks off the main thread. A failed download is only logged, so the login
     * never waits for or fails on the avatar.
     */
    private void downloadAvatar(String userId, String avatarUrl) {
        ChatServerRequest
                .fileReqBuild()
                .url(avatarUrl)
                .to(XiaohuiFolder.AVATAR)
                .successOnMainThread(false)
                .failOnMainThread(false)
                .success(response -> onAvatarDownloaded(userId, response))
                .fail(response -> onAvatarDownloadFailed(avatarUrl, response))
                .download();
    }

    /**
     * userId was captured when the request was made, so the path is saved for that account even if
     * the session changes before the download ends.
     */
    private static void onAvatarDownloaded(String userId, FileResponse response) {
        File downloaedFile = response.getDownloadedFile();
        UserService.getInstance().saveAvatarKey(userId, downloaedFile.getPath());
    }

    private static void onAvatarDownloadFailed(String avatarUrl, FileResponse response) {
        // Only a warning with the URL; the stored avatar key keeps its previous value.
        LogUtils.w(TAG, "download avatar failed" + avatarUrl);
    }

    /**
     * Receives the logged-in User. buildAssociatedUser also passes an AssociatedUserPo through it,
     * so AssociatedUserPo is a User.
     */
    public interface LoginListener {
        void callback(User user);
    }

    /**
     * Mobile and SMS code login: calls loadUser with isLoginByMobile set to true.
     */
    public void login(ChatServerInfo chatServerInfo, String mobile, String mobilverCode, final LoginListener loginListener
            , final BizFailListener bizFailListener) {
        loadUser(true, chatServerInfo, mobile, mobilverCode, loginListener, bizFailListener);
    }

    /**
     * Account and password login: the same flow as login, with isLoginByMobile set to false.
     */
    public void accountLogin(ChatServerInfo chatServerInfo, String accout, String pwd, LoginListener loginListener, BizFailListener bizFailListener) {
        loadUser(false, chatServerInfo, accout, pwd, loginListener, bizFailListener);
    }

    /**
     * isLoginByMobile picks the route and parameter names: login takes mobile and code, and
     * login1x takes account and password. Success is handled off the main thread in
     * handleLoginResponse, and failure is passed to the main thread by postLoginFailure.
     */
    public void loadUser(boolean isLoginByMobile, ChatServerInfo chatServerInfo, String acountOrMobile, String pwdOrCode
            , final LoginListener loginListener, final BizFailListener bizFailListener) {
        String apiRoute = isLoginByMobile ? "business/user/login" : "business/user/login1x";
        JsonRestRequest.RequestWrapper requestWrapper = ChatServerRequest.build(chatServerInfo.getChatServerApi()).url(apiRoute);
        if (isLoginByMobile) {
            requestWrapper.param("mobile", acountOrMobile);
            requestWrapper.param("code", pwdOrCode);
        } else {
            requestWrapper.param("account", acountOrMobile);
            requestWrapper.param("password", pwdOrCode);
        }

        requestWrapper
                .param("platform_type", 1)
                .param("sys_version", Build.VERSION.RELEASE)
                .param("app_version", "3.48.0223")
                .param("jg_register_id", XiaohuiApp.getApp().getJPushRegistrationID())
                .successOnMainThread(false)
                .success(response -> handleLoginResponse(bizFailListener, chatServerInfo, isLoginByMobile, acountOrMobile, loginListener, response))
                .fail(response -> postLoginFailure(bizFailListener, response));
        requestWrapper.get();
    }

    /**
     * Direct-login counterpart of saveAssociatedLoginResult. It validates the token and IM name,
     * builds the user id from the chat server and the IM name in the reply, commits the profile,
     * and switches the session and chat server. It then starts the avatar, face and cache work
     * before delivering the User. No rollback is needed, because the chat server info is already
     * known.
     */
    private void handleLoginResponse(BizFailListener bizFailListener, ChatServerInfo chatServerInfo, boolean isLoginByMobile, String acountOrMobile, LoginListener loginListener, JsonRestResponse response) {
        String token = response.optString("token");
        String im_user_name = response.optString("jg_im_uname");
        LogUtils.i("token>>" + TAG, "login or login1x api result. token received=" + !TextUtils.isEmpty(token));
        // A missing token or IM user name yields a -1 system error on the main thread, and nothing
        // is stored.
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(im_user_name)) {
            XiaohuiApp.getApp().postMain(()->notifyLoginSystemError(bizFailListener));
            return;
        }
        final long chat_server_id = chatServerInfo.getChatServerId();
        // For example, chat server 7 and jg_im_uname bob give the user id 7_bob, the key of the
        // store used below.
        final String userId = chat_server_id + "_" + im_user_name;
        final KeyValueDao userDao = UserService.getInstance().getUserDao(userId);
        // With no store for this id, the flow ends here and neither listener is called.
        if (userDao == null) return;
        ContentValues contentValues = userDao.getContentValues();
        String grade = String.valueOf(response.optInt("grade"));
        String nick_name = response.optString("nick_name");
        String tags = StringUtils.valueOf(response.optJSONArray("tags"));
        String xiaohuiId = response.optString("name");
        String taken_sys_desktop = String.valueOf(response.optBoolean("taken_sys_desktop"));
        String jg_im_enable = Boolean.toString(response.optBoolean("jg_im_enable"));
        String jg_im_pwd = response.optString("jg_im_pwd");
        String avator_url = response.optString("avatar_url");

        // Mobile logins also keep the number used. Account logins write grade at this point, and
        // grade is written again below, so both kinds store it.
        if (isLoginByMobile) userDao.saveWithoutCommit(contentValues, "user.mobile", acountOrMobile);
        else userDao.saveWithoutCommit(contentValues, "user.grade", grade);

        userDao.saveWithoutCommit(contentValues, "user.companyName", chatServerInfo.getCompanyName());
        userDao.saveWithoutCommit(contentValues, "user.chatServerId", chat_server_id);
        userDao.saveWithoutCommit(contentValues, "user.grade", grade);
        userDao.saveWithoutCommit(contentValues, "user.nickname", nick_name);
        userDao.saveWithoutCommit(contentValues, "user.tag.nickname", tags);
        userDao.saveWithoutCommit(contentValues, "user.xiaohuiId", xiaohuiId);
        userDao.saveWithoutCommit(contentValues, "user.desktop.taken", taken_sys_desktop);
        userDao.saveWithoutCommit(contentValues, "user.im.enable", jg_im_enable);
        userDao.saveWithoutCommit(contentValues, "user.im.pwd", jg_im_pwd);
        userDao.saveWithoutCommit(contentValues, "user.im.user", im_user_name);
        userDao.saveWithoutCommit(contentValues, "user.avatar_url", avator_url);

        // Unlike the reply fields above, sys_props is a JSONObject, so its version is read with
        // JSONObject's own optString.
        JSONObject sysPropsJsonObject = response.optJSONObject("sys_props");
        if (sysPropsJsonObject != null) {
            UserService.getInstance().saveSystemPropsWithoutCommit(userDao, contentValues, sysPropsJsonObject);
            MessageReadStatusProcessor.getInstance().setSendIqEnable(ServerVersionUtils.Companion.isSeverSupportVersion(sysPropsJsonObject.optString("server.version"), ServerVersion.V3_38.getVersion()));
        }
        JSONArray auth_list = response.optJSONArray("auth_list");
        if(auth_list != null) userDao.saveWithoutCommit(contentValues, "auth_list", auth_list.toString());

        // A single commit for every field collected above. The session switch comes after it, so
        // the profile is stored before getCurrentUser can return this user.
        userDao.commit(contentValues);
        UserService.getInstance().setCurrentUserId(userId);
        UserService.getInstance().setCurrentImUserName(im_user_name);
        UserService.getInstance().setCurrentUserToken(token);
        IMChatDataDao.getInstance().resetAllDaoCache();
        ImNotificationHandler.getInstance().resetUnreadMessageCount();
        // Unlike the associated path, the full ChatServerInfo is set directly, so no lookup or
        // rollback is needed.
        ChatServerService.getInstance().setCurrentChatServer(chatServerInfo);
        downloadAvatar(userId, avator_url);
        updateHasFaceRecognized();
        // Caches are set up before the template is applied; the associated path does this after
        // applying the template.
        initCache();
        AccountAssociationService.getInstance().startChecker();

        chatServerInfo.isPublicChatServer();
        JSONObject template_info = response.optJSONObject("template_info");
        // With template_info, the User is delivered after the skin loads. Without it, an error is
        // logged and the User is still delivered. Both routes go through postUserToMain, so the
        // listener always runs on the main thread.
        if (template_info != null) {
            userDao.save("sys.template_id",
                    template_info.optLong("template_id"));
            // Saved under the new userId, which is also the current user by now.
            UserService.getInstance().saveSkinVersion(userId, template_info.optString("skin_version"));
            SkinService.getInstance().saveTemplateAndLoadSkin(()->deliverUserById(loginListener, userId),UserService.getInstance().getCurrentUser(), template_info);
        }else{
            LogUtils.e(TAG, "no template_info in login api.");
            postUserToMain(loginListener, userId);
        }
    }

    private static void notifyLoginSystemError(BizFailListener bizFailListener) {
        bizFailListener.callback(-1, "System Error!");
    }

    /**
     * Skin-load completion hook; it only posts the User to the main thread.
     */
    private void deliverUserById(LoginListener loginListener, String userId) {
        postUserToMain(loginListener,userId);
    }

    /**
     * Passes the server failure to the main thread before calling the listener, so callers can
     * update the UI directly.
     */
    private static void postLoginFailure(BizFailListener bizFailListener, JsonRestResponse response) {
        XiaohuiApp.getApp().postMain(() -> notifyFailureOnMain(bizFailListener, response));
    }

    private static void notifyFailureOnMain(BizFailListener bizFailListener, JsonRestResponse response) {
        bizFailListener.callback(response.code(), response.message());
    }

    /**
     * The User is looked up by id when the posted task runs, so it sees the data committed before
     * the post.
     */
    private void postUserToMain(LoginListener loginListener, String userId) {
        XiaohuiApp.getApp().postMain(() -> callbackWithUser(loginListener, userId));
    }

    private static void callbackWithUser(LoginListener loginListener, String userId) {
        loginListener.callback(UserService.getInstance().getUser(userId));
    }

    /**
     * A one-string success callback. Besides avatar URLs, it carries password keys, the key from
     * the SMS subscription reply and uploaded image URLs.
     */
    public interface UpdateAvatarSucCall {
        void callback(String key);
    }

    /**
     * 获取加密key
     */
    public void getPasswordKey(ChatServerInfo xiaozhihangXian, final UpdateAvatarSucCall successCallBack, BizFailListener failBizCallBack) {

        // Fetches a key from the given chat server. The push type is sent as sub_type, and the
        // reply's key field goes to successCallBack unchanged.
        int pushType = XiaohuiApp.getPushType();
        JsonRestRequest.RequestWrapper builder = ChatServerRequest.build(xiaozhihangXian.getChatServerApi()).url("/business/user/getpasswordkey")
                .param("type", 1).param("sub_type", pushType + "")
                .param("platform_type", 1)
                .param("app_version", "3.48.0223").param("jg_register_id", XiaohuiApp.getApp().getJPushRegistrationID()).param("sys_version", android.os.Build.VERSION.RELEASE).success(new ReqCallback() {
                    @Override
                    public void callback(JsonRestResponse response) {
                        String key = response.optString("key");
                        successCallBack.callback(key);
                    }
                }).fail(response -> notifyPasswordKeyFailure(failBizCallBack, response));
        builder.get();

    }

    private static void notifyPasswordKeyFailure(BizFailListener failBizCallBack, JsonRestResponse response) {
        failBizCallBack.callback(response.code(), response.message());
    }


    /**
     * The same key request sent through HotTubRestRequest instead of a chosen chat server, and
     * without sub_type.
     */
    public void getPasswordKey(final UpdateAvatarSucCall successCallBack, BizFailListener failBizCallBack) {

        HotTubRestRequest.build().url("/business/user/getpasswordkey").param("type", 1).param("platform_type", 1)
                .param("app_version", "3.48.0223").param("jg_register_id", XiaohuiApp.getApp().getJPushRegistrationID()).param("sys_version", android.os.Build.VERSION.RELEASE).success(new ReqCallback() {
                    @Override
                    public void callback(JsonRestResponse response) {
                        String key = response.optString("key");
                        successCallBack.callback(key);
                    }
                }).fail(response -> notifyHotTubPasswordKeyFailure(failBizCallBack, response)).get();

    }

    private static void notifyHotTubPasswordKeyFailure(BizFailListener failBizCallBack, JsonRestResponse response) {
        failBizCallBack.callback(response.code(), response.message());
    }


    /**
     * 获取登录加密key
     */
    public void getLoginPasswordKey(final UpdateAvatarSucCall successCallBack, BizFailListener failBizCallBack) {

        // Same parameters as getPasswordKey, but sent to the uso getpubkey route on the hot-tub
        // service. The reply's key field is handed on unchanged.
        HotTubRestRequest.build().url("/hottub/chatserver/user/uso/getpubkey").param("type", 1).param("platform_type", 1)
                .param("app_version", "3.48.0223").param("jg_register_id", XiaohuiApp.getApp().getJPushRegistrationID()).param("sys_version", android.os.Build.VERSION.RELEASE).success(new ReqCallback() {
                    @Override
                    public void callback(JsonRestResponse response) {
                        String key = response.optString("key");
                        successCallBack.callback(key);
                    }
                }).fail(response -> notifyLoginPasswordKeyFailure(failBizCallBack, response)).get();
    }

    private static void notifyLoginPasswordKeyFailure(BizFailListener failBizCallBack, JsonRestResponse response) {
        failBizCallBack.callback(response.code(), response.message());
    }

    /**
     * 保存短信订阅的请求
     */
    public void saveOrUpdateSmsSubri(final UpdateAvatarSucCall successCallBack, BizFailListener failBizCallBack) {
        // Sends the same device parameters as the key requests to the SMS subscription route. The
        // reply's key field goes to the callback.
        HotTubRestRequest.build().url("/hottub/chatserver/user/smsconfig/saveOrUpdateSmsSubri")
                .param("type", 1).param("platform_type", 1)
                .param("app_version", "3.48.0223").param("jg_register_id", XiaohuiApp.getApp().getJPushRegistrationID()).param("sys_version", android.os.Build.VERSION.RELEASE).success(new ReqCallback() {
                    @Override
                    public void callback(JsonRestResponse response) {
                        String key = response.optString("key");
                        successCallBack.callback(key);
                    }
                }).fail(response -> notifySmsSubriFailure(failBizCallBack, response)).get();

    }

    private static void notifySmsSubriFailure(BizFailListener failBizCallBack, JsonRestResponse response) {
        failBizCallBack.callback(response.code(), response.message());
    }

    /**
     * SMS-code login across domains. The hot-tub service returns a data array with one entry per
     * domain account; each entry becomes a LoginDomainInfo, and the list is delivered in reply
     * order.
     */
    public void getDomainLogin(String mobile, String code, final CallBack<List<LoginDomainInfo>> success, BizFailListener failBizCallBack) {
        HotTubRestRequest.build()
                .url("/hottub/chatserver/user/uso/login")
                .param("mobile", mobile)
                .param("code", code)
                .success(new ReqCallback() {
                    @Override
                    public void callback(JsonRestResponse response) {
                        LogUtils.v("getDomainLogin", "response received");
                        JSONArray array = response.optJSONArray("data");
                        List<LoginDomainInfo> infos = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.optJSONObject(i);
                            // Each instance is created by reading an empty Parcel through CREATOR,
                            // then filled from the JSON entry.
                            LoginDomainInfo info = LoginDomainInfo.CREATOR.createFromParcel(Parcel.obtain());
                            info.setUid(obj.optString("uid"));
                            info.setDomain(obj.optString("domain"));
                            info.setImUserName(obj.optString("im_user_name"));
                            info.setImUserPwd(obj.optString("im_user_pwd"));
                            // obj is a JSONObject, so chatserver_id falls back to 0 and tacit to
                            // false when absent.
                            info.setChatserverId(obj.optLong("chatserver_id"));
                            info.setChatserverApi(obj.optString("chatserver_api"));
                            info.setRecommend_image(obj.optString("recommend_image"));
                            info.setUpdatedAt(obj.optString("updated_at"));
                            info.setTacit(obj.optBoolean("tacit"));
                            infos.add(info);
                        }
                        // Called on whichever thread the request's default success delivery uses,
                        // since this request sets no thread option.
                        success.onCallBack(infos);
                    }
                }).fail(response -> notifyDomainLoginFailure(failBizCallBack, response)).get();
    }

    private static void notifyDomainLoginFailure(BizFailListener failBizCallBack, JsonRestResponse response) {
        LogUtils.e("getDomainLogin fail", response.toString());
        failBizCallBack.callback(response.code(), response.message());
    }

    /**
     * Account and password variant of getDomainLogin on the uso login1 route; the reply is parsed
     * the same way.
     */
    public void accountDomainLogin(String account, String pwd, final CallBack<List<LoginDomainInfo>> success, BizFailListener failBizCallBack) {
        HotTubRestRequest.build()
                .url("/hottub/chatserver/user/uso/login1")
                .param("account", account)
                .param("password", pwd)
                .success(new ReqCallback() {
                    @Override
                    public void callback(JsonRestResponse response) {
                        LogUtils.v("getDomainLogin", "response received");
                        JSONArray array = response.optJSONArray("data");
                        List<LoginDomainInfo> infos = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.optJSONObject(i);
                            LoginDomainInfo info = LoginDomainInfo.CREATOR.createFromParcel(Parcel.obtain());
                            info.setUid(obj.optString("uid"));
                            info.setDomain(obj.optString("domain"));
                            info.setImUserName(obj.optString("im_user_name"));
                            info.setImUserPwd(obj.optString("im_user_pwd"));
                            info.setChatserverId(obj.optLong("chatserver_id"));
                            info.setChatserverApi(obj.optString("chatserver_api"));
                            info.setRecommend_image(obj.optString("recommend_image"));
                            info.setUpdatedAt(obj.optString("updated_at"));
                            info.setTacit(obj.optBoolean("tacit"));
                            infos.add(info);
                        }
                        success.onCallBack(infos);
                    }
                }).fail(response -> notifyAccountDomainLoginFailure(failBizCallBack, response)).get();
    }

    private static void notifyAccountDomainLoginFailure(BizFailListener failBizCallBack, JsonRestResponse response) {
        LogUtils.e("getDomainLogin fail", response.toString());
        failBizCallBack.callback(response.code(), response.message());
    }

    /**
     * The server edit comes first. The local nickname changes only after success, so a failed edit
     * leaves the stored name as it was.
     */
    public void changeNickname(String nickname, final BizIgnoreResultListener successCallBack, BizFailListener failBizCallBack) {
        UserService userService = UserService.getInstance();

        ChatServerRequest.build()
                .url("/business/user/edit")
                .param("token", userService.getCurrentUserToken())
                .param("nick_name", nickname)
                .success(response -> saveNicknameLocally(userService, nickname,successCallBack, response))
                .fail(response -> notifyNicknameFailure(failBizCallBack, response))
                .get();
    }

    private static void saveNicknameLocally(UserService userService, String nickname, BizIgnoreResultListener successCallBack, JsonRestResponse response) {
        LogUtils.v("user", "save success, saving nickname to local");
        // The store is fetched when the reply arrives, so the name goes to whichever user is
        // current at that moment.
        userService.getCurrentUserDao().save("user.nickname", nickname);
        successCallBack.callback();
    }

    private static void notifyNicknameFailure(BizFailListener failBizCallBack, JsonRestResponse response) {
        failBizCallBack.callback(response.code(), response.message());
    }

    /**
     * Refreshes the current user's profile from the server, with parsing off the main thread.
     */
    public void loadUserInfo(final BizIgnoreResultListener successCallBack, BizFailListener failBizCallBack) {
        UserService userService = UserService.getInstance();
        userService.getCurrentUserId();

        ChatServerRequest.build()
                .url("/business/user/get")
                .param("token", userService.getCurrentUserToken())
                .successOnMainThread(false)
                .success(response -> applyUserInfo(failBizCallBack, userService, successCallBack, response))
                .fail(response -> notifyUserInfoFailure(failBizCallBack, response))
                .get();
    }

    /**
     * Requires jg_im_uname in the reply; without it, nothing is stored and a -1 system error is
     * posted to the main thread. Otherwise the profile fields, the auth list and the system props
     * go into one commit. After that, read-status IQ support, face data and the crash-report user
     * id are updated, and success is called off the main thread.
     */
    private void applyUserInfo(BizFailListener failBizCallBack, UserService userService, BizIgnoreResultListener successCallBack, JsonRestResponse response) {
        String im_user_name = response.optString("jg_im_uname");
        String nick_name = response.optString("nick_name");
        String branches = response.optString("branchs");
        if (TextUtils.isEmpty(im_user_name)) {
            XiaohuiApp.getApp().postMain(()->notifyInfoSystemError(failBizCallBack));
            return;
        }

        final KeyValueDao userDao = userService.getCurrentUserDao();
        ContentValues contentValues = userDao.getContentValues();
        String mobile = response.optString("mobile");
        userDao.saveWithoutCommit(contentValues, "user.mobile", mobile);

        // The server's name_changed flag replaces any value set locally by saveXiaohuiIdLocally.
        String xiaohuiIdChanged = Boolean.toString(response.optBoolean("name_changed"));
        userDao.saveWithoutCommit(contentValues, "user.xiaohuiIdChanged", xiaohuiIdChanged);

        String auth_mail = Boolean.toString(response.optBoolean("email_auth"));
        userDao.saveWithoutCommit(contentValues, "user.auth.mail", auth_mail);

        String empty_password = Boolean.toString(response.optBoolean("empty_pwd"));
        userDao.saveWithoutCommit(contentValues, "user.empty.password", empty_password);

        String email = response.optString("email");
        userDao.saveWithoutCommit(contentValues, "user.mail", email);

        String jg_im_enabled = Boolean.toString(response.optBoolean("jg_im_enable"));
        userDao.saveWithoutCommit(contentValues, "user.im.enable", jg_im_enabled);
        userDao.saveWithoutCommit(contentValues, "user.im.user", im_user_name);

        String jg_im_pwd = response.optString("jg_im_pwd");
        userDao.saveWithoutCommit(contentValues, "user.im.pwd", jg_im_pwd);

        String taken_sys_desktop = String.valueOf(response.optBoolean("taken_sys_desktop"));
        userDao.saveWithoutCommit(contentValues, "user.desktop.taken", taken_sys_desktop);

        String xiaohui_id = response.optString("name");
        userDao.saveWithoutCommit(contentValues, "user.xiaohuiId", xiaohui_id);

        userDao.saveWithoutCommit(contentValues, "user.nickname", nick_name);
        // The branchs value from the reply is stored as its raw string.
        userDao.saveWithoutCommit(contentValues, "user.branchs", branches);
        userDao.saveWithoutCommit(contentValues, "user.tag.nickname", StringUtils.valueOf(response.optJSONArray("tags")));

        userDao.saveWithoutCommit(contentValues, "user.grade", String.valueOf(response.optInt("grade")));
        userDao.saveWithoutCommit(contentValues, "user.avatar_url", response.optString("avatar_url"));
        userDao.saveWithoutCommit(contentValues, "user.im.robot_name", response.optString("im_robot_name"));
        userDao.saveWithoutCommit(contentValues, "user.im_robot.robot.avatar", response.optString("im_robot_avatar"));

        // admin_list is stored as the string given, while auth_list is saved only when
        // optJSONArray returns an array.
        userDao.saveWithoutCommit(contentValues, "admin_list", response.optString("admin_list"));
        JSONArray auth_list = response.optJSONArray("auth_list");
        if(auth_list != null) userDao.saveWithoutCommit(contentValues, "auth_list", auth_list.toString());

        // System props go into the same commit, but the version check below waits until after it.
        JSONObject sysPropsJsonObject = response.optJSONObject("sys_props");
        if (sysPropsJsonObject != null) {
            userService.saveSystemPropsWithoutCommit(userDao, contentValues, sysPropsJsonObject);
        }
        userDao.commit(contentValues);

        if (sysPropsJsonObject != null) {
            MessageReadStatusProcessor.getInstance().setSendIqEnable(ServerVersionUtils.Companion.isSeverSupportVersion(sysPropsJsonObject.optString("server.version"), ServerVersion.V3_38.getVersion()));
        }
        updateHasFaceRecognized();
        // Crash reports are tagged with the nickname only when the reply has one.
        if (!TextUtils.isEmpty(nick_name))
            BuglyManager.getInstance().setBuglyUserId(nick_name);
        // Runs on the network thread, because this request sets successOnMainThread(false).
        successCallBack.callback();
    }

    private static void notifyInfoSystemError(BizFailListener failBizCallBack) {
        failBizCallBack.callback(-1, "System Error!");
    }

    private static void notifyUserInfoFailure(BizFailListener failBizCallBack, JsonRestResponse response) {
        failBizCallBack.callback(response.code(), response.message());
    }

    /**
     * Asks the face server whether the current user has a registered face, keyed by IM name and
     * current chat server id, and stores the answer. Failures are ignored, so the stored face
     * fields keep their old values.
     */
    public void updateHasFaceRecognized() {
        UserService userService = UserService.getInstance();
        String imName = userService.getCurrentUser().getImUser();
        FaceServerRequest.build()
                .url("/xiaohui/user/getinfo")
                .param("imName", imName)
                .param("chatserverId", ChatServerService.getInstance().getCurrentChatServerId())
                .successOnMainThread(false)
                .success(response -> saveFaceRecognition(userService, response))
                .fail(response -> ignoreFaceFailure(response))
                .post();
    }

    /**
     * A non-null data object means a registered face, so the flag, identification and create time
     * are stored. A null data clears all three. The store is fetched at callback time.
     */
    private static void saveFaceRecognition(UserService userService, JsonRestResponse response) {
        KeyValueDao userDao = userService.getCurrentUserDao();
        ContentValues cv = userDao.getContentValues();

        if (!response.isNull("data")) {
            // Parse or JSON errors are caught and printed, and the values already added to cv are
            // still committed below. For example, a createTime that fails to parse leaves the flag
            // true and the identification saved, but the time unchanged.
            try {
                JSONObject dataObject = response.getJSONObject("data");
                userDao.saveWithoutCommit(cv, "user.has_face_recognized", true);
                userDao.saveWithoutCommit(cv, "user.face_identification", dataObject.getString("identification"));
                String createTimeString = dataObject.getString("createTime");
                // A blank create time is stored as 0.
                if (StringUtils.isBlank(createTimeString)) {
                    userDao.saveWithoutCommit(cv, "user.face_create_time", 0L);
                } else {
                    // The pattern yyyy-MM-dd HH:mm:ss is read in the device's default time zone
                    // and stored as epoch milliseconds.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date createTime = simpleDateFormat.parse(createTimeString);

                    userDao.saveWithoutCommit(cv, "user.face_create_time", createTime.getTime());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // With no data, all three face fields are reset, with 0 as the time.
            userDao.saveWithoutCommit(cv, "user.has_face_recognized", false);
            userDao.saveWithoutCommit(cv, "user.face_identification", "");
            userDao.saveWithoutCommit(cv, "user.face_create_time", 0L);
        }

        // A single commit for both branches, including one where the try block stopped partway.
        userDao.commit(cv);
    }

    private static void ignoreFaceFailure(JsonRestResponse response) {
    }

    /**
     * Changes the public id through the same edit route, sent as name. On success, both the id and
     * the changed flag are stored.
     */
    public void changeXiaoHuiId(String newXiaoHuiId, final BizIgnoreResultListener successCallBack, BizFailListener failBizCallBack) {
        UserService userService = UserService.getInstance();

        ChatServerRequest.build()
                .url("/business/user/edit")
                .param("token", userService.getCurrentUserToken())
                .param("name", newXiaoHuiId)
                .success(response -> saveXiaohuiIdLocally(userService, newXiaoHuiId, successCallBack, response))
                .fail(response -> notifyXiaohuiIdFailure(failBizCallBack, response))
                .get();
    }

    /**
     * Stores the new id and sets xiaohuiIdChanged to true in one commit. applyUserInfo later
     * replaces that flag with the server's name_changed.
     */
    private static void saveXiaohuiIdLocally(UserService userService, String newXiaoHuiId, BizIgnoreResultListener successCallBack, JsonRestResponse response) {
        {
            LogUtils.v("user", "save success, saving nickname to local");
            KeyValueDao userDao = userService.getCurrentUserDao();
            ContentValues contentValues = userDao.getContentValues();
            userDao.saveWithoutCommit(contentValues, "user.xiaohuiId", newXiaoHuiId);
            userDao.saveWithoutCommit(contentValues, "user.xiaohuiIdChanged", Boolean.TRUE.toString());
            userDao.commit(contentValues);
            successCallBack.callback();
        }
    }

    private static void notifyXiaohuiIdFailure(BizFailListener failBizCallBack, JsonRestResponse response) {
        failBizCallBack.callback(response.code(), response.message());
    }


    /**
     * 判断验证码是否正确
     */
    public void checkValidCode(String type,
                               String code,
                               final BizIgnoreResultListener successCallBack,
                               BizFailListener failBizCallBack) {

        UserService userService = UserService.getInstance();
        // Uses the mobile number stored for the current user; checkValidCodeCustomPhone is the
        // variant for any other number.
        String mobilePhone = userService.getCurrentUser().getMobile();

        ChatServerRequest.build()
                .url("/business/sms/check")
                .param("mobile", mobilePhone)
                .param("type", type)
                .param("code", code)
                .success(response -> notifyCodeChecked(successCallBack, response))
                .fail(response -> notifyCheckCodeFailure(failBizCallBack, response))
                .get();
    }

    private static void notifyCodeChecked(BizIgnoreResultListener successCallBack, JsonRestResponse response) {
        successCallBack.callback();
    }

    private static void notifyCheckCodeFailure(BizFailListener failBizCallBack, JsonRestResponse response) {
        failBizCallBack.callback(response.code(), response.message());
    }

    /**
     * 判断验证码是否正确
     */
    public void checkValidCodeCustomPhone(String mobile,
                                          String type,
                                          String code,
                                          final BizIgnoreResultListener successCallBack,
                                          BizFailListener failBizCallBack) {

        // Same SMS check as checkValidCode, but the caller supplies the number and no user lookup
        // is done.
        ChatServerRequest.build()
                .url("/business/sms/check")
                .param("mobile", mobile)
                .param("type", type)
                .param("code", code)
                .success(response -> notifyCustomPhoneChecked(successCallBack, response))
                .fail(response -> notifyCustomPhoneCheckFailure(failBizCallBack, response))
                .get();
    }

    private static void notifyCustomPhoneChecked(BizIgnoreResultListener successCallBack, JsonRestResponse response) {
        successCallBack.callback();
    }

    private static void notifyCustomPhoneCheckFailure(BizFailListener failBizCallBack, JsonRestResponse response) {
        failBizCallBack.callback(response.code(), response.message());
    }

    /**
     * Sends the new mobile with its auth_code. The local number changes only after the server
     * accepts the code.
     */
    public void updateMobile(String phone, String code, final BizIgnoreResultListener successCallBack, BizFailListener failBizCallBack) {
        UserService userService = UserService.getInstance();

        ChatServerRequest.build()
                .url("/business/user/edit")
                .param("token", userService.getCurrentUserToken())
                .param("mobile", phone).param("auth_code", code)
                .success(response -> saveMobileLocally(userService, phone, successCallBack, response))
                .fail(response -> notifyMobileUpdateFailure(failBizCallBack, response))
                .get();
    }

    private static void saveMobileLocally(UserService userService, String phone, BizIgnoreResultListener successCallBack, JsonRestResponse response) {
        // Written to whichever user is current when the reply arrives.
        userService.getCurrentUserDao().save("user.mobile", phone);
        successCallBack.callback();
    }

    private static void notifyMobileUpdateFailure(BizFailListener failBizCallBack, JsonRestResponse response) {
        failBizCallBack.callback(response.code(), response.message());
    }

    // ==========================update avator==============================================

    public void updateAvatar(File avatarFile, final UpdateAvatarSucCall successCallBack, BizFailListener failBizCallBack) {
        // Uploads the file through postAvatar on the edit route and gives the reply's avatar_url
        // to the caller. Nothing is saved locally here, so the caller updates the stored avatar.
        UserService userService = UserService.getInstance();
        ChatServerRequest.build()
                .url("/business/user/edit")
                .param("token", userService.getCurrentUserToken())
                .param("avatar", avatarFile)
                .success(response -> notifyAvatarUpdated(successCallBack, response))
                .fail(response -> notifyAvatarUpdateFailure(failBizCallBack, response))
                .postAvatar();
    }

    private static void notifyAvatarUpdated(UpdateAvatarSucCall successCallBack, JsonRestResponse response) {
        String avator_url = response.optString("avatar_url");
        successCallBack.callback(avator_url);
    }

    private static void notifyAvatarUpdateFailure(BizFailListener failBizCallBack, JsonRestResponse response) {
        failBizCallBack.callback(response.code(), response.message());
    }

    /**
     * Two-step upload. First the image is sent as the multipart part named file. Then the URL it
     * returns is registered by uploadImageUrl. A failure in either step reaches failCallback with
     * code 1 and the error's message.
     */
    void uploadAvatar(File file, UpdateAvatarSucCall uploadSucCall, BizFailListener failCallback) {
        int fileType = FileUtil.getFileType(file.getName());
        // File type 2 is sent as image/png; any other type is sent as image/jpeg.
        String contentType = fileType == 2 ? "image/png" : "image/jpeg";
        RequestBody requestFile = RequestBody.create(MediaType.parse(contentType), file);

        // MultipartBody.Part is used to send also the actual file name
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("file", DateUtils.getCurrentTimeInLong() + ".jpg", requestFile);

        // handleResult unwraps the reply into an Optional and applySchedulers sets the threads.
        // The first consumer starts the second request.
        NetworkManager.getApiService().uploadImage(body)
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(optional -> uploadAvatarUrl(uploadSucCall, failCallback,optional), new AbstractMyErrorConsumer() {

                    @Override
                    public void doWhileOurException(String showMessage) {
                        failCallback.callback(1, showMessage);
                    }

                });
    }

    /**
     * Registers the uploaded image URL, which is the Optional's value, under backgroundUrl, with
     * the current chat server id as companyId. The caller receives that same URL only after this
     * second call succeeds.
     */
    private void uploadAvatarUrl(final UpdateAvatarSucCall uploadSucCall, final BizFailListener failCallback, Optional optional) throws Exception {
        Map param = new HashMap();
        param.put("companyId", ChatServerService.getInstance().getCurrentChatServer().getChatServerId());
        // The same getIncludeNull value is later cast to String for the success callback.
        param.put("backgroundUrl", optional.getIncludeNull());

        NetworkManager.getApiService().uploadImageUrl(XiaohuiUtil.getMInstance().getXiaohui().getXiaohui(),
                param)
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(ignored -> uploadSucCall.callback((String) optional.getIncludeNull()), new AbstractMyErrorConsumer() {
                            @Override
                            public void doWhileOurException(String errorMessage) {
                                // Code 1 marks this step's failure the same way as the upload
                                // step.
                                failCallback.callback(1, errorMessage);
                            }

                        }
                );
    }


    // ================associate==========================================

    public void getUserByIC(ChatServerInfo chatServerInfo, String mobile, String code, LoginListener loginListener, BizFailListener bizFailListener) {
        // Checks associate credentials by SMS code: calls getUser with isLoginByMobile set to
        // true.
        getUser(true, chatServerInfo, mobile, code, loginListener, bizFailListener);
    }

    /**
     * Checks associate credentials by account and password: calls getUser with isLoginByMobile set
     * to false.
     */
    public void getUserByPassword(ChatServerInfo chatServerInfo, String accout, String pwd, LoginListener loginListener, BizFailListener bizFailListener) {
        getUser(false, chatServerInfo, accout, pwd, loginListener, bizFailListener);
    }

    /**
     * Verifies another account's credentials on its chat server through the relate routes, without
     * logging in: nothing is stored and the session is unchanged. The reply becomes an
     * AssociatedUserPo handed to the LoginListener, and that record can later be passed to
     * associatedLogin.
     */
    public void getUser(boolean isLoginByMobile, ChatServerInfo chatServerInfo, String acountOrMobile, String pwdOrCode, final LoginListener loginListener, final BizFailListener bizFailListener) {
        String apiRoute = isLoginByMobile ? "business/user/relate" : "business/user/relate1";
        JsonRestRequest.RequestWrapper requestWrapper = ChatServerRequest.build(chatServerInfo.getChatServerApi()).url(apiRoute)
                .param("platform_type", 1);
        if (isLoginByMobile) {
            requestWrapper.param("mobile", acountOrMobile);
            requestWrapper.param("code", pwdOrCode);
        } else {
            requestWrapper.param("account", acountOrMobile);
            requestWrapper.param("password", pwdOrCode);
        }

        requestWrapper
                .success(response -> buildAssociatedUser(chatServerInfo, loginListener, response))
                .fail(response -> notifyRelateFailure(bizFailListener, response))
                .get();
    }

    /**
     * The record's chat server id and company come from the ChatServerInfo used for the request;
     * everything else comes from the reply.
     */
    private static void buildAssociatedUser(ChatServerInfo chatServerInfo, LoginListener loginListener, JsonRestResponse response) {
        AssociatedUserPo associatedUserPo = new AssociatedUserPo();
        associatedUserPo.setChatServerId(chatServerInfo.getChatServerId());
        associatedUserPo.setCompanyName(chatServerInfo.getCompanyName());
        associatedUserPo.setXiaohuiHao(response.optString("name"));
        associatedUserPo.setTrueName(response.optString("nick_name"));
        associatedUserPo.setAvatarURL(response.optString("avatar_url"));
        associatedUserPo.setImUser(response.optString("jg_im_uname"));
        associatedUserPo.setImPwd(response.optString("jg_im_pwd"));

        // The record is passed as a User; callers that need the association fields cast it back.
        loginListener.callback(associatedUserPo);
    }

    private static void notifyRelateFailure(BizFailListener bizFailListener, JsonRestResponse response) {
        bizFailListener.callback(response.code(), response.message());
    }

    // 绑定用户邮箱，authCode可以为空
    public void bindMail(String authCode, String mail, final BizIgnoreResultListener successCallBack, BizFailListener failBizCallBack) {
        // auth_code is sent only when it is non-empty, so the same route serves binding with or
        // without a code.
        UserService userService = UserService.getInstance();

        JsonRestRequest.RequestWrapper requestWrapper = ChatServerRequest.build().url("/business/user/edit").param("token", userService.getCurrentUserToken())
                .param("email", mail);
        if (!TextUtils.isEmpty(authCode)) {
            requestWrapper.param("auth_code", authCode);
        }
        requestWrapper.success(response -> saveMailLocally(userService, mail, successCallBack, response))
                .fail(response -> notifyMailFailure(failBizCallBack, response))
                .get();
    }

    /**
     * Stores the new address and marks it unverified (user.auth.mail false) in one commit, whether
     * or not an auth code was sent.
     */
    private static void saveMailLocally(UserService userService, String mail, BizIgnoreResultListener successCallBack, JsonRestResponse response) {
        KeyValueDao userDao = userService.getCurrentUserDao();
        ContentValues contentValues = userDao.getContentValues();
        userDao.saveWithoutCommit(contentValues, "user.mail", mail);
        userDao.saveWithoutCommit(contentValues, "user.auth.mail", Boolean.FALSE.toString());
        userDao.commit(contentValues);
        successCallBack.callback();
    }

    private static void notifyMailFailure(BizFailListener failBizCallBack, JsonRestResponse response) {
        failBizCallBack.callback(response.code(), response.message());
    }

    /**
     * 修改用户的密码
     */
    public void updatePassword(String code, String password, String mobile, final BizIgnoreResultListener successCallBack, BizFailListener failBizCallBack) {

        // Requires a logged-in user, because the current token is sent with the mobile and code.
        UserService userService = UserService.getInstance();

        ChatServerRequest.build()
                .url("/business/user/updatepassword")
                .param("token", userService.getCurrentUserToken())
                .param("password", password)
                .param("mobile", mobile)
                .param("code", code)
                .success(response -> onPasswordUpdated(userService, successCallBack, response))
                .fail(response -> notifyPasswordUpdateFailure(failBizCallBack, response))
                .get();
    }

    /**
     * On success, this fires the integral tool route request with its two fixed codes and records
     * that the password is no longer empty, so the empty.password flag stops reading true.
     */
    private static void onPasswordUpdated(UserService userService, BizIgnoreResultListener successCallBack, JsonRestResponse response) {
        IntegralToolRouteServiceImpl.newInstance().doRequest("P1500", "T1502");
        userService.getCurrentUserDao().save("user.empty.password", Boolean.FALSE.toString());
        successCallBack.callback();
    }

    private static void notifyPasswordUpdateFailure(BizFailListener failBizCallBack, JsonRestResponse response) {
        failBizCallBack.callback(response.code(), response.message());
    }

    /**
     * 用于找回密码
     */
    public void resetPassword(String mobile, String code, String password, final BizIgnoreResultListener successCallBack, BizFailListener failBizCallBack) {
        // Password recovery keyed only by mobile and code, with no token. No local state changes
        // on success.
        ChatServerRequest.build()
                .url("/business/user/resetpassword")
                .param("password", password)
                .param("code", code)
                .param("mobile", mobile)
                .success(response -> notifyResetSuccess(successCallBack, response))
                .fail(response -> notifyResetFailure(failBizCallBack, response))
                .get();
    }

    private static void notifyResetSuccess(BizIgnoreResultListener successCallBack, JsonRestResponse response) {
        successCallBack.callback();
    }

    private static void notifyResetFailure(BizFailListener failBizCallBack, JsonRestResponse response) {
        failBizCallBack.callback(response.code(), response.message());
    }

    /**
     * 发送验证码
     */
    public void sendCode(String mobilePhone, final BizIgnoreResultListener successCallBack, BizFailListener failBizCallBack) {
        // Sends an SMS code through the hot-tub uso route, not tied to any chat server; pairs with
        // getDomainLogin.
        HotTubRestRequest.build()
                .url("/hottub/sms/senduso")
                .param("mobile", mobilePhone)
                .success(response -> notifySendCodeSuccess(successCallBack, response))
                .fail(response -> notifySendCodeFailure(failBizCallBack, response))
                .get();
    }

    private static void notifySendCodeSuccess(BizIgnoreResultListener successCallBack, JsonRestResponse response) {
        LogUtils.v("login", "sendCode success");
        successCallBack.callback();
    }

    private static void notifySendCodeFailure(BizFailListener failBizCallBack, JsonRestResponse response) {
        failBizCallBack.callback(response.code(), response.message());
    }

    /**
     * 发送验证码
     */
    public void sendCode(String chatServerApi, String mobilePhone, final BizIgnoreResultListener successCallBack, BizFailListener failBizCallBack) {
        // The same request on a given chat server's sms/send route, for use before any session
        // exists on that server.
        ChatServerRequest.build(chatServerApi)
                .url("/business/sms/send")
                .param("mobile", mobilePhone)
                .success(response -> notifySmsSent(successCallBack, response))
                .fail(response -> notifySmsFailure(failBizCallBack, response))
                .get();
    }

    private static void notifySmsSent(BizIgnoreResultListener successCallBack, JsonRestResponse response) {
        LogUtils.v("login", "sendCode success");
        successCallBack.callback();
    }

    private static void notifySmsFailure(BizFailListener failBizCallBack, JsonRestResponse response) {
        failBizCallBack.callback(response.code(), response.message());
    }

    // 发送指定类型的验证码
    public void sendValidCode(String type, String mobilePhone, final BizIgnoreResultListener successCallBack, BizFailListener failBizCallBack) {
        // Sends a typed SMS code on the current chat server with the current token; the type is
        // what checkValidCode later checks against.
        ChatServerRequest.build()
                .url("/business/sms/send")
                .param("mobile", mobilePhone)
                .param("type", type)
                .param("token", UserService.getInstance().getCurrentUserToken())
                .success(response -> notifyValidCodeSent(successCallBack, response))
                .fail(response -> notifyValidCodeFailure(failBizCallBack, response))
                .get();
    }

    private static void notifyValidCodeSent(BizIgnoreResultListener successCallBack, JsonRestResponse response) {
        LogUtils.v("login", "sendCode success");
        successCallBack.callback();
    }

    private static void notifyValidCodeFailure(BizFailListener failBizCallBack, JsonRestResponse response) {
        failBizCallBack.callback(response.code(), response.message());
    }

    /**
     * 用户手机号码注册
     */
    public void register(String chatservarApi, String mobile, ReqCallback successCallBack, BizFailListener failBizCallBack) {
        // Registers by mobile number with a POST; the caller's ReqCallback receives the raw reply.
        ChatServerRequest.build(chatservarApi).url("/business/user/register")
                .param("platform_type", 1)
                .param("mobile", mobile)
                .success(successCallBack)
                .fail(response -> notifyRegisterFailure(failBizCallBack, response))
                .post();
    }

    private static void notifyRegisterFailure(BizFailListener failBizCallBack, JsonRestResponse response) {
        failBizCallBack.callback(response.code(), response.message());
    }

    /**
     * 检查token是否有效
     */
    public void checkToken(ReqCallback successCallBack, BizFailListener failBizCallBack) {
        // Reads the token from the current User object rather than getCurrentUserToken and POSTs
        // it. Success receives the raw reply.
        String token = UserService.getInstance().getCurrentUser().getToken();
        ChatServerRequest.build()
                .url("/business/user/token/check")
                .param("token", token)
                .success(successCallBack)
                .fail(response -> notifyTokenCheckFailure(failBizCallBack, response))
                .post();
    }

    private static void notifyTokenCheckFailure(BizFailListener failBizCallBack, JsonRestResponse response) {
        failBizCallBack.callback(response.code(), response.message());
    }

    /**
     * POST with no callbacks; the reply is neither read nor stored here.
     */
    public void refreshToken() {
        String token = UserService.getInstance().getCurrentUser().getToken();
        ChatServerRequest.build()
                .url("/business/user/token/refresh")
                .param("token", token)
                .post();
    }

    /**
     * 更新推送token
     */
    public void updatePushToken() {
        // Stops early when no push token is known. Otherwise it allows three attempts through
        // pushTokenWithRetry and only logs the outcome.
        String pushToken = XiaohuiApp.getApp().getPushToken();
        if (TextUtils.isEmpty(pushToken)) {
            LogUtils.e(TAG, "update push token failed because token is empty!");
            return;
        }
        int maxRetryCount = 3;
        UserApiService.this.pushTokenWithRetry(maxRetryCount
                , () -> logPushTokenSuccess()
                , (code, message) -> logPushTokenFailure(code, message));
    }

    private static void logPushTokenSuccess() {
        LogUtils.v(TAG, "update push token success!");
    }

    private static void logPushTokenFailure(int code, String message) {
        LogUtils.e(TAG, "update push token success!");
    }

    /**
     * Reports the current user's chat server id, IM name, push type and push token to the hot-tub
     * login route. The user and token are read again on each attempt, so a retry sends the latest
     * values.
     */
    private void pushTokenWithRetry(int maxRetryCount, BizIgnoreResultListener successCall, BizFailListener bizFailListener) {
        int type = XiaohuiApp.getPushType();
        String pushToken = XiaohuiApp.getApp().getPushToken();
        final User currentUser = UserService.getInstance().getCurrentUser();
        long chatServerId = currentUser.getChatServerId();
        String imUser = currentUser.getImUser();
        JsonRestRequest.RequestWrapper builder = HotTubRestRequest.build()
                .url("/hottub/chatserver/user/login")
                .param("chatserver_id", chatServerId)
                .param("im_user_name", imUser)
                .param("type", 1)
                .param("sub_type", type + "")
                .param("app_version", "3.48.0223")
                .param("sys_version", Build.VERSION.RELEASE);

        // The token parameter is left out when empty. updatePushToken checks this once, but each
        // retry reads the token again.
        if (!TextUtils.isEmpty(pushToken)) {
            builder.param("platform_token", pushToken);
        }

        builder.success(response -> notifyPushTokenSuccess(successCall, response))
                .fail(response -> retryPushTokenOnFail(maxRetryCount, successCall, bizFailListener, response))
                .get();
    }

    private static void notifyPushTokenSuccess(BizIgnoreResultListener successCall, JsonRestResponse response) {
        successCall.callback();
    }

    /**
     * maxRetryCount counts the attempts left, including the one that just failed. Starting from 3,
     * attempts are made with 3, 2 and 1, and the failure of the attempt made with 1 reaches
     * bizFailListener. There is no delay between attempts.
     */
    private void retryPushTokenOnFail(int maxRetryCount, BizIgnoreResultListener successCall, BizFailListener bizFailListener, JsonRestResponse response) {
        int nextRetryCount = maxRetryCount - 1;
        if (nextRetryCount == 0) {
            bizFailListener.callback(response.code(), response.message());
        } else {
            pushTokenWithRetry(nextRetryCount, successCall, bizFailListener);
        }
    }

    /**
     * Receives the salerNo read from the promote reply.
     */
    public interface PromoteSucCall {
        void callback(String salerNo);

    }


    /**
     * Asks a fixed host, not the current chat server, for a promotion record, using the current
     * token and chat server id. Success is handled on the main thread.
     */
    public void getPromoteQrCode(final PromoteSucCall successCall, BizFailListener bizFailListener) {
        String token = UserService.getInstance().getCurrentUser().getToken();
        long chatServerId = UserService.getInstance().getCurrentUser().getChatServerId();
        ChatServerRequest.build()
                .host("https://api.example")
                .url("/hottub/saler/add")
                .param("token", token)
                .param("chatserverId", chatServerId)
                .successOnMainThread(true)
                .success(response -> handlePromoteResponse(successCall, bizFailListener, response))
                .fail(response -> notifyPromoteFailure(bizFailListener, response))
                .get();
    }

    /**
     * A missing data object or salerNo is turned into a JSONException, so both take the same
     * branch. That branch reports the response's code and message even though the request itself
     * succeeded.
     */
    private static void handlePromoteResponse(PromoteSucCall successCall, BizFailListener bizFailListener, JsonRestResponse response) {
        try {
            JSONObject responseDatas = response.optJSONObject("data");
            if (responseDatas == null) throw new JSONException("data missing");
            // getString on a JSONObject throws JSONException when the key is absent, which is what
            // routes this case to the catch.
            String salerNo = responseDatas.getString("salerNo");
            successCall.callback(salerNo);
        } catch (JSONException e) {
            e.printStackTrace();
            bizFailListener.callback(response.code(), response.message());
        }
    }

    private static void notifyPromoteFailure(BizFailListener bizFailListener, JsonRestResponse response) {
        bizFailListener.callback(response.code(), response.message());
    }
}
