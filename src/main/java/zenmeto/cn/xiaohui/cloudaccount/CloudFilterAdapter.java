/*
 * Shows a list of filter strings in a RecyclerView, one TextView per row, and reports taps as row
 * positions through OnTagSelectListener. Each bind stores the row position as the text view's tag.
 * The holder's click handler reads that tag back and passes it to the listener. The list starts
 * empty and is replaced wholesale by setItemList.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.util.Collections;
import java.util.List;

import zenmeto.cn.xiaohui.R;

import org.jetbrains.annotations.NotNull;

public class CloudFilterAdapter extends RecyclerAdapterSafe<CloudFilterAdapter.ViewHolder> {
    private List<String> itemList;

    /**
     * 点击监听
     */
    private OnTagSelectListener listener;

    /**
     * Replaces the list reference only. The adapter keeps whatever list object the caller passes.
     */
    public void setItemList(List<String> itemList){
        this.itemList=itemList;
    }

    public CloudFilterAdapter(OnTagSelectListener listener) {
        this.listener=listener;
        // Starting with an empty list keeps getItemCount at zero, rather than dereferencing null,
        // until setItemList supplies data.
        itemList= Collections.emptyList();
    }

    @NotNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_cloud_filter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolderSafe(@NotNull ViewHolder holder, int position) {
        String text=itemList.get(position);
        //展示
        holder.tvContent.setText(text);
        // The position is stored as an Integer tag so the click handler can recover it. It is the
        // position at the time of this bind.
        holder.tvContent.setTag(position);
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        @BindView(com.yunbiaoju.online.R.id.tvContent)
        TextView tvContent;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick(com.yunbiaoju.online.R.id.tvContent)
        public void onClick(View view) {
            if (view.getId()==com.yunbiaoju.online.R.id.tvContent){
                // Reads back the Integer stored by onBindViewHolderSafe. For example, tapping the
                // third row delivers 2 to the listener.
                int position = (int) view.getTag();
                // With no listener the tap is simply ignored.
                if (listener!=null){
                    listener.onClick(position);
                }
            }
        }
    }
    public interface OnTagSelectListener{
        void onClick(int position);
    }
}
