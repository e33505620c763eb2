/*
 * Shows service conversations from a SortedList in a RecyclerView and lets the user delete one.
 * Each row is bound by the inner holder, whose long press opens a popup with only the delete entry
 * visible. Confirming in a dialog removes the conversation from the shared list at once and
 * deletes its stored conversation and history on the IO pool, after which the unread badge is
 * recounted. The list reference is shared between binding, counting and deletion, and setConList
 * swaps it without notifying the adapter.
 */
package zenmeto.cn.xiaohui.im;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;

import butterknife.BindView;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.lanvalor.xhcommonlib.utils.DensityUtils;
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import zenmeto.cn.xhpermission.view.DialogAlertUtil;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.customerservice.ConsulterServiceConversation;
import zenmeto.cn.xiaohui.im.smack.CommonMessageService;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.utils.GlideApp;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.utils.ThreadPoolUtils;

public class ConsulterServiceConversationListItemAdapter extends RecyclerAdapterSafe<RecyclerView.ViewHolder> {

    private final Activity activity;
    /**
     * May be null; getItemCount then reports zero rows.
     */
    private SortedList<Conversation> conversationList;
    private final CommonMessageService  messageService =  CommonMessageService.getInstance();

    public ConsulterServiceConversationListItemAdapter(Activity activity, SortedList<Conversation> conversationList) {
        this.activity = activity;
        this.conversationList = conversationList;
    }

    public void setConList(SortedList<Conversation> conversationList) {
        this.conversationList = conversationList;
    }

    public int getColor(int id){
        return activity.getResources().getColor(id);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_conversation, parent, false);
        return new ConsulterServiceConversationViewHolder(itemView);
    }

    @Override
    public void onBindViewHolderSafe(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Every element is cast to ConsulterServiceConversation, so any other Conversation subtype
        // in the list throws ClassCastException here.
        Conversation con = conversationList.get(position);
        ((ConsulterServiceConversationViewHolder)holder).bindData((ConsulterServiceConversation) con);
    }

    @Override
    public int getItemCount() {
        return conversationList != null ? conversationList.size() : 0;
    }

    private void showDeleteMenu(Context context, View itemRoot, RecyclerView.ViewHolder holder, Conversation con) {
        View popView = LayoutInflater.from(context).inflate(R.layout.pop_convasation_deletelist, null, false);
        PopupWindow popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView tv_delete = popView.findViewById(com.yunbiaoju.online.R.id.tv_delete);
        tv_delete.setVisibility(View.VISIBLE);
        View tv_cancelTop = popView.findViewById(R.id.tv_cancelTop);
        View tv_setTop = popView.findViewById(R.id.tv_setTop);
        tv_setTop.setVisibility(View.GONE);
        tv_cancelTop.setVisibility(View.GONE);
        // A background combined with outside-touchable lets a touch outside the popup dismiss it.
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        popWindow.setOutsideTouchable(true);

        // The content is measured before showing so that its width is known for centring.
        popWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int popWidth = popWindow.getContentView().getMeasuredWidth();
        int[] location = new int[2];
        itemRoot.getLocationOnScreen(location);
        // The row's bottom is its on-screen top plus its height. For example, a 72px row at top
        // 648 gives 720.
        int _y = location[1] + itemRoot.getHeight();
        // If a row ends below 80% of the screen height, the popup is lifted by one and a half row
        // heights instead of hanging below the row. For example, on a 2000px screen the limit is
        // 1600, so a 100px row ending at 1700 opens with a y offset of -150.
        final double f = itemRoot.getContext().getResources().getDisplayMetrics().heightPixels * 0.8;
        int maxY = (int) f;
        // Centres the popup on the row: a row at x 0 that is 1080px wide, with a 200px popup,
        // gives 0 + 540 - 100 = 440.
        int xoff = location[0] + itemRoot.getWidth() / 2 - popWidth / 2;
        if (_y > maxY) {
            popWindow.showAsDropDown(itemRoot, xoff, (int) (itemRoot.getHeight() * -1.5));
        } else {
            popWindow.showAsDropDown(itemRoot, xoff, 0);
        }
        tv_delete.setOnClickListener(v -> confirmDelete(popWindow, popView, con, holder, v));
    }

    private void confirmDelete(PopupWindow popWindow,View popView,Conversation con,RecyclerView.ViewHolder holder,View v) {
        // The popup is closed before the confirmation dialog opens.
        popWindow.dismiss();
        DialogAlertUtil.confirm(popView.getContext(), R.string.deleteconvasation_title, popView.getContext().getString(R.string.dialog_isdeleteconvasation), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Storage deletion runs on the IO pool, while the list update below happens at
                // once without waiting for it.
                ThreadPoolUtils.executeOnIo(() -> deleteLocalConversation(con));
                //刷新当前页面
                int position = conversationList.indexOf(con);
                conversationList.remove(con);
                notifyItemRangeChanged(position, getItemCount() - position);
            }

            private void deleteLocalConversation(Conversation con) {
                // Runs on the IO pool: deletes the stored conversation and its history for the
                // target, then recounts the unread badge.
                String targetAtDomain = con.getTargetAtDomain();
                messageService.deleteSingleConversation(targetAtDomain);
                messageService.deleteHistory(targetAtDomain);
                //更新小红点
                ImNotificationHandler.getInstance().setRedBadgeMsgNum();
            }
        });
    }

    class ConsulterServiceConversationViewHolder extends BaseChatGroupViewHolder{

        @BindView(R.id.conversation_icon)
        ImageView conIcon;

        public ConsulterServiceConversationViewHolder(View itemView) {
            super(itemView,true);
        }

        void bindData(ConsulterServiceConversation con) {
            super.setCommonData(con);
            // Reassigned on every bind, so a recycled row long-presses the conversation it
            // currently shows.
            itemView.setOnLongClickListener(v -> onItemLongClick(con,v));
            loadIcon(con);
        }

        private boolean onItemLongClick(ConsulterServiceConversation con, View v) {
            showDeleteMenu(itemView.getContext(),itemView,this,con);
            // Returning true consumes the long press.
            return true;
        }
        private void loadIcon(ConsulterServiceConversation con) {
            int conversation_photo_radius = DensityUtils.dp2px(XiaohuiApp.getApp(), 6);
            // A non-blank icon URL wins; otherwise the conversation's resource id is loaded.
            GlideApp.with(itemView.getContext())
                    .load(StringUtils.isNotBlank(con.getIconUrl()) ? con.getIconUrl() : con.getIconResId())
                    .placeholder(R.drawable.default_normal_avator)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(conIcon);
        }
    }
}
