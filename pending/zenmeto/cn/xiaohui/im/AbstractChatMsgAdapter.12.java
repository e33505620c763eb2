package zenmeto.cn.xiaohui.im;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.blankj.utilcode.util.ImageTextToast;
import com.bumptech.glide.Glide;
import com.google.zxing.Result;
import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.bean.IMQuoteSubMsgContent;
import zenmeto.cn.xiaohui.im.officeimage.OfficeImageActivity;
import zenmeto.cn.xiaohui.im.smack.GroupChatMessage;
import zenmeto.cn.xiaohui.im.smack.IMImageContent;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.ImageFileter;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.com.xhbizlib.ChatMsgLongClickPopUtil;
import zenmeto.com.xhbizlib.widget.MsgPopExtraFunction;
import zenmeto.com.xhdatabaselib.entity.im.RoomMember;

/**
 * Base adapter for chat messages. It holds the message view holders and the long-press popup
 * helper they share.
 */
public abstract class AbstractChatMsgAdapter extends RecyclerAdapterSafe<RecyclerView.ViewHolder> {
    protected static final int AVATAR_RES_ID = 38;
    /**
     * 5 * 60 * 1000 = 300000.
     */
    public static final int TIME_GAP_MILLIS = 5 * 60 * 1000; // 5 minutes in milliseconds
    protected static final int FLAG_MULTI_CHAT = 0x00000020;
    protected static final int REQUEST_CODE_VIDEO_PLAY = 0x00000018;
    protected static final int VIEW_TYPE_LOCATION = 13;
    protected static final int VIEW_TYPE_VOICE = 15;
    protected static final int VIEW_TYPE_IMAGE = 2;
    protected static final int VIEW_TYPE_TEXT = 1;
    public static final int TYPE_IMAGE_RIGHT = 7;
    protected static final int VIEW_TYPE_FILE = 6;
    protected ChatMsgLongClickPopUtil longClickPopUtil;
    protected String groupNickname = "";
    protected boolean flagL;
    protected boolean flagT;
    public final AbstractChatActivity chatActivity;
    protected boolean flagR;

    protected class ImageMsgViewHolder extends AbstractMsgViewHolder {
        protected AbstractIMMessage message;
        View leftItem;
        View receiveImageItem;
        ImageView icon;

        private void showPopMenu(View itemView, boolean switchToSingleChat, boolean forwardEnabled,
                                 boolean quoteEnabled, boolean isRightSide) {
            // Each long press replaces the adapter-wide popup helper, so the adapter only refers
            // to the most recent menu.
            AbstractChatMsgAdapter.this.longClickPopUtil = new ChatMsgLongClickPopUtil(chatActivity);
            ArrayList<MsgPopExtraFunction> initFunctionList = new ArrayList<>();
            // The QR scan runs once, before the menu is built. The same result decides whether the
            // scan entry appears and is reused on click, so nothing is scanned again.
            Result qrCodeResult = getQrCodeResult(itemView);
            if (this.message.canAddToEmoji()) {
                initFunctionList.add(MsgPopExtraFunction.FUNCTION_ADD_EMOJI_IMAGE);
            }
            if (quoteEnabled) {
                initFunctionList.add(MsgPopExtraFunction.FUNCTION_QUOTE);
            }
            if (this.message.canWithdraw()) {
                initFunctionList.add(MsgPopExtraFunction.FUNCTION_WITHDRAW);
            }
            // Forward needs both the message's own permission and the caller's flag.
            if (this.message.canForward() && forwardEnabled) {
                initFunctionList.add(MsgPopExtraFunction.FUNCTION_FORWARD);
            }
            if (this.message.canAddTodo()) {
                initFunctionList.add(MsgPopExtraFunction.FUNCTION_BACKLOG);
            }
            if (qrCodeResult != null) {
                initFunctionList.add(MsgPopExtraFunction.FUNCTION_SCAN_QR_CODE);
            }
            if (this.message.canForwardToNewSpace()) {
                initFunctionList.add(MsgPopExtraFunction.FUNCTION_UPLOAD_TO_CLOUD_SPACE);
            }
            if (this.message.canDelete()) {
                initFunctionList.add(MsgPopExtraFunction.FUNCTION_DELETE);
            }
            if (switchToSingleChat) {
                initFunctionList.add(MsgPopExtraFunction.FUNCTION_SWITCH_TO_SINGLE_CHAT);
            }
            // Multi-select is always offered, whatever the message allows, and is added last.
            initFunctionList.add(MsgPopExtraFunction.FUNCTION_MULTI_SELECT);
            AbstractChatMsgAdapter.this.longClickPopUtil.preInitFunction(initFunctionList);
            AbstractChatMsgAdapter.this.longClickPopUtil.setMItemClickListener(
                    function -> onPopFunctionClick(itemView, qrCodeResult, function));
            AbstractChatMsgAdapter.this.longClickPopUtil.show(itemView, isRightSide);
        }

