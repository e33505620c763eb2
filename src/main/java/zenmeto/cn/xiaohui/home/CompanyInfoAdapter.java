/*
 * Drives the home screen's RecyclerView of company information rows from one list of Info items,
 * where each item's type code picks both the row layout and its binding. Types -4, -5 and -6
 * become banner rows for company notices, department notices and every-day items, bound by
 * BannerViewHolder; every other type uses a plain info row bound in onBindViewHolderLocal. Callers
 * feed data through setInfoList, replaceChatInfo and replaceSelfSubcrible, the first two keeping
 * type -10 subscription rows across replacement. Taps lead to activities, ARouter paths or
 * dialogs. The context and loading dialog are captured on the first onCreateViewHolder, which
 * always runs before any bind.
 */
package zenmeto.cn.xiaohui.home;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.utils.Log;
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import zenmeto.cn.powerbabe.mail.ui.activity.MailListActivity;
import zenmeto.cn.xhpermission.view.DialogAlertUtil;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.ChatGroupActivity;
import zenmeto.cn.xiaohui.im.ConversationActivity;
import zenmeto.cn.xiaohui.im.CoupleChatActivity;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.accountassociation.AccountAssociationService;
import zenmeto.cn.xiaohui.im.accountassociation.AssociateAccountActivity;
import zenmeto.cn.xiaohui.im.announcement.AnnouncementDialog;
import zenmeto.cn.xiaohui.im.announcement.NoticeItem;
import zenmeto.cn.xiaohui.im.everyday.EveryDayItem;
import zenmeto.cn.xiaohui.noticeboard.NoticeBoardActivity;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.upcoming.HomeTodoBean;
import zenmeto.cn.xiaohui.upcoming.UpcomingBean;
import zenmeto.cn.xiaohui.upcoming.UpcomingPops;
import zenmeto.cn.xiaohui.upcoming.UpcomingService;
import zenmeto.cn.xiaohui.upcoming.UpcomingTaskBean;
import zenmeto.cn.xiaohui.upcoming.UpcomingTaskDetailActivity;
import zenmeto.cn.xiaohui.upcoming.UpcomingTaskService;
import zenmeto.cn.xiaohui.user.TemplateHomeInfo;
import zenmeto.cn.xiaohui.user.TemplateService;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.user.model.AbstractBaseImInfo;
import zenmeto.cn.xiaohui.user.model.AbstractGroupInfoAbstractIm;
import zenmeto.cn.xiaohui.user.model.SkinEntity;
import zenmeto.cn.xiaohui.utils.LoadingDialog;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;

/**
 * Both holder kinds share AbstractViewHolder so one adapter can return either; binding happens in
 * onBindViewHolderSafe.
 */
public class CompanyInfoAdapter extends RecyclerAdapterSafe<CompanyInfoAdapter.AbstractViewHolder>{
    private static final String logTag = "CompanyInfoAdapter";
    private final Fragment fragment;
    private final Activity activity;
    private final SkinEntity skinEntity;
    private List<Info> infoList;
    private Context context;
    /**
     * Adapter position of the last bound company-notice (-4) banner; it stays 0 until such a row
     * is bound, and setHavaNewNotify refreshes only this row.
     */
    private int noticeBoardPosition;
    /**
     * Whether the notice board has unseen items; read when the -4 banner is bound to show or hide
     * its badge.
     */
    private boolean hasNewNotify;
    /**
     * Anchor for the to-do popups opened from handleTodoClick; null until setPopParentView is
     * called.
     */
    private View popParentView;
    /**
     * Built together with context on the first onCreateViewHolder and handed to account switching
     * from banner titles.
     */
    private LoadingDialog loadingDialog;
    private OnNFJGItemLongClickCallBack longClickCallBack;

    public CompanyInfoAdapter(Fragment fragment){
        // The activity is read once here, so the fragment should be attached when the adapter is
        // built; later dialogs and ConversationActivity starts use this value.
        this.activity = fragment.getActivity();
        this.fragment = fragment;
        skinEntity = SkinService.getSkinEntity();
    }

    /**
     * Lets the host react to a long press on a type -10 row, receiving the adapter position at
     * press time.
     */
    public interface OnNFJGItemLongClickCallBack{
        void onItemCallBack(int pos);
    }
    public void setOnNFJGItemLongClickCallBack(OnNFJGItemLongClickCallBack onCallBack){
        this.longClickCallBack = onCallBack;
    }

