/*
 * Base view holder for one chat message row, binding the views that row layouts share; several are
 * null-checked because a layout may lack them. setData applies multi-select state, nicknames and
 * the sender avatar through the adapter. updateSendStatus shows send progress or a failure icon
 * that can resend. Group rows can be tinted with one of seven bubble backgrounds picked from the
 * member's serial number. The observe methods subscribe to progress published under a string key,
 * register each subscription with the chat activity and draw on the UI thread.
 */
package zenmeto.cn.xiaohui.im;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.utils.Cxt;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.fileprogress.ProcessSubject;
import zenmeto.cn.xiaohui.im.fileprogress.SubjectManager;
import zenmeto.cn.xiaohui.im.smack.CommonMessageService;
import zenmeto.cn.xiaohui.im.smack.GroupChatMessage;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.utils.HandlerThreadUtils;
import zenmeto.cn.xiaohui.widget.DonutProgress;
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity;
import zenmeto.com.xhdatabaselib.entity.im.IMMessageStatus;
import zenmeto.com.xhdatabaselib.entity.im.RoomMember;

public abstract class AbstractMsgViewHolder extends RecyclerView.ViewHolder {
    private static final int VIEW_TYPE_TEXT = 0;
    private static final int VIEW_TYPE_IMAGE = 1;
    private static final int VIEW_TYPE_VOICE = 2;
    private static final int VIEW_TYPE_FILE = 3;
    private static final int VIEW_TYPE_VIDEO = 4;
    private static final int VIEW_TYPE_LOCATION = 5;
    private static final int VIEW_TYPE_LINK = 6;

    private static final int VIEW_TYPE_CARD = 7;

    protected AbstractChatMsgAdapter adapter;
    protected TextView timeText;
    protected ConstraintLayout timeView;
    protected ImageView userAvatar;
    protected ImageView multiChatFlag;
    protected ImageView targetAvatar;
    protected ImageView sendStatusIcon;
    protected TextView userNickname;
    @Nullable
    protected TextView rightNickname;
    protected CheckBox selectCheckBox;//多选框

    protected Disposable disposable;

    /**
     * findViewById returns null for a view the row layout lacks, which is why several fields are
     * checked before use later on.
     */
    public AbstractMsgViewHolder(final View itemView, AbstractChatMsgAdapter adapter) {
        super(itemView);
        this.adapter = adapter;
        timeText = itemView.findViewById(R.id.chat_msg_time);
        timeView = itemView.findViewById(R.id.chat_msg_time_view);
        userAvatar = itemView.findViewById(R.id.user_avatar);
        multiChatFlag = itemView.findViewById(R.id.multi_chat_flag_icon);
        targetAvatar = itemView.findViewById(R.id.target_avatar);
        sendStatusIcon = itemView.findViewById(R.id.send_status_tag);
        userNickname = itemView.findViewById(R.id.user_nickname);
        rightNickname = itemView.findViewById(R.id.right_nickname);
        try {
            selectCheckBox = itemView.findViewById(R.id.cb_isSelected);
        }catch (Exception e){
            e.printStackTrace();
        }
    }



    protected void updateSendStatus(AbstractIMMessage imMessage) {
        updateSendStatusWithRetry(imMessage, true);
    }

    protected void updateSendStatusWithRetry(final AbstractIMMessage imMessage, boolean clickToReCreateAndResend) {
        // The icon is set afresh on every bind because holders are reused for other messages.
        IMMessageStatus imMessageStatus = imMessage.getStatus();
        switch (imMessageStatus) {
            case created:
            case send_going:
                sendStatusIcon.setVisibility(View.VISIBLE);
                // Image rows load the animation but then hide the icon, so they show no spinner
                // here.
                Glide.with(sendStatusIcon.getContext()).load(R.drawable.loading_gif).into(sendStatusIcon);
                if(this instanceof AbstractChatMsgAdapter.ImageMsgViewHolder){
                    sendStatusIcon.setVisibility(View.GONE);
                }
                break;
            case send_fail:
                sendStatusIcon.setImageResource(R.drawable.warn);
                sendStatusIcon.setVisibility(View.VISIBLE);
                if (clickToReCreateAndResend) {
                    sendStatusIcon.setOnClickListener(new NoDoubleClickListener() {

                        @Override
                        public void noDoubleClick(View arg0) {
                            // Status is read again at click time, because the listener stays
                            // attached after a rebind or a status change and must resend only a
                            // message that has still failed.
                            IMMessageStatus imMessageStatus = imMessage.getStatus();
                            if (IMMessageStatus.send_fail.equals(imMessageStatus)) {
                                // Being offline only shows a toast; the resend is attempted
                                // anyway.
                                if(!XiaohuiApp.getApp().isConnected()){
                                    adapter.chatActivity.displayToast(R.string.sys_network_not_connected);
                                }
                                // A new message is created for the resend and, when one is
                                // returned, added to the chat as sending.
                                AbstractIMMessage newMessage = CommonMessageService.getInstance().newMessageAndReSend(imMessage);
                                if (newMessage != null) {
                                    adapter.chatActivity.addSendingMessage(newMessage);
                                }
                            }
                        }

                    });
                }
                break;
            default:
                sendStatusIcon.setVisibility(View.GONE);
                break;
        }

    }

