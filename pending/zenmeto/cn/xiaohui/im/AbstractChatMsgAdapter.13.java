package zenmeto.cn.xiaohui.im;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.lanvalor.xhcommonlib.utils.Log;
import com.lanvalor.xhcommonlib.utils.ThreadExecutorUtil;
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;
import io.reactivex.disposables.Disposable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.emoji.EmojiPacketMangerActivity;
import zenmeto.cn.xiaohui.im.processor.UrlClickProcessorFactory;
import zenmeto.cn.xiaohui.im.smack.GroupChatMessage;
import zenmeto.cn.xiaohui.im.utils.IMMsgQuoteHelper;
import zenmeto.cn.xiaohui.system.CheckForUpdateResult;
import zenmeto.cn.xiaohui.system.UpdateService;
import zenmeto.cn.xiaohui.upcoming.UpcomingPops;
import zenmeto.cn.xiaohui.user.ChangelogActivity;
import zenmeto.cn.xiaohui.utils.EmojiItemManager;
import zenmeto.cn.xiaohui.utils.TimeFormatUtil;
import zenmeto.com.xhbizlib.ChatMsgLongClickPopUtil;
import zenmeto.com.xhbizlib.widget.MsgPopExtraFunction;

// Adapter that shows the messages of a chat screen: text, file, tip, unsupported-type and
// sticker-shop message views and their click handling.
public abstract class AbstractChatMsgAdapter extends RecyclerAdapterSafe<RecyclerView.ViewHolder> {
    public final AbstractChatActivity chatActivity;

    protected static final int TYPE_TEXT_DEFAULT_MARGIN = 4;
    protected static final int AVATAR_RES_ID = 38;

    /**
     * 5 × 60 × 1000 = 300000 ms, the gap that starts a new time header.
     */
    public static final int TIME_GAP_MILLIS = 5 * 60 * 1000; //5分钟

    protected static final int VIEW_TYPE_TEXT = 1;
    protected static final int VIEW_TYPE_IMAGE = 2;
    protected static final int VIEW_TYPE_FILE = 6;

    public static final int TYPE_IMAGE_RIGHT = 7;
    protected static final int VIEW_TYPE_VIDEO = 8;
    public static final int TYPE_FILE_RIGHT = 9;
    protected static final int VIEW_TYPE_LOCATION = 13;
    protected static final int TYPE_UNSUPPORTED = 14;
    protected static final int VIEW_TYPE_VOICE = 11;
    protected static final int VIEW_TYPE_SHARE = 15;
    protected static final int TYPE_DOWNLOAD_TIP = 16;
    protected static final int TYPE_PLACEHOLDER = 18;
    protected static final int REQUEST_CODE_VIDEO_PLAY = 24;
    protected static final int FLAG_MULTI_CHAT = 32;
    protected boolean searchHighlightMode;

    // set on long click so that the following URL click is skipped
    protected boolean longClickConsumed;

    protected boolean privateChatAllowed;
    protected boolean customTextMode;

    protected boolean privateChatForbidden;

    protected SortedList<AbstractIMMessage> messages;

    protected ChatMsgLongClickPopUtil longClickPopUtil;

    private class URLCustomClickSpan extends ClickableSpan {

        private final String url;
        private final AbstractIMMessage message;

        URLCustomClickSpan(String url, AbstractIMMessage message) {
            this.url = url;
            this.message = message;
        }

        @Override
        public void onClick(@NonNull View widget) {
            // A long press sets this flag, and the click that the link movement method delivers
            // when the finger lifts would otherwise open the URL. That click is swallowed once
            // here, and the flag is reset so the next tap works.
            if (longClickConsumed){
                longClickConsumed = false;
                return;
            }
            // In multi-select mode a tap on a link must not navigate, so the click is ignored.
            if (isMultiSelectMode()){
                return;
            }
            Disposable disposable = UrlClickProcessorFactory.handleClickEvent(chatActivity, url);
            // The returned Disposable is kept with the adapter's other subscriptions. Nothing is
            // stored when either side is null.
            if (null != disposables && null != disposable) {
                disposables.add(disposable);
            }
        }

    }

