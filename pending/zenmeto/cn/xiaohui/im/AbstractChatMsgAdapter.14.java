package zenmeto.cn.xiaohui.im;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;
import com.blankj.utilcode.util.ToastUtils;
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;
import java.util.Date;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.im.groupchat.GroupChatService;
import zenmeto.cn.xiaohui.mvvm.Utils.TextViewSpanUtil;
import zenmeto.cn.xiaohui.mvvm.bean.groupchat.ChatRoomKickInputBean;
import zenmeto.cn.xiaohui.mvvm.bean.groupchat.ChatRoomKickOutputBean;
import zenmeto.cn.xiaohui.mvvm.dialog.NoticeDialog;
import zenmeto.cn.xiaohui.mvvm.viewmodel.ChatRoomViewModel;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.ClickTimeUtil;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.utils.SystemTimeService;
import zenmeto.cn.xiaohui.utils.TimeFormatUtil;
import zenmeto.com.xhbizlib.utils.RxTimeUtils;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天消息列表的Adapter
 */
public abstract class AbstractChatMsgAdapter extends RecyclerAdapterSafe<RecyclerView.ViewHolder> {
    protected static final int VIEW_TYPE_TEXT = 1;
    protected static final int VIEW_TYPE_IMAGE = 2;
    protected static final int VIEW_TYPE_FILE = 6;
    public static final int TYPE_IMAGE_RIGHT = 7;
    protected static final int VIEW_TYPE_VIDEO = 8;
    public static final int TYPE_FILE_RIGHT = 9;
    protected static final int VIEW_TYPE_CARD = 10;
    protected static final int VIEW_TYPE_VOICE = 11;
    protected static final int VIEW_TYPE_SHARE = 15;
    protected static final int TYPE_DOWNLOAD_TIP = 16;
    protected static final int VIEW_TYPE_NOTICE = 17;
    protected static final int TYPE_PLACEHOLDER = 18;
    protected SortedList<AbstractIMMessage> messages;
    /**
     * Five minutes, i.e. 300000 ms.
     */
    public static final int TIME_GAP_MILLIS = 5 * 60 * 1000;
    protected boolean selectable;
    protected ChatRoomEntity chatRoom;
    protected String groupNickname = "";
public final AbstractChatActivity chatActivity;
///////////////////////////////////////////TIPS消息ViewHolder//////////////////////////////////

    protected class TipMsgViewHolder extends RecyclerView.ViewHolder {
        private final TextView messageView;
        private final TextView timeText;
        private final View contentView;
        private String cancelTip;
        private final String cancelText = Cxt.getStr(R.string.chat_room_invite_cancel);
        private final String beginText = Cxt.getStr(R.string.chat_room_invite_begin);
        private final String endText = Cxt.getStr(R.string.chat_room_invite_end);
        private final String inviteStartText = Cxt.getStr(R.string.chat_room_invite_start);
        private final String inviteOverText = Cxt.getStr(R.string.chat_room_invite_over);
        private final String inviteYouText = Cxt.getStr(R.string.chat_room_invite_you);

        ConstraintLayout timeContainer;

        public void setData(final AbstractIMMessage abstractIMMessage, int position) {
            final IMTextContent messageContent = (IMTextContent) abstractIMMessage.getContent();
            if (messageContent == null) {
                return;
            }
            String message = messageContent.getText();//获取内容
            //替换你自己的名字为"你"
            String selfName = UserService.getInstance().getCurrentUser().getTrueName();
            // replace swaps every occurrence of the name, not only the leading one. The true name
            // takes priority over the group nickname.
            if (!TextUtils.isEmpty(message) && message.startsWith(selfName)) {
                message = message.replace(selfName, inviteYouText);
            } else if (!TextUtils.isEmpty(message) && !TextUtils.isEmpty(groupNickname) && message.startsWith(groupNickname)) {
                message = message.replace(groupNickname, inviteYouText);
            }

            contentView.setVisibility(View.VISIBLE);
            messageView.setMovementMethod(LinkMovementMethod.getInstance());

            SpannableStringBuilder builder = buildTipText(message, abstractIMMessage, position);
            messageView.setText(builder);
            timeText.setText(TimeFormatUtil.formatTimeHumanly(new Date(abstractIMMessage.getCreateTime()), false));
            // The time header always shows on the first item. Otherwise it shows only when more
            // than TIME_GAP_MILLIS lies between this message and the previous one in the sorted
            // list, in either direction.
            if (position == 0) {
                timeContainer.setVisibility(View.VISIBLE);
            } else {
                AbstractIMMessage lastMessage = messages.get(position - 1);
                if (Math.abs(abstractIMMessage.getCreateTime() - lastMessage.getCreateTime()) > TIME_GAP_MILLIS) {
                    timeContainer.setVisibility(View.VISIBLE);
                } else {
                    timeContainer.setVisibility(View.GONE);
                }
            }
        }

