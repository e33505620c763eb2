/*
 * Adds a "new friend" row to the contacts screen, shown only when the current user has friend
 * permission; tapping it opens the new-friend screen. Each time the screen resumes with that
 * permission, it asks the new-friend service for unhandled requests and shows a badge when there
 * are any. The title is switched to the user-contacts string.
 */
package zenmeto.cn.xiaohui.im.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;

import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.contacts.newfriend.NewFriendActivity;
import zenmeto.cn.xiaohui.im.contacts.newfriend.NewFriendService;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;

@Route(path = "/im/contact")
public class IMContactsActivity extends IMContactsWithoutNFActivity {
    private UserService userService = UserService.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base onCreate inflates the layout and hides new_friend_row, so the visibility chosen
        // below must be set after this call.
        super.onCreate(savedInstanceState);
        User user = userService.getCurrentUser();
        View newFriendRow = findViewById(R.id.new_friend_row);
        if(user.isFriendEnable()){
            newFriendRow.setVisibility(View.VISIBLE);
            newFriendRow.setOnClickListener(this::onAddFriendClick);
        }else{
            newFriendRow.setVisibility(View.GONE);
        }
        TextView title = findViewById(R.id.title);
        title.setText(R.string.user_contacts);
    }

    private void onAddFriendClick(View view) {
        showNewFriendActivity();
    }

    /**
     * Private, so it does not replace the base class's own initExtras, which the base onCreate
     * still calls. It runs from onResume, so the badge is recomputed each time the screen comes
     * back. Load errors go to handleBizError.
     */
    private void initExtras() {
        View beingInvitedBadge = findViewById(R.id.being_invited_badge);
        NewFriendService.getInstance().getUnHandledNewFriends(newFriendServers->{
            updateBadgeVisibility(beingInvitedBadge,newFriendServers);
        },this::handleBizError);
    }

    private static void updateBadgeVisibility(View beingInvitedBadge,List<?> newFriendServers) {
        // Any pending request shows the badge. For example, two unhandled requests make it
        // visible, and an empty list hides it.
        if(newFriendServers.size()>0){
            beingInvitedBadge.setVisibility(View.VISIBLE);
        }else{
            beingInvitedBadge.setVisibility(View.GONE);
        }
    }

    public  void showNewFriendActivity(){
        startActivity(new Intent(this, NewFriendActivity.class));
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Permission is checked again here because the new-friend service is queried only for
        // users allowed to add friends.
        if(userService.getCurrentUser().isFriendEnable()){
            initExtras();
        }
    }
}
