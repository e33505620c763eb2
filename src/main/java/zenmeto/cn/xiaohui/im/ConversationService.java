/*
 * Builds the signed-in user's conversation list from the local chat store and keeps its mail rows
 * in step with the mail server. getCacheConList takes each stored ChatConversation through
 * buildConversation, which picks the row class from the chat type, the room type or an
 * embedded-app lookup. It then appends the stored mail rows newest first, at most one
 * multi-message forward row and the associated-account rows. Unread totals and read marking work
 * on those rows. The mail sync writes EmailInfo rows and a home-page entry in shared preferences,
 * then posts UpdateConversationEvent so open lists reload.
 */
package zenmeto.cn.xiaohui.im;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.lanvalor.xhcommonlib.utils.Cxt;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import me.jessyan.art.utils.ArtUtils;
import zenmeto.cn.powerbabe.mail.model.MailRepository;
import zenmeto.cn.powerbabe.mail.model.entity.Mail;
import zenmeto.cn.powerbabe.mail.model.entity.MailBox;
import zenmeto.cn.xiaohui.embed.EmbedAppService;
import zenmeto.cn.xiaohui.home.Info;
import zenmeto.cn.xiaohui.im.accountassociation.AssociatedAccountConversation;
import zenmeto.cn.xiaohui.im.accountassociation.LatestAssociatedAccountConversation;
import zenmeto.cn.xiaohui.im.bean.MailConversation;
import zenmeto.cn.xiaohui.im.bean.MultiMsgForwardConversation;
import zenmeto.cn.xiaohui.im.customerservice.ServantGroupConversation;
import zenmeto.cn.xiaohui.im.customerservice.bean.UserConsulterConversation;
import zenmeto.cn.xiaohui.im.smack.XMPPMessageParser;
import zenmeto.cn.xiaohui.system.Nil;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.ThreadPoolUtils;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;
import com.lanvalor.xhcommonlib.utils.GsonUtil;
import zenmeto.com.xhbizlib.utils.SPUtils;
import zenmeto.com.xhdatabaselib.entity.im.ChatConversation;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity;
import zenmeto.com.xhdatabaselib.entity.im.ChatType;
import zenmeto.com.xhdatabaselib.entity.im.EmailInfo;
import zenmeto.com.xhdatabaselib.entity.im.IMContact;
import zenmeto.com.xhdatabaselib.entity.im.MultiMsgForwardInfo;
import zenmeto.cn.xiaohui.im.smack.dao.EmailInfoDao;

/**
 * The conversation list of the signed-in user, built from the local chat store (IMChatDataDao):
 * one row per chat (with a person, a group, a customer-service group, an embedded app), plus the
 * newest mail of each mail account, the multi-message forwards and the associated accounts. It
 * also reads and clears unread counts and keeps the newest mails in step with the mail server.
 */
public class ConversationService {

    private static final String TAG = "ConversationService";
    /** Info.type of the newest mail on the home page. */
    private static final int INFO_TYPE_NEWEST_MAIL = 8;

    /**
     * Created eagerly at class load; the private constructor keeps this the only instance, so all
     * callers share one dao reference.
     */
    private static final ConversationService instance = new ConversationService();

    /**
     * Every read and write below goes through this one dao, including the raw EmailInfo queries
     * made through its DaoSession.
     */
    private final IMChatDataDao chatDataDao = IMChatDataDao.getInstance();

    /**
     * getConversation always calls this on the main thread, and only with a non-null row.
     */
    public interface ConversationListener {
        void callback(Conversation conversation);
    }

    public static ConversationService getInstance() {
        return instance;
    }

    private ConversationService() {
    }

    /** Forgets what belongs to the account that signs out. */
    public void clearCache() {
        // Resets the dao's caches so rows cached for the signed-out account do not carry over to
        // the next one.
        chatDataDao.resetAllDaoCache();
    }

    public void postUpdateConversationEvent(String targetAtDomain) {
        // The key is passed on unchanged: chat code passes a target, markEmailAsReadOrNot passes a
        // mail id and the mail sync passes the user's userAtDomain, so listeners get more than one
        // kind of key.
        UpdateConversationEvent.updateConversation(targetAtDomain);
    }

