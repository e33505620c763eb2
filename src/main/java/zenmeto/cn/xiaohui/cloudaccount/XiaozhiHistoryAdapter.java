/*
 * Shows a list of XiaoZhiBean items in a RecyclerView, one item_xiaozhihistory row each. setList
 * supplies the data, and setHistoryAdapter picks whether the second text line shows the remark or
 * a user and host line. The two listener setters receive taps and long presses. Each bind sets the
 * background, all three views and both listeners explicitly, so recycled rows carry nothing over
 * from earlier items.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.model.XiaoZhiBean;
import zenmeto.cn.xiaohui.utils.StringUtils;

public class XiaozhiHistoryAdapter extends RecyclerAdapterSafe<XiaozhiHistoryAdapter.ViewHolder> {

    //历史信息和小智信息,区别对待
    private boolean historyMode = false;

    /**
     * The flag is read on every bind, so a change affects only rows bound afterwards.
     */
    public void setHistoryAdapter(boolean isHistory){
        historyMode = isHistory;
    }

    private List<XiaoZhiBean> list;
    public List<XiaoZhiBean> getList() {
        return list;
    }

    /**
     * Stores the reference as given without calling any notify method. Each bind and item count
     * reads this same list.
     */
    public void setList(List<XiaoZhiBean> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View inflate = LayoutInflater.from(context).inflate(R.layout.item_xiaozhihistory, parent, false);
        return new ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolderSafe(@NonNull ViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        XiaoZhiBean xiaoZhiBean = list.get(position);
        // Items with top above 0 get the color_e background. The else branch sets 0, a fully
        // transparent color, so a recycled highlighted row loses its highlight.
        if (xiaoZhiBean.top>0){
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.color_e));
        }else {
            holder.itemView.setBackgroundColor(0);
        }
        holder.tvXiaozhiname.setText(xiaoZhiBean.getAliases());

        String user_name = xiaoZhiBean.getUser_name();
        String host_name = xiaoZhiBean.getHost_name();

        if (xiaoZhiBean.isAvailable()){
            Glide.with(holder.itemView.getContext()).load(R.drawable.xiaozhi_available).into(holder.ivState);
        }else {
            Glide.with(holder.itemView.getContext()).load(R.drawable.xiaozhi_notavailable).into(holder.ivState);
        }
        if (historyMode){
            holder.tvUsername.setText(xiaoZhiBean.getRemark());
        }else {
            // Only set when both names are non-blank; otherwise tvUsername is cleared in this
            // bind.
            if (StringUtils.isNotBlank(user_name) && StringUtils.isNotBlank(host_name)) {
                String string = holder.itemView.getContext().getString(R.string.xiaozhidisplay, user_name, host_name);
                holder.tvUsername.setText(string);
            } else {
                holder.tvUsername.setText("");
            }
        }
        // Listeners are replaced on every bind, so each lambda captures the bean shown in this row
        // now rather than one from an earlier position.
        holder.itemView.setOnClickListener(v->notifyItemClick(xiaoZhiBean, v));
        holder.itemView.setOnLongClickListener(v->notifyItemLongClick(xiaoZhiBean, v));
    }

    /**
     * Does nothing when no click listener is registered, and the view argument is not passed on.
     */
    private void notifyItemClick(XiaoZhiBean xiaoZhiBean, View view) {
        if(itemClickListener!=null){
            itemClickListener.onItemClick(xiaoZhiBean);
        }
    }

    /**
     * Returns true even without a listener, so a long press is always consumed and never also
     * fires the click listener.
     */
    private boolean notifyItemLongClick(XiaoZhiBean xiaoZhiBean, View view){
        if(itemLongClickListener!=null){
            itemLongClickListener.onItemLongClick(view, xiaoZhiBean);
        }
        return true;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before setList.
        // onBindViewHolderSafe itself does not check for null.
        return list == null ? 0 : list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_state)
        ImageView ivState;
        @BindView(R.id.tv_xiaozhiname)
        TextView tvXiaozhiname;
        @BindView(R.id.tv_username)
        TextView tvUsername;

        public ViewHolder(View inflate) {
            super(inflate);
            // Fills the three @BindView fields and fails if any of those views is missing from the
            // row.
            ButterKnife.bind(this, inflate);
        }
    }


    private onItemClickListener itemClickListener;
    public  void  setOnItemClickListener(onItemClickListener listener) {
        this.itemClickListener = listener;
    }
    public  interface onItemClickListener{
         void  onItemClick(XiaoZhiBean xiaozhibean);
    }

    private OnItemLongClickListener itemLongClickListener;
    public void setOnItemLongClickListener(OnItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }
    public interface  OnItemLongClickListener{
        void  onItemLongClick(View view, XiaoZhiBean xiaoZhiBean);
    }

}
