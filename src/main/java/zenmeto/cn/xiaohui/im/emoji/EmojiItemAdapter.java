/*
 * Feeds a RecyclerView with emoji tiles from an internal list, and each item's type picks a plain
 * or an editable row layout. The full bind sets the picture and the click listeners. The payload
 * bind only shows, hides or switches the check mark, so a change in selection can be redrawn
 * without loading the picture again. All taps go to one listener, and getCheckSize counts the
 * selected items.
 */
package zenmeto.cn.xiaohui.im.emoji;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.bean.emoji.EmojiItemInfo;

public class EmojiItemAdapter extends RecyclerAdapterSafe<RecyclerView.ViewHolder> {

    /**
     * Values for getItemType. Any value other than TYPE_EDIT gets the plain layout.
     */
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_EDIT = 1;
    private Context context;
    private List<EmojiItemInfo> items;

    public EmojiItemAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if (viewType == TYPE_EDIT) {
            // Because no parent is given, the layout_ attributes on the row layout's root are not
            // applied.
            View view = LayoutInflater.from(context).inflate(R.layout.emoji_collect_item_edit, null);
            return new EmojiEditItemHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.emoji_packet_detail_item, null);
            return new EmojiItemHolder(view);
        }
    }

    @Override
    public void onBindViewHolderSafe(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        super.onBindViewHolderSafe(holder, position, payloads);
        EmojiItemInfo itemInfo = items.get(position);
        // Only edit rows have a check mark, so other rows are left as they are.
        if (holder instanceof EmojiEditItemHolder) {
            EmojiEditItemHolder editItemHolder = (EmojiEditItemHolder) holder;
            // The check mark is hidden when the item is not in edit mode. In edit mode it shows
            // the checked or the unchecked icon.
            if (itemInfo.isEdit()) {
                editItemHolder.checkIv.setVisibility(View.VISIBLE);
                if (itemInfo.isCheck()) {
                    editItemHolder.checkIv.setImageResource(R.mipmap.emoji_check);
                } else {
                    editItemHolder.checkIv.setImageResource(R.mipmap.emoji_uncheck);
                }
            } else {
                editItemHolder.checkIv.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBindViewHolderSafe(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolderSafe(holder, position);
        EmojiItemInfo info = items.get(position);
        // A remote URL wins over the local one. For an item with url "" and localUrl "/x.png",
        // Glide loads "/x.png".
        String url = TextUtils.isEmpty(info.getUrl()) ? info.getLocalUrl() : info.getUrl();
        // A non-zero resource id beats both URLs and skips Glide. The cast holds for both holder
        // types, because the edit holder extends the plain one, and it reads the base class's
        // emojiItemIv field.
        if ((info.getResId()) != 0) {
            ((EmojiItemHolder) holder).emojiItemIv.setImageResource(info.getResId());
        } else {
            // The placeholder shows while the picture loads, and the corners are rounded with a 20
            // pixel radius.
            Glide.with(context).load(url).placeholder(R.drawable.icon_chat_404).apply(RequestOptions.bitmapTransform(new RoundedCorners(20))).into(((EmojiItemHolder) holder).emojiItemIv);
        }
        // Only the add tile has a picture of the app's own (a resource id); it shows its word under it.
        View addWord = holder.itemView.findViewById(R.id.emoji_add_word);
        if (addWord != null) {
            addWord.setVisibility(info.getResId() != 0 ? View.VISIBLE : View.GONE);
        }
        if (holder instanceof EmojiEditItemHolder) {
            ((EmojiEditItemHolder) holder).checkIv.setOnClickListener(v -> dispatchCheckClick(position, v));
        }
        holder.itemView.setOnClickListener(v -> dispatchItemClick(position, v));
    }

    /**
     * Null until a listener is set, and taps are dropped while it is null.
     */
    private onItemClickLinstener itemClickListener;

    private void dispatchCheckClick(int position, View v) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(v, position);
        }
    }

    private void dispatchItemClick(int position, View v) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(v, position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Each item's own type is the viewType that onCreateViewHolder receives.
        return items.get(position).getItemType();
    }

    /**
     * Replaces the old contents with the elements of infos. It makes no notify call, and a null
     * list makes addAll throw.
     */
    public void setData(List<EmojiItemInfo> infos) {
        items.clear();
        items.addAll(infos);
    }

    /**
     * Returns the live list, so changes made through it change what the adapter shows.
     */
    public List<EmojiItemInfo> getData() {
        return items;
    }

    /**
     * Counts the checked items. For three items with two of them checked, it returns 2.
     */
    public int getCheckSize() {
        int size = 0;
        for (EmojiItemInfo info : items) {
            if (info.isCheck()) {
                size += 1;
            }
        }

        return size;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemClickLinstener(onItemClickLinstener onItemClickLinstener) {
        this.itemClickListener = onItemClickLinstener;
    }

    class EmojiItemHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.emoji_item_iv)
        ImageView emojiItemIv;

        public EmojiItemHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Declares its own emojiItemIv, which hides the base field of the same name. Its binding fills
     * both fields, and code that holds the holder as an EmojiItemHolder reads the base field.
     */
    class EmojiEditItemHolder extends EmojiItemHolder {
        @BindView(R.id.emoji_item_iv)
        ImageView emojiItemIv;
        @BindView(R.id.check_iv)
        ImageView checkIv;

        public EmojiEditItemHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * One callback for both row taps and check-mark taps. It receives the tapped view and the
     * position captured at bind time.
     */
    public interface onItemClickLinstener {
        void onItemClick(View v, int position);
    }
}