    // ------------------------------------------------------------------ list

    public List<Conversation> getCacheConList() {
        // Defaults to hiding groups the user has quit.
        return getCacheConList(true);
    }

    /** Every row of the list; with hideQuit, groups the user has left are not shown. */
    public List<Conversation> getCacheConList(boolean hideQuit) {
        // With no signed-in user, or one without an IM user name, an empty list comes back, never
        // null.
        List<Conversation> list = new LinkedList<>();
        User user = UserService.getInstance().getCurrentUser();
        if (user == null || TextUtils.isEmpty(user.getImUser())) {
            return list;
        }
        long start = System.currentTimeMillis();
        // Row order is chats in dao order, then mails newest first, then the forward row, then
        // associated accounts; nothing here sorts them across kinds.
        for (ChatConversation chatConversation : chatDataDao.getAllConversations(user.getImUser(), user.getChatServerId())) {
            // A null result means the row is left out (see buildConversation), not an error.
            Conversation conversation = buildConversation(hideQuit, user, chatConversation);
            if (conversation != null) {
                list.add(conversation);
            }
        }
        list.addAll(loadMailConversations(user));
        // All forwards share a single row, built from the first entry the dao returns.
        MultiMsgForwardConversation forwards = loadMultiMsgForwardConversation(user);
        if (forwards != null) {
            list.add(forwards);
        }
        list.addAll(LatestAssociatedAccountConversation.getInstance().getCacheList(false));
        LogUtils.v(TAG, "getCacheConList: " + list.size() + " rows in " + (System.currentTimeMillis() - start) + "ms");
        return list;
    }

    /**
     * Returns null for an empty target, a group with no stored room, a quit group when hideQuit is
     * set, and room type 3; every other row gets its class here and then the fields all rows
     * share.
     */
    @Nullable
    private Conversation buildConversation(boolean hideQuit, User user, ChatConversation chatConversation) {
        String target = chatConversation.getTarget();
        if (TextUtils.isEmpty(target)) {
            return null;
        }
        Conversation conversation;
        if (ChatType.group.equals(chatConversation.getChatType())) {
            ChatRoomEntity room = chatDataDao.getChatRoomEntity(user.getUserAtDomain(), target);
            if (room == null) {
                LogUtils.w(TAG, "no room stored for " + target);
                return null;
            }
            // Quit groups are listed only when the caller passes hideQuit false.
            if (room.getIsQuit() && hideQuit) {
                return null;
            }
            AbstractGroupConversation group;
            // Room type picks the class: 1 gives ServantGroupConversation, 2 gives
            // UserConsulterConversation built from the room, 3 gives no row, and any other value
            // gives a plain GroupConversation that takes its no-disturb flag from the room.
            switch (room.getRoomType()) {
                case 1:
                    group = new ServantGroupConversation();
                    break;
                case 2:
                    group = new UserConsulterConversation(room);
                    break;
                case 3:
                    // consulter service rooms are listed by ConsultantServiceConversationService
                    return null;
                default:
                    GroupConversation plain = new GroupConversation();
                    plain.setNoDisturb(room);
                    // Only types 4 and 5 copy the room's referenced IM user name onto the plain
                    // group.
                    if (room.getRoomType() == 4 || room.getRoomType() == 5) {
                        plain.setRefImUserName(room.getRefImUserName());
                    }
                    group = plain;
                    break;
            }
            // These fields are set after the switch, so every group class gets them.
            group.setImRoomId((int) room.getImRoomId());
            group.setSubjectId(room.getSubjectId());
            group.setSomeOneAtMe(chatConversation.getSomeOneAtMe());
            // Any non-null first-new-essence index counts, whatever its value.
            group.setNewEssenceKanban(chatConversation.getFirstNewEssenceIndex() != null);
            group.setTitle(room.getNaturalName());
            group.setIconUrl(room.getRoomAvatar());
            conversation = group;
        } else if (EmbedAppService.getInstance().getEmbedmentInfo(user, target) != null) {
            conversation = new EmbedmentConversation();
            conversation.setTitle(chatConversation.getTargetNickName());
        } else {
            CoupleConversation couple = new CoupleConversation();
            IMContact contact = chatDataDao.getContact(user.getUserAtDomain(), target);
            String title = chatConversation.getTargetNickName();
            if (contact != null) {
                couple.setFriendId(contact.getFriendId());
                couple.setMobile(contact.getMobile());
                couple.setIconUrl(contact.getAvatar());
                // Title precedence is the contact's remark, then the contact's nickname, then the
                // conversation's stored target nickname, then the raw target. For example, an
                // empty remark with nickname "Ann" gives "Ann", and no contact with an empty
                // stored nickname gives the target string.
                title = !TextUtils.isEmpty(contact.getRemark()) ? contact.getRemark()
                        : !TextUtils.isEmpty(contact.getNickName()) ? contact.getNickName() : title;
            }
            couple.setTitle(TextUtils.isEmpty(title) ? target : title);
            conversation = couple;
        }
        // The newest stored message fills the preview and direction; with no history those fields
        // are left unset.
        ChatHistory history = chatConversation.getChatHistory();
        if (history != null) {
            conversation.setImMessage(XMPPMessageParser.transform(history));
            conversation.setTargetNickName(history.getTargetNickName());
            conversation.setDirect(history.isSendFromMe() ? IMMessageDirect.send : IMMessageDirect.receive);
            // The sender's avatar is used only for a non-group row that has no icon yet and whose
            // last message was received, so a contact's avatar always wins.
            if (TextUtils.isEmpty(conversation.getIconUrl()) && !ChatType.group.equals(chatConversation.getChatType())
                    && !history.isSendFromMe()) {
                conversation.setIconUrl(history.getFromAvatar());
            }
        }
        conversation.setTargetAtDomain(target);
        conversation.setChatType(chatConversation.getChatType());
        conversation.setTime(chatConversation.getLatestMessageDate());
        conversation.setUnReadNum(chatConversation.getUnReadMsgCnt());
        // The flag comes from the count: 3 unread gives true, 0 gives false.
        conversation.setHasUnread(chatConversation.getUnReadMsgCnt() > 0);
        conversation.setDraft(chatConversation.getDraft());
        conversation.setTop(chatConversation.getTop());
        // The company id is the chat server id as text.
        conversation.setCompanyId(String.valueOf(chatConversation.getChatServerId()));
        return conversation;
    }