        /**
         * Maps a popup entry to its action. Entries not handled here are ignored.
         */
        private void onPopFunctionClick(View itemView, Result qrCodeResult, MsgPopExtraFunction function) {
            switch (function) {
                case FUNCTION_ADD_EMOJI_IMAGE: {
                    AbstractChatMsgAdapter.this.addImageToBoard(this.message);
                    break;
                }
                case FUNCTION_WITHDRAW: {
                    AbstractChatMsgAdapter.this.withdraw(itemView, this.message);
                    break;
                }
                case FUNCTION_FORWARD: {
                    AbstractChatMsgAdapter.this.handleShareClick(itemView, this.message);
                    break;
                }
                case FUNCTION_DELETE: {
                    AbstractChatMsgAdapter.this.deleteOneMsg(itemView, this.message);
                    break;
                }
                case FUNCTION_BACKLOG: {
                    showImageAddPop(itemView, this.message);
                    break;
                }
                case FUNCTION_SWITCH_TO_SINGLE_CHAT: {
                    AbstractChatMsgAdapter.this.forwardToSingleChat2(itemView, this.message);
                    break;
                }
                case FUNCTION_MULTI_SELECT: {
                    enterMultiSelectMode(itemView, this.message);
                    break;
                }
                case FUNCTION_QUOTE: {
                    onQuoteMessage(itemView, this.message);
                    break;
                }
                case FUNCTION_SCAN_QR_CODE: {
                    handleQrCodeResult(qrCodeResult);
                    break;
                }
                case FUNCTION_UPLOAD_TO_CLOUD_SPACE: {
                    AbstractChatMsgAdapter.this.relayToNewSpace(itemView, this.message);
                    break;
                }
                default:
                    break;
            }
        }

        private static void log(String msg) {}
    }

    /**
     * Shows an image message as a card with its file size and a skin icon. A click opens
     * OfficeImageActivity when the current user may read office files.
     */
    protected class ImageMsgOfficialViewHolder extends AbstractMsgViewHolder {
        protected AbstractIMMessage message;
        private View sendItem;
        private View receiveItem;
        private ImageView receiveIcon;
        private ImageView sendIcon;
        private TextView sendDesc;
        private View sendContainer;
        private TextView sendDescStatus;
        private View receiveContainer;
        private TextView receiveDesc;
        private TextView receiveDescStatus;
        /**
         * This initializer runs after the super constructor, so it relies on adapter already being
         * set. The constructor then reassigns the field from SkinService, and that value is the
         * one setData uses.
         */
        private String chatImageTheme = this.adapter.getSkinEntity().getChatTheme().getChat_Image();
        private ImageView multiChatFlagIcon;


