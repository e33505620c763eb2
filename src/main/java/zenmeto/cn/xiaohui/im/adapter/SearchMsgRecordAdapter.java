/*
 * Lists chat messages that matched a message search. Each row shows a shortened preview with the
 * search keyword colored, a time, and an avatar and name chosen by anonymity, message direction,
 * chat type and whether the peer is the assistant account. Avatars and names that need a chat user
 * are loaded asynchronously, and each callback compares the holder's boundMessage with its own
 * message so a recycled row is not overwritten. A tap either goes to the listener in bottom-search
 * mode or opens the group or one-to-one chat at that message's history id.
 */
package zenmeto.cn.xiaohui.im.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.im.AbstractIMMessageContent;
import zenmeto.cn.xiaohui.im.ChatGroupActivity;
import zenmeto.cn.xiaohui.im.ChatUserService;
import zenmeto.cn.xiaohui.im.CoupleChatActivity;
import zenmeto.cn.xiaohui.im.IMMessageDirect;
import zenmeto.cn.xiaohui.im.IMRemarkService;
import zenmeto.cn.xiaohui.im.IMRichTextContent;
import zenmeto.cn.xiaohui.im.IMTextContent;
import zenmeto.cn.xiaohui.im.SIMFileContent;
import zenmeto.cn.xiaohui.im.SearchMsgRecordDetailActivity;
import zenmeto.cn.xiaohui.im.smack.CoupleChatMessage;
import zenmeto.cn.xiaohui.im.smack.GroupChatMessage;
import zenmeto.cn.xiaohui.im.utils.AssistantUtils;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.Nil;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.GlideApp;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.utils.TimeFormatUtil;

public class SearchMsgRecordAdapter extends RecyclerAdapterSafe<SearchMsgRecordAdapter.ViewHolder> {
    /**
     * Held by reference. setList swaps it, and null counts as an empty list.
     */
    protected List<AbstractIMMessage> messages;
    private ChatServerService chatServerService = ChatServerService.getInstance();
    /**
     * These three are only read on click. The title goes to both chat types, the icon only to the
     * one-to-one chat, and the id only to the group chat.
     */
    private String jumpTitle;
    private String jumpIcon;
    private long jumpId;
    /**
     * Literal text colored in each preview; null turns highlighting off.
     */
    private String keyword;
    /**
     * When true and a listener is set, taps go to the listener instead of opening a chat.
     */
    private boolean fromBottomSearch;
    private SearchMsgRecordAdapter.ItemClickListener itemClickListener;

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_msg_record_detail, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolderSafe(@NonNull ViewHolder holder, int position) {
        AbstractIMMessage msg = messages.get(position);
        bindMessage(msg, holder, position);
    }


