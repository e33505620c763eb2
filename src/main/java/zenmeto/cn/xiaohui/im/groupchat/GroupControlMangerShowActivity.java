/*
 * Shows one group chat's administrators or its speech-limited members, as chosen by the type_admin
 * extra, and lets the user add to or remove from that list. onCreate reads the room id and the
 * mode, sets up the list, then fetches the room from the network. The result is filtered and
 * sorted into members, which backs the adapter, the count in the title and the empty view. A
 * delete from the adapter calls the matching group service; on success the entry leaves members
 * and the cached room copy is patched to match. onRestart refetches the room so that additions
 * made on the add screen appear on return.
 */
package zenmeto.cn.xiaohui.im.groupchat;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanvalor.xhcommonlib.utils.Cxt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.groupchat.adapter.GroupControlMangerAdapter;
import zenmeto.cn.xiaohui.im.groupchat.adapter.OnItemDelClickListener;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.HandlerThreadUtils;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.widget.swipe.SlideRecyclerView;
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity;
import zenmeto.com.xhdatabaselib.entity.im.MemberType;
import zenmeto.com.xhdatabaselib.entity.im.RoomMember;

public class GroupControlMangerShowActivity extends BaseNeedLoginBizActivity implements OnItemDelClickListener {

    private static final String TAG = "GroupControlMangerShowActivity";

    @BindView(R.id.rv_upcoming)
    SlideRecyclerView rvUpcomingTask;
    @BindView(R.id.empty_layout)
    LinearLayout emptyLayout;
    @BindView(com.lc.library.R.id.tvTitle)
    TextView tvTitle;
    @BindView(com.yunbiaoju.online.R.id.tvSubAction)
    TextView tvSubAction;
    @BindView(R.id.empty_dsc)
    TextView emptyDsc;

    /**
     * Room identifier from the roomAtDomain extra. When it is empty, initView returns early and
     * nothing is loaded.
     */
    private String roomAtDomain;
    /**
     * True lists administrators and false lists speech-limited members. It steers filtering,
     * titles, the add screen and which removal runs.
     */
    private boolean isAdmin;
    /**
     * The filtered, sorted list the adapter shows. It stays null until the first room load, which
     * tvSubAction uses to ignore clicks before then.
     */
    private List<RoomMember> members;
    private GroupControlMangerAdapter memberAdapter;
    /**
     * Room from the latest network load. Both removal calls need its IM room id.
     */
    private ChatRoomEntity chatRoom;

