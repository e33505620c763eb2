package zenmeto.cn.xiaohui.im;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.message.adapter.CloudFileExportApproveViewHolder;
import zenmeto.cn.xiaohui.im.message.adapter.YesPMPProjectConsultViewHolder;

/**
 * Base adapter for the chat message list. It turns each integer view type into a view holder. Most
 * bubble types are wrapped in a shared RelativeLayout so they can sit beside the selection
 * control; tip, notice and card types are returned unwrapped.
 */
public abstract class AbstractChatMsgAdapter extends RecyclerAdapterSafe<RecyclerView.ViewHolder> {
    /**
     * 300000 ms is 300 s, which is 5 minutes.
     */
    public static final int TIME_GAP_MILLIS = 300000;
    public final AbstractChatActivity chatActivity;
    protected boolean selectionEnabled;
    /**
     * Holds only the most recently created type-12 holder. Each new type-12 holder replaces it, so
     * earlier instances still on screen are not reachable through this field.
     */
    ShareVideoMeetingMsgViewHolder shareVideoMeetingHolder;

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int typeInt) {
        // The wrapper is inflated on every call, even for the unwrapped types, where it is
        // discarded. Because it is inflated with a null parent, the layout attributes on its XML
        // root are not applied. The wrapper uses the activity as context, while the inner views
        // use the parent's context.
        RelativeLayout rootView = (RelativeLayout) LayoutInflater.from(chatActivity).inflate(R.layout.listitem_chat_wrapper, null);
        // Withdrawn messages get a bare view with no wrapper, so this row has no selection area.
        if (typeInt == 11){
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_chat_withdraw_tip, parent, false);
            return new WithdrawMsgViewHolder(this, view);
        }else if (typeInt == 1) {
            // The parent is passed only so inflation can resolve layout params, and attachToRoot
            // is false. The inner view is therefore not attached to the RecyclerView and can be
            // added to the wrapper below. Attaching it here would give it two parents and throw
            // when it is added to rootView.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_chat_text, parent, false);
            // These params replace the ones from inflation, so the inner view fills the wrapper.
            // This same three-step attach is repeated in every wrapped branch below.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // RIGHT_OF only takes effect if a sibling with id cb_isSelected exists inside
            // rootView. The bubble is laid out to the right of that view rather than over it.
            layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.cb_isSelected);
            rootView.addView(view, layoutParams);
            // Wrapped holders receive rootView, not the inner view. Their findViewById lookups
            // therefore search the whole wrapper, including cb_isSelected.
            return new zenmeto.cn.xiaohui.im.TextMsgViewHolder(this, rootView);
        } else if (typeInt == 40) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_chat_quote_text, parent, false);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.cb_isSelected);
            rootView.addView(view, layoutParams);
            return new QuoteTextMsgViewHolder(this, rootView);
        } else if (typeInt == 33) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_chat_speech_recognize, parent, false);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.cb_isSelected);
            rootView.addView(view, layoutParams);
            return new SpeechRecognizeMsgViewHolder(this, rootView, chatActivity);
        } else if (typeInt == 24) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_chat_rich_text, parent, false);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.cb_isSelected);
            rootView.addView(view, layoutParams);
            return new RichTextMsgViewHolder(rootView);
        } else if (typeInt == 28) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_chat_xh_pay, parent, false);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.cb_isSelected);
            rootView.addView(view, layoutParams);
            return new XhPayMsgViewHolder(this, rootView);
        } else if (typeInt == 31) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_chat_xh_welfare, parent, false);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.cb_isSelected);
            rootView.addView(view, layoutParams);
            return new XhWelfareMsgViewHolder(this, rootView);
        } else if (typeInt == 32) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_chat_cloud_pwdexpire, parent, false);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.cb_isSelected);
            rootView.addView(view, layoutParams);
            return new CloudPwdExpireMsgViewHolder(this, rootView);
        } else if (typeInt == 35) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_chat_scan_login_error, parent, false);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.cb_isSelected);
            rootView.addView(view, layoutParams);
            return new ScanLoginErrorMsgViewHolder(this, rootView);
        } else if (typeInt == 30) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_chat_pwd_cloud, parent, false);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.cb_isSelected);
            rootView.addView(view, layoutParams);
            return new PWDCloudViewHolder(this, rootView);
        } else if (typeInt == 3) {
            // Type 3 receives the still-empty wrapper and the parent. createImageViewHolder is
            // responsible for filling rootView and building the holder.
            return createImageViewHolder(parent,rootView);
        } else if (typeInt == 23) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_chatshare_officecloud_image, parent, false);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.cb_isSelected);
            rootView.addView(view, layoutParams);
            return new ImageMsgOfficialViewHolder(rootView);
        } else if (typeInt == 18) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_chat_share_video, parent, false);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.cb_isSelected);
            rootView.addView(view, layoutParams);
            return new VideoMsgViewHolder(rootView);
        } else if (typeInt == 2) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_chat_share_desktop, parent, false);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.cb_isSelected);
            rootView.addView(view, layoutParams);
            return new ShareCloudAccountMsgViewHolder(rootView);
        } else if (typeInt == 27) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_chat_share_authxz, parent, false);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.cb_isSelected);
            rootView.addView(view, layoutParams);
            return new AuthXzMsgViewHolder(rootView);
        } else if (typeInt == 6) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_chat_share_desktop_live, parent, false);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.cb_isSelected);
            rootView.addView(view, layoutParams);
            return new ShareDesktopLiveMsgViewHolder(this, rootView);
        } else if (typeInt == 5) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_chat_share_file, parent, false);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.cb_isSelected);
            rootView.addView(view, layoutParams);
            return new FileMsgViewHolder(rootView);
        } else if (typeInt == 12) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_chat_share_video_metting, parent, false);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.cb_isSelected);
            rootView.addView(view, layoutParams);
            // The holder is kept in shareVideoMeetingHolder before being returned, so the field
            // always points at the newest type-12 row created.
            shareVideoMeetingHolder = new ShareVideoMeetingMsgViewHolder(this, rootView);
            return shareVideoMeetingHolder;
        } else if (typeInt == 41) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_chat_share_video_metting_assistant, parent, false);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.cb_isSelected);
            rootView.addView(view, layoutParams);
            return new ShareVideoMeetingAssistantMsgViewHolder(this, rootView);
        }else if (typeInt == 9) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_chatlet_web, parent, false);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.cb_isSelected);
            rootView.addView(view, layoutParams);
            return new ComplexChatletBubbleMsgViewHolder(this, rootView);
        } else if (typeInt == 10) {
            // Types 10, 8 and 4 all inflate listitem_chat_tip. They differ only in the holder
            // class that binds it, and none of them is wrapped.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_chat_tip, parent, false);
            return new ComplexChatletTipMsgViewHolder(this, view);
        } else if (typeInt == 13) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_chat_voice, parent, false);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.cb_isSelected);
            rootView.addView(view, layoutParams);
            return new VoiceMsgDisplayViewHolder(this, rootView, chatActivity);
        } else if (typeInt == 14) {
            // Types 14, 19 and 47 reuse listitem_chat_share_image with different holders. A change
            // to that layout affects all three.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_chat_share_image, parent, false);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.cb_isSelected);
            rootView.addView(view, layoutParams);
            return new StickerMsgDisplayViewHolder(this, rootView);
        } else if (typeInt == 7) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_chat_share_chatlet_leave, parent, false);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.cb_isSelected);
            rootView.addView(view, layoutParams);
            return new SimpleChatletBubbleMsgViewHolder(this, rootView);
        } else if (typeInt == 8) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_chat_tip, parent, false);
            return new SimpleChatletTipMsgViewHolder(this, view);
        } else if (typeInt == 4) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_chat_tip, parent, false);
            return new TipMsgViewHolder(view);
        } else if (typeInt == 26) {
            // Type 26 inflates the same layout as type 1 but is not added to the wrapper. It
            // therefore has no cb_isSelected sibling to lay out against.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_chat_text, parent, false);
            return new AudioVideoViewHolder(view);
        } else if (typeInt == 15) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_embedment_web, parent, false);
            // This holder takes the view first and the adapter second, the reverse of most holders
            // above. Check the argument order when adding similar branches.
            return new EmbedmentMsgViewHolder(view, this);
        } else if (typeInt == 16) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_msg_forward_url, parent, false);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.cb_isSelected);
            rootView.addView(view, layoutParams);
            return new ForwardUrlMsgViewHolder(rootView, this);
        } else if (typeInt == 17) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_sendbacklog, parent, false);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.cb_isSelected);
            rootView.addView(view, layoutParams);
            return new BacklogMsgViewHolder(rootView, this);
        } else if (typeInt == 19) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_chat_share_image, parent, false);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.cb_isSelected);
            rootView.addView(view, layoutParams);
            return new ImageFireMsgViewHolder(rootView, this);
        } else if (typeInt == 20) {
            // Types 20, 25, 36, 42, 37, 38, 39, 43, 44, 45, 46, 48, 49, 50 and 51 return their
            // inflated view directly. None of them goes through the selection wrapper.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_download_file_tip, parent, false);
            return new DownloadFileTipViewHolder(view);
        } else if (typeInt == 21) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_upcomingtask_viewholder, parent, false);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.cb_isSelected);
            rootView.addView(view, layoutParams);
            return new BacklogTaskMsgViewHolder(rootView, this);
        } else if (typeInt == 25) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_friend_request_viewholder, parent, false);
            return new FriendRequestMsgViewHolder(view, this);
        } else if (typeInt == 29) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem_friend_request_robot_viewholder, parent, false);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.cb_isSelected);
            rootView.addView(view, layoutParams);
            return new RobotFriendRequestMsgViewHolder(rootView, this);
        } else if (typeInt == 22) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_personal_card_viewholder, parent, false);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.cb_isSelected);
            rootView.addView(view, layoutParams);
            return new PersonalCardMsgViewHolder(rootView, this);
        } else if (typeInt == 34) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notice_board_message, parent, false);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.cb_isSelected);
            rootView.addView(view, layoutParams);
            return new NoticeBoardMsgViewHolder(rootView, this);
        } else if (typeInt == 36) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_network_error_message, parent, false);
            return new NetWorkMsgViewHolder(this, view);
        } else if (typeInt == 42) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_background_push_message, parent, false);
            return new BackgroundPushMsgViewHolder(this, view);
        }else if (typeInt == 37) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cloud_print_message, parent, false);
            return new CloudPrintMsgViewHolder(this, view);
        }else if (typeInt == 38) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cloud_print_notice, parent, false);
            return new CloudPrintNoticeViewHolder(this, view);
        }else if (typeInt == 39) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_scan_update_app, parent, false);
            return new ScanUpdateAppViewHolder(this, view);
        }else if (typeInt == 43) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_codedigger, parent, false);
            return new CodeDiggerTypeViewHolder(this, view);
        }else if (typeInt == 44) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_cloud_file_export, parent, false);
            return new CloudFileExportApproveViewHolder(this, view);
        }else if (typeInt == 45) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_project_consult, parent, false);
            return new YesPMPProjectConsultViewHolder(this, view);
        }
        else if (typeInt == 46) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sticker_store_layout, parent, false);
            return new EmojiStickerShopViewHolder(view, this);
        } else if (typeInt == 47) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_chat_share_image, parent, false);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.cb_isSelected);
            rootView.addView(view, layoutParams);
            return new StickerShopMsgDisplayViewHolder(this, rootView);
        } else if (typeInt==49){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_assitant_approve, parent, false);
            return new CommonAssistantApproveMsgViewHolder(view, this);
        } else if (typeInt==48){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_assitant_notice, parent, false);
            return new CommonAssistantNoticeMsgViewHolder(view, this);
        } else if (typeInt == 51) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_friend_approve, parent, false);
            return new CommonFriendApproveMsgViewHolder(view, this);
        } else if (typeInt == 50) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_friend_notice, parent, false);
            return new CommonFriendNoticeMsgViewHolder(view, this);
        }
        //默认未知消息提示
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.listitem_chat_unsupported, parent, false);
        return new UnsupportViewHolder(view);
    }


}
