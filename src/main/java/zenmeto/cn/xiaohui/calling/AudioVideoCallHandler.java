/*
 * Handles incoming and outgoing one-to-one audio and video calls, both same-domain calls that
 * arrive as XMPP messages and across-domain calls. Incoming invites reach receiveCalling or
 * receiveAcrossDomainCalling. Each invite is either answered busy or stored by user and room, and
 * it rings only when it is fresh, not marked canceled and not yet handled. Ringing passes an
 * overlay-permission check and then installs static accept, reject and cancel listeners on the
 * request and call screens before one of those screens opens. Accepting on the request screen
 * leads to doStartCall, which starts a Jitsi or Janus call; ending leads to doCancel or
 * doAcrossDomainCancel. State is shared through this singleton's maps and sets and through the
 * static CallingRequest.isCallingActive flag, which many paths set and clear.
 */
package zenmeto.cn.xiaohui.calling;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ImageTextToast;
import com.blankj.utilcode.util.NotificationUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.lanvalor.xhcommonlib.utils.TopActivityUtils;

import io.reactivex.disposables.CompositeDisposable;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.audiovideocall.AudioVideoCallContext;
import zenmeto.cn.xiaohui.audiovideocall.activity.AbstractAVCallActivity;
import zenmeto.cn.xiaohui.audiovideocall.activity.AfterAVCallActivity;
import zenmeto.cn.xiaohui.audiovideocall.model.CallExtra;
import zenmeto.cn.xiaohui.calling.activity.AudioCallActivity;
import zenmeto.cn.xiaohui.calling.activity.VideoCallActivity;
import zenmeto.cn.xiaohui.common.CheckNotificationOn;
import zenmeto.cn.xiaohui.im.CoupleMessageService;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.smack.AbstractNormalXMPPMessageListener;
import zenmeto.cn.xiaohui.im.smack.CommonMessageService;
import zenmeto.cn.xiaohui.im.smack.ExtendData;
import zenmeto.cn.xiaohui.im.smack.XMPPAccount;
import zenmeto.cn.xiaohui.main.MainActivity;
import zenmeto.cn.xiaohui.push.PushClicker;
import zenmeto.cn.xiaohui.system.AppStatusUtil;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.Nil;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.ActionJumpUtils;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.utils.SystemTimeService;
import zenmeto.cn.xiaohui.utils.TimeFormatUtil;
import zenmeto.cn.xiaohui.videomeeting.common.MeetingContext;
import zenmeto.com.xhbizlib.model.AcrossDomainCallBo;
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity;
import zenmeto.org.jitsi.meet.mysdk.CallRequestActivity;
import zenmeto.org.jitsi.meet.mysdk.CallingRequest;
import zenmeto.org.jitsi.meet.mysdk.CancelCallListener;
import zenmeto.org.jitsi.meet.mysdk.RejectListener;
import zenmeto.org.jitsi.meet.mysdk.across.AcrossChatUserService;
import zenmeto.org.jitsi.meet.mysdk.across.AcrossDomainChatUser;

import org.jetbrains.annotations.NotNull;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONException;
import org.json.JSONObject;
import org.jxmpp.jid.Jid;

/**
 * Used as a process-wide singleton through getInstance. Only tryMarkRoomHandled is synchronized;
 * the other collections are a plain HashMap and HashSet.
 */
public class AudioVideoCallHandler {
    private static final String TAG = "AudioVideoCallHandler";
    /**
     * Room ids, parsed as long, whose cancellation was recorded through saveAlReadCancelCalling;
     * shouldRingCall never rings a room in this set. Room ids that are not numeric cannot enter
     * it.
     */
    private Set<Long> readCancelCallIds = new HashSet<>();
    /**
     * Maps the key from buildRoomIdKey, for example "calling_roomId_u1", to the latest room id
     * stored for that user. saveCallData overwrites it, so only one pending room per user is
     * remembered.
     */
    private Map<String, String> callerByRoomId = new HashMap<>();
    /**
     * Maps the key from buildExtendDataKey, for example "calling_u1_42" for user u1 and room 42,
     * to that call's raw extend data string. The string is parsed again on every freshness check.
     */
    private Map<String, String> extendDataByKey = new HashMap<>();
    /**
     * Room ids that were already processed once, whether rung or answered busy. Only
     * tryMarkRoomHandled touches this set and it only adds, so each room id passes once while this
     * instance lives.
     */
    private Set<String> handledRoomId = new HashSet<>();
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * An across-domain call held while the overlay permission settings are open.
     * showCallRequestActivity(Activity) takes it and clears it, and the across-domain reject
     * listener cancels its notification.
     */
    private AcrossDomainCallBo pendingAcrossDomainCall;

    /**
     * Set in showCallRequestActivity from the current user and passed to the after-call screen in
     * doCancel. It stays empty until a same-domain call rings.
     */
    private String currentImUser = "";//自己的im user
    /**
     * Updated by each incoming call, from chat_id or from the sender's IM user name.
     * sendCancelBroadcast compares against it, and the across-domain accept handlers build
     * notification tags from it.
     */
    private String currentPeerImUser = "";//对端im user

    /**
     * Milliseconds that busyCalling waits on the main thread before it broadcasts busy.
     */
    private static final int DELAY_MS = 1500;

    /**
     * volatile, so a thread that sees a non-null reference in the unlocked first check of
     * getInstance also sees a fully built object.
     */
    private static volatile AudioVideoCallHandler INSTANCE;

