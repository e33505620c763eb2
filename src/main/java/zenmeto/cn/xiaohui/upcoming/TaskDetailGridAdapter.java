/*
 * Feeds a grid with one avatar-and-name cell per task person, using BaseAdapter's view recycling.
 * getView reuses a passed-in cell through the PeopleViewHolder stored in its tag, or inflates a
 * new one. It then sets the name and loads the avatar. The current user's cell shows the "me"
 * string; other names longer than eight characters are cut.
 */
package zenmeto.cn.xiaohui.upcoming;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.user.UserService;

public class TaskDetailGridAdapter extends BaseAdapter {

    private Context context;
    private List<UpcomingTaskBean.TaskPeopleBean> list;
    private LayoutInflater inflater;

    public TaskDetailGridAdapter(Context context){
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the grid can be set up before setList.
        return list==null?0:list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change when the list changes.
        return position;
    }

    public void setList(List<UpcomingTaskBean.TaskPeopleBean> list) {
        this.list = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        PeopleViewHolder holder;
        // Unlike getCount, this assumes setList has supplied a list.
        UpcomingTaskBean.TaskPeopleBean taskPeopleBean = list.get(position);
        String oName = taskPeopleBean.getNickName();
        if (convertView == null) {
            holder = new PeopleViewHolder();
            convertView = inflater.inflate(R.layout.item_task_seepermisson_head, null, false);
            holder.avatar = (ImageView) convertView.findViewById(com.yunbiaoju.online.R.id.iv_head);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            // Storing the holder in the tag lets recycled cells skip the findViewById lookups.
            convertView.setTag(holder);
        }else {
            holder = (PeopleViewHolder)convertView.getTag();
        }

        if(taskPeopleBean.getImUserName().equals(UserService.getInstance().getCurrentUser().getImUser())) {
            holder.name.setText(R.string.task_me_only_nickname);
        }else {
            // Names over eight characters are cut to eight plus an ellipsis, e.g. "abcdefghij"
            // becomes "abcdefgh...", while a name of exactly eight stays whole.
            oName = oName.length()>8?oName.substring(0,8)+"...":oName;
            holder.name.setText(oName);
        }

        RequestOptions options = new RequestOptions().placeholder(R.drawable.default_avatar).
                circleCrop().
                error(R.drawable.default_avatar);
        // The avatar is loaded on every call, so a recycled cell replaces the previous person's
        // image.
        Glide.with(context).load(taskPeopleBean.getHeadUrl()).apply(options).into(holder.avatar);
        return convertView;
    }

    /**
     * Caches the two child views of one grid cell.
     */
    class PeopleViewHolder {
        ImageView avatar;
        TextView name;
    }
}
