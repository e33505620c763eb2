/*
 * Decides for each incoming chat message whether to raise a notification, and refreshes the
 * launcher badge. The Application calls init once, which registers the single instance with
 * EventBus, and from then on onMsgEvent runs for each message. onMsgEvent skips the chat open on
 * screen, raises the chat's count in notifiedCount, and builds the text and the tap intent. It
 * then passes everything through onFilePathResolved to show, which posts under the chat's id. The
 * static onUnRead* hooks and the read and reset methods change the same counts and recompute the
 * badge.
 */
package zenmeto.cn.xiaohui.im;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import zenmeto.cn.xiaohui.push.custom.BasicPushNotificationBuilder;
import me.leolin.shortcutbadger.ShortcutBadger;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.smack.GroupChatMessage;
import zenmeto.cn.xiaohui.system.AppStatusUtil;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.utils.LogUtils;

/**
 * Turns the messages that arrive while their chat is not on screen into notifications (one per
 * chat, tapping it opens the chat), keeps the unread count of each notified chat, and sets the
 * launcher badge to the unread total: chats plus the unread system messages of the three other
 * sources (onUnReadFirst, onUnReadSecond, onUnReadThird).
 */
public class ImNotificationHandler extends AbstractIMMessageReceiver {

    private static final String TAG = "ImNotificationHandler";
    /**
     * Android treats a changed channel id as a new channel, so users' settings for the old one
     * would no longer apply.
     */
    private static final String CHANNEL_ID = "im_messages";

    /**
     * Stays null until init runs, so getInstance and the badge update in setSystemUnread both see
     * null before then.
     */
    private static ImNotificationHandler instance;
    /** Unread system messages of the other sources, by source. */
    private static final int[] systemUnread = new int[3];

    private final Application app;
    private final NotificationManager notificationManager;
    /** Notified messages not read yet, by chat. */
    private final Map<String, Integer> notifiedCount = new ConcurrentHashMap<>();

