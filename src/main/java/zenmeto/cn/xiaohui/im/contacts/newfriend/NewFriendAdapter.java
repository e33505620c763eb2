/*
 * Binds new-friend rows to a RecyclerView and handles the agree and reject buttons on each row.
 * onBindViewHolderSafe draws heading rows as a bare title and friend rows with name, avatar and a
 * status area. applyStatus then picks the text and button visibility from the status code and
 * installs a row click that opens the contact info screen. Agreeing or rejecting redraws the row
 * at once as friends or rejected, then calls NewFriendAuditService; an accept is followed by a
 * reload of contacts from the server and a toast. Each ViewHolder keeps the NewFriend it is bound
 * to in its friend field, which the button handlers and the row click read.
 */
package zenmeto.cn.xiaohui.im.contacts.newfriend;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lanvalor.xhcommonlib.widget.RecyclerAdapterSafe;

import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.contacts.IMContactsService;
import zenmeto.cn.xiaohui.im.contacts.ImContactInfoActivity;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.system.Nil;

public class NewFriendAdapter extends RecyclerAdapterSafe<NewFriendAdapter.ViewHolder> {

    private final BaseNeedLoginBizActivity activity;
    private final IMContactsService contactsService = IMContactsService.getInstance();

    public NewFriendAdapter(BaseNeedLoginBizActivity activity) {
        this.activity = activity;
    }

    /**
     * Set by setList. The adapter keeps the caller's list reference, and a null or empty list
     * gives zero items.
     */
    private List<NewFriend> friends;

