/*
 * Wraps a BaseDefaultAdapter and adds one optional header row before its items and one optional
 * footer row after them. Item counts, view types and bind positions are shifted by the header
 * count before being handed to the inner adapter, which keeps its own zero-based positions. The
 * header counts only when the inner list has data, while the footer counts whenever a footer view
 * is set. Example with three items, a header and a footer: count 5, position 0 is the header, 4
 * the footer, and position 2 binds inner item 1.
 */
package zenmeto.cn.powerbabe.mail.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import me.jessyan.art.base.BaseDefaultAdapter;
import me.jessyan.art.base.BaseHolder;

/**
 * Description: 包装列表adapter，加上可选的头跟尾
 */

public class WrapperAdapter<T> extends RecyclerAdapterSafe<BaseHolder<T>> {


    /**
     * Holder for the header and footer; setData does nothing because the supplied view is shown as
     * it is.
     */
    class ViewHolder<T> extends BaseHolder<T> {
        public ViewHolder(View view) {
            super(view);
        }

        @Override
        public void setData(T data, int position) {

        }
    }

    /**
     * Reserved view types; the inner adapter's own types must differ from these or its rows would
     * be treated as header or footer.
     */
    private static final int TYPE_HEADER = 0x10086;
    private static final int TYPE_FOOTER = 0x10089;

    private View headerView;
    private View footerView;

    private final BaseDefaultAdapter<T> adapter;

    public WrapperAdapter(BaseDefaultAdapter<T> adapter) {
        this.adapter = adapter;
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    public void setFooterView(View footView) {
        this.footerView = footView;
    }

    @NonNull
    @Override
    public BaseHolder<T> onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Header and footer holders wrap the single stored view, so each is only ever shown at its
        // one position.
        if (viewType == TYPE_HEADER) {
            return new ViewHolder<>(headerView);
        } else if (viewType == TYPE_FOOTER) {
            return new ViewHolder<>(footerView);
        } else {
            return adapter.onCreateViewHolder(viewGroup, viewType);
        }
    }

    @Override
    public void onBindViewHolderSafe(@NonNull BaseHolder<T> baseHolder, int i) {
        // Header and footer rows have no data, so binding stops here; the checks match those in
        // getItemViewType.
        if (hasHeader() && i == 0) {
            return;
        }
        if (hasFooter() && i == getItemCount() - 1) {
            return;
        }
        // Example: with a header, adapter position 1 binds inner position 0.
        adapter.onBindViewHolderSafe(baseHolder, i - getHeaderCount());
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0 && hasHeader()) {
            return TYPE_HEADER;
        } else if (hasFooter() && position == getItemCount() - 1) {
            return TYPE_FOOTER;
        } else {
            return adapter.getItemViewType(position - getHeaderCount());
        }
    }

    private int getHeaderCount() {
        return hasHeader() ? 1 : 0;
    }

    /**
     * Hides the header while the list is null or empty, so an empty list shows at most the footer.
     */
    public boolean hasHeader() {
        return adapter.getInfos() != null && adapter.getInfos().size() > 0 && headerView != null;
    }

    public boolean hasFooter() {
        return footerView != null;
    }

    private int getFooterCount() {
        return hasFooter() ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        return adapter.getItemCount() + getHeaderCount() + getFooterCount();
    }
}
