/*
 * Renders a chat message that shares a video meeting, filling either an incoming card or an
 * outgoing card from the extras of the message's text content, and wiring taps and long presses on
 * whichever card is shown. setData caches the meeting id, sender id, topic, times and status in
 * fields, and the click and popup handlers read whatever the last bind stored. A tap resolves the
 * meeting through VideoMeetingService and opens its detail screen through ARouter. It looks up the
 * shared data, adds the shared meeting when no positive sender id comes back, then loads the
 * meeting. The forward popup item runs the same chain but ends by inviting contacts. Each chain
 * shows a LoadingDialog first and passes it along, and each success or failure callback at the end
 * of a chain dismisses it.
 */
package zenmeto.cn.xiaohui.im;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.Log;

import java.util.ArrayList;

import zenmeto.cn.xhpermission.view.DialogAlertUtil;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.VideoMeetingService;
import zenmeto.cn.xiaohui.cof.util.DateUtils;
import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.im.smack.CoupleChatMessage;
import zenmeto.cn.xiaohui.im.smack.GroupChatMessage;
import zenmeto.cn.xiaohui.model.VideoMeetingBean;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.LoadingDialog;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.utils.VideoMeetingDispatcherUtils;
import zenmeto.com.xhbizlib.ChatMsgLongClickPopUtil;
import zenmeto.com.xhbizlib.widget.MsgPopExtraFunction;

/**
 * One item view holds both the incoming and the outgoing layout, and each bind makes exactly one
 * of them visible.
 */
public class ShareVideoMeetingMsgViewHolder extends AbstractMsgViewHolder {

    /**
     * Supplies the chat activity, the skin, the multi-select state and the shared message actions
     * used throughout.
     */
    private AbstractChatMsgAdapter msgAdapter;
    /**
     * Taken once from the adapter at construction; the long-press popup is skipped while it is
     * null.
     */
    private Activity activity;
    /**
     * Binds both halves once, so setData only toggles and fills them.
     */
    ShareVideoMeetingMsgViewHolder(AbstractChatMsgAdapter adapter, View view) {
        super(view, adapter);
        this.msgAdapter = adapter;
        activity  = msgAdapter.chatActivity;
        receiveItem = view.findViewById(R.id.receive_item);
        receiveDesktopContainer = view.findViewById(R.id.receive_desktop_container);
        receiveSourceType = (TextView) view.findViewById(R.id.receive_source_type);
        receiveDesktopInvite = (TextView) view.findViewById(R.id.receive_desktop_invite);
        receiveDesktopTopic = (TextView) view.findViewById(R.id.receive_desktop_topic);
        receiveDesktopTime = (TextView) view.findViewById(R.id.receive_desktop_time);
        receiveDesktopIcon = (ImageView) view.findViewById(R.id.receive_desktop_icon);
        sendItem = view.findViewById(R.id.send_item);
        sendDesktopContainer = view.findViewById(R.id.send_desktop_container);
        sendSourceType = (TextView) view.findViewById(R.id.send_source_type);
        sendDesktopInvite = (TextView) view.findViewById(R.id.send_desktop_invite);
        sendDesktopTopic = (TextView) view.findViewById(R.id.send_desktop_topic);
        sendDesktopTime = (TextView) view.findViewById(R.id.send_desktop_time);
        sendDesktopIcon = (ImageView) view.findViewById(R.id.send_desktop_icon);
        multiChatFlagIcon = (ImageView) view.findViewById(R.id.multi_chat_flag_icon);

    }

    private String tag = ShareVideoMeetingMsgViewHolder.class.getSimpleName();

    /**
     * Replaced on every bind; the handlers read canForward, canDelete and the multi-chat type from
     * it.
     */
    private AbstractIMMessage currentMessage;

    /**
     * Copied from the content extras on each bind so that the tap and popup chains, which run
     * later, still have the ids.
     */
    private String topic;
    private String fromId;
    private String meetingId;
    private String status;

    /**
     * A value of zero means that bound is not set and leaves its formatted text empty.
     */
    private Long startTime;
    private Long endTime;

