package zenmeto.cn.xiaohui.im;

import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.bumptech.glide.Glide;
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import java.util.ArrayList;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.CloudAccountType;
import zenmeto.cn.xiaohui.im.processor.UrlClickProcessorFactory;
import zenmeto.cn.xiaohui.im.smack.GroupChatMessage;
import zenmeto.cn.xiaohui.repository.api.PersonalCardApiDataSource;
import zenmeto.cn.xiaohui.user.model.SkinEntity;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.com.xhbizlib.ChatMsgLongClickPopUtil;
import zenmeto.com.xhbizlib.widget.MsgPopExtraFunction;
import org.json.JSONException;

/**
 * 此类集合了各种消息的Holder，直接拿来用就可以了。
 */
public abstract class AbstractChatMsgAdapter extends RecyclerAdapterSafe<RecyclerView.ViewHolder> {

    protected final static int TYPE_TEXT_DEFAULT_MARGIN = 4;
    protected final  static int AVATAR_RES_ID = 38;
    protected static final int FLAG_MULTI_CHAT = 0x00000020;
    protected static final int TYPE_TEXT = 1;
    protected static final int TYPE_IMAGE = 2;
    protected static final int TYPE_FILE = 6;
    public static final int TYPE_IMAGE_RIGHT = 7;
    protected static final int TYPE_VIDEO = 8;
    protected boolean skipNextUrlClick;
    protected boolean isMultiChatEnabled;
    protected boolean extraModeEnabled;
    protected boolean isSwitchToSingleChatDisabled;

    public static final int TYPE_FILE_RIGHT = 9;
    protected static final int TYPE_SHARE = 10;
    protected static final int TYPE_LOCATION = 13;
    protected static final int TYPE_UNSUPPORTED = 14;
    protected static final int TYPE_VOICE = 11;
    protected static final int TYPE_DOWNLOAD_TIP = 16;
    protected static final int TYPE_NOTICE = 17;
    protected static final int TYPE_PLACEHOLDER = 18;
    protected static final int TYPE_SHARE2 = 19;
    protected static final int TYPE_SPEECH2 = 20;

    protected static final int REQUEST_CODE_VIDEO_PLAY = 24;

    private final SkinEntity skinEntity;

    /**
     * 300000 ms is 5 minutes.
     */
    public final static int TIME_GAP_MILLIS = 300000;
    protected ChatMsgLongClickPopUtil longClickPopUtil;
    protected CompositeDisposable disposables;
    public final AbstractChatActivity chatActivity;

    /**
     * Link span that routes taps through UrlClickProcessorFactory unless a skip or multi-select
     * mode suppresses them.
     */
    private class URLCustomClickSpan extends ClickableSpan {

        private final String url;
        private final AbstractIMMessage message;

        URLCustomClickSpan(String url, AbstractIMMessage message) {
            this.url = url;
            this.message = message;
        }

        @Override
        public void onClick(View widget) {
            // The flag swallows exactly one link tap and then clears itself, so whoever sets it
            // suppresses only the next click on any link in this adapter.
            if(skipNextUrlClick){
                skipNextUrlClick=false;
                return;
            }
            // In multi-select mode link taps do nothing, so selecting a message does not also open
            // its URL.
            if (isMultiSelectMode()) return;
            // The processor may return no disposable; one is tracked only when the adapter has a
            // CompositeDisposable to dispose it with the others.
            Disposable disposable = UrlClickProcessorFactory.handleClickEvent(chatActivity, url);
            if(disposables!=null&&disposable!=null){
                disposables.add(disposable);
            }
        }
    }