        public ImageMsgOfficialViewHolder(View itemView) {
            super(itemView, AbstractChatMsgAdapter.this);
            chatImageTheme = SkinService.getSkinEntity().getChatTheme().getChat_Image();
            this.receiveItem = itemView.findViewById(R.id.receive_item);
            this.receiveContainer = itemView.findViewById(R.id.clReceiveContainer);
            this.receiveIcon = (ImageView) itemView.findViewById(R.id.ivReceiveIcon);
            this.receiveDesc = (TextView) itemView.findViewById(R.id.tvReceiveDesc);
            this.receiveDescStatus = itemView.findViewById(R.id.tvReceiveDescStatus);
            this.sendItem = itemView.findViewById(R.id.send_item);
            this.sendContainer = itemView.findViewById(R.id.clSendContainer);
            this.sendIcon = (ImageView) itemView.findViewById(R.id.ivSendIcon);
            this.sendDesc = (TextView) itemView.findViewById(R.id.tvSendDesc);
            this.sendDescStatus = itemView.findViewById(R.id.tvSendDescStatus);
            this.multiChatFlagIcon = itemView.findViewById(R.id.multi_chat_flag_icon);
        }

        @Override
        public void setData(AbstractIMMessage message) {
            super.setData(message);
            this.message = message;
            final IMImageContent imageContent = (IMImageContent) message.getContent();
            // Null content becomes size 0 and an empty URL. agentFileCheck still receives the null
            // content.
            long imageSize = imageContent == null ? 0 : imageContent.getImageSize();
            final String imageUrl = imageContent == null ? "" : imageContent.getImageURL();
            // Only left messages that are not with the ref user use the receive layout. Everything
            // else, including left messages with the ref user, is drawn as sent.
            if (message.isLeftMsg() && !isChatWithRefUser(message)) {
                AbstractChatMsgAdapter.this.showTargetAvatar(message, this.itemView, targetAvatar);
                this.receiveDesc.setText(FileSizeUnitDisplay.fixFileSizeToDisplayMax2Scale(imageSize));
                this.receiveDescStatus.setVisibility(View.VISIBLE);
                chatActivity.agentFileCheck(imageUrl, imageContent, this.receiveDescStatus);
                this.receiveItem.setVisibility(View.VISIBLE);
                this.sendItem.setVisibility(View.GONE);
                // The receive container passes false and the send container passes true. This
                // value reaches longClickPopUtil.show as the side flag, in the same way as
                // isRightSide in ImageMsgViewHolder.
                this.receiveContainer.setOnClickListener(createClickListener());
                this.receiveContainer.setOnLongClickListener(createLongClickListener(false));
                // Every message gets the same skin theme icon, not a preview of the image.
                Glide.with(this.receiveIcon).load(chatImageTheme).into(this.receiveIcon);
            } else {
                this.updateMultiChatFlag(message, chatActivity.chatRoom, this.multiChatFlagIcon);
                this.sendDesc.setText(FileSizeUnitDisplay.fixFileSizeToDisplayMax2Scale(imageSize));
                this.sendDescStatus.setVisibility(View.VISIBLE);
                chatActivity.agentFileCheck(imageUrl, imageContent, this.sendDescStatus);
                this.receiveItem.setVisibility(View.GONE);
                this.sendItem.setVisibility(View.VISIBLE);
                this.sendContainer.setOnClickListener(createClickListener());
                this.sendContainer.setOnLongClickListener(createLongClickListener(true));
                Glide.with(this.sendIcon).load(chatImageTheme).into(this.sendIcon);
            }
        }

        private View.OnClickListener createClickListener() {
            return new NoDoubleClickListener() {
                @Override
                public void noDoubleClick(View v) {
                    // In multi-select mode a forwardable message toggles its selection instead of
                    // opening. A message that cannot be forwarded falls through and opens.
                    if (isMultiSelectMode() && message.canForward()) {
                        handleItemClickInMultiSelectMode(message, ImageMsgOfficialViewHolder.this.itemView);
                        return;
                    }
                    //启动查看文档activity
                    if (UserService.getInstance().getCurrentUser().isOfficeFileReadEnable()) {
                        IMImageContent c = (IMImageContent) message.getContent();
                        int i = c.getImageURL().lastIndexOf(".");
                        // The extension keeps its leading dot, e.g. "a/b.png" gives ".png".
                        String sExt = c.getImageURL().substring(i);
                        // Only extensions accepted by ImageFileter open the viewer. Any other
                        // extension does nothing on click.
                        if (new ImageFileter().accept(sExt)) {
                            Intent intent = new Intent(chatActivity, OfficeImageActivity.class);
                            openOfficeFile(message, c, intent);
                        }
                    } else {
                        ImageTextToast.showBottomRoundToast(chatActivity, Cxt.getStr(R.string.please_intoofficalcloud_visitfile));
                    }
                }
            };
        }