    /**
     * Only the outgoing branch updates this icon.
     */
    ImageView multiChatFlagIcon;
    /**
     * Incoming card, shown for left-side messages that are not from the adapter's ref user.
     */
    private final View receiveItem;
    private View receiveDesktopContainer;
    private TextView receiveSourceType;
    private TextView receiveDesktopInvite;
    private TextView receiveDesktopTopic;
    private final TextView receiveDesktopTime;
    private ImageView receiveDesktopIcon;

    /**
     * Outgoing card, shown in every other case.
     */
    private final View sendItem;
    private View sendDesktopContainer;
    private TextView sendSourceType;
    private TextView sendDesktopInvite;
    private TextView sendDesktopTopic;
    private final TextView sendDesktopTime;
    private ImageView sendDesktopIcon;

    @Override
    public void setData(AbstractIMMessage message) {
        super.setData(message);
        this.currentMessage = message;
        // Null content returns before any view or cached field except currentMessage is touched.
        IMTextContent imTextContent = (IMTextContent)message.getContent();
        if (imTextContent==null){
            return;
        }
        topic=imTextContent.getStringExtra("topic");
        // The topic arrives URL-encoded and is decoded once here, before it feeds both the title
        // and the invite line.
        topic = StringUtils.decodeURLToUTF8(topic);
        String title = getString(R.string.video_meeting_topic, topic);
        // The sender id comes from the "qfromId" key; its numeric value later chooses between
        // joinSendMeeting and joinReceiveMeeting.
        fromId=imTextContent.getStringExtra("qfromId");
        meetingId=imTextContent.getStringExtra("id");
        startTime=imTextContent.getLongExtra("start");
        endTime=imTextContent.getLongExtra("end");
        status = imTextContent.getStringExtra("status");

        updateContainerVisibility(message);

        String start="";
        String end="";

        if (startTime!=0){
            start= DateUtils.getTime(startTime,"MM/dd HH:mm");
        }
        if (endTime!=0){
            end= DateUtils.getTime(endTime,"MM/dd HH:mm");
        }

        // With only the start set, the text ends in a bare tilde after the start time; the
        // incoming branch hides such text, the outgoing one does not.
        String time="时间 "+start+"~"+end;
        // Same test as updateContainerVisibility, so the filled views are the visible ones.
        if (message.isLeftMsg()&&!msgAdapter.isChatWithRefUser(message)){
            String trueName=message.getTargetUserNickName();
            // Falls back to the "name" extra, unescaped from its XML-attribute form.
            if (TextUtils.isEmpty(trueName)){
                trueName = StringUtils.unEscapeForXmlAttr(imTextContent.getStringExtra("name"));

            }
            msgAdapter.showTargetAvatar(message,itemView,targetAvatar);

            String invite = getString(R.string.video_meeting_invite_msg, StringUtils.isNotBlank(trueName) ? trueName : "", topic);
            // A non-empty status replaces the generated invite line.
            receiveDesktopInvite.setText(TextUtils.isEmpty(status) ? invite : status);
            receiveDesktopTopic.setText(title);
            // Hidden unless both bounds are set.
            if (TextUtils.isEmpty(start) || TextUtils.isEmpty(end))
            {
                receiveDesktopTime.setVisibility(View.GONE);
            }else {
                receiveDesktopTime.setVisibility(View.VISIBLE);
                receiveDesktopTime.setText(time);
            }

            Glide.with(msgAdapter.chatActivity).load(msgAdapter.getSkinEntity().getListCloudAccountTheme().getChat_List_video_conference_send()).into(receiveDesktopIcon);
            // Without a meeting id the listener is set to null, so one left by an earlier bind of
            // this view does not stay active.
            if (!TextUtils.isEmpty(meetingId)) {
                // This handler ignores taps entirely in multi-select mode.
                receiveDesktopContainer.setOnClickListener(this::onSendContainerClick);
            } else {
                receiveDesktopContainer.setOnClickListener(null);
            }
            // isSend false tells the popup it is anchored to the incoming side.
            receiveDesktopContainer.setOnLongClickListener(createLongClickListener(false));

            receiveSourceType.setText(getString(R.string.msg_meeting_source_type));
        }
        else{
            updateSendStatusWithRetry(message, false);
            String trueName = message.getTargetUserNickName();
            // A one-to-one chat always uses the current user's name. Otherwise the group nickname
            // wins, then the target nickname, then the current user's name.
            if (message instanceof CoupleChatMessage) {
                trueName = UserService.getInstance().getCurrentUser().getTrueName();
            } else if (!TextUtils.isEmpty(msgAdapter.groupNickname)) {
                trueName = msgAdapter.groupNickname;
            } else {
                if (TextUtils.isEmpty(trueName)) {
                    trueName = UserService.getInstance().getCurrentUser().getTrueName();
                }
            }

            String invite = getString(R.string.video_meeting_invite_msg, trueName, topic);
            sendDesktopInvite.setText(TextUtils.isEmpty(status) ? invite : status);
            sendDesktopTopic.setText(title);
            // Set without the visibility check used for the incoming card.
            sendDesktopTime.setText(time);

            Glide.with(msgAdapter.chatActivity).load(msgAdapter.getSkinEntity().getListCloudAccountTheme().getChat_List_video_conference_send()).into(sendDesktopIcon);
            // Tappable when either id is present, unlike the incoming card, which needs the
            // meeting id.
            if (!TextUtils.isEmpty(fromId) || !TextUtils.isEmpty(meetingId)) {
                // In multi-select mode this toggles selection of a forwardable message instead of
                // opening it.
                sendDesktopContainer.setOnClickListener(this::onReceiveContainerClick);
            } else {
                sendDesktopContainer.setOnClickListener(null);
            }
            sendDesktopContainer.setOnLongClickListener(createLongClickListener(true));

            sendSourceType.setText(getString(R.string.msg_meeting_source_type));

            updateMultiChatFlag(message,msgAdapter.chatActivity.chatRoom,multiChatFlagIcon);
        }
        // Avatar clicks are wired for both cards.
        msgAdapter.setAvatarClickListener(itemView,userAvatar,message);
    }

