/*
 * Shows image search results from one IMImageContent list that mixes title rows, which show
 * getImgTime, with thumbnail rows. Each item's isTitle flag picks the view type, and the view type
 * then picks the holder and the bind method. Clicking a thumbnail passes its ImageView and the
 * item's getOriPosition value to the listener set with setItemClickListener.
 */
package zenmeto.cn.xiaohui.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.groupseach.SearchImgContentItemHolder;
import zenmeto.cn.xiaohui.im.groupseach.SearchImgTitleItemHolder;
import zenmeto.cn.xiaohui.im.smack.IMImageContent;
import zenmeto.cn.xiaohui.utils.GlideApp;

public class SearchImgRecordAdapter extends RecyclerAdapterSafe<RecyclerView.ViewHolder> {
    public static final  int                    TYPE_TITLE           = 1;//视图  title
    public static final  int                    TYPE_CONTENT         = 2;//视图 content
    /**
     * Held by reference and may be null, which getItemCount treats as an empty list.
     */
    private              List<IMImageContent>   images;
    private              Context                context;
    private ItemClickListener itemClickListener;

    public SearchImgRecordAdapter(Context context, List<IMImageContent> images) {
        this.images = images;
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        if (images.get(position).isTitle()) {
            return TYPE_TITLE;
        } else {
            return TYPE_CONTENT;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only the two types returned by getItemViewType are expected. Title rows use
        // item_search_img_title and thumbnails use item_search_img.
        if (viewType == TYPE_TITLE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_img_title, parent, false);
            return new SearchImgTitleItemHolder(view);
        }
        if (viewType == TYPE_CONTENT) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_img, parent, false);
            return new SearchImgContentItemHolder(view);
        }
        return null;

    }

    @Override
    public void onBindViewHolderSafe(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Any holder that is not a title holder is taken to be a content holder, matching the two
        // types created above.
        IMImageContent abstractIMMessageContent = (IMImageContent) images.get(position);
        if (holder instanceof SearchImgTitleItemHolder) {
            bindTitle((SearchImgTitleItemHolder) holder, abstractIMMessageContent);
        } else {
            bindContent((SearchImgContentItemHolder) holder, abstractIMMessageContent, abstractIMMessageContent.getOriPosition());
        }
    }

    void bindTitle(SearchImgTitleItemHolder holder, IMImageContent abstractIMMessageContent) {
        holder.titleView.setText(abstractIMMessageContent.getImgTime());
    }


    void bindContent(SearchImgContentItemHolder holder, IMImageContent msg, final int oriPosition) {
        // Loads the local thumbnail path through the app's Glide API; a failed load shows
        // icon_img_lost instead.
        GlideApp.with(context).load(msg.getLocalThumbnailPath()).error(R.drawable.icon_img_lost).into(holder.searchImage);
        // Set again on every bind, so a recycled holder always reports the item it now shows.
        holder.itemView.setOnClickListener(v -> {
            onContentClick(holder, oriPosition, v);
        });
    }

    /**
     * Reports getOriPosition rather than the adapter position. With no listener set, the click
     * does nothing.
     */
    private void onContentClick(SearchImgContentItemHolder holder, int oriPosition, View v) {
        if (itemClickListener!=null) {
            itemClickListener.callBack(holder.searchImage,oriPosition);
        }
    }

    public void setItemClickListener(SearchImgRecordAdapter.ItemClickListener listener) {
        this.itemClickListener =listener;
    }

    @Override
    public int getItemCount() {
        return this.images!=null?this.images.size():0;
    }

    /**
     * Only swaps the reference; the caller has to notify the adapter for the rows on screen to
     * change.
     */
    public void setList(List<IMImageContent> list) {
        images = list;
    }
    public interface ItemClickListener {
        void callBack(ImageView v,int position);
    }
}
