/*
 * Binds one text chat message into either the left or the right bubble layout and wires every
 * touch interaction on it. setData picks the side, renders the text, strips link spans and builds
 * a SelectTextHelper whose action menu depends on what the message allows. Every menu callback
 * acts on the message stored by the latest setData. Long presses reach one of two menus: a
 * ChatMsgLongClickPopUtil from createLongClickListener, or a CustomPop posted 100 ms later by the
 * selection helper. A second click within 400 ms opens the full text in ChatMessageTextActivity,
 * and SelectTextEvent messages reset the selection at once or after 120 ms.
 */
package zenmeto.cn.xiaohui.im;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.ThreadExecutorUtil;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.commonview.demo.CustomPop;
import zenmeto.cn.xiaohui.im.commonview.demo.SelectTextEvent;
import zenmeto.cn.xiaohui.im.commonview.demo.SelectTextEventBus;
import zenmeto.cn.xiaohui.im.commonview.selecttext.SelectTextHelper;
import zenmeto.cn.xiaohui.im.processor.UrlClickProcessorFactory;
import zenmeto.cn.xiaohui.im.smack.GroupChatMessage;
import zenmeto.cn.xiaohui.im.utils.IMMsgQuoteHelper;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.upcoming.UpcomingPops;
import zenmeto.cn.xiaohui.utils.EmojiItemManager;
import zenmeto.com.xhbizlib.ChatMsgLongClickPopUtil;
import zenmeto.com.xhbizlib.widget.MsgPopExtraFunction;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TextMsgViewHolder extends AbstractMsgViewHolder {

    private static final int LONG_PRESS_DELAY = 100; // 全选成功的延迟
    private static final int DISMISS_DELAY = 120;  // 弹窗消失的延迟

    protected View leftItem;
    protected TextView leftMsg;
    protected View rightItem;
    protected TextView rightMsg;
    /**
     * Message from the latest setData. Every menu callback and pop handler reads it, so actions
     * target the message currently bound to this holder.
     */
    protected AbstractIMMessage currentMessage;
    /**
     * Click count per clicked view, used for double-tap detection. The first click starts a 400 ms
     * window, and a later click inside that window opens the full-text screen.
     */
    Map<View, Integer> clickCounts = new HashMap<>();
    private SelectTextHelper selectTextHelper;
    /**
     * Text last reported by the selection listener's onTextSelected. The copy entries of the
     * selection menu and of the CustomPop copy this selection, not the whole message.
     */
    private String copeText;
    private final AbstractChatMsgAdapter msgAdapter;
    /**
     * Read only when initSelectHelper builds the helper, so a change takes effect at the next
     * setData.
     */
    private boolean canSupportLongPress = true;
    private int showCurrentNoteStatus = -1;

    /**
     * Looks up both bubble layouts once. The skin's link color is applied to rightMsg only, and
     * only when the skin defines a non-empty color; leftMsg keeps its default link color.
     */
    protected TextMsgViewHolder(AbstractChatMsgAdapter msgAdapter, View itemView) {
        super(itemView, msgAdapter);
        this.msgAdapter = msgAdapter;
        leftItem = itemView.findViewById(R.id.left_item);
        rightItem = itemView.findViewById(R.id.right_item);
        leftMsg = (TextView) itemView.findViewById(R.id.left_msg);
        rightMsg = (TextView) itemView.findViewById(R.id.right_msg);
        String chatLinkColor = SkinService.getSkinEntity().getChatLinkColor();
        if (!TextUtils.isEmpty(chatLinkColor)) {
            int color = CommonUtils.parseColor(chatLinkColor);
            rightMsg.setLinkTextColor(color);
        }
    }

    /**
     * Stored until the next initSelectHelper, which passes it to the SelectTextHelper builder.
     */
    public void setCanSupportLongPress(boolean canSupportLongPress) {
        this.canSupportLongPress = canSupportLongPress;
    }

    public void setShowCurrentNoteStatus(int status) {
        this.showCurrentNoteStatus = status;
    }

    /**
     * Multi-select mode takes priority for forwardable messages; otherwise clicks are counted per
     * view. Example: clicks at 0 ms and 250 ms give counts 1 and 2, so the second click opens
     * ChatMessageTextActivity, and the reset posted at the first click sets the count back to 0 at
     * 400 ms. Any further click before that reset also opens the screen, because only a count of 1
     * takes the first branch. mView is cast to TextView, so it must be the text view.
     */
    private void handleClick(AbstractChatMsgAdapter msgAdapter, View itemView, View mView) {
        if (msgAdapter.isMultiSelectMode() && currentMessage.canForward()) {
            msgAdapter.handleItemClickInMultiSelectMode(currentMessage, itemView);
            return;
        }
        // Seeding 0 the first time a view is seen keeps the lookup below from returning null.
        if (!clickCounts.containsKey(mView)) {
            clickCounts.put(mView, 0);
        }
        Integer clickCount = clickCounts.get(mView);
        if (clickCount != null) {
            clickCount++;
            clickCounts.put(mView, clickCount);
            if (clickCount == 1) {
                //开启线程延时判断
                mView.postDelayed(() -> resetClickCount(mView), 400);
            } else {
                //双击事件
                Intent intent = new Intent(msgAdapter.chatActivity, ChatMessageTextActivity.class);
                // The extra is the TextView's displayed text after emoji or search rendering, not
                // the raw message content.
                intent.putExtra("CHAT_MESSAGE", ((TextView) mView).getText());
                msgAdapter.chatActivity.startActivity(intent);
            }
        }
    }

    /**
     * Runs 400 ms after the first click of a window; a count of 0 makes the next click start a new
     * window.
     */
    private void resetClickCount(View mView) {
        clickCounts.put(mView, 0);
    }

    @Override
    public void setData(AbstractIMMessage message) {
        super.setData(message);
        currentMessage = message;
        IMTextContent textMessage = (IMTextContent) message.getContent();
        if (textMessage == null) {
            return;
        }
        if (message.isLeftMsg() && !msgAdapter.isChatWithRefUser(message)) {
            rightItem.setVisibility(View.GONE);
            msgAdapter.showTargetAvatar(message, itemView, targetAvatar);
            // flagR takes priority over flagS; when neither is set, only emoji replacement is
            // applied to the raw text.
            if (msgAdapter.flagR) {
                msgAdapter.highlightSearchText(message, textMessage.getText(), leftMsg);
            } else if (msgAdapter.flagS) {
                msgAdapter.showMessageText(message, textMessage.getText(), leftMsg);
            } else {
                leftMsg.setText(EmojiItemManager.INSTANCE.replace(textMessage.getText(), leftMsg));
            }
            // Runs after the text is set, so it strips link spans produced by whichever rendering
            // path ran while keeping emoji spans.
            removeUrlSpans(leftMsg, currentMessage);
            leftItem.setVisibility(View.VISIBLE);
            // Built last so the helper wraps the final text of the visible view.
            initSelectHelper(leftMsg);
        } else {
            leftItem.setVisibility(View.GONE);
            updateSendStatus(message);
            if (msgAdapter.flagR) {
                msgAdapter.highlightSearchText(message, textMessage.getText(), rightMsg);
            } else if (msgAdapter.flagS) {
                msgAdapter.showMessageText(message, textMessage.getText(), rightMsg);
            } else {
                rightMsg.setText(EmojiItemManager.INSTANCE.replace(textMessage.getText(), rightMsg));
            }
            // The adapter's default bubble is set first so the group-specific bubble below can
            // override it; messages that skip that branch keep the default.
            Drawable drawable = msgAdapter.loadBubbleDrawable(msgAdapter.chatActivity.getResources());
            rightMsg.setBackground(drawable);
            // 处理自定义气泡 【自组多聊才有】
            if (message instanceof GroupChatMessage) {
                // The custom bubble applies only to multi-chat type 1 with a non-null chatRoom;
                // other types or a missing room keep the default bubble.
                int targetType = message.getMultiChatType();
                if (targetType == 1
                        && msgAdapter.chatActivity.chatRoom != null) {
                    applyBubbleBackground(message, msgAdapter.chatActivity.chatRoom, rightMsg);
                }
            }
            removeUrlSpans(rightMsg, currentMessage);
            rightItem.setVisibility(View.VISIBLE);
            initSelectHelper(rightMsg);
        }
        msgAdapter.setAvatarClickListener(itemView, userAvatar, message);
    }

    /**
     * Builds the selection-menu labels and handlers as two parallel lists, adding each label
     * together with its handler so that position i in one list matches position i in the other.
     * The order is quote, copy, withdraw, resend, forward, to-do, delete, switch to single chat,
     * multi-select, and copy and multi-select are always present. Example: with quote disabled and
     * only canDelete true, the menu is copy, delete, multi-select.
     */
    private void initSelectHelper(TextView textView) {
        boolean canForward = IMMsgQuoteHelper.isQuoteFunctionEnable(currentMessage, msgAdapter.chatActivity);
        List<Pair<Integer, String>> labelList = new LinkedList<>();
        List<SelectTextHelper.Builder.onSeparateItemClickListener> onSeparateItemClickListenerList = new LinkedList<>();
        // The quote entry depends on IMMsgQuoteHelper for this message and activity.
        if (canForward) {
            labelList.add(
                    new Pair<>(
                            R.drawable.icon_msg_pop_quote,
                            msgAdapter.chatActivity.getContext().getResources().getString(R.string.msg_pop_quote)
                    )
            );
            onSeparateItemClickListenerList.add(this::quoteMessage);
        }
        labelList.add(
                new Pair<>(
                        R.drawable.icon_msg_pop_copy,
                        msgAdapter.chatActivity.getContext().getResources().getString(R.string.msg_pop_copy)
                )
        );
        onSeparateItemClickListenerList.add(this::copyText);
        if (currentMessage.canWithdraw()) {
            labelList.add(
                    new Pair<>(
                            R.drawable.icon_msg_pop_revert,
                            msgAdapter.chatActivity.getContext().getResources().getString(R.string.msg_pop_revert)
                    )
            );
            onSeparateItemClickListenerList.add(this::withdrawMessage);
        }
        if (currentMessage.canResend()) {
            labelList.add(
                    new Pair<>(
                            R.drawable.icon_msg_pop_resend,
                            msgAdapter.chatActivity.getContext().getResources().getString(R.string.msg_pop_re_send)
                    )
            );
            onSeparateItemClickListenerList.add(this::resendMessage);
        }
        if (currentMessage.canForward()) {
            labelList.add(
                    new Pair<>(
                            R.drawable.icon_msg_pop_forward,
                            msgAdapter.chatActivity.getContext().getResources().getString(R.string.msg_pop_forward)
                    )
            );
            onSeparateItemClickListenerList.add(this::forwardMessage);
        }
        if (currentMessage.canAddTodo()) {
            labelList.add(
                    new Pair<>(
                            R.drawable.icon_msg_pop_backlog,
                            msgAdapter.chatActivity.getContext().getResources().getString(R.string.msg_pop_backlog)
                    )
            );
            onSeparateItemClickListenerList.add(this::addToBacklog);
        }
        if (currentMessage.canDelete()) {
            labelList.add(
                    new Pair<>(
                            R.drawable.icon_msg_pop_delete,
                            msgAdapter.chatActivity.getContext().getResources().getString(R.string.msg_pop_delete)
                    )
            );
            onSeparateItemClickListenerList.add(this::deleteMessage);
        }
        // Same condition as handleLongPress and showPopMenu, so all three menus agree on the
        // switch-to-single-chat entry.
        boolean needSwitchSingleChat = currentMessage instanceof GroupChatMessage
                && msgAdapter.flagL
                && !msgAdapter.flagT
                && currentMessage.getMultiChatType() == 1
                && msgAdapter.chatActivity.chatRoom != null;
        if (needSwitchSingleChat) {
            labelList.add(
                    new Pair<>(
                            R.drawable.icon_msg_pop_to_single_chat,
                            msgAdapter.chatActivity.getContext().getResources().getString(R.string.msg_pop_switch_to_single_chat)
                    )
            );
            onSeparateItemClickListenerList.add(this::switchToSingleChat);
        }
        labelList.add(
                new Pair<>(
                        R.drawable.icon_msg_pop_multi_select,
                        msgAdapter.chatActivity.getContext().getResources().getString(R.string.msg_pop_multi_select)
                )
        );
        onSeparateItemClickListenerList.add(this::enterMultiSelect);
        // The handles use the primary color, and the selection highlight uses the same color at
        // 20% alpha through getColorWithAlpha.
        int selectColor = msgAdapter.chatActivity.getResources().getColor(R.color.colorPrimary);
        // A new helper replaces the previous one on every bind, so the menu reflects the current
        // message's permissions and the current canSupportLongPress value.
        selectTextHelper = new SelectTextHelper.Builder(textView)
                .setCursorHandleColor(selectColor)
                .setCursorHandleSizeInDp(15)
                .setSelectedColor(getColorWithAlpha(0.2f, selectColor))
                .setSelectAll(true)
                .setScrollShow(true)
                .setSelectedAllNoPop(true)
                .setCanSupportLongPress(canSupportLongPress)
                .setMagnifierShow(true)
                .addItems(labelList, onSeparateItemClickListenerList)
                .setPopSpanCount(5)
                .setPopStyle(0, 0)
                .build();
        selectTextHelper.setSelectListener(new SelectTextHelper.OnSelectListener() {
            @Override
            public void onTextSelected(CharSequence content) {
                copeText = content.toString();
            }

            // The parameter shadows the holder's itemView, so the holder view is passed explicitly
            // and the clicked view becomes mView in handleClick.
            @Override
            public void onClick(View itemView) {
                //折叠的布局、双击查看、长按
                handleClick(msgAdapter, TextMsgViewHolder.this.itemView, itemView);
            }

            // Long click and select-all both go through scheduleLongPress, so if both fire within
            // 100 ms only one CustomPop appears.
            @Override
            public void onLongClick(View itemView) {
                scheduleLongPress(LONG_PRESS_DELAY);
            }

            @Override
            public void onClickUrl(String url) {
                // The returned disposable is added to the adapter's container only when both
                // exist; otherwise it is not tracked.
                Disposable disposable = UrlClickProcessorFactory.handleClickEvent(msgAdapter.chatActivity, url);
                if (msgAdapter.disposables != null && disposable != null) {
                    msgAdapter.disposables.add(disposable);
                }
            }

            @Override
            public void onSelectAllShowCustomPop() {
                //长按事件
                scheduleLongPress(LONG_PRESS_DELAY);
            }

            @Override
            public void onDismissCustomPop() {
                // Dismissing the custom pop and resetting the selection both broadcast
                // dismissOperatePop on SelectTextEventBus.
                SelectTextEventBus.getDefault().dispatch(new SelectTextEvent("dismissOperatePop"));
            }

            @Override
            public void onDismiss() {

            }

            @Override
            public void onReset() {
                SelectTextEventBus.getDefault().dispatch(new SelectTextEvent("dismissOperatePop"));
            }

            // Scrolling cancels any pending delayed reset, so the selection survives a
            // dismissAllPopDelayed event that arrives during the scroll.
            @Override
            public void onScrolling() {
                cancelDismiss();
            }
        });
        // setData runs on every rebind, and the isRegistered check keeps this holder registered
        // only once.
        if (!SelectTextEventBus.getDefault().isRegistered(this)) {
            SelectTextEventBus.getDefault().register(this, SelectTextEvent.class);
        }
    }

    private void quoteMessage() {
        onQuoteMessage(itemView, currentMessage);
    }

    private void copyText() {
        copyToClipboard(copeText);
    }

    private void withdrawMessage() {
        msgAdapter.withdraw(itemView, currentMessage);
    }

    private void resendMessage() {
        msgAdapter.resendMessage(itemView, currentMessage);
    }

    private void forwardMessage() {
        msgAdapter.handleShareClick(itemView, currentMessage);
    }

    private void addToBacklog() {
        showAddTodoPop(itemView, currentMessage);
    }

    private void deleteMessage() {
        msgAdapter.deleteOneMsg(itemView, currentMessage);
    }

    private void switchToSingleChat() {
        msgAdapter.forwardToSingleChat(itemView, currentMessage);
    }

    private void enterMultiSelect() {
        enterMultiSelectMode(itemView, currentMessage);
    }

    /**
     * The parameter shadows the field. The target view is chosen with the same left rule as
     * setData. applyMessageText runs on leftMsg and then on the chosen view, so for a left-bound
     * message leftMsg is processed twice. Both calls reuse the text already shown instead of the
     * message content.
     */
    public void updateQuoteHighLight(AbstractIMMessage currentMessage) {
        // 是否是自己
        boolean left = currentMessage.isLeftMsg();
        TextView mContentView = left && !msgAdapter.isChatWithRefUser(currentMessage) ? leftMsg : rightMsg;
        msgAdapter.applyMessageText(currentMessage, leftMsg.getText(), leftMsg, false);
        msgAdapter.applyMessageText(currentMessage, mContentView.getText(), mContentView, false);
        Log.i("Halvor", "更新当前Item的状态:" + currentMessage + "\nisLeft:" + left);
    }


    /**
     * Does nothing for non-Spannable text or when no URLSpan exists, which avoids a needless
     * setText. Otherwise the text is copied into a SpannableStringBuilder, only URLSpans are
     * removed and the copy is set back. The parameters shadow the fields, and leftMsg here may be
     * rightMsg.
     */
    private void removeUrlSpans(TextView leftMsg, AbstractIMMessage currentMessage) {
        CharSequence text = leftMsg.getText();
        if (text instanceof Spannable) {
            Spannable spannable = (Spannable) text;
            // 取出当前TextView中内容的长度
            int end = text.length();
            // 获取Spannable所有的URLSpan
            URLSpan[] urlSpans = spannable.getSpans(0, end, URLSpan.class);
            if (urlSpans == null || urlSpans.length == 0) {
                return;
            }
            // 使用SpannableStringBuilder替代上面的那个Spannable
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder(text);
            // 只清除URLSpan，表情等其他Span保留
            for (URLSpan urlSpan : urlSpans) {
                stringBuilder.removeSpan(urlSpan);
            }
            leftMsg.setText(stringBuilder);
        }
    }

    /**
     * Returns a listener that delegates to handleLongPress; leftInsideLayout chooses which text
     * view the pop copies from.
     */
    protected View.OnLongClickListener createLongClickListener(boolean leftInsideLayout) {
        return v -> handleLongPress(leftInsideLayout, v);
    }

    private boolean handleLongPress(boolean leftInsideLayout, View v) {
        // Returning false in multi-select mode leaves the long press unconsumed.
        if (msgAdapter.isMultiSelectMode()) {
            return false;
        }
        boolean showSwitchSingleChat = currentMessage instanceof GroupChatMessage && msgAdapter.flagL && !msgAdapter.flagT && currentMessage.getMultiChatType() == 1 && msgAdapter.chatActivity.chatRoom != null;
        msgAdapter.flagK = true;
        showLongClickPop(v, leftInsideLayout ? leftMsg : rightMsg, showSwitchSingleChat, IMMsgQuoteHelper.isQuoteFunctionEnable(currentMessage, msgAdapter.chatActivity));
        // Returning true consumes the long press so no click follows it.
        return true;
    }

    /**
     * Only the tv_addTodo view is handled; any other id is ignored.
     */
    protected void handleExtraClick(View parentView, View view, AbstractIMMessage currentMessage) {
        // 处理扩展点击事件（如 "添加待办"）
        if (view.getId() == R.id.tv_addTodo) {
            showAddTodoPop(parentView, currentMessage);
        }
    }

    /**
     * Non-text content is ignored. For left-layout messages, the target user nickname and a colon
     * are prefixed to the text, so "hello" from nickname Nick becomes "Nick:hello". The text is
     * passed to UpcomingPops with ignoreText as its callback.
     */
    protected void showAddTodoPop(View parentView, AbstractIMMessage currentMessage) {
        if (currentMessage.getContent() instanceof IMTextContent) {
            String text = ((IMTextContent) currentMessage.getContent()).getText();
            if (currentMessage.isLeftMsg() && !msgAdapter.isChatWithRefUser(currentMessage)) {
                text = currentMessage.getTargetUserNickName() + ":" + text;
            }
            //执行添加待办逻辑
            UpcomingPops.getInstance().showAddPop(
                    parentView.getContext(),
                    parentView,
                    text,
                    null,
                    null,
                    false,
                    null,
                    TextMsgViewHolder::ignoreText,
                    null);

        }
    }

    /**
     * A new ChatMsgLongClickPopUtil is created on each long press and stored on the adapter,
     * replacing the previous one. Entries follow a fixed order, and copy and multi-select are
     * always present. Unlike the selection menu, this pop can start with an add-to-emoji entry.
     * Clicks are routed to onPopFunctionClick together with the chosen content view.
     */
    private void showLongClickPop(
            View itemView,
            TextView contentView,
            boolean needSwitchChat,
            boolean canForward) {
        msgAdapter.longClickPopUtil = new ChatMsgLongClickPopUtil(msgAdapter.chatActivity);
        ArrayList<MsgPopExtraFunction> msgPopFunctions = new ArrayList<>();
        if (currentMessage.canAddToEmoji()) {
            msgPopFunctions.add(MsgPopExtraFunction.FUNCTION_ADD_EMOJI_IMAGE);
        }
        if (canForward) {
            msgPopFunctions.add(MsgPopExtraFunction.FUNCTION_QUOTE);
        }
        msgPopFunctions.add(MsgPopExtraFunction.FUNCTION_COPY);
        if (currentMessage.canWithdraw()) {
            msgPopFunctions.add(MsgPopExtraFunction.FUNCTION_WITHDRAW);
        }
        if (currentMessage.canResend()) {
            msgPopFunctions.add(MsgPopExtraFunction.FUNCTION_RE_SEND);
        }
        if (currentMessage.canForward()) {
            msgPopFunctions.add(MsgPopExtraFunction.FUNCTION_FORWARD);
        }
        if (currentMessage.canAddTodo()) {
            msgPopFunctions.add(MsgPopExtraFunction.FUNCTION_BACKLOG);
        }
        if (currentMessage.canDelete()) {
            msgPopFunctions.add(MsgPopExtraFunction.FUNCTION_DELETE);
        }
        if (needSwitchChat) {
            msgPopFunctions.add(MsgPopExtraFunction.FUNCTION_SWITCH_TO_SINGLE_CHAT);
        }
        msgPopFunctions.add(MsgPopExtraFunction.FUNCTION_MULTI_SELECT);
        msgAdapter.longClickPopUtil.preInitFunction(msgPopFunctions);
        msgAdapter.longClickPopUtil.setMItemClickListener((msgPopExtraFunction) -> onPopFunctionClick(contentView, itemView, msgPopExtraFunction));
        msgAdapter.longClickPopUtil.show(itemView);
    }

    /**
     * Copy here takes the content view's full text, whereas the selection-menu copy uses copeText.
     * Values that have no case do nothing.
     */
    private void onPopFunctionClick(TextView contentView, View itemView, MsgPopExtraFunction msgPopExtraFunction) {
        switch (msgPopExtraFunction) {
            case FUNCTION_ADD_EMOJI_IMAGE:
                //设置自定义表情图片
                msgAdapter.addImageToBoard(currentMessage);
                break;
            case FUNCTION_COPY:
                //复制到剪切板
                copyToClipboard(contentView.getText().toString());
                break;
            case FUNCTION_WITHDRAW:
                msgAdapter.withdraw(itemView, currentMessage);
                break;
            case FUNCTION_FORWARD:
                msgAdapter.handleShareClick(itemView, currentMessage);
                break;
            case FUNCTION_RE_SEND:
                //重发消息
                msgAdapter.resendMessage(itemView, currentMessage);
                break;
            case FUNCTION_DELETE:
                msgAdapter.deleteOneMsg(itemView, currentMessage);
                break;
            case FUNCTION_BACKLOG:
                showAddTodoPop(itemView, currentMessage);
                break;
            case FUNCTION_SWITCH_TO_SINGLE_CHAT:
                //切换到单聊
                msgAdapter.forwardToSingleChat(itemView, currentMessage);
                break;
            case FUNCTION_MULTI_SELECT:
                enterMultiSelectMode(itemView, currentMessage);
                break;
            case FUNCTION_QUOTE:
                onQuoteMessage(itemView, currentMessage);
                break;
        }
    }

    /**
     * No-op callback given to UpcomingPops.showAddPop; the string it receives is discarded.
     */
    private static void ignoreText(String s) {
    }

    /**
     * Resolves the string resource through the chat activity and then shows it as a short toast
     * through showToast4.
     */
    private void showToast4Resource(int contentId) {
        showToast4(msgAdapter.chatActivity.getString(contentId));
    }

    private void showToast4(String content) {
        Toast.makeText(msgAdapter.chatActivity.getApplicationContext(), content, Toast.LENGTH_SHORT).show();
    }

    /**
     * The runnable is a final field, so removeCallbacks matches the instance posted earlier; a
     * fresh method reference would not be removed. Example: triggers at 0 ms and 30 ms leave a
     * single post, which fires at 130 ms.
     */
    private void scheduleLongPress(int delayMillis) {
        // 先取消之前的任务（防止重复触发）
        itemView.removeCallbacks(longPressRunnable);
        // 延迟执行长按逻辑
        itemView.postDelayed(longPressRunnable, delayMillis);
    }

    /**
     * Posted through itemView, so it runs on the main thread.
     */
    private void onLongPressTriggered() {
        showPopMenu();
    }

    // 长按事件回调
    private final Runnable longPressRunnable = this::onLongPressTriggered;

    // 弹窗消失任务
    private final Runnable dismissRunnable = this::resetSelection;

    /**
     * The content view is chosen by the same left rule as setData. Unlike the long-click pop, this
     * menu can have essence entries and has no add-to-emoji entry. For a GroupMsgAdapter, notice
     * status 1 adds the add-essence item and status 2 adds the remove-essence item; other statuses
     * or adapters add neither.
     */
    private void showPopMenu() {
        TextView contentView = currentMessage.isLeftMsg() && !msgAdapter.isChatWithRefUser(currentMessage) ? leftMsg : rightMsg;
        boolean showSwitchSingleChat = currentMessage instanceof GroupChatMessage && msgAdapter.flagL && !msgAdapter.flagT && currentMessage.getMultiChatType() == 1 && msgAdapter.chatActivity.chatRoom != null;
        CustomPop customPop = new CustomPop(msgAdapter.chatActivity, contentView, true);
        if (IMMsgQuoteHelper.isQuoteFunctionEnable(currentMessage, msgAdapter.chatActivity)) {
            customPop.addItem(R.drawable.icon_msg_pop_quote, R.string.msg_pop_quote, this::quoteFromPop);
        }
        customPop.addItem(R.drawable.icon_msg_pop_copy, R.string.msg_pop_copy, this::copyFromPop);
        if (currentMessage.canWithdraw()) {
            customPop.addItem(R.drawable.icon_msg_pop_revert, R.string.msg_pop_revert, this::revertFromPop);
        }
        if (msgAdapter instanceof GroupMsgAdapter && ((GroupMsgAdapter) msgAdapter).getCurrentMsgNoticeStatus(currentMessage) == 1) {
            customPop.addItem(R.drawable.icon_msg_pop_essence, R.string.msg_pop_essence, this::addEssenceFromPop);
        } else if (msgAdapter instanceof GroupMsgAdapter && ((GroupMsgAdapter) msgAdapter).getCurrentMsgNoticeStatus(currentMessage) == 2) {
            customPop.addItem(R.drawable.icon_msg_pop_essence_delete, R.string.msg_pop_delete_essence, this::removeEssenceFromPop);
        }
        if (currentMessage.canResend()) {
            customPop.addItem(R.drawable.icon_msg_pop_resend, R.string.msg_pop_re_send, this::resendFromPop);
        }
        if (currentMessage.canForward()) {
            customPop.addItem(R.drawable.icon_msg_pop_forward, R.string.msg_pop_forward, this::forwardFromPop);
        }
        if (currentMessage.canAddTodo()) {
            customPop.addItem(R.drawable.icon_msg_pop_backlog, R.string.msg_pop_backlog, this::backlogFromPop);
        }
        if (currentMessage.canDelete()) {
            customPop.addItem(R.drawable.icon_msg_pop_delete, R.string.msg_pop_delete, this::deleteFromPop);
        }
        if (showSwitchSingleChat) {
            customPop.addItem(R.drawable.icon_msg_pop_to_single_chat, R.string.msg_pop_switch_to_single_chat, this::switchFromPop);
        }
        customPop.addItem(R.drawable.icon_msg_pop_multi_select, R.string.msg_pop_multi_select, this::multiSelectFromPop);
        customPop.setPopStyle(0, 0);
        customPop.show();
    }

    // 各种点击事件处理方法
    private void quoteFromPop() {
        onQuoteMessage(itemView, currentMessage);
    }

    /**
     * Copies the current selection held in copeText, not the whole message.
     */
    private void copyFromPop() {
        copyToClipboard(copeText);
    }

    private void revertFromPop() {
        msgAdapter.withdraw(itemView, currentMessage);

    }

    /**
     * The type check is repeated, so the cast holds even when this method is reached without the
     * group menu.
     */
    private void addEssenceFromPop() {
        if (msgAdapter instanceof GroupMsgAdapter) {
            ((GroupMsgAdapter) msgAdapter).tryAddAnswerToBoard(itemView, currentMessage);
        }
    }

    private void removeEssenceFromPop() {
        if (msgAdapter instanceof GroupMsgAdapter) {
            ((GroupMsgAdapter) msgAdapter).tryRemoveFromBoard(itemView, currentMessage);
        }
    }

    private void resendFromPop() {
        msgAdapter.resendMessage(itemView, currentMessage);
    }

    private void forwardFromPop() {
        msgAdapter.handleShareClick(itemView, currentMessage);
    }

    private void backlogFromPop() {
        showAddTodoPop(itemView, currentMessage);
    }

    private void deleteFromPop() {
        msgAdapter.deleteOneMsg(itemView, currentMessage);
    }

    private void switchFromPop() {
        msgAdapter.forwardToSingleChat(itemView, currentMessage);
    }

    private void multiSelectFromPop() {
        enterMultiSelectMode(itemView, currentMessage);
    }

    // 取消弹窗消失
    private void cancelDismiss() {
        itemView.removeCallbacks(dismissRunnable);
    }

    // 延迟消失
    private void scheduleDismiss(int delayMillis) {
        // Removing first keeps at most one pending reset, and its delay counts from the latest
        // request.
        itemView.removeCallbacks(dismissRunnable);
        itemView.postDelayed(dismissRunnable, delayMillis);
    }

    /**
     * selectTextHelper is non-null here: dismissRunnable is posted only by scheduleDismiss, which
     * is reached only from handleSelector after its null check.
     */
    private void resetSelection() {
        selectTextHelper.reset();
    }

    /**
     * Keeps the RGB of baseColor and replaces its alpha with alpha scaled to 0..255 and clamped.
     * Example: 0.2f gives 51, which is 0x33, so 0xFF3366CC becomes 0x333366CC. Adding the two
     * parts acts like OR because they share no bits.
     */
    public int getColorWithAlpha(float alpha, int baseColor) {
        int alphaPart = Math.min(255, Math.max(0, (int) (alpha * 255))) << 24;
        int rgb = 0x00ffffff & baseColor;
        return alphaPart + rgb;
    }

    /**
     * Runs on the main thread. It is ignored until initSelectHelper has built the helper, and it
     * is ignored when the type is empty. dismissAllPop resets the selection at once, while
     * dismissAllPopDelayed resets it after 120 ms unless onScrolling cancels the reset first.
     * Other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleSelector(SelectTextEvent selectTextEvent) {
        if (selectTextHelper == null) {
            return;
        }
        final String type = selectTextEvent.getType();
        if (TextUtils.isEmpty(type)) {
            return;
        }
        switch (type) {
            case "dismissAllPop":
                selectTextHelper.reset();
                break;
            case "dismissAllPopDelayed":
                scheduleDismiss(DISMISS_DELAY);
                break;
        }
    }
}