    private void onSendContainerClick(View view) {
        if (msgAdapter.isMultiSelectMode())
        {
            return;
        }

        openMeetingDetail(view);
    }

    private void onReceiveContainerClick(View view) {
        // A message that cannot be forwarded falls through and opens the detail even in
        // multi-select mode.
        if (msgAdapter.isMultiSelectMode() && currentMessage.canForward())
        {
            msgAdapter.handleItemClickInMultiSelectMode(currentMessage,itemView);
            return;
        }
        openMeetingDetail(view);
    }

    /**
     * The context is taken from the tapped view so the error alert further down the chain can be
     * shown on it.
     */
    private void openMeetingDetail(View view) {
        Context context = view.getContext();
        LoadingDialog dialog = new LoadingDialog(msgAdapter.chatActivity);
        dialog.show();
        VideoMeetingService.getInstance().showVideoMeetingData(meetingId, senderId -> onShowMeetingData(senderId, context, dialog), (i, s) -> {
            CommonUtils.dimissDialog(dialog);
            Log.e(tag, "add share desktop live failed:" + i + " " + s);
            msgAdapter.chatActivity.displayToast(s);
        });
    }


    /**
     * The two visibilities are always complementary.
     */
    private void updateContainerVisibility(AbstractIMMessage message) {
        receiveItem.setVisibility(message.isLeftMsg() && !msgAdapter.isChatWithRefUser(message) ? View.VISIBLE : View.GONE);
        sendItem.setVisibility(message.isLeftMsg() && !msgAdapter.isChatWithRefUser(message) ? View.GONE : View.VISIBLE);
    }

    /**
     * Resolves through the application object, so formatting does not depend on the holder's own
     * context.
     */
    public String getString(int resId, Object...formatArgs) {
        return XiaohuiApp.getApp().getString(resId, formatArgs);
    }

    private void onShowMeetingData(String senderId, Context context, LoadingDialog dialog) {
        // A positive sender id is loaded directly as the meeting id; "0" or a negative value means
        // the shared meeting must be added first.
        if (Long.parseLong(senderId) > 0) {
            fetchMeetingAndOpen(String.valueOf(senderId), context, dialog);
        } else {
            addShareMeetingAndOpen(context, dialog);
        }
    }

