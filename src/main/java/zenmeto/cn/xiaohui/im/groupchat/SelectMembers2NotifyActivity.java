/*
 * A screen for picking group members to mention. onCreate binds the views, wires the adapter and
 * letter index, then loads the room's members on an IO thread from the local chat database. The
 * members are sorted with OcPinYinUtil by display name and, back on the UI thread, get a
 * select-all entry in front before going to the adapter. The send button returns the choice
 * through setResult: the picked members, or only the select-all entry once the selection count
 * reaches the list size. The caller must pass the room as a Serializable ChatRoomEntity under
 * chatRoomKey.
 */
package zenmeto.cn.xiaohui.im.groupchat;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.IMRemarkService;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.LoadingDialog;
import zenmeto.cn.xiaohui.utils.OcPinYinUtil;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.utils.ThreadPoolUtils;
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity;
import zenmeto.com.xhdatabaselib.entity.im.RoomMember;

public class SelectMembers2NotifyActivity extends BaseNeedLoginBizActivity {


    /**
     * Result extra: a Serializable List<GroupMemberInfo> of the selected entries.
     */
    public static final String memberSelectedKey = "member_selected";
    /**
     * Input extra holding the ChatRoomEntity whose members are listed.
     */
    public static final String chatRoomKey = "chatRoom";

    @BindView(R.id.letter_index_view)
    LetterIndexBubbleView letterIndexView;

    @BindView(R.id.rv_memberList)
    RecyclerView rvMemberList;
    @BindView(com.yunbiaoju.online.R.id.tvSubAction)
    TextView tvFinish;
    @BindView(com.lc.library.R.id.tvTitle)
    TextView tvTitle;

