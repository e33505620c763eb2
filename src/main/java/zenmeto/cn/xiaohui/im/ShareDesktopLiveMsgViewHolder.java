/*
 * Shows a chat message that shares a desktop live session. Each item view holds both a received
 * layout and a sent layout, and this holder handles taps, long-presses and popup menu actions on
 * them. setData reads the name, topic, id and fromId extras, picks one layout, fills its texts and
 * icon, and wires its listeners. Tapping a received card asks OnLookService about the share. If
 * the share already has a play, its info is fetched; otherwise the user first confirms joining.
 * Tapping a sent card fetches the info directly. The loaded info opens a host or viewer detail
 * screen.
 */
package zenmeto.cn.xiaohui.im;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.lanvalor.xhcommonlib.utils.Log;

import java.util.ArrayList;

import zenmeto.cn.xhpermission.view.DialogAlertUtil;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.OnLookDetailActivity;
import zenmeto.cn.xiaohui.cloudaccount.OnLookService;
import zenmeto.cn.xiaohui.cloudaccount.OnPlayDetailActivity;
import zenmeto.cn.xiaohui.cloudaccount.ShareLookBean;
import zenmeto.cn.xiaohui.im.smack.GroupChatMessage;
import zenmeto.cn.xiaohui.model.OnLookListBean;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.com.xhbizlib.ChatMsgLongClickPopUtil;
import zenmeto.com.xhbizlib.widget.MsgPopExtraFunction;

public class ShareDesktopLiveMsgViewHolder extends AbstractMsgViewHolder {

    /**
     * Log tag for this holder's failure messages.
     */
    private String tag = "ShareDesktopLiveMsgViewHolder";
    ImageView multiChatFlagIcon;

    /**
     * Owning adapter. It supplies the multi-select and long-click state, avatar handling, and the
     * delete and forward actions.
     */
    private AbstractChatMsgAdapter msgAdapter;
    /**
     * Message from the latest setData call. The long-press menu acts on this field, so it follows
     * the row's current content after recycling.
     */
    private AbstractIMMessage message;
    /**
     * Both halves sit in the same item view. updateItemVisibility shows one and hides the other.
     */
    private final View receiveItem;
    private View receiveDesktopLiveContainer;
    private TextView receiveSourceType;
    private TextView receiveDesktopLiveInvite;
    private TextView receiveDesktopLiveTopic;
    private ImageView receiveDesktopIcon;

    private final View sendItem;
    private View sendDesktopLiveContainer;
    private TextView sendSourceType;
    private TextView sendDesktopLiveInvite;
    private TextView sendDesktopLiveTopic;
    private ImageView sendDesktopIcon;

    /**
     * Taken from the adapter's chatActivity at construction. When it is null, no long-press menu
     * is shown.
     */
    private Activity activity;

    ShareDesktopLiveMsgViewHolder(AbstractChatMsgAdapter adapter, View itemView) {
        super(itemView, adapter);
        this.msgAdapter = adapter;
        this.activity = adapter.chatActivity;

        receiveItem = itemView.findViewById(R.id.receive_item);
        receiveDesktopLiveContainer = itemView.findViewById(R.id.receive_desktop_live_container);
        receiveSourceType = (TextView) itemView.findViewById(R.id.receive_source_type);
        receiveDesktopLiveInvite = (TextView) itemView.findViewById(R.id.receive_desktop_live_invite);
        receiveDesktopLiveTopic = (TextView) itemView.findViewById(R.id.receive_desktop_live_topic);
        receiveDesktopIcon = (ImageView) itemView.findViewById(R.id.receive_desktop_icon);

        sendItem = itemView.findViewById(R.id.send_item);
        sendDesktopLiveContainer = itemView.findViewById(R.id.send_desktop_live_container);
        sendSourceType = (TextView) itemView.findViewById(R.id.send_source_type);
        sendDesktopLiveInvite = (TextView) itemView.findViewById(R.id.send_desktop_live_invite);
        sendDesktopLiveTopic = (TextView) itemView.findViewById(R.id.send_desktop_live_topic);
        sendDesktopIcon = (ImageView) itemView.findViewById(R.id.send_desktop_icon);
        multiChatFlagIcon = (ImageView) itemView.findViewById(R.id.multi_chat_flag_icon);

    }

