package zenmeto.cn.xiaohui.home;

import androidx.annotation.Nullable;

import com.lanvalor.xhcommonlib.utils.Log;

import java.util.LinkedList;

import zenmeto.cn.xiaohui.im.announcement.NoticeItem;
import zenmeto.cn.xiaohui.im.everyday.EveryDayItem;
import zenmeto.cn.xiaohui.upcoming.HomeTodoBean;
import zenmeto.cn.xiaohui.upcoming.UpcomingService;
import zenmeto.cn.xiaohui.user.model.AbstractBaseImInfo;

/**
 * One row of the home page. The type says what it shows: -1 the latest chat, -3 the associated
 * accounts, 8 the newest mail, -4/-5 company and department notices, -6 the daily items, -7 the
 * latest to-do, -8/-9 template links, -10 a subscription. Gson reads the cached newest mail into
 * it by field name.
 */
public class Info {
    private static final String TAG = "Info";
    /** Content of the notice row when the company has no notice. */
    private static final String NONE_NOTICE_CONTENT = "暂无公告";

    private int type;
    private int subType;
    private String businessId;
    private String subBusinessId;
    private String content;
    private String draftContent;
    private Long createAt;
    private String createAtStr;
    private long unReadTotal;
    private String url;
    private String icon;
    private String iconText;
    private transient AbstractBaseImInfo conversationContact;
    private transient LinkedList<EveryDayItem> everyDayItems;
    private transient LinkedList<NoticeItem> noticeItems;
    private transient Object extraObj;

    /**
     * A row of the given notice type that has no notice items and says so.
     */
    public static Info getNoneNoticeInfo(int type) {
        Info info = new Info();
        info.setType(type);
        info.setContent(NONE_NOTICE_CONTENT);
        return info;
    }

    /**
     * Fetches the latest open to-do and hands on the to-do row (type -7) built from it, with the
     * to-do as extra object; without a to-do the row has none. A failed request is only logged
     * (onTodoInfoFailure), and the listener is not called.
     */
    public static void buildTodoInfo(CommonInfoService.InfoListenter listener) {
        UpcomingService.getInstance().getOneUndoUpcomingFromOut(todo -> listener.callback(buildTodoInfo(todo)),
                InfoTodoFailListener.INSTANCE);
    }

    private static Info buildTodoInfo(@Nullable HomeTodoBean todo) {
        Info info = new Info();
        info.setType(-7);
        if (todo != null) {
            info.setBusinessId(todo.getBusinessId());
            info.setContent(todo.getContent());
            info.setCreateAt(todo.getAlarm());
            info.setExtraObj(todo);
        }
        return info;
    }

    public static void onTodoInfoFailure(int type, String param) {
        Log.w(TAG, "latest to-do not loaded: " + type + " " + param);
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getSubBusinessId() {
        return subBusinessId;
    }

    public void setSubBusinessId(String subBusinessId) {
        this.subBusinessId = subBusinessId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * The unsent draft of the conversation, shown in place of its last message.
     */
    public String getDraftContent() {
        return draftContent;
    }

    public void setDraft(String draftContent) {
        this.draftContent = draftContent;
    }

    public Long getCreateAt() {
        return createAt;
    }

    public void setCreateAt(Long createAt) {
        this.createAt = createAt;
    }

    public String getCreateAtStr() {
        return createAtStr;
    }

    public void setCreateAtStr(String createAtStr) {
        this.createAtStr = createAtStr;
    }

    public long getUnReadTotal() {
        return unReadTotal;
    }

    public void setUnReadTotal(long unReadTotal) {
        this.unReadTotal = unReadTotal;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIconText() {
        return iconText;
    }

    public void setIconText(String iconText) {
        this.iconText = iconText;
    }

    public AbstractBaseImInfo getConversationContact() {
        return conversationContact;
    }

    public void setConversationContact(AbstractBaseImInfo conversationContact) {
        this.conversationContact = conversationContact;
    }

    public LinkedList<EveryDayItem> getEveryDayItems() {
        return everyDayItems;
    }

    public void setEveryDayItems(LinkedList<EveryDayItem> everyDayItems) {
        this.everyDayItems = everyDayItems;
    }

    public LinkedList<NoticeItem> getNoticeItems() {
        return noticeItems;
    }

    public void setNoticeItems(LinkedList<NoticeItem> noticeItems) {
        this.noticeItems = noticeItems;
    }

    public Object getExtraObj() {
        return extraObj;
    }

    public void setExtraObj(Object extraObj) {
        this.extraObj = extraObj;
    }

    @Override
    public String toString() {
        return "Info{type=" + type + ", content='" + content + "', createAt=" + createAt
                + ", unReadTotal=" + unReadTotal + "}";
    }
}
