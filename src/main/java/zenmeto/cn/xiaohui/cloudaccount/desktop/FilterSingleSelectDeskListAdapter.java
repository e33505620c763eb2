/*
 * Shows desktops by name with a mark on the one selected row, and reports the tapped desktop to a
 * listener. The adapter tracks the selected row by position and redraws the previous one when the
 * selection moves.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.util.List;

import zenmeto.cn.xiaohui.R;

public class FilterSingleSelectDeskListAdapter extends RecyclerAdapterSafe<FilterSingleSelectDeskListAdapter.ViewHolder> {
    private List<AbstractDesktop> desktops;
    private DeskClickListener deskClickListener;
    /**
     * -1 means no row is selected yet.
     */
    private int selectedPosition = -1;
    public interface DeskClickListener{
        public void itemClick(AbstractDesktop desktop);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater mInflater = LayoutInflater.from(viewGroup.getContext());
        View view = mInflater.inflate(R.layout.item_filter_desk_single_select, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolderSafe(@NonNull ViewHolder holder, int position) {
        final AbstractDesktop desktop = desktops.get(position);
        holder.textView.setText(desktop.getName());
        // Each bind sets the mark from selectedPosition, so recycled views show the right state.
        holder.ivSelect.setSelected(selectedPosition == position);

        holder.itemView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                // With no listener set, taps do nothing and the selection does not change.
                if (deskClickListener != null) {
                    // Rebinding the old row clears its mark; the tapped row is marked directly,
                    // without a rebind.
                    if (selectedPosition != -1) {
                        notifyItemChanged(selectedPosition);
                    }
                    holder.ivSelect.setSelected(true);
                    // This is the position captured at bind time.
                    selectedPosition = position;

                    deskClickListener.itemClick(desktop);
                }
            }
        });
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(com.yunbiaoju.online.R.id.tvName)
        TextView textView;
        @BindView(com.yunbiaoju.online.R.id.ivSelect)
        ImageView ivSelect;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, itemView);
        }
    }



    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return desktops != null ? desktops.size() : 0;
    }

    public void setList(List<AbstractDesktop> list) {
        this.desktops = list;
    }

    public void setDeskClickListener(DeskClickListener deskClickListener) {
        this.deskClickListener = deskClickListener;
    }
}
