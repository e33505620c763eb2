/*
 * RecyclerView adapter for member items. It shows a letter header above the first item of each
 * first-letter group, and a tap returns the member to the calling activity. Sections are keyed by
 * the char code of the first letter: getSectionForPosition gives that code and
 * getPositionForSection finds the first index holding it. A header shows only where the two agree,
 * so members with the same letter get one header only if they are adjacent.
 */
package zenmeto.cn.xiaohui.common;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.groupchat.discuss.ComMemberListItem;

public class ComFriendListAdapter extends RecyclerAdapterSafe<ComFriendListAdapter.MyViewHolder> implements SectionIndexer {
    private List<ComMemberListItem> members;

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_friend_list, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolderSafe(MyViewHolder holder, int position) {
        ComMemberListItem queryComFriend = members.get(position);
        holder.username.setText(queryComFriend.getNickName());
        int section = getSectionForPosition(position);
        // For members lettered A, A, B, positions 0 and 2 show headers and position 1 does not.
        if (getPositionForSection(section) == position) {
            holder.showLetter.setVisibility(View.VISIBLE);
            holder.showLetter.setText(queryComFriend.getFirstLetter());
        } else {
            holder.showLetter.setVisibility(View.GONE);
        }
        String avatar = queryComFriend.getHead();
        Glide.with(holder.itemView.getContext()).load(avatar).into(holder.userFace);
        // The item's context must be an Activity for the casts. The member is returned under the
        // "comFriendInfo" key with RESULT_OK, and the activity then finishes.
        holder.itemView.setOnClickListener((View v) -> {
            Intent intentUserInfo = new Intent();
            intentUserInfo.putExtra("comFriendInfo", queryComFriend);
            ((Activity) holder.itemView.getContext()).setResult(Activity.RESULT_OK, intentUserInfo);
            ((Activity) holder.itemView.getContext()).finish();
        });
    }

    @Override
    public int getItemCount() {
        return members != null ? members.size() : 0;
    }

    @Override
    public Object[] getSections() {
        // Collects distinct char codes, so the letters A, A, B give {65, 66}. A HashSet gives no
        // ordering.
        Set<Integer> letters = new HashSet<>();
        if (members != null) {
            for (int i = 0; i < members.size(); i++) {
                char letter = (char) getSectionForPosition(i);
                letters.add((int) letter);
            }
        }
        return letters.toArray();
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        if (members == null || members.size() == 0)
            return -1;
        for (int i = 0; i < members.size(); i++) {
            char firstChar = members.get(i).getFirstLetter().charAt(0);
            if (firstChar == sectionIndex) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns 0 both for an empty list and for a member whose first letter is empty.
        if (members != null && members.size() > 0)
            return !TextUtils.isEmpty(members.get(position).getFirstLetter()) ? members.get(position).getFirstLetter().charAt(0) : '\0';
        else {
            return 0;
        }
    }

    /**
     * Does not notify the adapter, so the caller must refresh the list after setting it.
     */
    public void setList(List<ComMemberListItem> persons) {
        this.members = persons;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.user_face)
        ImageView userFace;
        @BindView(R.id.username)
        TextView username;
        @BindView(R.id.show_letter)
        TextView showLetter;

        public MyViewHolder(View view) {
            super(view);
            // Fills the three annotated fields through the matching _ViewBinding class.
            ButterKnife.bind(this, view);
        }
    }
}
