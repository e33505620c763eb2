/*
 * Shows a list of file messages from a one-to-one or group chat as rows, each with a type icon,
 * file name, source line, date and an optional group flag. `onBindViewHolderSafe` fills a row from
 * the message's `SIMFileContent`. It then starts two optional asynchronous refreshes: a chat-user
 * lookup for one-to-one messages, and a server file check for content from the office cloud. Each
 * refresh writes back only if the view's tag still points at the same message or content. This
 * check protects recycled rows from late results. Callers must call `setList` before the list is
 * laid out, because `getItemCount` and binding read `messages` directly. Callers may also register
 * preview and long-press listeners.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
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

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.im.ChatUser;
import zenmeto.cn.xiaohui.im.ChatUserService;
import zenmeto.cn.xiaohui.im.FileTypeIconMapping;
import zenmeto.cn.xiaohui.im.SIMFileContent;
import zenmeto.cn.xiaohui.im.smack.CoupleChatMessage;
import zenmeto.cn.xiaohui.im.smack.GroupChatMessage;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.user.model.SkinEntity;
import zenmeto.cn.xiaohui.utils.GlideApp;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.utils.TimeFormatUtil;

public class CoupleOrGroupFileListAdapter extends RecyclerAdapterSafe<CoupleOrGroupFileListAdapter.ViewHolder> {
    /**
     * Backing rows. They are assigned by reference in `setList`; the adapter never copies them.
     */
    List<AbstractIMMessage> messages;
    /**
     * When this is non-empty, rows for messages that are not left-side messages use it as their
     * source name.
     */
    protected String groupName;

    public CoupleOrGroupFileListAdapter() {
    }
    public CoupleOrGroupFileListAdapter(Activity activity,String groupName) {
        this.activity  = activity;
        this.groupName = groupName;
    }
    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_pic) ImageView ivPic;
        @BindView(com.yunbiaoju.online.R.id.tv_title) TextView tvTitle;
        @BindView(R.id.tv_resource) TextView tvResource;
        @BindView(R.id.tv_createTime) TextView tvCreateTime;
        @BindView(R.id.file_list_item_multichat_flag) ImageView ivMultiChatFlag;
        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

        }
    }
    /**
     * The skin is read once when the adapter is built. File-type icons and the unknown-file icon
     * come from this snapshot.
     */
    private final SkinEntity skinEntity = SkinService.getSkinEntity();
    public interface PreviewListener{
        public void call(AbstractIMMessage myMessage, SIMFileContent content);
    }
    private PreviewListener previewListener;
    public interface OnItemLongClickListener {
        void callback(Context context, View itemView ,ViewHolder holder,AbstractIMMessage message);
    }

    private OnItemLongClickListener itemLongClickListener;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coupleorgroupfile_list, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolderSafe(@NonNull ViewHolder holder, int position) {
        // `getContent` is cast to `SIMFileContent` unconditionally, so every message in the list
        // is expected to carry file content or null.
        AbstractIMMessage myMessage = messages.get(position);
        View itemView = holder.itemView;
        // The message is tagged on this view so that `bindCoupleUser` can tell whether the row
        // still shows this message when its user lookup returns.
        holder.tvResource.setTag(myMessage);
        SIMFileContent content = (SIMFileContent) myMessage.getContent();
        if(content != null) {
            String fileName = content.getFileName();
            holder.tvTitle.setText(fileName);
            String title = null;
            // Source name choice: for a left message, or for a right message when `groupName` is
            // empty, the target nickname is used, or the current user's true name if the nickname
            // is blank. Otherwise `groupName` is used. Example: a right message with `groupName`
            // "Team" gets `format_groupfilelist` filled with "Team".
            if(myMessage.isLeftMsg()){
                title = itemView.getResources().getString(R.string.format_groupfilelist, StringUtils.isBlank(myMessage.getTargetUserNickName()) ? UserService.getInstance().getCurrentUser().getTrueName():myMessage.getTargetUserNickName());
            }else if (TextUtils.isEmpty(this.groupName)){
                title= itemView.getResources().getString(R.string.format_groupfilelist, StringUtils.isBlank(myMessage.getTargetUserNickName()) ? UserService.getInstance().getCurrentUser().getTrueName():myMessage.getTargetUserNickName());
            } else {
                title = itemView.getResources().getString(R.string.format_groupfilelist,this.groupName);
            }
            // For office-cloud content the source line is wrapped again in the office format, and
            // an expiry check is started.
            if (content.isFromOfficalCloud()) {
                title = itemView.getResources().getString(R.string.format_groupfilelist_office, title);
                agentFileCheck(content,holder.tvCreateTime);
            }
            holder.tvResource.setText(title);
            if (myMessage instanceof CoupleChatMessage){
                // The lookup may complete after this row has been rebound. `bindCoupleUser` checks
                // the tag before it writes. Lookup errors go to a handler that does nothing, so
                // the row keeps the title set above.
                ChatUserService.getInstance().loadChatUser(myMessage.getTargetAtDomain(), user -> bindCoupleUser(myMessage, itemView, holder,content,user), CoupleOrGroupFileListAdapter::onLoadUserError);

            }
            GlideApp.with(itemView)
                    .load(FileTypeIconMapping.getFileTypeIconResId(skinEntity,fileName))
                    .circleCrop()
                    .into(holder.ivPic);
        }else {
            holder.tvTitle.setText("");
            holder.tvResource.setText("");
            GlideApp.with(itemView).load(skinEntity.getChatTheme().getChat_unknown()).circleCrop().into(holder.ivPic);
        }
        // The flag shows only for group messages whose multi-chat type is 1. Every other case
        // hides it, so a recycled row never keeps a stale flag.
        if (myMessage instanceof GroupChatMessage&&myMessage.getMultiChatType() == 1){
            holder.ivMultiChatFlag.setVisibility(View.VISIBLE);
        }else {
            holder.ivMultiChatFlag.setVisibility(View.GONE);
        }
        // Clearing the tag detaches this view from any earlier content's pending file check. A
        // late result for another item then fails the tag match in `handleFileCheck` and cannot
        // overwrite the date.
        holder.tvCreateTime.setTag(null);
        holder.tvCreateTime.setText(TimeFormatUtil.formatToDate(new Date(myMessage.getCreateTime())));
        if (content != null && content.isFromOfficalCloud()){
            agentFileCheck(content,holder.tvCreateTime);
        }
        // Content may be null here. The preview listener receives it as it is.
        itemView.setOnClickListener(v -> notifyPreview(myMessage, content, v));
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemLongClickListener!= null){
                    itemLongClickListener.callback(itemView.getContext(),itemView,holder,myMessage);
                }
                // Returning true consumes the long press whether or not a listener is set, so no
                // click follows it.
                return true;
            }
        });
    }

    /**
     * Callback for the one-to-one user lookup. It updates the source line only if the user loaded
     * and the row still shows `myMessage`. It writes only when the loaded true name differs from
     * the message's nickname. The name falls back to the current user's true name when the
     * nickname is blank. For office-cloud content it appends a fixed suffix literal rather than
     * using the office format string.
     */
    private static void bindCoupleUser(AbstractIMMessage myMessage, View itemView, ViewHolder holder,SIMFileContent content, ChatUser chatUser) {
        if (chatUser!= null && holder.tvResource.getTag() == myMessage){
            if (!chatUser.getTrueName().equals(myMessage.getTargetUserNickName())){
                String trueName = chatUser.getTrueName();
                String title = itemView.getResources().getString(R.string.format_groupfilelist, StringUtils.isBlank(myMessage.getTargetUserNickName()) ? UserService.getInstance().getCurrentUser().getTrueName():trueName);
                if (content.isFromOfficalCloud()) {
                    title = title + " 办公云 ";
                }
                holder.tvResource.setText(title);
            }
        }
    }

    /**
     * Result of the server file check. Code 0 and unknown codes are only logged. `expiredCode`
     * marks the content overdue and, if the date view still belongs to this content, replaces the
     * date with the expired text.
     */
    private void handleFileCheck(SIMFileContent myMessageContent, TextView tvCreateTime,int code, String msg){
        if (code == 0){
            LogUtils.i("TAG",msg);
        }else if (code == expiredCode) {
            myMessageContent.setOverdue(true);
            // The tag comparison is by identity, so only the exact content object that started the
            // check can change the text.
            if (tvCreateTime.getTag() == myMessageContent) {
                tvCreateTime.setText(activity.getString(R.string.user_expired));
            }
        }else {
            LogUtils.i("TAG",msg);
        }
    }

    private void notifyPreview(AbstractIMMessage myMessage, SIMFileContent content, View v) {
        if(previewListener != null){
            previewListener.call(myMessage,content);
        }
    }

    /**
     * Not read anywhere in this adapter.
     */
    protected static final int defaultType = 0;
    /**
     * Result code from the file check that means the file has expired.
     */
    protected static final int expiredCode = 501;
    /**
     * Tags the date view before starting the check, so that `handleFileCheck` can match the result
     * to the row that asked for it.
     */
    public void agentFileCheck(SIMFileContent myMessageContent, TextView tvCreateTime){
        tvCreateTime.setTag(myMessageContent);
        ChatServerService.getInstance().agentFileCheck(myMessageContent.getFileUrl(),(code,message) -> handleFileCheck(myMessageContent,tvCreateTime,code,message));
    }
    /**
     * Used only to resolve the expired-text string in `handleFileCheck`. The no-argument
     * constructor leaves it null.
     */
    Activity activity;
    /**
     * Lookup failures are ignored; the title from binding stays.
     */
    private static void onLoadUserError(int code, String message) {

    }
    public void setPreviewListener(PreviewListener previewListener) {
        this.previewListener = previewListener;
    }
    public void setOnItemLongClickListener(OnItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    @Override
    public int getItemCount() {
        int size = messages.size();
        return size;
    }

    public void setList(List<AbstractIMMessage> list) {
        // Stores the list reference only. No change notification is sent, so the caller decides
        // when to refresh.
        this.messages = list;
    }
}
