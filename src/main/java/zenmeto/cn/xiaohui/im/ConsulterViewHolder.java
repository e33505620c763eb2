/*
 * Fills one row of the consulter's conversation list. setData sets the title, picks the pinned or
 * normal background and loads the avatar. setCommonData fills the rest: the send-failure marker,
 * preview text and time, a red-labelled draft, the unread badge, and the click and long-click
 * handlers. A click opens the conversation's chat screen and hides the badge. A long press goes to
 * the ConversationLongClickListener passed to the constructor, which the holder keeps for that
 * purpose.
 */
package zenmeto.cn.xiaohui.im;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.lanvalor.xhcommonlib.utils.DensityUtils;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.customerservice.ConversationLongClickListener;
import zenmeto.cn.xiaohui.im.customerservice.bean.UserConsulterConversation;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.utils.GlideApp;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.com.xhdatabaselib.entity.im.IMMessageStatus;

/**
 * 咨询者会话列表viewholder
 */
public class ConsulterViewHolder extends BaseCoupleViewHolder {

    /**
     * Optional: its binding uses plain findViewById, so a layout without the divider leaves this
     * null.
     */
    @Nullable
    @BindView(R.id.divider_line)
    public View dividerLine;

    private final ConversationLongClickListener longClickListener;

    public ConsulterViewHolder(View itemView, ConversationLongClickListener longClickListener) {
        super(itemView, longClickListener);
        this.longClickListener = longClickListener;
    }

    public void setData(UserConsulterConversation conversation) {
        conName.setText(conversation.getTitle());
        setCommonData(conversation);
        // Both branches set a background, so a recycled row never keeps a pinned row's colour.
        if (conversation.isTop()) {
            liConversationItem.setBackground(XiaohuiApp.getApp().getResources().getDrawable(R.color.colorTopBackground));
        } else {
            liConversationItem.setBackground(XiaohuiApp.getApp().getResources().getDrawable(R.drawable.selector_main_item_list));
        }

        int conversation_photo_radius = DensityUtils.dp2px(XiaohuiApp.getApp(), 6);
        // The same default avatar serves as the placeholder while loading and as the image when
        // loading fails.
        GlideApp.with(itemView.getContext())
                .load(conversation.getIconUrl())
                .placeholder(R.drawable.default_normal_avator)
                .error(R.drawable.default_normal_avator)
                .circleCrop()
                .into(conIcon);
    }

    @Override
    public void setCommonData(Conversation con) {
        AbstractIMMessageContent content = con.getContent();
        AbstractIMMessage imMessage = con.getImMessage();
        String draftContent = con.getDraftContent();
        // The failure marker shows only for an outgoing message whose status is send_fail.
        if (imMessage != null && imMessage.getDirect() == IMMessageDirect.send && imMessage.getStatus() == IMMessageStatus.send_fail) {
            sendFailedTag.setVisibility(View.VISIBLE);
        } else {
            sendFailedTag.setVisibility(View.GONE);
        }
        // Preview order: with no message, the preview is empty and the conversation time is shown.
        // A withdrawn message gives a withdraw tip and the withdraw time. Otherwise the row shows
        // the content's own text, or an unknown-type string when there is no content.
        if (imMessage==null){
            conContent.setText("");
            conTime.setText(con.getTimeString());
        }else if (IMMessageStatus.withdrawed.equals(imMessage.getStatus())) {
            if (IMMessageDirect.send.equals(imMessage.getDirect())) {
                conContent.setText(Cxt.getStr(R.string.user_im_withdraw_msg_tip));
            } else {
                conContent.setText(imMessage.getWithdrawTip());
            }
            conTime.setText(imMessage.getWithdrawTimeString());
        }else {
            if (content!=null){
                conContent.setText(content.getConsulterConversationText(con));
            }else{
                conContent.setText(Cxt.getStr(R.string.user_im_unknown_message_type));
            }
            conTime.setText(con.getTimeString());
        }
        // A non-blank draft replaces whatever preview was set above. Its first four characters are
        // coloured red, so the formatted draft string must be at least four characters long or
        // setSpan throws.
        if (StringUtils.isNotBlank(draftContent)) {
            String draftStr = getString(R.string.draft_title, draftContent);
            SpannableString spannableString = new SpannableString(draftStr);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(CommonUtils.parseColor("#ff0000"));
            spannableString.setSpan(colorSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            conContent.setText(spannableString);
        }
        if (con.isHasUnread()) {
            // Counts above 99 are capped: 150 shows "99+", while 7 shows "7".
            unreadTip.setText(con.getUnReadNum() > 99 ? "99+" : "" + con.getUnReadNum());
            li_rednum.setVisibility(View.VISIBLE);
        } else {
            li_rednum.setVisibility(View.GONE);
        }
        itemView.setOnLongClickListener(v -> onItemLongClick(con, v));
        itemView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                Context context = v.getContext();
                con.startChatActivity(context);
                // Only the badge view is hidden; the conversation's unread fields are left as they
                // are.
                li_rednum.setVisibility(View.GONE);
            }
        });
    }

    private boolean onItemLongClick(Conversation con, View v) {
        longClickListener.showPop(itemView.getContext(), itemView, this, con);
        // Returning true consumes the long press, so the click listener does not also fire.
        return true;
    }
}
