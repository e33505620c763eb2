/*
 * Adapter that renders a list of maps as a vertical list of tappable button labels. Each row shows
 * the entry's "name" value when it is a String. Tapping a row passes the whole map to the
 * registered ChatletBtnClickListener, and double taps are filtered by NoDoubleClickListener. The
 * owner supplies data through setList and the click handler through setListener.
 */
package zenmeto.cn.xiaohui.im.chatlet;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import zenmeto.cn.xiaohui.R;

public class ChatLetBtnListAdapter extends RecyclerAdapterSafe<ChatLetBtnListAdapter.BtnViewHolder> {
    /**
     * Read at click time rather than bind time, so a listener set after binding still receives
     * taps.
     */
    public ChatletBtnClickListener listener;
    /**
     * Shared with the caller without copying; changes to it show up on the next bind.
     */
    private List<Map<String, Serializable>> list;

    @Override
    public BtnViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pop_chatlet_btnlist, parent, false);
        return new BtnViewHolder(inflate);
    }

    @Override
    public void onBindViewHolderSafe(BtnViewHolder holder, int position) {
        Map<String, Serializable> map = list.get(position);
        // Recycled holders keep the previous row's text and click handler, so both are reset
        // before the new entry is applied.
        holder.tvBtnValue.setText("");
        holder.tvBtnValue.setOnClickListener(null);
        // This test fails only for a null entry, and a null entry leaves the row blank and
        // unclickable.
        if (map instanceof Map) {
            Object name = map.get("name");
            // An entry whose "name" is missing or not a String also stays blank and ignores taps.
            if (name instanceof String) {
                holder.tvBtnValue.setText((String) name);
                holder.tvBtnValue.setOnClickListener(new NoDoubleClickListener() {
                    @Override
                    public void noDoubleClick(View view) {
                        if (listener != null) {
                            listener.chatletBtnClick(map);
                        }
                    }
                });
            }
        }
    }

    public void setListener(ChatletBtnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A list that has not been set yet counts as zero rows instead of failing.
        return list != null ? list.size() : 0;
    }



    /**
     * Only swaps the reference; it does not notify the adapter, so the caller must trigger a
     * refresh.
     */
    public void setList(List<Map<String, Serializable>> tmpBtnList) {
        list = tmpBtnList;
    }

    class BtnViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tvBtnValue)
        TextView tvBtnValue;
        public BtnViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }

    public interface ChatletBtnClickListener{
        void chatletBtnClick(Map<String, Serializable> map);
    }
}
