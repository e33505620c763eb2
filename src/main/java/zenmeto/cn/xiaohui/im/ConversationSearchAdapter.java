/*
 * Shows conversation-level search results in a RecyclerView, one row per conversation with its
 * name, match count and avatar. setList supplies the results and updateKeyWord the search term.
 * getItemViewType picks a group or chat row from the chat type, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolderSafe fills the row and attaches a click handler. A click
 * posts the row's message list as a sticky EventBus event and opens SearchMsgRecordDetailActivity
 * with the name, keyword and target domain as extras. Group avatars are drawn either from one URL
 * or as a merged image of member avatars.
 */
package zenmeto.cn.xiaohui.im;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.siv.ImageLoader;
import zenmeto.cn.xiaohui.siv.SImageView;
import zenmeto.cn.xiaohui.siv.range.WeChatLayoutManager;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.GlideApp;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity;
import zenmeto.com.xhdatabaselib.entity.im.ChatType;

import org.greenrobot.eventbus.EventBus;

/**
 * searchResults is read by getItemViewType, getItemCount and binding. setList only swaps the
 * reference and calls no notify method here.
 */
public class  ConversationSearchAdapter extends RecyclerAdapterSafe<RecyclerView.ViewHolder>{
    /**
     * These view type codes are returned by getItemViewType and checked in both onCreateViewHolder
     * and onBindViewHolderSafe.
     */
    private  final int viewTypeChat = 0;
    private  final int viewTypeGroup = 1;
    private List<ConversationSearchBean>  searchResults;
    /**
     * The click handler reads this field when the click happens, not when the row is bound, so a
     * later updateKeyWord changes what already bound rows send.
     */
    public String keyWord ="";
    /**
     * This skin colour string is read once and used as the keyword highlight colour.
     */
    private String titleBarColor;