    /**
     * One layout holds both a received and a sent half; setData makes exactly one visible and
     * hides the other.
     */
    private class ShareCloudAccountMsgViewHolder extends AbstractMsgViewHolder {
        View receiveItem;
        View receiveDesktopContainer;
        TextView receiveDesktopName;
        TextView receiveDesktopUntil;
        ImageView receiveDesktopIcon;
        TextView receiveSourceType;
        View sendItem;
        View sendDesktopContainer;
        TextView sendDesktopName;
        TextView sendDesktopUntil;
        ImageView sendDesktopIcon;
        TextView sendSourceType;
        ImageView shareSend;
        ImageView shareReceive;
        ImageView multiChatFlagIcon;
        private AbstractIMMessage message;
        TextView extraText;
        TextView extraView;

        ShareCloudAccountMsgViewHolder(View itemView) {
            super(itemView,AbstractChatMsgAdapter.this);
            receiveItem = itemView.findViewById(R.id.receive_item);
            receiveDesktopContainer = itemView.findViewById(R.id.receive_desktop_container);
            receiveDesktopName = itemView.findViewById(R.id.receive_desktop_name);
            receiveDesktopUntil = itemView.findViewById(R.id.receive_desktop_until);
            receiveDesktopIcon = itemView.findViewById(R.id.receive_desktop_icon);
            receiveSourceType = itemView.findViewById(R.id.receive_source_type);
            sendItem = itemView.findViewById(R.id.send_item);
            sendDesktopContainer = itemView.findViewById(R.id.send_desktop_container);
            sendDesktopName = itemView.findViewById(R.id.send_desktop_name);
            sendDesktopUntil = itemView.findViewById(R.id.send_desktop_until);
            sendDesktopIcon = itemView.findViewById(R.id.send_desktop_icon);
            sendSourceType = itemView.findViewById(R.id.send_source_type);
            shareSend = itemView.findViewById(R.id.share_send);
            shareReceive = itemView.findViewById(R.id.share_receive);
            multiChatFlagIcon = itemView.findViewById(R.id.multi_chat_flag_icon);
        }

