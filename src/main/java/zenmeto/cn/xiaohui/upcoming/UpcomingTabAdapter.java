/*
 * Shows tag names in a RecyclerView, with one item_upcoming_tab row for each entry of the list
 * given to setList. A bound row forwards a tap anywhere on it to the DeleteTabListener, with that
 * row's tag. The adapter only reports the tap and leaves confirming and deleting to the listener.
 * getList returns the stored list itself, so a caller that removes from it must then call
 * notifyDataSetChanged.
 */
package zenmeto.cn.xiaohui.upcoming;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.R;

import org.jetbrains.annotations.NotNull;

public class UpcomingTabAdapter extends RecyclerAdapterSafe<RecyclerView.ViewHolder> {
    private List<UpcomingTabBean> tabs;
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view  = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_upcoming_tab, parent, false);
        return new TabViewHolder(view);
    }
    @Override
    public void onBindViewHolderSafe(@NotNull RecyclerView.ViewHolder holder, int position) {
        ((TabViewHolder) holder).setData(position);
    }
    @Override
    public int getItemCount() {
        // Before the first setList, tabs is null and no rows are shown.
        return (tabs != null) ? tabs.size() : 0;
    }
    private DeleteTabListener deleteTabListener;
    /**
     * An inner class, so it reads the adapter's tabs and deleteTabListener directly.
     */
    class TabViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_tab)
        TextView tvTab;
        public TabViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
        /**
         * The tag is captured at bind time. Rebinding a recycled row replaces the click listener
         * with one for its new tag.
         */
        public void setData(int position) {
            UpcomingTabBean tab = tabs.get(position);
            tvTab.setText(tab.getName());
            itemView.setOnClickListener(it-> onItemClicked(tab, it));
        }
        /**
         * Does nothing when no listener has been set.
         */
        private void onItemClicked(UpcomingTabBean tab, View view) {
            if (deleteTabListener != null) {
                deleteTabListener.call(tab);
            }
        }
    }
    public void setDeleteTabListener(DeleteTabListener deleteTabListener) {
        this.deleteTabListener = deleteTabListener;
    }
    public interface DeleteTabListener {
        void call(UpcomingTabBean tabBean);
    }
    /**
     * A null argument is replaced by a new empty list, so tabs is non-null after any call.
     */
    public void setList(List<UpcomingTabBean> tabs) {
        if (tabs == null) {
            tabs = new ArrayList<>();
        }
        this.tabs = tabs;
    }
    public List<UpcomingTabBean> getList() {
        return tabs;
    }
}
