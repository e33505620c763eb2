/*
 * A RecyclerView adapter that shows the home Info list using a single item layout. Each bind picks
 * the icon, title, click targets and unread badge from the Info type, then sets the time, the
 * content and an optional background chosen by position. Types 1, 2, 5 and 6 open the cloud
 * account message list. Type 7 fetches a meeting before routing, and type 4 fetches on-look info.
 * Types -1 and -3 use the quick chat header, and type 3 opens the system message list.
 * replaceChatInfo lets a caller swap the chat entry in place and learn which position to refresh.
 */
package zenmeto.cn.xiaohui.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lanvalor.xhcommonlib.utils.Log;
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.CloudAccountMessageListActivity;
import zenmeto.cn.xiaohui.cloudaccount.OnLookDetailActivity;
import zenmeto.cn.xiaohui.cloudaccount.OnLookService;
import zenmeto.cn.xiaohui.cloudaccount.OnPlayDetailActivity;
import zenmeto.cn.xiaohui.cloudaccount.VideoMeetingService;
import zenmeto.cn.xiaohui.im.ConversationActivity;
import zenmeto.cn.xiaohui.main.MainActivity;
import zenmeto.cn.xiaohui.main.MainActivityChameleonTabs;
import zenmeto.cn.xiaohui.model.OnLookListBean;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.user.TemplateService;
import zenmeto.cn.xiaohui.user.message.MessageListActivity;
import zenmeto.cn.xiaohui.user.model.AbstractBaseImInfo;
import zenmeto.cn.xiaohui.user.model.AbstractGroupInfoAbstractIm;
import zenmeto.cn.xiaohui.user.model.SkinEntity;

/**
 * 默认的Info项目列表适配器
 */
@Deprecated
public class DefaultInfoAdapter extends RecyclerAdapterSafe<DefaultInfoAdapter.AbstractViewHolder> {
    private final String logTag = "DefaultInfoAdapter";

    private final Activity activity;
    private List<Info> infos;
    /**
     * Taken from the first parent in onCreateViewHolder and then reused for inflating views and
     * sending tab-change broadcasts during binding.
     */
    private Context context;
    private final OnLookService onLookService = OnLookService.getInstance();
    /**
     * The skin entity is read once, in the constructor; every bind then loads its icons and
     * backgrounds from it.
     */
    private final SkinEntity skinEntity;


    public DefaultInfoAdapter(Activity activity) {
        this.activity = activity;
        skinEntity = SkinService.getSkinEntity();
    }

    /**
     * The list is stored by reference, not copied, so replaceChatInfo also changes the caller's
     * list. The caller is responsible for notifying the adapter of changes.
     */
    public void setInfoList(List<Info> infos) {
        this.infos = infos;
    }

    /**
     * Replaces the first entry of type -1 or -3 with lastChatInfo at the same position and returns
     * that index. It returns -1 when there is no list or no such entry. For example, types [3, -3,
     * 7] give index 1. The method returns right after the insert, so the iterator is never
     * advanced over the changed list.
     */
    public int replaceChatInfo(Info lastChatInfo) {
        if(infos == null) return -1;
        int index = 0;
        Iterator<Info> infoIterator = infos.iterator();
        while (infoIterator.hasNext()) {
            Info info = infoIterator.next();
            if (-1 == info.getType() || -3 == info.getType()) {
                infoIterator.remove();
                infos.add(index, lastChatInfo);
                return index;
            }
            index ++;
        }
        return -1;
    }