    @Override
    public void setData(AbstractIMMessage message) {
        super.setData(message);
        this.message = message;

        // 收发消息，获取到收发的消息实体
        IMTextContent imContent = (IMTextContent) message.getContent();
        if (imContent == null) {
            return;
        }
        // The name extra is XML-attribute-unescaped, and the topic extra is URL-decoded before it
        // is formatted into the topic string resource.
        String title = StringUtils.unEscapeForXmlAttr(imContent.getStringExtra(KEY_NAME));
        String topic = getString(
                R.string.desktop_live_topic,
                StringUtils.decodeURLToUTF8(imContent.getStringExtra(KEY_TOPIC)));
        // fromId serves as the play id for the sent card. id is the share id for the received
        // card.
        String nimPlayId = imContent.getStringExtra(KEY_FROM_ID);

        String shareLookId = imContent.getStringExtra(KEY_ID);

        updateItemVisibility(message);

        // Uses the same test as updateItemVisibility. A left message that the adapter does not
        // show as sent uses the received layout; every other message, including a left message
        // shown as sent, uses the sent layout.
        if (message.isLeftMsg() && !msgAdapter.shouldShowAsSent(message)) {
            msgAdapter.showTargetAvatar(message, itemView, targetAvatar);
            // 这个地方要把发送者昵称拿出来啊
            String receivedMessageHint = getString(R.string.desktop_live_invite_msg, message.getTargetUserNickName(), title);
            receiveDesktopLiveInvite.setText(receivedMessageHint);
            receiveDesktopLiveTopic.setText(topic);
            //设置icon
            Glide.with(msgAdapter.chatActivity)
                    .load(R.drawable.chat_list_send_samescreen)
                    .into(receiveDesktopIcon);
            // The click listener is set or cleared on every bind, so a recycled card never joins
            // the share of an earlier message.
            if (!TextUtils.isEmpty(shareLookId)) {
                receiveDesktopLiveContainer.setOnClickListener(v -> joinLiveFromReceive(shareLookId, v));
            } else {
                receiveDesktopLiveContainer.setOnClickListener(null);
            }
            // 这个地方设置菜单栏有关,长按菜单
            receiveDesktopLiveContainer.setOnLongClickListener(createLongClickListener(false));
            receiveSourceType.setText(R.string.onlook_desktop);
        } else {
            String sentMessageHint = getString(R.string.desktop_live_invite_msg, UserService.getInstance().getCurrentUser().getTrueName(), title);
            sendDesktopLiveInvite.setText(sentMessageHint);
            sendDesktopLiveTopic.setText(topic);
            //设置icon
            Glide.with(msgAdapter.chatActivity)
                    .load(R.drawable.chat_list_send_samescreen)
                    .into(sendDesktopIcon);
            if (!TextUtils.isEmpty(nimPlayId)) {
                sendDesktopLiveContainer.setOnClickListener(v -> joinLiveFromSend(nimPlayId, v));
            } else {
                sendDesktopLiveContainer.setOnClickListener(null);
            }
            // 这个地方设置菜单栏有关,长按菜单
            sendDesktopLiveContainer.setOnLongClickListener(createLongClickListener(true));
            sendSourceType.setText(R.string.onlook_desktop);
            // The multi-chat flag is updated only in the sent layout.
            updateMultiChatFlag(message, msgAdapter.chatActivity.chatRoom, multiChatFlagIcon);
        }

        msgAdapter.setAvatarClickListener(itemView, userAvatar, message);
    }