    private SelectOneMemberFromListAdapter memberAdapter;
    private List<GroupMemberInfo> members = new ArrayList<>();
    private LoadingDialog loadingDialog;
    private LinearLayoutManager layoutManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_member_to_notify);
        ButterKnife.bind(this);
        initViews();
        bindListeners();
        loadMembers();
    }

    private void initViews() {
        tvFinish.setVisibility(View.VISIBLE);
        tvFinish.setText(R.string.send);
        tvTitle.setText(R.string.user_im_select_group_member_to_notify);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvMemberList.setLayoutManager(layoutManager);
        memberAdapter = new SelectOneMemberFromListAdapter(this);
        rvMemberList.setAdapter(memberAdapter);
        // Must follow setLayoutManager and setAdapter, since bindRecyclerView reads both at bind
        // time.
        letterIndexView.bindRecyclerView(rvMemberList);
    }

    private void bindListeners() {
        tvFinish.setOnClickListener(this::onFinishClicked);
        memberAdapter.setConsumer(this::updateTitleCount);
    }

    private void onFinishClicked(View view) {
        List<GroupMemberInfo> selectInfo = memberAdapter.getSelectInfo();
        // An empty selection shows a prompt and keeps the screen open.
        if (selectInfo.size() == 0) {
            showToast(R.string.user_im_chatlet_select_group_members_alert);
            return;
        }
        Intent intent = new Intent();
        // The list includes the select-all row, so a smaller selection sends the chosen members as
        // they are; a null list also takes this branch.
        if (memberAdapter.getList() == null || selectInfo.size() < memberAdapter.getList().size()) {
            intent.putExtra(memberSelectedKey, (Serializable) selectInfo);
        } else {
            //select all
            List<GroupMemberInfo> totalMembers = new ArrayList<>();
            // When the selection count reaches the list size, a new list holding only the
            // select-all entry (imName "all") is sent instead of every member.
            addSelectAllItem(totalMembers);
            intent.putExtra(memberSelectedKey, (Serializable) totalMembers);
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * The select-all row is left out of the count once everything is picked. Example: with 10
     * members plus that row the list has 11 rows; a count of 11 shows 10.
     */
    private void updateTitleCount(Integer count) throws Exception {
        if(memberAdapter.getList()!=null&&count>=memberAdapter.getList().size()){
            count = count -1;
        }
        tvTitle.setText(String.format(getString(R.string.group_control_membertotal), ""+count));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (memberAdapter != null) {
            // Clears the consumer so the adapter stops calling back into a finished activity.
            memberAdapter.setConsumer(null);
        }
    }


    private void loadMembers() {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage(getString(R.string.loading));
        loadingDialog.setPressBackCancel();
        loadingDialog.show();
        ChatRoomEntity chatRoom = (ChatRoomEntity) getIntent().getSerializableExtra(chatRoomKey);
        loadMembersAsync(chatRoom, this::onMembersLoaded);
        // The title shows 0 while the members load.
        tvTitle.setText(String.format(getString(R.string.group_control_membertotal), "0"));

    }

    private void onMembersLoaded(List<GroupMemberInfo> list) {
        memberAdapter.setList(list);
        rvMemberList.scrollToPosition(0);
        loadingDialog.close();
    }



    @OnClick(com.lc.library.R.id.llBack)
    public void onClicks(View view) {
        if (view.getId() == com.lc.library.R.id.llBack) {
            finish();
        }
    }

    private void loadMembersAsync(ChatRoomEntity room, GroupMemberListener listener) {
        // fetchMembers runs on an IO thread and posts its result back with runOnUiThread.
        ThreadPoolUtils.executeOnIo(()->fetchMembers(room, listener));
    }

    private void fetchMembers(ChatRoomEntity chatRoom, GroupMemberListener listener) {
        String loginImUser = UserService.getInstance().getCurrentUser().getImUser();

        List<GroupMemberInfo> memberInfos = new LinkedList();
        String lastName = "";
        // The room is looked up by its IM room name and MUC name joined with @; if it is not
        // found, the list ends up holding only the select-all entry.
        String roomFullName = chatRoom.getImRoomName() + "@" + chatRoom.getMucName();
        ChatRoomEntity room = IMChatDataDao.getInstance().getChatRoomEntity(roomFullName);
        if (room != null) {
            List<RoomMember> members = room.getMembers();
            if (members != null) {
                for (int i = 0; i < members.size(); i++) {
                    GroupMemberInfo info = new GroupMemberInfo();
                    RoomMember roomMember = members.get(i);
                    String imName = roomMember.getImUserName();
                    String memberName = roomMember.getName();
                    // The name is compared only with the last member that was kept, so only
                    // repeats that sit next to each other in the stored order are dropped; the
                    // current user is skipped by IM name.
                    if (imName.equals(loginImUser) || memberName.equals(lastName)) {
                        //跳过自己和重复的成员信息
                        continue;
                    }
                    lastName = roomMember.getName();
                    info.setHead(roomMember.getAvatar());
                    // The display name is this IM user's remark if one exists, otherwise the
                    // member's true name; nickName always keeps the true name.
                    String showName = IMRemarkService.Companion.getInstance().getTargetUserDomainName(imName);
                    String trueName = roomMember.getTrueName();

                    if (TextUtils.isEmpty(showName)) {
                        showName = roomMember.getTrueName();
                    }
                    info.setImName(imName);
                    info.setNickName(trueName);
                    info.setUserShowName(showName);

                    // Letter from OcPinYinUtil for the display name, stored as the member's
                    // firstLetter.
                    String firstLetter = OcPinYinUtil.getOnePinyinFirstCase(showName);
                    info.setFirstLetter(firstLetter);

                    String nickNames = roomMember.getNickNames();
                    List<String> names = new LinkedList<>();
                    if (StringUtils.isNotBlank(nickNames)) {
                        // Nicknames are stored comma-separated, so "a,b" becomes [a, b]; a null or
                        // blank value gives an empty list.
                        names.addAll(Arrays.asList(nickNames.split(",")));
                    }
                    info.setCustomNickNames(names);
                    memberInfos.add(info);
                }
            }
        }
        // Sorting happens before the select-all entry is added, so that entry stays at position 0.
        Collections.sort(memberInfos, SelectMembers2NotifyActivity::compareByShowName);
        runOnUiThread(() -> {
            deliverMembers(memberInfos, listener);
        });


    }

    private static int compareByShowName(GroupMemberInfo o1, GroupMemberInfo o2) {
        return OcPinYinUtil.ocPinYinCompare(o1.getUserShowName(), o2.getUserShowName());
    }

    private void deliverMembers(List<GroupMemberInfo> memberInfos, GroupMemberListener listener) {
        addSelectAllItem(memberInfos);
        listener.callback(memberInfos);
    }

    /**
     * Builds the pseudo member with imName "all" and selectAll set and inserts it at index 0; used
     * both for the loaded list and for a select-all result.
     */
    private void addSelectAllItem(List<GroupMemberInfo> memberInfos) {
        GroupMemberInfo selectAll = new GroupMemberInfo();
        selectAll.setHead("");
        String allname = "所有人";
        selectAll.setNickName(allname);
        selectAll.setUserShowName(allname);
        selectAll.setImName("all");
        selectAll.setSelectAll(true);
        memberInfos.add(0, selectAll);
    }

    private interface GroupMemberListener {
        void callback(List<GroupMemberInfo> fetchedMembers);
    }
}