    /**
     * Only this path shows a success toast; the matching step in joinReceiveMeeting does not.
     */
    private void addShareMeetingAndOpen(Context context, LoadingDialog dialog) {
        VideoMeetingService.getInstance().addShareVideoMeeting(meetingId, id -> {
            if (StringUtils.isNotBlank(id)) {
                ToastUtils.showShort(R.string.addsharevideo_metting_suc);
                fetchMeetingAndOpen(id, context, dialog);
            } else {
                CommonUtils.dimissDialog(dialog);
                msgAdapter.chatActivity.displayToast(R.string.receive_video_meeting_failed);
            }
        }, (i, s) -> {
            Log.e(tag, "add share desktop live failed:" + i + " " + s);
            CommonUtils.dimissDialog(dialog);
            msgAdapter.chatActivity.displayToast(s);
        });
    }

    /**
     * A positive error code shows the server message in an alert; zero or a negative code is only
     * logged.
     */
    private void fetchMeetingAndOpen(String id, Context context, LoadingDialog dialog) {
        VideoMeetingService.getInstance().getVideoMeeting(id, videoMeetingBean -> {
            CommonUtils.dimissDialog(dialog);
            openShowVideoMeetingActivity(videoMeetingBean);
        }, (errorCode, errorMessage) -> {
            CommonUtils.dimissDialog(dialog);
            if (errorCode>0){
                DialogAlertUtil.alert(context, R.string.app_tip, errorMessage, R.string.alert_got_it, ShareVideoMeetingMsgViewHolder::dismissAlert);
            }else {
                Log.e(tag, "get on live desktop failed:" + errorCode + " " + errorMessage);
            }
        });
    }

