/*
 * Lets a group manager pick ordinary members and either make them admins or restrict their
 * speaking, depending on the type_admin extra. The room id from the intent loads the room with its
 * members. The members are filtered, sorted by the first pinyin letter of their real name, and
 * handed to a contact-picker fragment. The fragment reports selection counts through
 * onCalculateChange, which enables the Add action and updates the title. Pressing Add joins the
 * selected IM user names with commas and sends them to GroupChatService. On success, the same
 * members get their flags set in the locally cached room and the screen closes.
 */
package zenmeto.cn.xiaohui.im.groupchat;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.yunbiaoju.online.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.common.CalculateSelectContactListener;
import zenmeto.cn.xiaohui.common.CommonOriginAllContactFragment;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchUser;
import zenmeto.cn.xiaohui.model.ChatRoom;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.Pinyin4jUtil;
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity;
import zenmeto.com.xhdatabaselib.entity.im.RoomMember;

public class GroupControlMangerMemberActivity extends BaseNeedLoginBizActivity implements CalculateSelectContactListener {

    /**
     * Intent extras: the room's at-domain id, and a flag that is true for admin mode and false for
     * speaking-limit mode.
     */
    public static final String EXTRA_ROOM_AT_DOMAIN = "roomAtDomain";
    public static final String EXTRA_TYPE_ADMIN = "type_admin";
    private String roomAtDomain;
    private boolean isAdmin;


