/*
 * RecyclerView adapter that lists UpcomingChatletBean items, each with an icon loaded by Glide, a
 * short name and a check box. setList supplies the items and setListener the callback. Toggling a
 * check box reports the item and the opposite of its current enable flag; the adapter itself
 * neither changes the bean nor refreshes the list.
 */
package zenmeto.cn.xiaohui.upcoming;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.util.List;

import zenmeto.cn.xiaohui.R;

public class AddChatletToUpcomingAdapter extends RecyclerAdapterSafe<AddChatletToUpcomingAdapter.ViewHolder> {

    /**
     * Stays null until setList is called; getItemCount then reports 0, so no binding happens.
     */
    private List<UpcomingChatletBean> chatlets;
    private OnItemClickListener listener;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_upcoming_addchatlet_totab, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolderSafe(@NonNull ViewHolder viewHolder, int i) {

        UpcomingChatletBean chatlet = chatlets.get(i);

        // 小程序图标
        Glide.with(viewHolder.itemView.getContext()).load(chatlet.getIconUrl()).into(viewHolder.ivIcon);

        // 添加/移除
        viewHolder.cbCheck.setOnCheckedChangeListener(null);
        // The old listener was removed just before, so setting the state of a recycled holder does
        // not report a change for the item it showed before.
        viewHolder.cbCheck.setChecked(chatlet.isEnable());
        // 小程序名
        viewHolder.tvName.setText(chatlet.getShortName());

        viewHolder.cbCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (listener != null) {
                    // The value sent is the inverse of the bean's flag rather than isChecked, e.g.
                    // isEnable() true sends add = false. The bean is not updated here, so it keeps
                    // that value until the caller changes it.
                    listener.call(chatlet, !chatlet.isEnable());
                }
            }
        });

    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return chatlets != null ? chatlets.size() : 0;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_icon)
        ImageView ivIcon;

        @BindView(R.id.tv_name)
        TextView tvName;

        @BindView(R.id.cb_check)
        AppCompatCheckBox cbCheck;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Only replaces the reference; nothing here notifies the RecyclerView, so the caller refreshes
     * the view after changing the list.
     */
    public void setList(List<UpcomingChatletBean> chatlets) {
        this.chatlets = chatlets;
    }

    interface OnItemClickListener {

        /**
         * add is true when the chatlet was disabled at the time of the toggle, and false when it
         * was enabled.
         */
        void call(UpcomingChatletBean chatlet, boolean add);
    }
}