    public void setData(final AbstractIMMessage message) {
        //多选
        if (selectCheckBox != null) {
            if (adapter.isMultiSelectMode()) {
                selectCheckBox.setEnabled(true);
                selectCheckBox.setVisibility(View.VISIBLE);
                // Both checked states are set explicitly so that a reused holder does not keep the
                // previous message's tick.
                if (adapter.chatActivity.containSelectedItem(message.getMessageId())){
                    selectCheckBox.setChecked(true);
                }else{
                    selectCheckBox.setChecked(false);
                }
            } else {
                selectCheckBox.setVisibility(View.GONE);
            }
        }
        //设置昵称
        adapter.showTargetNickName(message, userNickname);
        //设置头像
        if (userAvatar != null) {
            adapter.loadSenderAvatar(message, itemView.getContext(), userAvatar);
        }

        if (rightNickname != null) {
            adapter.showSelfNickName(message, itemView.getContext(), rightNickname);
        }

        if(multiChatFlag!=null){
            // The group flag starts hidden on each bind, and applyBubbleBackground shows it again.
            multiChatFlag.setVisibility(View.GONE);
        }
    }


    protected boolean handleMultiSelectClick(View view, View v, final AbstractIMMessage message) {
        if (v.getId() == R.id.multi_select) {
            // Any other view id returns false and leaves the click unhandled here.
            return enterMultiSelectMode(view, message);
        }
        return false;
    }