    /**
     * Double-checked locking: the outer test skips the lock once the instance exists, and the
     * inner test stops two threads that both saw null from creating two instances.
     */
    public static AudioVideoCallHandler getInstance(){
        if(INSTANCE == null){
            synchronized (AudioVideoCallHandler.class){
                if(INSTANCE == null){
                    INSTANCE = new AudioVideoCallHandler();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Handles a busy reply from a peer. It reads the sender's true_name, which optString turns
     * into an empty string when absent, and posts the busy broadcast to the main thread after
     * DELAY_MS.
     */
    public void busyCalling(JSONObject dataJson,String senderUserName){
        LogUtils.i("Calling>>","busyCalling dataJson="+dataJson.toString()+",senderUserName="+senderUserName);
        String trueName = dataJson.optString("true_name");
        XiaohuiApp xiaohuiApp = XiaohuiApp.getApp();
        xiaohuiApp.postMainDelay(()-> sendBusyBroadcast(senderUserName, trueName, xiaohuiApp), DELAY_MS);
    }

    /**
     * The extras strFriendUserID, senderTrueName and isBusy=true, under the busy_calling action,
     * are the contract with any receiver registered for that action.
     */
    private static void sendBusyBroadcast(String strFriendUserID, String trueName, XiaohuiApp xiaohuiApp) {
        Intent intent = new Intent();
        intent.setAction("zenmeto.cn.xiaohui.JitsiMeetActivity.busy_calling");
        intent.putExtra("strFriendUserID",strFriendUserID);
        intent.putExtra("senderTrueName", trueName);
        intent.putExtra("isBusy", true);
        xiaohuiApp.sendBroadcast(intent);

    }

    /**
     * A rejection from the peer is reported with the same cancel_calling action used for
     * cancellation, but with isBusy=true, and it is posted to the main thread without delay.
     */
    public void yourFriendHadRejectedCalling(JSONObject dataJson, final String strFriendUserID){
        final String senderTrueName = dataJson.optString("true_name");
                XiaohuiApp.getApp().postMain(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent("zenmeto.cn.xiaohui.JitsiMeetActivity.cancel_calling");
                        intent.putExtra("strFriendUserID",strFriendUserID);
                        intent.putExtra("senderTrueName", senderTrueName);
                        intent.putExtra("isBusy", true);
                        XiaohuiApp.getApp().sendBroadcast(intent);
                    }

                });
    }

    /**
     * Drops the stored call data for this account and room first, so a later pending-call lookup
     * under the same user name no longer finds it. The cancel broadcast is then sent on the main
     * thread.
     */
    public void yourFriendHadCanceledCalling(JSONObject dataJson,XMPPAccount xmppAccount, final String strFriendUserID, boolean isAcrossDomainCall){
        final String trueName = dataJson.optString("true_name");
        String roomId = dataJson.optString("room_id");
        this.removeSomeoneCalling(xmppAccount.getUserName(),roomId);
        XiaohuiApp.getApp().postMain(()->{
                    sendCancelBroadcast(strFriendUserID, trueName, isAcrossDomainCall, dataJson);
                });
    }

    /**
     * Always broadcasts cancel_calling. When the cancel's chat_id matches the peer of the ringing
     * call, or the call is across-domain, a CallRequestActivity on top also gets a hung-up toast
     * and is finished.
     */
    private void sendCancelBroadcast(String strFriendUserID, String trueName, boolean isAcrossDomainCall, JSONObject dataJson) {
        Intent intent = new Intent("zenmeto.cn.xiaohui.JitsiMeetActivity.cancel_calling");
        intent.putExtra("strFriendUserID",strFriendUserID);
        intent.putExtra("senderTrueName", trueName);
        intent.putExtra("isAcrossDomainCall", isAcrossDomainCall);
        String cancelId = dataJson.optString("chat_id");
        // Reads back the flag just put on the intent, so it always equals isAcrossDomainCall.
        boolean isAcrossDomain = intent.getBooleanExtra("isAcrossDomainCall",false);
        if(Objects.equals(currentPeerImUser,cancelId) || isAcrossDomain){
            Activity ac = TopActivityUtils.getTopActivity();
            // Only the request screen is finished here; any other top activity is left as it is.
            if(ac instanceof CallRequestActivity){
                ac.runOnUiThread(()-> AudioVideoCallHandler.showPeerHungUpToast(ac));
                if(!ac.isDestroyed()){
                    ac.finish();//正在拨号时，关闭界面
                }
            }
        }
        XiaohuiApp.getApp().sendBroadcast(intent);
    }

    private static void showPeerHungUpToast(Activity ac) {
        ImageTextToast.showRoundToast(ac,"对方已挂断，聊天结束");
    }

    /**
     * Rings a same-domain call. From API 23 the overlay permission is needed. Without it the user
     * gets a toast and then either a CALLING notification, when the app is in the background or
     * has no top activity, or the permission settings screen. Nothing is held in memory here; the
     * stored call data is what showCallRequestActivity(Activity) or checkSomeoneCallingMe can
     * later find.
     */
    public void showCallRequestActivity(JSONObject dataJson, XMPPAccount xmppAccount, Message message, String strFriendUserID) {
        String body = message.getBody();
        Context mContext = XiaohuiApp.getApp().getApplicationContext();
        // Caches the own IM user for the after-call screen that doCancel opens.
        currentImUser = UserService.getInstance().getCurrentUser().getImUser();
        // Below API 23 this permission is granted at install time, so the check counts as passed.
        boolean canDraw = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? Settings.canDrawOverlays(mContext):true;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!canDraw) {
                XiaohuiApp xiaohuiApp = XiaohuiApp.getApp();
                ToastUtils.showLong(xiaohuiApp.getString(R.string.calling_overlay_permission, xiaohuiApp.getString(R.string.app_name)));
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + mContext.getPackageName()));
                Activity top = TopActivityUtils.getTopActivity();
                if (AppStatusUtil.isBackground() || null == top) {
                    // With no visible activity to open settings from, a CALLING notification keyed
                    // by the peer's full address is posted, with the message body as its text.
                    CoupleChatNotificationHandler.getInstance().sendNotification(body, strFriendUserID + "@chat.example", CoupleChatNotificationHandler.NotificationType.CALLING);
                } else {
                    // Uses the same request code 117 as checkSomeoneCallingMe.
                    top.startActivityForResult(intent, 117);
                }
            } else {
                startReceiveCallServiceAndActivity(mContext, xmppAccount, dataJson);
            }
        }else{
            startReceiveCallServiceAndActivity(mContext, xmppAccount, dataJson);
        }

    }

    /**
     * The across-domain counterpart of showCallRequestActivity, with the same permission flow.
     * When the settings screen is opened, the call object is held in pendingAcrossDomainCall so
     * showCallRequestActivity(Activity) can replay it. The background notification has empty text
     * because these calls have no message body.
     */
    public void showAcrossCallRequestActivity(AcrossDomainCallBo newCallingInfo) {
        final String strFriendUserID = newCallingInfo.getSenderImUserName();
        Context mContext = XiaohuiApp.getApp().getApplicationContext();
        boolean canDraw = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? Settings.canDrawOverlays(mContext):true;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!canDraw) {
                XiaohuiApp xiaohuiApp = XiaohuiApp.getApp();
                ToastUtils.showLong(xiaohuiApp.getString(R.string.calling_overlay_permission, xiaohuiApp.getString(R.string.app_name)));
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + mContext.getPackageName()));
                Activity top = TopActivityUtils.getTopActivity();
                if (AppStatusUtil.isBackground() || null == top) {
                    CoupleChatNotificationHandler.getInstance().sendNotification("", strFriendUserID + "@chat.example", CoupleChatNotificationHandler.NotificationType.CALLING);
                } else {
                    // Held only in this branch. In the background branch it is not held, so only
                    // the notification remains.
                    this.pendingAcrossDomainCall = newCallingInfo;
                    top.startActivityForResult(intent, 117);
                }
            } else {
                startAcrossDomainReceiveCallServiceAndActivity(mContext, newCallingInfo);
            }
        }else{
            startAcrossDomainReceiveCallServiceAndActivity(mContext, newCallingInfo);
        }

    }

    /**
     * A two-step lookup: first the user's latest room id from callerByRoomId, then that room's
     * extend data, which is returned only while it is fresh. Returns null when no room is stored
     * or the data is blank or stale.
     */
    private String findPendingCallData(User currentUser) {
        String oUserName = currentUser.getImUser();
        String roomIdKey = buildRoomIdKey(oUserName);
        String roomId = callerByRoomId.get(roomIdKey);
        if(!TextUtils.isEmpty(roomId)){
            String extendDataKey = buildExtendDataKey(roomId, oUserName);
            String extendData = extendDataByKey.get(extendDataKey);
            if(isExtendDataFresh(extendData)){
                return extendData;
            }
        }
        return null;
    }

    /**
     * Compares the call's creation time with the app system time from SystemTimeService. Example:
     * created at 1,000,000 and now 1,059,000 gives 59,000 ≤ 60,000, so the call is fresh; at
     * 1,061,000 the gap is 61,000 and it is stale. A missing creation time counts as stale, and a
     * negative gap counts as fresh.
     */
    private boolean isCallFresh(ExtendData extendData) {
        Long createTime = extendData.getCreateTime();
        if(createTime != null){
            SystemTimeService timeService = SystemTimeService.getInstance();
            long systemTime = timeService.getAppccSystemTime();
            if(systemTime - createTime <= 60*1000){
                return true;
            }
        }
        return false;
    }

    /**
     * Checks freshness of the exact user and room entry, unlike findPendingCallData, which only
     * looks at the user's latest room.
     */
    private boolean isCallFreshByKey(String userName, String roomId) {
        String extendDataKey = buildExtendDataKey(roomId, userName);
        String extendData = extendDataByKey.get(extendDataKey);
        return isExtendDataFresh(extendData);
    }

    /**
     * Builds a new ExtendData from the stored string on every call; a blank string counts as
     * stale.
     */
    private boolean isExtendDataFresh(String extendData) {
        if(StringUtils.isNotBlank(extendData)){
            ExtendData ed = new ExtendData(extendData);
            return isCallFresh(ed);
        }
        return false;
    }

    /**
     * Stores both halves that findPendingCallData reads: the call data under user plus room, and
     * the room under the user. A second call for the same user replaces the room pointer but
     * leaves the older room's data in extendDataByKey.
     */
    private void saveCallData(ExtendData extendData, String oUserName, String strRoomId) {
        String extendDataKey = buildExtendDataKey(strRoomId, oUserName);
        extendDataByKey.put(extendDataKey,extendData.getExtendData());
        String roomIdKey = buildRoomIdKey(oUserName);
        callerByRoomId.put(roomIdKey,strRoomId);
    }

    /**
     * Undoes saveCallData for one user and room. The user's room pointer is removed even when it
     * names another room, but isCallingActive is cleared only when the removed pointer matched
     * strRoomId. Ends by calling CheckNotificationOn.registerIMChannel.
     */
    public void removeSomeoneCalling(String oUserName, String strRoomId) {
        String extendDataKey = buildExtendDataKey(strRoomId, oUserName);
        extendDataByKey.remove(extendDataKey);
        String roomIdKey = buildRoomIdKey(oUserName);
        String roomId = callerByRoomId.remove(roomIdKey);
        // strRoomId must be non-null whenever a pointer was stored, because equals is called on
        // it.
        if(roomId != null && strRoomId.equals(roomId)){
            CallingRequest.isCallingActive = false;
        }
        CheckNotificationOn.registerIMChannel(Cxt.get());
    }

    /**
     * Marks a room canceled so shouldRingCall refuses it. For example "42" is stored as 42L, while
     * "abc" is silently ignored.
     */
    public void saveAlReadCancelCalling(String strRoomId) {
        try {
            Long id = Long.parseLong(strRoomId);
            readCancelCallIds.add(id);
        } catch (NumberFormatException e) {

        }
    }

    /**
     * Lets a room ring again. receiveAcrossDomainCalling calls it before building the call object
     * for a new invite.
     */
    private void removeReadCancelCallId(String strRoomId) {
        try {
            readCancelCallIds.remove(Long.parseLong(strRoomId));
        } catch (NumberFormatException e) {
        }
    }

    /**
     * True only for numeric room ids that were recorded; any non-numeric id reports false, so such
     * rooms are never blocked by cancellation.
     */
    public boolean isAllReadCancelCall(String strRoomId) {
        try {
            return readCancelCallIds.contains(Long.parseLong(strRoomId));
        } catch (NumberFormatException e) {
            return false;
        }
    }
    /**
     * saveCallData, findPendingCallData and removeSomeoneCalling all build this key here, so its
     * format must stay the same for all of them.
     */
    @NonNull
    private String buildRoomIdKey(String oUserName) {
        return "calling_roomId_" + oUserName;
    }

    /**
     * The arguments are room then user, but the key puts the user first.
     */
    @NonNull
    private String buildExtendDataKey(String strRoomId, String oUserName) {
        return "calling_" + oUserName + "_" + strRoomId;
    }

    /**
     * Replays a call deferred by the permission check. A held across-domain call comes first and
     * is cleared before it is re-run, so it is not replayed twice; if permission is still missing,
     * showAcrossCallRequestActivity may hold it again. Otherwise the current user's fresh pending
     * same-domain call, if any, starts directly without another permission check.
     */
    public void showCallRequestActivity(Activity ac){
        if(null == pendingAcrossDomainCall){
            User cus = UserService.getInstance().getCurrentUser();
            String extendData = findPendingCallData(cus);
            if(StringUtils.isNotBlank(extendData)){
                startCallWithExtendData(ac, cus, extendData);
            }
        }else{
            AcrossDomainCallBo held = pendingAcrossDomainCall;
            pendingAcrossDomainCall = null;
            showAcrossCallRequestActivity(held);
        }
    }

    /**
     * Rebuilds the incoming-call inputs from stored extend data: the JSON payload plus the shared
     * XMPP account, stamped with the current chat server's company name and logo as receiveCalling
     * does before ringing.
     */
    private void startCallWithExtendData(Activity ac, User currentUser, String extendData) {
        ExtendData ed = new ExtendData(extendData);
        JSONObject dataJson = ed.getData();
        XMPPAccount xmppAccount = CommonMessageService.getInstance().getXmppAccount();
        String name = ChatServerService.getInstance().getCurrentChatServer().getCompanyName();
        String logo = ChatServerService.getInstance().getCurrentChatServer().getCompanyLogoUrl();
        xmppAccount.setCompanyName(name);
        xmppAccount.setCompanyLogo(logo);
        startReceiveCallServiceAndActivity(ac, xmppAccount, dataJson);
    }

    /**
     * Does the same lookup as the same-domain branch of showCallRequestActivity(Activity), but
     * checks the overlay permission itself and opens settings from the given activity when it is
     * missing. It does nothing when no fresh call is pending, and it ignores any held
     * across-domain call.
     */
    public void checkSomeoneCallingMe(Activity ac) {
        User cus = UserService.getInstance().getCurrentUser();
        String extendData = findPendingCallData(cus);
        if(StringUtils.isNotBlank(extendData)){
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(ac))//android 6.0权限处理
                {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + ac.getPackageName()));
                    ac.startActivityForResult(intent, 117);
                } else {
                    startCallWithExtendData(ac, cus, extendData);
                }
            }else{
                startCallWithExtendData(ac, cus, extendData);
            }
        }
    }

    /**
     * Sets up the incoming-call UI for a same-domain call. It reads the peer's id, name, avatar
     * and room from the payload, where missing fields become empty strings, wakes the screen,
     * installs listeners through static setters and marks isCallingActive. A non-empty parentType
     * other than new_calling opens CallRequestActivity; an empty or new_calling parentType opens
     * AudioCallActivity or VideoCallActivity with a CallExtra.
     */
    public void startReceiveCallServiceAndActivity(Context mContext, XMPPAccount xmppAccount, JSONObject dataJson){
        User user = UserService.getInstance().getCurrentUser();
        String strTrueNameMine = xmppAccount.getTrueName();//MY TRUE NAME

        // Any type other than audio_call, including a missing one, is treated as video.
        final boolean isAudioCall =  "audio_call".equals(dataJson.optString("type")) ?  true : false;//是否是语音通话
        String strFriendUserID = dataJson.optString("chat_id");//对方UserID
        // Remembered so sendCancelBroadcast can match a later cancel to this call.
        currentPeerImUser = strFriendUserID;
        final String strTrueNameFriend = dataJson.optString("true_name");//对方true name
        final String photoUrlFriend = dataJson.optString("avatar_url");//对方头像
        final String roomId = dataJson.optString("room_id");
        // optString already returns a non-null String, so this is the same text as roomId.
        final String strRoomId = String.valueOf(roomId);
        final String parentType = dataJson.optString("parentType");
        wakeUpAndUnlock(mContext);
        //设置接听回调
        String callType = getCallTypeLabel(isAudioCall,mContext);
        String rejectText = mContext.getString(R.string.calling_reject_others,callType);
        String othersRejectText  = mContext.getString(R.string.calling_others_reject,callType);
        // Accepting on the request screen starts the call itself through launchOutgoingCall.
        CallRequestActivity.setAcceptListener(()-> this.onIncomingCallAccepted(strFriendUserID, mContext, strTrueNameFriend, photoUrlFriend, roomId, isAudioCall, strTrueNameMine));
        // Two reject listeners are built: inCall is false for the request screen and true for the
        // call screens below, and the flag is passed on to sendRejectCall.
        CallRequestActivity.setRejectListener(createRejectListener(user, isAudioCall, strFriendUserID, roomId, strRoomId, rejectText, othersRejectText, strTrueNameFriend, false));
        // Set before any screen starts, so receiveCalling answers busy to other invites from now
        // on.
        CallingRequest.isCallingActive = true;
        //点击语音或者视频界面的的接听,隐藏通知栏
        AbstractAVCallActivity.setAbstractAcceptListener(()-> cancelCallNotification(strFriendUserID));
        //点击语音通话或者视频通话界面的拒绝
        AbstractAVCallActivity.setAbstractRejectListener(createRejectListener(user, isAudioCall, strFriendUserID, roomId, strRoomId, rejectText, othersRejectText, strTrueNameFriend, true));
        // The company name and logo were stamped on the account by receiveCalling or
        // startCallWithExtendData, and they are passed as the domain name and logo to the screens.
        final String chatServerZid = xmppAccount.getCompanyName();
        final String chatServerLogo = xmppAccount.getCompanyLogo();
        final String targetAtDomain = strFriendUserID + "@chat.example";
        // Both overloads clear the ringing flag and the stored call data before doCancel. The
        // four-argument one forwards the peer's domain id, so the after-call screen shows it
        // instead of the saved original company name.
        AbstractAVCallActivity.setAbstractCancelListener(new CancelCallListener() {
            @Override
            public void callback(boolean hasAccept, Long duration, boolean timeoutCancel) {
                CallingRequest.isCallingActive = false;
                AudioVideoCallHandler.this.removeSomeoneCalling(user.getImUser(),roomId);
                AudioVideoCallHandler.getInstance().doCancel(photoUrlFriend,hasAccept, duration, timeoutCancel, isAudioCall, strRoomId, user , targetAtDomain, strTrueNameFriend,true, null);
            }

            @Override
            public void callback(boolean hasAccept, Long duration, boolean timeoutCancel, String toZid) {
                CallingRequest.isCallingActive = false;
                AudioVideoCallHandler.this.removeSomeoneCalling(user.getImUser(),roomId);
                AudioVideoCallHandler.getInstance().doCancel(photoUrlFriend,hasAccept, duration, timeoutCancel, isAudioCall, strRoomId, user , targetAtDomain, strTrueNameFriend,true, toZid);
            }
        });
        if(!TextUtils.isEmpty(parentType) && !"new_calling".equals(parentType)){
            CallRequestActivity.startActivity(mContext, strFriendUserID, strTrueNameFriend, photoUrlFriend,
                    strRoomId, isAudioCall,chatServerZid,chatServerLogo);
        }else{
            // For a same-domain incoming call, isHost and acrossDomain are both false.
            CallExtra extra = new CallExtra();
            extra.setTargetAtDomain(targetAtDomain);
            extra.setSenderChatServerId(user.getChatServerId());
            extra.setCurrentImUserName(user.getImUser());
            extra.setTargetUserName(strFriendUserID);
            extra.setSenderName(strTrueNameFriend);
            extra.setSenderAvatar(photoUrlFriend);
            extra.setKey(strRoomId);
            extra.setDomainName(chatServerZid);
            extra.setDomainLogo(chatServerLogo);
            extra.setAcrossDomainCall(false);
            extra.setHost(false);
            // Stamps CallingRequest.callStartTime just before the call screen launches.
            CallingRequest.callStartTime.set(System.currentTimeMillis());
            try {
                // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired; the
                // ten-second timeout bounds the lock, and it is released straight away. Failures
                // are only printed, so they do not stop the screen from opening.
                PowerManager mPmMgr = (PowerManager) Cxt.getSystemService(Context.POWER_SERVICE);
                PowerManager.WakeLock mWakeLock = mPmMgr.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
                //点亮屏幕10000L
                mWakeLock.acquire(10000L);
                mWakeLock.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(isAudioCall){
                AudioCallActivity.startActivity(mContext, extra);
            }else{
                VideoCallActivity.startActivity(mContext, extra);
            }
        }
    }

    /**
     * Cancels the calling notification, starts the Jitsi path with isJanus false, then clears
     * isCallingActive. The busy checks in doStartCall read CallingRequest.isCallingNow, not this
     * flag.
     */
    private void onIncomingCallAccepted(String strFriendUserID, Context mContext, String strTrueNameFriend, String photoUrlFriend, String roomId, boolean isAudioCall, String strTrueNameMine) {
        CoupleChatNotificationHandler.getInstance()
                .cancelNotification(strFriendUserID + "@chat.example", CoupleChatNotificationHandler.NotificationType.CALLING);
        launchOutgoingCall(mContext, strFriendUserID, strTrueNameFriend, photoUrlFriend, roomId, isAudioCall, strTrueNameMine, false);
        CallingRequest.isCallingActive = false;
    }

    /**
     * Used when a call screen accepts. It only hides the notification and clears the ringing flag.
     */
    private static void cancelCallNotification(String strFriendUserID) {
        CoupleChatNotificationHandler.getInstance()
                .cancelNotification(strFriendUserID + "@chat.example", CoupleChatNotificationHandler.NotificationType.CALLING);
        CallingRequest.isCallingActive = false;
    }

    /**
     * Builds a reject listener shared by the request screen and the call screens. A same-domain
     * rejection hides the notification, drops stored call data, sends the reject-call message with
     * both wordings and the inCall flag, optionally sends the typed reason as text, and clears
     * isCallingActive. An across-domain rejection goes through adcRejectCall and cleans up only on
     * success; a failure is logged and leaves the notification and the flag as they were.
     */
    @NotNull
    private RejectListener createRejectListener(User user, boolean isAudioCall, String strFriendUserID, String roomId, String strRoomId, String rejectText, String othersRejectText, String strTrueNameFriend, boolean inCall) {
        return new RejectListener() {
            @Override
            public void callback(String rejectMsg) {
                CoupleChatNotificationHandler.getInstance()
                        .cancelNotification(strFriendUserID + "@chat.example", CoupleChatNotificationHandler.NotificationType.CALLING);
                AudioVideoCallHandler.this.removeSomeoneCalling(user.getImUser(),roomId);
                final CoupleMessageService coupleMessageService = new CoupleMessageService(strFriendUserID + "@chat.example");
                coupleMessageService.sendRejectCall(rejectText,othersRejectText,strRoomId, isAudioCall,
                        (i, message) -> {
                            // A non-zero code is a string resource id that describes the error,
                            // and it is logged.
                            if(i!=0)
                             Log.e(TAG,XiaohuiApp.getApp().getString(i));
                        },inCall);
                // An empty or null reason sends no extra text message.
                if(!TextUtils.isEmpty(rejectMsg)){
                    coupleMessageService.sendTextMessage(rejectMsg, new JSONObject(), (i, message) -> {});
                }
                CallingRequest.isCallingActive = false;
            }

            @Override
            public void rejectAcrossDomainCall(long senderChatServerId,
                                    boolean audio, String roomId,
                                    String senderNickName, String senderImUserName) {
                // This roomId is the callback parameter, which shadows the outer roomId.
                AcrossChatUserService.getInstance().adcRejectCall(senderChatServerId, audio, roomId, senderNickName, senderImUserName, rejectText, (resp)->{
                    // Read at success time; nothing is cancelled when no across-domain call is
                    // held.
                    AcrossDomainCallBo held = AudioVideoCallHandler.this.pendingAcrossDomainCall;
                    if(held != null){
                        NotificationUtils.cancel(held.getNotificationId());
                    }
                    CoupleChatNotificationHandler.getInstance()
                            .cancelNotification(senderImUserName + "@chat.example", CoupleChatNotificationHandler.NotificationType.CALLING);
                    AudioVideoCallHandler.this.removeSomeoneCalling(senderImUserName,roomId);
                    CallingRequest.isCallingActive = false;
                },resp -> Log.e(TAG, "adcRejectCall-Fail:" + resp.code() + "\t" + resp.message()));
            }
        };
    }

    /**
     * Rings an across-domain call. Accept and reject listeners for the request screen are always
     * installed. For an invite that is not new_calling, CallRequestActivity opens and the method
     * returns before any call-screen listeners are set. For new_calling it installs call-screen
     * listeners, fills a CallExtra and opens AudioCallActivity or VideoCallActivity, setting
     * isCallingActive afterwards.
     */
    public void startAcrossDomainReceiveCallServiceAndActivity(Context context, AcrossDomainCallBo newCallingInfo){
        User user = UserService.getInstance().getCurrentUser();
        long senderChatServerId = newCallingInfo.getSenderChatServerId();
        String roomId = newCallingInfo.getRoomId();
        String currentImUserName = newCallingInfo.getCurrentImUserName();
        // Overwrites the peer used for cancel matching and notification tags.
        currentPeerImUser = newCallingInfo.getSenderImUserName();
        String senderNickName = newCallingInfo.getSenderNickName();
        String senderAvatar = newCallingInfo.getSenderAvatar();
        final boolean isAudioCall =  newCallingInfo.isAudio();
        boolean isNewCalling = newCallingInfo.isNewCalling();
        wakeUpAndUnlock(context);
        //设置接听回调
        CallRequestActivity.setAcceptListener(()-> this.onAcrossCallAccepted(newCallingInfo, context, isNewCalling));
        String callType = getCallTypeLabel(isAudioCall,context);
        String rejectText = context.getString(R.string.calling_reject_others,callType);
        CallRequestActivity.setRejectListener(new RejectListener() {
            @Override
            public void rejectAcrossDomainCall(long senderChatServerId,
                                    boolean audio, String senderName,
                                    String senderDomainName, String senderChatUserId) {
                // The roomId comes from the enclosing call, the callback's senderName argument is
                // not passed on, and its fourth and fifth arguments fill the name and user id
                // slots of adcRejectCall.
                AcrossChatUserService.getInstance().adcRejectCall(senderChatServerId, audio, roomId, senderDomainName, senderChatUserId, rejectText, (resp)->{
                    NotificationUtils.cancel(newCallingInfo.getNotificationId());
                    CoupleChatNotificationHandler.getInstance()
                            .cancelNotification(senderChatUserId + "@chat.example", CoupleChatNotificationHandler.NotificationType.CALLING);
                    AudioVideoCallHandler.this.removeSomeoneCalling(senderChatUserId,roomId);
                    CallingRequest.isCallingActive = false;
                },resp -> Log.e(TAG, "adcRejectCall-Fail:" + resp.code() + "\t" + resp.message()));

            }

            @Override
            public void callback(String rejectMsg) {

            }
        });
        // Flag is set before the screen shows, so same-domain invites that arrive meanwhile get a
        // busy reply from receiveCalling.
        if(!isNewCalling){
            CallingRequest.isCallingActive = true;
            CallRequestActivity.startActivity(context, senderChatServerId, currentImUserName,currentPeerImUser,senderNickName, senderAvatar, roomId+"", isAudioCall, newCallingInfo.getSenderDomainName(), newCallingInfo.getSenderDomainLogo(), true);
            return;
        }
        //点击语音或者视频界面的的接听,隐藏通知栏
        AbstractAVCallActivity.setAbstractAcceptListener(()-> onPeerCallAccepted());
        //点击语音通话或者视频通话界面的拒绝
        String othersRejectText  = context.getString(R.string.calling_others_reject,callType);
        // The room id fills both roomId and strRoomId and currentPeerImUser is the peer, so a
        // rejection from the call screen uses the same-domain message path addressed to that user.
        AbstractAVCallActivity.setAbstractRejectListener(createRejectListener(user, isAudioCall, currentPeerImUser, roomId, roomId, rejectText, othersRejectText, senderNickName, true));
        // The four-argument overload copies the peer's domain id into the call object before
        // doAcrossDomainCancel, so the after-call screen gets it with the call object.
        AbstractAVCallActivity.setAbstractCancelListener(new CancelCallListener() {
            @Override
            public void callback(boolean hasAccept, Long duration, boolean timeoutCancel) {
                CallingRequest.isCallingActive = false;
                AudioVideoCallHandler.this.removeSomeoneCalling(user.getImUser(),roomId);
                AudioVideoCallHandler.getInstance().doAcrossDomainCancel(hasAccept, duration, timeoutCancel, newCallingInfo);
            }

            @Override
            public void callback(boolean hasAccept, Long duration, boolean timeoutCancel, String senderZid) {
                CallingRequest.isCallingActive = false;
                AudioVideoCallHandler.this.removeSomeoneCalling(user.getImUser(),roomId);
                newCallingInfo.setSenderDomainName(senderZid);
                AudioVideoCallHandler.getInstance().doAcrossDomainCancel(hasAccept, duration, timeoutCancel, newCallingInfo);
            }
        });
        final String targetAtDomain = currentPeerImUser + "@chat.example";
        CallExtra extra = new CallExtra();
        extra.setTargetAtDomain(targetAtDomain);
        extra.setSenderChatServerId(senderChatServerId);
        extra.setCurrentImUserName(currentImUserName);
        extra.setTargetUserName(currentPeerImUser);
        extra.setSenderName(senderNickName);
        extra.setSenderAvatar(senderAvatar);
        extra.setKey(roomId);
        extra.setDomainName(newCallingInfo.getSenderDomainName());
        extra.setDomainLogo(newCallingInfo.getSenderDomainLogo());
        // Taken from the call object; the first receiveAcrossDomainCalling overload always sets it
        // to true.
        extra.setAcrossDomainCall(newCallingInfo.isAcrossDomainCall());
        extra.setHost(false);
        LogUtils.i("TimeAnalyze","start activity");
        CallingRequest.callStartTime.set(System.currentTimeMillis());
        try {
            PowerManager pwm = (PowerManager) Cxt.getSystemService(Context.POWER_SERVICE);
            PowerManager.WakeLock wakeLock = pwm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
            //点亮屏幕10000L
            wakeLock.acquire(10000L);
            wakeLock.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(isAudioCall){
            AudioCallActivity.startActivity(context, extra);
        }else{
            VideoCallActivity.startActivity(context, extra);
        }
        // Set only after launching here, whereas the branch for invites that are not new_calling
        // sets it before the screen opens.
        CallingRequest.isCallingActive = true;
    }

    /**
     * Cancels both the numbered notification stored in the call object and the tagged CALLING
     * notification built from currentPeerImUser, then starts the call and clears the ringing flag.
     */
    private void onAcrossCallAccepted(AcrossDomainCallBo newCallingInfo, Context context, boolean isNewCalling) {
        NotificationUtils.cancel(newCallingInfo.getNotificationId());
        CoupleChatNotificationHandler.getInstance()
                .cancelNotification(currentPeerImUser + "@chat.example", CoupleChatNotificationHandler.NotificationType.CALLING);
        launchAcrossDomainCall(context, newCallingInfo, isNewCalling);
        CallingRequest.isCallingActive = false;
    }

    /**
     * Handles accept from a call screen for across-domain calls. It hides only the tagged
     * notification; unlike onAcrossCallAccepted, the numbered one is left.
     */
    private void onPeerCallAccepted() {
        CoupleChatNotificationHandler.getInstance()
                .cancelNotification(currentPeerImUser + "@chat.example", CoupleChatNotificationHandler.NotificationType.CALLING);
        CallingRequest.isCallingActive = false;
    }

    /**
     * Returns the localized audio or video word that fills the reject, cancel and duration texts.
     */
    private String getCallTypeLabel(boolean isAudioCall, Context context) {
        return context.getString(isAudioCall?R.string.calling_audio:R.string.calling_video);
    }

    /**
     * Static, so it works without the singleton. Turns the screen on when it is off, then
     * dismisses a keyguard that is not secure. A secure keyguard such as a PIN, pattern or
     * password stays, and the method just returns; a null context or a missing service also ends
     * it quietly.
     */
    public static void wakeUpAndUnlock(Context mContext) {
        if(mContext == null){
            return;
        }
        PowerManager pm = (PowerManager) mContext.getApplicationContext().getSystemService(Context.POWER_SERVICE);
        if(pm == null){
            return;
        }

        boolean screenOn = pm.isScreenOn();
        Log.d("WakeScreen0", "screenOn: " + screenOn); //if screenOn is false , then turn on screen

        if(!screenOn) {
            PowerManager.WakeLock sWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
            sWakeLock.acquire(10000);
            sWakeLock.release();
        }

        KeyguardManager km = (KeyguardManager) mContext.getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE);
        if(km == null || km.isKeyguardSecure()){
            return;
        }
        KeyguardManager.KeyguardLock kl = km.newKeyguardLock("unLock");
        kl .disableKeyguard();    //解锁
    }

    /**
     * Entry point for a same-domain call invite. Group-chat invites from rooms whose type is 5 are
     * dropped. When a call is running or ringing, a busy message is sent once per room; otherwise
     * the invite is stored and rings only when shouldRingCall agrees.
     */
    public void receiveCalling(String type, ExtendData extendData, XMPPAccount xmppAccount, Message message, String parentType) {
        if(Message.Type.groupchat.equals(message.getType())){
            Jid from = message.getFrom();
            // Builds the room's bare address from the sender's local part and domain, dropping any
            // resource; a missing local part gives the literal text null before the @.
            String fromId = from.getLocalpartOrNull() + "@" + from.getDomain().toString();
            ChatRoomEntity chatRoomEntity = IMChatDataDao.getInstance().getChatRoomEntity(UserService.getInstance().getCurrentUser().getUserAtDomain(), fromId);
            if(chatRoomEntity != null && chatRoomEntity.getRoomType() == 5) {
                return;
            }
        }
        JSONObject dataJson = extendData.getData();
        XiaohuiApp xiaohuiApp = XiaohuiApp.getApp();
        final boolean isAudioCall =  "audio_call".equals(type)  ?  true : false;//是否是语音通话
        String strFriendUserID = dataJson.optString("chat_id");//对方UserID
        String photoUrlFriend = dataJson.optString("avatar_url");
        final String roomId = dataJson.optString("room_id");
        try {
            // The same JSON object is later passed to showCallRequestActivity, whose ringing path
            // branches on parentType; it is also set back on extendData before saveCallData.
            dataJson.put("parentType",parentType);
            extendData.setData(dataJson);
        } catch (JSONException e) {
            LogUtils.e(TAG,e);
        }
        LogUtils.i("ReceiverMsg>>"+TAG,"roomId="+roomId+",callingNow="+CallingRequest.isCallingNow()+",isReceivingCallNotification="+CallingRequest.isCallingActive+",isCallingNow="+AudioVideoCallContext.Companion.isCallingNow()+",isAudioAccept="+AudioVideoCallContext.Companion.isAudioAccept());
        // Any one of these four flags counts as busy.
        if(CallingRequest.isCallingNow() || CallingRequest.isCallingActive || AudioVideoCallContext.Companion.isCallingNow() || AudioVideoCallContext.Companion.isAudioAccept()){
            // Repeated invites for a room that was already handled get no second busy reply.
            if(!tryMarkRoomHandled(roomId)){
                return;
            }
            CoupleMessageService coupleMessageService = new CoupleMessageService(strFriendUserID + "@chat.example");
            coupleMessageService.sendCurrentBusyToReceiveNewCall(roomId, isAudioCall, (i, msg) -> {
                LogUtils.i(TAG,"send busy message success!!");
                if(i!=0)
                    LogUtils.e(TAG,xiaohuiApp.getString(i));
            },"new_calling".equals(parentType));
        } else {

            // Saved before the check because shouldRingCall reads freshness from the stored copy.
            saveCallData(extendData,xmppAccount.getUserName(), roomId);
            // tryMarkRoomHandled inside shouldRingCall marks the room even when the call is stale
            // or canceled, so a later invite for the same room will not ring.
            if(shouldRingCall(roomId, xmppAccount.getUserName())){
                String companyName= ChatServerService.getInstance().getCurrentChatServer().getCompanyName();
                String companyLogo=ChatServerService.getInstance().getCurrentChatServer().getCompanyLogoUrl();
                xmppAccount.setCompanyName(companyName);
                xmppAccount.setCompanyLogo(companyLogo);
                showCallRequestActivity(dataJson, xmppAccount, message, strFriendUserID);
            }else{
                Log.e(TAG,"someone had called me while he had canceled that because i am not online;");
            }
        }
    }


    /**
     * Entry point for an across-domain invite. Right after the app was opened from a push, one
     * invite is swallowed and the flag is reset. Otherwise the sender's profile is fetched
     * asynchronously and, on success, turned into a call object with notification id -1 and the
     * across-domain flag set; a failed lookup drops the invite.
     */
    public void receiveAcrossDomainCalling(long senderChatServerId, String currentImUserName, String senderImUserName, String roomId, boolean audio, long createTime, String callType) {
        if(PushClicker.clickedFromPush){
            PushClicker.clickedFromPush = false;
            return;
        }
        AcrossChatUserService.getInstance().getAcrossDomainUserInfo(senderChatServerId, senderImUserName,
                (AcrossDomainChatUser user)-> {
                    // Clears any earlier cancellation mark for this room so the new invite can
                    // ring.
                    AudioVideoCallHandler.this.removeReadCancelCallId(roomId);
                    AcrossDomainCallBo adCallBo = new AcrossDomainCallBo();
                    adCallBo.setSenderChatServerId(senderChatServerId);
                    adCallBo.setRoomId(roomId);
                    adCallBo.setCurrentImUserName(currentImUserName);
                    adCallBo.setSenderImUserName(senderImUserName);
                    adCallBo.setSenderNickName(user.getNickName());
                    adCallBo.setSenderAvatar(user.getUserAvatar());
                    adCallBo.setSenderDomainName(user.getTargetUserDomain());
                    adCallBo.setSenderDomainLogo(user.getDomainLogo());
                    adCallBo.setAudio(audio);
                    adCallBo.setCreateTime(createTime);
                    adCallBo.setNotificationId(-1);
                    adCallBo.setAcrossDomainCall(true);
                    adCallBo.setBranchs(user.getBranchs());
                    adCallBo.setPosition(user.getPosition());
                    adCallBo.setNewCalling("new_calling".equals(callType));
                    // Goes through the singleton, which is this same instance once it exists.
                    AudioVideoCallHandler.getInstance().receiveAcrossDomainCalling(adCallBo);
                },
                AudioVideoCallHandler::discardUserInfo);
    }

    /**
     * Failure callback for the profile lookup; both arguments are ignored.
     */
    static void discardUserInfo(Object code, Object message) {
        Nil.doNothing(code,message);
    }

    /**
     * Second stage of an across-domain invite. Only a running call (isCallingNow) counts as busy
     * here, not a ringing one, and the busy reply goes out once per room. Otherwise a small
     * payload with the creation time is saved under the sender's IM user name, and
     * showAcrossCallRequestActivity rings it when shouldRingCall agrees.
     */
    public void receiveAcrossDomainCalling(AcrossDomainCallBo dataBo) {
        long senderChatServerId = dataBo.getSenderChatServerId();
        String roomId = dataBo.getRoomId();
        String currentImUserName = dataBo.getCurrentImUserName();
        String senderImUserName = dataBo.getSenderImUserName();
        boolean audio = dataBo.isAudio();
        if(CallingRequest.isCallingNow()){
            if(!tryMarkRoomHandled(roomId)){
                return;
            }
            AcrossChatUserService.getInstance().adcCallBusy(senderChatServerId, audio, "" + roomId, currentImUserName, senderImUserName, "对方忙线中",
                    resp -> LogUtils.v(TAG, "adcCallBusy-Success:" + resp.code() + "\t" + resp.message()),
                    resp -> Log.e(TAG, "adcCallBusy-Fail:" + resp.code() + "\t" + resp.message()));
        } else {
            JSONObject date = new JSONObject();
            try {
                // A JSON failure is only printed, and the payload is saved anyway.
                date.put("create_time",dataBo.getCreateTime());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ExtendData extendData = new ExtendData(date.toString());
            // Stored under the sender, whereas receiveCalling stores under the own account user
            // name.
            saveCallData(extendData,senderImUserName, roomId);
            if(shouldRingCall(roomId, senderImUserName)){
                showAcrossCallRequestActivity(dataBo);
            }
        }
    }

    /**
     * All three checks run every time, and the third one has a side effect. Example: a stale
     * invite for room 42 returns false yet marks room 42 handled, so a fresh retry with the same
     * id will not ring.
     */
    private boolean shouldRingCall(String roomId, String userName) {
        boolean allCancelCall = isAllReadCancelCall(roomId);
        boolean callFresh = isCallFreshByKey(userName,roomId);
        boolean callHandled = tryMarkRoomHandled(roomId);
        return !allCancelCall && callFresh && callHandled;
    }

    /**
     * synchronized on the singleton, so when two invites for one room race here, exactly one gets
     * true.
     */
    private synchronized boolean tryMarkRoomHandled(String roomId) {
        if(!handledRoomId.contains(roomId)){
            handledRoomId.add(roomId);
            return true;
        }
        return false;
    }

    /**
     * Starts the call after the request screen is accepted. The friend name is packed as
     * name#logo#company with the current server's logo and company name, for example "N#L#C". Both
     * cancel overloads drop the stored call data and hand over to doCancel with the same isJanus
     * flag; the four-argument one also forwards the peer's domain id.
     */
    private void launchOutgoingCall(Context mContext, String strFriendUserID, String strTrueNameFriend, String photoUrlFriend,
                                    String strRoomId, boolean isAudioCall, String strTrueNameMine, boolean isJanus) {
        //当前登录的用户
        User user = UserService.getInstance().getCurrentUser();
        final String targetAtDomain = strFriendUserID + "@chat.example";
        doStartCall(mContext, targetAtDomain, strFriendUserID,
                strTrueNameFriend+"#"+ ChatServerService.getInstance().getCompanyLogo()+"#"+ ChatServerService.getInstance().getCompanyName(),
                photoUrlFriend, strRoomId, isAudioCall, strTrueNameMine, isJanus, new CancelCallListener() {
            @Override
            public void callback(boolean hasAccept, Long duration, boolean timeoutCancel) {
              AudioVideoCallHandler.this.removeSomeoneCalling(user.getImUser(),strRoomId);
              AudioVideoCallHandler.getInstance().doCancel(photoUrlFriend,hasAccept, duration, timeoutCancel, isAudioCall, strRoomId, user, targetAtDomain, strTrueNameFriend, isJanus, null);
            }

            @Override
            public void callback(boolean hasAccept, Long duration, boolean timeoutCancel, String toZid) {
                AudioVideoCallHandler.this.removeSomeoneCalling(user.getImUser(),strRoomId);
                final String targetAtDomain = strFriendUserID + "@chat.example";
                AudioVideoCallHandler.getInstance().doCancel(photoUrlFriend,hasAccept, duration, timeoutCancel, isAudioCall, strRoomId, user, targetAtDomain, strTrueNameFriend, isJanus, toZid);
            }

        });

    }

    /**
     * Across-domain counterpart. The name is packed as nickname#domain logo#domain name from the
     * call object. Stored call data is dropped before the call starts rather than at cancel, and
     * both cancel overloads end in doAcrossDomainCancel, ignoring the extra domain argument.
     */
    private void launchAcrossDomainCall(Context mContext, AcrossDomainCallBo dataBo, boolean isJanus) {
        //当前登录的用户
        User user = UserService.getInstance().getCurrentUser();
        String strTrueNameMine = user.getTrueName();
        String roomId = dataBo.getRoomId();
        String strFriendUserID = dataBo.getSenderImUserName();
        String strTrueNameFriend = dataBo.getSenderNickName()+"#"+dataBo.getSenderDomainLogo()+"#"+dataBo.getSenderDomainName();
        String photoUrlFriend = dataBo.getSenderAvatar();
        boolean audio = dataBo.isAudio();
        removeSomeoneCalling(user.getImUser(),roomId);
        doStartCall(mContext, strFriendUserID+"@chat.example", strFriendUserID, strTrueNameFriend,
                photoUrlFriend, roomId, audio, strTrueNameMine, isJanus,new CancelCallListener() {
            @Override
            public void callback(boolean hasAccept, Long duration, boolean timeoutCancel) {
                AudioVideoCallHandler.getInstance().doAcrossDomainCancel(hasAccept, duration, timeoutCancel, dataBo);
            }

            @Override
            public void callback(boolean hasAccept, Long duration, boolean timeoutCancel, String toZid) {
                AudioVideoCallHandler.getInstance().doAcrossDomainCancel(hasAccept, duration, timeoutCancel, dataBo);
            }
        });
    }

    /**
     * Common start for accepted calls. Refuses with a toast while a call is running or a meeting
     * is open, broadcasts NEW_CALL_RECEIVED_ACTION, then builds a CallingRequest as non-host and
     * starts it through Janus or Jitsi. If the room matches the saved across-domain room, the
     * saved original avatar and name replace the incoming ones when non-empty.
     */
    private void doStartCall(Context mContext, String targetAtDomain, String strFriendUserID, String strTrueNameFriend,
                             String photoUrlFriend, String strRoomId, boolean isAudioCall, String strTrueNameMine, boolean isJanus,
                             CancelCallListener listener) {
        //判断是否处于正在通话中
        if(CallingRequest.isCallingNow()){
            ImageTextToast.showRoundToast(mContext,Cxt.getStr(R.string.setting_login_out_with_calling));
            return;
        }

        if (MeetingContext.isInMeeting()) {
            ImageTextToast.showRoundToast(mContext, Cxt.getStr(R.string.setting_login_out_with_meeting));
            return;
        }
        //当前登录的用户
        User user = UserService.getInstance().getCurrentUser();
            Intent intent = new Intent("NEW_CALL_RECEIVED_ACTION");
            XiaohuiApp.getApp().sendBroadcast(intent);
        String acrossDomainCallRoomId = ChatServerService.getInstance().getAcrossDomainCallRoomId();
        String callOriginalTargetUserAvatar = ChatServerService.getInstance().getCallOriginalTargetUserAvatar();
        String callOriginalTargetUserName = ChatServerService.getInstance().getCallOriginalTargetUserName();
        if(TextUtils.equals(acrossDomainCallRoomId,strRoomId)){
            if(!TextUtils.isEmpty(callOriginalTargetUserAvatar)){
                photoUrlFriend = callOriginalTargetUserAvatar;
            }
            if(!TextUtils.isEmpty(callOriginalTargetUserName)){
                strTrueNameFriend = callOriginalTargetUserName;
            }
        }
        // commonListener routes the call screen's numeric actions to openFromCallAction.
        CallingRequest request = CallingRequest.builder()
                .strTrueNameMine(strTrueNameMine)
                .strPhotoUrlMine(user.getAvatarURL())
                .strPhotoUrlFriend(photoUrlFriend)
                .strTrueNameFriend(strTrueNameFriend)
                .isAudio(isAudioCall)
                .isHost(false)
                .strRoomId(String.valueOf(strRoomId))
                .strFriendUserId(strFriendUserID)
                .cancelCallListener(listener)
                .commonListener(i-> openFromCallAction(mContext, i))
                .build();
        // Saved after any substitution above, so the stored avatar and name are the ones this call
        // shows.
        ChatServerService.getInstance().saveCallOriginChatInfo(strRoomId);
        ChatServerService.getInstance().saveTargetUserAvatarAndName(photoUrlFriend, strTrueNameFriend);
        if(isJanus) {
            request.startJanusCall(mContext, targetAtDomain, null);
        } else {
            request.startJitisCall(mContext);
        }
    }

    /**
     * Action 1 opens MainActivity with its tab extras, action 2 opens contacts, and any other
     * value does nothing. FLAG_ACTIVITY_NEW_TASK is needed when the context is not an activity,
     * and CLEAR_TOP clears activities above an existing MainActivity in its task.
     */
    private static void openFromCallAction(Context mContext, int i) {
        switch (i){
            case 1:
                Intent intent = new Intent(mContext, MainActivity.class);
                intent.putExtra("zenmeto.xiaohui.main.changetab",0);
                intent.putExtra("index",1);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mContext.startActivity(intent);
                break;
            case 2:
                ActionJumpUtils.toContacts(mContext);
                break;
        }
    }

    /**
     * Ends a same-domain call. When a duration exists, the after-call screen opens three seconds
     * later. When the call was not accepted, a cancel message goes out with text chosen from the
     * duration, the timeout or a plain cancel; a call reported with a duration and hasAccept false
     * gets both.
     */
    public void doCancel(String photoUrlFriend, boolean hasAccept, Long duration, boolean timeoutCancel, boolean isAudioCall, String strRoomId, User user, String targetAtDomain, String strTrueNameFriend, boolean isJanus,
                         String domainName) {
        CoupleMessageService coupleMessageService = new CoupleMessageService(targetAtDomain);//取消邀请
        boolean sendCancel = false;
        if(!hasAccept){
            sendCancel = true;
        }
        XiaohuiApp xiaohuiApp = XiaohuiApp.getApp();
        String audio = getCallTypeLabel(isAudioCall,xiaohuiApp);
        String originalCompanyName=ChatServerService.getInstance().getAcrossDomainCallOriginalCompanyName();
        String originalCompanyLogo=ChatServerService.getInstance().getAcrossDomainCallOriginalCompanyLogo();
        long currentChatServerId=ChatServerService.getInstance().getCurrentChatServerId();
        long acrossDomainCallChatServerId=ChatServerService.getInstance().getAcrossDomainCallChatServerId();
        // A stored id of -1 is replaced by the current chat server id.
        if(acrossDomainCallChatServerId==-1){
            acrossDomainCallChatServerId=currentChatServerId;
        }
        long finalAcrossDomainCallChatServerId = acrossDomainCallChatServerId;
        if(duration != null){
            // new Handler() binds to the calling thread's Looper, so this must run on a thread
            // that has one, such as the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The peer user name is the part before the last @, for example "u1" from
                    // "u1@host"; a null domainName falls back to the saved original company name.
                    AfterAVCallActivity.Companion.start(XiaohuiApp.getApp(), duration, photoUrlFriend, strTrueNameFriend, isAudioCall, targetAtDomain.substring(0,targetAtDomain.lastIndexOf("@")), domainName == null ?originalCompanyName : domainName, originalCompanyLogo,currentChatServerId, finalAcrossDomainCallChatServerId,currentImUser);
                }
            }, 3000L);
        }

        if(sendCancel) {
            // A duration gives the call-time text, in seconds for Janus and through getTimeStr
            // otherwise. No duration with a timeout gives the unanswered text; otherwise the
            // cancelled-request text is used.
            String callTime = duration != null
                    ? xiaohuiApp.getString(R.string.calling_calling_time, audio,isJanus?TimeFormatUtil.getSecondsTimeStr(duration):TimeFormatUtil.getTimeStr(duration))
                    : (timeoutCancel ? xiaohuiApp.getString(R.string.calling_others_timeout_accept, audio)
                    : xiaohuiApp.getString(R.string.calling_cancel_calling_request, audio));
            coupleMessageService.sendCancelCall(callTime, targetAtDomain, strTrueNameFriend, strRoomId, duration, isAudioCall,timeoutCancel,
                    new AbstractNormalXMPPMessageListener() {
                        @Override
                        public void callback(int i, String callPathUrl, int stringResId, Message message) {
                            // Logs only failures that carry a string resource.
                            if (i != 0 && stringResId!=0) {
                                Log.e(TAG, xiaohuiApp.getString(stringResId));
                            }
                        }
                    },isJanus);
        }

    }

    /**
     * Ends an across-domain call. When a duration exists, the after-call screen opens at once,
     * with no delay unlike doCancel, and the call object carries the own nickname. adcEndCall is
     * sent when the call was not accepted, using the same text rules as doCancel, except that a
     * duration always goes through getTimeStr.
     */
    public void doAcrossDomainCancel(boolean hasAccept, Long duration, boolean timeoutCancel, AcrossDomainCallBo dataBo) {
        boolean sendCancel = false;
        if(!hasAccept){
            sendCancel = true;
        }
        XiaohuiApp xiaohuiApp = XiaohuiApp.getApp();
        boolean isAudioCall = dataBo.isAudio();
        long senderChatServerId = dataBo.getSenderChatServerId();
        String currentImUserName = dataBo.getCurrentImUserName();
        String roomId = dataBo.getRoomId();
        String senderImUserName = dataBo.getSenderImUserName();
        String audio = getCallTypeLabel(isAudioCall,xiaohuiApp);
        if(duration != null){
            dataBo.setCurrentUserNickName(UserService.getInstance().getCurrentUser().getTrueName());
            AfterAVCallActivity.Companion.start(XiaohuiApp.getApp(), duration, dataBo);
        }
        if(sendCancel) {
            String callTime = duration != null
                    ? xiaohuiApp.getString(R.string.calling_calling_time, audio, TimeFormatUtil.getTimeStr(duration))
                    : (timeoutCancel ? xiaohuiApp.getString(R.string.calling_others_timeout_accept, audio)
                    : xiaohuiApp.getString(R.string.calling_cancel_calling_request, audio));
            AcrossChatUserService.getInstance()
                    .adcEndCall(senderChatServerId, isAudioCall, roomId + "", currentImUserName, senderImUserName, callTime,
                            resp -> LogUtils.v(TAG, "adcEndCall-Success:" + resp.code() + "\t" + resp.message()),
                            resp -> Log.e(TAG, "adcEndCall-Fail:" + resp.code() + "\t" + resp.message()));
        }

    }
}