    private CommonOriginAllContactFragment contactFragment;

    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvSubAction)
    TextView tvSubAction;
    private ChatRoom chatRoom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_control_manger_member);
        ButterKnife.bind(this);
        readArguments();
        setupContactFragment();
    }

    private void readArguments() {
        Intent intent = getIntent();
        roomAtDomain = intent.getStringExtra(EXTRA_ROOM_AT_DOMAIN);
        isAdmin = intent.getBooleanExtra(EXTRA_TYPE_ADMIN, false);
        // Without a room id, chatRoom stays null and setupContactFragment shows only the title
        // with a zero count.
        if (TextUtils.isEmpty(roomAtDomain)) {
            return;
        }
        chatRoom = IMChatDataDao.getInstance()
                .getChatRoomWithAllMembers(roomAtDomain);
    }

    private void setupContactFragment() {
        tvTitle.setText(String.format(getResources().getString(R.string.group_control_membertotal), "0"));
        // With no room, the fragment is never added and the Add action stays hidden.
        if (chatRoom == null) {
            return;
        }
        tvSubAction.setVisibility(View.VISIBLE);
        // Starts disabled until onCalculateChange reports at least one selection.
        tvSubAction.setEnabled(false);
        tvSubAction.setText(R.string.add);

        contactFragment = CommonOriginAllContactFragment.newInstance();
        // Nobody is pre-checked or locked, so all filtered members can be freely selected.
        contactFragment.setUnCheckableUserList(new ArrayList<>())
                .setDefaultCheckUserList(new ArrayList<>())
                .fromGroupControl(true)
                .setContactUserList(buildSelectableMembers(chatRoom.getMembers()));
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.flContainer, contactFragment, "allcontactfragment")
                .commit();
    }

    private List<BranchUser> buildSelectableMembers(List<ChatRoom.MembersBean> members) {
        if (members == null) {
            return new ArrayList<>();
        }
        List<BranchUser> data = new ArrayList<>();
        for (ChatRoom.MembersBean member : members) {
            // Admins are never offered, in either mode.
            if (member.isAdmin()) {
                continue;
            }
            // In speaking-limit mode, members who are already silenced are skipped; admin mode
            // still lists them.
            if (!isAdmin && member.isSilence()) {
                continue;
            }
            data.add(toBranchUser(member));
        }
        Comparator listComparator = new Comparator<BranchUser>() {
            public int compare(BranchUser contactUser, BranchUser contactUser1) {
                return contactUser.getFirstLetter().compareTo(contactUser1.getFirstLetter());
            }

            @Override
            public boolean equals(Object obj) {
                return false;
            }
        };

        // The title count is reset to 0 because the new list starts with nothing selected.
        tvTitle.setText(String.format(getResources().getString(R.string.group_control_membertotal), "0"));

        // Collections.sort is stable, so members with the same first letter keep the room's member
        // order.
        Collections.sort(data, listComparator);
        return data;
    }

    private BranchUser toBranchUser(ChatRoom.MembersBean member) {
        BranchUser branchUser = new BranchUser();
        branchUser.setAvatarUrl(member.getAvatar());
        branchUser.setName(member.getTrueName());
        branchUser.setImUserName(member.getIm_user_name());
        // The first letter is derived from the real name, which is also the name shown in the
        // list.
        branchUser.setFirstLetter(Pinyin4jUtil.getFirstSpellPinYin(member.getTrueName(), false));
        return branchUser;
    }

    @OnClick(R.id.ivBack)
    public void ClickBackIv(View v) {
        finish();
    }

    @OnClick(R.id.tvSubAction)
    public void tvSubAction(View v) {
        String userNames = getSelectedImUserNames();
        if (isAdmin) {
            applyAdminRole(userNames);
        } else {
            applySpeakLimit(userNames);
        }

    }

    @Override
    public void onCalculateChange(boolean isSelectAll, int nums) {
        // Selecting 3 members enables Add and puts 3 in the title. Deselecting all of them
        // disables Add and shows 0.
        if (nums > 0) {
            tvSubAction.setEnabled(true);
        } else {
            tvSubAction.setEnabled(false);
        }
        tvTitle.setText(String.format(getResources().getString(R.string.group_control_membertotal), "" + nums));
    }


    private void applySpeakLimit(String names) {
        showLoadingDialog();
        // Success runs onSpeakLimitSuccess with the same comma-separated names, so the local
        // update matches what was sent.
        GroupChatService.getInstance()
                .mangerSpeakLitmit(true, chatRoom.getImRoomId(), names, () -> onSpeakLimitSuccess(names), this::onSpeakLimitFail);
    }

    private void onSpeakLimitSuccess(String names) {
        // Skips the UI and cache work if the activity is already closing when the reply arrives.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        updateLocalMembers(names, false);
    }

    private void onSpeakLimitFail(int code, String msg) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // Falls back to a generic network-error text when the server gives no message. The loading
        // dialog is then dismissed so the user can try again.
        if (TextUtils.isEmpty(msg)) {
            ToastUtil.getInstance().showToast(getResources().getString(R.string.net_error_new));
        } else {
            ToastUtil.getInstance().showToast(msg);
        }
        dismissLoadingDialog();
    }

    private void applyAdminRole(String names) {
        showLoadingDialog();
        // Same flow as applySpeakLimit, but the success path marks the named members as admins.
        GroupChatService.getInstance().mangerGroupAdmin(true, chatRoom.getImRoomId(), names, () -> onAdminRoleSuccess(names), this::onAdminRoleFail);
    }

    private void onAdminRoleSuccess(String names) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        updateLocalMembers(names, true);
    }

    private void onAdminRoleFail(int code, String msg) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (TextUtils.isEmpty(msg)) {
            ToastUtil.getInstance().showToast(getResources().getString(R.string.net_error_new));
        } else {
            ToastUtil.getInstance().showToast(msg);
        }
        dismissLoadingDialog();
    }

    private String getSelectedImUserNames() {
        List<BranchUser> selectList = contactFragment.getSelectedList(true);
        StringBuilder sb = new StringBuilder();
        // An empty selection returns the empty string.
        if (selectList == null || selectList.size() < 1) {
            return "";
        }
        for (BranchUser item : selectList) {
            sb.append(item.getImUserName()).append(",");
        }
        // If users a and b are selected, the loop builds a,b, and removing the last comma leaves
        // a,b.
        return sb.deleteCharAt(sb.lastIndexOf(",")).toString();
    }

    private void updateLocalMembers(String imUserNames, boolean isAdmin) {
        if (TextUtils.isEmpty(imUserNames)) {
            return;
        }
        // Splits the same comma-separated list that was sent to the server, so the local flags
        // match the request.
        String[] selectedNames = imUserNames.split(",");
        // Loads the room entity from the IM store instead of using the chatRoom field, because the
        // flags are set and saved on this entity.
        ChatRoomEntity chatRoom = IMChatDataDao.getInstance().getChatRoomEntity(roomAtDomain);
        // If the room can no longer be found, the screen closes without updating anything.
        if (chatRoom == null) {
            dismissLoadingDialog();
            finish();
            return;
        }
        List<RoomMember> members = chatRoom.getMembers();
        for (RoomMember member : members) {
            for (String imUserName : selectedNames) {
                if (member.getImUserName().equals(imUserName)) {
                    // The isAdmin parameter, which shadows the field, chooses the flag to set:
                    // admin role or speaking limit.
                    if (isAdmin) {
                        member.setIsAdmin(true);
                    } else {
                        member.setEnableSpeakLimit(true);
                    }
                }
            }
        }
        // Writes the modified entity back through updateChatRoomCache, keyed by the current user's
        // at-domain.
        IMChatDataDao.getInstance().updateChatRoomCache(UserService.getInstance().getCurrentUser().getUserAtDomain(), chatRoom);
        dismissLoadingDialog();
        finish();
    }
}
