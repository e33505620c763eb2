/*
 * Routes a tap on a push notification to the screen it points at, based on a numeric message type
 * and a set of string parameters whose meaning depends on that type. For chat messages, the code
 * first compares the push's chat server id and IM name with the current user. On a match it
 * fetches the peer or group from the server and opens the chat. If the server differs, it silently
 * switches to an associated account on that server. Every other case, and every failure, ends in
 * startMainOrConversation. Most targets check AppStatusUtil.isBackground: in the background,
 * MainActivity is started first or instead, often with a tab index taken from the
 * MainActivityChameleonTabs singleton; in the foreground, the target opens directly. A
 * conversation tab position of -1 means the tab layout has no conversation tab.
 */
package zenmeto.cn.xiaohui.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ToastUtils;
import com.lanvalor.xhcommonlib.utils.ActivityUtils;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.TopActivityUtils;
import com.lanvalor.xhcommonlib.utils.UtilsActivityLifecycleImpl;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.PoweroneInfoActivity;
import zenmeto.cn.xiaohui.im.ChatGroupActivity;
import zenmeto.cn.xiaohui.im.ChatUser;
import zenmeto.cn.xiaohui.im.ChatUserService;
import zenmeto.cn.xiaohui.im.ConversationActivity;
import zenmeto.cn.xiaohui.im.CoupleChatActivity;
import zenmeto.cn.xiaohui.im.accountassociation.AccountAssociationService;
import zenmeto.cn.xiaohui.im.accountassociation.AssociateAccountActivity;
import zenmeto.cn.xiaohui.im.accountassociation.AssociatedUserPo;
import zenmeto.cn.xiaohui.im.accountassociation.IntegralToolRouteServiceImpl;
import zenmeto.cn.xiaohui.im.contacts.newfriend.NewFriendActivity;
import zenmeto.cn.xiaohui.im.groupchat.GroupChatService;
import zenmeto.cn.xiaohui.im.groupchat.InGroupApplyListActivity;
import zenmeto.cn.xiaohui.main.ConversationInterface;
import zenmeto.cn.xiaohui.main.LoginActivity;
import zenmeto.cn.xiaohui.main.MainActivity;
import zenmeto.cn.xiaohui.main.MainActivityChameleonTabs;
import zenmeto.cn.xiaohui.model.ChatRoom;
import zenmeto.cn.xiaohui.repository.ResourcePanelsRepository;
import zenmeto.cn.xiaohui.system.AppStatusUtil;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.upcoming.UpcomingActivity;
import zenmeto.cn.xiaohui.upcoming.UpcomingPops;
import zenmeto.cn.xiaohui.user.ChangelogActivity;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;

/**
 * 点击推送消息
 */
public class PushClicker {
    /**
     * Tag shared by every log line written in this class.
     */
    private static final String logTag = "PushClicker";
    /**
     * Only the cross-domain chat route sets this to true, and nothing in this class resets it, so
     * it stays true after the first such click until code elsewhere clears it.
     */
    public static boolean clickedFromPush = false;//点击跨域聊天推送时置为真

    /**
     * Returns true after redirecting to LoginActivity when the current user token is blank, and
     * false without doing anything when a token exists; callers should stop handling the click on
     * true.
     */
    public static boolean checkLogout(Context context){
        if (StringUtils.isBlank(UserService.getInstance().getCurrentUserToken())){//登出状态点击消息处理
            LogUtils.i(logTag, "click message after logout....");
            // The toast is posted to the main looper, so it shows even when this method runs on a
            // thread without a looper.
            new Handler(Looper.getMainLooper()).post(() -> showNotLoginToast());
            Intent loginIntent = new Intent(context, LoginActivity.class);
            // NEW_TASK is needed because the context may not be an Activity; CLEAR_TOP removes
            // activities above an existing LoginActivity in its task.
            loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(loginIntent);
            return true;
        }
        return false;
    }

    private static void showNotLoginToast(){
        ToastUtils.showShort(R.string.notlogin_seemsg_tip);
    }

