package zenmeto.cn.xiaohui.im;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.DensityUtils;
import com.lanvalor.xhcommonlib.utils.Log;
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;
import java.util.Date;
import java.util.List;
import zenmeto.cn.xiaohui.im.bean.IMQuoteSubMsgContent;
import zenmeto.cn.xiaohui.im.message.adapter.CloudFileExportApproveViewHolder;
import zenmeto.cn.xiaohui.im.message.adapter.YesPMPProjectConsultViewHolder;
import zenmeto.cn.xiaohui.utils.TimeFormatUtil;

/**
 * Binds chat messages from a SortedList to their holders by holder type. It also draws the shared
 * time header and the multi-select checkbox layout.
 */
public abstract class AbstractChatMsgAdapter extends RecyclerAdapterSafe<RecyclerView.ViewHolder> {
    // 时间间隔阈值：5分钟 300000毫秒
    public static final int TIME_GAP_MILLIS = 5 * 60 * 1000;
    public static final int TYPE_IMAGE_RIGHT = 7;
    protected static final int VIEW_TYPE_TEXT = 1;

    /**
     * Adapter positions index straight into this list. Both the current message and the time-gap
     * neighbour at position - 1 are read from it.
     */
    protected SortedList<AbstractIMMessage> messages;
    /**
     * Used for the selection lookup, for dp conversion in the checkbox margins, and it is passed
     * to UnsupportViewHolder.
     */
    public final AbstractChatActivity chatActivity;

