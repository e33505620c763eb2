/*
 * Single-choice adapter for contact rows. It binds the name, avatar and a letter header shown at
 * the first row of each first letter. Header placement comes from its SectionIndexer methods,
 * which use the character code of getFirstLetter() as the section. Clicking a row unchecks every
 * checked user in the activity's static allUsers, checks the clicked user, and reports each change
 * through the listener.
 */
package zenmeto.cn.xiaohui.im;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchUser;
import zenmeto.cn.xiaohui.system.RoundRectangleImageUtils;

/**
 * Which users are shown and their check states come from the BranchUser objects passed to setList.
 */
public class OriginAllContactSingleAdapter extends RecyclerAdapterSafe<OriginAllContactSingleAdapter.ViewHolder> implements SectionIndexer {

    private List<BranchUser> users;

    /**
     * Captures the reference held by SelectOriginContactPeopleSingleActivity.allUsers when the
     * adapter is built. If that static field is later reassigned, this adapter still walks the old
     * list.
     */
    private final List<BranchUser> activityUsers;

    private CalculateTotalListener totalListener;

    public OriginAllContactSingleAdapter() {
        this.activityUsers = SelectOriginContactPeopleSingleActivity.allUsers;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_commember_list_single,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolderSafe(@NonNull ViewHolder holder, int position) {
        // Requires setList to have been called. getItemCount returns 0 while users is null, so no
        // bind happens before that.
        BranchUser user = users.get(position);
        holder.username.setText(user.getName());

        // Rows are disabled only for locked users and only while no lastSelectedUser exists. The
        // else branch re-enables views because holders are reused for other users.
        if(user.isNotAbleCheck() && SelectOriginContactPeopleSingleActivity.lastSelectedUser == null){
            holder.itemView.setEnabled(false);
            holder.cbIsSelected.setEnabled(false);
        }else{
            holder.itemView.setEnabled(true);
            holder.cbIsSelected.setEnabled(true);
        }
        // The header appears only on the first position of its section. With first letters A, A,
        // B, positions 0 and 2 show a header and position 1 does not.
        int section = getSectionForPosition(position);
        if (getPositionForSection(section) == position) {
            holder.showLetter.setVisibility(View.VISIBLE);
            holder.showLetter.setText(user.getFirstLetter());
        } else {
            holder.showLetter.setVisibility(View.GONE);
        }
        RoundRectangleImageUtils.setRoundRectangleUserAvatar(holder.itemView.getContext(),holder.userFace,
                user.getAvatarUrl());
        holder.cbIsSelected.setTag(user);
        holder.cbIsSelected.setChecked(user.isChecked());
        // Replaced on every bind, so the listener always refers to the user now in this holder.
        holder.itemView.setOnClickListener((v) -> {
            onItemClicked(user,holder,v);
        });
    }

    /**
     * Clears checks across all of activityUsers, not just this list, so only one user stays
     * selected overall. Rows are refreshed only for users present here. The listener receives
     * false for each cleared user and then true. Clicking the already-checked user clears it and
     * re-checks it, firing both callbacks. The index passed is always 1.
     */
    private void onItemClicked(BranchUser u,ViewHolder holder,View view) {
        for (BranchUser u1:activityUsers) {
            if(u1.isChecked()){
                u1.setChecked(false);
                if(users.contains(u1)) {
                    notifyItemChanged(users.indexOf(u1));
                }
                if (totalListener != null) {
                    totalListener.calculateTotal(1, u1.isChecked());
                }
            }
        }
        u.setChecked(true);
        holder.cbIsSelected.setChecked(true);
        if (totalListener != null) {
            totalListener.calculateTotal(1, u.isChecked());
        }
    }

    @Override
    public int getItemCount() {
        return users != null ? users.size() : 0;
    }

    @Override
    public Object[] getSections() {
        // Returns the distinct section codes as Integers in HashSet order, so they are not sorted.
        Set<Integer> set = new HashSet<>();
        if (users != null) {
            for (int i = 0; i < users.size(); i++) {
                set.add(getSectionForPosition(i));
            }
        }
        return set.toArray();
    }

    @Override
    public int getPositionForSection(int section) {
        // Linear scan that returns the first position whose first letter has this character code,
        // or -1 if no row matches or the list is empty.
        if(users == null || users.size() == 0) return -1;

        for (int i = 0; i < users.size(); i++) {
            if (!TextUtils.isEmpty(users.get(i).getFirstLetter()) &&
                    users.get(i).getFirstLetter().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Users with an empty first letter fall into section 0. Position must be in range for a
        // non-empty list.
        if(users == null || users.size() <= 0) return 0;

        return !TextUtils.isEmpty(users.get(position).getFirstLetter()) ?
                users.get(position).getFirstLetter().charAt(0) : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.user_face)
        ImageView userFace;
        @BindView(R.id.show_letter)
        TextView showLetter;
        @BindView(R.id.username)
        TextView username;
        @BindView(R.id.cb_isSelected)
        RadioButton cbIsSelected;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }

    /**
     * Stores the reference only. The caller must notify a change, as the fragment's setUsers does.
     */
    public void setList(List<BranchUser> users) {
        this.users = users;
    }

    public void setCalculateTotalListener(CalculateTotalListener listener) {
        this.totalListener = listener;
    }

    /**
     * The index argument carries no meaning in this adapter, which always passes 1.
     */
    public interface CalculateTotalListener {
        void calculateTotal(int index, boolean isChecked);
    }
}
