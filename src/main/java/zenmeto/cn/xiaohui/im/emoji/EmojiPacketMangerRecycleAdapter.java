/*
 * Feeds a RecyclerView with emoji packet rows of two kinds, chosen per position from each item's
 * own view type: store rows with an add button and a progress bar, and swipeable 'my' rows with a
 * delete action. The full bind fills a row completely, while the payload bind only moves a store
 * row's progress bar, so callers can send a payload change while a download runs. Clicks go back
 * through a single OnItemClickListener. The item list is shared: callers change it with setData,
 * addData or getInfoList and must notify the adapter themselves.
 */
package zenmeto.cn.xiaohui.im.emoji;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.bean.emoji.EmojiPacketMangerTabOneInfo;
import zenmeto.cn.xiaohui.widget.swipe.SlideItem;

public class EmojiPacketMangerRecycleAdapter extends RecyclerAdapterSafe<RecyclerView.ViewHolder> {
    private final Context context;
    /**
     * Backing list for every row. With the two-argument constructor it is the caller's own list,
     * so changes made through this adapter also show in that list.
     */
    private List<EmojiPacketMangerTabOneInfo> packets;
    private OnItemClickListener itemClickListener;
    /**
     * The only view type tested here; any other value from getViewType builds a swipeable 'my'
     * row.
     */
    public static final int VIEW_TYPE_STORE = 2;


    public EmojiPacketMangerRecycleAdapter(Context context) {
        this.context = context;
        packets = new ArrayList<>();
    }

    public EmojiPacketMangerRecycleAdapter(Context context, List<EmojiPacketMangerTabOneInfo> packets) {
        this.context = context;
        this.packets = packets;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //"my" or "store"
        if (viewType == VIEW_TYPE_STORE) {
            View view = LayoutInflater.from(context).inflate(R.layout.emoji_packet_manger_recycler_store_item, null);
            return new EmojiStoreViewHolder(view);
        }
        // The 'my' row is placed in a SlideItem next to a separate delete layout, and the holder
        // binds against the SlideItem, so its ids are looked up across both layouts.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.emoji_packet_manger_recycler_my_item, parent, false);
        View delView = LayoutInflater.from(parent.getContext()).inflate(R.layout.emoji_store_adapter_slide_del_item, null);
        SlideItem slideItem = new SlideItem(parent.getContext());
        slideItem.setContentView(view, delView);
        return new EmojiViewHolder(slideItem);
    }


    @Override
    public void onBindViewHolderSafe(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        super.onBindViewHolderSafe(holder, position, payloads);
        final EmojiPacketMangerTabOneInfo info = packets.get(position);
        if (holder instanceof EmojiStoreViewHolder) {
            EmojiStoreViewHolder emojiStoreViewHolder = (EmojiStoreViewHolder) holder;
            emojiStoreViewHolder.progressBar.setProgress(info.getProcess());
        }
    }

    @Override
    public void onBindViewHolderSafe(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolderSafe(holder, position);
        final EmojiPacketMangerTabOneInfo info = packets.get(position);
        if (holder instanceof EmojiViewHolder) {
            EmojiViewHolder emojiViewHolder = (EmojiViewHolder) holder;
            emojiViewHolder.textView.setText(info.getName());
            // Glide shows the 404 icon while the image loads and when the URL is null.
            Glide.with(context).load(info.getUrl()).fallback(R.drawable.icon_chat_404).placeholder(R.drawable.icon_chat_404).into(emojiViewHolder.itemImageView);
            emojiViewHolder.rightIcon.setImageResource(R.mipmap.emoji_slide_icon);
            // The listener captures the info bound at this moment, so a delete click reports the
            // item this row showed when it was last bound.
            emojiViewHolder.del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onDelClick(info);
                    }
                }
            });
        } else if (holder instanceof EmojiStoreViewHolder) {
            EmojiStoreViewHolder emojiViewHolder = (EmojiStoreViewHolder) holder;
            emojiViewHolder.textView.setText(info.getName());
            Glide.with(context).load(info.getUrl()).fallback(R.drawable.icon_chat_404).placeholder(R.drawable.icon_chat_404).into(emojiViewHolder.itemImageView);

            // Visibility is reset first because holders are reused; a row recycled from a
            // downloading item would otherwise keep its progress bar.
            emojiViewHolder.addBtn.setVisibility(View.VISIBLE);
            emojiViewHolder.progressBar.setVisibility(View.GONE);
            // The button is selected only while the packet has not been added yet.
            if (info.isAdded()) {
                emojiViewHolder.addBtn.setSelected(false);
                emojiViewHolder.addBtn.setText(Cxt.getStr(R.string.emoji_added));
            } else {
                emojiViewHolder.addBtn.setText(Cxt.getStr(R.string.add_emoji));
                emojiViewHolder.addBtn.setSelected(true);
            }

            // A running download overrides the above: the button is hidden and the bar shows the
            // stored percentage.
            if (info.isDownloading()) {
                emojiViewHolder.addBtn.setVisibility(View.GONE);
                emojiViewHolder.progressBar.setVisibility(View.VISIBLE);
                emojiViewHolder.progressBar.setProgress(info.getProcess());
            }
            // The position is the one at bind time; the fragment looks the item up by it in
            // getInfoList.
            emojiViewHolder.addBtn.setOnClickListener(v -> notifyAddClick(position, v));
            holder.itemView.setOnClickListener(v -> notifyItemClick(info,position, v));
        }
    }

    private void notifyAddClick(int position, View v) {
        if(itemClickListener!=null){
            itemClickListener.onAddClick(position);
        }
    }

    private void notifyItemClick(EmojiPacketMangerTabOneInfo info,int position, View v) {
        if(itemClickListener!=null){
            itemClickListener.onItemClick(info,position);
        }
    }

    @Override
    public int getItemViewType( int position) {
        // The type comes from the item itself, so the data decides which holder onCreateViewHolder
        // builds.
        EmojiPacketMangerTabOneInfo info = packets.get(position);
        return info.getViewType();
    }

    @Override
    public int getItemCount() {
        return packets == null ? 0 : packets.size();
    }

    /**
     * Clears the backing list, copies the given items into it, and sends no change notice. Passing
     * the backing list itself would clear it first and leave it empty.
     */
    public void setData(List<EmojiPacketMangerTabOneInfo> tabOneInfos) {
        packets.clear();
        packets.addAll(tabOneInfos);
    }

    public void addData(EmojiPacketMangerTabOneInfo info) {
        packets.add(info);
    }

    class EmojiViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.itemIv)
        ImageView itemImageView;
        @BindView(R.id.text)
        TextView textView;
        @BindView(R.id.right_icon)
        ImageView rightIcon;

        @BindView(R.id.del)
        TextView del;

        public EmojiViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }

    class EmojiStoreViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.itemIv)
        ImageView itemImageView;
        @BindView(R.id.text)
        TextView textView;
        @BindView(R.id.right_btn)
        TextView addBtn;
        @BindView(R.id.progess)
        ProgressBar progressBar;

        public EmojiStoreViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Returns the live backing list, not a copy, so edits made through it change what the adapter
     * shows once it is notified.
     */
    public List<EmojiPacketMangerTabOneInfo> getInfoList() {
        return this.packets;
    }


    /**
     * onItemClick and onAddClick come from store rows; onDelClick comes from the delete view of
     * 'my' rows.
     */
    public interface OnItemClickListener {
        void onItemClick(EmojiPacketMangerTabOneInfo itemInfo,int position);
        void onDelClick(EmojiPacketMangerTabOneInfo itemInfo);
        void onAddClick(int position);
    }
}