    /**
     * Used as the alert button's callback through a method reference.
     */
    private static void dismissAlert(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * The detail screen gets the meeting id and whether the current user hosts it.
     */
    public void openShowVideoMeetingActivity(VideoMeetingBean videoMeetingBean) {
        ARouter.getInstance().build("/meeting/VideoMeetingStarterDetailActivtiy")
                .withString("meetingId", videoMeetingBean.getId())
                .withBoolean("isMaster", videoMeetingBean.isHost())
                .navigation();
    }



    /**
     * Captures isSend so one factory serves both cards.
     */
    private View.OnLongClickListener createLongClickListener(boolean isSend) {
        return view -> onItemLongClick(isSend, view);
    }

    /**
     * When long clicks are limited, the press is consumed without a popup. In multi-select mode
     * false leaves it unconsumed, so the release can still reach the click listener.
     */
    private boolean onItemLongClick(boolean isSend, View view) {
        if (msgAdapter.isLimitLongClick()){
            return true;
        }
        if (msgAdapter.isMultiSelectMode())
        {
           return false;
        }
        // The switch-to-single-chat item needs all four conditions: a group message, the adapter's
        // flagL, multi-chat type 1 and a non-null chat room.
        showLongClickPopup(view, currentMessage instanceof GroupChatMessage && msgAdapter.flagL&&
        currentMessage.getMultiChatType()==1&&msgAdapter.chatActivity.chatRoom!=null,isSend);
        return true;
    }

    // Loads the meeting with the given id and opens the contact invitation for it.
    private void inviteOrFetchMeeting(LoadingDialog dialog, String id, String shareMeetingId) {
        // The shareMeetingId is passed through to the invitation unchanged; errors follow the same
        // code test as fetchMeetingAndOpen, but the alert uses the chat activity.
        VideoMeetingService.getInstance().getVideoMeeting(id, bean -> {
            CommonUtils.dimissDialog(dialog);
            VideoMeetingDispatcherUtils.inviteContacts(msgAdapter.chatActivity, bean, shareMeetingId, true, true);
        }, (i, s) -> {
            CommonUtils.dimissDialog(dialog);
            if (i>0){
                DialogAlertUtil.alert(msgAdapter.chatActivity, R.string.app_tip, s, R.string.alert_got_it, ShareVideoMeetingMsgViewHolder::dismissAlert);
            }else {
                Log.e(tag, "get on live desktop failed:" + i + " " + s);
            }
        });
    }

    private void showLongClickPopup(View view, boolean showSwitchToSingleChat,boolean isSend) {
        if (activity ==null){
            return;
        }
        ChatMsgLongClickPopUtil chatMsgLongClickPopUtil = new ChatMsgLongClickPopUtil(activity);
        ArrayList<MsgPopExtraFunction>  list = new ArrayList<>();
        // Forward is always offered; delete only when the message allows it.
        list.add(MsgPopExtraFunction.FUNCTION_FORWARD);
       if (currentMessage.canDelete()){
           list.add(MsgPopExtraFunction.FUNCTION_DELETE);
       }


        if (showSwitchToSingleChat) {
            list.add(MsgPopExtraFunction.FUNCTION_SWITCH_TO_SINGLE_CHAT);
        }
        chatMsgLongClickPopUtil.preInitFunction(list);
        // The anchor view is passed on so forwarding can route by which container was pressed.
        chatMsgLongClickPopUtil.setMItemClickListener(popFunction -> {
            onPopFunctionClick(view,popFunction);
        });
        chatMsgLongClickPopUtil.show(view,isSend);
    }

    private void onPopFunctionClick(View  view,MsgPopExtraFunction popFunction) {
        switch (popFunction){
            case FUNCTION_FORWARD:
                // Forwarding runs the invite-contacts chain rather than a plain message forward.
                onMeetingContainerClick(view);
                break;
            case FUNCTION_DELETE:
                msgAdapter.deleteOneMsg(view,currentMessage);
                break;
            case FUNCTION_SWITCH_TO_SINGLE_CHAT:
                msgAdapter.forwardToSingleChat(view,currentMessage);
                break;
            case FUNCTION_MULTI_SELECT:
                // Delegates to the base holder's multi-select entry.
                enterMultiSelectMode(view,currentMessage);
                break;
        }
    }

    private void onMeetingContainerClick(View v) {
        if (v == null ) {
            return;
        }
        // Views with other ids do nothing.
        if (v.getId() == R.id.send_desktop_container) {
            try {
                // For example, "123" goes to joinSendMeeting. "0" parses to zero and goes to
                // joinReceiveMeeting. A null or non-numeric id throws NumberFormatException, and
                // the catch also sends it to joinReceiveMeeting.
                if (Long.parseLong(fromId) > 0) {
                    joinSendMeeting();
                } else {
                    joinReceiveMeeting();
                }
            } catch (Exception e) {
                joinReceiveMeeting();
                e.printStackTrace();
            }
        } else if (v.getId() == R.id.receive_desktop_container) {
            joinReceiveMeeting();
        }

    }

    /**
     * Loads the meeting by the sender id and passes the message's meeting id as the share id.
     */
    private void joinSendMeeting() {
        LoadingDialog dialog = new LoadingDialog(msgAdapter.chatActivity);
        dialog.show();
        inviteOrFetchMeeting(dialog, fromId, meetingId);
    }

    /**
     * Mirrors openMeetingDetail's lookup-then-add chain but ends in inviteOrFetchMeeting. The
     * outer failure toasts through ToastUtil instead of the chat activity.
     */
    private void joinReceiveMeeting() {
        LoadingDialog dialog = new LoadingDialog(msgAdapter.chatActivity);
        dialog.show();

        VideoMeetingService.getInstance().showVideoMeetingData(meetingId, senderId -> {
            if (Long.parseLong(senderId) > 0) {
                inviteOrFetchMeeting(dialog, senderId, meetingId);
            } else {
                VideoMeetingService.getInstance().addShareVideoMeeting(meetingId, id -> {
                    if (StringUtils.isNotBlank(id)) {
                        inviteOrFetchMeeting(dialog, id, meetingId);
                    } else {
                        CommonUtils.dimissDialog(dialog);
                        msgAdapter.chatActivity.displayToast(R.string.receive_video_meeting_failed);
                    }
                }, (i, s) -> {
                    Log.e(tag, "add share desktop live failed:" + i + " " + s);
                    CommonUtils.dimissDialog(dialog);
                    msgAdapter.chatActivity.displayToast(s);
                });
            }
        }, (i,s)->{
            CommonUtils.dimissDialog(dialog);
            ToastUtil.getInstance().showToast(s);
        });
    }

}