    /**
     * No bounds or null check, so pos must be a valid index of the current list.
     */
    public Info getInfoByPos(int pos){
        return infoList.get(pos);
    }

    /**
     * Notifies only the removed position, so the rows after it shift without a full rebind.
     */
    public void deleteItemByPos(int pos){
        infoList.remove(pos);
        notifyItemRemoved(pos);
    }

    /**
     * Does nothing when the flag is unchanged; otherwise it rebinds only the row at
     * noticeBoardPosition, which updates the -4 banner badge.
     */
    public void setHavaNewNotify(boolean hasNew){
        if (this.hasNewNotify == hasNew) return;
        this.hasNewNotify = hasNew;
        this.notifyItemChanged(noticeBoardPosition);
    }
    public void setPopParentView(View popParentView) {
        this.popParentView = popParentView;
    }

    /**
     * Sends no notification, so the caller must refresh afterwards. When a list already exists,
     * its -10 rows are appended into the passed list object itself, for example old [A(-1),
     * S(-10)] and new [B(-1)] give [B, S]. A null infos with no saved rows leaves infoList null,
     * which getItemCount counts as zero rows.
     */
    public void setInfoList(List<Info> infos){
        if(this.infoList == null || this.infoList.size() == 0) this.infoList = infos;
        else{
            // keep the self-subscribed items across list replacement
            Iterator<Info> iterator = infoList.iterator();
            List<Info> backups = new ArrayList<>();
            while (iterator.hasNext()){
                Info info = iterator.next();
                if(-10 == info.getType()){
                    backups.add(info);
                }
            }
            this.infoList = infos;
            if(backups.size() > 0){
                if(this.infoList == null) this.infoList = new ArrayList<>();
                this.infoList.addAll(backups);
            }
        }
    }

    /**
     * Walks the list counting positions, and at the first row of type -1, -3 or 8 whose createAt
     * is older than the new info, removes that row and inserts info at the same index. For
     * [notice(-4), chat(-1, createAt 100)] and info createAt 200 it returns 1; with createAt 100
     * nothing is swapped and -1 comes back. Nothing is notified, so the caller should use the
     * returned index.
     */
    public int replaceChatInfo(Info info){
        if(infoList == null) return -1;
        Iterator<Info> iterator = infoList.iterator();
        int removePos = 0;
        while (iterator.hasNext()){
            Info innerInfo = iterator.next();
            if(-1 != innerInfo.getType() && -3 != innerInfo.getType() && 8 != innerInfo.getType()){
                removePos++;
                continue;
            }
            if(info.getCreateAt() > innerInfo.getCreateAt()){
                iterator.remove();
                // The iterator is dropped right after this insert, so changing infoList directly
                // does not disturb the loop.
                infoList.add(removePos, info);
                return removePos;
            }
            removePos++;
        }
        return -1;
    }

    /**
     * Replaces every -10 row with subcrible, appended at the end. A null subcrible is treated as
     * empty only when the list is empty; otherwise its size() is read. The whole list is notified
     * as changed.
     */
    public void replaceSelfSubcrible(List<Info> subcrible){
        // When empty, subcrible's rows are copied into a new list, so later edits to infoList
        // don't reach the caller's list.
        if(infoList == null || infoList.size() == 0){
            if(subcrible == null) subcrible = new ArrayList<>();
            infoList = new ArrayList<>();
            infoList.addAll(subcrible);
            notifyDataSetChanged();
        }else{
            Iterator<Info> iterator = infoList.iterator();
            List<Info> backups = new ArrayList<>();
            while (iterator.hasNext()){
                Info info = iterator.next();
                if(-10 == info.getType()){
                    backups.add(info);
                }
            }
            // removeAll drops every row equal to a saved -10 row, so the new subscription rows
            // replace the old ones instead of adding to them.
            infoList.removeAll(backups);
            infoList.addAll(subcrible);
            notifyDataSetChanged();
        }
    }

