/*
 * Fills one conversation row in a single pass. setCommonData reads the conversation's title, pin
 * flag, last message, draft, mute flag and unread count, and writes them into views that
 * ButterKnife assigned to the fields. The fields must be bound before setCommonData runs, because
 * every view it writes comes from that binding. Three of the views may be missing from a layout,
 * so each is null-checked before use. The rest are required and are used without a check.
 */
package zenmeto.cn.xiaohui.im;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import zenmeto.cn.xiaohui.im.smack.GroupChatMessage;

import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.utils.Cxt;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.com.xhdatabaselib.entity.im.IMMessageStatus;

/**
 * Common part of a group-like conversation row (group chat, servant group, consulter service):
 * name, time, last message with its sender, unread badge, send failure mark and no-disturb icon.
 * A tap opens the conversation's chat screen. Subclasses add the icon and the long press.
 */
public class BaseChatGroupViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.conversation_name)
    TextView conName;
    @BindView(R.id.conversation_time)
    TextView conTime;
    @BindView(R.id.conversation_content)
    TextView conContent;
    @BindView(R.id.message_unread)
    TextView unreadTip;
    @BindView(R.id.li_rednum)
    LinearLayout li_rednum;
    /**
     * Null in a layout that has no send-failure mark, as are the two optional views below;
     * setCommonData checks each one before touching it.
     */
    @Nullable
    @BindView(R.id.send_failed_tag)
    View sendFailedTag;
    @Nullable
    @BindView(R.id.li_conversation_item)
    LinearLayout liConversationItem;
    @Nullable
    @BindView(R.id.iv_no_disturb)
    ImageView ivNoDisturb;

    /**
     * bindViews binds the annotated fields of the runtime class (this one's and the subclass's).
     */
    public BaseChatGroupViewHolder(View itemView, boolean bindViews) {
        super(itemView);
        // With false, nothing is bound here, so the fields stay null until the caller binds this
        // object itself; setCommonData must not run before that.
        if (bindViews) {
            ButterKnife.bind(this, itemView);
        }
    }

    public void setCommonData(AbstractGroupConversation data) {
        XiaohuiApp app = XiaohuiApp.getApp();
        conName.setText(data.getTitle());
        if (liConversationItem != null) {
            liConversationItem.setBackground(app.getResources().getDrawable(data.isTop() ? R.color.colorTopBackground : R.drawable.selector_main_item_list));
        }
        AbstractIMMessage imMessage = data.getImMessage();
        AbstractIMMessageContent content = data.getContent();
        if (sendFailedTag != null) {
            // The mark shows only for an outgoing message whose send failed. A received message,
            // or a conversation with no message, hides it.
            boolean failed = imMessage != null && imMessage.getDirect() == IMMessageDirect.send && imMessage.getStatus() == IMMessageStatus.send_fail;
            sendFailedTag.setVisibility(failed ? View.VISIBLE : View.GONE);
        }
        boolean isNoDisturb = data.isNoDisturb();
        if (ivNoDisturb != null) {
            ivNoDisturb.setVisibility(isNoDisturb ? View.VISIBLE : View.GONE);
        }
        // A muted conversation draws its unread badge gray with gray text instead of red with
        // white, so the count stays visible but less prominent.
        Drawable bgCircle = AppCompatResources.getDrawable(app, isNoDisturb ? R.drawable.ic_brightness_1_gray_24dp : R.drawable.ic_brightness_1_red_24dp);
        unreadTip.setBackground(bgCircle);
        unreadTip.setTextColor(app.getResources().getColor(isNoDisturb ? R.color.color_999999 : R.color.white));
        // With no last message the preview is blank, and the time comes from the conversation
        // itself.
        if (imMessage == null) {
            conContent.setText("");
            conTime.setText(data.getTimeString());
        } else if (IMMessageStatus.withdrawed.equals(imMessage.getStatus())) {
            // A withdrawn message of one's own shows a fixed tip, and anyone else's shows the tip
            // stored with the message. In both cases the row time becomes the withdraw time
            // instead of the send time.
            conContent.setText(IMMessageDirect.send.equals(imMessage.getDirect()) ? Cxt.getStr(R.string.user_im_withdraw_msg_tip) : imMessage.getWithdrawTip());
            conTime.setText(imMessage.getWithdrawTimeString());
        } else {
            if (content == null) {
                conContent.setText(Cxt.getStr(R.string.user_im_unknown_message_type));
            } else if (imMessage instanceof GroupChatMessage) {
                conContent.setText(content.getGroupConversationText(data, data.getTargetUserNickName((GroupChatMessage) imMessage)));
            } else {
                conContent.setText(content.getCoupleConversationText(data));
            }
            conTime.setText(data.getTimeString());
        }
        String draftContent = data.getDraftContent();
        // A non-blank draft overwrites whatever preview was set above, in the draft_title format.
        // So a draft wins over the last message, a withdraw tip and the unknown-type text alike.
        if (StringUtils.isNotBlank(draftContent)) {
            conContent.setText(app.getString(R.string.draft_title, draftContent));
        }
        if (data.isHasUnread()) {
            // The badge caps the count: 120 unread shows "99+", 7 shows "7".
            unreadTip.setText(data.getUnReadNum() > 99 ? "99+" : data.getUnReadNum() + "");
            li_rednum.setVisibility(View.VISIBLE);
        } else {
            li_rednum.setVisibility(View.GONE);
        }
        // A new listener is set on every bind and captures this call's data, so a recycled row
        // opens the conversation it now shows, not the one it showed before.
        itemView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                Context context = v.getContext();
                data.startChatActivity(context);
                // The badge is hidden right after the chat screen is started, without touching the
                // stored count, so the row looks read at once; the next setCommonData shows
                // whatever count the conversation then holds.
                li_rednum.setVisibility(View.GONE);
            }
        });
    }
}
