/*
 * Contacts screen that shows cached contacts at once and then replaces them with a network load.
 * The list is reloaded on restart and when a child screen reports a deleted friend. Every load
 * goes through populateContacts, which computes first letters, appends the robot assistant, sorts
 * by pinyin and hands the list to the adapter. The "type" extra decides whether tapping a contact
 * opens a chat. Fixed rows open group chats, customer service and user tags, and a finish
 * broadcast receiver lives from onCreate to onDestroy.
 */
package zenmeto.cn.xiaohui.im.contacts;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lanvalor.xhcommonlib.widget.refreshlayout.util.DensityUtil;

import java.util.Collections;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.activity.UserTagSummaryListActivity;
import zenmeto.cn.xiaohui.common.FinishActivityReceiver;
import zenmeto.cn.xiaohui.im.AddIMContactActivity;
import zenmeto.cn.xiaohui.im.customerservice.ServantListActivity;
import zenmeto.cn.xiaohui.im.groupchat.GroupChatService;
import zenmeto.cn.xiaohui.im.groupchat.LetterIndexBubbleView;
import zenmeto.cn.xiaohui.mvvm.activity.GroupListActivityNew;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.user.model.ContactImInfo;
import zenmeto.cn.xiaohui.utils.ClipViewCornerUtil;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.OcPinYinUtil;

public class IMContactsWithoutNFActivity extends BaseNeedLoginBizActivity {
    private static final String	TAG									= IMContactsWithoutNFActivity.class.getName();

    // 结果中为true时重新加载联系人列表
    public static final String EXTRA_IS_DELETE_FRIEND = "is_delete_friend";
    @BindView(R.id.rlContactContainer)
    RelativeLayout rlContactContainer;
    @BindView(R.id.rv_memberList)
    RecyclerView rvMemberList;
    @BindView(R.id.letter_index_view)
    LetterIndexBubbleView letterIndexView;
    private IMContactsService contactsService;
    private IMContactsAdapter adapter;
    private LinearLayoutManager layoutManager;
    private View noContactsView;
    private FinishActivityReceiver finishReceiver;
    /**普通模式**/
    public static final int TYPE_DEFAULT = 0;
    /**单聊模式**/
    public static final int TYPE_COUPLE = 1;
    /**跳转类型*/
    private int type;
    public IMContactsWithoutNFActivity(){
        // The service is fetched in the constructor, so it is ready before onCreate loads the
        // cache.
        contactsService = IMContactsService.getInstance();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts);
        finishReceiver = new FinishActivityReceiver(this);
        // Registered here and unregistered in onDestroy, keeping the receiver tied to this
        // activity's lifetime.
        registerReceiver(finishReceiver, new IntentFilter("zenmeto.xiaohui.cancelchat"));
        //不显示新的好友入口
        View newFriendRow = findViewById(R.id.new_friend_row);
        // Hidden by default. The subclass's onCreate shows it again for users with friend
        // permission.
        newFriendRow.setVisibility(View.GONE);
        setupToolbar();
        noContactsView = findViewById(R.id.no_contacts);
        // 使用RecyclerView
        adapter = new IMContactsAdapter();
        rvMemberList.setAdapter(adapter);
        layoutManager = new LinearLayoutManager(this);
        rvMemberList.setLayoutManager(layoutManager);
        // Bound only after the adapter and layout manager are set on the list.
        letterIndexView.bindRecyclerView(rvMemberList);
        // Showing the cached list first keeps the screen filled while the network load is pending.
        // The type read there reaches the adapter only in onContactsLoaded.
        loadCachedContacts();
        initExtras();
        // 从网络刷新联系人
        refreshContactsFromNet();

        GroupChatService.getInstance().cachedAllChatRooms();

