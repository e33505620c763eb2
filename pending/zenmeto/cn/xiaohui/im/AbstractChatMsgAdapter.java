package zenmeto.cn.xiaohui.im;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;
import io.reactivex.disposables.CompositeDisposable;
import java.util.concurrent.ConcurrentHashMap;
import zenmeto.cn.xiaohui.im.callback.GroupControlListener;
import zenmeto.cn.xiaohui.im.dialog.ForwardDialog;
import zenmeto.cn.xiaohui.im.dialog.PrintDialog;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.user.model.SkinEntity;
import zenmeto.com.xhbizlib.ChatMsgLongClickPopUtil;
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity;

/**
 * Base adapter for chat message lists; it holds state shared by the concrete chat adapters, such
 * as the skin, the long-click and speak limits, and the disposables.
 */
public abstract class AbstractChatMsgAdapter extends RecyclerAdapterSafe<RecyclerView.ViewHolder> {
    protected static final int VIEW_TYPE_33 = 33;
    protected static final int VIEW_TYPE_34 = 34;
    protected static final int VIEW_TYPE_35 = 35;
    protected static final int TYPE_TEXT_DEFAULT_MARGIN = 4;
    protected static final int AVATAR_RES_ID = 38;
    protected static final int VIEW_TYPE_STATUS = 39;
    private static final int VIEW_TYPE_3 = 3;
    private static final int VIEW_TYPE_5 = 5;
    private static final int noViewType = -1;
    private static final int VIEW_TYPE_12 = 12;
    /**
     * 1000 * 60 * 5 = 300000 ms, five minutes.
     */
    public static final int TIME_GAP_MILLIS = 1000 * 60 * 5;
    private static final int VIEW_TYPE_41 = 41;
    private static final int VIEW_TYPE_21 = 21;
    private static final int VIEW_TYPE_22 = 22;
    private static final int VIEW_TYPE_25 = 25;
    private static final int VIEW_TYPE_40 = 40;
    private static final int VIEW_TYPE_36 = 36;
    private static final int VIEW_TYPE_37 = 37;
    private static final int VIEW_TYPE_42 = 42;
    private static final int VIEW_TYPE_43 = 43;
    private static final int VIEW_TYPE_44 = 44;
    private static final int VIEW_TYPE_45 = 45;
    private static final int VIEW_TYPE_46 = 46;
    private static final int VIEW_TYPE_47 = 47;
    private static final int VIEW_TYPE_48 = 48;
    private static final int VIEW_TYPE_49 = 49;
    private static final int VIEW_TYPE_50 = 50;
    private static final int VIEW_TYPE_51 = 51;
    private static final String TAG3 = "AbstractChatMsgAdapter";
    private static final String errorCode502 = "502";
    /**
     * View type ids are handed to RecyclerView as item view types, so each one must map to a
     * single kind of holder.
     */
    protected static final int VIEW_TYPE_TEXT = 1;
    protected static final int VIEW_TYPE_IMAGE = 2;
    protected static final int VIEW_TYPE_FILE = 6;
    public static final int TYPE_IMAGE_RIGHT = 7;
    protected static final int VIEW_TYPE_VIDEO = 8;
    public static final int TYPE_FILE_RIGHT = 9;
    protected static final int VIEW_TYPE_CARD = 10;
    protected static final int VIEW_TYPE_LOCATION = 13;
    protected static final int TYPE_UNSUPPORTED = 14;
    protected static final int VIEW_TYPE_VOICE = 11;
    protected static final int VIEW_TYPE_SHARE = 15;
    protected static final int TYPE_DOWNLOAD_TIP = 16;
    protected static final int VIEW_TYPE_NOTICE = 17;
    protected static final int TYPE_PLACEHOLDER = 18;
    protected static final int VIEW_TYPE_SHARE2 = 19;
    protected static final int VIEW_TYPE_SPEECH = 20;
    protected static final int VIEW_TYPE_PROMPT = 23;
    protected static final int REQUEST_CODE_VIDEO_PLAY = 24;
    protected static final int VIEW_TYPE_OFFICIAL_FILE = 26;
    protected static final int VIEW_TYPE_ALBUM = 27;
    protected static final int VIEW_TYPE_SYSTEM = 28;
    protected static final int VIEW_TYPE_NOTIFY = 29;
    protected static final int VIEW_TYPE_30 = 30;
    protected static final int VIEW_TYPE_31 = 31;
    protected static final int FLAG_MULTI_CHAT = 32;
    public final AbstractChatActivity chatActivity;
    /**
     * Item order comes from the SortedList callback supplied when this list is built, not from
     * insertion order.
     */
    protected SortedList<AbstractIMMessage> messages;
    private GroupControlListener groupControlListener;
      PrintDialog printDialog;
    ForwardDialog forwardDialog;
    protected CompositeDisposable disposables;
    private boolean limitLongClick;
    private boolean limitSpeak;
    private final SkinEntity skinEntity;
    ShareVideoMeetingMsgViewHolder shareVideoMeetingHolder;
    protected SpeechRecognizeMsgViewHolder.AudioProgressControlHolder audioProgressHolder;
    protected VoiceMsgDisplayViewHolder.AudioProgressControlHolder voiceProgressHolder;
    private String searchKey;
    private long highlightHistoryId;

    protected   boolean flagK ;
    protected   boolean flagL ;
    protected ChatRoomEntity chatRoom;
    protected ChatMsgLongClickPopUtil longClickPopUtil;
    /**
     * Starts as an empty string rather than null, so it can be read before any nickname is set.
     */
    protected String groupNickname = "";
    protected boolean flagR;
    protected boolean flagS;
    protected boolean flagT;
    
    /**
     * The skin entity is read once here into a final field, so this adapter keeps the reference it
     * got at construction. The disposables container comes from the caller and is shared with it,
     * not created per adapter.
     */
    public AbstractChatMsgAdapter(AbstractChatActivity chatActivity, CompositeDisposable disposables) {
        this.chatActivity = chatActivity;
        skinEntity = SkinService.getSkinEntity();
        this.disposables = disposables;
    }
    private ConcurrentHashMap<String, String> cache;
    /**
     * Each entry includes the leading dot, so a match must be made against the extension with its
     * dot.
     */
    private final String[] documentExtensions = {".pdf", ".doc", ".docx", ".ps"};

    public boolean isLimitLongClick() {
        return limitLongClick;
    }

    public void setLimitLongClick(boolean limitLongClick) {
        this.limitLongClick = limitLongClick;
    }

    public boolean isLimitSpeak() {
        return limitSpeak;
    }

    public void setLimitSpeak(boolean limitSpeak) {
        this.limitSpeak = limitSpeak;
    }

    /**
     * Multi-select state is held by the activity, not the adapter, so this getter and setter read
     * and write the same flag the activity uses.
     */
    public boolean isMultiSelectMode() {
        return chatActivity.isMultiSelectMode();
    }

    public void setMultiSelectMode(boolean multiSelectMode) {
        chatActivity.setMultiSelectMode(multiSelectMode);
    }

    public  SkinEntity getSkinEntity(){
        return skinEntity;
    }
  
}