    @Override
    public AbstractViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // RecyclerView creates a holder before binding it, so context is set before
        // onBindViewHolderLocal uses it.
        if (context == null) {
            context = parent.getContext();
        }
        int layoutId = R.layout.listitem_home_default_info;
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // Every view type gets the same layout and holder; only the binding differs by type.
        return new InfoViewHolder(itemView);
    }

    public void onBindViewHolderLocal(InfoViewHolder infoViewHolder, int position) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        Info info = infos.get(position);
        // An entry without createAt shows the current time, formatted as yyyy-MM-dd HH:mm.
        String time = simpleDateFormat.format(info.getCreateAt() != null ? new Date(info.getCreateAt()) : new Date());
        CharSequence content = info.getContent();
        int type = info.getType();
        switch (type) {
            case 1:
            case 2:
            case 5:
            case 6:
                Glide.with(activity).load(skinEntity.getHomeTheme().getHome_cloud_desktop()).into(infoViewHolder.iconView);
                infoViewHolder.titleView.setText(R.string.home_info_cloudaccount);
                View.OnClickListener onClickListener = v -> {
                    Intent intent = new Intent(activity, CloudAccountMessageListActivity.class);
                    activity.startActivity(intent);
                };
                infoViewHolder.itemView.setOnClickListener(onClickListener);
                infoViewHolder.unreadCountView.setVisibility(View.GONE);
                infoViewHolder.unreadCountText.setText("");
                break;
            case 7:
                Glide.with(activity).load(skinEntity.getHomeTheme().getHome_cloud_meeting()).into(infoViewHolder.iconView);
                infoViewHolder.titleView.setText(R.string.home_info_cloudvideomeeting);
                onClickListener = v -> {
                    String meetingId = info.getBusinessId();
                    // An empty meeting id or "0" only logs a warning; no request is made.
                    if(TextUtils.isEmpty(meetingId) || "0".equals(meetingId)){
                        Log.w(logTag, "meetingId is empty");
                        return;
                    }
                    // The fetched meeting's host flag decides the isMaster extra. A failed fetch
                    // shows the returned message in a toast.
                    VideoMeetingService.getInstance().getVideoMeeting(meetingId, (videoMeetingBean) -> {
                        ARouter.getInstance()
                                .build("/meeting/VideoMeetingStarterDetailActivtiy")
                                .withString("meetingId",  meetingId)
                                .withBoolean("isMaster", videoMeetingBean.isHost())
                                .navigation();
                    }, (code, message)->{
                        ToastUtils.showShort(message);
                    });

                };
                View.OnClickListener finalOnClickListener = onClickListener;
                // A tap on the title broadcasts a tab change to the cloud account tab with page
                // "vediomeeting_list". A tap elsewhere on the item opens the meeting itself.
                infoViewHolder.titleView.setOnClickListener(v -> {
                    Intent intent = new Intent();
                    intent.setAction("zenmeto.xiaohui.main.changetab");
                    intent.putExtra("zenmeto.xiaohui.main.changetab", MainActivityChameleonTabs.INSTANCE.getCloudAccountTabPosition());
                    intent.putExtra("page", "vediomeeting_list");
                    context.sendBroadcast(intent);
                });

                infoViewHolder.itemView.setOnClickListener(finalOnClickListener);
                infoViewHolder.unreadCountView.setVisibility(View.GONE);
                infoViewHolder.unreadCountText.setText("");
                break;
            case -1:
                bindQuickChatHeader(infoViewHolder,info);
                // A tap on the item opens a chat only when the entry has a conversation contact;
                // otherwise it does nothing.
                onClickListener = v -> {
                    AbstractBaseImInfo baseIminfo = info.getConversationContact();
                    if(baseIminfo != null){
                        baseIminfo.startChatActivity(v.getContext());
                    }
                };
                infoViewHolder.itemView.setOnClickListener(onClickListener);
                // For a group chat that mentions the user, the tip is placed before the content
                // and only the tip is coloured red. For example, tip "AB" and content "hi" give
                // "AB hi", with the first two characters red.
                if(info.getConversationContact() instanceof AbstractGroupInfoAbstractIm
                        && ((AbstractGroupInfoAbstractIm)info.getConversationContact()).isSomeOneAtMe()){
                    String tip = activity.getString(R.string.user_im_some_one_at_me);
                    SpannableString spannableString = new SpannableString(tip + " " + content);
                    ForegroundColorSpan pan = new ForegroundColorSpan(Color.RED);
                    spannableString.setSpan(pan, 0, tip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    content = spannableString;
                }

                break;
            case -3:
                bindQuickChatHeader(infoViewHolder,info);
                // Type -3 opens the conversation route instead of a single chat.
                onClickListener = v -> ARouter.getInstance().build("/im/conversation").navigation();
                infoViewHolder.itemView.setOnClickListener(onClickListener);

                break;
            case 4:
                Glide.with(activity).load(skinEntity.getHomeTheme().getHome_cloud_samescreen()).into(infoViewHolder.iconView);
                infoViewHolder.titleView.setText(R.string.home_info_onlook);
                // The subtype is captured at bind time and checked in startOnLookActivity after
                // the lookup returns.
                int subtype = info.getSubType();
                infoViewHolder.itemView.setOnClickListener(v -> {
                    onLookService.getOnLookInfo(info.getBusinessId(), (onLookListBean) -> {
                        startOnLookActivity(subtype, info, onLookListBean);
                    }, DefaultInfoAdapter::onLookInfoFailed);
                });
                infoViewHolder.titleView.setOnClickListener(v -> {
                    Intent intent = new Intent();
                    intent.setAction("zenmeto.xiaohui.main.changetab");
                    intent.putExtra("zenmeto.xiaohui.main.changetab", MainActivityChameleonTabs.INSTANCE.getHomeTabPosition());
                    intent.putExtra("page", "screen_list");
                    context.sendBroadcast(intent);
                });
                infoViewHolder.unreadCountView.setVisibility(View.GONE);
                infoViewHolder.unreadCountText.setText("");
                break;
            case 3:
                Glide.with(activity).load(skinEntity.getHomeTheme().getHome_cloud_monitor()).into(infoViewHolder.iconView);
                infoViewHolder.titleView.setText(R.string.home_info_sys_message);
                onClickListener = v -> {
                    Intent intent = new Intent(activity, MessageListActivity.class);
                    activity.startActivity(intent);
                };
                infoViewHolder.itemView.setOnClickListener(onClickListener);
                if(info.getUnReadTotal() > 0){
                    infoViewHolder.unreadCountView.setVisibility(View.VISIBLE);
                    infoViewHolder.unreadCountText.setText(String.valueOf(info.getUnReadTotal()));
                }else{
                    infoViewHolder.unreadCountView.setVisibility(View.GONE);
                    infoViewHolder.unreadCountText.setText("");
                }
                break;
        }
        // Time and content are set after the switch, so the red-tip content from type -1 is what
        // gets shown. Types with no case still get a time, content and background.
        infoViewHolder.timeView.setText(time);
        infoViewHolder.contentView.setText(content);
        applyItemBackground(infoViewHolder, position);
    }

    /**
     * Lookup failures show the request's message in a toast.
     */
    private static void onLookInfoFailed(Object code, Object message) {
        ToastUtils.showShort(String.valueOf(message));
    }

    /**
     * Subtypes 4, 8 and 9 only show a toast through MainActivity. That cast throws if the adapter
     * was built with any other activity. Otherwise a host gets the play detail screen, and anyone
     * else, including a null bean, gets the look detail screen. Both receive the business id as
     * playId.
     */
    private void startOnLookActivity(int subType, Info info, OnLookListBean onLookListBean) {
        if(subType == 4 || subType == 8 || subType == 9) {
            ((MainActivity) activity).displayToast(activity.getString(R.string.onlookorscreen_isdelete));
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("playId", info.getBusinessId());
        if(onLookListBean != null && onLookListBean.isHost()){
            intent.setClass(activity, OnPlayDetailActivity.class);
        }else{
            intent.setClass(activity, OnLookDetailActivity.class);
        }
        activity.startActivity(intent);
    }

    /**
     * Runs only when the current template uses the deprecated skin. The background URL is chosen
     * by position index, so with three URLs, positions 3 and above get none and keep whatever the
     * view already has. Glide sets the drawable later, when it has loaded.
     */
    private void applyItemBackground(InfoViewHolder infoViewHolder, int position) {
        if (TemplateService.getInstance().getCurrentTemplate().isDeprecatedSkin()) {
            List<String> item_backgrounds = skinEntity.getHomeTheme().getHome_item_background();
            if (item_backgrounds != null && item_backgrounds.size() > position) {
                String url = item_backgrounds.get(position);
                Glide.with(activity).load(url).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        infoViewHolder.bannerView.setBackground(resource);
                    }
                });
            }
        }
    }

    /**
     * The conversation list view and the head view both open ConversationActivity. The badge caps
     * at "99+": for example, 150 unread shows "99+" and 5 shows "5". Zero or fewer hides it.
     */
    private void bindQuickChatHeader(InfoViewHolder infoViewHolder,Info quickChatInfo) {

        Glide.with(infoViewHolder.itemView).load(skinEntity.getHomeTheme().getHome_chat()).into(infoViewHolder.iconView);
        infoViewHolder.titleView.setText(R.string.home_quick_chat);
        infoViewHolder.conversationListView.setOnClickListener(v -> {
            Intent intent = new Intent(activity, ConversationActivity.class);
            activity.startActivity(intent);
        });
        View.OnClickListener onClickListener = v -> {
            Intent intent = new Intent(activity, ConversationActivity.class);
            activity.startActivity(intent);
        };
        infoViewHolder.headView.setOnClickListener(onClickListener);
        if (quickChatInfo.getUnReadTotal() > 0) {
            infoViewHolder.unreadCountView.setVisibility(View.VISIBLE);
            String unreadCount = quickChatInfo.getUnReadTotal() > 99 ? "99+" : quickChatInfo.getUnReadTotal() + "";
            infoViewHolder.unreadCountText.setText(unreadCount);
        } else {
            infoViewHolder.unreadCountView.setVisibility(View.GONE);
            infoViewHolder.unreadCountText.setText("");
        }
    }

    @Override
    public void onBindViewHolderSafe(AbstractViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates InfoViewHolder.
        onBindViewHolderLocal((InfoViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // A list that was never set counts as empty.
        return infos != null ? infos.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The Info type is used as the view type, although every type shares one layout and
        // holder.
        return infos.get(position).getType();
    }

    /**
     * Shows a failed request's message; the code is not shown.
     */
    static void showToast(int code, String msg) {
        ToastUtils.showShort(msg);
    }

    /**
     * Looks up each child view once per inflated item, so binding does no findViewById calls.
     */
    private static class InfoViewHolder extends AbstractViewHolder {
        View headView;
        View conversationListView;
        ImageView iconView;
        TextView titleView;
        TextView unreadCountText;
        View unreadCountView;
        TextView timeView;
        TextView contentView;
        private final View bannerView;

        public InfoViewHolder(View itemView) {
            super(itemView);
            headView = itemView.findViewById(R.id.info_head);
            conversationListView = itemView.findViewById(R.id.conversation_list);
            iconView = itemView.findViewById(R.id.info_icon);
            titleView = itemView.findViewById(R.id.info_title);
            unreadCountText = itemView.findViewById(R.id.unread_count_text);
            unreadCountView = itemView.findViewById(R.id.unread_count);
            timeView = itemView.findViewById(R.id.info_time);
            contentView = itemView.findViewById(R.id.info_content);
            bannerView = itemView.findViewById(R.id.info_banner);
        }
    }

    /**
     * Base holder type that the adapter is declared over; it adds nothing to
     * RecyclerView.ViewHolder.
     */
    abstract static class AbstractViewHolder extends RecyclerView.ViewHolder {

        public AbstractViewHolder(View itemView) {
            super(itemView);
        }
    }
}
