package com.lanvalor.xhcommonlib.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.lanvalor.xhcommonlib.NoDoubleOnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for one item layout over a list. The list passed in is used as it is (not copied), so
 * changes the caller makes to it show after notifyDataSetChanged; a null list becomes an empty
 * one. Subclasses bind in onBindViewHolderSafe.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerAdapterSafe<BaseRecViewHolder> {
    protected Context mContext;
    protected Context context;
    protected int layoutId;
    protected List<T> dataList;
    private NoDoubleOnItemClickListener onItemClickListener;

    public BaseRecyclerAdapter(Context context, int layoutId, List<T> list) {
        this.mContext = context;
        this.context = context;
        this.layoutId = layoutId;
        this.dataList = list != null ? list : new ArrayList<>();
    }

    @NonNull
    @Override
    public BaseRecViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new BaseRecViewHolder(view);
    }

    /**
     * A set item click listener is attached before the subclass binds, so a click listener the
     * subclass puts on the item view replaces it.
     */
    @Override
    public void onBindViewHolder(@NonNull BaseRecViewHolder holder, int position) {
        final NoDoubleOnItemClickListener listener = onItemClickListener;
        if (listener != null) {
            holder.itemView.setOnClickListener(v -> {
                int pos = holder.getAdapterPosition();
                if (pos != androidx.recyclerview.widget.RecyclerView.NO_POSITION) {
                    listener.onClick(holder, pos);
                }
            });
        }
        super.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * The item at this position, or null past the end.
     */
    public T getItem(int position) {
        return position >= 0 && position < dataList.size() ? dataList.get(position) : null;
    }

    public List<T> getList() {
        return dataList;
    }

    /**
     * Shows a copy of the given list instead of the current items (an empty list for null).
     */
    public void replace(List<T> list) {
        dataList = list != null ? new ArrayList<>(list) : new ArrayList<>();
        notifyDataSetChanged();
    }

    /**
     * Appends the items; null is ignored.
     */
    public void addAll(List<T> list) {
        if (list == null) {
            return;
        }
        if (!(dataList instanceof ArrayList)) {
            dataList = new ArrayList<>(dataList);
        }
        dataList.addAll(list);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(NoDoubleOnItemClickListener listener) {
        this.onItemClickListener = listener;
        notifyDataSetChanged();
    }

    public NoDoubleOnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }
}
