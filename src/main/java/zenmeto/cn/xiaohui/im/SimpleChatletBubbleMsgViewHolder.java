/*
 * Binds a chat message that carries a simple-chatlet card to one of two bubbles: the received side
 * when the message is on the left and isChatWithRefUser is false, the sent side otherwise. setData
 * reads the card's extras, builds the page URL and picks one of two layouts: a newer
 * approval-style layout or an older title-and-message layout. It then installs click and
 * long-click handlers: clicks go through openChatlet to openChatletWebView, and long clicks go
 * through showMessageMenu. currentMessage, set in setData, is shared state that those handlers and
 * showChatletIcon read later, so setData must run before any of them.
 */
package zenmeto.cn.xiaohui.im;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.utils.Cxt;

import java.io.Serializable;
import java.net.URISyntaxException;
import java.util.List;
import java.util.Map;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.chatlet.ChatletService;
import zenmeto.cn.xiaohui.im.chatlet.SimpleChatletViewBean;
import zenmeto.cn.xiaohui.im.smack.GroupChatMessage;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.utils.ChatLetBtnListPopUtil;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.com.xhdatabaselib.entity.im.IMContact;

/**
 * 自定义聊天盒子 气泡
 */
public class SimpleChatletBubbleMsgViewHolder extends AbstractMsgViewHolder {

    /**
     * Keys of the card's extras read in setData: KEY_IS_NEW picks the layout, and the other five
     * fill the approval-style layout.
     */
    private static final String KEY_IS_NEW = "isNew";
    private static final String KEY_OWNER_NAME = "ownerName";
    private static final String KEY_CREAT_TIME = "creatTime";
    private static final String KEY_RESULT = "result";
    private static final String KEY_IM_USER_NAME = "imUserName";
    private static final String KEY_APPROVER_NAME= "approverName";
    /**
     * Values of the result extra: "0" selects the approving text and icon, "1" the approved ones
     * and "2" the rejected ones; any other value, including the "" default, leaves no state text
     * and no icon.
     */
    private static final String STATE_APPROVING = "0";
    private static final String STATE_APPROVED = "1";
    private static final String STATE_REJECTED = "2";

    private String TAG = "SimpleChatletBubbleMsgViewHolder";
    /**
     * Root of the received bubble; updateBubbleVisibility shows exactly one of this view and
     * sendItemView.
     */
    private final View receiveItemView;
    /**
     * Older layout of the received bubble (title, message, id); setData hides it whenever the new
     * layout is shown, and the reverse.
     */
    private View receiveLeaveContainer;
    private TextView receiveSourceType;
    private TextView receiveLeaveSource;
    private TextView receiveLeaveProcess;
    private ImageView receiveLeaveNoteIcon;
    private TextView receiveLeaveNoteId;
    private final View sendItemView;
    private View sendLeaveContainer;
    private TextView sendSourceType;
    private TextView sendLeaveSource;
    private TextView sendLeaveProcess;
    private ImageView sendLeaveNoteIcon;
    private TextView sendLeaveNoteId;
    /**
     * Marker updated through updateMultiChatFlag, and only when the sent side is bound.
     */
    ImageView multiChatFlagIcon;
    /**
     * Newer approval-style layout of the received bubble, used when the isNew extra is true.
     */
    private View receiveLeaveContainerNew;
    private ImageView receiveLeaveStateIcon;
    private TextView receiveLeaveState;
    private TextView receiveLeaveUsername;
    private TextView receiveLeaveUsernameTitle;
    private TextView receiveLeaveTime;
    private TextView sendLeaveState;
    private TextView sendLeaveUsername;
    private TextView sendLeaveUsernameTitle;
    private TextView sendLeaveTime;
    private View sendLeaveContainerNew;
    private ImageView sendLeaveStateIcon;

    private AbstractChatMsgAdapter msgAdapter;
    /**
     * Message bound by the last setData call; click and long-click handlers read it when they
     * fire, so they act on whatever message the reused holder currently shows.
     */
    private AbstractIMMessage currentMessage;
    private Context context;
    /**
     * Contact looked up from imUserName on each click in openChatlet; its avatar is appended to
     * the page URL.
     */
    private IMContact contact;