    public class TextMsgViewHolder extends AbstractMsgViewHolder {
        protected TextView leftMsg;
        protected TextView rightMsg;

        //左侧TextView的容器
        protected View leftContainer;

        //右侧TextView的容器
        protected View rightContainer;
        protected AbstractIMMessage message;

        /**
         * Detects a double tap per view. The first click sets the count to 1 and schedules a reset
         * to 0 after 400 ms. Any further click before the reset opens the full text screen. In
         * multi-select mode a forwardable message is toggled instead.
         */
        private void handleTextClick(View v, Map<View, Integer> clickTimeMap, View clickedView) {
            if (isMultiSelectMode()&&message.canForward()){
                handleItemClickInMultiSelectMode(message,v);
                return;
            }
            // First click on this view: seed the count so the lookup below is never null.
            if (!clickTimeMap.containsKey(clickedView)) {
                clickTimeMap.put(clickedView, 0);
            }

            Integer clickTimes = clickTimeMap.get(clickedView);
            if (clickTimes != null) {
                clickTimes++;
                clickTimeMap.put(clickedView, clickTimes);

                if (clickTimes == 1) {
                    // 400ms 内再次点击
                    ThreadExecutorUtil.getInstance().getComputationScheduler().scheduleDirect(() -> {
                        resetClickCount(clickTimeMap, clickedView);
                    }, 400, TimeUnit.MILLISECONDS);
                } else {
                    final Intent intent = new Intent(chatActivity, ChatMessageTextActivity.class);
                    // clickedView must be a TextView; its displayed text, not the raw message
                    // text, is passed on.
                    intent.putExtra("CHAT_MESSAGE", ((TextView) clickedView).getText());
                    chatActivity.startActivity(intent);
                }
            }
        }

        /**
         * Runs on the computation scheduler 400 ms after a first click; the previous count is
         * discarded.
         */
        private static void resetClickCount(Map<View, Integer> clickTimeMap, View clickedView) {
            Integer clickTimes;
            clickTimes = clickTimeMap.put(clickedView, 0);
        }

        @Override
        public void setData(final AbstractIMMessage msg) {
            super.setData(msg);
            message = msg;
            // Text holders expect IMTextContent. With null content nothing below runs, so no text
            // or visibility is set for this bind.
            IMTextContent textContent = (IMTextContent) msg.getContent();
            if (textContent == null) {
                return;
            }

            // Only incoming messages that are not from the referenced user use the left layout.
            // Everything else is drawn on the right with its send status.
            if (msg.isLeftMsg() && !isChatWithRefUser(msg)) {
                rightContainer.setVisibility(View.GONE);
                showTargetAvatar(msg, itemView, AVATAR_RES_ID);
                if (searchHighlightMode) {
                    highlightSearchText(msg, textContent.getText(), leftMsg);
                } else if (customTextMode) {
                    showMessageText(msg, textContent.getText(), leftMsg);
                }else {
                    leftMsg.setText(EmojiItemManager.INSTANCE.replace(textContent.getText(), leftMsg));
                }

                // Must run after the text is set, since it reads the URLSpans from the TextView's
                // current text.
                linkifyUrls(leftMsg, message);
                leftContainer.setVisibility(View.VISIBLE);
            } else {
                leftContainer.setVisibility(View.GONE);
                updateSendStatus(msg);
                if (searchHighlightMode) {
                    highlightSearchText(msg, textContent.getText(), rightMsg);
                } else if (customTextMode){
                    showMessageText(msg,textContent.getText(),rightMsg);
                }else {
                    rightMsg.setText(EmojiItemManager.INSTANCE.replace(textContent.getText(), rightMsg));
                }

                // The default bubble is set first. A group room chat (multiChatType 1 with a known
                // room) may then override it.
                Drawable dwb = loadBubbleDrawable(chatActivity.getResources());
                rightMsg.setBackground(dwb);
                if (msg instanceof GroupChatMessage && msg.getMultiChatType() == 1 && chatActivity.chatRoom != null) {
                    applyBubbleBackground(msg, chatActivity.chatRoom, rightMsg);
                }
                linkifyUrls(rightMsg, message);

                rightContainer.setVisibility(View.VISIBLE);
            }
            bindCommonLayout(itemView, TYPE_TEXT_DEFAULT_MARGIN, msg);
        }