    /**
     * Sorted by time descending, so index 0 is the newest mail of all accounts; saveNewestMailInfo
     * relies on that order.
     */
    private List<MailConversation> loadMailConversations(User user) {
        List<MailConversation> list = new ArrayList<>();
        List<EmailInfo> infos = chatDataDao.getDaoSession().getEmailInfoDao().queryBuilder()
                .where(EmailInfoDao.Properties.ImUserId.eq(user.getImUser()), EmailInfoDao.Properties.ChatServerId.eq(user.getChatServerId()))
                .orderDesc(EmailInfoDao.Properties.Time).list();
        for (EmailInfo info : infos) {
            MailConversation conversation = new MailConversation();
            conversation.convert(info);
            list.add(conversation);
        }
        return list;
    }

    @Nullable
    private MultiMsgForwardConversation loadMultiMsgForwardConversation(User user) {
        // An empty result gives no forward row at all.
        List<MultiMsgForwardInfo> forwards = chatDataDao.getMultiMsgForwards(user.getImUser(), user.getChatServerId());
        if (forwards.isEmpty()) {
            return null;
        }
        MultiMsgForwardConversation conversation = new MultiMsgForwardConversation();
        conversation.convert(forwards.get(0));
        return conversation;
    }

    /** The stored conversation of the signed-in user with this target. */
    public ChatConversation getChatConversation(String target) {
        // Reads the current user without a null check, so a user must be signed in.
        User user = UserService.getInstance().getCurrentUser();
        return chatDataDao.getChatConversation(user.getImUser(), user.getChatServerId(), target);
    }