    /**
     * Looks up every child view of both sides once, because a reused holder can later show either
     * side and setData only rebinds them.
     */
    SimpleChatletBubbleMsgViewHolder(AbstractChatMsgAdapter adapter, View itemView) {
        super(itemView, adapter);
        this.msgAdapter = adapter;
        this.context = itemView.getContext();
        this.receiveItemView = itemView.findViewById(R.id.receive_item);
        this.receiveLeaveContainer = itemView.findViewById(R.id.receive_chatlet_leave_container);
        this.receiveSourceType = itemView.findViewById(R.id.receive_source_type);
        this.receiveLeaveSource = itemView.findViewById(R.id.receive_chatlet_leave_source);
        this.receiveLeaveProcess = itemView.findViewById(R.id.receive_chatlet_leave_process);
        this.receiveLeaveNoteIcon = itemView.findViewById(R.id.receive_leavenote_icon);
        this.receiveLeaveNoteId = itemView.findViewById(R.id.receive_leaveNoteId);

        this.sendItemView = itemView.findViewById(R.id.send_item);
        this.sendLeaveContainer = itemView.findViewById(R.id.send_chatlet_leave_container);
        this.sendSourceType = itemView.findViewById(R.id.send_source_type);
        this.sendLeaveSource = itemView.findViewById(R.id.send_chatlet_leave_source);
        this.sendLeaveProcess = itemView.findViewById(R.id.send_chatlet_leave_process);
        this.sendLeaveNoteIcon = itemView.findViewById(R.id.send_leavenote_icon);
        this.sendLeaveNoteId = itemView.findViewById(R.id.send_leaveNoteId);
        // sendStatusIcon is not declared in this class; it is assigned here from the layout.
        this.sendStatusIcon=itemView.findViewById(R.id.send_status_tag);
        this.multiChatFlagIcon=itemView.findViewById(R.id.multi_chat_flag_icon);


        this.receiveLeaveContainerNew = itemView.findViewById(R.id.receive_chatlet_leave_container_new);
        this.receiveLeaveStateIcon = itemView.findViewById(R.id.receive_leavestate_icon);
        this.receiveLeaveState = itemView.findViewById(R.id.receive_chatlet_leave_state);
        this.receiveLeaveUsername = itemView.findViewById(R.id.receive_chatlet_leave_username);
        this.receiveLeaveUsernameTitle = itemView.findViewById(R.id.receive_chatlet_leave_username_title);
        this.receiveLeaveTime = itemView.findViewById(R.id.receive_chatlet_leave_time);

        this.sendLeaveState = itemView.findViewById(R.id.send_chatlet_leave_state);
        this.sendLeaveUsername = itemView.findViewById(R.id.send_chatlet_leave_username);
        this.sendLeaveUsernameTitle = itemView.findViewById(R.id.send_chatlet_leave_username_title);
        this.sendLeaveTime = itemView.findViewById(R.id.send_chatlet_leave_time);
        this.sendLeaveContainerNew = itemView.findViewById(R.id.send_chatlet_leave_container_new);
        this.sendLeaveStateIcon = itemView.findViewById(R.id.send_leavestate_icon);
    }

