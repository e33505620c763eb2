/*
 * Shows the signed-in user's recent friend invitations in a list and opens the add-contact screen
 * from the title bar. onCreate wires the title bar and the RecyclerView, then renders whatever
 * list the service returns as its cache. Each onResume fetches the latest list from the server and
 * replaces the adapter's data. Both paths pass the list through splitFriendData, which picks one
 * of two presenter groupings depending on the user's version flag. A broadcast receiver for the
 * action zenmeto.xiaohui.cancelchat is registered in onCreate and unregistered in onDestroy.
 */
package zenmeto.cn.xiaohui.im.contacts.newfriend;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.common.FinishActivityReceiver;
import zenmeto.cn.xiaohui.im.AddIMContactActivity;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.LogUtils;

public class NewFriendActivity extends BaseNeedLoginBizActivity {

    private String TAG = NewFriendActivity.class.getName();
    private FinishActivityReceiver finishReceiver;
    private NewFriendService service = NewFriendService.getInstance();
    private NewFriendAdapter adapter;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_new_friend);

        finishReceiver = new FinishActivityReceiver(this);
        // This must stay paired with unregisterReceiver in onDestroy, because unregistering a
        // receiver that was never registered throws.
        registerReceiver(finishReceiver, new IntentFilter("zenmeto.xiaohui.cancelchat"));

        initTitleBar();
        initRecyclerView();
    }

    private void initRecyclerView() {

        RecyclerView mRcFriend = findViewById(R.id.new_friend_list);
        // The adapter must exist before loadFriendList and before the refresh in onResume, because
        // both call setList on it.
        adapter = new NewFriendAdapter(this);
        mRcFriend.setLayoutManager(new LinearLayoutManager(this));
        mRcFriend.setAdapter(adapter);

        loadFriendList();

    }

    private void loadFriendList() {

        // This list is rendered at once, without a network call. The fetch in onResume then
        // replaces it.
        List<NewFriend> list = service.getCachedList();

        LogUtils.v(TAG, "new friend log cached list:" + list.size());

        List<NewFriend> friends = splitFriendData(list);
        // setList only swaps the list reference, so notifyDataSetChanged is needed before the
        // RecyclerView redraws.
        adapter.setList(friends);
        adapter.notifyDataSetChanged();
    }

    private void refreshRecentFriends() {

        // Passing null for both bounds sends the request without friend_id or expire parameters.
        // Results arrive in showFriendList, and errors go to the base activity's handleBizError.
        service.getRecentBeInvitedFriends(null, null, this::showFriendList, this::handleBizError);

    }

    private void showFriendList(List<NewFriend> friends) {
        List<NewFriend> newFriends = splitFriendData(friends);
        adapter.setList(newFriends);
        adapter.notifyDataSetChanged();
    }

    private void initTitleBar() {
        // The add icon and the back button belong to a shared title bar layout, so their ids come
        // from other modules' R classes.
        ImageView iv_header_add = findViewById(com.yunbiaoju.online.R.id.ivSubAction);
        iv_header_add.setVisibility(View.VISIBLE);
        iv_header_add.setImageResource(R.drawable.add_friend);
        iv_header_add.setOnClickListener(this::openAddFriend);


        findViewById(com.lc.library.R.id.llBack).setOnClickListener(this::onBackClicked);
    }

    private void openAddFriend(View view){
        Intent i = new Intent(view.getContext(), AddIMContactActivity.class);
        startActivity(i);
    }

    private void onBackClicked(View view){
        finish();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Because the refresh runs here, the list is fetched again each time the screen returns to
        // the foreground, for example after the add-contact screen closes.
        refreshRecentFriends();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(finishReceiver);
    }


    /**
     * The grouping depends only on isYesPMPVersion. The returned list goes straight to the
     * adapter, so any row in it with dummyTitle set is drawn as a heading.
     */
    private List<NewFriend> splitFriendData(List<NewFriend> friends) {
        List<NewFriend> result;
        if (UserService.getInstance().isYesPMPVersion()) {
            result = NewFriendPresenter.splitFriendDataByTypeYesPMP(friends);
        } else {
            result = NewFriendPresenter.splitFriendDataByType(friends);

        }
        return result;
    }

}
