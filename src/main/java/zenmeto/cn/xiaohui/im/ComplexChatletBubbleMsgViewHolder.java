/*
 * Shows a chatlet message as HTML in a WebView on the left or right of the chat, sized from the
 * chatlet's access descriptor, and turns taps and long presses into display requests. setData
 * picks the side, sizes and loads the WebView, and attaches touch and long-click listeners that
 * capture the chatlet id, name, payload and right-click entries of that bind. A quick tap posts
 * the chatlet's left-click path and a chosen menu entry posts its own path; both go through
 * sendDisplayRequest, which opens a loading popup on the chat activity and asks the message
 * service for the content. The message field ties the callbacks to the row's current message.
 */
package zenmeto.cn.xiaohui.im;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.blankj.utilcode.util.ScreenUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.chatlet.ChatLetPopWindow;
import zenmeto.cn.xiaohui.im.chatlet.ComplexChatletViewBean;
import zenmeto.cn.xiaohui.im.chatlet.accessdescriptor.AccessDescriptorService;
import zenmeto.cn.xiaohui.im.smack.ComplexChatLetHostDisplayListener;
import zenmeto.cn.xiaohui.im.smack.GroupChatMessage;
import zenmeto.cn.xiaohui.model.AccessDescriptor;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.ChatLetBtnListPopUtil;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.WebViewUtil;

import org.jivesoftware.smack.packet.id.StanzaIdUtil;
import org.threeten.bp.OffsetDateTime;
import org.threeten.bp.format.DateTimeFormatter;

public class ComplexChatletBubbleMsgViewHolder extends AbstractMsgViewHolder {
    private final View receiveItem;
    private final WebView rightWebView;
    private final View sendItem;
    private final WebView leftWebView;
    /**
     * Set in the constructor from the same adapter passed to the base class; every adapter call in
     * this holder reads it.
     */
    private AbstractChatMsgAdapter adapter;
    private String tag = "ComplexChatletBubbleMsgViewHolder";
    ImageView multiChatFlagIcon;
    /**
     * Set by setData; the tap, long-press and menu callbacks all read it.
     */
    private AbstractIMMessage message;