        // Rounds the container's corners by 12dp.
        ClipViewCornerUtil.clipViewCornerByDp(rlContactContainer,DensityUtil.dp2px(12.0F));
    }

    @OnClick({R.id.group_row, R.id.customer_service_row,R.id.ll_user_tags_row})
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.group_row:
                startActivity(new Intent(this, GroupListActivityNew.class));
                break;
            case R.id.customer_service_row:
                startActivity(new Intent(this, ServantListActivity.class));
                break;

            case R.id.ll_user_tags_row:
                UserTagSummaryListActivity.goActivity(this);
                break;
        }
    }

    private void initExtras() {

    }

    private void populateContacts(List<ContactImInfo> contactImInfos) {
        // Changes the given list in place: it sets letters, appends the robot entry and sorts, so
        // the list must be non-null and modifiable.
        int size = contactImInfos .size();
        for (int i = 0; i < size; i++) {
            //设置首字符
            ContactImInfo contactImInfo = contactImInfos.get(i);
            // The first letter comes from the pinyin of the nickname and drives the adapter's
            // letter headers.
            contactImInfo.setFirstLetter(OcPinYinUtil.getOnePinyinFirstCase(contactImInfo
                    .getNickName()));
        }
        //添加小慧机器人好友
        User user = UserService.getInstance().getCurrentUser();
        ContactImInfo info = new ContactImInfo();
        // The robot entry has the friend id "-1" and takes its avatar and names from the current
        // user's robot fields.
        info.setFriendId("-1");
        info.setAvatar(user.getImRobotAvatar());
        info.setNickName(XiaohuiApp.getApp().getString(R.string.user_im_robot_title));
        info.setName(user.getImRobotName());
        info.setImUserNameAtDomain(user.getImRobotNameAtDomain());
        info.setJgImUsername(user.getImRobotName());
        info.setFirstLetter("X");
        info.setNickNamePy("xiaohuizhushou");
        // Appended after the letter loop, so its fixed "X" is not overwritten by a computed
        // letter.
        contactImInfos.add(info);
        //使用老版本的排序方法
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
        // Sorting by nickname pinyin places contacts with the same letter next to each other,
        // which the adapter's headers rely on.
        Collections.sort(contactImInfos, (ContactImInfo contact1, ContactImInfo contact2) -> OcPinYinUtil
                .ocPinYinCompare(contact1.getNickName(), contact2.getNickName()));

        adapter.setDatas(contactImInfos);
        // Each reload scrolls back to the top.
        rvMemberList.scrollToPosition(0);
    }

    private void loadCachedContacts() {
        // A missing "type" extra gives TYPE_DEFAULT.
        type = getIntent().getIntExtra("type", 0);
        List<ContactImInfo> cachedList = contactsService.getContactInfoList();
        // Assumes the service returns a non-null list.
        LogUtils.v(TAG, "cachedList size : " + cachedList.size());
        populateContacts(cachedList);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onCreate already does the first network load, so this only covers coming back from a
        // stopped state.
        refreshContactsFromNet();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(finishReceiver);
    }

    private void onBackClick(View v) {
        finish();
    }

    private void setupToolbar() {
        // This toolbar id comes from another package's R class.
        findViewById(com.yunbiaoju.online.R.id.toolbar_back).setOnClickListener(this::onBackClick);
        View moreAddRow = findViewById(R.id.toolbar_add_friend);
        User user = UserService.getInstance().getCurrentUser();
        //无好友权限则隐藏添加入口
        if(user.isFriendEnable()){
            moreAddRow.setOnClickListener(this::onAddFriendClick);
        }else{
            // INVISIBLE rather than GONE keeps the toolbar layout unchanged.
            moreAddRow.setVisibility(View.INVISIBLE);
        }
    }

    private void onAddFriendClick(View view) {
        startActivity(new Intent(view.getContext(), AddIMContactActivity.class));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code counts. Contacts are reloaded only when the delete-friend flag is true.
        if(data!=null){
            if(data.getBooleanExtra(EXTRA_IS_DELETE_FRIEND,false)){
                refreshContactsFromNet();
            }
        }
    }

    private void refreshContactsFromNet(){
        // On success the list goes to onContactsLoaded; failures go to handleBizError.
        contactsService.loadContactsListFromNet(this::onContactsLoaded,this::handleBizError);
    }

    private void onContactsLoaded(List<ContactImInfo> contactImInfos) {
        // The empty view is decided before the robot entry is added. If the server returns no
        // contacts, the empty view shows even though the robot row is listed.
        updateEmptyView(contactImInfos);
        populateContacts(contactImInfos);
        adapter.setType(type);
        adapter.notifyDataSetChanged();
    }

    private void updateEmptyView(List<ContactImInfo> contactList) {
        if (contactList == null || contactList.isEmpty())
            noContactsView.setVisibility(View.VISIBLE);
        else
            noContactsView.setVisibility(View.INVISIBLE);
    }
}