        private SpannableStringBuilder buildTipText(String message, AbstractIMMessage iMMessage, int position) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(message);
            // Both marker strings must be present for a tip to count as an invitation. Only the
            // begin/end form sent by the current user gets a cancel link.
            boolean isInviteStart = message.contains(beginText) && message.contains(endText);
            boolean isNormalInivte = (message.contains(inviteStartText) && message.contains(inviteOverText));
            if (isInviteStart || isNormalInivte) {
                //如果是对方的邀请提示，直接显示成蓝色
                //如果是自己的提示，蓝色按钮+是否显示取消邀请
                if (isInviteStart &&
                        iMMessage.isSentFromSelf()) {
                    appendCancelInvite(iMMessage, builder, message, position);
                }
                //把引号内的文字显示成蓝色
                underlineQuotedText(message, builder);

            }
            return builder;
        }

        private void underlineQuotedText(String message, SpannableStringBuilder builder) {
            // indexOf returns -1 when there is no quote, which makes beginIndex 0, so that case is
            // excluded. At least one character must lie between the quotes: for a "bob" b, indexes
            // 3 to 6 are coloured.
            int beginIndex = message.indexOf("\"") + 1;
            int endIndex = message.lastIndexOf("\"");
            if (beginIndex != 0 && endIndex > beginIndex) {
                // Despite its type, this span only colours the text and turns the underline off.
                UnderlineSpan span = new UnderlineSpan() {

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        ds.setColor(Color.parseColor("#4178FF"));
                        ds.setUnderlineText(false);
                    }
                };
                builder.setSpan(span, beginIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        private void appendCancelInvite(AbstractIMMessage iMMessage, SpannableStringBuilder builder, String message, int position) {
            // The cancel link is offered only within two minutes (120000 ms) of the message's
            // creation time, measured against SystemTimeService's clock.
            long timeGap = SystemTimeService.getInstance().getAppccSystemTime() - iMMessage.getCreateTime();
            boolean isCanCancel = timeGap < 2 * 60 * 1000;
            if (!isCanCancel) {
                return;
            }
            AbstractIMMessageContent iMMessageContent = iMMessage.getContent();
            // A blank "invite_cancel_ids" means there is nobody left to cancel, so no link is
            // added. With null content the link is still appended.
            if (iMMessageContent != null) {
                boolean noCancelIds;
                try {
                    noCancelIds = StringUtils.isBlank(iMMessageContent.getString("invite_cancel_ids"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                if (noCancelIds) {
                    return;
                }
            }
            builder.append(cancelText);

            String realText = message + cancelText;
            // Schedules a re-bind for when the two-minute window closes, so the cancel link
            // disappears on its own. The delay is the time left: with timeGap 30000 it fires after
            // 90000 ms.
            RxTimeUtils.timer(2 * 60 * 1000 - timeGap, aLong -> {
                refreshItemLater(position, aLong);
            });
            // The span covers two characters starting one past where cancelText begins. If
            // cancelText starts at index 20, characters 21 to 23 (exclusive) become clickable and
            // coloured. begin is 0 only when cancelText is not found.
            int begin = realText.indexOf(cancelText) + 1;
            int end = begin + 2;
            if (begin != 0 && end > begin) {
                UnderlineSpan span = new UnderlineSpan() {

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        ds.setColor(Color.parseColor("#4178FF"));
                        ds.setUnderlineText(false);
                    }
                };
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        // The dialog opens only when ClickTimeUtil.isFastClick() returns true.
                        if (ClickTimeUtil.isFastClick()) {
                            showCancelDialog(iMMessage, position);
                        }
                    }
                };
                builder.setSpan(clickableSpan, begin, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(span, begin, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        private void refreshItemLater(int position, long aLong) {
            notifyItemChanged(position);
        }

        private void showCancelDialog(AbstractIMMessage iMMessage, int position) {
            if (iMMessage.getContent() == null) {
                return;
            }
            // A "?" is appended and the first character dropped. The tip is expected to contain a
            // quoted nickname; the text between the first and last quote is highlighted.
            String cancelTip = iMMessage.getContent().getStringExtra("invite_cancel_tip");
            cancelTip += "?";
            cancelTip = cancelTip.substring(1);

            String title = chatActivity.getString(R.string.dialog_cancel_title);
            // With no quotes in the tip, this becomes substring(0, -1) and throws.
            String applyNickname = cancelTip.substring(cancelTip.indexOf("\"") + 1, cancelTip.lastIndexOf("\""));
            SpannableStringBuilder message = TextViewSpanUtil.transferKeyWordColor(cancelTip, applyNickname, "#4178FF");
            String leftBtnText = chatActivity.getString(R.string.dialog_cancel_cancel);
            String rightBtnText = chatActivity.getString(R.string.dialog_cancel_confirm);
            NoticeDialog noticeDialog = new NoticeDialog(chatActivity, title, message, leftBtnText, rightBtnText);
            noticeDialog.setConfirmListener(() -> {
                confirmCancel(iMMessage, position);
            });
            noticeDialog.goShow();
        }

        private void confirmCancel(AbstractIMMessage message, int position) {
            kickMember(message, position);
        }

        private void kickMember(AbstractIMMessage iMMessage, int position) {
            if (iMMessage.getContent() == null) {
                return;
            }
            //获取要取消邀请的ids
            String ids = iMMessage.getContent().getStringExtra("invite_cancel_ids");
            // Kept in the field because onKickResult reads it after the asynchronous kick returns.
            // A later kick from this holder overwrites it.
            cancelTip = iMMessage.getContent().getStringExtra("invite_cancel_tip");
            String selfName = UserService.getInstance().getCurrentUser().getTrueName();
            //如果自己是邀请方，需要替换tip中的群昵称
            if (!TextUtils.isEmpty(cancelTip) && !TextUtils.isEmpty(groupNickname) && cancelTip.startsWith(inviteYouText)) {
                cancelTip = cancelTip.replace(inviteYouText, groupNickname);
            } else if (!TextUtils.isEmpty(cancelTip) && cancelTip.startsWith(inviteYouText)) {
                cancelTip = cancelTip.replace(inviteYouText, selfName);
            }
            //服务器移除对应的人
            ChatRoomViewModel model = new ChatRoomViewModel();
            // The room name is the part before the first "@" of the target, e.g. "room1@muc" gives
            // "room1". Targets without "@" are ignored.
            if(!iMMessage.getTargetAtDomain().contains("@")) return;
            String roomName = iMMessage.getTargetAtDomain().split("@")[0];
            model.kick(new ChatRoomKickInputBean(UserService.getInstance().getCurrentUserToken(), roomName, ids), (bean) -> onKickResult(iMMessage, position, bean));
        }

        private void onKickResult(AbstractIMMessage message, int position, ChatRoomKickOutputBean bean) {
            if (bean.success()) {
                try {
                    // Clearing the ids makes appendCancelInvite drop the cancel link on the next
                    // bind. The change is then persisted before the tip is removed.
                    message.getContent().put("invite_cancel_ids", "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                //更新本地数据中，invite_cancel_ids和加群的Tip的内容
                saveExtendData(message);
                //删除群头像缓存
                GroupChatService.deleteGroupAvatarForKickIfNessesary(message.getTargetAtDomain());
                if (chatRoom != null) {
                    removeMemberTip2(chatRoom, cancelTip, position);
                }
            } else {
                // The failure toast prefers bean.toast and falls back to bean.message.
                if (StringUtils.isNotBlank(bean.toast)) {
                    ToastUtil.getInstance().showToast(bean.toast);
                } else {
                    ToastUtil.getInstance().showToast(bean.message);
                }
            }
        }

        private void saveExtendData(AbstractIMMessage message) {
            IMChatDataDao chatDataDao = IMChatDataDao.getInstance();
            ChatHistory history = chatDataDao.getChatHistoryByHistoryId(message.getHistoryId());
            // The stored extend data must parse as JSON. Its "data" key is replaced with the
            // current message content.
            String data = history.getExtendData();
            try {
                JSONObject temp = new JSONObject(data);
                AbstractIMMessageContent iMContent = message.getContent();
                temp.put("data", iMContent);
                history.setExtendData(temp.toString());
                IMChatDataDao.getInstance().updateChatHistory(history);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        private void removeMemberTip2(ChatRoomEntity chatRoom, String tip, int position) {
            // The room address is built as imRoomName@mucName. subjectId must be numeric, or
            // Long.valueOf throws NumberFormatException.
            GroupMessageService groupMessageService = new GroupMessageService(chatRoom.getImRoomName() + "@" + chatRoom.getMucName(), Long.valueOf(chatRoom.getSubjectId()), chatRoom.getNaturalName());
            groupMessageService.removeMemberTip(tip, (resultCode, groupAdminMessage) -> onRemoveMemberResult(position, resultCode, groupAdminMessage));
        }

        private void notifyItem(int position) {
            notifyItemChanged(position);
        }

        private void onRemoveMemberResult(int position, int resultCode, AbstractIMMessage groupAdminMessage) {

            // A result code of 0 means success; anything else shows the failure toast.
            if (resultCode == 0) {
                // This callback may arrive off the main thread, so the item refresh is posted to
                // the UI thread. The admin message is also broadcast on EventBus.
                chatActivity.runOnUiThread(() -> notifyItem(position));
                EventBus.getDefault().post(groupAdminMessage);
            } else {
                ToastUtils.showShort(chatActivity.getString(R.string.delete_member_failed));
            }
        }


        /**
         * Returns true only for the eight administrator, silence and friend-permission action
         * names listed.
         */
        private boolean isManageCommand(String itemAction) {
            return "add_administarator".equals(itemAction)
                    || "delete_administarator".equals(itemAction)
                    || "add_silence".equals(itemAction)
                    || "delete_silence".equals(itemAction)
                    || "all_silence".equals(itemAction)
                    || "cancel_all_silence".equals(itemAction)
                    || "can_add_friend".equals(itemAction)
                    || "cannot_add_friend".equals(itemAction);
        }


    }

}
