/*
 * Shows every member of a chat room in a five-column grid, with a count in the header. The room
 * arrives as a serialized extra. Operation cells come first: add and remove when the signed-in
 * user is an owner, otherwise only add. Owners follow, then members. The number of operation cells
 * is passed to the adapter so it can skip them when building the add-member filter list. The
 * remove cell opens the delete-member screen through a listener callback.
 */
package zenmeto.cn.xiaohui.im.groupchat.discuss;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.model.ChatRoom;
import zenmeto.cn.xiaohui.model.GroupMemberCell;
import zenmeto.cn.xiaohui.model.MemberCell;
import zenmeto.cn.xiaohui.model.OperationCell;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.user.UserService;

@Deprecated
public class SeeMoreMemberActivity extends BaseNeedLoginBizActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_back)
    RelativeLayout toolbarBack;
    @BindView(R.id.rv_seemoremember)
    RecyclerView rvSeemoremember;
    @BindView(R.id.tv_memberNum)
    TextView tvMemberNum;

    private SeeMoreMemberAdapter adapter;
    private List<MemberCell> memberCells = new ArrayList<>();
    private ChatRoom chatRoom;
    private UserService userService = UserService.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: the adapter is created in setupRecyclerView before setupListeners
        // registers on it and loadMembers fills it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_see_more_member);
        setupRecyclerView();
        setupListeners();
        loadMembers();
    }

    private void setupListeners() {
        //去除群成员
        adapter.setToGroupDelterMemberListener(this::openDeleteMember);
    }

    private void openDeleteMember() {
        Intent intent = new Intent(this, GroupDeleteMemberActivity.class);
        // chatRoom is set by loadMembers, which runs in onCreate before any cell can be tapped.
        intent.putExtra("chatRoom",chatRoom);
        startActivity(intent);
    }

    /**
     * Builds the member grid: operation cells first, then owners, then members.
     */
    private void loadMembers() {
        chatRoom = (ChatRoom) getIntent().getSerializableExtra("chatRoom");
        if(chatRoom != null){
            //群主
            List<ChatRoom.OwnersBean> owners = chatRoom.getOwners();
            // Without at least one owner nothing is loaded, and the grid and count stay empty.
            if(owners!=null && owners.size()>0){
                //成员
                List<ChatRoom.MembersBean> members = chatRoom.getMembers();

                // Owner IM names are collected to decide whether the signed-in user is an owner.
                List<String> imNames = new ArrayList<>();
                List<GroupMemberCell>  cells = new ArrayList<>();

                for (ChatRoom.OwnersBean bean : owners) {
                    GroupMemberCell cell = new GroupMemberCell();
                    cell.setNickName(bean.getTrueName());
                    cell.setAvater(bean.getAvatar());
                    cell.setImName(bean.getIm_user_name());
                    cell.setXiaohuiId(bean.getName());
                    imNames.add(bean.getIm_user_name());
                    cells.add(cell);
                }

                // Only owners get the remove cell, so owners start with two operation cells and
                // others with one.
                if(imNames.contains(userService.getCurrentUser().getImUser())){
                    OperationCell addCell = new OperationCell();
                    addCell.setNickName(getString(R.string.plusicon_str));
                    addCell.setOperation(MemberOperation.ADD);
                    addCell.setResourceId(R.drawable.icon_add_member);
                    memberCells.add(addCell);

                    OperationCell delterCell = new OperationCell();
                    delterCell.setNickName(getString(R.string.subtractionicon_str));
                    delterCell.setOperation(MemberOperation.MIN);
                    delterCell.setResourceId(R.drawable.icon_delete_member);
                    memberCells.add(delterCell);

                    // Tells the adapter the first two cells are operations, so handleFilterList
                    // starts reading members at index 2.
                    adapter.setSpecCharNum(2);
                }else{
                    //添加
                    OperationCell addCell = new OperationCell();
                    addCell.setNickName(getString(R.string.plusicon_str));
                    addCell.setResourceId(R.drawable.icon_add_member);
                    addCell.setOperation(MemberOperation.ADD);
                    memberCells.add(addCell);

                    adapter.setSpecCharNum(1);
                }

                // Owners are appended after the operation cells and before ordinary members,
                // matching the documented grid order.
                memberCells.addAll(cells);

                for (int i = 0; i < members.size(); i++) {
                    GroupMemberCell cell = new GroupMemberCell();
                    ChatRoom.MembersBean membersBean = members.get(i);
                    cell.setNickName(membersBean.getTrueName());
                    cell.setAvater(membersBean.getAvatar());
                    cell.setImName(membersBean.getIm_user_name());
                    cell.setXiaohuiId(membersBean.getName());
                    memberCells.add(cell);
                }
                // The count is owners plus members, excluding operation cells; for example, 2
                // owners and 5 members show 7.
                tvMemberNum.setText(getString(R.string.membertotal,String.valueOf(chatRoom.getMembers().size() + chatRoom.getOwners().size())));
                // setChatRoom must run before any tap, because the add handler reads the room
                // name, subject id and topic name from it.
                adapter.setChatRoom(chatRoom);
                adapter.setSeeMoreMemberList(memberCells);
            }
        }
    }




    private void setupRecyclerView() {
        // Five cells per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,5);
        rvSeemoremember.setLayoutManager(gridLayoutManager);
        adapter = new SeeMoreMemberAdapter();
        rvSeemoremember.setAdapter(adapter);
    }

    @OnClick({R.id.toolbar_back })
    public void onclicks(View view) {
        // The bound toolbarBack is compared by identity because the handler receives the clicked
        // view.
        if (view == toolbarBack) {
            finish();
        }
    }

}
