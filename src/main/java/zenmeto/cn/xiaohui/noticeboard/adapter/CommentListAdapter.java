/*
 * Shows notice-board comment and like messages in a RecyclerView, with a placeholder row when
 * there is nothing to show. The base adapter's count, view-type, create and bind hooks each
 * forward to a local method that reads the shared list field. When the list is null or empty, the
 * count is 1 and the view type is the empty type, so a single empty-data layout is inflated and
 * bindItem leaves it unbound. Each bound row formats a relative time, shows either text or a like
 * icon, and opens NoticeDetailActivity when tapped.
 */
package zenmeto.cn.xiaohui.noticeboard.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvalor.xhcommonlib.utils.CommonUtils;

import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cof.adapter.AbstractDiffBaseAdapter;
import zenmeto.cn.xiaohui.cof.ben.NoticeMessageBean;
import zenmeto.cn.xiaohui.cof.util.ImageUtil;
import zenmeto.cn.xiaohui.noticeboard.NoticeDetailActivity;
import zenmeto.cn.xiaohui.utils.GlideApp;

public class CommentListAdapter extends AbstractDiffBaseAdapter {

    private final Activity activity;
    /**
     * Not final, because setList replaces it; every count, type and bind call reads whatever
     * reference is current.
     */
    private List<NoticeMessageBean> list;

    /**
     * View-type codes returned by getDataItemViewType and checked in createItemViewHolder to pick
     * the layout.
     */
    private final int viewTypeItem = 0;
    private final int viewTypeEmpty = 1;

    @Override
    protected RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    protected void bindDataViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem(((ViewHolder)holder), position);
    }

    @Override
    protected void bindDataViewHolderWithPayloads(RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        bindItemWithPayloads(((ViewHolder) holder), position, payloads);
    }

    public CommentListAdapter(Activity activity, List<NoticeMessageBean> list) {
        this.activity = activity;
        this.list = list;
    }

    /**
     * Swaps the backing list and returns this for chaining. No notify method is called here, so
     * refreshing the RecyclerView is left to the caller.
     */
    public CommentListAdapter setList(List<NoticeMessageBean> list){
        this.list = list;
        return this;
    }

    protected void bindItem(final ViewHolder holder, final int position) {
        // Binding is skipped when the list is empty, which is exactly when the single placeholder
        // row at position 0 is being bound.
        if (!CommonUtils.isListEmpty(list)){
            holder.setView(list.get(position));
        }
    }

    /**
     * Payloads are ignored, so every partial update rebinds the whole row.
     */
    protected void bindItemWithPayloads(final ViewHolder holder, final int position, final List payLoads) {
        bindItem(holder, position);
    }

    @Override
    protected int getDataItemViewType(int position) {
        return !CommonUtils.isListEmpty(list) ? viewTypeItem : viewTypeEmpty;
    }

    protected ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        if(viewType == viewTypeEmpty){
            return new ViewHolder(LayoutInflater.from(this.activity).inflate(R.layout.item_empty_data, parent, false));
        }
        return new ViewHolder(LayoutInflater.from(this.activity).inflate(R.layout.item_comment_list, parent, false));
    }

    @Override
    protected int getDataCount() {
        // Reports one row for a null or empty list so the placeholder appears; otherwise one row
        // per message.
        return list != null && list.size() != 0 ? list.size() : 1 ;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView avatar;
        TextView nick;
        TextView content;
        TextView time;
        ImageView likeIcon;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.iv_item_comment_avatar);
            nick = itemView.findViewById(R.id.tv_item_comment_nick);
            content = itemView.findViewById(R.id.tv_item_comment_content);
            time = itemView.findViewById(R.id.tv_item_comment_time);
            likeIcon = itemView.findViewById(R.id.iv_item_comment_like);
        }

        public void setView(NoticeMessageBean noticeMessageBean){
            long currentTime = System.currentTimeMillis();
            // createTime is subtracted from currentTimeMillis, so it is treated as milliseconds;
            // the result is whole elapsed minutes.
            long diff = (currentTime - noticeMessageBean.getCreateTime())/1000/60;//分钟
            long hour = diff/60;//小时
            long day = hour/24;//天数
            hour = hour%24;
            diff = diff%60;
            // The largest unit wins. For example, 1,590 minutes gives hour 26 and day 1, so "1天前";
            // 90 minutes gives day 0 and hour 1, so "1小时前". Zero or one minute, or a createTime in
            // the future (negative diff), falls through to "刚刚".
            if(day>0){
                time.setText(day+"天前");
            }else if(hour > 0){
                time.setText(hour+"小时前");
            }else if(diff>1){
                time.setText(diff+"分钟前");
            }else{
                time.setText("刚刚");
            }
            nick.setText(noticeMessageBean.getUserName());
            // Non-empty content is shown as a comment with the like icon hidden. Empty content is
            // shown as a like with the icon visible, and the cancelled-like text appears if the
            // message is marked deleted.
            if (!TextUtils.isEmpty(noticeMessageBean.getContent())){
                likeIcon.setVisibility(View.GONE);
                content.setText(noticeMessageBean.getContent());
            } else {
                if ( noticeMessageBean.isDeleted() ){
                    content.setText("该点赞已取消");
                } else{
                    content.setText("");
                }
                likeIcon.setVisibility(View.VISIBLE);
            }
            GlideApp.with(avatar).load(noticeMessageBean.getImageUrl()).apply(ImageUtil.getGlideCirCleCrop()).into(avatar);
            // Listeners are set again on every bind, so a recycled holder always opens the message
            // it currently shows.
            itemView.setOnClickListener((v) -> {
                onItemClick(noticeMessageBean, v);
            });
            content.setOnClickListener((v) -> {
                onContentClick(noticeMessageBean, v);
            });
        }

        private void onItemClick(NoticeMessageBean noticeMessageBean, View view) {
            Intent intent = new Intent(activity, NoticeDetailActivity.class);
            // infoType is 1 for empty content (a like) and 2 for a comment; it is sent together
            // with the comment id.
            intent.putExtra("infoType", TextUtils.isEmpty(noticeMessageBean.getContent()) ? 1 : 2);
            intent.putExtra("comment_id", noticeMessageBean.getCommentId());
            activity.startActivity(intent);
        }

        /**
         * Builds the same Intent as onItemClick. The content view has its own listener, so taps on
         * it land here instead of on the row listener.
         */
        private void onContentClick(NoticeMessageBean noticeMessageBean, View view) {
            Intent intent = new Intent(activity, NoticeDetailActivity.class);
            intent.putExtra("infoType", TextUtils.isEmpty(noticeMessageBean.getContent()) ? 1 : 2);
            intent.putExtra("comment_id", noticeMessageBean.getCommentId());
            activity.startActivity(intent);
        }
    }
}