    protected void copyToClipboard(String text) {
        // Does nothing when the clipboard service is unavailable. Otherwise the clip, labelled
        // "chat", replaces the current clipboard contents.
        ClipboardManager clipboardManager = (ClipboardManager) Cxt.get().getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager == null) return;
        ClipData mClipData = ClipData.newPlainText("chat", text);
        clipboardManager.setPrimaryClip(mClipData);
    }

    protected boolean enterMultiSelectMode(View view, final AbstractIMMessage message) {
        // Returns true in every case. The clicked item is selected and the whole list redrawn only
        // when this row has a check box.
        adapter.setMultiSelectMode(true);
        if (selectCheckBox != null) {
            selectCheckBox.setVisibility(View.VISIBLE);
            adapter.handleItemClickInMultiSelectMode(message, itemView);
            adapter.notifyDataSetChanged();
        }
        return true;
    }

    protected void applyBubbleBackground(AbstractIMMessage imMessage, ChatRoomEntity chatRoomEntity, View itemView) {
        int bubbleLevel = R.drawable.im_chat_bubble_one;
        // chatRoomEntity must be non-null. A null member list returns before the flag or the
        // background is touched.
        List<RoomMember> roomMemberList = chatRoomEntity.getMembers();

        if (roomMemberList == null){
            return;
        }

        for (int i = 0; i < roomMemberList.size(); i++) {
            RoomMember roomMember = roomMemberList.get(i);
            // A sent message is matched by the part of its userAtDomain before '@' (for example
            // "u1@host" gives "u1"), and a received one by its target user name.
            if (roomMember.getImUserName().equals(imMessage.getDirect() == IMMessageDirect.send ? imMessage.getUserAtDomain().split("@")[0] : imMessage.getTargetUserName())) {
                // The serial chooses one of seven bubbles in turn: serial 9 gives 9 % 7 = 2 and
                // the third bubble. A negative serial gives a negative remainder, matches no case
                // and keeps the first bubble.
                switch (roomMember.getSerial() % 7) {
                    case 0:
                        bubbleLevel = R.drawable.im_chat_bubble_one;
                        break;
                    case 1:
                        bubbleLevel = R.drawable.im_chat_bubble_two;
                        break;
                    case 2:
                        bubbleLevel = R.drawable.im_chat_bubble_three;
                        break;
                    case 3:
                        bubbleLevel = R.drawable.im_chat_bubble_four;
                        break;
                    case 4:
                        bubbleLevel = R.drawable.im_chat_bubble_five;
                        break;
                    case 5:
                        bubbleLevel = R.drawable.im_chat_bubble_six;
                        break;
                    case 6:
                        bubbleLevel = R.drawable.im_chat_bubble_seven;
                        break;
                }
                break;
            }
        }
        if(multiChatFlag!=null){
            multiChatFlag.setVisibility(View.VISIBLE);
        }
        // Applied even when no member matched, in which case the first bubble is used.
        itemView.setBackgroundResource(bubbleLevel);
    }

    /**
     * The multiChatFlag parameter hides the field of the same name, so this method acts only on
     * the view passed in.
     */
    protected void updateMultiChatFlag(AbstractIMMessage imMessage, ChatRoomEntity chatRoomEntity, View multiChatFlag) {
        multiChatFlag.setVisibility(View.GONE);
        if (imMessage instanceof GroupChatMessage) {
            // Shown only for group messages whose multi-chat type is 1 and that have a room
            // entity.
            if (imMessage.getMultiChatType() == 1 && chatRoomEntity != null) {
                multiChatFlag.setVisibility(View.VISIBLE);
            }
        }
    }

    protected void observeProgressWithText(String key, TextView textView, DonutProgress donutProgress) {
        // One subject exists per key, so every holder observing the same key sees the same values.
        // The latest subscription is kept in disposable and also handed to the activity.
        ProcessSubject processSubject = SubjectManager.getInstance().getOrCreateProgressSubject(key);
        if (processSubject != null) {
            disposable = processSubject.observer().observeOn(AndroidSchedulers.mainThread()).subscribe(integer -> postTextProgress(textView, donutProgress, integer));
            adapter.chatActivity.addDisposable(disposable);
        }
    }

    private static void postTextProgress(TextView textView, DonutProgress donutProgress, Integer integer) throws Exception {
        // Posted again to the UI thread through HandlerThreadUtils, even though values are already
        // observed on the main thread.
        HandlerThreadUtils.runOnUIThread(() -> setTextProgress(textView, integer, donutProgress));
    }

    private static void setTextProgress(TextView textView, Integer integer, DonutProgress donutProgress) {
        // The text shows the raw value, so -1 reads "-1%", while the ring only takes values from 0
        // to 100.
        textView.setText(integer + "%");
        if (donutProgress != null) {
            if (integer >= 0 && integer <= 100) {
                donutProgress.setProgress(integer);
            }
        }
    }

    protected void observeProgress(String key, DonutProgress donutProgress) {
        ProcessSubject processSubject = SubjectManager.getInstance().getOrCreateProgressSubject(key);
        if (processSubject != null) {
            // Same flow as above without a text view; the ring ignores values outside 0 to 100.
            disposable = processSubject.observer().observeOn(AndroidSchedulers.mainThread()).subscribe(integer -> postProgress(donutProgress, integer));
            adapter.chatActivity.addDisposable(disposable);
        }
    }

    private static void postProgress(DonutProgress donutProgress, Integer integer) throws Exception {
        HandlerThreadUtils.runOnUIThread(() -> setProgress(donutProgress, integer));
    }

    private static void setProgress(DonutProgress donutProgress, Integer integer) {
        if (donutProgress != null) {
            if (integer >= 0 && integer <= 100) {
                donutProgress.setProgress(integer);
            }
        }
    }

    protected void observeProgressBar(String key, ProgressBar progressBar, DonutProgress donutProgress) {
        ProcessSubject processSubject = SubjectManager.getInstance().getOrCreateProgressSubject(key);
        if (processSubject != null) {
            disposable = processSubject.observer().observeOn(AndroidSchedulers.mainThread()).subscribe(integer -> postBarProgress(progressBar, donutProgress, integer));
            adapter.chatActivity.addDisposable(disposable);
        }
    }

    private static void postBarProgress(ProgressBar progressBar, DonutProgress donutProgress, Integer integer) throws Exception {
        HandlerThreadUtils.runOnUIThread(() -> setBarProgress(progressBar, integer, donutProgress));
    }

    private static void setBarProgress(ProgressBar progressBar, Integer integer, DonutProgress donutProgress) {
        // The bar receives the raw value; only the ring is limited to 0 through 100.
        progressBar.setProgress(integer);
        if(donutProgress != null ){
            if (integer >= 0 && integer <= 100) {
                donutProgress.setProgress(integer);
            }
        }
    }

    protected void onQuoteMessage(View quoteTextLayout, final AbstractIMMessage message) {
        // Returns quietly when the holder has no adapter or the adapter has no activity.
        if(adapter == null || adapter.chatActivity == null){
            return;
        }
        adapter.chatActivity.onMessageQuote(message);
    }

    public AbstractChatMsgAdapter getChatMsgAdapter() {
        return adapter;
    }

    /** The default bubble behind a sent message. */
    protected android.graphics.drawable.Drawable getBubbleDrawable(android.content.res.Resources resources) {
        // Loaded without a theme, so theme attributes inside the drawable are not resolved.
        return androidx.core.content.res.ResourcesCompat.getDrawable(resources, R.drawable.im_chat_bubble_one, null);
    }
}