    @Override
    public void setData(AbstractIMMessage data) {
        // The superclass binds first; the card views are filled afterwards and depend on
        // currentMessage being set on the next line.
        super.setData(data);
        // Must be set before loadChatletIcon below, because showChatletIcon reads currentMessage
        // to choose the side.
        this.currentMessage = data;
        IMSimpleChatletContent simpleChatletContent = (IMSimpleChatletContent) data.getContent();
        // A message without card content returns here, after the superclass binding but before any
        // bubble view is touched.
        if (simpleChatletContent == null) return;
        // params and options only travel to the long-click menu; url, title and message feed the
        // page link and the older layout.
        Map<String, Serializable> params = (Map<String, Serializable>) simpleChatletContent.getMapExtra("params");
        String url = simpleChatletContent.getStringExtra("url");
        String title = simpleChatletContent.getStringExtra("title");
        String message = simpleChatletContent.getStringExtra("message");

        List<Map<String, Serializable>> options = (List<Map<String, Serializable>>) simpleChatletContent.getListExtra("options");

        String simpleChatletId = simpleChatletContent.getChatletId();
        loadChatletIcon(simpleChatletId);//chatlet icon

        String simpleChatletName = simpleChatletContent.getChatletName();
        data.getStatus();
        updateBubbleVisibility(data);

        //-------------------------------------------------------------
        Boolean isNew = simpleChatletContent.getBooleanExtra(KEY_IS_NEW);
        String ownerName = simpleChatletContent.optString(KEY_OWNER_NAME,"");
        String creatTime = simpleChatletContent.optString(KEY_CREAT_TIME,"");
        String result = simpleChatletContent.optString(KEY_RESULT,"");
        String imUserName = simpleChatletContent.optString(KEY_IM_USER_NAME,"");
        String approverName = simpleChatletContent.optString(KEY_APPROVER_NAME,"");
        String resultStr =null;
        // Zero means no icon; the branches below clear the icon image in that case.
        int resultDrawable=0;
        if (STATE_APPROVING.equals(result))
        {
            resultStr = Cxt.getStr(R.string.leave_state_approvaling);
            resultDrawable = R.mipmap.leave_state_icon_approvalint;
        }else if (STATE_APPROVED.equals(result))
        {
            resultStr = Cxt.getStr(R.string.leave_state_approval_pass);
            resultDrawable = R.mipmap.leave_state_icon_approval_pass;

        }else if (STATE_REJECTED.equals(result))
        {
            resultStr = Cxt.getStr(R.string.leave_state_approval_reject);
            resultDrawable = R.mipmap.leave_state_icon_approval_reject;

        }


        //------------------------------------------------------------


        // 追加隐藏进度条、工具栏和导航栏的参数
        url = (url.contains("?") ? url : url + "?") + "&hide_progress_bar=true&need_toolbar=false&need_nav=false";

        // 如果会话框中显示的时候，url没有 im_user_name，则加上im_user_name
        if (!StringUtils.containsParam(url, "im_user_name")) {
            url += ("&im_user_name=" + imUserName);
        }
        // Final copy so that the anonymous click listeners below can capture the finished URL.
        final String fUrl = url;

        // Same side rule as updateBubbleVisibility, so the branch filled here belongs to the
        // bubble that is visible.
        if (data.isLeftMsg()&&!msgAdapter.isChatWithRefUser(data)) {// 显示在左边
            msgAdapter.showTargetAvatar(data, itemView, targetAvatar);

            // Newer layout: state text and icon, a name with its title, and the creation time.
            if (isNew != null && isNew)
            {
                receiveLeaveContainerNew.setVisibility(View.VISIBLE);
                receiveLeaveContainer.setVisibility(View.GONE);
                receiveLeaveState.setText(resultStr);
                // Clears the icon when the result code is unknown, so a reused holder does not
                // keep the previous message's icon.
                if (resultDrawable>0)
                {
                    receiveLeaveStateIcon.setImageResource(resultDrawable);
                } else {
                    receiveLeaveStateIcon.setImageDrawable(null);
                }
                // While approving, the owner's name is shown under the applicant title; for any
                // other result, an unknown one included, the approver's name is shown under the
                // approver title.
                if (STATE_APPROVING.equals(result))
                {
                    receiveLeaveUsername.setText(ownerName);
                    receiveLeaveUsernameTitle.setText(Cxt.getStr(R.string.leave_state_approval_username));
                }else
                {
                    receiveLeaveUsername.setText(approverName);
                    receiveLeaveUsernameTitle.setText(Cxt.getStr(R.string.leave_state_approval_approvalname));

                }
               receiveLeaveTime.setText(creatTime);

                // Listeners are reinstalled on every bind because the holder is reused for other
                // messages and the captured URL and ids change.
                receiveLeaveContainerNew.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void noDoubleClick(View v) {
                        openChatlet(fUrl, simpleChatletId, simpleChatletName,imUserName);
                    }
                });

                // Long clicks open the message menu with this card's options and params.
                receiveLeaveContainerNew.setOnLongClickListener(createLongClickListener(simpleChatletId, simpleChatletName, params, options));

            }else {
                // Older layout: title, message text, the card id through the idtitle format
                // string, and the chatlet name in the source line.
                receiveLeaveContainer.setVisibility(View.VISIBLE);
                receiveLeaveContainerNew.setVisibility(View.GONE);
                receiveLeaveSource.setText(title);
                receiveLeaveProcess.setText(message);

                receiveLeaveNoteId.setText(getString(R.string.idtitle, simpleChatletId));


                receiveLeaveContainer.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void noDoubleClick(View v) {
                        openChatlet(fUrl, simpleChatletId, simpleChatletName,imUserName);
                    }
                });

                receiveLeaveContainer.setOnLongClickListener(createLongClickListener(simpleChatletId, simpleChatletName, params, options));

                receiveSourceType.setText(getString(R.string.from_chatlet_message, simpleChatletName));
            }


        } else { // 显示在右边
            //如果是本方发送of消息
            updateSendStatus(data);
            // The sent side mirrors the received side, except that an empty or null state text is
            // set explicitly as "".
            if (isNew != null && isNew)
            {
                sendLeaveContainerNew.setVisibility(View.VISIBLE);
                sendLeaveContainer.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(resultStr)) {
                    sendLeaveState.setText(resultStr);
                } else {
                    sendLeaveState.setText("");
                }
                if (resultDrawable>0)
                {
                    sendLeaveStateIcon.setImageResource(resultDrawable);
                } else {
                    sendLeaveStateIcon.setImageDrawable(null);
                }
                if (STATE_APPROVING.equals(result))
                {
                    sendLeaveUsername.setText(ownerName);
                    sendLeaveUsernameTitle.setText(Cxt.getStr(R.string.leave_state_approval_username));
                }else
                {
                    sendLeaveUsername.setText(approverName);
                    sendLeaveUsernameTitle.setText(Cxt.getStr(R.string.leave_state_approval_approvalname));

                }
                sendLeaveTime.setText(creatTime);

                sendLeaveContainerNew.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void noDoubleClick(View v) {
                        openChatlet(fUrl, simpleChatletId, simpleChatletName,imUserName);
                    }
                });

                sendLeaveContainerNew.setOnLongClickListener(createLongClickListener(simpleChatletId, simpleChatletName, params, options));

            }else {
                sendLeaveContainer.setVisibility(View.VISIBLE);
                sendLeaveContainerNew.setVisibility(View.GONE);

                sendLeaveSource.setText(title);
                sendLeaveProcess.setText(message);
                sendLeaveNoteId.setText(getString(R.string.idtitle, simpleChatletId));

                sendLeaveContainer.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void noDoubleClick(View v) {
                        openChatlet(fUrl, simpleChatletId, simpleChatletName,imUserName);
                    }
                });

                sendLeaveContainer.setOnLongClickListener(createLongClickListener(simpleChatletId, simpleChatletName, params, options));

                sendSourceType.setText(getString(R.string.from_chatlet_message, simpleChatletName));
            }


            // The multi-chat flag is refreshed only on the sent side, using the activity's
            // chatRoom.
            updateMultiChatFlag(data, msgAdapter.chatActivity.chatRoom, multiChatFlagIcon);
        }

        // Avatar clicks are wired for both sides after the bubble is filled.
        msgAdapter.setAvatarClickListener(itemView, userAvatar, data);
    }

    /**
     * Click handling: adds the contact's avatar to the URL, then either selects the message in
     * multi-select mode or opens the chatlet page with its token.
     */
    private void openChatlet(String url, String chatletId, String chatletName, String imUserName) {
        if (!TextUtils.isEmpty(imUserName)) {
            // The contact is looked up again on every click; an empty imUserName clears it, so no
            // avatar is added.
            contact= IMChatDataDao.getInstance().getContacts(imUserName);
        } else {
            contact = null;
        }

        if (contact!=null)
        {
            try{
                // If appending fails with URISyntaxException, the error is logged and the URL is
                // used without the avatar.
                url=StringUtils.appendUri(url,"avatar="+contact.getAvatar());
            } catch (URISyntaxException e) {
                e.printStackTrace();
                LogUtils.e(TAG,"error ="+e.getMessage());

            }
        }
        // 如果处于多选模式，点击可以选择该项。
        if (msgAdapter.isMultiSelectMode()) { // 多选状态下
            if (currentMessage.canForward()) {
                msgAdapter.handleItemClickInMultiSelectMode(currentMessage, itemView);
            }
            return;
        }
        // Without a loaded chatlet bean there is no token to pass, so a toast is shown instead of
        // opening the page.
        SimpleChatletViewBean chatletBean = ChatletService.getInstance().getSimpleChatletBeanById(chatletId);
        if (chatletBean != null) {
            try {
                // If appending the token throws, the page is still opened with the URL built so
                // far, without the token.
                openChatletWebView(StringUtils.appendUri(url, "token=" + chatletBean.getToken()), chatletId, chatletName);
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e);
                openChatletWebView(url, chatletId, chatletName);
            }
        } else {
            msgAdapter.chatActivity.displayToast(R.string.user_im_chatlet_not_load);
        }
    }

    /**
     * Records the chatlet id and name on the chat activity before leaving, then adds the
     * activity's target-name parameter and routes to the web-view page with the isSimpleChatlet
     * flag set.
     */
    private void openChatletWebView(String url, String chatletId, String chatletName) {
        msgAdapter.chatActivity.currentChatletId = chatletId;
        msgAdapter.chatActivity.currentChatletName = chatletName;
        url = StringUtils.appendUriQuialy(url, msgAdapter.chatActivity.getTargetNameParam());
        ARouter.getInstance().
                build("/h5/webview").
                withString("url", url).
                withBoolean("isSimpleChatlet", true).
                navigation(msgAdapter.chatActivity, 8);

    }

    /**
     * Shows exactly one of the two bubble roots: the received one when the message is left-side
     * and isChatWithRefUser is false, the sent one otherwise.
     */
    private void updateBubbleVisibility(AbstractIMMessage data) {
        receiveItemView.setVisibility(data.isLeftMsg()&&!msgAdapter.isChatWithRefUser(data) ? View.VISIBLE : View.GONE);
        sendItemView.setVisibility(data.isLeftMsg()&&!msgAdapter.isChatWithRefUser(data) ? View.GONE : View.VISIBLE);
    }

    /**
     * Formats a string resource through the application object, for example idtitle with the
     * chatlet id as its argument.
     */
    public String getString(int resId,Object...formatArgs)
    {
        return XiaohuiApp.getApp().getString(resId,formatArgs);
    }

    /**
     * The listener returns whatever showMessageMenu returns, which decides whether the long click
     * is consumed.
     */
    private View.OnLongClickListener createLongClickListener(String simpleChatletId, String simpleChatletName, Map<String, Serializable> params, List<Map<String, Serializable>> options) {
        return (View.OnLongClickListener) view -> showMessageMenu(options, simpleChatletId, params, simpleChatletName, view);
    }

    /**
     * Returns true (consumed) when long clicks are limited, even though no menu shows. Returns
     * false in multi-select mode, so the long click is not consumed. Otherwise returns true,
     * whether or not a menu was shown.
     */
    private boolean showMessageMenu(List<Map<String, Serializable>> options, String simpleChatletId, Map<String, Serializable> params, String simpleChatletName, View view) {
        if (msgAdapter.isLimitLongClick()) {//禁止长按事件
            return true;
        }

        // 如果处于多选模式，点击可以选择该项。
        if (msgAdapter.isMultiSelectMode()) { // 多选状态下
            return false;
        }

        boolean isMultiChat=false;
        // isMultiChat is true only for a GroupChatMessage with multiChatType 1, when the adapter
        // enables multi-chat and the activity has a chatRoom.
        if (currentMessage instanceof GroupChatMessage && msgAdapter.isMultiChatEnabled)
        {
            isMultiChat=((GroupChatMessage) currentMessage).getMultiChatType()== 1 &&
                    msgAdapter.chatActivity.chatRoom!=null;
        }


        // The menu opens only if it has something to offer: forwarding, deleting or at least one
        // card option.
        if (currentMessage.canForward() || currentMessage.canDelete() || (options != null && options.size() > 0)) {
            ChatLetBtnListPopUtil chatLetBtnListPopUtil = new ChatLetBtnListPopUtil(msgAdapter.chatActivity);
            chatLetBtnListPopUtil.show(view, options, currentMessage, false,isMultiChat,currentMessage.canWithdraw(),simpleChatletId);

            // The menu actions below act on currentMessage as it is when the item is tapped.
            chatLetBtnListPopUtil.setMenuItemClickListener(new ChatLetBtnListPopUtil.MenuItemClickListener() {
                @Override
                public void forwardToNewSpace(View v) {

                }

                @Override
                public void itemClickListener(Map<String, Serializable> newMap) {

                    // The chosen option's value is sent as a string, or as null if the option map
                    // has no value, together with the card's params and the bean's token.
                    Serializable value = newMap.get("value");

                    SimpleChatletViewBean chatletBean = ChatletService.getInstance().getSimpleChatletBeanById(simpleChatletId);
                    if (chatletBean != null) {
                        msgAdapter.chatActivity.getMessageService().sendSimpleChatletBtnValueMsgToXmpp(value == null ? null : value.toString(),
                                params, chatletBean.getToken(), simpleChatletId, simpleChatletName,
                                this::logRedId);
                    } else {
                        msgAdapter.chatActivity.displayToast(R.string.user_im_chatlet_not_load);
                    }
                }

                // Completion callback for the send; it only logs the id it receives.
                private void logRedId(int redID) {
                    LogUtils.v(TAG, "redID: " + redID);
                }

                @Override
                public void forwardChatlet() {
                    LogUtils.v(TAG, "forwardChatlet...");
                    msgAdapter.shareMessage(currentMessage);
                }

                @Override
                public void deleteMessage(View deleteItem) {
                    msgAdapter.handleDeleteClick(itemView, deleteItem, currentMessage);
                }

                @Override
                public void withdrawChatlet(View withdrawMenuItem) {
                    msgAdapter.handleWithdrawClick(itemView, withdrawMenuItem, currentMessage);
                }

                @Override
                public void multiSelectMode(View multiSelectMenuItem) {
                    handleMultiSelectClick(multiSelectMenuItem,multiSelectMenuItem,currentMessage);
                }

                @Override
                public void forwardToSingle(View forwardToSingleMenuItem) {
                    msgAdapter.handleForwardClick(forwardToSingleMenuItem,forwardToSingleMenuItem,currentMessage);

                }

                @Override
                public void onQuoteChatLetMsg(View multiSelectMenuItem, AbstractIMMessage message) {
                    // Quoting is skipped if the adapter or its activity is null.
                    if(msgAdapter != null && msgAdapter.chatActivity != null) {
                        msgAdapter.chatActivity.onMessageQuote(message);
                    }
                }
            });
        }
        return true;
    }

    /**
     * Looks up the chatlet bean by id and hands it on; a missing bean leads to the default icon.
     */
    private void loadChatletIcon(String simpleChatletId) {
        SimpleChatletViewBean bean = ChatletService.getInstance().getSimpleChatletBeanById(simpleChatletId);
        if (bean != null)
            showChatletIcon(bean);
        else {
            showChatletIcon((SimpleChatletViewBean) null);
        }
    }

    /**
     * Picks the icon view by the same side rule as setData. A null bean or a blank icon URL gets
     * the chatlet_bubble drawable; otherwise Glide loads the URL into the view.
     */
    private void showChatletIcon(SimpleChatletViewBean bean) {
        if (currentMessage.isLeftMsg()&&!msgAdapter.isChatWithRefUser(currentMessage)) {// 显示在左边
            if (bean == null || StringUtils.isBlank(bean.getIconUrl())) {//加载默认图标
                receiveLeaveNoteIcon.setImageResource(R.drawable.chatlet_bubble);
            } else {
                Glide.with(context).load(bean.getIconUrl()).into(receiveLeaveNoteIcon);
            }
        } else {
            if (bean == null || StringUtils.isBlank(bean.getIconUrl())) {
                sendLeaveNoteIcon.setImageResource(R.drawable.chatlet_bubble);
            } else {
                Glide.with(context).load(bean.getIconUrl()).into(sendLeaveNoteIcon);
            }
        }
    }

}