    public ConversationSearchAdapter(){
        // The colour is fixed for the adapter's lifetime, so a skin change after construction does
        // not reach this adapter.
        titleBarColor = SkinService.getSkinEntity().getTitleBarColor();
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView;
        // Any viewType other than viewTypeGroup gets the chat layout.
        if (viewType == viewTypeGroup) {
            itemView = inflater.inflate(R.layout.item_conversationsearch_group, parent, false);
            ConversationSearchAdapter.GroupViewHolder holder = new ConversationSearchAdapter.GroupViewHolder(itemView);
            return holder;
        }else{
            itemView = inflater.inflate(R.layout.item_conversationsearch_chat, parent, false);
            ConversationSearchAdapter.ChatViewHolder holder = new ConversationSearchAdapter.ChatViewHolder(itemView);
            return holder;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only ChatType.group maps to the group row. Every other chat type, null included, is
        // shown as a chat row.
        if (searchResults.get(position).getChatType() == ChatType.group){
            return viewTypeGroup;
        }else{
            return viewTypeChat;
        }
    }

    @Override
    public void onBindViewHolderSafe(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The context comes from the item view, so the click handler can start an activity only
        // when that context is an Activity.
        Context context = holder.itemView.getContext();
        ConversationSearchBean bean = searchResults.get(position);

        // The casts rely on getItemViewType only ever returning 0 or 1, which matches the holder
        // classes built in onCreateViewHolder.
        if (holder.getItemViewType() == viewTypeChat){
            ((ChatViewHolder) holder).setData(context, bean);
        }else{
            ((GroupViewHolder) holder).setData(context, bean);
        }

        // Rebinding a recycled holder replaces the old listener, so a click always uses the bean
        // captured for the current position.
        holder.itemView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                Intent it = new Intent(context, SearchMsgRecordDetailActivity.class);
                it.putExtra("conversationName", bean.getConversationName());
                it.putExtra("searchKey", keyWord);
                it.putExtra("targetDomain", bean.getTargetDomain());
                // The sticky post keeps the list available to a subscriber that registers after
                // the detail activity starts. It is posted before that activity is started.
                EventBus.getDefault().postSticky(bean.getMsgRecordList());
                // Chat rows send the icon URL and group rows send the subject id, chosen by the
                // holder's view type.
                if (holder.getItemViewType() == viewTypeChat){
                    it.putExtra("conIcon", bean.getIconUrl());
                }else {
                    it.putExtra("subjectId", bean.getSubjectId());
                }
                // When the context is not an Activity, the intent is built and the event posted,
                // but nothing is started. 265 is the request code that the Activity's result
                // handling receives back.
                if (context instanceof Activity){
                    ((Activity) context).startActivityForResult(it, 265);
                }
            }
        });
    }
    /**
     * The list is stored by reference and not copied, so later edits by the caller show through.
     */
    public void setList(List<ConversationSearchBean> results) {
        this.searchResults = results;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before setList runs.
        return searchResults==null?0:searchResults.size();
    }

    public void updateKeyWord(String keyWord){
        this.keyWord = keyWord;
    }
    class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
       }
    }

    /**
     * Row for group conversations. ButterKnife.bind fills its three annotated fields in the
     * constructor.
     */
    class GroupViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.siv_conversation_icon)
        SImageView sivConversationIcon;
        @BindView(R.id.tv_groupName)
        TextView tvGroupName;
        @BindView(R.id.tv_groupMsgNum)
        TextView tvMsgNum;

        public GroupViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
        /**
         * Writes the name, the match count and the avatar. The avatar is either one circle-cropped
         * image or a merged grid, chosen below.
         */
        public void setData(Context context, ConversationSearchBean bean){
            //群名
            String conversationName = bean.getConversationName();
            // Names longer than 12 characters keep their first 12 and go through a format string.
            // For example, a 15-character name becomes its first 12 characters inside
            // groupfilelist_filenamemore. The name must be non-null because length() is called on
            // it.
            if(conversationName.length() > 12){
                conversationName = context.getString(R.string.groupfilelist_filenamemore, conversationName.substring(0,12));
            }
            tvGroupName.setText(conversationName);
            //结果数量
            tvMsgNum.setText(context.getString(R.string.searchresultnum, bean.getMsgNum()));
            // The current user's domain and the group's domain key both the chat-room lookup and
            // the member-avatar query.
            String currUserDomain = UserService.getInstance().getCurrentUser().getUserAtDomain();
            String targetDomain = bean.getTargetDomain();

            ChatRoomEntity entity = IMChatDataDao.getInstance().getChatRoomEntity(currUserDomain, targetDomain);
            // A single URL avatar is used when refImUserName is set and the room is either not
            // found locally or has a roomType other than 5. Otherwise execution falls through to
            // the merged grid.
            if (bean.getRefImUserName() != null && (entity == null || entity.getRoomType()!= 5)){
                // Every callback hands the result to the view through setDrawable, including
                // clears and failures, which pass the error drawable and that drawable may be
                // null.
                GlideApp.with(context)
                        .load(bean.getIconUrl())
                        .circleCrop()
                        .into(new CustomViewTarget<SImageView, Drawable>(sivConversationIcon) {
                            @Override
                            protected void onResourceCleared(@Nullable Drawable errorDrawable) {
                                view.setDrawable(errorDrawable);
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                view.setDrawable(errorDrawable);
                            }

                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                view.setDrawable(resource);
                            }
                        });
                // Returning here keeps the grid loader from also writing to the same view during
                // this bind.
                return;
            }
            //九宫格
            sivConversationIcon.setErrPicResID(R.drawable.default_normal_avator)
                    .setLoadingResID(R.drawable.default_avatar)
                    .setLayoutManager(new WeChatLayoutManager(context)).loadMergedImage(targetDomain,
                    new ImageLoader.AllUrlsLoader() {
                        @Override
                        public String[] getUrls() {
                            return IMChatDataDao.getInstance().getFirst9MembersAvatars(currUserDomain, targetDomain);
                        }
                    });
        }

        // 高亮关键字
        private void highlightKeyWord(CharSequence content, TextView tv){
            // A null keyword leaves the text view untouched.
            if(keyWord == null) return;
            // Pattern.quote makes regex characters match literally, so the keyword "a.b" matches
            // only the text "a.b" and not "axb".
            Pattern pattern = Pattern.compile(Pattern.quote(keyWord));
            Matcher matcher = pattern.matcher(content);
            Spannable spannable = Spannable.Factory.getInstance().newSpannable(content);
            // Each non-overlapping match gets its own colour span. For example, keyword "ab" in
            // "abcab" colours the ranges 0–2 and 3–5.
            while (matcher.find()){
                int startPos = matcher.start();
                int endPos = matcher.end();
                spannable.setSpan(new ForegroundColorSpan(CommonUtils.parseColor(titleBarColor)), startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 关键字高亮显示
            }
            tv.setText(spannable);
        }
    }

    /**
     * Row for every non-group conversation. Its three fields are filled by ButterKnife.bind in the
     * constructor.
     */
    class ChatViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.iv_icon)
        ImageView ivIcon;
        @BindView(R.id.tv_chatName)
        TextView tvChatName;
        @BindView(R.id.tv_msgNum)
        TextView tvMsgNum;

        public ChatViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void setData(Context context, ConversationSearchBean bean){
            //聊天名
            String conversationName = bean.getConversationName();
            // This applies the same 12-character cut and format string as the group row.
            if(conversationName.length() > 12){
                conversationName = context.getString(R.string.groupfilelist_filenamemore, conversationName.substring(0,12));
            }
            tvChatName.setText(conversationName);
            //结果数量
            tvMsgNum.setText(context.getString(R.string.searchresultnum, bean.getMsgNum()));
            // 加载头像
            if (bean.getTargetDomain().equals(UserService.getInstance().getCurrentUser().getUserAtDomain())) {
                GlideApp.with(ivIcon)
                        .load(R.drawable.xiaohui_assistant)
                        .into(ivIcon);
            } else if (bean.getTargetDomain().equals(UserService.getInstance().getCurrentUser().getImRobotNameAtDomain())) {
                GlideApp.with(ivIcon)
                        .load(R.drawable.xiaohui_assistant)
                        .into(ivIcon);
            } else {
                // A blank URL falls back to the default avatar, still circle-cropped. For a real
                // URL, the default avatar is the placeholder while it loads.
                if (StringUtils.isNotBlank(bean.getIconUrl())) {
                    GlideApp.with(context)
                            .load(bean.getIconUrl())
                            .apply(RequestOptions.placeholderOf(R.drawable.default_avatar))
                            .circleCrop()
                            .into(ivIcon);
                } else {// 使用default ui
                    GlideApp.with(context)
                            .load(R.drawable.default_avatar)
                            .circleCrop()
                            .into(ivIcon);
                }
            }
        }
    }
}