    protected void bindMessage(AbstractIMMessage msg, SearchMsgRecordAdapter.ViewHolder holder, int position) {
        final String targetAtDomain = msg.getTargetAtDomain();
        final Context context = holder.itemView.getContext();
        // Records which message this holder now shows. The async loadChatUser callbacks below
        // check it and drop their result if the holder has since been rebound.
        holder.boundMessage = msg;
        AbstractIMMessageContent abstractIMMessageContent = msg.getContent();
        if (abstractIMMessageContent instanceof IMTextContent) {
            IMTextContent imTextContent = (IMTextContent) abstractIMMessageContent;
            String text = imTextContent.getText();
            // Texts longer than 12 characters keep only their first 12, placed into the
            // groupfilelist_filenamemore string. For example, a 20-character text keeps characters
            // 0 to 11.
            holder.tvMsg.setText(text.length() > 12 ? context.getString(R.string.groupfilelist_filenamemore, text.substring(0, 12)) : text);
        } else if (abstractIMMessageContent instanceof IMRichTextContent) {
            IMRichTextContent abstractIMMessageContent1 = (IMRichTextContent) abstractIMMessageContent;
            // The HTML in the "content" extra is parsed first, so the 18-character limit counts
            // rendered characters, not markup.
            CharSequence text = Html.fromHtml(abstractIMMessageContent1.getStringExtra("content"));
            holder.tvMsg.setText(text.length() > 18 ? context.getString(R.string.groupfilelist_filenamemore, text.subSequence(0, 18)) : text);
        } else {
            // Any other content is taken as a file. Null content shows an empty text.
            SIMFileContent abstractIMMessageContent1 = (SIMFileContent) abstractIMMessageContent;
            // The file name is formatted into search_type_file_filename before the 12-character
            // check, so the whole formatted string is cut, not the bare name.
            String text = abstractIMMessageContent1 == null ? "" : context.getString(R.string.search_type_file_filename, abstractIMMessageContent1.getFileName());
            holder.tvMsg.setText(text.length() > 12 ? context.getString(R.string.groupfilelist_filenamemore, text.substring(0, 12)) : text);
        }
        // Runs on the preview just set, so only matches inside the shown, possibly shortened, text
        // are colored.
        highlightKeyword(msg, holder.tvMsg.getText(), holder.tvMsg);
        // getCreateTime is used as milliseconds since the epoch, as Date expects.
        String msgTime = TimeFormatUtil.formatTimeHumanlySlash(new Date(msg.getCreateTime()), false);
        holder.tvMsgTime.setText(msgTime);
        // Anonymous group messages show only the anonymous avatar and nickname. None of the name
        // logic below runs for them, including the assistant title.
        if (msg instanceof GroupChatMessage && ((GroupChatMessage) msg).isAnomymityEnable()) {
            GroupChatMessage groupChatMessage = (GroupChatMessage) msg;
            String anonymityNickName = groupChatMessage.getAnonymityNickName();
            String anonymityAvatar = groupChatMessage.getAnonymityAvatar();
            GlideApp.with(context)
                    .load(anonymityAvatar)
                    .error(R.drawable.default_normal_avator)
                    .placeholder(R.drawable.default_avatar)
                    .fallback(R.drawable.default_avatar)
                    .circleCrop()
                    .into(holder.ivIcon);
            holder.tvNikeName.setText(anonymityNickName);

        } else {
            // Received group messages use the sender's avatar URL. Received one-to-one messages
            // use the assistant image when the peer is the current user's robot account, and
            // otherwise the peer's avatar loaded by account.
            if (msg.getDirect().equals(IMMessageDirect.receive)) {
                if (msg instanceof GroupChatMessage) {
                    GlideApp.with(context)
                            .load(msg.getFromAvatarUrl())
                            .error(R.drawable.default_normal_avator)
                            .placeholder(R.drawable.default_avatar)
                            .fallback(R.drawable.default_avatar)
                            .circleCrop()
                            .into(holder.ivIcon);
                } else {
                    if (targetAtDomain.equals(UserService.getInstance().getCurrentUser().getImRobotNameAtDomain())) {
                        GlideApp.with(context)
                                .load(R.drawable.xiaohui_assistant).into(holder.ivIcon);
                    } else {
                        ChatUserService.getInstance().loadChatUser(targetAtDomain, chatUser -> {
                            if (holder.boundMessage != msg) return;
                            GlideApp.with(context)
                                    .load(chatUser.getAvatarURL())
                                    .error(R.drawable.default_normal_avator)
                                    .placeholder(R.drawable.default_avatar)
                                    .fallback(R.drawable.default_avatar)
                                    .circleCrop()
                                    .into(holder.ivIcon);
                        }, (errorCode1, errorMsg1) -> Nil.doNothing(errorCode1, errorMsg1));
                    }
                }

            } else {
                // Sent messages show the current user's own avatar, with no placeholder or error
                // image.
                GlideApp.with(context)
                        .load(UserService.getInstance().getCurrentUser().getAvatarURL())
                        .circleCrop()
                        .into(holder.ivIcon);
            }
            // When no nickname is stored for the peer, a received message takes the loaded chat
            // user's true name and a sent one takes the current user's true name.
            if (StringUtils.isBlank(msg.getTargetUserNickName())) {
                if (msg.getDirect().equals(IMMessageDirect.receive)) {
                    ChatUserService.getInstance().loadChatUser(targetAtDomain, chatUser -> {
                        // Skips the update when the row was rebound or the chat is with the
                        // assistant, so the assistant title set below is not replaced.
                        if (holder.boundMessage != msg || AssistantUtils.isXiaohuiAssistant(msg.getUserAtDomain(), msg.getTargetAtDomain())) return;
                        holder.tvNikeName.setText(chatUser.getTrueName());
                    }, (errorCode1, errorMsg1) -> Nil.doNothing(errorCode1, errorMsg1));
                } else {
                    holder.tvNikeName.setText(UserService.getInstance().getCurrentUser().getTrueName());
                }
            } else {
                // A remark name stored for the target user name takes priority over the stored
                // nickname.
                String domainName = IMRemarkService.Companion.getInstance().getTargetUserDomainName(msg.getTargetUserName());
                if (!TextUtils.isEmpty(domainName)) {
                    holder.tvNikeName.setText(domainName);
                } else {
                    holder.tvNikeName.setText(msg.getTargetUserNickName());
                }
                // One-to-one rows then load the chat user and show its true name when it differs
                // from the stored nickname, which also replaces any remark name set above.
                if (msg instanceof CoupleChatMessage) {
                    ChatUserService.getInstance().loadChatUser(msg.getTargetAtDomain(), chatUser -> {
                        if (chatUser != null && holder.boundMessage == msg && !AssistantUtils.isXiaohuiAssistant(msg.getUserAtDomain(), msg.getTargetAtDomain())
                                && !chatUser.getTrueName().equals(msg.getTargetUserNickName())) {
                            holder.tvNikeName.setText(chatUser.getTrueName());
                        }
                    }, (errorCode1, errorMsg1) -> {
                    });
                }
            }
            // Applied after the other synchronous name steps, so the assistant shows the robot
            // title string. The async name callbacks above check the same condition before
            // writing.
            if (AssistantUtils.isXiaohuiAssistant(msg.getUserAtDomain(), msg.getTargetAtDomain())) {
                holder.tvNikeName.setText(context.getString(R.string.user_im_robot_title));
            }
        }
        // Set again on every bind, so the click uses the message and target of the current row.
        holder.itemView.setOnClickListener(v -> {
            onItemClick(msg, context, targetAtDomain, v);
        });
    }

