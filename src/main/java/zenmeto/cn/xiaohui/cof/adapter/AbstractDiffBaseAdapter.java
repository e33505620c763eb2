/*
 * Base RecyclerView adapter that appends an optional footer row after the rows a subclass
 * supplies. Subclasses report count, view type, creation and binding of data rows through the
 * abstract methods. This class adds one to the count when a foot view is set, maps the last
 * position to the foot type, wraps the foot view in a plain holder and skips binding for foot and
 * header types. When attached to a grid, it wraps the grid's existing span lookup so foot and
 * header rows span the full width.
 */
package zenmeto.cn.xiaohui.cof.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.util.List;

import org.jetbrains.annotations.NotNull;

abstract public class AbstractDiffBaseAdapter<T extends RecyclerView.ViewHolder> extends RecyclerAdapterSafe {
    /**
     * View types returned by getDataItemViewType must not be 404 or 405, or those rows are treated
     * as header or foot and never bound.
     */
    private final static int TYPE_HEADER = 404;
    private final static int TYPE_FOOT = 405;
    /**
     * Null means no footer; getItemCount and getItemViewType read it on every call.
     */
    private View footView;

    /**
     * Only stores the view; no change notification is sent here.
     */
    public void setFootView(View footView) {
        this.footView = footView;
    }

    @Override
    public void onAttachedToRecyclerView(@NotNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            // The lookup present at attach time is captured so data rows keep the span sizes it
            // gave them.
            final GridLayoutManager.SpanSizeLookup spanSizeLookup = gridLayoutManager.getSpanSizeLookup();
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int j) {
                    int viewType = getItemViewType(j);
                    if (TYPE_HEADER == viewType) {//header/bottom占一整行
                        return gridLayoutManager.getSpanCount();
                    }
                    if (TYPE_FOOT == viewType) {//header/bottom占一整行
                        return gridLayoutManager.getSpanCount();
                    }
                    if (null != spanSizeLookup) {//其他layout使用外部设置进来的值
                        return spanSizeLookup.getSpanSize(j);
                    }
                    // Without a prior lookup, each data row takes one span.
                    return 1;
                }
            });
            gridLayoutManager.setSpanCount(gridLayoutManager.getSpanCount());
        }
    }

    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup viewGroup, int i) {
        // Only the foot type gets a built-in holder; type 404 still goes to createDataViewHolder.
        if (TYPE_FOOT == i) {
            return new BaseViewHolder(this.footView);
        }
        return createDataViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolderSafe(@NotNull RecyclerView.ViewHolder viewHolder, int i) {
        if (getItemViewType(i) == TYPE_FOOT || getItemViewType(i) == TYPE_HEADER) {
            return;
        }
        // The cast assumes every holder that is not a foot or header came from
        // createDataViewHolder.
        bindDataViewHolder((T) viewHolder, i);
    }

    @Override
    public void onBindViewHolderSafe(@NotNull RecyclerView.ViewHolder viewHolder, int i, List list) {
        // An empty payload list asks for a full rebind, so it falls through to the two-argument
        // version.
        if (!list.isEmpty()) {
            if (getItemViewType(i) == TYPE_FOOT || getItemViewType(i) == TYPE_HEADER) {
                return;
            }
            bindDataViewHolderWithPayloads((T) viewHolder, i, list);
            return;
        }
        onBindViewHolderSafe(viewHolder, i);
    }


    @Override
    public int getItemCount() {
        // With 5 data items and a foot view this returns 6, and position 5 is the foot.
        final int itemCount = getDataCount();
        if (hasFootView()) {
            return itemCount + 1;
        }
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        // The foot is checked first so getDataItemViewType is asked only for positions below
        // getDataCount.
        if (hasFootView() && position == getItemCount() - 1) {
            return TYPE_FOOT;
        }
        return getDataItemViewType(position);
    }


    private boolean hasFootView() {
        return null != footView;
    }


    public class BaseViewHolder extends RecyclerView.ViewHolder {
        BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    protected abstract T createDataViewHolder(ViewGroup viewGroup, int i);

    protected abstract void bindDataViewHolder(final T viewHolder, final int i);

    protected abstract void bindDataViewHolderWithPayloads(final T viewHolder, final int i, final List list);

    protected abstract int getDataItemViewType(int i);

    protected abstract int getDataCount();
}