    protected boolean dirty;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void onBindViewHolderSafe(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Empty payloads mean a full rebind. Non-empty payloads only refresh the selection
        // checkbox and quote state, leaving the rest of the item as bound.
        if (payloads.isEmpty()) {
            // The check guards the call to the M-only two-argument overload. It has to stay while
            // that overload carries @RequiresApi.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                onBindViewHolderSafe(holder, position);
            }
        } else {
            AbstractIMMessage message = messages.get(position);
            // A layout without cb_isSelected gives a null view here. The catch logs the stack
            // trace, and the holder-specific update below still runs.
            try {
                CheckBox selectCheckBox = holder.itemView.findViewById(zenmeto.cn.xiaohui.R.id.cb_isSelected);
                // The checked state comes from the activity's selection, keyed by message id, and
                // not from the holder. That way it survives recycling.
                selectCheckBox.setChecked(chatActivity.containSelectedItem(message.getMessageId()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (holder instanceof QuoteTextMsgViewHolder) {
                // Only the first payload is inspected, and only an IMQuoteSubMsgContent updates
                // the withdrawn sub-content. Any other payload leaves a quote holder with just the
                // checkbox refresh.
                if (CommonUtils.isListNotEmpty(payloads) && payloads.get(0) instanceof IMQuoteSubMsgContent) {
                    QuoteTextMsgViewHolder textQuoteHolder = (QuoteTextMsgViewHolder) holder;
                    textQuoteHolder.updateWithdrawSubContent(message, (IMQuoteSubMsgContent) payloads.get(0));
                }
            } else if (holder instanceof TextMsgViewHolder) {
                TextMsgViewHolder textMsgViewHolder = (TextMsgViewHolder) holder;
                textMsgViewHolder.updateQuoteHighLight(message);
            } else if (holder instanceof zenmeto.cn.xiaohui.im.TextMsgViewHolder) {
                zenmeto.cn.xiaohui.im.TextMsgViewHolder textMsgViewHolder = (zenmeto.cn.xiaohui.im.TextMsgViewHolder) holder;
                textMsgViewHolder.updateQuoteHighLight(message);
            }
        }
    }
    /**
     * Full bind. Branches are tried in order and the first instanceof match wins, so a holder type
     * must be listed before any type it extends. Otherwise it gets the parent's binding.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void onBindViewHolderSafe(RecyclerView.ViewHolder holder, int position) {
        AbstractIMMessage message = messages.get(position);
        // A null message logs and returns before any view is touched. A recycled holder then keeps
        // the content of the message it showed before.
        if (message == null){
            Log.e("AbstractChatMsgAdapter","msg is null");
            return;
        }
        // Withdrawn messages keep their own time header in timeLayout and apply the same
        // first-item and gap rule as bindCommonLayout.
        if (holder instanceof WithdrawMsgViewHolder) {
            WithdrawMsgViewHolder withdrawHolder = (WithdrawMsgViewHolder) holder;
            withdrawHolder.setData(message);
            // The time text is always set, and only its visibility changes. A header that later
            // becomes visible therefore already holds the right text.
            withdrawHolder.timeText.setText(TimeFormatUtil.formatTimeHumanly(new Date(message.getCreateTime()),false));
            if (position == 0) {
                // 第一条消息，强制显示时间，无论时间间隔
                withdrawHolder.timeLayout.setVisibility(View.VISIBLE);
            } else {
                // At position > 0 the previous message is read without a null check, unlike the
                // current one.
                AbstractIMMessage prevMessage = messages.get(position - 1);
                long timeDiff = Math.abs(message.getCreateTime() - prevMessage.getCreateTime());
                if (timeDiff > TIME_GAP_MILLIS) {
                    // 时间间隔大于阈值，显示时间
                    withdrawHolder.timeLayout.setVisibility(View.VISIBLE);
                } else {
                    // 时间间隔小于阈值，隐藏时间
                    withdrawHolder.timeLayout.setVisibility(View.GONE);
                }
            }
        }else if (holder instanceof TextMsgViewHolder) {
            TextMsgViewHolder textViewHolder = (TextMsgViewHolder) holder;
            // Each bind sets a new multi-select listener and retags the view with its current
            // message. A recycled view never keeps the previous message's tag.
            textViewHolder.itemView.setOnClickListener(createMultiSelectClickListener());
            textViewHolder.itemView.setTag(message);
            textViewHolder.setData(message);
        } else if (holder instanceof zenmeto.cn.xiaohui.im.TextMsgViewHolder) {
            zenmeto.cn.xiaohui.im.TextMsgViewHolder textViewHolder = (zenmeto.cn.xiaohui.im.TextMsgViewHolder) holder;
            textViewHolder.itemView.setOnClickListener(createMultiSelectClickListener());
            textViewHolder.itemView.setTag(message);
            textViewHolder.setData(message);
        } else if(holder instanceof SpeechRecognizeMsgViewHolder){
            SpeechRecognizeMsgViewHolder speechRecognizeMsgViewHolder = (SpeechRecognizeMsgViewHolder) holder;
            speechRecognizeMsgViewHolder.itemView.setTag(message);
            // This type cannot be ticked in multi-select. The null check allows layouts without a
            // checkbox.
            if (speechRecognizeMsgViewHolder.selectCheckBox != null) {
                speechRecognizeMsgViewHolder.selectCheckBox.setEnabled(false);
            }
            speechRecognizeMsgViewHolder.setData(message);
        }  else if (holder instanceof XhPayMsgViewHolder) {
            XhPayMsgViewHolder msgViewHolder = (XhPayMsgViewHolder) holder;
            msgViewHolder.setData(message);
            if (msgViewHolder.selectCheckBox != null) {
                msgViewHolder.selectCheckBox.setEnabled(false);
            }
        } else if (holder instanceof XhWelfareMsgViewHolder) {
            XhWelfareMsgViewHolder msgViewHolder = (XhWelfareMsgViewHolder) holder;
            msgViewHolder.setData(message);
            if (msgViewHolder.selectCheckBox != null) {
                msgViewHolder.selectCheckBox.setEnabled(false);
            }
        } else if (holder instanceof CloudPwdExpireMsgViewHolder) {
            CloudPwdExpireMsgViewHolder msgViewHolder = (CloudPwdExpireMsgViewHolder) holder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                msgViewHolder.setData(message);
            }
            if (msgViewHolder.selectCheckBox != null) {
                msgViewHolder.selectCheckBox.setEnabled(false);
            }
        }  else if (holder instanceof ScanLoginErrorMsgViewHolder) {
            ScanLoginErrorMsgViewHolder msgViewHolder = (ScanLoginErrorMsgViewHolder) holder;
            msgViewHolder.setData(message);
            if (msgViewHolder.selectCheckBox != null) {
                msgViewHolder.selectCheckBox.setEnabled(false);
            }
        } else if (holder instanceof PWDCloudViewHolder) {
            PWDCloudViewHolder msgViewHolder = (PWDCloudViewHolder) holder;
            msgViewHolder.setData(message);
            if (msgViewHolder.selectCheckBox != null) {
                msgViewHolder.selectCheckBox.setEnabled(false);
            }
        } else if (holder instanceof AudioVideoViewHolder) {
            AudioVideoViewHolder audioViewHolder = (AudioVideoViewHolder) holder;
            audioViewHolder.itemView.setOnClickListener(createMultiSelectClickListener());
            audioViewHolder.itemView.setTag(message);
            audioViewHolder.setData(message);
            if (audioViewHolder.selectCheckBox != null) {
                audioViewHolder.selectCheckBox.setEnabled(false);
            }
        } else if (holder instanceof RichTextMsgViewHolder) {
            RichTextMsgViewHolder   richViewHolder = (RichTextMsgViewHolder) holder;
            richViewHolder.setData(message);
            if (richViewHolder.selectCheckBox != null) {
                richViewHolder.selectCheckBox.setEnabled(false);
            }
        } else if (holder instanceof ImageMsgViewHolder) {
            ImageMsgViewHolder imgViewHolder = (ImageMsgViewHolder) holder;
            imgViewHolder.itemView.setOnClickListener(createMultiSelectClickListener());
            imgViewHolder.itemView.setTag(message);
            imgViewHolder.setData(message);
        } else if (holder instanceof ImageMsgOfficialViewHolder) {
            ImageMsgOfficialViewHolder imgViewHolder = (ImageMsgOfficialViewHolder) holder;
            imgViewHolder.itemView.setOnClickListener(createMultiSelectClickListener());
            imgViewHolder.itemView.setTag(message);
            imgViewHolder.setData(message);
        }else if (holder instanceof VideoMsgViewHolder) {
            VideoMsgViewHolder videoViewHolder = (VideoMsgViewHolder) holder;
            videoViewHolder.itemView.setOnClickListener(createMultiSelectClickListener());
            videoViewHolder.itemView.setTag(message);
            // The video holder also takes the adapter position, unlike most holders.
            videoViewHolder.bindData(position,message);
        } else if (holder instanceof FileMsgViewHolder) {
            FileMsgViewHolder fileViewHolder = (FileMsgViewHolder) holder;
            fileViewHolder.itemView.setOnClickListener(createMultiSelectClickListener());
            fileViewHolder.itemView.setTag(message);
            fileViewHolder.setData(message);
        } else if (holder instanceof ShareDesktopLiveMsgViewHolder) {
            ShareDesktopLiveMsgViewHolder shareViewHolder = (ShareDesktopLiveMsgViewHolder) holder;
            shareViewHolder.setData(message);
            if (shareViewHolder.selectCheckBox != null) {
                shareViewHolder.selectCheckBox.setEnabled(false);
            }
        }else if (holder instanceof ShareVideoMeetingMsgViewHolder) {
            ShareVideoMeetingMsgViewHolder shareViewHolder = (ShareVideoMeetingMsgViewHolder) holder;
            shareViewHolder.setData(message);
            if (shareViewHolder.selectCheckBox != null) {
                shareViewHolder.selectCheckBox.setEnabled(false);
            }
        }else if (holder instanceof ShareVideoMeetingAssistantMsgViewHolder) {
            ShareVideoMeetingAssistantMsgViewHolder shareViewHolder = (ShareVideoMeetingAssistantMsgViewHolder) holder;
            shareViewHolder.setData(message);
            if (shareViewHolder.selectCheckBox != null) {
                shareViewHolder.selectCheckBox.setEnabled(false);
            }
        }else if (holder instanceof AuthXzMsgViewHolder) {
            AuthXzMsgViewHolder authXzViewHolder = (AuthXzMsgViewHolder) holder;
            authXzViewHolder.itemView.setOnClickListener(createMultiSelectClickListener());
            authXzViewHolder.itemView.setTag(message);
            authXzViewHolder.setData(message);
        } else if (holder instanceof ShareCloudAccountMsgViewHolder) {
            ShareCloudAccountMsgViewHolder shareViewHolder = (ShareCloudAccountMsgViewHolder) holder;
            shareViewHolder.setData(message);
            if (shareViewHolder.selectCheckBox != null) {
                shareViewHolder.selectCheckBox.setEnabled(false);
            }
        } else if (holder instanceof SimpleChatletBubbleMsgViewHolder) {
            SimpleChatletBubbleMsgViewHolder simpleChatletBubbleMsgViewHolder = (SimpleChatletBubbleMsgViewHolder) holder;
            simpleChatletBubbleMsgViewHolder.itemView.setOnClickListener(createMultiSelectClickListener());
            simpleChatletBubbleMsgViewHolder.itemView.setTag(message);
            simpleChatletBubbleMsgViewHolder.setData(message);
            if (simpleChatletBubbleMsgViewHolder.selectCheckBox != null) {
                // Whether this item can be ticked follows message.canForward(), so only
                // forwardable messages can be selected.
                simpleChatletBubbleMsgViewHolder.selectCheckBox.setEnabled(message.canForward());
            }
        } else if (holder instanceof SimpleChatletTipMsgViewHolder) {
            SimpleChatletTipMsgViewHolder simpleChatletTipMsgViewHolder = (SimpleChatletTipMsgViewHolder) holder;
            simpleChatletTipMsgViewHolder.setData(message);
        } else if (holder instanceof ComplexChatletBubbleMsgViewHolder) {
            ComplexChatletBubbleMsgViewHolder complexChatletBubbleMsgViewHolder = (ComplexChatletBubbleMsgViewHolder) holder;
            complexChatletBubbleMsgViewHolder.itemView.setOnClickListener(createMultiSelectClickListener());
            complexChatletBubbleMsgViewHolder.itemView.setTag(message);
            complexChatletBubbleMsgViewHolder.setData(message);
            if (complexChatletBubbleMsgViewHolder.selectCheckBox != null) {
                complexChatletBubbleMsgViewHolder.selectCheckBox.setEnabled(message.canForward());
            }
        } else if (holder instanceof ComplexChatletTipMsgViewHolder) {
            ComplexChatletTipMsgViewHolder complexChatletTipMsgViewHolder = (ComplexChatletTipMsgViewHolder) holder;
            complexChatletTipMsgViewHolder.setData(message);
        } else if (holder instanceof VoiceMsgDisplayViewHolder) {
            VoiceMsgDisplayViewHolder voiceMsgHolder = (VoiceMsgDisplayViewHolder) holder;
            voiceMsgHolder.itemView.setOnClickListener(createMultiSelectClickListener());
            voiceMsgHolder.itemView.setTag(message);
            voiceMsgHolder.setData(message);
            if (voiceMsgHolder.selectCheckBox != null) {
                // As for chatlet bubbles, selection follows canForward().
                voiceMsgHolder.selectCheckBox.setEnabled(message.canForward());
            }
        } else if (holder instanceof StickerMsgDisplayViewHolder) {
            StickerMsgDisplayViewHolder stickerHolder = (StickerMsgDisplayViewHolder) holder;
            stickerHolder.itemView.setOnClickListener(createMultiSelectClickListener());
            stickerHolder.itemView.setTag(message);
            stickerHolder.setData(message);
        }else if (holder instanceof TipMsgViewHolder) {
            TipMsgViewHolder tipMsgHolder = (TipMsgViewHolder) holder;
            // The tip holder is given the position as well as the message.
            tipMsgHolder.setData(message,position);
        }else if (holder instanceof EmbedmentMsgViewHolder) {
            EmbedmentMsgViewHolder embedmentMsgHolder = (EmbedmentMsgViewHolder) holder;
            embedmentMsgHolder.setData(message);
        } else if (holder instanceof ForwardUrlMsgViewHolder) {
            ForwardUrlMsgViewHolder urlMsgViewHolder = (ForwardUrlMsgViewHolder) holder;
            urlMsgViewHolder.itemView.setOnClickListener(createMultiSelectClickListener());
            urlMsgViewHolder.itemView.setTag(message);
            urlMsgViewHolder.setData(message);
            if (urlMsgViewHolder.selectCheckBox != null) {
                // As for chatlet bubbles, selection follows canForward().
                urlMsgViewHolder.selectCheckBox.setEnabled(message.canForward());
            }
        } else if (holder instanceof BacklogMsgViewHolder) {
            BacklogMsgViewHolder msgViewHolder = (BacklogMsgViewHolder) holder;
            msgViewHolder.setData(message);
            if (msgViewHolder.selectCheckBox != null) {
                msgViewHolder.selectCheckBox.setEnabled(false);
            }
        } else if (holder instanceof ImageFireMsgViewHolder) {
            ImageFireMsgViewHolder msgViewHolder = (ImageFireMsgViewHolder) holder;
            msgViewHolder.setData(message);
            if (msgViewHolder.selectCheckBox != null) {
                msgViewHolder.selectCheckBox.setEnabled(false);
            }
        } else if (holder instanceof  BacklogTaskMsgViewHolder){
            BacklogTaskMsgViewHolder msgViewHolder = (BacklogTaskMsgViewHolder) holder;
            msgViewHolder.setData(message);
            if (msgViewHolder.selectCheckBox != null) {
                msgViewHolder.selectCheckBox.setEnabled(false);
            }
        }else if (holder instanceof PersonalCardMsgViewHolder) {
            PersonalCardMsgViewHolder msgViewHolder = (PersonalCardMsgViewHolder) holder;
            msgViewHolder.setData(message);
            if (msgViewHolder.selectCheckBox != null) {
                msgViewHolder.selectCheckBox.setEnabled(false);
            }
        } else if (holder instanceof FriendRequestMsgViewHolder) {
            ((FriendRequestMsgViewHolder) holder).setData(message);
        } else if (holder instanceof RobotFriendRequestMsgViewHolder) {
            RobotFriendRequestMsgViewHolder requestHolder = (RobotFriendRequestMsgViewHolder) holder;
            requestHolder.setData(message);
            if (requestHolder.selectCheckBox != null) {
                requestHolder.selectCheckBox.setEnabled(false);
            }
        } else if (holder instanceof NoticeBoardMsgViewHolder) {
            //公告消息
            NoticeBoardMsgViewHolder noticeViewHolder = (NoticeBoardMsgViewHolder) holder;
            noticeViewHolder.setData(message);
            if (noticeViewHolder.selectCheckBox != null) {
                noticeViewHolder.selectCheckBox.setEnabled(false);
            }
        }else if (holder instanceof UnsupportViewHolder){
            UnsupportViewHolder unsupportViewHolder = (UnsupportViewHolder) holder;
            unsupportViewHolder.setData(message,chatActivity);
            // Unsupported messages draw their header in timeContainer, with the same first-item
            // and gap rule.
            unsupportViewHolder.timeText.setText(TimeFormatUtil.formatTimeHumanly(new Date(message.getCreateTime()),false));
            if (position == 0) {
                // 第一条消息，强制显示时间，无论时间间隔
                unsupportViewHolder.timeContainer.setVisibility(View.VISIBLE);
            } else {
                // Same neighbour lookup as above. It relies on the SortedList order, and Math.abs
                // keeps it independent of direction.
                AbstractIMMessage prevMessage = messages.get(position - 1);
                long timeDiff = Math.abs(message.getCreateTime() - prevMessage.getCreateTime());
                if (timeDiff > TIME_GAP_MILLIS) {
                    // 时间间隔大于阈值，显示时间
                    unsupportViewHolder.timeContainer.setVisibility(View.VISIBLE);
                } else {
                    // 时间间隔小于阈值，隐藏时间
                    unsupportViewHolder.timeContainer.setVisibility(View.GONE);
                }
            }
        }else if (holder instanceof NetWorkMsgViewHolder) {
            NetWorkMsgViewHolder netWorkMsgViewHolder = (NetWorkMsgViewHolder) holder;
            netWorkMsgViewHolder.setData(message);
        }else if (holder instanceof BackgroundPushMsgViewHolder){
            BackgroundPushMsgViewHolder backgroundPushMsgViewHolder = (BackgroundPushMsgViewHolder) holder;
            backgroundPushMsgViewHolder.setData(message);
        }else if (holder instanceof CloudPrintMsgViewHolder){
            CloudPrintMsgViewHolder cloudPrintMsgViewHolder = (CloudPrintMsgViewHolder) holder;
            cloudPrintMsgViewHolder.setData(message);
        }else if (holder instanceof CloudPrintNoticeViewHolder){
            CloudPrintNoticeViewHolder cloudPrintNoticeViewHolder = (CloudPrintNoticeViewHolder) holder;
            cloudPrintNoticeViewHolder.setData(message);
        }else if (holder instanceof ScanUpdateAppViewHolder){
            ScanUpdateAppViewHolder scanUpdateAppViewHolder = (ScanUpdateAppViewHolder) holder;
            scanUpdateAppViewHolder.setData(message);
        }else if (holder instanceof CodeDiggerTypeViewHolder){
            CodeDiggerTypeViewHolder codeDiggerTypeViewHolder = (CodeDiggerTypeViewHolder) holder;
            codeDiggerTypeViewHolder.setData(message);
        } else if (holder instanceof CloudFileExportApproveViewHolder){
            CloudFileExportApproveViewHolder cloudFileExportApproveViewHolder = (CloudFileExportApproveViewHolder) holder;
            cloudFileExportApproveViewHolder.setData(message);
        } else if (holder instanceof YesPMPProjectConsultViewHolder){
            YesPMPProjectConsultViewHolder yesPMPProjectConsultViewHolder = (YesPMPProjectConsultViewHolder) holder;
            yesPMPProjectConsultViewHolder.setData(message);
        }
        else if (holder instanceof EmojiStickerShopViewHolder) {
            EmojiStickerShopViewHolder emojiStickerHolder = (EmojiStickerShopViewHolder) holder;
            // The sticker shop holder is given the position as well as the message.
            emojiStickerHolder.setData(message, position);
        } else if (holder instanceof StickerShopMsgDisplayViewHolder) {
            StickerShopMsgDisplayViewHolder infoViewHolder = (StickerShopMsgDisplayViewHolder) holder;
            infoViewHolder.setData(message);
        } else if (holder instanceof CommonFriendNoticeMsgViewHolder){
            CommonFriendNoticeMsgViewHolder friendNoticeViewHolder = (CommonFriendNoticeMsgViewHolder) holder;
            friendNoticeViewHolder.setData(message);
        }else if (holder instanceof CommonFriendApproveMsgViewHolder){
            CommonFriendApproveMsgViewHolder approveViewHolder = (CommonFriendApproveMsgViewHolder) holder;
            approveViewHolder.setData(message);
        }else if (holder instanceof CommonAssistantNoticeMsgViewHolder){
            CommonAssistantNoticeMsgViewHolder assistantViewHolder = (CommonAssistantNoticeMsgViewHolder) holder;
            assistantViewHolder.setData(message);
        }else if (holder instanceof CommonAssistantApproveMsgViewHolder){
            CommonAssistantApproveMsgViewHolder assistantApproveViewHolder = (CommonAssistantApproveMsgViewHolder) holder;
            assistantApproveViewHolder.setData(message);
        }

        // This runs after every branch, including holder types with no branch above. It only acts
        // on AbstractMsgViewHolder instances. The null-message return skips it too.
        bindCommonLayout(holder, position, message);
    }

    /**
     * The inflated item is added into rl_container with attachToRoot false, and the holder wraps
     * the container, not the inflated view. RIGHT_OF only takes effect if cb_isSelected is a
     * sibling inside rl_container.
     */
    protected ImageMsgViewHolder createImageViewHolder(ViewGroup parent, RelativeLayout rl_container) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(zenmeto.cn.xiaohui.R.layout.listitem_chat_image, parent, false);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        );
        // Keeps the image to the right of the selection checkbox, so showing the checkbox does not
        // cover the image.
        params.addRule(RelativeLayout.RIGHT_OF, zenmeto.cn.xiaohui.R.id.cb_isSelected);
        rl_container.addView(itemView, params);
        return new ImageMsgViewHolder(rl_container);
    }

