/*
 * Lists task log entries in a RecyclerView, one row per entry showing a role label, the content, a
 * shortened nickname and the update time. setList stores the entries without refreshing, so the
 * caller must notify the adapter after changing them. A null list shows no rows.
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

import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.widget.DateFormatUtils;

public class TaskLogAdapter extends RecyclerAdapterSafe<TaskLogAdapter.TaskLogViewHolder> {

    /**
     * Held by reference, not copied, so edits to the caller's list appear at the next bind.
     */
    private List<UpcomingTaskBean.TaskLogBean> list;

    @Override
    public TaskLogViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view  = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_task_log,parent,false);
        return new TaskLogViewHolder(view);
    }

    @Override
    public void onBindViewHolderSafe(TaskLogViewHolder holder, int position) {
        UpcomingTaskBean.TaskLogBean taskLogBean = list.get(position);
        // Role 1 shows the sender label and 2 the allocater label. Every other value, 0 and
        // unknown codes included, shows the carbons label.
        int character = taskLogBean.getCharacter();
        if(character == 1){
            holder.tvCharacter.setText(holder.itemView.getContext().getString(R.string.task_sender));
        }else if(character == 2){
            holder.tvCharacter.setText(holder.itemView.getContext().getString(R.string.task_allocater));
        }else {
            holder.tvCharacter.setText(holder.itemView.getContext().getString(R.string.task_carbons));
        }
        holder.tvContent.setText(taskLogBean.getContent());
        // The nickname is shortened by StringUtils.getEllipsisUserName with a limit of 10.
        holder.tvName.setText(StringUtils.getEllipsisUserName(taskLogBean.getNickName(),10));
        holder.tvTime.setText(DateFormatUtils.getMonthHMStr(taskLogBean.getUpdateTime()));
    }

    class TaskLogViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_character)
        TextView tvCharacter;
        @BindView(com.yunbiaoju.online.R.id.tv_content)
        TextView tvContent;
        @BindView(R.id.tv_time)
        TextView tvTime;

        /**
         * Fills the annotated fields through TaskLogAdapter$TaskLogViewHolder_ViewBinding.
         */
        public TaskLogViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }

    public void setList(List<UpcomingTaskBean.TaskLogBean> list) {
        this.list = list;
    }

    @Override
    public int getItemCount() {
        return list!=null?list.size():0;
    }
}
