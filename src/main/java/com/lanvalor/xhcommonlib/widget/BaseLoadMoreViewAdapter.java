package com.lanvalor.xhcommonlib.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * List adapter with a load-more footer row after the items (while there are items and the footer
 * is visible): "loading..." while a load runs, "no more" once a load brought nothing. Subclasses
 * bind items in onBindViewHolderLocal.
 */
public abstract class BaseLoadMoreViewAdapter<T> extends BaseRecyclerAdapter<T> {
    public static final int TYPE_LOAD_MORE_FOOTER = -1000;
    private boolean loading;
    private boolean noMoreData;
    private boolean footerVisible = true;
    private AbstractOnItemClickListener<T> itemClickListener;

    public BaseLoadMoreViewAdapter(Context context, int layoutId, List<T> list) {
        super(context, layoutId, list);
    }

    public abstract void onBindViewHolderLocal(BaseRecViewHolder holder, T data, int position);

    private boolean showFooter() {
        return footerVisible && !dataList.isEmpty();
    }

    @Override
    public int getItemCount() {
        return dataList.size() + (showFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return showFooter() && position == dataList.size() ? TYPE_LOAD_MORE_FOOTER : 0;
    }

    @NonNull
    @Override
    public BaseRecViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_LOAD_MORE_FOOTER) {
            TextView footer = new TextView(parent.getContext());
            int pad = (int) (12 * parent.getResources().getDisplayMetrics().density);
            footer.setPadding(pad, pad, pad, pad);
            footer.setGravity(Gravity.CENTER);
            footer.setTextColor(0xff999999);
            footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new BaseRecViewHolder(footer);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolderSafe(@NonNull BaseRecViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_LOAD_MORE_FOOTER) {
            ((TextView) holder.itemView).setText(loading ? "加载中..." : noMoreData ? "没有更多了" : "");
            return;
        }
        T data = getItem(position);
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(v -> {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(holder, data, position);
                }
            });
        }
        onBindViewHolderLocal(holder, data, position);
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * Marks a load as running (or not) and shows it in the footer.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
        notifyDataSetChanged();
    }

    public boolean isNoMoreData() {
        return noMoreData;
    }

    /**
     * A load finished with this many new items; none means there is nothing more to load.
     */
    public void onLoadSuccess(int count) {
        loading = false;
        noMoreData = count <= 0;
        notifyDataSetChanged();
    }

    public void setFooterVisibility(boolean visible) {
        footerVisible = visible;
        notifyDataSetChanged();
    }

    @Override
    public void replace(List<T> list) {
        noMoreData = false;
        super.replace(list);
    }

    public void setOnItemClickListener(AbstractOnItemClickListener<T> listener) {
        this.itemClickListener = listener;
        notifyDataSetChanged();
    }

    /**
     * Told which item was clicked, with its data.
     */
    public abstract static class AbstractOnItemClickListener<T> {
        public abstract void onItemClick(BaseRecViewHolder holder, T data, int position);
    }
}
