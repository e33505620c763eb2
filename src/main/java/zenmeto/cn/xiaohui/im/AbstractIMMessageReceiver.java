/*
 * Listens on the event bus for chat messages and decides which ones reach subclasses through
 * onMsgEvent. Tip messages are dropped, and group tips first update the stored room's speaking and
 * admin settings. Messages created before the client's authentication time count as offline
 * history. They get no notification, and together they trigger at most one foreground vibration
 * until resetVibrateOnceForOfflineMsgs rearms it. Received group and one-to-one messages have the
 * sender's name and avatar loaded, then go to onMsgEvent whether or not that load succeeds.
 */
package zenmeto.cn.xiaohui.im;

import android.content.Context;
import android.os.Vibrator;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.lanvalor.xhcommonlib.utils.Log;

import io.reactivex.disposables.CompositeDisposable;

import java.util.Timer;
import java.util.TimerTask;

import zenmeto.cn.xiaohui.im.groupchat.GroupChatService;
import zenmeto.cn.xiaohui.im.smack.CommonMessageService;
import zenmeto.cn.xiaohui.im.smack.CoupleChatMessage;
import zenmeto.cn.xiaohui.im.smack.GroupChatMessage;
import zenmeto.cn.xiaohui.im.smack.SmackClient;
import zenmeto.cn.xiaohui.system.AppStatusUtil;
import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.SettingService;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.com.xhbizlib.utils.BizConstants;
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity;
import zenmeto.com.xhdatabaselib.entity.im.RoomMember;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class AbstractIMMessageReceiver {

    private static final String TAG = "AbstractIMMessageReceiver";
    private static final int VIBRATE_INTERVAL_MS = 1000;

    public static final long[] VIBRATE_PATTERN = {0, 250, 250, 250};
    /**
     * Set while a vibration is under way and cleared by a timer one second later, so a burst of
     * messages vibrates at most once per second.
     */
    private volatile boolean vibrating = false;
    /**
     * Allows a single vibration for a whole batch of offline messages; only
     * resetVibrateOnceForOfflineMsgs clears it.
     */
    private volatile boolean vibratedOnce = false;
    protected CompositeDisposable compositeDisposable;
    private KeyValueDao keyValueDao = KeyValueDao.getDao("msg_setting_media");

    /**
     * Runs on an event bus background thread, so the checks below and the lookups they start begin
     * off the main thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    @Keep
    public void onEvent(AbstractIMMessage message) {
        if (message != null) {
            boolean isTipMsg = isTipMessage(message);
            if (isTipMsg) {
                if (message instanceof GroupChatMessage) {
                    handleRoomSettingChange(message);
                }
                Log.e(TAG, "message is tip type message and ignore to notification");
                return;
            }
            long receivedTime = message.getCreateTime();
            final SmackClient smackClient = CommonMessageService.getInstance().getSmackClientOrNull();
            // A creation time earlier than the client's authentication time marks a message pulled
            // in as offline history. With no client this check is skipped and the message is
            // handled as new.
            if (smackClient != null && receivedTime < smackClient.getAuthenticatedTime()) {
                if (!AppStatusUtil.isBackground() && SettingService.getInstance().getNewMessageVibrateEnable() && !vibratedOnce) {
                    vibratedOnce = true;
                    vibrate();
                }
                Log.v(TAG, "ignore the offline message for notification on foreground:" + message);
                return;
            }
        }
        // A null message falls through to here and is only logged by the last branch.
        if (message instanceof GroupChatMessage) {
            IMMessageDirect imMessageDirect = message.getDirect();
            //只有收到的群消息才需要通知
            if (IMMessageDirect.receive.equals(imMessageDirect)) {
                final GroupChatMessage groupChatMessage = (GroupChatMessage) message;
                final String userAtDomain = groupChatMessage.getTargetUserAtDomain();
                // Passes the message's current group name along. The callback stores whatever name
                // comes back, then loads the sender without sync, unlike the one-to-one path
                // below.
                GroupChatService.getInstance().getGroupNameIfNotExists(groupChatMessage.getTargetAtDomain(), new GroupChatService.GroupNameListener() {
                    @Override
                    public void callback(String name) {
                        groupChatMessage.setGroupName(name);
                        loadChatUserAndNotify(groupChatMessage, userAtDomain, false);
                    }
                }, groupChatMessage.getGroupName());
            }
        } else if (message instanceof CoupleChatMessage) {
            IMMessageDirect imMessageDirect = message.getDirect();
            //只有收到的消息才需要通知
            if (IMMessageDirect.receive.equals(imMessageDirect)) {
                loadChatUserAndNotify(message, message.getTargetAtDomain(), true);
            } else {
                Log.e(TAG, "ignore the message sending from me:" + message);
            }
        } else {
            Log.e(TAG, "ignore the message :" + message);
        }
    }

    private boolean isTipMessage(AbstractIMMessage message) {
        AbstractIMMessageContent abstractIMMessageContent = message.getContent();
        if (abstractIMMessageContent instanceof AbstractIMChatletTipContent) {
            return true;
        }else if(abstractIMMessageContent instanceof IMTextContent){
            // The same "type" extra is read both ways. A numeric value, such as 5 or "5", is a
            // normal message, and so is an absent one; any other non-empty text except
            // "add_answer" marks a tip.
            Number share_id = abstractIMMessageContent.getNumberExtra("type");
            String uid = abstractIMMessageContent.getStringExtra("type");
            //答疑回复消息不算提示消息
            if (!TextUtils.isEmpty(uid) && uid.equals("add_answer")){
                return false;
            }
            if (share_id == null && !TextUtils.isEmpty(uid)){
                return true;
            }else {
                return false;
            }
        }else {
            return false;
        }
    }

    public void resetVibrateOnceForOfflineMsgs(){
        this.vibratedOnce = false;
    }

    public abstract void onMsgEvent(AbstractIMMessage message);

    private void loadChatUserAndNotify(final AbstractIMMessage message, String userAtDomain, final boolean sync) {
        ChatUserService.getInstance().loadChatUser(userAtDomain,
                chatUser -> onChatUserLoaded(message, chatUser),
                (errorCode, damnString) -> onChatUserLoadFailed(message, errorCode, damnString),
                sync, false);
    }

    /**
     * A nickname already on the message is kept, while the avatar URL and local path are always
     * replaced with the loaded user's.
     */
    private void onChatUserLoaded(AbstractIMMessage message, ChatUser chatUser) {
        String targetUserName = message.getTargetUserNickName();
        if (TextUtils.isEmpty(targetUserName)) {
            message.setTargetUserNickName(chatUser.getTrueName());
        }
        message.setTargetUserAvatarUrl(chatUser.getAvatarURL());
        message.setTargetUserAvatarLocalPath(chatUser.getAvatarPath());
        onMsgEvent(message);
    }

    private void onChatUserLoadFailed(AbstractIMMessage message, int errorCode, String damnString) {
        Log.e(TAG, "load chat user failed:" + message);
        // A failed lookup still notifies, using whatever sender details the message already
        // carries.
        onMsgEvent(message);
    }

    protected void vibrate() {
        // The per-account vibrate setting counts as on when it was never stored.
        if (!keyValueDao.getBoolean(BizConstants.generateAssositeAccountKey("msg_setting_media_vib"), true)) {
            return;
        }
        if (vibrating) {
            return;
        }
        vibrating = true;
        Vibrator vibrator = (Vibrator) XiaohuiApp.getApp().getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            // With repeat -1 the pattern plays once: no delay, 250 ms on, 250 ms off, 250 ms on.
            vibrator.vibrate(VIBRATE_PATTERN, -1);
        }
        //时间到了之后解锁
        final Timer timer = new Timer();
        // Clears the gate after 1000 ms, then cancels the timer so its thread ends.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                vibrating = false;
                timer.cancel();
            }
        }, VIBRATE_INTERVAL_MS);
    }

    private void handleRoomSettingChange(AbstractIMMessage message) {
        if (message == null) {
            return;
        }
        String roomName = message.getTargetAtDomain();

        // Assumes a current user and a stored room for this group. The entity is changed in place
        // and saved back at the end.
        ChatRoomEntity chatRoomEntity = IMChatDataDao.getInstance().getChatRoomEntity(UserService.getInstance().getCurrentUser().getUserAtDomain(), roomName);

        String changeType = message.getContent().optString("type");
        // Names the member affected by add_silence or delete_silence; the whole value is compared
        // against each member's IM user name.
        String imUserName = message.getContent().optString("chat_user_ids");

        // Only the eight admin actions go further. Admin and friend-permission actions change no
        // field here but still cause the entity to be saved again.
        if (TextUtils.isEmpty(changeType) || (!isRoomAdminAction(changeType))) {
            return;
        }

        if (changeType.equals("all_silence")) {
            chatRoomEntity.setEnableAllSpeakLimit(true);
        } else if ("cancel_all_silence".equals(changeType)) {
            chatRoomEntity.setEnableAllSpeakLimit(false);
        } else if ("add_silence".equals(changeType) || "delete_silence".equals(changeType)) {
            for (RoomMember roomMember : chatRoomEntity.getMembers()) {
                if (roomMember.getImUserName().equals(imUserName)) {
                    // add_silence turns the member's speaking limit on, and delete_silence turns
                    // it off.
                    roomMember.setEnableSpeakLimit("add_silence".equals(changeType));
                }
            }


        }

        IMChatDataDao.getInstance().saveChatRoomEntity(chatRoomEntity);
    }

    private boolean isRoomAdminAction(String action) {
        return "add_administarator".equals(action) ||
                "delete_administarator".equals(action) ||
                "add_silence".equals(action) ||
                "delete_silence".equals(action) ||
                "all_silence".equals(action) ||
                "cancel_all_silence".equals(action) ||
                "can_add_friend".equals(action) ||
                "cannot_add_friend".equals(action);
    }

}
