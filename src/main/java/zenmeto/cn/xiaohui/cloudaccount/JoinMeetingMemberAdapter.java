/*
 * Shows a meeting's invited members and chat groups in a RecyclerView, one row per InviterCommon
 * in members. onBindViewHolderSafe picks a row state from the item's concrete type and temporary
 * flag, and also reads the adapter-wide host and meetingEnded flags, so callers set those and then
 * refresh the list for a change to show. Each clickable icon gets the item as its tag and the same
 * reInviteClickListener, which must tell the actions apart by view id and read the item from the
 * tag. Rows are added through addMemberBean or getList, and neither notifies the RecyclerView.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.model.VideoMeetingBean;
import zenmeto.cn.xiaohui.utils.GlideApp;
import zenmeto.cn.xiaohui.widget.CircleBitmapTarget;

public class JoinMeetingMemberAdapter extends RecyclerAdapterSafe<JoinMeetingMemberAdapter.MemberViewHolder> {

    /**
     * Backing list in display order. getList returns it as is, so changes made from outside show
     * on the next bind.
     */
    List<InviterCommon> members = new ArrayList<>();

    private View.OnClickListener reInviteClickListener;
    /**
     * When true, the invite and delete icons are hidden on every row at bind time.
     */
    private boolean meetingEnded = false;

    public void setReInviteClickListener(View.OnClickListener reInviteClickListener) {
        this.reInviteClickListener = reInviteClickListener;
    }

    public void setMeetingEnd(boolean meetingEnd) {
        this.meetingEnded = meetingEnd;
    }

    public void setHost(boolean host) {
        this.host = host;
    }

    /**
     * Shows the re-invite and delete icons on temporary-account rows. Defaults to false.
     */
    private boolean host = false;

    /**
     * Returns the live list, not a copy. Changes made through it need a notify call before they
     * are displayed.
     */
    public List<InviterCommon> getList(){
        return members;
    }

    @NonNull
    @Override
    public MemberViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false lets the layout's own params apply,
        // while RecyclerView does the attaching.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_joinmeeting_member, parent, false);
        return new MemberViewHolder(itemView);
    }

    @Override
    public void onBindViewHolderSafe(@NonNull MemberViewHolder holder, int position) {
        InviterCommon inviterCommon = members.get(position);
        // Every branch sets the visibility of each optional view because holders are recycled, and
        // a view left unset keeps the state of the item it last showed. Implementations other than
        // the two VideoMeetingBean types only get their name set at the end.
        if (inviterCommon instanceof VideoMeetingBean.InvitedUserBean) {
            VideoMeetingBean.InvitedUserBean invitedUserBean = (VideoMeetingBean.InvitedUserBean) inviterCommon;
            if (invitedUserBean.isTemporary()) {
                holder.tvTemporaryAccount.setVisibility(View.VISIBLE);
                holder.tvTemporaryInfo.setVisibility(View.VISIBLE);
                // Only the host sees the re-invite and delete icons for temporary accounts.
                if (host) {
                    holder.ivInviteTemporaryStatus.setVisibility(View.VISIBLE);
                    holder.ivDeleteTemporaryAccount.setVisibility(View.VISIBLE);
                } else {
                    holder.ivInviteTemporaryStatus.setVisibility(View.GONE);
                    holder.ivDeleteTemporaryAccount.setVisibility(View.GONE);
                }
                holder.ivInviteOfficial.setVisibility(View.GONE);
                holder.tvMeetingJoinStatus.setVisibility(View.VISIBLE);
                holder.tvTemporaryAccount.setText(invitedUserBean.getMobile());
                // Once an invite is marked sent (isSend true), the icons stay disabled until
                // setSend(false) is called and the row is bound again.
                holder.ivInviteTemporaryStatus.setEnabled(!invitedUserBean.isSend());
                holder.ivInviteOfficial.setEnabled(!invitedUserBean.isSend());
                holder.tvMeetingJoinStatus.setText(invitedUserBean.getMeetingJoinStatus());
                holder.tvMeetingJoinStatus.setTextColor(invitedUserBean.getMeetingJoinColor());
                // Temporary rows get a narrower name width than the 10 ems used for the other
                // rows.
                holder.tvUserName.setMaxEms(6);
                // The tag carries the item so the shared listener can find which member was
                // tapped. Invite and delete share both the listener and the tag.
                holder.ivInviteTemporaryStatus.setTag(inviterCommon);
                holder.ivDeleteTemporaryAccount.setTag(inviterCommon);
                holder.ivInviteTemporaryStatus.setOnClickListener(reInviteClickListener);
                holder.ivDeleteTemporaryAccount.setOnClickListener(reInviteClickListener);
                // Applied after the host check, so an ended meeting hides these icons even for the
                // host: host=true with meetingEnded=true ends with both icons GONE.
                if (meetingEnded) {
                    holder.ivInviteTemporaryStatus.setVisibility(View.GONE);
                    holder.ivDeleteTemporaryAccount.setVisibility(View.GONE);
                }
            } else {
                holder.tvTemporaryAccount.setVisibility(View.GONE);
                holder.tvTemporaryInfo.setVisibility(View.GONE);
                holder.ivInviteTemporaryStatus.setVisibility(View.GONE);
                holder.ivDeleteTemporaryAccount.setVisibility(View.GONE);
                holder.ivInviteOfficial.setVisibility(View.VISIBLE);
                holder.tvMeetingJoinStatus.setVisibility(View.VISIBLE);
                holder.tvMeetingJoinStatus.setText(invitedUserBean.getMeetingJoinStatus());
                holder.tvMeetingJoinStatus.setTextColor(invitedUserBean.getMeetingJoinColor());
                holder.ivInviteTemporaryStatus.setEnabled(!invitedUserBean.isSend());
                holder.ivInviteOfficial.setEnabled(!invitedUserBean.isSend());
                holder.tvUserName.setMaxEms(10);
                // The invite icon is hidden for the current user's own row and after the meeting
                // ends. Its tag and listener are set only when the icon is shown.
                if (inviterCommon.isCurrentUser() || meetingEnded) {
                    holder.ivInviteOfficial.setVisibility(View.GONE);
                } else {
                    holder.ivInviteOfficial.setVisibility(View.VISIBLE);
                    holder.ivInviteOfficial.setTag(inviterCommon);
                    holder.ivInviteOfficial.setOnClickListener(reInviteClickListener);
                }
            }
            // fallback covers a null URL, error covers a failed load and placeholder covers the
            // wait, and all three show the default avatar. circleCrop together with
            // CircleBitmapTarget gives a round image.
            GlideApp.with(holder.ivUserIcon)
                    .asBitmap()
                    .load(inviterCommon.getImageUrl())
                    .error(R.drawable.default_normal_avator)
                    .fallback(R.drawable.default_normal_avator)
                    .placeholder(R.drawable.default_normal_avator)
                    .circleCrop()
                    .into(new CircleBitmapTarget(holder.ivUserIcon));
        } else if (inviterCommon instanceof VideoMeetingBean.InvitedChatGroupBean) {
            VideoMeetingBean.InvitedChatGroupBean invitedChatGroupBean = (VideoMeetingBean.InvitedChatGroupBean) inviterCommon;
            holder.tvTemporaryAccount.setVisibility(View.GONE);
            holder.tvTemporaryInfo.setVisibility(View.GONE);
            holder.ivInviteTemporaryStatus.setVisibility(View.GONE);
            holder.ivDeleteTemporaryAccount.setVisibility(View.GONE);
            holder.ivInviteOfficial.setVisibility(View.VISIBLE);
            // Group rows show no join status.
            holder.tvMeetingJoinStatus.setVisibility(View.GONE);
            holder.ivInviteOfficial.setEnabled(!invitedChatGroupBean.isSend());
            holder.tvUserName.setMaxEms(10);
            if (inviterCommon.isCurrentUser() || meetingEnded) {
                holder.ivInviteOfficial.setVisibility(View.GONE);
            } else {
                holder.ivInviteOfficial.setVisibility(View.VISIBLE);
                holder.ivInviteOfficial.setTag(inviterCommon);
                holder.ivInviteOfficial.setOnClickListener(reInviteClickListener);
            }
            // Same loading chain as for users, but with the group icon as the default image.
            GlideApp.with(holder.ivUserIcon)
                    .asBitmap()
                    .load(inviterCommon.getImageUrl())
                    .error(R.drawable.icon_meeting_invite_group)
                    .fallback(R.drawable.icon_meeting_invite_group)
                    .placeholder(R.drawable.icon_meeting_invite_group)
                    .circleCrop()
                    .into(new CircleBitmapTarget(holder.ivUserIcon));
        }
        // Set for every item type, including types that match neither branch.
        holder.tvUserName.setText(inviterCommon.getName());
    }

    /**
     * Appends without notifying, so the caller must call notifyItemInserted or
     * notifyDataSetChanged.
     */
    public void addMemberBean(InviterCommon inviterCommon){
        members.add(inviterCommon);
    }
    @Override
    public int getItemCount() {
        // Null guard, since members is initialized but not final.
        return members != null ? members.size() : 0;
    }

    /**
     * Inner class whose fields are package-visible, so that
     * JoinMeetingMemberAdapter$MemberViewHolder_ViewBinding can assign them.
     */
    class MemberViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ivUserIcon)
        ImageView ivUserIcon;
        @BindView(com.yunbiaoju.online.R.id.tvUserName)
        TextView tvUserName;
        @BindView(R.id.tvTemporaryAccount)
        TextView tvTemporaryAccount;
        @BindView(R.id.tvMeetingJoinStatus)
        TextView tvMeetingJoinStatus;
        @BindView(R.id.tvTemporaryInfo)
        TextView tvTemporaryInfo;
        @BindView(R.id.ivInviteTemporaryStatus)
        ImageView ivInviteTemporaryStatus;
        @BindView(R.id.ivDeleteTemporaryAccount)
        ImageView ivDeleteTemporaryAccount;
        @BindView(R.id.ivInviteOfficial)
        ImageView ivInviteOfficial;

        public MemberViewHolder(View itemView) {
            super(itemView);
            // Runs JoinMeetingMemberAdapter$MemberViewHolder_ViewBinding, which fills all eight
            // fields or fails.
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Row model read by the adapter. isTemporary, isCurrentUser and isSend decide what
     * onBindViewHolderSafe shows, while getAcceptedStr and isInvitedByHost are not read here.
     */
    public interface InviterCommon {
        String getName();

        String getImageUrl();

        String getAcceptedStr();

        boolean isInvitedByHost();

        boolean isTemporary();

        boolean isCurrentUser();

        boolean isSend();

        /**
         * Changes the flag that isSend reads. After the next bind, a row whose flag is true
         * disables its invite icons.
         */
        void setSend(boolean send);
    }
}