        @Override
        public void setData(AbstractIMMessage message) {
            super.setData(message);
            this.message = message;
            IMTextContent imTextContent = (IMTextContent) message.getContent();
            if (imTextContent == null) {
                return;
            }
            String name = StringUtils.unEscapeForXmlAttr(imTextContent.getStringExtra("name"));
            String until = imTextContent.getStringExtra("until");
            // Only strings longer than 9 characters get their dashes replaced, e.g. "2030-12-31"
            // (10 chars) becomes "2030/12/31". This also lets a dash-formatted epoch date match
            // the "1970/01/01" check below.
            if (until != null && until.length() > 9) {
                until = until.replace("-", "/");
            }
            // untilTip is formatted before the blank check, so a null until is formatted into it
            // too; it is only displayed when until is non-blank and not the epoch date.
            String untilTip = chatActivity.getString(R.string.desktop_share_until1, until);
            StringUtils.unEscapeForXmlAttr(imTextContent.getStringExtra("remark"));
            Number type = imTextContent.getNumberExtra("type");
            String userId = imTextContent.getStringExtra("fromId");
            String desktopId = imTextContent.getStringExtra("id");
            String isMessageConfirm=message.getContent().getStringExtra("isMessageConfirm");
            // Left messages use the receive layout unless this is a chat with the referenced user;
            // in that case they fall through to the send layout.
            if (message.isLeftMsg() && !isChatWithRefUser(message)) {
                this.shareSend.setVisibility(View.GONE);
                showTargetAvatar(message, itemView, AVATAR_RES_ID);
                receiveDesktopName.setText(name);
                // A blank expiry or the epoch date means the share has no time limit.
                if (StringUtils.isBlank(until) || until.contains("1970/01/01")) {
                    receiveDesktopUntil.setText(R.string.notlimit_date);
                } else {
                    receiveDesktopUntil.setText(untilTip);
                    // When isMessageConfirm is "1", the expiry text is replaced by an
                    // authorization status. The not-authorized text is set first so it stays if
                    // messageConfirmStatus is missing or fails to parse.
                    if (!TextUtils.isEmpty(isMessageConfirm) && "1".equals(isMessageConfirm)) {
                        String until2 = "授权登录：未授权";
                        receiveDesktopUntil.setText(until2);
                        try {
                            // Status 0, 1 and 2 map to not authorized, authorized and expired; any
                            // other value shows the unknown-status text.
                            int messageConfirmStatus = message.getContent().getInt("messageConfirmStatus");
                            switch (messageConfirmStatus) {
                                case 0:
                                    until2 = "授权登录：未授权";
                                    break;
                                case 1:
                                    until2 = "授权登录：已授权";
                                    break;
                                case 2:
                                    until2 = "授权登录：已失效";
                                    break;
                                default:
                                    until2 = "授权登录：授权状态未知";
                                    break;
                            }
                            receiveDesktopUntil.setText(until2);
                        } catch (JSONException e) {
                            // messageConfirmStatus字段解析失败时保持显示未授权
                        }
                    }
                }
                boolean canShare;
                int shareType;
                // Each account type picks its own skin-theme icon, tap handler, source label and
                // shareType. shareType is 1 for desktop group, desktop, desktop file and the
                // fallback, 2 for SSH and 3 for VNC.
                if (CloudAccountType.DESKTOP_GROUP.is(type)) {
                    Glide.with(chatActivity).load(skinEntity.getListCloudAccountTheme().getChat_List_cloud_desktop_group())
                            .into(receiveDesktopIcon);
                    if (!TextUtils.isEmpty(desktopId)) {
                        receiveDesktopContainer.setOnClickListener(v -> {
                            onReceiveGroupClick(desktopId, v);
                        });
                    }
                    receiveSourceType.setText(R.string.msg_yun_group_source_type);
                    canShare = false;
                    shareType = 1;
                } else if (CloudAccountType.DESKTOP.is(type)) {
                    Glide.with(chatActivity).load(skinEntity.getListCloudAccountTheme().getChat_List_cloud_desktop())
                            .into(receiveDesktopIcon);
                    if (!TextUtils.isEmpty(desktopId)) {
                        receiveDesktopContainer.setOnClickListener(v -> {
                            onReceiveDesktopClick(desktopId, message, v);
                        });
                    }
                     // Of all types, only a plain desktop share can be added to sharing, and only
                     // when it does not carry the confirmation flag "1".
                     if(message.getContent() == null || !"1".equals(isMessageConfirm)){
                         canShare = true;
                     } else{
                         canShare= false;
                     }
                    receiveSourceType.setText(R.string.msg_yun_share_source_type);

                    shareType = 1;
                } else if (CloudAccountType.DESKTOP_FILE.is(type)) {
                    Glide.with(chatActivity).load(skinEntity.getListCloudAccountTheme().getList_cloud_desktop_file())
                            .into(receiveDesktopIcon);
                    if (!TextUtils.isEmpty(desktopId)) {
                        receiveDesktopContainer.setOnClickListener(v -> {
                            onReceiveDeskFileClick(desktopId, v);
                        });
                    }
                    canShare = false;
                    receiveSourceType.setText(R.string.msg_yun_fire_source_type);
                    shareType = 1;
                } else if (CloudAccountType.SSH_DESKTOP.is(type)) {
                    Glide.with(chatActivity).load(skinEntity.getListCloudAccountTheme().getChat_List_ssh())
                            .into(receiveDesktopIcon);
                    if (!TextUtils.isEmpty(desktopId)) {
                        receiveDesktopContainer.setOnClickListener(v -> {
                            onReceiveSshClick(desktopId, v);
                        });
                    }
                    canShare = false;
                    receiveSourceType.setText(R.string.ssh_share);
                    shareType = 2;
                } else if (CloudAccountType.VNC_DESKTOP.is(type)) {
                    Glide.with(chatActivity).load(skinEntity.getListCloudAccountTheme().getChat_List_vnc())
                            .into(receiveDesktopIcon);
                    if (!TextUtils.isEmpty(desktopId)) {
                        receiveDesktopContainer.setOnClickListener(v -> {
                            onReceiveVncClick(desktopId, v);

                        });
                    }
                    canShare = false;
                    receiveSourceType.setText(R.string.vnc_share);
                    shareType = 3;
                } else {
                    Glide.with(chatActivity).load(skinEntity.getListCloudAccountTheme().getChat_List_browser())
                            .into(receiveDesktopIcon);
                    if (!TextUtils.isEmpty(desktopId)) {
                        receiveDesktopContainer.setOnClickListener(v -> {
                            onReceiveBrowserClick(desktopId, v);
                        });
                    }
                    canShare = false;
                    receiveSourceType.setText(R.string.site_account_share);
                    shareType = 1;
                }
                sendItem.setVisibility(View.GONE);
                receiveItem.setVisibility(View.VISIBLE);
                // The long-press menu takes desktopId as its share source on both sides, even
                // though send-side taps open by userId (fromId).
                receiveDesktopContainer.setOnLongClickListener(createLongClickListener(canShare, shareType, desktopId, false));
            } else {
                this.shareReceive.setVisibility(View.GONE);
                updateSendStatus(message);
                //只有发出的消息可以判断是否存在多端聊
                updateMultiChatFlag(message, adapter.chatActivity.chatRoom, multiChatFlagIcon);
                sendDesktopName.setText(name);
                boolean canShare;
                int shareType;
                if (StringUtils.isBlank(until) || until.contains("1970/01/01")) {
                    sendDesktopUntil.setText(R.string.notlimit_date);
                } else {
                    sendDesktopUntil.setText(untilTip);
                }
                if (CloudAccountType.DESKTOP_GROUP.is(type)) {
                    Glide.with(chatActivity).load(skinEntity.getListCloudAccountTheme().getChat_List_cloud_desktop_group())
                            .into(sendDesktopIcon);
                    // Send-side taps pass fromId, not the desktop id, and the final true marks the
                    // item as a sent message.
                    if (!TextUtils.isEmpty(userId)) {
                        sendDesktopContainer.setOnClickListener(v -> {
                            onSendGroupClick(userId, v);
                        });
                    }
                    canShare = false;
                    sendSourceType.setText(R.string.msg_yun_group_source_type);
                    shareType = 1;
                } else if (CloudAccountType.DESKTOP.is(type)) {
                    Glide.with(chatActivity).load(skinEntity.getListCloudAccountTheme().getChat_List_cloud_desktop())
                            .into(sendDesktopIcon);
                    if (!TextUtils.isEmpty(userId)) {
                        sendDesktopContainer.setOnClickListener(v -> {
                            onSendDesktopClick(userId, message, v);
                        });
                    }
                    if(message.getContent() == null || !"1".equals(isMessageConfirm)){
                        canShare = true;
                    } else{
                        canShare= false;
                    }
                    sendSourceType.setText(R.string.msg_yun_share_source_type);

                    shareType = 1;
                } else if (CloudAccountType.DESKTOP_FILE.is(type)) {
                    Glide.with(chatActivity).load(skinEntity.getListCloudAccountTheme().getList_cloud_desktop_file())
                            .into(sendDesktopIcon);
                    if (!TextUtils.isEmpty(userId)) {
                        sendDesktopContainer.setOnClickListener(v -> {
                            onSendDeskFileClick(userId, v);
                        });
                    }
                    canShare = false;
                    sendSourceType.setText(R.string.msg_yun_fire_source_type);
                    shareType = 1;
                } else if (CloudAccountType.SSH_DESKTOP.is(type)) {
                    Glide.with(chatActivity).load(skinEntity.getListCloudAccountTheme().getChat_List_ssh())
                            .into(sendDesktopIcon);
                    if (!TextUtils.isEmpty(userId)) {
                        sendDesktopContainer.setOnClickListener(v -> {
                            onSendSshClick(userId, v);
                        });
                    }
                    canShare = false;
                    sendSourceType.setText(R.string.ssh_share);
                    shareType = 2;
                } else if (CloudAccountType.VNC_DESKTOP.is(type)) {
                    Glide.with(chatActivity).load(skinEntity.getListCloudAccountTheme().getChat_List_vnc())
                            .into(sendDesktopIcon);
                    if (!TextUtils.isEmpty(userId)) {
                        sendDesktopContainer.setOnClickListener(v -> {
                            onSendVncClick(userId, v);
                        });
                    }
                    canShare = false;
                    shareType = 3;
                    sendSourceType.setText(R.string.vnc_share);
                } else {
                    Glide.with(chatActivity).load(skinEntity.getListCloudAccountTheme().getChat_List_browser())
                            .into(sendDesktopIcon);
                    if (!TextUtils.isEmpty(userId)) {
                        sendDesktopContainer.setOnClickListener(v -> {
                            onSendBrowserClick(userId, v);
                        });
                    }
                    canShare = false;
                    shareType = 1;
                    sendSourceType.setText(R.string.site_account_share);
                }
                receiveItem.setVisibility(View.GONE);
                sendItem.setVisibility(View.VISIBLE);
                sendDesktopContainer.setOnLongClickListener(createLongClickListener(canShare, shareType, desktopId, true));
            }
            // Runs after both branches so the shared item setup applies to the sent and received
            // layouts alike.
            bindCommonItem(itemView, TYPE_TEXT_DEFAULT_MARGIN, message);
        }