        private void openOfficeFile(AbstractIMMessage message, IMImageContent c, Intent intent) {
            intent.putExtra("chatHistoryId", message.getHistoryId());
            intent.putExtra("chattingAtDomain",
                    chatActivity instanceof ChatGroupActivity || this.message instanceof GroupChatMessage ? StringUtils.getTargetName(chatActivity.getChattingTargetAtDomain()) : "");
            intent.putExtra("targetUserName", message.getTargetUserName());
            intent.putExtra("targetNickName", message.getTargetUserNickName());
            intent.putExtra("groupRickName", groupNickname);
            // Taken from the message direction, not from isLeftMsg, so it can differ from the side
            // the message is drawn on.
            intent.putExtra("IS_RECEIVE", message.getDirect() == IMMessageDirect.receive);
            // For messages drawn on the left in a room, this passes the true name of the first
            // member matching the room owner. If no member matches, the extra is not set.
            if (chatActivity.chatRoom != null && message.isLeftMsg() && !isChatWithRefUser(message)) {
                for (RoomMember r : chatActivity.chatRoom.getMembers()) {
                    if (Objects.equals(r.getImUserName(), chatActivity.chatRoom.getOwnerIMName())) {
                        intent.putExtra("tip_content_a", r.getTrueName());
                        break;
                    }
                }
            }
            intent.putExtra("fileContent", c);
            chatActivity.startActivity(intent);
        }

        protected View.OnLongClickListener createLongClickListener(boolean isReceive) {
            return view -> onItemLongClick(isReceive, view);
        }

        private boolean onItemLongClick(boolean isReceive, View longClickView) {
            // A limited long press is consumed without showing a menu. In multi-select mode, false
            // leaves the event unconsumed.
            if (isLimitLongClick()) {
                return true;
            }
            if (isMultiSelectMode()) {
                return false;
            }

            // Switching to a single chat is offered only for group messages with multiChatType 1,
            // when flagL is set, flagT is not, and a chat room exists.
            showPopMenu(longClickView, message instanceof GroupChatMessage && flagL && !flagT && message.getMultiChatType() == 1 && chatActivity.chatRoom != null, isReceive);
            return true;
        }

        /**
         * A shorter menu than the plain image holder's: no quote, withdraw, to-do, QR scan or
         * cloud upload entries.
         */
        private void showPopMenu(View itemView, boolean switchToSingleChat, boolean isReceive) {
            AbstractChatMsgAdapter.this.longClickPopUtil = new ChatMsgLongClickPopUtil(chatActivity);
            ArrayList<MsgPopExtraFunction> initFunctionList = new ArrayList<>();
            if (this.message.canAddToEmoji()) {
                initFunctionList.add(MsgPopExtraFunction.FUNCTION_ADD_EMOJI_IMAGE);
            }
            if (this.message.canForward()) {
                initFunctionList.add(MsgPopExtraFunction.FUNCTION_FORWARD);
            }
            if (this.message.canDelete()) {
                initFunctionList.add(MsgPopExtraFunction.FUNCTION_DELETE);
            }
            if (switchToSingleChat) {
                initFunctionList.add(MsgPopExtraFunction.FUNCTION_SWITCH_TO_SINGLE_CHAT);
            }
            initFunctionList.add(MsgPopExtraFunction.FUNCTION_MULTI_SELECT);
            AbstractChatMsgAdapter.this.longClickPopUtil.preInitFunction(initFunctionList);
            AbstractChatMsgAdapter.this.longClickPopUtil.setMItemClickListener(
                    function -> onPopFunctionClick(itemView, function));
            AbstractChatMsgAdapter.this.longClickPopUtil.show(itemView, isReceive);
        }