    /**
     * Taps are ignored in multi-select mode. The context is taken from the view before the
     * asynchronous calls, because the callbacks have no other way to reach it.
     */
    private void joinLiveFromReceive(String shareLookId, View v) {
        if (msgAdapter.isMultiSelectMode()) {
            return;
        }
        Context context = v.getContext();
        OnLookService.getInstance().showLookData(shareLookId,
                shareLookBean -> {
                    // 说明已经是看见已经加入了
                    if (shareLookBean.getDesktopPlayId() > 0) {
                        fetchOnLookInfo(String.valueOf(shareLookBean.getDesktopPlayId()), context);
                    } else {
                        // 弹窗说要不要加入屏幕共享
                        DialogAlertUtil.confirm(
                                context, R.string.app_tip, context.getString(R.string.isreceive_groupcloudaccount)
                                , (dialog, which) -> {
                                    // After the user confirms, this registers a play for the share
                                    // and passes the returned play id to addSharePlay.
                                    OnLookService.getInstance().addShareLookPlay(shareLookId,
                                            nimPlayId -> {
                                                addSharePlay(context, nimPlayId);
                                            },
                                            (code, msg) -> {
                                                Log.e(tag, "add share desktop live failed:" + code + " " + msg);
                                                msgAdapter.chatActivity.displayToast(R.string.desktop_live_confirm_participate_failed);
                                            }
                                    );
                                });
                    }
                }, (code, msg) -> {
                    // If the share lookup fails, the server's message is shown as is. A failed
                    // join shows a fixed string instead.
                    Log.e(tag, "add share desktop live failed:" + code + " " + msg);
                    msgAdapter.chatActivity.displayToast(msg);
                });
    }

    private void addSharePlay(Context context, String nimPlayId) {
        // A successful add that returns an empty play id is treated as a failure and shows the
        // same text as the error callback.
        if (!TextUtils.isEmpty(nimPlayId)) {
            ToastUtils.showShort(R.string.addsharelook_suc);
            fetchOnLookInfo(nimPlayId, context);
        } else {
            msgAdapter.chatActivity.displayToast(R.string.desktop_live_confirm_participate_failed);
        }
    }

    /**
     * The sender's own card asks for no confirmation and fetches info with the fromId extra
     * straight away.
     */
    private void joinLiveFromSend(String nimPlayId, View v) {
        if (msgAdapter.isMultiSelectMode()) {
            return;
        }
        fetchOnLookInfo(nimPlayId, v.getContext());
    }

    private void updateItemVisibility(AbstractIMMessage message) {
        // Let c = !isLeftMsg || shouldShowAsSent. For a left message not shown as sent, c is
        // false, so the received layout is visible and the sent layout is gone. A right message
        // gives the reverse.
        receiveItem.setVisibility(!message.isLeftMsg() || msgAdapter.shouldShowAsSent(message) ? View.GONE : View.VISIBLE);
        sendItem.setVisibility(!message.isLeftMsg() || msgAdapter.shouldShowAsSent(message) ? View.VISIBLE : View.GONE);
    }

    private final static String KEY_FROM_ID = "fromId";
    private final static String KEY_NAME = "name";
    private final static String KEY_TOPIC = "topic";
    private final static String KEY_ID = "id";

    /**
     * Resolves through the application context, so it does not depend on an activity. formatArgs
     * fill the resource's placeholders.
     */
    public String getString(int resId, Object... formatArgs) {
        return XiaohuiApp.getApp().getString(resId, formatArgs);
    }

    private void fetchOnLookInfo(String nimPlayId, Context context) {
        OnLookService.getInstance().getOnLookInfo(nimPlayId,
                bean -> {
                    onLookInfoLoaded(context, bean);
                },
                (code, msg) -> {
                    onGetOnLookInfoFailed(context, code, msg);
                });
    }