    /** Builds one row off the main thread and hands it over on the main thread; bizFailListener when it is not stored. */
    public void getConversation(String user, String target, ConversationListener listener, BizFailListener bizFailListener) {
        // The dao work runs on an IO thread and the result is posted to the main thread. Because
        // the build hides quit groups, a stored but quit group also reaches bizFailListener with
        // -1.
        ThreadPoolUtils.executeOnIo(() -> {
            User current = UserService.getInstance().getCurrentUser();
            ChatConversation chatConversation = getChatConversation(target);
            Conversation conversation = chatConversation == null ? null : buildConversation(true, current, chatConversation);
            XiaohuiApp.getApp().postMain(() -> {
                if (conversation != null) {
                    listener.callback(conversation);
                } else {
                    bizFailListener.callback(-1, "conversation not in db");
                }
            });
        });
    }

    // ------------------------------------------------------------------ unread

    /** Unread messages of the given conversations, leaving out groups the user has left. */
    public long getUnReadMessageCount(User user, List<ChatConversation> chatConversations) {
        // A null list gives 0. Group rows count only when their room is stored and not quit, and
        // every other row counts in full. For example, a couple with 2, a quit group with 5 and a
        // group with 1 give 3.
        long total = 0;
        if (chatConversations == null) {
            return 0;
        }
        for (ChatConversation chatConversation : chatConversations) {
            if (ChatType.group.equals(chatConversation.getChatType())) {
                ChatRoomEntity room = chatDataDao.getChatRoomEntity(user.getUserAtDomain(), chatConversation.getTarget());
                if (room == null || room.getIsQuit()) {
                    continue;
                }
            }
            total += chatConversation.getUnReadMsgCnt();
        }
        return total;
    }

    /** The unread total of the list (tab badge): chats not muted, plus unread mails. */
    public long getTotalUnReadCount() {
        // Builds the whole list on the calling thread. An unread mail row adds 1, whatever its
        // mail count, and a chat row marked no-disturb adds nothing; for example, chats with 4 and
        // 2 (the 2 muted) plus one unread mail give 5.
        long total = 0;
        for (Conversation conversation : getCacheConList(true)) {
            if (conversation instanceof MailConversation) {
                total += conversation.isHasUnread() ? 1 : 0;
            } else if (!conversation.isNoDisturb()) {
                total += conversation.getUnReadNum();
            }
        }
        return total;
    }

    /** Marks a row read: a chat up to its newest message, a mail on the mail server too. */
    public void setConversationRead(Conversation conversation) {
        // A mail row is marked on the mail server and in its stored row only; the returned
        // Disposable is dropped and the chat store is left alone.
        if (conversation instanceof MailConversation) {
            markEmailAsReadOrNot(true, ((MailConversation) conversation).emailId, Nil::doNothing);
            return;
        }
        // Rows without a target or chat type return with nothing changed.
        if (conversation.getTargetAtDomain() == null || conversation.getChatType() == null) {
            return;
        }
        User user = UserService.getInstance().getCurrentUser();
        // The store is reset first and then the in-memory row is cleared, so the UI shows read
        // before any reload; the event then triggers the reload.
        chatDataDao.resetConversationUnReadCount(user.getImUser(), conversation.getTargetAtDomain(), conversation.getChatType());
        conversation.setUnReadNum(0);
        conversation.setHasUnread(false);
        postUpdateConversationEvent(conversation.getTargetAtDomain());
    }

    // ------------------------------------------------------------------ list diffing

    /** The same row: same kind of conversation with the same target (or mail). */
    public boolean areItemsTheSameTarget(Conversation oldCon, Conversation newCon) {
        // Rows of different classes never match. Mail rows match by account, so a newer mail in
        // the same account keeps its row.
        if (oldCon == null || newCon == null || !Objects.equals(oldCon.getClass(), newCon.getClass())) {
            return false;
        }
        if (oldCon instanceof MailConversation) {
            return Objects.equals(((MailConversation) oldCon).mailAccount, ((MailConversation) newCon).mailAccount);
        }
        if (oldCon instanceof MultiMsgForwardConversation) {
            // There is at most one forward row, so any two forward rows are the same row.
            return true;
        }
        // Associated-account rows are matched by title.
        if (oldCon instanceof AssociatedAccountConversation) {
            return Objects.equals(oldCon.getTitle(), newCon.getTitle());
        }
        return Objects.equals(oldCon.getTargetAtDomain(), newCon.getTargetAtDomain());
    }