        /**
         * Every tap handler below ignores taps while multi-select mode is on. The boolean tells
         * the opener whether the share belongs to a sent message.
         */
        private void onReceiveGroupClick(String desktopId, View v) {
            if (isMultiSelectMode()) return;
            openDesktopGroup(v.getContext(), desktopId, false);
        }

        private void onReceiveDesktopClick(String desktopId, AbstractIMMessage message, View v) {
            if (isMultiSelectMode()) {
                return;
            }
            openDesktopWithMessage(v.getContext(), desktopId, message, false);
        }

        private void onReceiveDeskFileClick(String desktopId, View v) {
            if (isMultiSelectMode()) return;
            openDeskFile(v.getContext(), desktopId, false);
        }

        private void onReceiveBrowserClick(String desktopId, View v) {
            if (isMultiSelectMode()) return;
            openSiteAccount(v.getContext(), desktopId, false);
        }

        private void onReceiveSshClick(String desktopId, View v) {
            if (isMultiSelectMode()) return;

            openSshDesktop(v.getContext(), desktopId, false);
        }

        private void onReceiveVncClick(String desktopId, View v) {
            if (isMultiSelectMode()) return;

            openVncDesktop(v.getContext(), desktopId, false);
        }

        private void onSendGroupClick(String userId, View v) {
            if (isMultiSelectMode()) return;
            openDesktopGroup(v.getContext(), userId, true);
        }