    /**
     * Sets the time text and header visibility for AbstractMsgViewHolder items, then places the
     * checkbox to match.
     */
    protected void bindCommonLayout(RecyclerView.ViewHolder viewHolder, int position, AbstractIMMessage message) {
        if (viewHolder instanceof AbstractMsgViewHolder){
            AbstractMsgViewHolder holder = (AbstractMsgViewHolder) viewHolder;
            // The text is set on every bind, so a recycled header never shows a stale time.
            holder.timeText.setText(TimeFormatUtil.formatTimeHumanly(new Date(message.getCreateTime()),false));

            // The time header shows on the first item, or when this message and the one above were
            // created more than TIME_GAP_MILLIS apart. Example: createTime 1,000,000 and 1,300,000
            // differ by exactly 300000, so the header is hidden; 1,300,001 shows it.
            if (position == 0) {
                // 第一条消息，强制显示时间，无论时间间隔
                holder.timeView.setVisibility(View.VISIBLE);
            } else {
                AbstractIMMessage prevMessage = messages.get(position - 1);
                // Math.abs makes the test work whichever way the SortedList orders messages. It
                // compares only with position - 1, so the result depends on that ordering.
                long timeDiff = Math.abs(message.getCreateTime() - prevMessage.getCreateTime());
                if (timeDiff > TIME_GAP_MILLIS) {
                    // 时间间隔大于阈值，显示时间
                    holder.timeView.setVisibility(View.VISIBLE);
                } else {
                    // 时间间隔小于阈值，隐藏时间
                    holder.timeView.setVisibility(View.GONE);
                }
            }
            // 根据时间是否显示，调整勾选框的上边距
            if(holder.selectCheckBox != null && holder.rightNickname != null) {
                // This reads the time visibility that was just set above, so the margin step must
                // stay after the time step. Top margins: with the time shown, 60dp when the right
                // nickname is visible or the message is on the left, else 38dp. With the time
                // hidden, 22dp or 2dp. Left and right margins are 5dp.
                if(holder.timeView.getVisibility() == View.VISIBLE) {
                    // A new LayoutParams replaces whatever the layout file gave the checkbox, so
                    // ALIGN_PARENT_LEFT is the only rule it keeps. If selectCheckBox or
                    // rightNickname is null, the margins from the previous bind stay on the
                    // recycled view.
                    RelativeLayout.LayoutParams checkBoxParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    checkBoxParams.setMargins(DensityUtils.dp2px(chatActivity, 5.0F), DensityUtils.dp2px(chatActivity, (holder.rightNickname.getVisibility() == View.VISIBLE || message.isLeftMsg()) ? 60.0F : 38.0F), DensityUtils.dp2px(chatActivity, 5.0F), 0);
                    checkBoxParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    holder.selectCheckBox.setLayoutParams(checkBoxParams);
                } else {
                    RelativeLayout.LayoutParams checkBoxParams = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    checkBoxParams.setMargins(DensityUtils.dp2px(chatActivity, 5.0F), DensityUtils.dp2px(chatActivity,(holder.rightNickname.getVisibility() == View.VISIBLE || message.isLeftMsg()) ? 22.0F : 2.0F), DensityUtils.dp2px(chatActivity, 5.0F), 0);
                    checkBoxParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    holder.selectCheckBox.setLayoutParams(checkBoxParams);
                }
            }
        }
    }
}