    /**
     * In bottom-search mode with no listener set, a tap falls through to opening the chat. Both
     * chat types get the static SearchMsgRecordDetailActivity.searchKey rather than this adapter's
     * keyword, together with the current chat server id and the message's history id.
     */
    protected void onItemClick(AbstractIMMessage msg, Context context, String targetAtDomain, View v) {
        if (fromBottomSearch && itemClickListener != null) {
            itemClickListener.callBack(msg);
        } else {
            if (msg instanceof GroupChatMessage) {
                ChatGroupActivity.goActivity(context, targetAtDomain, jumpTitle, jumpId, chatServerService.getCurrentChatServerId(), msg.getHistoryId(), SearchMsgRecordDetailActivity.searchKey);

            } else {
                Context thatContext = v.getContext();
                Intent intent = new Intent(thatContext, CoupleChatActivity.class);
                intent.putExtra("username", targetAtDomain);
                intent.putExtra("conTitle", jumpTitle);
                intent.putExtra("conIcon", jumpIcon);
                intent.putExtra("companyId", chatServerService.getCurrentChatServerId());
                intent.putExtra("markHistoryId", msg.getHistoryId());
                intent.putExtra("searchKey", SearchMsgRecordDetailActivity.searchKey);
                thatContext.startActivity(intent);
            }
        }
    }

    /**
     * Pattern.quote makes the keyword match literally, so characters such as '.' or '*' match only
     * themselves. Matching is case-sensitive, and each non-overlapping occurrence gets a span in
     * the same fixed color. A null keyword leaves the text untouched.
     */
    private void highlightKeyword(AbstractIMMessage msg, CharSequence target, TextView msgText) {
        String keyword = this.keyword;
        if (keyword == null) {
            return;
        }
        Pattern pattern = Pattern.compile(Pattern.quote(keyword));
        Matcher m = pattern.matcher(target);
        Spannable spannable = Spannable.Factory.getInstance().newSpannable(target);
        while (m.find()) {
            int start = m.start();
            int end = m.end();
            spannable.setSpan(new ForegroundColorSpan(0xff3BB7FE), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        msgText.setText(spannable);
    }

    public void setItemClickListener(SearchMsgRecordAdapter.ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return this.messages != null ? this.messages.size() : 0;
    }

    /**
     * Only swaps the reference; the caller must notify the adapter for the rows to redraw.
     */
    public void setList(List<AbstractIMMessage> list) {
        messages = list;
    }

    /**
     * Read at bind time, so rows already on screen keep their old coloring until they are rebound.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setJumpParams(String jumpTitle, String jumpIcon, long jumpId) {
        this.jumpTitle = jumpTitle;
        this.jumpIcon = jumpIcon;
        this.jumpId = jumpId;
    }

    public void setFromBottomSearch(boolean fromBottomSearch) {
        this.fromBottomSearch = fromBottomSearch;
    }

    public interface ItemClickListener {
        void callBack(AbstractIMMessage message);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_icon)
        ImageView ivIcon;
        @BindView(R.id.tv_nikeName)
        TextView tvNikeName;
        @BindView(R.id.tv_msg)
        TextView tvMsg;
        @BindView(R.id.tv_msgTime)
        TextView tvMsgTime;
        /**
         * Message last bound to this holder; the async callbacks compare it by identity.
         */
        AbstractIMMessage boundMessage;

        public ViewHolder(View view) {
            super(view);
            // Fills the @BindView fields through the matching ViewBinding class.
            ButterKnife.bind(this, view);
        }
    }
}