        private void onPopFunctionClick(View itemView, MsgPopExtraFunction function) {
            switch (function) {
                case FUNCTION_ADD_EMOJI_IMAGE:
                    AbstractChatMsgAdapter.this.addImageToBoard(this.message);
                    break;
                case FUNCTION_FORWARD:
                    AbstractChatMsgAdapter.this.handleShareClick(itemView, this.message);
                    break;
                case FUNCTION_DELETE:
                    AbstractChatMsgAdapter.this.deleteOneMsg(itemView, this.message);
                    break;
                case FUNCTION_SWITCH_TO_SINGLE_CHAT:
                    AbstractChatMsgAdapter.this.forwardToSingleChat2(itemView, this.message);
                    break;
                case FUNCTION_MULTI_SELECT:
                    enterMultiSelectMode(itemView, this.message);
                    break;
                default:
                    break;
            }
        }
    }

    public class TextMsgViewHolder extends AbstractMsgViewHolder {
        protected View rightContainer;
        protected TextView rightMsg;
        protected View leftContainer;
        protected TextView leftMsg;
        protected AbstractIMMessage message;

        protected TextMsgViewHolder(View itemView) {
            super(itemView, AbstractChatMsgAdapter.this);
            leftContainer = itemView.findViewById(R.id.left_item);
            rightContainer = itemView.findViewById(R.id.right_item);
            // One map per holder, shared by the left and right click listeners.
            Map textMsgMap = new HashMap<>();
            View.OnClickListener textClickListener = view -> handleTextClick(itemView, textMsgMap, view);
            this.leftMsg = itemView.findViewById(R.id.left_msg);
            this.leftMsg.setOnLongClickListener(createLongClickListener(true));
            this.leftMsg.setOnClickListener(textClickListener);
            this.rightMsg = itemView.findViewById(R.id.right_msg);
            String chatLinkColor = SkinService.getSkinEntity().getChatLinkColor();
            // The skin link colour applies to the right bubble only. An empty value keeps the
            // default link colour.
            if (!TextUtils.isEmpty(chatLinkColor)) {
                int linkColor = CommonUtils.parseColor(chatLinkColor);
                this.rightMsg.setLinkTextColor(linkColor);
            }
            this.rightMsg.setOnLongClickListener(createLongClickListener(false));
            this.rightMsg.setOnClickListener(textClickListener);

        }
    }

    /**
     * Names the top-level TextMsgViewHolder in full because the inner TextMsgViewHolder of this
     * adapter would otherwise shadow it. The parent constructor takes the adapter explicitly.
     */
    public class QuoteTextMsgViewHolder extends zenmeto.cn.xiaohui.im.TextMsgViewHolder {

        private LinearLayout rightQuote;
        private LinearLayout leftQuote;
        private LinearLayout leftQuoteContainer;
        private LinearLayout rightQuoteContainer;

        protected QuoteTextMsgViewHolder(AbstractChatMsgAdapter adapter, View itemView) {
            super(adapter, itemView);
            leftQuote = itemView.findViewById(R.id.llLeftQuote);
            leftQuoteContainer = itemView.findViewById(R.id.llLeftQuoteContainer);
            rightQuote = itemView.findViewById(R.id.llRightQuote);
            rightQuoteContainer = itemView.findViewById(R.id.llRightQuoteContainer);
        }

        @Override
        public void setData(AbstractIMMessage message) {
            // On a null message or null content this returns before super.setData, so the views
            // keep whatever the previous bind left in them.
            if (message == null || message.getContent() == null) {
                return;
            }
            super.setData(message);
            // Sets a transparent (0) background on both bubbles after super.setData, so it wins
            // over any background bound there.
            this.leftMsg.setBackgroundColor(0);
            this.rightMsg.setBackgroundColor(0);
            // Long press on the quote area opens the same menu as the bubble. The left side passes
            // true and the right side false, matching leftMsg and rightMsg.
            leftQuoteContainer.setOnLongClickListener(createLongClickListener(true));
            rightQuoteContainer.setOnLongClickListener(createLongClickListener(false));
            leftQuote.setOnLongClickListener(createLongClickListener(true));
            rightQuote.setOnLongClickListener(createLongClickListener(false));


            // Quotes are bound only for quote content. For any other content the quote containers
            // are left as they were.
            if (message.getContent() instanceof IMQuoteTextContent) {
                bindQuotes(message);
            }
        }