    /**
     * The signed-in user's own membership in this room, re-read from IMChatDataDao on each resume.
     * removeAdmin uses it to stop non-owners.
     */
    private RoomMember currentMember;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_control_manger_show);
        ButterKnife.bind(this);
        loadArguments();
        initView();
    }

    private void loadArguments() {
        roomAtDomain = getIntent().getStringExtra("roomAtDomain");
        isAdmin = getIntent().getBooleanExtra("type_admin",false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        currentMember = IMChatDataDao.getInstance().getRoomMember(roomAtDomain,UserService.getInstance().getCurrentUser().getImUser());
    }

    private void initView(){
        if(TextUtils.isEmpty(roomAtDomain)){
            return;
        }
        if (isAdmin){
            // The title template's count is filled with an empty string until the room loads.
            // refreshMembers later rewrites it with the real size.
            tvTitle.setText(String.format(getResources().getString(R.string.group_control_admin_mangers),""));
        }else{
            tvTitle.setText(String.format(getResources().getString(R.string.group_control_admin_speak_limit),""));
        }
        tvSubAction.setVisibility(View.VISIBLE);
        tvSubAction.setText(R.string.add);
        DividerItemDecoration divider = new DividerItemDecoration(this, LinearLayout.VERTICAL);
        divider.setDrawable(getResources().getDrawable(R.drawable.message_list_divider));
        rvUpcomingTask.setLayoutManager(new LinearLayoutManager(this));
        memberAdapter = new GroupControlMangerAdapter(this);
        rvUpcomingTask.addItemDecoration(divider);
        rvUpcomingTask.setAdapter(memberAdapter);
        // The activity itself receives delete clicks, through onItemDelClick.
        memberAdapter.setOnItemDelClickListener(this);
        loadChatRoom();
    }

    private void loadChatRoom(){
        showLoadingDialog();
        // The success callback is not assumed to run on the UI thread; onChatRoomLoaded moves the
        // view work there.
        GroupChatService.getInstance().getSingleChatRoomFromNet(roomAtDomain, "getSingleChatRoom", (roomEntity) -> {
            GroupControlMangerShowActivity.this.onChatRoomLoaded(roomEntity);
        }, (code, message) -> {
            GroupControlMangerShowActivity.this.onChatRoomError(code, message);
        });
    }

    private void onChatRoomLoaded(ChatRoomEntity chatRoomEntity) {
        this.chatRoom = chatRoomEntity;
        // chatRoom is stored at once so that removals can read its id, while all view changes wait
        // for the UI thread.
        HandlerThreadUtils.runOnUIThread(() -> GroupControlMangerShowActivity.this.onChatRoomRefreshed(chatRoomEntity));
    }

    private void onChatRoomRefreshed(ChatRoomEntity chatRoomEntity) {
        refreshMembers(chatRoomEntity);
        dismissLoadingDialog();
    }

    /**
     * On failure the spinner closes and the list keeps whatever it showed before; only a log line
     * records the error.
     */
    private void onChatRoomError(int code, String message) {
        dismissLoadingDialog();
        LogUtils.e(TAG, "getChatRoomEntity " + message);
    }

    private void refreshMembers(ChatRoomEntity chatRoomEntity) {
        // A fresh list is built on every load, so a reload reflects the server's current room
        // rather than earlier local removals.
        this.members = new ArrayList<>();
        List<RoomMember> roomMembers = chatRoomEntity.getMembers();
        for (RoomMember member : roomMembers) {
            if(isAdmin){
                // Owners are left out even when flagged as admin, so only administrators below the
                // owner are listed.
                if (member.getIsAdmin() && member.getMemberType() != MemberType.OWNERS){
                    this.members.add(member);
                }
            }else{
                if (member.getEnableSpeakLimit()){
                    this.members.add(member);
                }
            }
        }
        // Sorts ascending by adminOrderId; for example, order ids 3, 1, 2 come out as 1, 2, 3.
        Collections.sort(this.members, (o1, o2) -> {
            if (o1.getAdminOrderId() < o2.getAdminOrderId()) {
                return -1;
            }
            return 1;
        });
        if(isAdmin){
            this.tvTitle.setText(String.format(getResources().getString(R.string.group_control_admin_mangers),""+members.size()));
            this.emptyDsc.setText(getResources().getString(R.string.group_control_admin_manger_empty));
        }else{
            this.tvTitle.setText(String.format(getResources().getString(R.string.group_control_admin_speak_limit),""+members.size()));
            this.emptyDsc.setText(getResources().getString(R.string.group_control_admin_speak_limit_empty));
        }
        memberAdapter.setData(this.members);
        // An empty result shows emptyLayout, whose text was just set to the empty message for the
        // current mode.
        if(members.size() < 1){
            emptyLayout.setVisibility(View.VISIBLE);
        }else{
            emptyLayout.setVisibility(View.GONE);
        }
    }

    @OnClick(com.lc.library.R.id.llBack)
    public void ClickBackIv(View view){
        finish();
    }

    @OnClick(com.yunbiaoju.online.R.id.tvSubAction)
    public void tvSubAction(View view){
        // Ignored until the first room load has built members.
        if (members == null){
            return;
        }
        // At most ten entries are allowed. With 10 already listed, a toast shows instead of the
        // picker; with 9, GroupControlMangerMemberActivity opens with the same room and mode.
        if (members.size()>= 10){
            ToastUtil.getInstance().showToast(Cxt.getStr(R.string.group_control_admin_mangers_add_tip));
           return;
        }
        Intent intent = new Intent(this,GroupControlMangerMemberActivity.class);
        intent.putExtra("roomAtDomain",roomAtDomain);
        intent.putExtra("type_admin",isAdmin);
        startActivity(intent);
    }

    @Override
    public void onItemDelClick(int position) {
        if(isAdmin){
            removeAdmin(position);
        }else{
            cancelSpeakLimit(position);
        }
    }

    private void cancelSpeakLimit(int position){
        RoomMember removed = this.members.get(position);
        showLoadingDialog();
        // false lifts the limit; the call is keyed by the room's IM id and the member's IM user
        // name.
        GroupChatService.getInstance().mangerSpeakLitmit(false, this.chatRoom.getImRoomId(), removed.getImUserName(), () -> {
            onSpeakLimitRemoved(position,removed);
        }, (errorCode, message) -> {
            GroupControlMangerShowActivity.this.onSpeakLimitError(errorCode, message);
        });
    }

    private void onSpeakLimitRemoved(final int position,final RoomMember member) {
        // Results that arrive while the screen is closing are dropped, leaving the list and the
        // cache untouched.
        if(isFinishing() || isDestroyed()) return;
        // The entry captured at click time is removed on the UI thread, together with the UI
        // update.
        HandlerThreadUtils.runOnUIThread(() -> {
            this.members.remove(member);
            onSpeakLimitUpdated(member);
        });
    }

    private void onSpeakLimitUpdated(RoomMember removed) {
        // false selects the speak-limit flag, so the locally cached room copy clears this member's
        // limit as well.
        updateLocalMember(removed.getImUserName(),false);
        // The whole list is redrawn rather than one row, because the row index is not used on this
        // path.
        this.memberAdapter.notifyDataSetChanged();
        this.tvTitle.setText(String.format(getResources().getString(R.string.group_control_admin_speak_limit),""+members.size()));
        if(members.size() < 1){
            emptyLayout.setVisibility(View.VISIBLE);
        }else{
            emptyLayout.setVisibility(View.GONE);
        }
        dismissLoadingDialog();
    }

    private void onSpeakLimitError(int code, String err) {
        if(isFinishing() || isDestroyed()) return;
        // An empty server message falls back to a generic network-error string.
        if (TextUtils.isEmpty(err)) {
            ToastUtil.getInstance().showToast(getResources().getString(R.string.net_error_new));
        } else {
            ToastUtil.getInstance().showToast(err);
        }
        dismissLoadingDialog();
    }

    private void removeAdmin(int position){
        // Only the room owner may remove admins, and other members get a toast. If currentMember
        // is null, for example when it was not found at resume, the check is skipped and the
        // request is sent.
        if(currentMember != null && currentMember.getMemberType() != MemberType.OWNERS){
            ToastUtil.getInstance().showToast(Cxt.getStr(R.string.group_control_admin_mangers_del_tip));
            return;
        }
        RoomMember removed = this.members.get(position);
        showLoadingDialog();
        // false revokes admin rights; the call is keyed the same way as the speak-limit call.
        GroupChatService.getInstance().mangerGroupAdmin(false, this.chatRoom.getImRoomId(), removed.getImUserName(), () -> {
            onAdminRemoved(position,removed);
        }, (errorCode, message) -> {
            GroupControlMangerShowActivity.this.onAdminError(errorCode, message);
        });
    }

    private void onAdminRemoved(final int position,final RoomMember member) {
        if(isFinishing() || isDestroyed()) return;
        HandlerThreadUtils.runOnUIThread(() -> {
            this.members.remove(member);
            onAdminUpdated(member);
        });
    }

    private void onAdminUpdated(RoomMember removed) {
        // true selects the isAdmin flag in updateLocalMember rather than the speak-limit flag.
        updateLocalMember(removed.getImUserName(),true);
        this.memberAdapter.notifyDataSetChanged();
        this.tvTitle.setText(String.format(getResources().getString(R.string.group_control_admin_mangers),""+members.size()));
        if(members.size() < 1){
            emptyLayout.setVisibility(View.VISIBLE);
        }else{
            emptyLayout.setVisibility(View.GONE);
        }
        dismissLoadingDialog();
    }

    private void onAdminError(int code, String err) {
        if(isFinishing() || isDestroyed()) return;
        if (TextUtils.isEmpty(err)) {
            ToastUtil.getInstance().showToast(getResources().getString(R.string.net_error_new));
        } else {
            ToastUtil.getInstance().showToast(err);
        }
        dismissLoadingDialog();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloading here brings back entries added on GroupControlMangerMemberActivity, which this
        // screen opens with startActivity and not for a result.
        loadChatRoom();
    }

    /**
     * Clears one flag on every cached member whose IM user name equals imName, then writes the
     * room back under the current user's domain. It does nothing for an empty name or a room
     * missing from the cache.
     */
    private void updateLocalMember(String imName, boolean isRemoveAdmin){
        if(TextUtils.isEmpty(imName)){
            return;
        }
        ChatRoomEntity chatRoomEntity = IMChatDataDao.getInstance().getchatRoomEntityFromCache(roomAtDomain);
        if(chatRoomEntity == null){
            return;
        }
        List<RoomMember> roomMembers = chatRoomEntity.getMembers();
        for (RoomMember member : roomMembers) {
            if (!member.getImUserName().equals(imName)) continue;
            if(isRemoveAdmin){
                member.setIsAdmin(false);
            }else {
                member.setEnableSpeakLimit(false);
            }
        }
        IMChatDataDao.getInstance().updateChatRoomCache(UserService.getInstance().getCurrentUser().getUserAtDomain(),chatRoomEntity);
    }
}