    private ImNotificationHandler(Application app) {
        this.app = app;
        this.notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android O, and notifications posted there without
        // one are not shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager != null) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    app.getString(R.string.im_notification_channel), NotificationManager.IMPORTANCE_HIGH));
        }
    }

    /** Starts listening to incoming messages (once, from the Application). */
    public static synchronized void init(Application app) {
        // The check runs under the class lock, so EventBus registration happens once; EventBus
        // rejects a second registration of the same subscriber.
        if (instance == null) {
            instance = new ImNotificationHandler(app);
            EventBus.getDefault().register(instance);
        }
    }

    public static ImNotificationHandler getInstance() {
        return instance;
    }

    // ------------------------------------------------------------------ messages

    @Override
    public void onMsgEvent(AbstractIMMessage message) {
        String target = message.getTargetAtDomain();
        // The message counts as seen only while the app is in the foreground and the open chat is
        // this target; a backgrounded app notifies even for the chat left open.
        boolean chatOnScreen = !AppStatusUtil.isBackground()
                && TextUtils.equals(target, AbstractChatActivity.getGlobalChattingTargetAtDomain());
        if (chatOnScreen) {
            // A message that is on screen is neither counted nor badged.
            return;
        }
        // merge returns the new count, for example 1 on the first unread message of a chat and 3
        // on its third.
        int count = notifiedCount.merge(target, 1, Integer::sum);
        String title;
        String sender = message.getTargetUserNickName();
        if (message instanceof GroupChatMessage) {
            String groupName = ((GroupChatMessage) message).getGroupName();
            // Group chats are titled by group name and one-to-one chats by sender nickname, each
            // falling back to the target address when empty.
            title = TextUtils.isEmpty(groupName) ? target : groupName;
        } else {
            title = TextUtils.isEmpty(sender) ? target : sender;
        }
        AbstractIMMessageContent content = message.getContent();
        String text = content == null ? "" : content.getNotificationContent(title, sender, message);
        if (count > 1) {
            // From the second message on, the text gets a count prefix from the string resource,
            // so one notification stands for them all.
            text = app.getString(R.string.im_notification_count, count) + text;
        }
        // The same id replaces this chat's earlier notification instead of adding a new one.
        int id = notificationId(target);
        PendingIntent intent = openChat(message, title);
        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(app);
        builder.icon = R.mipmap.ic_launcher;
        builder.flags = Notification.FLAG_AUTO_CANCEL;
        String avatar = message.getTargetUserAvatarLocalPath();
        onFilePathResolved(this, builder, null, id, text, intent, message, avatar);
        setRedBadgeMsgNum();
    }

    private static int notificationId(String target) {
        // Ids come from the hash of the target address, so a null target maps to 0.
        return target == null ? 0 : target.hashCode();
    }

    /** Opens the chat of the message. */
    private PendingIntent openChat(AbstractIMMessage message, String title) {
        // Group messages open ChatGroupActivity and all others open CoupleChatActivity.
        Intent intent = new Intent(app, message instanceof GroupChatMessage ? ChatGroupActivity.class : CoupleChatActivity.class);
        intent.putExtra("username", message.getTargetAtDomain());
        intent.putExtra("conTitle", title);
        intent.putExtra("companyId", ChatServerService.getInstance().getCurrentChatServerId());
        if (message instanceof GroupChatMessage && ((GroupChatMessage) message).getSubjectId() != null) {
            intent.putExtra("subjectId", ((GroupChatMessage) message).getSubjectId());
        }
        // NEW_TASK is needed to start an activity from the Application context; CLEAR_TOP brings
        // an existing copy of the chat to the top.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // A request code per chat keeps the PendingIntents of different chats apart;
        // FLAG_UPDATE_CURRENT refreshes the extras of the same chat's intent.
        return PendingIntent.getActivity(app, notificationId(message.getTargetAtDomain()), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /** Shows the notification, with the sender's picture when it is on the device. */
    static void onFilePathResolved(ImNotificationHandler handler, BasicPushNotificationBuilder builder, Map params,
                                   int id, String text, PendingIntent intent, AbstractIMMessage message, String path) {
        Bitmap picture = null;
        // The picture is used only when the path names an existing file; otherwise the
        // notification goes without one.
        if (!TextUtils.isEmpty(path) && new File(path).isFile()) {
            picture = BitmapFactory.decodeFile(path);
        }
        handler.show(builder, id, text, intent, message, picture);
    }

    /** The sender's picture could not be had: the notification goes without it. */
    static void onBizFailFirst(ImNotificationHandler handler, int id, String text, Map params, PendingIntent intent,
                               BasicPushNotificationBuilder builder, AbstractIMMessage message, int code, String msg) {
        LogUtils.w(TAG, "no picture for the notification: " + code + " " + msg);
        handler.show(builder, id, text, intent, message, null);
    }

    static void onBizFailSecond(ImNotificationHandler handler, int id, String text, Map params, PendingIntent intent,
                                BasicPushNotificationBuilder builder, AbstractIMMessage message, int code, String msg) {
        // This failure is handled the same way as onBizFailFirst.
        onBizFailFirst(handler, id, text, params, intent, builder, message, code, msg);
    }

    private void show(BasicPushNotificationBuilder builder, int id, String text, PendingIntent intent,
                      AbstractIMMessage message, Bitmap picture) {
        if (notificationManager == null) {
            return;
        }
        // The title is taken from the message again, so an empty group name or nickname falls back
        // to the app name here, not to the target address.
        String title = message instanceof GroupChatMessage ? ((GroupChatMessage) message).getGroupName() : message.getTargetUserNickName();
        NotificationCompat.Builder notification = new NotificationCompat.Builder(app, CHANNEL_ID)
                .setSmallIcon(builder.icon)
                .setContentTitle(TextUtils.isEmpty(title) ? app.getString(R.string.app_name) : title)
                .setContentText(text)
                .setContentIntent(intent)
                .setWhen(message.getCreateTime())
                .setAutoCancel((builder.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        if (picture != null) {
            notification.setLargeIcon(picture);
        }
        notificationManager.notify(id, notification.build());
    }

    // ------------------------------------------------------------------ unread counts and badge

    /** Sets the launcher badge to the unread total: chats and system messages. */
    public void setRedBadgeMsgNum() {
        // The sum is a long and is capped before the int cast; for example 5 chat messages plus
        // system counts {2, 0, 1} set the badge to 8.
        long total = ConversationService.getInstance().getTotalUnReadCount();
        for (int count : systemUnread) {
            total += count;
        }
        if (total > 0) {
            ShortcutBadger.applyCount(app, (int) Math.min(total, Integer.MAX_VALUE));
        } else {
            // With a total of 0, the badge is cleared rather than set to zero.
            ShortcutBadger.removeCount(app);
        }
    }

    static void onUnReadFirst(int count) {
        setSystemUnread(0, count);
    }

    static void onUnReadSecond(int count) {
        setSystemUnread(1, count);
    }

    static void onUnReadThird(int count) {
        setSystemUnread(2, count);
    }

    private static void setSystemUnread(int source, int count) {
        // Negative counts are stored as 0.
        systemUnread[source] = Math.max(count, 0);
        if (instance != null) {
            instance.setRedBadgeMsgNum();
        }
    }

    /** The account changed or signed out: nothing it was notified of stays. */
    public void resetUnreadMessageCount() {
        // The badge is cleared directly and conversation counts are not read, so all per-chat and
        // system counts are zeroed first.
        notifiedCount.clear();
        for (int i = 0; i < systemUnread.length; i++) {
            systemUnread[i] = 0;
        }
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
        ShortcutBadger.removeCount(app);
    }

    /** The chat was read: its notification goes. */
    public void readAllTopMessageCount(String target) {
        if (target == null) {
            return;
        }
        // Removing the count lets the next message of this chat start again at 1.
        notifiedCount.remove(target);
        if (notificationManager != null) {
            notificationManager.cancel(notificationId(target));
        }
        setRedBadgeMsgNum();
    }

    /** A call from the chat was answered: its call notification goes. */
    public void readAllAudioVideoMessageCountByAccept(String target) {
        readAllTopMessageCount(target);
    }
}
