/*
 * Shows the currently selected group members, one row per GroupMemberCell with its nickname and a
 * delete icon that removes that member. The list comes in through setSelectMemberList and is kept
 * by reference, so removals also change the caller's list. Until a list is set, getItemCount
 * reports zero rows.
 */
package zenmeto.cn.xiaohui.im.groupchat.discuss;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.model.GroupMemberCell;

/**
 *已选成员适配器
 */
public class SelectMemberAdapter extends RecyclerAdapterSafe<SelectMemberAdapter.MyViewHolder> {


    /**
     * This is the caller's own list, not a copy, so the adapter and the caller always see the same
     * contents.
     */
    private List<GroupMemberCell> selectMemberList;

    public SelectMemberAdapter() {
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_seeselected_member, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolderSafe(MyViewHolder holder, int position) {
        GroupMemberCell model=selectMemberList.get(position);
        holder.tvName.setText(model.getNickName());
        // The listener captures the model rather than the position, so after earlier removals have
        // shifted the rows it still removes the member it was drawn for.
        holder.ivDelete.setOnClickListener(v -> removeMember(model,v));

    }

    private void removeMember(GroupMemberCell model,View v){
        // remove(Object) drops the first element equal to model. notifyDataSetChanged then rebinds
        // every row, which gives each delete icon a listener for its new model.
        selectMemberList.remove(model);
        notifyDataSetChanged();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.ivHead)
        ImageView ivHead;

        @BindView(com.yunbiaoju.online.R.id.tvName)
        TextView tvName;
        @BindView(com.yunbiaoju.online.R.id.ivDelete)
        ImageView ivDelete;

        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    @Override
    public int getItemCount() {
        return selectMemberList!=null?selectMemberList.size():0;
    }

    /**
     * Replacing the list does not notify the view, so a caller must call notifyDataSetChanged if
     * rows are already shown.
     */
    public void setSelectMemberList(List<GroupMemberCell> selectMemberList) {
        this.selectMemberList = selectMemberList;
    }
}