    private void onGetOnLookInfoFailed(Context context, int code, String msg) {
        // A positive code shows msg in a dialog the user dismisses. Zero or a negative code is
        // only logged, and the user sees nothing.
        if (code > 0) {
            DialogAlertUtil.alert(context, R.string.app_tip, msg, R.string.alert_got_it, (dialog1, which1) ->
                    dialog1.dismiss());
        } else {
            Log.e(tag, "get on live desktop failed:" + code + " " + msg);
        }
    }

    private void onLookInfoLoaded(Context context, OnLookListBean onLookListBean) {
        openShowDesktopLiveActivity(context, onLookListBean);
    }

    public void openShowDesktopLiveActivity(Context context, OnLookListBean onLookListBean) {
        // Hosts get the play detail screen and everyone else the look detail screen. Both receive
        // the bean under the extra key onLookItem.
        if (onLookListBean.isHost()) {
            Intent intent = new Intent(context, OnPlayDetailActivity.class);
            intent.putExtra("onLookItem", onLookListBean);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, OnLookDetailActivity.class);
            intent.putExtra("onLookItem", onLookListBean);
            context.startActivity(intent);
        }
    }

    private View.OnLongClickListener createLongClickListener(boolean showFromSelf) {
        // showFromSelf is passed on as sendMode and ends up as the second argument of the popup's
        // show call.
        return view -> onItemLongClick(showFromSelf, view);
    }

    private boolean onItemLongClick(boolean sendMode, View view) {
        // When long clicks are limited, the press is consumed and no menu appears. In multi-select
        // mode the method returns false, which leaves the press unconsumed.
        if (msgAdapter.isLimitLongClick()) {
            return true;
        }
        if (msgAdapter.isMultiSelectMode()) {
            return false;
        }
        boolean showSwitch = false;
        // The switch entry appears only when four things hold: the message is a group chat
        // message, multi-chat is enabled on the adapter, the multi-chat type is 1, and the chat
        // room is non-null.
        if (this.message instanceof GroupChatMessage) {
            if (msgAdapter.isMultiChatEnabled && this.message.getMultiChatType() == 1) {
                if (msgAdapter.chatActivity.chatRoom != null) {
                    showSwitch = true;
                }
            }
        }
        showLongClickMenu(view, showSwitch, sendMode);
        return true;
    }

    private void showLongClickMenu(View v, boolean showSwitchCheckBox, boolean sendMode) {
        if (activity == null) {
            return;
        }
        ChatMsgLongClickPopUtil chatMsgLongClickPopUtil = new ChatMsgLongClickPopUtil(activity);
        ArrayList<MsgPopExtraFunction> extraFunctionArrayList = new ArrayList<>();
        // Entries are added in order: delete, if the message allows it, then the switch entry. If
        // neither applies, preInitFunction still receives the empty list.
        if (message.canDelete()) {
            extraFunctionArrayList.add(MsgPopExtraFunction.FUNCTION_DELETE);
        }
        if (showSwitchCheckBox) {
            extraFunctionArrayList.add(MsgPopExtraFunction.FUNCTION_SWITCH_TO_SINGLE_CHAT);
        }
        chatMsgLongClickPopUtil.preInitFunction(extraFunctionArrayList);
        chatMsgLongClickPopUtil.setMItemClickListener(chatPopFunction -> {
            onMenuFunctionClick(v, chatPopFunction);
        });
        chatMsgLongClickPopUtil.show(v, sendMode);
    }

    private void onMenuFunctionClick(View v, MsgPopExtraFunction chatPopFunction) {
        // Only these two functions are handled. Any other choice from the popup does nothing here.
        switch (chatPopFunction) {
            case FUNCTION_SWITCH_TO_SINGLE_CHAT:
                msgAdapter.forwardToSingleChat(v, this.message);
                break;
            case FUNCTION_DELETE:
                msgAdapter.deleteOneMsg(v, this.message);
                break;
        }
    }

}