        private void onSendDesktopClick(String desktopId, AbstractIMMessage message, View v) {
            if (isMultiSelectMode()) return;
            openDesktopWithMessage(v.getContext(), desktopId, message, true);
        }

        private void onSendDeskFileClick(String userId, View v) {
            if (isMultiSelectMode()) {
                return;
            }
            openDeskFile(v.getContext(), userId, true);
        }

        private void onSendSshClick(String userId, View v) {
            if (isMultiSelectMode()) return;
            openSshDesktop(v.getContext(), userId, true);
        }

        private void onSendVncClick(String userId, View v) {
            if (isMultiSelectMode()) return;

            openVncDesktop(v.getContext(), userId, true);
        }

        private void onSendBrowserClick(String userId, View v) {
            if (isMultiSelectMode()) return;

            openSiteAccount(v.getContext(), userId, true);
        }

        /**
         * The listener captures canShare, shareType and sourceId at bind time; each rebind
         * installs a fresh listener with current values.
         */
        private View.OnLongClickListener createLongClickListener(boolean canShare, int shareType, String sourceId, boolean isSendMessage) {
            return v -> onItemLongClick(canShare, shareType, sourceId, isSendMessage, v);
        }

        private boolean onItemLongClick(boolean canShare, int shareType, String sourceId, boolean isSendMessage, View v) {
            // Both early exits return true, consuming the long press so it neither shows a menu
            // nor lets a click follow.
            if (isLimitLongClick()) {
                return true;
            }
            if (isMultiSelectMode()) return true;
            boolean isShowSwitchToSingleChat = false;
            //只有 "多端聊" 的群消息才可以进行转单聊
            if (message instanceof GroupChatMessage) {
                GroupChatMessage groupChatMessage = (GroupChatMessage) message;
                // Besides being a multi-chat group message, switching also needs the feature
                // enabled, switching not disabled, multiChatType equal to 1 and a chat room on the
                // activity.
                if (isMultiChatEnabled && !isSwitchToSingleChatDisabled && groupChatMessage.getMultiChatType() == 1 && adapter.chatActivity.chatRoom != null) {
                    isShowSwitchToSingleChat = true;
                }
            }
            showPopMenu(v, isShowSwitchToSingleChat, canShare, shareType, sourceId, isSendMessage);
            return true;
        }
        private void showPopMenu(View v, boolean showSwitchToSingleChat, boolean showShareItem, int shareType, String sourceId, boolean isSendMessage) {
            // A new popup util is created on every long press and replaces the adapter's field, so
            // the field always holds the latest menu.
            longClickPopUtil = new ChatMsgLongClickPopUtil(chatActivity);
            // Extra items are added in this order: share, delete, switch to single chat. Delete
            // appears only when the message itself allows it.
            ArrayList<MsgPopExtraFunction> extraFunctions = new ArrayList<MsgPopExtraFunction>();
            if(showShareItem){
                extraFunctions.add(MsgPopExtraFunction.FUNCTION_ADD_TO_SHARE);
            }
            if(message.canDelete()){
                extraFunctions.add(MsgPopExtraFunction.FUNCTION_DELETE);
            }
            if(showSwitchToSingleChat){
                extraFunctions.add(MsgPopExtraFunction.FUNCTION_SWITCH_TO_SINGLE_CHAT);
            }
            longClickPopUtil.preInitFunction(extraFunctions);
            longClickPopUtil.setMItemClickListener(msgPopExtraFunction -> handlePopFunction(v, shareType, sourceId, msgPopExtraFunction));
            longClickPopUtil.show(v, isSendMessage);
        }
        /**
         * The message is read from the holder field when the menu item is chosen, not captured at
         * long press, so it is whatever setData bound last.
         */
        private void handlePopFunction(View v, int shareType, String shareSourceId, MsgPopExtraFunction msgPopExtraFunction) {
            switch (msgPopExtraFunction) {
                case FUNCTION_DELETE:
                    deleteOneMsg(v, message);
                    break;
                case FUNCTION_SWITCH_TO_SINGLE_CHAT:
                    forwardToSingleChat2(v, message);
                    break;
                case FUNCTION_ADD_TO_SHARE:
                    boolean consumed = adapter.shareToVideoMeeting(v, shareType, shareSourceId, null, null, message);
                    if(consumed)return;
                    break;
                default:
                    break;
            }
        }
    }
    private class AuthXzMsgViewHolder extends AbstractMsgViewHolder {
        View receiveItem;
        View receiveDesktopContainer;
        TextView receiveSubjectName;
        TextView receiveAuthDate;
        ImageView receiveIcon;
        TextView receiveSourceType;
        View sendItem;
        View sendDesktopContainer;
        TextView sendSubjectName;
        TextView sendAuthDate;
        ImageView sendAuthIcon;
        TextView sendSourceType;
        ImageView multiChatFlagIcon;
        private AbstractIMMessage message;
        PersonalCardApiDataSource apiDataSource;
    }
}
