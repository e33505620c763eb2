/*
 * Shows one RecyclerView row per person assigned to a task, with avatar, name, finished or
 * unfinished status and finish time. The caller supplies rows with setList, toggles the remind
 * button with sendNotifyVisible and registers an OnItemClickListener. None of these setters
 * refreshes the list, so the caller must notify the adapter afterwards. Each bind compares the
 * row's IM user name with the current user's to choose the "me" label and the mark-finished
 * button, and taps on the two buttons are forwarded to the listener with that row's bean.
 */
package zenmeto.cn.xiaohui.upcoming;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.widget.DateFormatUtils;

public class TaskAllocatePeopleDeatailAdapter extends RecyclerAdapterSafe<TaskAllocatePeopleDeatailAdapter.AllocatePeopleViewHolder> {

    /**
     * Held by reference, not copied, so later edits to the caller's list appear at the next bind.
     */
    private List<UpcomingTaskBean.TaskPeopleBean> list;
    private OnItemClickListener listener;
    /**
     * Read only for unfinished rows; finished rows always hide the remind button.
     */
    private boolean notifyVisible;

    @Override
    public AllocatePeopleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets the RecyclerView attach the row itself while
        // still applying the parent's layout params.
        View view  = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_task_progress,parent,false);
        return new AllocatePeopleViewHolder(view);
    }

    @Override
    public void onBindViewHolderSafe(AllocatePeopleViewHolder holder, int position) {
        UpcomingTaskBean.TaskPeopleBean taskPeopleBean = list.get(position);
        holder.bind(taskPeopleBean);
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }

    public void sendNotifyVisible(boolean notifyVisible) {
        this.notifyVisible = notifyVisible;
    }

    /**
     * Non-static inner class so its click handlers can reach the adapter's listener and
     * notifyVisible fields.
     */
    class AllocatePeopleViewHolder extends RecyclerView.ViewHolder{

        @BindView(com.yunbiaoju.online.R.id.iv_head)
        ImageView ivHead;
        @BindView(R.id.tv_state)
        TextView tvState;
        @BindView(R.id.tv_status)
        TextView tvStatus;
        @BindView(R.id.tv_finish_time)
        TextView tvFinishTime;
        @BindView(R.id.tv_send_notify)
        TextView tvSendNotify;
        @BindView(R.id.tv_set_finish)
        TextView tvSetFinish;

        public AllocatePeopleViewHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields below through the matching _ViewBinding class.
            ButterKnife.bind(this,itemView);
        }

        private void bind(UpcomingTaskBean.TaskPeopleBean bean){
            // Glide shows the default avatar while loading and on failure, and crops the image to
            // a circle.
            RequestOptions options = new RequestOptions().placeholder(R.drawable.default_avatar).
                                    circleCrop().
                                    error(R.drawable.default_avatar);
            Glide.with(itemView.getContext()).load(bean.getHeadUrl()).apply(options).into(ivHead);
            String nickname;
            // A row whose IM user name equals the current user's shows the "me" string from
            // resources instead of the nickname.
            if(bean.getImUserName().equals(UserService.getInstance().getCurrentUser().getImUser())){
                nickname = itemView.getContext().getString(R.string.task_me_only_nickname);
            }else {
                nickname = bean.getNickName();
            }
            // The finish time text is set for every row but is visible only when the state is not
            // 1.
            tvFinishTime.setText(DateFormatUtils.long2Str(bean.getFinishTime(),true));
            // State 1 counts as unfinished; any other value, 0 included, takes the finished
            // branch. Both branches set every visibility explicitly because holders are recycled
            // and would otherwise keep an earlier row's settings.
            if(bean.getState()==1){
                tvStatus.setText(itemView.getContext().getString(R.string.task_state_unfinish));
                tvStatus.setTextColor(itemView.getResources().getColor(R.color.color_999999));
                tvState.setText(nickname);
                tvFinishTime.setVisibility(View.GONE);
                // Only the current user's own unfinished row offers mark-finished; another
                // person's row with state 1 keeps it hidden.
                if(bean.getImUserName().equals(UserService.getInstance().getCurrentUser().getImUser())){
                    tvSetFinish.setVisibility(View.VISIBLE);
                }else {
                    tvSetFinish.setVisibility(View.GONE);
                }
                if(notifyVisible){
                    tvSendNotify.setVisibility(View.VISIBLE);
                }else {
                    tvSendNotify.setVisibility(View.GONE);
                }
            }else {
                tvStatus.setText(itemView.getContext().getString(R.string.task_state_finish));
                tvStatus.setTextColor(itemView.getResources().getColor(R.color.color_4178FF));
                tvSetFinish.setVisibility(View.GONE);
                tvSendNotify.setVisibility(View.GONE);
                tvState.setText(nickname);
                tvFinishTime.setVisibility(View.VISIBLE);
            }
            // Listeners are replaced on every bind so a tap reports the bean shown now, not one
            // bound earlier to this recycled holder.
            tvSetFinish.setOnClickListener((view)->onFinishClick(bean,view));
            tvSendNotify.setOnClickListener((view)->onSendNotifyClick(bean,view));
        }

        private void onFinishClick(UpcomingTaskBean.TaskPeopleBean bean,View view){
            // Taps do nothing until setOnItemClickListener has been called.
            if(listener!=null){
                listener.setFinish(bean);
            }
        }

        private void onSendNotifyClick(UpcomingTaskBean.TaskPeopleBean bean,View view){
            if(listener!=null){
                listener.sendNotify(bean);
            }
        }

    }

    public void setList(List<UpcomingTaskBean.TaskPeopleBean> list) {
        this.list = list;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before setList.
        return list!=null?list.size():0;
    }

    /**
     * Callbacks for the two row buttons, each given the bean of the tapped row.
     */
    public interface OnItemClickListener{

        void setFinish(UpcomingTaskBean.TaskPeopleBean bean);

        void sendNotify(UpcomingTaskBean.TaskPeopleBean bean);

    }
}