    /**
     * What refId and the param strings mean depends on type. Type 10 passes paramT and refId on as
     * the peer id and the IM name to check, while type 11 uses refId as the IM name and paramD as
     * the group id. Any type not listed, including 0 or negative values, falls to the default
     * branch and just opens MainActivity.
     */
    public static void onMessageClick(Context context, int type, String refId, int chatServerId, String paramD, String paramT, String paramV, String paramRT,
                                      String route) {
        // The dump is built once and reused in the type 10 and 11 logs; null strings appear as
        // "null".
        String detail = String.format("type=%d,refId=%s,chatServerId=%d,paramD=%s,paramT=%s,paramV=%s,paramRT=%s,route=%s", type, refId, chatServerId, paramD, paramT, paramV, paramRT, route);
        LogUtils.i(logTag, "onMessageClick....."+detail);
        Intent intent;
        switch (type) {
            case 1:
            case 2:{
                intent = new Intent(context, PoweroneInfoActivity.class);
                // refId goes out as the "poid" extra, alongside a fixed host string.
                intent.putExtra("poid", refId);
                intent.putExtra("host", "https://app.example");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;
            }
            case 9: {//更新日志
                intent = new Intent(context, ChangelogActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;
            }
            case 3:
            case 4:
            case 5: {//新朋友更新信息
                intent = new Intent(context, NewFriendActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                break;
            }
            case 23:
            case 24: {//跨域聊天
                // Types 23 and 24 both go through MainActivity instead of a chat screen; type is
                // forwarded as an extra so the receiver can tell them apart.
                startMainWithAcrossDomainChat(context, type, refId, chatServerId, paramD, paramT, paramV, paramRT);
                break;
            }
            case 10: {//单聊消息
                LogUtils.i(logTag, "Click Notification and go to couple chat activity....."+detail);
                // Arguments go in this order: paramT lands in the refId parameter, used as the
                // peer id, and refId lands in imUserName, used for the current-user check.
                goToCoupleChatActivity(context, chatServerId, paramT, refId);
                break;
            }
            case 11: {//群聊消息
                LogUtils.i(logTag, "Click Notification and go to group chat activity....."+detail);
                // refId is the IM name compared with the current user; paramD is the group id used
                // for the server lookup.
                goToGroupChatActivity(context, chatServerId, refId, paramD);
                break;
            }
            case 21: {//待办列表
                startUpcomingListActivity(context);
                break;
            }
            case 18: {//待办提醒
                // paramD carries the id of the to-do item to show.
                startUpcomingActivity(context, paramD);
                break;
            }
            case 20: {//入群申请消息
                // refId is handed to the apply list as its "imRoomName" extra.
                startGroupApplyActivity(context, refId);
                break;
            }
            case 30: {//公告评论消息
                // Route navigation uses no flags, extras or context; the context argument is
                // unused for types 30, 31 and 26.
                ARouter.getInstance().build("/noticeboard/CommentActivity").navigation();
                break;
            }
            case 31: {//公告普通消息
                ARouter.getInstance().build("/index/notice_board").navigation();

                break;
            }
            case 26: {
                // route is passed as the "url" string unchanged, including when it is null.
                ARouter.getInstance().build("/h5/webview").withString("url", route).navigation();
                break;
            }
            default:
                // Unknown types only bring the app's main screen forward.
                startMainActivity(context);
        }
    }

    /**
     * 跨域聊天
     * @param paramD ChatRoom ID
     * @param paramT 发送者ID
     * @param paramV 是否CALLING
     * @param paramRT 创建时间
     */
    private static void startMainWithAcrossDomainChat(Context context, int type, String refId, int chatServerId, String paramD, String paramT, String paramV, String paramRT){
        // Set before the activity starts, so the flag is already true when the new activity begins
        // handling the intent.
        PushClicker.clickedFromPush = true;
        Intent intent = new Intent(context, MainActivity.class);
        // Widened to long, so the receiver must read this extra as a long; an int lookup would
        // return its default instead.
        intent.putExtra("KEY_CHAT_SERVERID", (long)chatServerId);
        intent.putExtra("KEY_IM_USERNAME", refId);
        intent.putExtra("type", type);

        intent.putExtra("KEY_ACROSS_DOMAIN_CHAT_ROOM_ID", paramD);
        intent.putExtra("KEY_ACROSS_DOMAIN_SENDER_IM_USER_NAME", paramT);
        intent.putExtra("KEY_ACROSS_DOMAIN_SENDER_CREATE_TIME", paramRT);
        // The calling flag is true only when paramV is exactly "1"; null or any other value gives
        // false, because TextUtils.equals accepts null.
        intent.putExtra("KEY_NEW_CALLING", TextUtils.equals(paramV, "1"));
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static void startMainActivity(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        LogUtils.i(logTag, "goMainActivity:start activity for MainActivity.");
    }

    private static void startGroupApplyActivity(Context context, String refId) {
        // In the background, a two-entry stack is built so that leaving the apply list returns to
        // MainActivity on its home tab.
        if (AppStatusUtil.isBackground()) {
            LogUtils.i(logTag, "toGroupApplyActivity:start activities for MainActivity and InGroupApplyListActivity");
            Intent[] intents = new Intent[2];
            intents[0] = new Intent(context, MainActivity.class);
            intents[0].setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            intents[0].putExtra("zenmeto.xiaohui.main.changetab", MainActivityChameleonTabs.INSTANCE.getHomeTabPosition());
            intents[1] = new Intent(context, InGroupApplyListActivity.class);
            intents[1].setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            intents[1].putExtra("imRoomName", refId);
            // startActivities stacks the intents in array order, so the last one ends up on top.
            context.startActivities(intents);
        } else {
            LogUtils.i(logTag, "toGroupApplyActivity:start activity for InGroupApplyListActivity");
            Intent intent = new Intent(context, InGroupApplyListActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("imRoomName", refId);
            context.startActivity(intent);
        }
    }

    private static void startUpcomingListActivity(Context context) {
        if (AppStatusUtil.isBackground()) {
            LogUtils.i(logTag, "toUpcomingListActivity:start activities for MainActivity and UpcomingActivity");
            Intent[] intents = new Intent[2];
            intents[0] = new Intent(context, MainActivity.class);
            intents[0].setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            intents[0].putExtra("zenmeto.xiaohui.main.changetab", MainActivityChameleonTabs.INSTANCE.getHomeTabPosition());
            intents[1] = new Intent(context, UpcomingActivity.class);
            intents[1].setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivities(intents);
        } else {
            LogUtils.i(logTag, "toUpcomingListActivity:start activity for UpcomingActivity");
            Intent intent = new Intent(context, UpcomingActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * agentId is the paramD value of a type 18 push.
     */
    private static void startUpcomingActivity(Context context, String agentId) {
        if (AppStatusUtil.isBackground()) {
            LogUtils.i(logTag, "toUpcomingActivity:start activity for MainActivity");
            // Only MainActivity is started, carrying the to-do id as "upcoming_notify_dialog_id",
            // instead of opening a to-do screen.
            Intent[] intents = {new Intent(context, MainActivity.class)};
            intents[0].setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            intents[0].putExtra("zenmeto.xiaohui.main.changetab", MainActivityChameleonTabs.INSTANCE.getHomeTabPosition());
            intents[0].putExtra("upcoming_notify_dialog_id", agentId);
            context.startActivities(intents);
        } else {
            // In the foreground, the popup is shown over the top activity after 500 ms. new
            // Handler() binds to the calling thread's looper, so this branch must run on a thread
            // that has one.
            new Handler().postDelayed(() -> showUpcomingNotifyPop(agentId), 500);//延迟弹出待办提醒
        }
    }

    private static void showUpcomingNotifyPop(String agentId) {
        // The top activity is read when the delay ends, not when the click happened; if that
        // activity is finishing, destroyed or absent, no popup appears.
        Activity curActivity = TopActivityUtils.getTopActivity();
        if (curActivity != null && !curActivity.isFinishing() && !curActivity.isDestroyed()) {
            // The window's context is passed, so the popup attaches to that activity's window.
            Context activityContext = curActivity.getWindow().getContext();
            UpcomingPops.getInstance().showNotifyPop(activityContext, agentId);
        }

    }

    /**
     * Follows the same background and foreground pattern as startGroupApplyActivity, with
     * AssociateAccountActivity as the target.
     */
    private static void startAssociateAccountActivity(Context context) {
        if (AppStatusUtil.isBackground()) {
            LogUtils.i(logTag, "start activities for MainActivity and AssociateAccountActivity");
            Intent[] intents = new Intent[2];
            intents[0] = new Intent(context, MainActivity.class);
            intents[0].setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            intents[0].putExtra("zenmeto.xiaohui.main.changetab", MainActivityChameleonTabs.INSTANCE.getHomeTabPosition());
            intents[1] = new Intent(context, AssociateAccountActivity.class);
            intents[1].setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivities(intents);
        } else {
            LogUtils.i(logTag, "start activity AssociateAccountActivity");
            Intent intent = new Intent(context, AssociateAccountActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

    }

    /**
     * 检测新消息ChatServerId和ImUserName是否和当前登录用户相同
     */
    private static boolean isMessageForUser(User user, long chatServerId, String imUserName) {
        // A null name always counts as not for this user, so such pushes go on to the server-id
        // comparison in the callers.
        if(imUserName==null) return false;
        String userName = user.getImUser();
        // Both must match: for example, the same server id with a different IM name returns false.
        return chatServerId == user.getChatServerId() && imUserName.equals(userName);
    }

    /**
     * Three outcomes follow: fetch the peer and open the chat, switch the account when the server
     * differs, or fall back when the server matches but the name does not.
     */
    public static void goToCoupleChatActivity(final Context context, final long chatServerId, final String refId, final String imUserName) {
        //判断消息是否是本域消息
        User currentUser = UserService.getInstance().getCurrentUser();
        if (isMessageForUser(currentUser, chatServerId, imUserName)){
            LogUtils.i(logTag, "Click Notification and message is current domain message, try get user info");
            //去服务器获取用户详细信息
            fetchChatUser(refId, (user) -> startCoupleChatFromUser(refId, context, user), (errorCode, msg) -> onChatUserInfoFailed(context, chatServerId, errorCode, msg));
        } else if (chatServerId != currentUser.getChatServerId()) {
            // 如果消息为跨域消息，切换企业，
            switchToAssociatedAccount(chatServerId, (state, msg) -> onDomainSwitchFailed(context, chatServerId, state, msg));
        } else {
            // Same chat server but a different IM name: nothing is fetched or switched, and only
            // the main screen or conversation list opens.
            startMainOrConversation(context, chatServerId);
        }

    }

    private static void startCoupleChatFromUser(String imUserName, Context context, ChatUser user) {
        // The peer's full chat address is built by appending a fixed domain suffix to the bare
        // name; the assistant check in startCoupleChatActivity compares against this full form.
        String username = imUserName + "@chat.example";
        LogUtils.i(logTag, "Click Notification and message is current domain message, get chat user info success");
        // The fetched ChatUser supplies only the display name and avatar.
        startCoupleChatActivity(context, username, user.getTrueName(), user.getAvatarURL());
    }

    /**
     * The error code is ignored; any failure to load the peer falls back to the main screen or
     * conversation list.
     */
    private static void onChatUserInfoFailed(Context context, long chatServerId, int errorCode, String msg) {
        LogUtils.i(logTag, "Click Notification and message is current domain message, get chat user info fail..:" + msg);
        startMainOrConversation(context, chatServerId);
    }

    /**
     * This runs as the switch's result listener, and it ignores both state and msg, so it opens
     * the main screen or conversation list whatever the outcome.
     */
    private static void onDomainSwitchFailed(Context context, long chatServerId, boolean state, String msg) {
        LogUtils.i(logTag, "Click Notification and message is not in current domain, just switch domain info and");
        startMainOrConversation(context, chatServerId);
    }

    //paramD：群ID
    private static void goToGroupChatActivity(final Context context, final long chatServerId, final String refId, final String paramD) {
        //判断消息是否是本域消息
        User currentUser = UserService.getInstance().getCurrentUser();
        // refId is compared as the IM name here, while paramD is used only for the group lookup.
        if (isMessageForUser(currentUser, chatServerId, refId)){
            LogUtils.i(logTag, "Click Notification to group...same domain");
            //去服务器获取群详细信息
            GroupChatService.getInstance().getChatRoomFromNet(paramD, (chatRoomMap)->onGroupInfoLoaded(paramD, context, chatRoomMap), false,
                    (errorCode, msg) -> onGroupInfoFailed(context, chatServerId, errorCode, msg));
        } else if (chatServerId != currentUser.getChatServerId()) {
            // 如果消息为跨域消息，切换企业，
            switchToAssociatedAccount(chatServerId, (state, msg) -> onGroupDomainSwitchFailed(context, chatServerId, state, msg));
        } else {
            startMainOrConversation(context, chatServerId);
        }
    }

    /**
     * chatRoomMap is a raw map keyed by the room's full chat address and holding ChatRoom values.
     */
    private static void onGroupInfoLoaded(String paramD, Context context, HashMap chatRoomMap) {
        // The full room address uses a conference domain suffix; the map lookup below needs
        // exactly this string.
        String username = paramD + "@conference.chat.example";
        // Sends a request with two fixed codes before opening the group; nothing here uses its
        // result.
        IntegralToolRouteServiceImpl.newInstance().doRequest("P1500", "T1509");
        String natural_name = "";
        // A null map or a missing room leaves the title empty, and startChatGroupActivity then
        // leaves out the conTitle extra entirely.
        if (chatRoomMap != null && chatRoomMap.get(username)!=null){
            ChatRoom chatRoom = (ChatRoom) chatRoomMap.get(username);
            natural_name = chatRoom.getNatural_name();
        }
        LogUtils.i(logTag, "Click Notification to group...get group info success...go to group chat activity");
        startChatGroupActivity(context, natural_name, username);
    }

    private static void onGroupInfoFailed(Context context, long chatServerId, int errorCode, String msg) {
        LogUtils.i(logTag, "Click Notification to group...get group info fail..go to main activity");
        startMainOrConversation(context, chatServerId);
    }

    private static void onGroupDomainSwitchFailed(Context context, long chatServerId, boolean state, String msg) {
        startMainOrConversation(context, chatServerId);
    }

    /**
     * Lists the current user's associated accounts and hands them to onAssociatedAccountsLoaded.
     * Both the no-match path and the list failure report (false, "") to resultListener, so the
     * caller's fallback always gets a callback on those paths.
     */
    private static void switchToAssociatedAccount(long chatServerId, AccountAssociationService.ResultListener resultListener) {
        User currentUser = UserService.getInstance().getCurrentUser();
        AccountAssociationService instance = AccountAssociationService.getInstance();
        instance.list(currentUser,
                (associatedUserPos, downstreamId) -> onAssociatedAccountsLoaded(chatServerId, instance, resultListener, associatedUserPos, downstreamId),
                (errorCode, msg) -> onAssociationListFailed(resultListener, errorCode, msg));
    }

    /**
     * The raw List is treated as AssociatedUserPo entries; downstreamId is not used.
     */
    private static void onAssociatedAccountsLoaded(long chatServerId, AccountAssociationService instance, AccountAssociationService.ResultListener resultListener, List associatedUserPos, long downstreamId) {
        List<AssociatedUserPo> list = associatedUserPos;
        AssociatedUserPo toSwitch = null;
        // The loop does not break, so if several accounts share the server id, the last one wins;
        // an empty list leaves toSwitch null.
        for (AssociatedUserPo po: list){
            if (chatServerId == po.getChatServerId()){
                toSwitch = po;
            }
        }
        if (toSwitch != null){
            // The switch itself and the call to resultListener happen inside
            // AccountAssociationService; null is passed as its second argument.
            instance.switchAssociatedAccountSilently(toSwitch, null, resultListener);
        } else {
            // No account on the target server, so failure is reported with an empty message.
            resultListener.callback(false, "");
        }
    }

    /**
     * The error is only logged; the listener gets the same (false, "") as when no account matches.
     */
    private static void onAssociationListFailed(AccountAssociationService.ResultListener resultListener, int errorCode, String msg) {
        LogUtils.e(logTag, "code:"+errorCode+" msg:"+msg);
        resultListener.callback(false, "");
    }

    /**
     * Picks a landing screen from two checks: whether the app is in the background, and then
     * whether a conversation tab exists or a MainActivity is already running.
     */
    private static void startMainOrConversation(Context context, long chatServerId) {
        if (AppStatusUtil.isBackground()) {
            // A position of -1 means no usable conversation tab, so the tab layout is rebuilt from
            // cache before choosing a target.
            if (MainActivityChameleonTabs.INSTANCE.getConversationPosition()== -1) {
                loadTabsFromCacheAndStart(context, chatServerId);
            } else {
                Intent intent = new Intent(context, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                // The extra selects the conversation tab by its current position in the tab
                // singleton.
                intent.putExtra("zenmeto.xiaohui.main.changetab", MainActivityChameleonTabs.INSTANCE.getConversationPosition());
                context.startActivity(intent);
                LogUtils.i(logTag, "start activity for MainActivity.0");
            }
        } else {
            // Foreground with no MainActivity alive: the tab skins are reloaded for the
            // conversation tab key before MainActivity is started fresh.
            if (!ActivityUtils.isActivityInStack(MainActivity.class)) {
                XiaohuiApp.getApp().reloadAllTabsSkin("zenmeto.xiaohui.main.conversation");

                LogUtils.i(logTag, "start activity for MainActivity.1");
                Intent intent = new Intent(context, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                // MainActivity exists: the conversation fragment is fully refreshed first and
                // MainActivity is brought forward only in the refresh callback; if no such
                // fragment is found, nothing is started.
                ConversationInterface ci = findConversationFragment();
                if (ci!=null){
                    ci.updateConversationCompletely(() -> refreshConversationAndStartMain(ci, context));
                }
            }
        }
    }

    /**
     * Runs as the callback after the conversation list finishes its full update.
     */
    private static void refreshConversationAndStartMain(ConversationInterface ci, Context context) {
        XiaohuiApp.getApp().reloadAllTabsSkin("zenmeto.xiaohui.main.conversation");
        MainActivity mainActivity= findMainActivity();

        // The primary color is only reloaded while a MainActivity is alive; MainActivity is
        // started in either case.
        if(mainActivity !=null &&!mainActivity.isDestroyed()){
            ci.reloadPrimaryColor();
        }else{
            LogUtils.w(logTag,"activity is destroyed without loading dialog close.");
        }
        LogUtils.i(logTag, "start activity for MainActivity.2");
        Intent intent = new Intent(context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static void loadTabsFromCacheAndStart(Context context, long chatServerId) {
        ResourcePanelsRepository resourcePanelsRepository = ResourcePanelsRepository.get(context);

        // The subscription is kept only in this local container.
        CompositeDisposable compositeDisposable = new CompositeDisposable();
        compositeDisposable.add(
                resourcePanelsRepository.loadAppTabsFromCacheByRx()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(tabsViewModel -> onTabsLoaded(chatServerId, context, tabsViewModel), throwable -> onTabsLoadError(context, throwable))
        );
    }

    /**
     * Rebuilds the tab singleton from the cached models, then checks the conversation position
     * again against the new layout.
     */
    private static void onTabsLoaded(long chatServerId, Context context, List tabsViewModel) throws Exception {
        LogUtils.i(logTag, "loadBottomTabStyle from cache , tabs view model : " +  tabsViewModel);
        MainActivityChameleonTabs.INSTANCE.build(tabsViewModel);
        if (MainActivityChameleonTabs.INSTANCE.getConversationPosition()== -1){
            // When chatServerId equals 2, only MainActivity opens on its home tab; any other id
            // also stacks ConversationActivity on top, because the layout has no conversation tab
            // to switch to.
            if (chatServerId == 2) {
                Intent mainIntent = new Intent(context, MainActivity.class);
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                mainIntent.putExtra("zenmeto.xiaohui.main.changetab", MainActivityChameleonTabs.INSTANCE.getHomeTabPosition());
                context.startActivity(mainIntent);
                LogUtils.i(logTag, "start activity for MainActivity.6");
            } else {
                Intent[] intents = new Intent[2];
                intents[0] = new Intent(context, MainActivity.class);
                intents[0].setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intents[0].putExtra("zenmeto.xiaohui.main.changetab", MainActivityChameleonTabs.INSTANCE.getHomeTabPosition());
                intents[1] = new Intent(context, ConversationActivity.class);
                intents[1].setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivities(intents);

                LogUtils.i(logTag, "start activities for MainActivity and ConversationActivity.");
            }
        }else {
            // A conversation tab exists after the rebuild, so MainActivity opens directly on it.
            Intent mainIntent = new Intent(context, MainActivity.class);
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            mainIntent.putExtra("zenmeto.xiaohui.main.changetab", MainActivityChameleonTabs.INSTANCE.getConversationPosition());
            context.startActivity(mainIntent);
            LogUtils.i(logTag, "start activity for MainActivity.5");
        }
    }

    /**
     * On any cache error, MainActivity opens on whatever home position the tab singleton currently
     * holds.
     */
    private static void onTabsLoadError(Context context, Throwable throwable) throws Exception {
        LogUtils.i(logTag, "loadBottomTabStyle from cache onError and start MainActivity.7");
        Intent mainIntent = new Intent(context, MainActivity.class);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        mainIntent.putExtra("zenmeto.xiaohui.main.changetab", MainActivityChameleonTabs.INSTANCE.getHomeTabPosition());
        context.startActivity(mainIntent);
    }

    private static void startCoupleChatActivity(Context context, String username, String trueName, String avatarURL) {
        // The peer is treated as the assistant when its full address equals the current user's
        // robot name at domain; a match replaces the title with a string resource.
        boolean isXiaohuiAssistant = username.equals(UserService.getInstance().getCurrentUser().getImRobotNameAtDomain());
        // In the background, CoupleChatActivity is not started; MainActivity receives the chat's
        // target, title, icon and flags as extras.
        if (AppStatusUtil.isBackground()) {
            LogUtils.i(logTag, "Click Notification...App is running background.... switch the main tab");
            Intent mainIntent = new Intent(context, MainActivity.class);
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

            // Falls back to the home tab when there is no conversation tab.
            if (MainActivityChameleonTabs.INSTANCE.getConversationPosition() == -1) {
                mainIntent.putExtra("zenmeto.xiaohui.main.changetab", MainActivityChameleonTabs.INSTANCE.getHomeTabPosition());
            } else {
                mainIntent.putExtra("zenmeto.xiaohui.main.changetab", MainActivityChameleonTabs.INSTANCE.getConversationPosition());
            }

            mainIntent.putExtra("isClickFromPush", true);
            mainIntent.putExtra("isToCoupleChat", true);
            mainIntent.putExtra("username", username);
            if(isXiaohuiAssistant){
                mainIntent.putExtra("conTitle", XiaohuiApp.getApp().getString(R.string.user_im_robot_title));
            }else {
                mainIntent.putExtra("conTitle", trueName);
            }
            mainIntent.putExtra("conIcon", avatarURL);
            // companyId is the current chat server id from ChatServerService, not the id carried
            // by the push.
            mainIntent.putExtra("companyId", ChatServerService.getInstance().getCurrentChatServerId());
            mainIntent.putExtra("isXiaohuiAssistant", isXiaohuiAssistant);

            LogUtils.i(logTag, "Click Notification and go to couple chat activity while app is running in background");
            context.startActivity(mainIntent);
            LogUtils.i(logTag, "start activity for MainActivity.3");
        } else {
            // In the foreground, the chat screen opens directly with the same extras minus the tab
            // and push markers, and with no launch flags set.
            Intent intent = new Intent(context, CoupleChatActivity.class);
            intent.putExtra("username", username);
            if(isXiaohuiAssistant){
                intent.putExtra("conTitle", XiaohuiApp.getApp().getString(R.string.user_im_robot_title));
            }else {
                intent.putExtra("conTitle", trueName);
            }
            intent.putExtra("conIcon", avatarURL);
            intent.putExtra("companyId", ChatServerService.getInstance().getCurrentChatServerId());
            intent.putExtra("isXiaohuiAssistant", isXiaohuiAssistant);
            context.startActivity(intent);
            LogUtils.i(logTag, "Click Notification and go to couple chat activity while app is running in foreground");

            LogUtils.i(logTag, "start activity for CoupleChatActivity.");
        }
    }

    private static void startChatGroupActivity(Context context, String natural_name, String username) {
        // Same structure as startCoupleChatActivity, with isToGroupChat as the marker and no
        // assistant handling.
        if (AppStatusUtil.isBackground()) {
            LogUtils.i(logTag, "Click Notification to group...App is running and is in background status");

            Intent mainIntent = new Intent(context, MainActivity.class);
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

            if (MainActivityChameleonTabs.INSTANCE.getConversationPosition() == -1) {
                mainIntent.putExtra("zenmeto.xiaohui.main.changetab", MainActivityChameleonTabs.INSTANCE.getHomeTabPosition());
            } else {
                mainIntent.putExtra("zenmeto.xiaohui.main.changetab", MainActivityChameleonTabs.INSTANCE.getConversationPosition());
            }
            mainIntent.putExtra("isClickFromPush", true);
            mainIntent.putExtra("isToGroupChat", true);
            // An empty name means no conTitle extra at all, rather than an empty title.
            if (!TextUtils.isEmpty(natural_name)) {
                mainIntent.putExtra("conTitle", natural_name);
            }
            mainIntent.putExtra("username", username);
            mainIntent.putExtra("companyId", ChatServerService.getInstance().getCurrentChatServerId());
            context.startActivity(mainIntent);
            LogUtils.i(logTag, "start activity for MainActivity.4");
        } else {
            LogUtils.i(logTag, "Click Notification to group...App is running and stay foreground, go to group chat activity directly");
            Intent intent = new Intent(context, ChatGroupActivity.class);
            if (!TextUtils.isEmpty(natural_name)) {
                intent.putExtra("conTitle", natural_name);
            }
            intent.putExtra("username", username);
            intent.putExtra("companyId", ChatServerService.getInstance().getCurrentChatServerId());
            context.startActivity(intent);
            LogUtils.i(logTag, "start activity for ChatGroupActivity.");
        }
    }

    /**
     * Thin wrapper; success and failure are reported through the two listeners.
     */
    private static void fetchChatUser(String imUserName, ChatUserService.ChatUserListener userListener, BizFailListener failListener) {
        ChatUserService.getInstance().getChatUser(imUserName, userListener, failListener);
    }

    /**
     * Walks the tracked activities in list order and returns the first top-level support fragment
     * that implements ConversationInterface. Child fragments are not searched, and null comes back
     * when the list is null, empty or has no match.
     */
    private static ConversationInterface findConversationFragment() {
        List<Activity> list = UtilsActivityLifecycleImpl.INSTANCE.getActivityList();
        if (list != null && !list.isEmpty()) {

            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) instanceof FragmentActivity) {
                    Activity activity = list.get(i);
                    List fragments = ((FragmentActivity) activity).getSupportFragmentManager().getFragments();
                    if (CommonUtils.isListNotEmpty(fragments)) {
                        for (int j = 0; j < fragments.size(); j++) {
                            if (fragments.get(j) instanceof ConversationInterface) {
                                return (ConversationInterface) fragments.get(j);
                            }
                        }
                    }
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Matches by exact class name, so subclasses of MainActivity are not found; the first match in
     * list order is returned, or null when there is none.
     */
    private static MainActivity findMainActivity() {
        List<Activity> list = UtilsActivityLifecycleImpl.INSTANCE.getActivityList();
        if (list != null && !list.isEmpty()) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getClass().getName().equals(MainActivity.class.getName())){
                    return (MainActivity) list.get(i);
                }
            }
            return null;
        }
        return null;
    }
}