    @NonNull
    @Override
    public NewFriendAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem_new_friend, parent, false);
        return new ViewHolder(view, activity);
    }

    @Override
    public void onBindViewHolderSafe(@NonNull NewFriendAdapter.ViewHolder holder, int position) {
        if(friends!=null && friends.size()>0) {
            NewFriend vo = friends.get(position);

            LinearLayout ll_friend_block = holder.itemView.findViewById(R.id.ll_friend_block);
            TextView tv_title = holder.itemView.findViewById(com.yunbiaoju.online.R.id.tv_title);

            // Holders are recycled, so both branches must set the visibility of the block and the
            // title. Title rows return early, so no status handling is bound and the row click is cleared.
            if (vo.isDummyTitle()) {
                ll_friend_block.setVisibility(View.GONE);
                tv_title.setVisibility(View.VISIBLE);
                holder.itemView.setOnClickListener(null);
                if (!TextUtils.isEmpty(vo.getName())) {
                    tv_title.setText(vo.getName());
                }

                return;
            } else {
                ll_friend_block.setVisibility(View.VISIBLE);
                tv_title.setVisibility(View.GONE);
            }


            // Stored here because the button listeners are attached once, in the ViewHolder
            // constructor, and must act on whichever friend the holder is bound to now.
            holder.friend = vo;
            // A recycled holder may carry buttons disabled by an earlier agree or reject, so they
            // are re-enabled on every bind.
            holder.agreeButton.setEnabled(true);
            holder.rejectButton.setEnabled(true);
            holder.nameView.setText(vo.getNickName());

            // Loading into the same ImageView through Glide replaces any request left over from
            // the holder's previous binding.
            Glide.with(holder.avatarView.getContext()).load(holder.friend.getAvatar()).into(holder.avatarView);

            // The status decides whether the status text or the two buttons are visible, and it
            // also sets the row click.
            applyStatus(holder, vo.getStatus(), holder.statusView, holder.agreeButton, holder.rejectButton);
        }
    }

    @Override
    public int getItemCount() {
        return friends!=null && friends.size()>0 ? friends.size() :0;
    }

    public void setList(List<NewFriend> friends) {
        this.friends = friends;
    }



    /**
     * Views are looked up once here. The two button listeners are attached once as well and read
     * the friend field at click time.
     */
    class ViewHolder extends RecyclerView.ViewHolder{

        private final ImageView avatarView;
        private final TextView nameView;
        private final TextView statusView;
        private final Button agreeButton;
        private final Button rejectButton;
        private NewFriend friend;

        public ViewHolder(@NonNull View itemView, BaseNeedLoginBizActivity activity) {
            super(itemView);

            avatarView = itemView.findViewById(R.id.new_friend_listitem_img);
            nameView = itemView.findViewById(R.id.new_friend__listitem_name);
            statusView = itemView.findViewById(R.id.new_friend_status);
            agreeButton = itemView.findViewById(R.id.agree_new_friend);
            rejectButton = itemView.findViewById(R.id.reject_new_friend);


            agreeButton.setOnClickListener(v -> onAgreeClicked(activity, v));

            rejectButton.setOnClickListener(v -> onRejectClicked(activity, v));
        }

        private void onAgreeClicked(BaseNeedLoginBizActivity activity, View v) {
            // The row is redrawn as friends before the request is sent, so the agree and reject
            // buttons are hidden at once.
            applyFriendStatus(this, statusView, agreeButton, rejectButton);
            // The tag records which friend this click was for. onAddFriendSuccess compares it with
            // the holder's current friend, because the holder may be rebound to another row while
            // the requests run.
            v.setTag(friend);
            NewFriendAuditService.getInstance().accept(friend.getId(),
                    () -> addFriendAfterAccept(activity, v),
                    activity::handleBizError);
        }

        private void addFriendAfterAccept(BaseNeedLoginBizActivity activity, View v) {
            // After the server accepts, the contact list is fetched again. The toast appears only
            // when this second request succeeds, and an error in either request goes to
            // handleBizError.
            contactsService.loadContactsListFromNet(
                    contacts -> onAddFriendSuccess(activity, v, contacts),
                    activity::handleBizError);
        }

        private void onAddFriendSuccess(BaseNeedLoginBizActivity activity, View v,
                                        List<?> contacts) {
            // This compares references, so the button is disabled only if the holder still shows
            // the accepted friend. If the row scrolled away and the holder now shows another
            // friend, the tag no longer matches and that friend's button is left alone.
            if (v.getTag() == friend) {
                agreeButton.setEnabled(false);
            }
            activity.displayToast(v.getResources()
                    .getString(R.string.contact_add_friend_successful));
        }

        private void onRejectClicked(BaseNeedLoginBizActivity activity, View v) {
            // The button is disabled here and then hidden by the rejected state, so the row cannot
            // send a second reject.
            rejectButton.setEnabled(false);
            applyRejectedStatus(this, statusView, agreeButton, rejectButton);

            // Success needs no further step, because the row already shows the rejected state.
            // Errors go to handleBizError.
            NewFriendAuditService.getInstance().reject(friend.getId(),
                    ViewHolder::noOp,
                    activity::handleBizError);
        }

        private static void noOp() {
            Nil.doNothing();
        }

    }

    private void applyFriendStatus(ViewHolder holder, TextView statusView, Button agreeButton, Button rejectButton) {
        applyStatus(holder, NewFriend.STATUS_BE_FRIENDS, statusView, agreeButton, rejectButton);
    }

    private void applyRejectedStatus(ViewHolder holder, TextView statusView, Button agreeButton, Button rejectButton) {
        applyStatus(holder, NewFriend.STATUS_HAS_REJECTED, statusView, agreeButton, rejectButton);
    }

    /**
     * There are two kinds of caller: binding passes the row's own status, while the button
     * handlers pass 7 or 4 to redraw the row locally. Status 3 shows the agree and reject buttons,
     * and 1, 2, 4, 5, 6 and 7 show text only. Any other non-null value leaves the views as they
     * were but still sets the row click.
     */
    private void applyStatus(ViewHolder holder, Long status, TextView statusView,
                             Button agreeButton, Button rejectButton) {
        if(status ==null){
            return;
        }

        Context context = holder.itemView.getContext();

        switch (status.intValue()) {
            case 1://STATUS_CAN_INVITE:
                statusView.setVisibility(View.VISIBLE);
                agreeButton.setVisibility(View.GONE);
                rejectButton.setVisibility(View.GONE);
                statusView.setText(context.getResources().getString(R.string.user_can_invite));
                break;
            case 2://STATUS_HAS_INVITE
                statusView.setVisibility(View.VISIBLE);
                agreeButton.setVisibility(View.GONE);
                rejectButton.setVisibility(View.GONE);
                statusView.setText(context.getResources().getString(R.string.user_has_invite));
                break;
            case 3://STATUS_BE_INVITED:
                statusView.setVisibility(View.GONE);
                agreeButton.setVisibility(View.VISIBLE);
                rejectButton.setVisibility(View.VISIBLE);
                statusView.setText(context.getResources().getString(R.string.user_be_invited));
                break;
            case 4://STATUS_HAS_REJECTED:
                statusView.setVisibility(View.VISIBLE);
                agreeButton.setVisibility(View.GONE);
                rejectButton.setVisibility(View.GONE);
                statusView.setText(context.getResources().getString(R.string.user_has_rejected));
                break;
            case 5://STATUS_BE_REJECTED:
                statusView.setVisibility(View.VISIBLE);
                agreeButton.setVisibility(View.GONE);
                rejectButton.setVisibility(View.GONE);
                statusView.setText(context.getResources().getString(R.string.user_be_rejected));
                break;
            // Shows the same text as status 2.
            case 6://STATUS_HAS_INVITE_ALT:
                statusView.setVisibility(View.VISIBLE);
                agreeButton.setVisibility(View.GONE);
                rejectButton.setVisibility(View.GONE);
                statusView.setText(context.getResources().getString(R.string.user_has_invite));
                break;
            case 7://STATUS_BE_FRIENDS:
                statusView.setVisibility(View.VISIBLE);
                agreeButton.setVisibility(View.GONE);
                rejectButton.setVisibility(View.GONE);
                statusView.setText(context.getResources().getString(R.string.user_be_friends));
                break;
        }

        // The click listener below is replaced on every call. After an agree, applyFriendStatus
        // passes 7, so the row click then opens the contact as a friend.
        boolean isFriend = (status.intValue() == 7);

        holder.itemView.setOnClickListener(v -> openContactInfo(holder, status, isFriend, v));
    }

    private void openContactInfo(ViewHolder holder, Long status, boolean isFriend, View v) {
        // The friend is read from the holder at click time, so it is the one currently bound. The
        // status, by contrast, is the value captured when this listener was set.
        NewFriend friend = holder.friend;
        // Only status 3 opens the info screen in invitation mode. After a reject, for example, the
        // captured status is 4, so this flag is false.
        boolean isBeInvited = status.longValue() == 3;
        ImContactInfoActivity.goActivityWithFriendInvitationMode(activity, isFriend, friend.getId(), friend.getJgImUname(), isBeInvited);
    }
}