        public void updateQuoteHighLight(AbstractIMMessage message) {
            final boolean isLeft = message.isLeftMsg();
            // Right-side messages use rightMsg, left-side ones leftMsg.
            final TextView tv = isLeft ? leftMsg : rightMsg;
            applyMessageText(message, leftMsg.getText(), leftMsg, false);
            applyMessageText(message, tv.getText(), tv, false);
            android.util.Log.i("ChatQuote", "更新当前Item的状态:" + message + "\nisLeft:" + isLeft);
        }

        /**
         * Turns every URLSpan in the displayed text into a URLCustomClickSpan over the same range,
         * so link taps go through the long-click and multi-select checks above. Text that is not
         * Spannable, or has no URLSpan, is left untouched.
         */
        private void linkifyUrls(TextView textView, AbstractIMMessage message) {
            CharSequence currentText = textView.getText();
            if (currentText instanceof Spannable) {
                int end = currentText.length();
                Spannable spannable = (Spannable) currentText;
                URLSpan[] urlSpans = spannable.getSpans(0, end, URLSpan.class);
                if (null == urlSpans || urlSpans.length == 0) {
                    return;
                }
                SpannableStringBuilder style = new SpannableStringBuilder(currentText);
                // clearSpans drops every span of the copy, not only URL spans. Only the click
                // spans are put back below.
                style.clearSpans();
                for (URLSpan span : urlSpans) {
                    URLCustomClickSpan customClickSpan = new URLCustomClickSpan(span.getURL(), message);
                    // Ranges are read from the original spannable because the copy has no spans
                    // left after clearSpans.
                    style.setSpan(customClickSpan, spannable.getSpanStart(span), spannable.getSpanEnd(span), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                textView.setText(style);
            }
        }

        protected View.OnLongClickListener createLongClickListener(boolean isLeft) {
            return v -> onLongClick(isLeft, v);
        }

        /**
         * Returns false in multi-select mode so the long press is not consumed.
         */
        private boolean onLongClick(boolean isLeft, View view) {
            if (isMultiSelectMode()){
                return false;
            }
            // Switching to a private chat is offered only for group messages of multiChatType 1,
            // when private chat is allowed, not forbidden, and the room is known.
            boolean canSwitchToSingleChat = (message instanceof GroupChatMessage)
                    && privateChatAllowed && !privateChatForbidden
                    && message.getMultiChatType() == 1
                    && chatActivity.chatRoom != null;
            //当同时出现多个监听器也不会在此弹出消息
            longClickConsumed = true;
            // The last argument tells the popup whether the item is a right-side message.
            showPopMenu(view, isLeft ? leftMsg : rightMsg, canSwitchToSingleChat, IMMsgQuoteHelper.isQuoteFunctionEnable(message, chatActivity), !isLeft);
            return true;
        }

        //点击待办
        protected void onAddTodoClick(final View itemView, View v, AbstractIMMessage message) {
            if (v.getId() == R.id.tv_addTodo) {
                showAddTodoPop(itemView, message);
            }
        }

        //弹出新建待办的弹窗
        protected void showAddTodoPop(View itemView, AbstractIMMessage message) {
            if (message.getContent() instanceof IMTextContent) {
                final String text = ((IMTextContent) message.getContent()).getText();
                String textContent = text;
                if (message.isLeftMsg() && !isChatWithRefUser(message)) {
                    textContent = message.getTargetUserNickName() + ":" + text;
                }
                UpcomingPops.getInstance().showAddPop(itemView.getContext(), itemView, textContent, null, null, false, null, AbstractChatMsgAdapter.TextMsgViewHolder::ignore, null);
            }
        }

        private static void ignore(String todoId) {

        }

        /**
         * @param isRightMsg 当前Item是否为右侧消息
         */
        private void showPopMenu(View itemView, TextView textView, boolean showSingleChat, boolean canQuote, boolean isRightMsg) {
            // A new popup helper is built on every long press and replaces the field. The order of
            // adds below is the menu order, and copy and multi-select are always present.
            longClickPopUtil = new ChatMsgLongClickPopUtil(chatActivity);
            ArrayList<MsgPopExtraFunction> itemLists = new ArrayList<>();
            if (message.canAddToEmoji()) {
                itemLists.add(MsgPopExtraFunction.FUNCTION_ADD_EMOJI_IMAGE);
            }
            if (canQuote) {
                itemLists.add(MsgPopExtraFunction.FUNCTION_QUOTE);
            }
            itemLists.add(MsgPopExtraFunction.FUNCTION_COPY);
            if (message.canWithdraw()) {
                itemLists.add(MsgPopExtraFunction.FUNCTION_WITHDRAW);
            }
            if (message.canResend()) {
                itemLists.add(MsgPopExtraFunction.FUNCTION_RE_SEND);
            }
            if (message.canForward()) {
                itemLists.add(MsgPopExtraFunction.FUNCTION_FORWARD);
            }
            if (message.canAddTodo()) {
                itemLists.add(MsgPopExtraFunction.FUNCTION_BACKLOG);
            }
            if (message.canDelete()) {
                itemLists.add(MsgPopExtraFunction.FUNCTION_DELETE);
            }
            if (showSingleChat) {
                itemLists.add(MsgPopExtraFunction.FUNCTION_SWITCH_TO_SINGLE_CHAT);
            }
            itemLists.add(MsgPopExtraFunction.FUNCTION_MULTI_SELECT);
            longClickPopUtil.preInitFunction(itemLists);
            longClickPopUtil.setMItemClickListener(function -> onPopFunctionClick(textView, itemView, function));
            longClickPopUtil.show(itemView, isRightMsg);
        }

        private void onPopFunctionClick(TextView textView, View itemView, MsgPopExtraFunction function) {
            switch (function) {
                case FUNCTION_ADD_EMOJI_IMAGE:
                    addImageToBoard(message);
                    break;
                case FUNCTION_COPY:
                    // Copies what the TextView shows, after emoji replacement or highlighting,
                    // rather than the raw content.
                    copyToClipboard(textView.getText().toString());
                    break;
                case FUNCTION_WITHDRAW:
                    withdraw(itemView, message);
                    break;
                case FUNCTION_FORWARD:
                    handleShareClick(itemView, message);
                    break;
                case FUNCTION_RE_SEND:
                    resendMessage(itemView, message);
                    break;
                case FUNCTION_DELETE:
                    deleteOneMsg(itemView, message);
                    break;
                case FUNCTION_BACKLOG:
                    showAddTodoPop(itemView, message);
                    break;
                case FUNCTION_SWITCH_TO_SINGLE_CHAT:
                    forwardToSingleChat2(itemView, message);
                    break;
                case FUNCTION_MULTI_SELECT:
                    enterMultiSelectMode(itemView, message);
                    break;
                case FUNCTION_QUOTE:
                    onQuoteMessage(itemView, message);
                    break;
                default:
                    break;
            }
        }

    }

    public static class UnsupportViewHolder extends RecyclerView.ViewHolder {
        private final View tipView;
        private final TextView tipText;
        TextView timeText;
        ConstraintLayout timeContainer;

        public UnsupportViewHolder(View itemView) {
            super(itemView);
            tipView = itemView.findViewById(R.id.chat_tip_view);
            tipText = itemView.findViewById(R.id.chat_tip);
            timeText = itemView.findViewById(R.id.chat_msg_time);
            timeContainer = itemView.findViewById(R.id.chat_msg_time_view);
        }

        /**
         * The clickable part runs from the last occurrence of highlightMsg to the end of tipMsg,
         * so tipMsg must contain highlightMsg. If it does not, lastIndexOf gives -1 and setSpan
         * throws.
         */
        public void setData(AbstractIMMessage message, Context context) {
            tipView.setVisibility(View.VISIBLE);
            String tipMsg = Cxt.getStr(R.string.user_im_chat_unsupport_message_type);
            String highlightMsg = Cxt.getStr(R.string.user_im_chat_unsupport_message_update);

            Spannable spannable = Spannable.Factory.getInstance().newSpannable(tipMsg);
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    Log.d("AbstractChatMsgAdapter", "link clicked");
                    // When an update is available the changelog opens; otherwise a short toast is
                    // shown. Errors are only logged.
                    UpdateService.getInstance().checkForUpdate(checkForUpdateResult -> showUpdateResult(context, checkForUpdateResult), (code, msg) -> logCheckError(code, msg));
                }

                private void showUpdateResult(Context context, CheckForUpdateResult updateResult) {
                    if (updateResult.isUpdateAvailable()) {
                        openChangelog(context);
                    } else {
                        ToastUtils.showShort(R.string.no_update_available);
                    }
                }

                private static void logCheckError(int code, String msg) {
                    Log.e("AbstractChatMsgAdapter", "code:" + code + " msg:" + msg);
                }
            }, tipMsg.lastIndexOf(highlightMsg), tipMsg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            tipText.setText(spannable);
            // Without LinkMovementMethod the ClickableSpan never receives taps.
            tipText.setMovementMethod(LinkMovementMethod.getInstance());
        }

