/*
 * Shows chat messages that carry personal cards on the card page of the history search. For each
 * message it fills the card's picture, name and company when the content is an
 * IMPersonalCardTextContent, and always fills the send time. A tap hands the whole message to the
 * click listener. The list comes from setList and is read by reference.
 */
package zenmeto.cn.xiaohui.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.util.Date;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.im.IMPersonalCardTextContent;
import zenmeto.cn.xiaohui.utils.TimeFormatUtil;

/**
 * The personal cards sent in a chat, for the card page of the history search: the card's
 * picture, name, company and when it was sent.
 */
public class SearchCardAdapter extends RecyclerAdapterSafe<SearchCardAdapter.ViewHolder> {
    private final Context context;
    /**
     * Stays null until setList, so the adapter shows no rows before the first search result.
     */
    private List<AbstractIMMessage> messages;
    private OnItemClickListener onItemClickListener;

    public SearchCardAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_search_card_record, parent, false));
    }

    @Override
    public void onBindViewHolderSafe(@NonNull ViewHolder holder, int position) {
        AbstractIMMessage message = messages.get(position);
        // Only card content fills these views. For any other content, name, company and picture
        // are not set on this bind.
        if (message.getContent() instanceof IMPersonalCardTextContent) {
            IMPersonalCardTextContent card = (IMPersonalCardTextContent) message.getContent();
            holder.tvName.setText(card.getCardName());
            holder.tvCompany.setText(card.getCompanyName());
            // Loads through Glide tied to the row view. The default avatar is shown while loading
            // and on failure, including when the URL is null.
            Glide.with(holder.itemView).load(card.getCardImageUrl())
                    .placeholder(R.drawable.default_avatar)
                    .error(R.drawable.default_avatar)
                    .into(holder.ivCard);
        }
        // getCreateTime is read as epoch milliseconds for new Date(long) and formatted by
        // TimeFormatUtil.
        holder.tvTime.setText(TimeFormatUtil.formatTimeHumanlySlash(new Date(message.getCreateTime()), false));
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                // Hands over the message, not just the card, so the listener can locate the card
                // in its chat.
                onItemClickListener.onItemClick(v, message);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Returns 0 while no list is set, which keeps onBindViewHolderSafe from reading a null
        // list.
        return messages == null ? 0 : messages.size();
    }

    /** Does not notify; the caller refreshes the list after this */
    public void setList(List<AbstractIMMessage> messages) {
        this.messages = messages;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivCard;
        final TextView tvName;
        final TextView tvCompany;
        final TextView tvTime;

        ViewHolder(View view) {
            super(view);
            ivCard = view.findViewById(R.id.iv_card);
            tvName = view.findViewById(R.id.tv_card_name);
            tvCompany = view.findViewById(R.id.tv_card_company);
            tvTime = view.findViewById(R.id.tv_card_time);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, AbstractIMMessage message);
    }
}