    ComplexChatletBubbleMsgViewHolder(AbstractChatMsgAdapter adpter, View convertView) {
        super(convertView, adpter);
        this.adapter = adpter;
        this.receiveItem = convertView.findViewById(R.id.receive_item);
        // 右边部分
        this.rightWebView = (WebView) convertView.findViewById(R.id.right_msg);
        this.sendItem = convertView.findViewById(R.id.send_item);
        // 左边部分
        this.leftWebView = (WebView) convertView.findViewById(R.id.left_msg);
        sendStatusIcon = convertView.findViewById(R.id.send_status_tag);

        // Both sides get the same WebView setup with scrollbars off, so either one can show the
        // HTML card.
        WebViewUtil.initWebView(leftWebView);
        leftWebView.setHorizontalScrollBarEnabled(false);
        leftWebView.setVerticalScrollBarEnabled(false);

        WebViewUtil.initWebView(rightWebView);
        rightWebView.setHorizontalScrollBarEnabled(false);
        rightWebView.setVerticalScrollBarEnabled(false);
        multiChatFlagIcon = convertView.findViewById(R.id.multi_chat_flag_icon);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void setData(AbstractIMMessage message) {
        super.setData(message);
        this.message = message;
        // Marks the holder non-recyclable so the RecyclerView will not rebind its loaded WebViews
        // to another message.
        setIsRecyclable(false);
        IMComplexChatletContent content = (IMComplexChatletContent) message.getContent();
        if (content == null) {
            return;
        }

        // 消息数据
        Map<String, Serializable> display = content.getMapExtra("display");
        String innerHtml = String.valueOf(display.get("content"));
        Serializable payload = display.get("payload");
        // A HashMap payload is changed in place to carry the current user token, so every request
        // later built from this payload sends it; payloads of other types are left as they are.
        if (payload instanceof HashMap) {
            ((HashMap<String, Serializable>) payload).put("token", UserService.getInstance().getCurrentUserToken());
        }

        // 核心消息数据已获得, 然后显示
        String chatletId = content.getChatletId();
        String chatletName = content.getChatletName();
        message.getStatus();

        updateVisibility(message);

        // Right-click entries feed the long-press menu; the descriptor's ratios size the WebView
        // and stay 0.0 when no descriptor exists, which selects the fixed 150×200 dp size below.
        List<Map<String, Serializable>> rightClick = AccessDescriptorService.getInstance().findRightClick(chatletId);
        AccessDescriptor accessDescriptor = AccessDescriptorService.getInstance().findById(chatletId);
        double msgDisplayHeight = 0.0;
        double msgDisplayWidth = 0.0;
        if (accessDescriptor != null) {
            msgDisplayHeight = accessDescriptor.getMsgDisplayHeight();
            msgDisplayWidth = accessDescriptor.getMsgDisplayWidth();
        }

        // Same condition updateVisibility uses to pick the side.
        if (message.isLeftMsg() && !adapter.isChatWithRefUser(message)) {
            // 如果是左边消息，统一显示 webview
            adapter.showTargetAvatar(message, itemView, this.targetAvatar);
            ViewGroup.LayoutParams layoutParams = leftWebView.getLayoutParams();
            // A width ratio in (0, 1] is a share of screen width: 0.8 on a 1080 px wide screen
            // gives 864 px. Anything else, including 0 from a missing descriptor, falls back to
            // 150 dp wide and 200 dp tall.
            if (msgDisplayWidth > 0 && msgDisplayWidth <= 1) {

                layoutParams.width = (int) (ScreenUtils.getScreenWidth() * msgDisplayWidth);
                leftWebView.setLayoutParams(layoutParams);
            } else {
                layoutParams.width = XiaohuiApp.getApp().dp2pixel(150);
                layoutParams.height = XiaohuiApp.getApp().dp2pixel(200);
                leftWebView.setLayoutParams(layoutParams);
            }

            // The height ratio is also multiplied by the screen width, so 0.5 on a 1080 px wide
            // screen gives 540 px; without a positive ratio both sides reset to 150×200 dp,
            // replacing a width set just above.
            if (msgDisplayHeight > 0) {
                layoutParams.height = (int) (ScreenUtils.getScreenWidth() * msgDisplayHeight);
                leftWebView.setLayoutParams(layoutParams);
            } else {
                layoutParams.width = XiaohuiApp.getApp().dp2pixel(150);
                layoutParams.height = XiaohuiApp.getApp().dp2pixel(200);
                leftWebView.setLayoutParams(layoutParams);
            }

            // Loads the HTML string as UTF-8 with no base URL and no history URL.
            leftWebView.loadDataWithBaseURL(null, innerHtml, "text/html; charset=utf-8", "utf-8", null);
            leftWebView.setOnTouchListener(new View.OnTouchListener() {
                // Null until the first ACTION_DOWN, so an ACTION_UP without a prior down is never
                // counted as a tap.
                private Long downTime = null;
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        downTime = System.currentTimeMillis();
                    }
                    // 按下到抬起不足 500 毫秒视为点击
                    if (event.getAction() == MotionEvent.ACTION_UP && downTime != null
                            && System.currentTimeMillis() - downTime < 500) {
                        handleChatletClick(leftWebView, chatletId, chatletName, payload);
                    }
                    // Returning false lets the WebView still handle every event, including
                    // scrolling and long presses.
                    return false;
                }
            });

            // The listener captures this bind's chatlet id, name, payload and right-click list.
            leftWebView.setOnLongClickListener(createLongClickListener(chatletId, chatletName, payload, rightClick));
        } else {
            // 如果是右边消息，统一显示 webview
            updateMultiChatFlag(message, adapter.chatActivity.chatRoom, multiChatFlagIcon);
            updateSendStatus(message);

            ViewGroup.LayoutParams layoutParams = rightWebView.getLayoutParams();

            // Same sizing rules as the left WebView, including the fallback when the height ratio
            // is not positive.
            if (msgDisplayWidth > 0 && msgDisplayWidth <= 1) {
                layoutParams.width = (int) (ScreenUtils.getScreenWidth() * msgDisplayWidth);
                rightWebView.setLayoutParams(layoutParams);
            } else {
                layoutParams.width = XiaohuiApp.getApp().dp2pixel(150);
                layoutParams.height = XiaohuiApp.getApp().dp2pixel(200);
                rightWebView.setLayoutParams(layoutParams);
            }

            if (msgDisplayHeight > 0) {
                layoutParams.height = (int) (ScreenUtils.getScreenWidth() * msgDisplayHeight);
                rightWebView.setLayoutParams(layoutParams);
            } else {
                layoutParams.width = XiaohuiApp.getApp().dp2pixel(150);
                layoutParams.height = XiaohuiApp.getApp().dp2pixel(200);
                rightWebView.setLayoutParams(layoutParams);
            }

            rightWebView.loadDataWithBaseURL(null, innerHtml, "text/html; charset=utf-8", "utf-8", null);
            rightWebView.setOnTouchListener(new View.OnTouchListener() {
                private Long downTime = null;
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        downTime = System.currentTimeMillis();
                    }
                    // 按下到抬起不足 500 毫秒视为点击
                    if (event.getAction() == MotionEvent.ACTION_UP && downTime != null
                            && System.currentTimeMillis() - downTime < 500) {
                        // Same 500 ms tap rule as the left side, sending from the right WebView.
                        handleChatletClick(rightWebView, chatletId, chatletName, payload);
                    }
                    return false;
                }
            });

            rightWebView.setOnLongClickListener(createLongClickListener(chatletId, chatletName, payload, rightClick));
        }
        adapter.setAvatarClickListener(itemView, userAvatar, message);
    }

    /**
     * 处理点击事件
     */
    private void handleChatletClick(View leftWebView, String chatletId, String chatletName, Serializable payload) {
        // In multi-select mode a tap only toggles selection, and only for forwardable messages; no
        // popup opens.
        if (adapter.isMultiSelectMode()) {
            if (message.canForward()) {
                adapter.handleItemClickInMultiSelectMode(message, itemView);
            }
            return;
        }
        AccessDescriptorService accessDescriptorService = AccessDescriptorService.getInstance();
        String leftPath = accessDescriptorService.findLeftClick(chatletId);
        // With no left-click path configured for the chatlet, the tap is logged and dropped.
        if (leftPath == null) {
            Log.e(tag, "left click not found");
            return;
        }
        double popupHeightRatio = accessDescriptorService.getPopupDisplayHeightRade(chatletId);

        // A fresh stanza id per request goes to both the service call and its listener.
        String stanzaId = StanzaIdUtil.newStanzaId();
        // Request body: the captured payload, type "notice", method POST, the left-click path and
        // the current time as an ISO-8601 timestamp with offset.
        Map<String, Object> map = new HashMap<>();
        map.put("payload", payload);
        map.put("type", "notice");
        map.put("method", "POST");
        map.put("path", leftPath);
        map.put("timestamp", OffsetDateTime.now().format(DateTimeFormatter.ISO_OFFSET_DATE_TIME));

        sendDisplayRequest(leftWebView, chatletId, stanzaId, chatletName, map, popupHeightRatio);
    }


    private void sendDisplayRequest(View view, String chatletId, String stanzaId, String chatletName, Map<String, Object> map, double popupHeightRatio) {
        AccessDescriptor accessDescriptor = AccessDescriptorService.getInstance().findById(chatletId);
        // Stays null when the chatlet has no access descriptor, and the popup is then built with a
        // null outside-touch action.
        ComplexChatletViewBean.TouchOutsideAction touchOutsideAction = null;
        if (accessDescriptor != null) {
            touchOutsideAction = ComplexChatletViewBean.TouchOutsideAction.get(accessDescriptor.getActionOnTouchOutside());
        }
        AbstractChatActivity hostView = adapter.chatActivity;
        ChatLetPopWindow chatletPopWindow = new ChatLetPopWindow(chatletId, popupHeightRatio, touchOutsideAction, hostView);
        // Stored on the activity before showing, so the host holds the popup that is currently
        // open.
        hostView.chatletPopWindow = chatletPopWindow;
        chatletPopWindow.show();
        // The popup shows its loading state first; the listener receives the popup and the stanza
        // id for the reply.
        chatletPopWindow.loading();

        hostView.getMessageService().getDisplay(stanzaId, chatletId, chatletName, map, new ComplexChatLetHostDisplayListener(chatletPopWindow, stanzaId));
    }

    private void updateVisibility(AbstractIMMessage message) {
        boolean isLeftMsg = message.isLeftMsg();
        // For a left message outside a ref-user chat, sendItem is shown and receiveItem hidden;
        // every other case gives the reverse.
        boolean shouldHideSend = isLeftMsg && !adapter.isChatWithRefUser(message);
        sendItem.setVisibility(shouldHideSend ? View.VISIBLE : View.GONE);
        boolean shouldHide = isLeftMsg && !adapter.isChatWithRefUser(message);
        receiveItem.setVisibility(shouldHide ? View.GONE : View.VISIBLE);
    }

    /**
     * Resolves a formatted string resource through the application context.
     */
    public String getString(int id, Object... formatArgs) {
        return XiaohuiApp.getApp().getString(id, formatArgs);
    }

    private View.OnLongClickListener createLongClickListener(String chatletId, String chatletName, Serializable payload, List<Map<String, Serializable>> rightClick) {
        return (v) -> onLongClick(chatletId, chatletName, payload, rightClick, v);
    }

    private boolean onLongClick(String chatletId, String chatletName, Serializable payload, List<Map<String, Serializable>> rightClick, View contentView) {
        return showChatletMenu(chatletId, chatletName, payload, rightClick, contentView);
    }

    private boolean showChatletMenu(String chatletId, String chatletName, Serializable payload, List<Map<String, Serializable>> rightClick, View view) {
        // Under a long-click limit the press is consumed with no menu, while in multi-select mode
        // returning false leaves it unconsumed.
        if (adapter.isLimitLongClick()) {
            return true;
        }
        if (adapter.isMultiSelectMode()) {
            return false;
        }
        // The multi-chat flag is offered only for group messages with multi-chat enabled on the
        // adapter, multi-chat type 1 and a known chat room.
        boolean shouldShowMultiChatFlag = message instanceof GroupChatMessage &&
                adapter.isMultiChatEnabled &&
                message.getMultiChatType() == 1 &&
                adapter.chatActivity.chatRoom != null;

        // No menu appears only when the message can't be forwarded, deleted or withdrawn and there
        // are no right-click entries.
        if (!message.canForward() && !message.canDelete()) {
            // 不能转发、删除、撤回且没有右键菜单时，什么都不显示
            if (!message.canWithdraw()) {
                if (rightClick == null || rightClick.size() <= 0) {
                    return true;
                }
            }
        }
        final ChatLetBtnListPopUtil util = new ChatLetBtnListPopUtil(adapter.chatActivity);
        // Withdraw is switched off for the chatlet named "红包" whatever the message itself allows.
        boolean canWithDraw = message.canWithdraw();
        if ("红包".equals(chatletName)) {
            canWithDraw = false;
        }

        // The fourth show argument is true only for the chatlets named "小视频" and "会议备忘".
        if ("小视频".equals(chatletName) || "会议备忘".equals(chatletName)) {
            util.show(view, rightClick, message, true, shouldShowMultiChatFlag, canWithDraw, chatletId);
        } else {
            util.show(view, rightClick, message, false, shouldShowMultiChatFlag, canWithDraw, chatletId);
        }
        util.setMenuItemClickListener(new ChatLetBtnListPopUtil.MenuItemClickListener() {
            @Override
            public void itemClickListener(Map<String, Serializable> content) {

                // A chosen right-click entry builds the same request as a tap, except that the
                // path comes from the entry's "path" value.
                AccessDescriptorService accessDescriptorService = AccessDescriptorService.getInstance();

                double popupHeightRatio = accessDescriptorService.getPopupDisplayHeightRade(chatletId);

                String stanzaId = StanzaIdUtil.newStanzaId();
                Map<String, Object> map = new HashMap<>();
                map.put("payload", payload);
                map.put("type", "notice");
                map.put("method", "POST");
                map.put("path", content.get("path"));
                map.put("timestamp", OffsetDateTime.now().format(DateTimeFormatter.ISO_OFFSET_DATE_TIME));
                sendDisplayRequest(view, chatletId, stanzaId, chatletName, map, popupHeightRatio);
            }

            @Override
            public void forwardChatlet() {
                LogUtils.v(tag, "forwardChatlet...");
                adapter.shareMessage(message);
            }

            @Override
            public void deleteMessage(View v) {
                adapter.handleDeleteClick(itemView, v, message);
            }

            @Override
            public void withdrawChatlet(View v) {
                adapter.handleWithdrawClick(itemView, v, message);
            }

            @Override
            public void forwardToNewSpace(View v) {
                adapter.handleRelayClick(itemView, v, message);
            }

            @Override
            public void multiSelectMode(View v) {
                // Passes the menu's view twice, as both arguments the multi-select handler takes.
                handleMultiSelectClick(v, v, message);
            }

            @Override
            public void forwardToSingle(View v) {
                // The menu's view is also passed twice here, in place of itemView.
                adapter.handleForwardClick(v, v, message);
            }

            @Override
            public void onQuoteChatLetMsg(View view, AbstractIMMessage message) {
                // Quoting goes through the chat activity and is skipped when the adapter or its
                // activity is null.
                if (adapter != null && adapter.chatActivity != null) {
                    adapter.chatActivity.onMessageQuote(message);
                }
            }
        });

        return true;
    }
}