        protected void openChangelog(Context context) {
            // A null context opens nothing.
            if (context != null) {
                context.startActivity(new Intent(context, ChangelogActivity.class));
            }
        }
    }

    private static class EmojiStickerShopViewHolder extends AbstractMsgViewHolder {

        private View rootView;
        private ImageView stickerIcon;
        private ImageView emojiIcon;
        private TextView titleText;
        private TextView descText;
        private TextView receiveDescText;
        private AbstractChatMsgAdapter adapter;

        public EmojiStickerShopViewHolder(@NonNull View itemView, AbstractChatMsgAdapter adapter) {
            super(itemView, adapter);
            this.adapter = adapter;
            this.rootView = itemView;
            this.stickerIcon = itemView.findViewById(R.id.receive_sticker_shop_icon);
            this.emojiIcon = itemView.findViewById(R.id.receive_sticker_shop_emoji_icon);
            this.titleText = itemView.findViewById(R.id.receive_sticker_shop_title);
            this.descText = itemView.findViewById(R.id.receive_sticker_shop_dsc);
            this.receiveDescText = itemView.findViewById(R.id.receive_dsc);

        }

        public void setData(AbstractIMMessage message, int position) {
            AbstractIMMessageContent stickerMessageContent = message.getContent();
            String imageUrl = stickerMessageContent.optString("image_url");
            String iconUrl = stickerMessageContent.optString("icon_url");
            String iconTitle = stickerMessageContent.optString("icon_title");
            String title = stickerMessageContent.optString("title");
            String desc = stickerMessageContent.optString("description");
            // -1 marks a missing package id and disables the click below. The id itself is not
            // passed to the sticker screen.
            int stickerPkgId = stickerMessageContent.optInt("sticker_pkg_id", -1);
            Glide.with(this.stickerIcon).load(imageUrl).into(this.stickerIcon);
            Glide.with(this.emojiIcon).load(iconUrl).into(this.emojiIcon);
            // Empty values leave the view's current text unchanged.
            if (!TextUtils.isEmpty(title)) this.titleText.setText(title);
            if (!TextUtils.isEmpty(desc)) this.descText.setText(desc);
            if (!TextUtils.isEmpty(iconTitle)) this.receiveDescText.setText(iconTitle);

            // Only incoming stickers show the sender's avatar.
            if (message.isLeftMsg()) {
                adapter.showTargetAvatar(message, rootView, AVATAR_RES_ID);
            }

            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (stickerPkgId == -1) return;
                    Intent intent = new Intent(adapter.chatActivity, EmojiPacketMangerActivity.class);
                    intent.putExtra("page", 1);
                    adapter.chatActivity.startActivity(intent);
                }
            });
        }

    }

    protected class DownloadFileTipViewHolder extends RecyclerView.ViewHolder {
        private final TextView timeText;
        ConstraintLayout timeContainer;
        private final View tipView;
        private final TextView tipText;
        private final TextView fileNameText;

        public DownloadFileTipViewHolder(View itemView) {
            super(itemView);
            timeContainer = itemView.findViewById(R.id.chat_msg_time_view);
            timeText = itemView.findViewById(R.id.chat_msg_time);
            tipView = itemView.findViewById(R.id.chat_tip_view);
            tipText = itemView.findViewById(R.id.chat_tip);
            fileNameText = itemView.findViewById(R.id.file_name);
        }

        public void setData(AbstractIMMessage message, int position) {
            // Download tips are expected to carry IMTextContent. Null content returns before the
            // tip is made visible.
            IMTextContent content = (IMTextContent) message.getContent();
            if (content == null) {
                return;
            }

            tipView.setVisibility(View.VISIBLE);
            tipText.setText(chatActivity.getString(R.string.user_im_downloaded_file_tip, content.optString("downloader")));
            fileNameText.setText(content.optString("file_name"));
            timeText.setText(TimeFormatUtil.formatTimeHumanly(new Date(message.getCreateTime()), false));

            // The first item always shows its time header. Others show it only when more than 5
            // minutes lie between them and the previous item, in either direction. Example:
            // 10:00:00 then 10:05:01 shows the header, while exactly 10:05:00 hides it.
            if (position == 0) {
                timeContainer.setVisibility(View.VISIBLE);
            } else {
                AbstractIMMessage preMsg = messages.get(position - 1);
                if (Math.abs(message.getCreateTime() - preMsg.getCreateTime()) > TIME_GAP_MILLIS) { //  > 5 min
                    timeContainer.setVisibility(View.VISIBLE);
                } else {
                    timeContainer.setVisibility(View.GONE);
                }
            }
        }
    }

    protected class TipMsgViewHolder extends RecyclerView.ViewHolder {
        private final String cancelText = Cxt.getStr(R.string.chat_room_invite_cancel);
        private final String beginText = Cxt.getStr(R.string.chat_room_invite_begin);
        private final String endText = Cxt.getStr(R.string.chat_room_invite_end);
        private final String inviteStartText = Cxt.getStr(R.string.chat_room_invite_start);
        private final String inviteOverText = Cxt.getStr(R.string.chat_room_invite_over);
        private final String inviteYouText = Cxt.getStr(R.string.chat_room_invite_you);
        private final String highlightColor = "#4178FF";
        ConstraintLayout timeContainer;
        private final TextView timeText;
        private final View contentView;
        private final TextView messageView;

        /**
         * 2 × 60 × 1000 = 120000 ms. The L suffix makes the product a long.
         */
        private final long timeoutMillis = 2 * 60 * 1000L;
        private String cancelTip;

        public TipMsgViewHolder(View itemView) {
            super(itemView);
            timeContainer = itemView.findViewById(R.id.chat_msg_time_view);
            timeText = itemView.findViewById(R.id.chat_msg_time);
            contentView = itemView.findViewById(R.id.chat_tip_view);
            messageView = itemView.findViewById(R.id.chat_tip);
        }
    }
}