    /** Nothing shown in the row changed. */
    public boolean areContentsTheSame(Conversation oldCon, Conversation newCon) {
        // Two nulls are equal and one null is not. Otherwise every shown field must match and the
        // rows' own equals must hold as well.
        if (oldCon == null || newCon == null) {
            return oldCon == newCon;
        }
        return Objects.equals(oldCon.getTime(), newCon.getTime())
                && oldCon.getUnReadNum() == newCon.getUnReadNum()
                && oldCon.isTop() == newCon.isTop()
                && Objects.equals(oldCon.getDraft(), newCon.getDraft())
                && Objects.equals(oldCon.getTitle(), newCon.getTitle())
                && oldCon.equals(newCon);
    }

    // ------------------------------------------------------------------ mail

    private static MailRepository mailRepository() {
        // Fetched from the app component on each call rather than held in a field.
        return ArtUtils.obtainAppComponentFromContext(Cxt.get()).repositoryManager().createRepository(MailRepository.class);
    }

    /** The stored newest mails of the signed-in user's accounts, handed over on the main thread. */
    public Disposable loadEmailInfoFromLocal(Consumer<List<MailConversation>> consumer) {
        // On error the failure is only logged and the consumer is not called; the caller owns the
        // returned Disposable.
        return Observable.fromCallable(() -> loadMailConversations(UserService.getInstance().getCurrentUser()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer, e -> LogUtils.e(TAG, "load mails: " + e));
    }

    /** The same load, telling failListener when reading the stored mails fails. */
    public Disposable loadEmailInfoFromLocal(Consumer<List<MailConversation>> consumer, BizIgnoreResultListener failListener) {
        return Observable.fromCallable(() -> loadMailConversations(UserService.getInstance().getCurrentUser()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer, e -> {
                    LogUtils.e(TAG, "load mails: " + e);
                    failListener.callback();
                });
    }

    /** Marks a mail read or unread, on the mail server and in the stored row, then refreshes the list. */
    public Disposable markEmailAsReadOrNot(boolean read, String emailId, BizIgnoreResultListener listener) {
        User user = UserService.getInstance().getCurrentUser();
        List<EmailInfo> infos = chatDataDao.getDaoSession().getEmailInfoDao().queryBuilder()
                .where(EmailInfoDao.Properties.EmailId.eq(String.valueOf(emailId)), EmailInfoDao.Properties.ImUserId.eq(user.getImUser())).list();
        for (EmailInfo info : infos) {
            info.isRead = read;
            chatDataDao.getDaoSession().getEmailInfoDao().update(info);
        }
        MailRepository repository = mailRepository();
        // The read flag picks the request: setMailRead or setMailUnread.
        return (read ? repository.setMailRead(emailId) : repository.setMailUnread(emailId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(r -> {
                    postUpdateConversationEvent(emailId);
                    listener.callback();
                }, e -> {
                    LogUtils.e(TAG, "mark mail read: " + e);
                    postUpdateConversationEvent(emailId);
                    listener.callback();
                });
    }

    /**
     * Same as loadNewestEmailFromNet.
     */
    public void loadEmailInfoFromNet() {
        loadNewestEmailFromNet();
    }

    /**
     * Asks the mail server for the signed-in user's mail accounts and the newest inbox mail of each,
     * stores them as the list's mail rows, keeps the newest of all for the home page, and refreshes
     * the list.
     */
    public void loadNewestEmailFromNet() {
        User user = UserService.getInstance().getCurrentUser();
        // Without a signed-in user this returns quietly and nothing is requested.
        if (user == null || TextUtils.isEmpty(user.getImUser())) {
            return;
        }
        MailRepository repository = mailRepository();
        // Subscribed on IO and never moved to the main thread, so storing, the preference write
        // and the event all run on an IO thread. The Disposable is not kept.
        Disposable ignored = repository.getMailConfByUserId(user.getImUser())
                .subscribeOn(Schedulers.io())
                .subscribe(response -> {
                    List<Mail> confs = response.data;
                    // Null account data stores nothing and posts no event.
                    if (confs == null) {
                        return;
                    }
                    for (Mail conf : confs) {
                        // Each account is requested with a blocking call on the same IO thread,
                        // one after another. A failure throws out of this callback into the error
                        // consumer, which stops the loop and skips the home-page entry and the
                        // event.
                        List<MailBox> newest = repository.getMailByConfId(conf.id, "inbox", "inbox", user.getImUser(), 1, 0)
                                .blockingFirst().data;
                        // An account with no mail keeps whatever row it already had stored.
                        if (newest != null && !newest.isEmpty()) {
                            saveNewestMail(user, conf, newest.get(0));
                        }
                    }
                    saveNewestMailInfo(user);
                    postUpdateConversationEvent(user.getUserAtDomain());
                }, e -> LogUtils.e(TAG, "load newest mails: " + e));
    }

    /**
     * Keeps one row per user, chat server and mail account. Reusing the stored row makes
     * insertOrReplace overwrite it instead of adding a second row for that account.
     */
    private void saveNewestMail(User user, Mail conf, MailBox mail) {
        EmailInfoDao dao = chatDataDao.getDaoSession().getEmailInfoDao();
        List<EmailInfo> stored = dao.queryBuilder().where(EmailInfoDao.Properties.ImUserId.eq(user.getImUser()),
                EmailInfoDao.Properties.ChatServerId.eq(user.getChatServerId()), EmailInfoDao.Properties.MailAccount.eq(String.valueOf(conf.mailAccount))).list();
        EmailInfo info = stored.isEmpty() ? new EmailInfo() : stored.get(0);
        info.emailId = mail.id;
        info.receiveEmailId = conf.id;
        info.chatServerId = user.getChatServerId();
        info.imUserId = user.getImUser();
        // The account icon is used when present, otherwise headImg.
        info.imgUrl = !TextUtils.isEmpty(conf.icon) ? conf.icon : conf.headImg;
        info.mailAccount = conf.mailAccount;
        info.sendFrom = mail.sendFrom;
        info.contentDes = mail.subject;
        info.time = parseTime(mail.createTime);
        // A mail the server flags as new is stored as unread.
        info.isRead = !mail.typeNew;
        dao.insertOrReplace(info);
    }

    /**
     * An empty value gives the current time. Digits only are read as milliseconds as they stand,
     * so "12345" gives 12345. Other text is parsed as "yyyy-MM-dd HH:mm:ss" in the default locale
     * and time zone, and unparseable text also gives the current time.
     */
    private static long parseTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return System.currentTimeMillis();
        }
        if (TextUtils.isDigitsOnly(time)) {
            return Long.parseLong(time);
        }
        try {
            // A fresh formatter is made per call because SimpleDateFormat is not thread-safe and
            // this runs on IO threads.
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(time);
            return date == null ? System.currentTimeMillis() : date.getTime();
        } catch (ParseException e) {
            return System.currentTimeMillis();
        }
    }

    /** Keeps the newest mail of all accounts where the home page reads it ("newest_email" + user + server). */
    private void saveNewestMailInfo(User user) {
        // Reads back the rows just saved; with none stored, the previous home-page entry is left
        // as it was.
        List<MailConversation> mails = loadMailConversations(user);
        if (mails.isEmpty()) {
            return;
        }
        MailConversation newest = mails.get(0);
        Info info = new Info();
        info.setType(INFO_TYPE_NEWEST_MAIL);
        info.setBusinessId(newest.emailId);
        info.setContent(newest.content);
        info.setIcon(newest.getIconUrl());
        // A null time is stored as 0.
        info.setCreateAt(newest.getTime() == null ? 0L : newest.getTime().getTime());
        // The home page sees 1 when the newest mail is unread and 0 otherwise.
        info.setUnReadTotal(newest.isHasUnread() ? 1 : 0);
        // The key joins the fixed prefix, the IM user and the chat server id, so each account and
        // server pair keeps its own entry.
        SPUtils.putString(Cxt.get(), "newest_email" + user.getImUser() + user.getChatServerId(), GsonUtil.gsonString(info));
    }
}