        public void updateWithdrawSubContent(AbstractIMMessage msg, IMQuoteSubMsgContent subMsgContent) {
            if (msg == null || subMsgContent == null) {
                return;
            }
            //同步被引用消息的撤回状态后重新绑定引用，撤回的引用在bindQuotes中显示为已撤回
            if (msg.getContent() instanceof IMQuoteTextContent) {
                IMQuoteTextContent quoteTextContent = (IMQuoteTextContent) msg.getContent();
                // Updates every quote whose id matches, changing the message content in place, and
                // then redraws so the new withdraw state shows up.
                for (IMQuoteSubMsgContent itemSubContent : quoteTextContent.getQuoteSubMsgContents()) {
                    if (itemSubContent.getQuoteMessageId().equals(subMsgContent.getQuoteMessageId())) {
                        itemSubContent.setWithdraw(subMsgContent.isWithdraw());
                    }
                }
                bindQuotes(msg);
            }

        }

        private void bindQuotes(AbstractIMMessage message) {
            IMQuoteTextContent quoteTextContent = (IMQuoteTextContent) message.getContent();
            boolean isLeft = message.isLeftMsg() && !isChatWithRefUser(message);
            LinearLayout themeFrame = isLeft ? leftQuoteContainer : rightQuoteContainer;
            int layoutId = isLeft ? R.layout.include_chat_msg_quote_left : R.layout.include_chat_msg_quote_right;
            // Holders are recycled, so the container must be emptied before rebinding or old quote
            // rows would pile up. Only the container for the current side is cleared.
            themeFrame.removeAllViews();
            if (CommonUtils.isListNotEmpty(quoteTextContent.getQuoteSubMsgContents())) {
                // Walks the list backwards and inserts each view at index 0, so the final order
                // matches the list order. For [A, B, C], C goes in first, then B and then A land
                // in front of it, giving A, B, C.
                for (int i = quoteTextContent.getQuoteSubMsgContents().size() - 1; i >= 0; i--) {
                    IMQuoteSubMsgContent subMsgContent = quoteTextContent.getQuoteSubMsgContents().get(i);
                    View view = createQuoteView(layoutId, themeFrame, subMsgContent);
                    themeFrame.addView(view, 0);
                }
            }

        }

        private View createQuoteView(int layoutId, ViewGroup themeFrame, IMQuoteSubMsgContent subMsgContent) {
            boolean isChatWithdraw = subMsgContent.isWithdraw();
            // Passes the frame only for layout params. The view is attached later with addView so
            // it can be placed at index 0.
            View quoteItem = LayoutInflater.from(itemView.getContext()).inflate(layoutId, themeFrame, false);
            TextView tvQuote = quoteItem.findViewById(R.id.tvQuoteMsg);
            if (!isChatWithdraw) {
                // Shown as "nickname : text".
                String chatContentPrefix = subMsgContent.getQuoteNickName() + " : ";
                subMsgContent.getQuoteType();
                String chatContent = chatContentPrefix + subMsgContent.getQuoteText();
                tvQuote.setText(chatContent);
                quoteItem.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void noDoubleClick(View v) {
                        if (chatActivity != null) {
                            // A quote with an essence id inside a group activity opens the essence
                            // popup anchored on the frame. Any other quote jumps to the quoted
                            // message.
                            if (!TextUtils.isEmpty(subMsgContent.getEssenceId()) && (chatActivity instanceof ChatGroupActivity)) {
                                ((ChatGroupActivity) chatActivity).showEssenceDetailPopupWindow(themeFrame, subMsgContent.getEssenceId());
                            } else
                                chatActivity.onQuoteClick(subMsgContent.getQuoteMessageId());
                        }
                    }
                });
            } else {
                // A withdrawn quote shows a fixed text and gets no click listener.
                tvQuote.setText(Cxt.getStr(R.string.user_im_quote_msg_withdrawed));
            }
            return quoteItem;
        }


    }

}