    @Override
    public AbstractViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only the first call captures the parent's context and builds the loading dialog; later
        // binds and account switching reuse both.
        if(context == null){
            context = parent.getContext();
            loadingDialog = new LoadingDialog(context);
            loadingDialog.setMessage(context.getString(R.string.switching));
        }
        // types -4, -5 and -6 are shown as banners
        if (viewType != -4 && viewType != -5
                && viewType != -6) {
            // Every other type, including unknown ones, gets the plain info row.
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.listitem_home_company_info, parent, false);
            return new InfoViewHolder(view);
        } else {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.listitem_home_banner,
                            parent, false);
            return new BannerViewHolder(view);
        }
    }

    /**
     * Common base for both row kinds; onBindViewHolderSafe picks the binding by the holder's
     * concrete class.
     */
    abstract static class AbstractViewHolder extends RecyclerView.ViewHolder {
        public AbstractViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Plain row for chat, mail, to-do, web and subscription types; each view is looked up by id
     * once, when the row is created.
     */
    private static class InfoViewHolder extends AbstractViewHolder {
        View headView;
        View conversationListView;
        ImageView iconView;
        TextView titleView;
        TextView contentView;
        TextView timeView;
        private final View bannerView;
        TextView unreadCountText;
        TextView iconTextView;
        View lineView;
        View leftContainer;

        public InfoViewHolder(View itemView) {
            super(itemView);
            headView = itemView.findViewById(R.id.info_head);
            conversationListView = itemView.findViewById(R.id.conversation_list);
            iconView = itemView.findViewById(R.id.info_icon);
            titleView = itemView.findViewById(R.id.info_title);
            unreadCountText = itemView.findViewById(R.id.unread_count_text);
            timeView = itemView.findViewById(R.id.info_time);
            contentView = itemView.findViewById(R.id.info_content);
            bannerView = itemView.findViewById(R.id.info_banner);
            iconTextView = itemView.findViewById(R.id.info_icon_txt);
            lineView = itemView.findViewById(R.id.line);
            leftContainer = itemView.findViewById(R.id.left_container);
        }
    }

    /**
     * Builds a fresh formatter per bind and fills the row by type: types -1, -3 and 8 share
     * bindQuickChat, then each type wires its own tap target. The time text, the divider and the
     * optional group tag are applied after the switch for all types.
     */
    public void onBindViewHolderLocal(final InfoViewHolder holder, int position) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        Info info = infoList.get(position);
        String createTimeStr = "";
        // getCreateAt can be null, so it is checked before formatting.
        if(info.getCreateAt() != null){
            createTimeStr = sdf.format(new Date(info.getCreateAt()));
        }
        CharSequence contentSpan = info.getContent();
        switch (info.getType()){
            case -1:
            case -3:
            case 8:
                bindQuickChat(holder, info);
                // Type 8 is mail: a tap on the whole row opens the mail list with the business and
                // sub-business ids.
                if(8 == info.getType()){
                    holder.itemView.setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void noDoubleClick(View view) {
                            Intent intent=new Intent(fragment.getContext(), MailListActivity.class);
                            intent.putExtra("mailId", info.getBusinessId());
                            intent.putExtra("mailAccount", info.getSubBusinessId());
                            fragment.startActivity(intent);
                        }
                    });
                }else if(-3 == info.getType()){
                    // Type -3 opens the IM conversation route; type -1 below opens the row's
                    // conversation contact, and only from the head view.
                    holder.itemView.setOnClickListener(CompanyInfoAdapter::openImConversation);
                }else {
                    holder.headView.setOnClickListener(v -> openConversationContact(info, v));
                    // When someone mentioned the user in a group, the content gets the mention tip
                    // as a red prefix; otherwise a non-blank draft replaces the last message.
                    if(info.getConversationContact() instanceof AbstractGroupInfoAbstractIm && ((AbstractGroupInfoAbstractIm) info.getConversationContact()).isSomeOneAtMe()){
                        String tip = activity.getString(R.string.user_im_some_one_at_me);
                        SpannableString span = new SpannableString(tip + " " + contentSpan);
                        span.setSpan(new ForegroundColorSpan(Color.RED), 0, tip.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        contentSpan = span;
                    }else if(StringUtils.isNotBlank(info.getDraftContent())){
                        String draftTitle = activity.getString(R.string.draft_title, info.getDraftContent());
                        SpannableString span = new SpannableString(draftTitle);
                        // The red span covers the first four characters of the formatted draft
                        // resource string, whatever the draft's length.
                        span.setSpan(new ForegroundColorSpan(Color.RED), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        contentSpan = span;
                    }
                }
                break;
            // Type -7 is the to-do shortcut: the icon opens the full to-do page, and a tap
            // elsewhere on the row runs handleTodoClick with the skin's to-do image.
            case -7:
                holder.titleView.setVisibility(View.GONE);
                holder.iconTextView.setText(R.string.home_quick_todo);
                String home_todo = skinEntity.getHomeTheme().getHome_todo();
                Glide.with(holder.itemView)
                        .load(home_todo)
                        .into(holder.iconView);
                holder.iconView.setOnClickListener(CompanyInfoAdapter::openUpcomingPage);
                holder.itemView.setOnClickListener(v -> handleTodoClick(info, holder, home_todo, v));
                break;
            // Types -8 and -9 look the same, using the item's own icon and text; -8 opens a web
            // page with the user token, while -9 opens the native page from its template info.
            case -8:
                holder.titleView.setVisibility(View.GONE);
                Glide.with(holder.itemView)
                        .load(info.getIcon())
                        .into(holder.iconView);
                holder.iconTextView.setText(info.getIconText());
                holder.itemView.setOnClickListener(v -> openWebWithToken(info, v));
                break;
            case -9:
                holder.titleView.setVisibility(View.GONE);
                Glide.with(holder.itemView)
                        .load(info.getIcon())
                        .into(holder.iconView);
                holder.iconTextView.setText(info.getIconText());
                holder.itemView.setOnClickListener(v -> openNfjgActivity(info, v));
                break;
            // Type -10 is a subscription row with a placeholder image; empty content falls back to
            // a fixed placeholder text.
            case -10:
                Glide.with(holder.itemView)
                        .load(info.getIcon())
                        .apply(new RequestOptions().placeholder(R.drawable.default_image))
                        .into(holder.iconView);
                holder.titleView.setVisibility(View.GONE);
                holder.iconTextView.setText(info.getIconText());
                contentSpan = info.getContent();
                if(TextUtils.isEmpty(contentSpan)){
                    contentSpan = "暂无信息";
                }
                holder.timeView.setText(info.getCreateAtStr());
                holder.itemView.setOnClickListener(v -> openUrlWithToken(info, v));
                // The position is read from the holder when the long press happens.
                holder.itemView.setOnLongClickListener(v -> onItemLongClick(holder.getAdapterPosition(), v));
                break;
            default:
                break;
        }
        // Applied to every type after the switch; a createAt of null or 0 leaves the time empty.
        holder.timeView.setText(info.getCreateAt() == null ||
                info.getCreateAt() == 0? "" : createTimeStr);
        // Hides the divider only on the last row, so with 5 rows position 4 has no line.
        if(infoList != null && position == infoList.size() - 1){
            holder.lineView.setVisibility(View.GONE);
        }else{
            holder.lineView.setVisibility(View.VISIBLE);
        }
        String tagName = "";
        // A group conversation contact with a non-empty name makes the content read as [name]
        // followed by the content.
        if(info.getConversationContact() instanceof AbstractGroupInfoAbstractIm && !TextUtils.isEmpty(((AbstractGroupInfoAbstractIm) info.getConversationContact()).getGroupName())){
            tagName = ((AbstractGroupInfoAbstractIm) info.getConversationContact()).getGroupName();
        }
        if(TextUtils.isEmpty(tagName)){
            holder.contentView.setText(contentSpan);
        }else{
            holder.contentView.setText("[" + tagName + "] " + contentSpan);
        }
    }

    /**
     * Shared look of the chat-like rows: the skin's chat icon and the quick-chat label. Taps on
     * the conversation list, the left area or the icon all open ConversationActivity.
     */
    private void bindQuickChat(InfoViewHolder holder, Info info) {
        String home_chat = skinEntity.getHomeTheme().getHome_chat();
        Glide.with(holder.itemView)
                .load(home_chat)
                .into(holder.iconView);
        holder.titleView.setVisibility(View.GONE);
        holder.iconTextView.setText(R.string.home_quick_chat);
        holder.conversationListView.setOnClickListener(this::openConversation);
        View.OnClickListener listener = this::openConversationList;
        holder.leftContainer.setOnClickListener(listener);
        holder.iconView.setOnClickListener(listener);
        // The badge shows the unread total capped at 99, so 7 shows as 7 and 150 as 99+. Zero or
        // less hides it and clears the text, so a recycled row shows no stale count.
        if(info.getUnReadTotal() > 0){
            holder.unreadCountText.setVisibility(View.VISIBLE);
            holder.unreadCountText.setText(info.getUnReadTotal() > 99 ? "99+" : (info.getUnReadTotal() + ""));
        }else{
            holder.unreadCountText.setVisibility(View.GONE);
            holder.unreadCountText.setText("");
        }
    }

    private void openConversation(View v) {
        Intent intent=new Intent(activity, ConversationActivity.class);
        activity.startActivity(intent);
    }

    private void openConversationList(View v){
        Intent intent=new Intent(activity, ConversationActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Static and free of adapter state, so it serves as a method-reference listener that only
     * navigates to the ARouter path.
     */
    private static void openImConversation(View v){
        ARouter.getInstance().build("/im/conversation")
                .navigation();
    }

    /**
     * A row without a conversation contact ignores the tap.
     */
    private static void openConversationContact(Info info, View v){
        Context context = v.getContext();
        AbstractBaseImInfo conversationContact = info.getConversationContact();
        if(null != conversationContact){
            conversationContact.startChatActivity(context);
        }
    }

    private static void openUpcomingPage(View v){
        ARouter.getInstance().build("/im/upcoming")
                .navigation();
    }

    /**
     * Chooses the to-do action from the row's HomeTodoBean. A missing bean or catalog 0 shows the
     * empty popup. In catalog 1, backlog type 1 or 3 loads that item and shows its detail popup;
     * other items open the linked chat when current, else the account association page. Any other
     * catalog loads the task by business id and opens its detail screen, or alerts when the id is
     * blank.
     */
    private void handleTodoClick(Info info, InfoViewHolder holder, String home_todo, View v) {
        // The cast assumes -7 rows carry a HomeTodoBean, or null, as their extra object.
        HomeTodoBean todoBean = (HomeTodoBean) info.getExtraObj();
        if(todoBean != null && todoBean.getCatalog() != 0){
            if(todoBean.getCatalog() == 1){
                if(todoBean.getBacklogType() == 1 || todoBean.getBacklogType() == 3){
                    UpcomingService.getInstance().getOneUpcoming(todoBean.getChatserverId(), todoBean.getBusinessId(), todoBean.getImUserName(), new UpcomingService.GetOneUpcomingListener() {
                        @Override
                        public void callback(UpcomingBean upcoming) {
                            UpcomingPops.getInstance().showHomeDetailPop(upcoming, holder.itemView.getContext(), home_todo, popParentView);
                        }
                    }, CompanyInfoAdapter::showToast);
                } else if (todoBean.isCurrent()) {
                    openChatFromTodo(holder.itemView, todoBean);
                } else {
                    openAssociateAccount(holder.itemView);
                }
            }else{
                if(StringUtils.isBlank(todoBean.getBusinessId())){
                    DialogAlertUtil.alert(holder.itemView.getContext(), R.string.hint_title, R.string.no_upcoming, CompanyInfoAdapter::dismissDialog);
                    return;
                }
                UpcomingTaskService.getInstance().getOneUpcomingTask(todoBean.getBusinessId(), todoBean.getChatserverId(), todoBean.getImUserName(), upcomingTaskBean -> openUpcomingTaskDetail(holder, upcomingTaskBean), CompanyInfoAdapter::showToastText);
            }
        } else {
            UpcomingPops.getInstance().showNullDetailPop(holder.itemView.getContext(), home_todo, popParentView);
        }
    }

    private static void openUpcomingTaskDetail(InfoViewHolder holder, UpcomingTaskBean bean) {
        Intent intent = new Intent(holder.itemView.getContext(), UpcomingTaskDetailActivity.class);
        intent.putExtra("upcomingTaskBean", bean);
        holder.itemView.getContext().startActivity(intent);
    }

    /**
     * The error code is ignored; only the message is toasted.
     */
    private static void showToastText(int i, String str) {
        ToastUtils.showShort(str);
    }

    /**
     * Alert button callback that only closes the dialog.
     */
    private static void dismissDialog(DialogInterface btDialogInt, int intC) {
        btDialogInt.dismiss();
    }

    /**
     * Same behaviour as showToastText, used as the failure callback of getOneUpcoming.
     */
    private static void showToast(int i, String str) {
        ToastUtils.showShort(str);
    }

    /**
     * Appends the current user token as a token query parameter. If the URL can't be parsed, the
     * error is logged and the page opens with the URL unchanged.
     */
    private static void openWebWithToken(Info info, View v){
        String url = info.getUrl();
        String token = UserService.getInstance().getCurrentUserToken();
        try {
            url = StringUtils.appendUri(url, "token=" + token);
        } catch (URISyntaxException e) {
            Log.e(logTag, e.getMessage(), e);
        }
        ARouter.getInstance().build("/h5/webview")
                .withString("url", url)
                .navigation();
    }

    /**
     * Opens the native page only when the template info has a non-blank link; otherwise it just
     * logs.
     */
    private static void openNfjgActivity(Info info, View v){
        TemplateHomeInfo extraObj = (TemplateHomeInfo) info.getExtraObj();
        if(extraObj != null && StringUtils.isNotBlank(extraObj.getLink())){
            ARouter.getInstance().build("/nfjg/NfjgActivity").withSerializable("native_info", extraObj).navigation();
        } else {
            Log.e(logTag, "link not found");
        }
    }

    /**
     * With a stored token the page opens at once. Otherwise validation runs first, and openUrl
     * reads the token again when its callback runs.
     */
    private void openUrlWithToken(Info info, View v) {
        String url = info.getUrl();
        String token = TemplateService.getInstance().getNfjgTokenIn3Tab();
        if(zenmeto.cn.xiaohui.dev.shortvideo.util.StringUtils.isNotEmpty(token)) {
            openH5Webview(url, token);
        } else {
            TemplateService.getInstance().validateIn3TabUtilSucc(() -> openUrl(url));
        }
    }

    private void openUrl(String url) {
        openH5Webview(url, TemplateService.getInstance().getNfjgTokenIn3Tab());
    }
    /**
     * Forwards the position to the registered callback, if there is one, and returns false so the
     * long press is reported as not consumed.
     */
    private boolean onItemLongClick(int pos, View v) {
        if(longClickCallBack != null) {
            longClickCallBack.onItemCallBack(pos);
        }
        return false;
    }
    /**
     * Both header entries carry the same token, and the map goes to the webview route as a
     * serializable extra.
     */
    private void openH5Webview(String url, String token) {
        HashMap<String, String> head = new HashMap<>();
        head.put("Authorisation", token);
        head.put("token", token);
        ARouter.getInstance().build("/h5/webview")
                .withString("url", url)
                .withSerializable("head", head)
                .navigation();
    }

    /**
     * Looks up the saved chat by the to-do's chat XMPP id and shows a toast if it was deleted.
     * Group chats open ChatGroupActivity with the subject id; one-to-one chats open
     * CoupleChatActivity titled with the nickname. Both pass the server id and the history id to
     * mark.
     */
    private void openChatFromTodo(View v, HomeTodoBean todoBean) {
        String backlogChatXmppId = todoBean.getBacklogChatXmppId();
        ChatHistory chatHistory = IMChatDataDao.getInstance().getUpcomingChatletHis(backlogChatXmppId);
        if (chatHistory == null) {
            ToastUtils.showShort(R.string.upcoming_msgdelete);
            return;
        }
        if (todoBean.isBacklogChatGroup()) {
            Intent intent = new Intent(v.getContext(), ChatGroupActivity.class);
            intent.putExtra("username", chatHistory.getTarget());
            intent.putExtra("subjectId", chatHistory.getSubjectId());
            intent.putExtra("companyId", todoBean.getChatserverId());
            intent.putExtra("markHistoryId", chatHistory.getId());
            v.getContext().startActivity(intent);
        } else {
            Intent intent = new Intent(v.getContext(), CoupleChatActivity.class);
            intent.putExtra("conTitle", chatHistory.getTargetNickName());
            intent.putExtra("username", chatHistory.getTarget());
            intent.putExtra("companyId", todoBean.getChatserverId());
            intent.putExtra("markHistoryId", chatHistory.getId());
            v.getContext().startActivity(intent);
        }
    }

    private static void openAssociateAccount(View v){
        v.getContext().startActivity(new Intent(v.getContext(), AssociateAccountActivity.class));
    }

    /**
     * Non-static inner class because binding reads adapter state (activity, fragment, context,
     * loadingDialog, hasNewNotify, infoList) and writes noticeBoardPosition. Its fields are filled
     * by the generated ButterKnife binding in the constructor.
     */
    class BannerViewHolder extends AbstractViewHolder {
        @BindView(R.id.container)
        BGABanner container;
        @BindView(R.id.icon)
        ImageView icon;
        @BindView(R.id.info_icon_txt)
        TextView iconTxt;
        @BindView(R.id.line)
        View line;
        @BindView(R.id.unread_count_text)
        TextView unReadcount;

        public BannerViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Started for result with request code 100 through the fragment, so the fragment receives
         * the result.
         */
        private void openNoticeBoard(View v) {
            Intent intent = new Intent(activity, NoticeBoardActivity.class);
            intent.putExtra("from_home", true);
            fragment.startActivityForResult(intent, 100);
        }

        /**
         * Null items are skipped. Type -6 builds one banner page per every-day item and points the
         * icon at the current server's link. Types -4 and -5 build one page per notice item, or a
         * single page from the row's own content when there are none. -4 also records its position
         * and badge state for setHavaNewNotify.
         */
        public void bind(Info info, int position) {
            if (info == null)
                return;
            if(infoList != null && position == infoList.size() - 1){
                line.setVisibility(View.GONE);
            }else{
                line.setVisibility(View.VISIBLE);
            }
            int viewType = info.getType();
            SkinEntity.HomeTheme theme = skinEntity.getHomeTheme();
            // This formatter uses the default locale, while plain rows use Locale.CHINA.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            List<View> views = null;
            switch (viewType) {
                case -6:
                    int bckImage = R.drawable.daydayup;
                    RequestOptions options = RequestOptions.placeholderOf(bckImage);
                    Glide.with(itemView)
                            .load(theme.getHome_ttxs())
                            .apply(options)
                            .into(icon);
                    iconTxt.setText(R.string.title_ttxh);
                    final LinkedList<EveryDayItem> everyDayItems = info.getEveryDayItems();
                    if(everyDayItems != null && everyDayItems.size() > 0){
                        List<View> tmp = new LinkedList<>();
                        for (EveryDayItem item : everyDayItems) {
                            String content = item.getFunction_title();
                            String title = item.getCompany_name();
                            long createTime = item.getCreate_time();
                            long serverId = item.getChatServerId();
                            String companyLogo = item.getCompanyLogo();
                            createBannerItem(viewType, tmp, sdf, content, title, createTime, serverId)
                                    .setOnClickListener((v -> showEveryDayAnnouncement(item, title,companyLogo, v)));
                        }
                        container.setData(tmp);
                        icon.setOnClickListener(v->openCurrentChatServerLink(everyDayItems, v));
                    }
                    break;
                case -4:
                case -5:
                    if (viewType == -4) {
                        unReadcount.setVisibility(hasNewNotify ? View.VISIBLE : View.GONE);
                        noticeBoardPosition = position;
                    }
                    if (viewType == -4) {
                        Glide.with(itemView)
                                .load(theme.getHome_company_alarm())
                                .into(icon);
                        iconTxt.setText(R.string.company_alound);
                        icon.setOnClickListener(this::openNoticeBoard);
                    } else {
                        Glide.with(itemView)
                                .load(theme.getHome_department_alarm())
                                .into(icon);
                        iconTxt.setText(R.string.dept_alound);
                    }
                    views = new LinkedList<>();
                    final LinkedList<NoticeItem> noticeItems = info.getNoticeItems();
                    if(noticeItems != null && noticeItems.size() > 0){
                        for (NoticeItem item : noticeItems) {
                            String content = item.getContent();
                            String title = item.getTitle();
                            long createTime = item.getTime();
                            long serverId = item.getChatServerId();
                            String companyLogo = item.getCompanyLogo();
                            createBannerItem(viewType, views, sdf, content, title, createTime, serverId)
                                    .setOnClickListener((v) -> showAnnouncement(content, companyLogo, title, v));
                        }
                        container.setData(views);
                    }else{
                        final String content = info.getContent();
                        // Fallback page with no title and time 0, so createBannerItem hides the
                        // title and leaves the time unset; a tap shows the content under the
                        // compatible company name.
                        createBannerItem(viewType, views, sdf, content, "", 0, 0).setOnClickListener(v->showCompatibleAnnouncement(content, v));
                    }
                    container.setData(views);
                    break;
                default:
                    break;
            }
        }

        private void showAnnouncement(String content, String companyLogo, String title, View v) {
            AnnouncementDialog d = new AnnouncementDialog(activity, content, companyLogo,
                    title);
            d.show();
        }
        private void showCompatibleAnnouncement(String content, View v) {
            AnnouncementDialog d = new AnnouncementDialog(activity, content, null,
                    ChatServerService.getInstance().getCompatibleCompanyName());
            d.show();
        }

        private void showEveryDayAnnouncement(EveryDayItem item, String title,String companyLogo,
                                              View v) {
            String content = item.getContent();
            // Blank content falls back to the title, so the dialog shows the company name instead.
            if(!StringUtils.isNotBlank(content)){
                content = title;
            }
            AnnouncementDialog d = new AnnouncementDialog(activity, content, companyLogo,
                    title);
            d.show();
        }

        /**
         * Uses the last item whose chat server id equals the current one and opens nothing when
         * none matches. The user token is appended to the link, which stays unchanged on a parse
         * error.
         */
        private void openCurrentChatServerLink(LinkedList<EveryDayItem> items, View view) {
            EveryDayItem current = null;
            for (EveryDayItem item : items) {
                if(Objects.equals(item.getChatServerId(),ChatServerService.getInstance().getCurrentChatServerId())){
                    current = item;
                }
            }
            if(current == null) return;
            String link_url = current.getLink_url();
            String token = UserService.getInstance().getCurrentUserToken();
            try {
                link_url = StringUtils.appendUri(link_url, "token=" + token);
            } catch (URISyntaxException e) {
                Log.e(logTag, e.getMessage(), e);
            }
            ARouter.getInstance()
                    .build("/h5/webview")
                    .withString("url", link_url)
                    .withString("title", current.getFunction_title())
                    .navigation();
        }

        /**
         * Inflates one banner page, adds it to views and returns its content text view so the
         * caller can attach the tap. Inflating without a parent leaves no layout params, so
         * full-width, wrap-height params with zero margins are set. A blank title hides the title
         * view, and for -4 and -6 a title tap switches to that server's associated account. A time
         * of 0 leaves the time text as inflated.
         */
        private TextView createBannerItem(int viewType, List<View> views,
                                          SimpleDateFormat sdf, String content, String title,
                                          long createTime, long serverId) {
            View item = View.inflate(context, R.layout.listitem_home_banner_item,
                    null);
            views.add(item);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) item.getLayoutParams();
            if (params == null) {
                params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                item.setLayoutParams(params);
            }
            params.setMargins(0, 0, 0, 0);
            TextView infoTitle = item.findViewById(R.id.info_title);
            if (StringUtils.isBlank(title)) {
                infoTitle.setVisibility(View.GONE);
            } else {
                infoTitle.setText(title);
                if (viewType == -4
                        || viewType == -6) {
                    infoTitle.setOnClickListener(v->switchAssociatedAccount(serverId, v));
                }
            }
            if (createTime != 0) {
                TextView infoTime = item.findViewById(R.id.info_time);
                infoTime.setText(sdf.format(new Date(createTime)));
            }
            TextView infoContent = item.findViewById(R.id.info_content);
            infoContent.setText(content);
            return infoContent;
        }
        /**
         * Uses the adapter's shared loading dialog and the context captured on the first
         * onCreateViewHolder.
         */
        private void switchAssociatedAccount(long serverId, View v){
            AccountAssociationService.getInstance().switchAssociatedAccount(serverId, loadingDialog, context, this::showSwitchError);
        }
        /**
         * Only error code -111 shows its message; other codes stay silent.
         */
        private void showSwitchError(int errCode, String msg){
            if (errCode == -111) {
                ToastUtils.showShort(msg);
            }
        }

    }

    /**
     * A null row binds nothing and leaves the recycled holder as it was. The holder's class, not
     * the item type, decides which binding runs.
     */
    @Override
    public void onBindViewHolderSafe(AbstractViewHolder holder, final int position) {
        if ((infoList.get(position)) == null) {
            return;
        }
        if (holder instanceof BannerViewHolder) {
            ((BannerViewHolder) holder).bind(infoList.get(position), position);
        } else {
            onBindViewHolderLocal((InfoViewHolder) holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return infoList != null ? infoList.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return infoList.get(position).getType();
    }


}
