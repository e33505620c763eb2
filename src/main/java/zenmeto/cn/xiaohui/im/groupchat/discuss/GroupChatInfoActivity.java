/*
 * Runs the info and settings screen for one group chat: it shows the members, the group name and
 * role-dependent rows, and sends each setting change to the server. initData reads the room keys
 * and any quoted messages from the Intent, loads the cached ChatRoom, then initDataInternal wires
 * the views and switches and asks the presenter for fresh room detail. onGettingRoomDetailSuccess
 * stores the returned room with admins moved to the front, then refreshes the screen; the isOwner
 * and isManager flags derived there gate later actions. Each switch calls
 * groupChatService.setRoomCfg with a numeric key, and only a confirmed change is written into the
 * room's settings map and cache. Quoted messages are carried through and returned as
 * ESSENCE_QUOTE_DATA when leaving.
 */
package zenmeto.cn.xiaohui.im.groupchat.discuss;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ToastUtils;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.lanvalor.xhcommonlib.utils.Log;

import core.support.ListsKt;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import zenmeto.cn.xhpermission.view.DialogAlertUtil;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.activity.BaseXiaoHuiMvpActivity;
import zenmeto.cn.xiaohui.cloudaccount.desktop.Desktop;
import zenmeto.cn.xiaohui.dialog.FriendRequestDialog;
import zenmeto.cn.xiaohui.dialog.FriendRequestDialogListener;
import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.im.ConversationService;
import zenmeto.cn.xiaohui.im.GropBindDeskDetailActivity;
import zenmeto.cn.xiaohui.im.GroupBindDeskService;
import zenmeto.cn.xiaohui.im.GroupBindShareDeskActivity;
import zenmeto.cn.xiaohui.im.GroupMessageService;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.SelectOriginContactPeopleActivity;
import zenmeto.cn.xiaohui.im.anonymity.AnonymityService;
import zenmeto.cn.xiaohui.im.groupchat.GroupChatService;
import zenmeto.cn.xiaohui.im.groupchat.GroupControlMangerShowActivity;
import zenmeto.cn.xiaohui.im.groupchat.InGroupApplyService;
import zenmeto.cn.xiaohui.im.groupchat.essence.GroupEssenceActivity;
import zenmeto.cn.xiaohui.im.groupchat.widget.GroupCreateHelpDialog;
import zenmeto.cn.xiaohui.im.groupseach.SearchGroupRecordActivity;
import zenmeto.cn.xiaohui.im.smack.CommonMessageService;
import zenmeto.cn.xiaohui.model.ChatRoom;
import zenmeto.cn.xiaohui.presenter.GroupChatInfoPresenter;
import zenmeto.cn.xiaohui.presenter.GroupChatInfoProtocol;
import zenmeto.cn.xiaohui.system.Nil;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.HandlerThreadUtils;
import zenmeto.cn.xiaohui.utils.ListUtils;
import zenmeto.cn.xiaohui.utils.LoadingDialog;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity;
import zenmeto.com.xhdatabaselib.entity.im.RoomMember;

import org.jetbrains.annotations.NotNull;

public class GroupChatInfoActivity extends BaseXiaoHuiMvpActivity<GroupChatInfoProtocol.Presenter>
		implements CompoundButton.OnCheckedChangeListener, GroupChatInfoProtocol.View {

	private static final String TAG = "GroupChatInfoActivity";

	/**
	 * Request code for the member picker started by
	 * gotoParticipantSelectionActivityIfFriendRequestOpen; onActivityResult routes a matching
	 * result to handleFriendRequestResult.
	 */
	private static final int REQUEST_CODE_SELECT_MEMBER = 788;

	/** 群申请列表最大可显示条数 */
	private static final int MAX_APPLY_NUM_DISPLAY = 99;

	/** 群申请的请求码 */
	public static final int REQUEST_CODE_GROUP_APPLY = 799;

    /**
     * Member preview limit used when the current user is one of the owners; with more members than
     * this, the expand row can be shown.
     */
    private static final int ADMIN_MEMBER_PREVIEW_LIMIT = 8;
	/**
	 * Member preview limit for users who are not owners, one more than the owner limit.
	 */
	private static final int MEMBER_PREVIEW_LIMIT = 9;

    @BindView(R.id.admin_control_ll)
	LinearLayout adminControlLl;
    @BindView(R.id.group_control_admin_manger_dsc)
    TextView adminMangerDsc;

	@BindView(R.id.group_control_allspeak_litmit_sw)
	SwitchCompat allSpeakLimitCheck;
	@BindView(R.id.btn_dismiss_group)
	TextView btnDismissGroup;
	@BindView(R.id.cl_group_name)
	ConstraintLayout clGroupName;
	/**
	 * Created again by initViews on every initDataInternal run. Its toggle flag is true while the
	 * member grid is collapsed and false while expanded, as set by collapseMembers and
	 * expandMembers.
	 */
	protected IGroupMemberAdapter memberAdapter;
	@BindView(R.id.divider_anonymity)
	View dividerAnonymity;
	@BindView(R.id.divider_answer_board)
	View dividerAnswerBoard;
	@BindView(R.id.divider_duty_servant)
	View dividerDutyServant;
	@BindView(R.id.divider_group_apply)
	View dividerGroupApply;
	@BindView(R.id.divider_group_control_admin_manger)
	View dividerGroupControlAdminManger;
	@BindView(R.id.divider_group_desk)
	View dividerGroupDesk;
	@BindView(R.id.divider_group_file)
	View dividerGroupFile;
	@BindView(R.id.divider_group_msg_search)
	View dividerGroupMsgSearch;
	@BindView(R.id.divider_group_name)
	View dividerGroupName;
	@BindView(R.id.divider_group_qrcode)
	View dividerGroupQrCode;
	@BindView(R.id.divider_group_report)
	View dividerGroupReport;
	@BindView(R.id.divider_group_super_admin)
	View dividerGroupSuperAdminChange;
	@BindView(R.id.divider_in_admin_control)
	View dividerInAdminControlCheck;
	@BindView(R.id.divider_in_group_check)
	View dividerInGroupCheck;
	@BindView(R.id.divider_no_disturb)
	View dividerNoDisturb;
	/**
	 * Room name from the "imRoomName" extra; sent with the room detail request and with friend
	 * requests.
	 */
	protected String imRoomName;
	@BindView(R.id.group_control_friend_litmit_sw)
	SwitchCompat friendLitmitCheck;
	/**
	 * First read from the local DAO in initData and replaced in onGettingRoomDetailSuccess; every
	 * method that uses it for navigation or server calls works on whichever copy is current.
	 */
	@Nullable
	protected ChatRoom chatRoom;
	@BindView(R.id.group_members)
	RecyclerView groupMembers;
	@BindView(R.id.iv_group_name_arrow)
	ImageView groupNameArrow;
	/**
	 * Room key from the "chattingUserNameAtDomain" extra, used for every DAO lookup of this room
	 * and its members.
	 */
	protected String roomAtDomain;
	@BindView(R.id.hsv_topic_name)
	HorizontalScrollView hsvTopicName;
	@BindView(R.id.iv_apply_num_arrow)
	ImageView ivApplyNumArrow;
	/**
	 * Set by updateDismissButtonText to the first owner's name, or "" when there are no owners; it
	 * stays null until the room detail has been shown. onbtnDismissGroupClicked compares it with
	 * the current user to choose dismiss or quit.
	 */
	protected String ownerImUserName;
	protected LoadingDialog loadingDialog;
	protected boolean hasLoadedData;
	@BindView(R.id.ll_toggle_hide)
	LinearLayout lToggleHide;
	@BindView(R.id.ll_group_msg_search)
	LinearLayout liGroupMsgSearch;
	@BindView(R.id.ll_message_no_disturb)
	LinearLayout liMessageNoDisturb;
	@BindView(R.id.ll_admin_manger)
	LinearLayout llAdminManger;
	@BindView(R.id.ll_anonymity)
	LinearLayout llAnonymity;
	@BindView(R.id.ll_answer_board)
	LinearLayout llAnswerBoard;
	@BindView(R.id.ll_duty_servant)
	LinearLayout llDutyServant;
	@BindView(R.id.ll_group_desk)
	LinearLayout llGroupDesk;
	@BindView(R.id.ll_group_file)
	LinearLayout llGroupFile;
	@BindView(R.id.ll_group_nick_name)
	LinearLayout llGroupNickName;
	@BindView(R.id.ll_group_qrcode)
	LinearLayout llGroupQrCode;
	@BindView(R.id.ll_group_report)
	LinearLayout llGroupReport;
	@BindView(R.id.ll_group_super_admin)
	LinearLayout llGroupSuperAdminChange;
	@BindView(R.id.ll_single_chat_power)
	LinearLayout llSingleChatPower;
	@BindView(R.id.ll_toggle_show)
	LinearLayout llToggleShow;
	protected SwitchCompat switchNoDisturb;
	protected SwitchCompat switchSecretMsg;
	protected ImageView ivShowTopicHelp;
	/**
	 * Set in refreshGroupInfo from the first owner; controls edit rights on the desk screens and
	 * the apply list refresh.
	 */
	protected boolean isOwner;
	/**
	 * Set by updateDismissButtonText: true for the owner or for a member the cache marks as admin.
	 * It gates the secret message, duty servant, apply and anonymity rows.
	 */
	protected boolean isManager;
	/**
	 * Local copy of room setting "2", so a click can send the inverted value without reading the
	 * switch.
	 */
	protected boolean secretMsgEnabled;
	@BindView(R.id.rl_group_apply)
	RelativeLayout rlGroupApply;
	@BindView(R.id.rl_in_group_check)
	RelativeLayout rlInGroupCheck;
	/**
	 * Local copy of room setting "4", used the same way for the join check switch.
	 */
	protected boolean inGroupCheckEnabled;

    @BindView(R.id.group_control_speak_dsc)
    TextView speakDsc;

	@BindView(R.id.sw_anonymity_enable)
	SwitchCompat swAnonymityEnable;
	@BindView(R.id.switch_in_group_check)
	SwitchCompat switchInGroupCheck;
	@BindView(R.id.tv_topic_name)
	TextView topicName;
	@BindView(R.id.tv_apply_num)
	TextView tvApplyNum;
	@BindView(R.id.tv_duty_servant)
	TextView tvDutyServant;
	@BindView(R.id.tv_group_name_title)
	TextView tvGroupNameTitle;
	@BindView(R.id.tv_group_nick_name)
	TextView tvGroupRickName;
	/**
	 * The title view from the shared title bar layout, used here to show the member count.
	 */
	@BindView(com.lc.library.R.id.tvTitle)
	TextView tvMemberNum;
	@BindView(R.id.function_list)
	View vFunctionList;

    protected GroupChatService groupChatService = GroupChatService.getInstance();
	protected UserService userService = UserService.getInstance();
    /**
     * Set by onSuccessRickName and passed to the essence and search screens; stays null if the
     * nickname request fails.
     */
    private String			groupNickName;

    /**
     * Created lazily on the first help tap and reused afterwards.
     */
    private GroupCreateHelpDialog helpDialog;
	/**
	 * Quoted messages brought in through the Intent or from the essence screen; setQuoteResult
	 * hands them back to the caller.
	 */
	private ArrayList<AbstractIMMessage> quoteMessages = new ArrayList<>();
	/**
	 * One-shot flag: when set, the next no-disturb change event is swallowed, so a switch reverted
	 * after a failure does not send another request.
	 */
	private boolean ignoreNoDisturbChange  =  false;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@NotNull
	@Override
	public GroupChatInfoPresenter initPresenter() {
		return new GroupChatInfoPresenter(this);
	}

	@Override
	public void initData() {
		// Both room keys come from extras; null values are passed on to the presenter and DAO as
		// they are.
		imRoomName = getIntent().getStringExtra("imRoomName");
		roomAtDomain = getIntent().getStringExtra("chattingUserNameAtDomain");
		// The quote list extra is copied only when present, so without it quoteMessages stays
		// empty and onBackPressed sets no result.
		if (getIntent().getSerializableExtra("QUOTE_MSG_LIST") != null) {
            ArrayList<AbstractIMMessage> messages = (ArrayList<AbstractIMMessage>) getIntent().getSerializableExtra("QUOTE_MSG_LIST");
            quoteMessages.addAll(messages);
        }
		// May return null, for example for a room not cached yet; each init step below then
		// returns early and the screen fills in once room detail arrives.
		chatRoom = IMChatDataDao.getInstance().getChatRoomWithAllMembers(roomAtDomain);
		initDataInternal();
	}

	/**
	 * initViews must run first because the switch fields used by the init steps are looked up
	 * there. onRestart calls this again, which rebuilds the adapter and requests room detail anew.
	 * On the first run isManager is still false, so the anonymity row stays hidden until
	 * onGettingRoomDetailSuccess calls initAnonymityViews again.
	 */
	public void initDataInternal() {
		initViews();
		initNoDisturbSwitch();
		initAnonymitySwitch();
		initSecretMsgSwitch();
		initInGroupCheckSwitch();
		initOwnerControls();
		initAnonymityViews();
        //获取群聊详情
		presenter.getRoomDetail(imRoomName);
		// The nickname request needs the numeric room id, so it waits for a room; the group
		// nickname row is hidden for room types 4, 5 and 1.
		if(chatRoom!=null){
			presenter.getNickName(chatRoom.getImRoomId());
			if(chatRoom.getRoomType()==4
					|| chatRoom.getRoomType()==5
					|| chatRoom.getRoomType()==1 ){
				llGroupNickName.setVisibility(View.GONE);
			}

		}
	}

    /**
    * 刷新管理员及发言控制信息
    */
    private void refreshManagerInfo(){
		// Only public users get the admin and silenced summaries; for other users the method does
		// nothing.
		if(UserService.getInstance().getCurrentUser().isPublic()) {
			if(chatRoom==null){
				return;
			}
			List<ChatRoom.MembersBean> membersBeans = chatRoom.getMembers();
			if(membersBeans==null || membersBeans.size()<1){
				return;
			}
			ChatRoom.MembersBean currUser = null;
			StringBuffer adminDsc = new StringBuffer();
			StringBuffer speakDsc = new StringBuffer();
			// Builds comma-joined name lists in one pass and also finds the current user's entry.
			// Because of the else-if, an admin who is also silenced appears only in the admin
			// list. For example, admins A and B give "A,B," and the trailing comma is removed
			// below, leaving "A,B".
			for(ChatRoom.MembersBean membersBean : membersBeans){
				if(membersBean.getIm_user_name().equals(UserService.getInstance().getCurrentImUserName())){
					currUser = membersBean;
				}

				if(membersBean.isAdmin()){
					adminDsc.append(membersBean.getTrueName());
					adminDsc.append(",");
				}else if(membersBean.isSilence()){
					speakDsc.append(membersBean.getTrueName());
					speakDsc.append(",");
				}
			}
			if(adminDsc.length()>0) {
				adminDsc = adminDsc.replace(adminDsc.length() - 1, adminDsc.length(), "");
				adminMangerDsc.setText(adminDsc.toString());
			}else {
				adminMangerDsc.setText("");
			}

			if(speakDsc.length()>0){
				speakDsc = speakDsc.replace(speakDsc.length()-1, speakDsc.length(),"");
				this.speakDsc.setText(speakDsc.toString());
			}else {
				this.speakDsc.setText("");
			}

			// Any admin, not only the owner, gets the name editor here; the listeners replace any
			// set before.
			if(UserService.getInstance().getCurrentUser().isPublic()
					&& currUser!=null
					&& currUser.isAdmin()){
				//设置群名称
				groupNameArrow.setVisibility(View.VISIBLE);
				clGroupName.setOnClickListener(v -> onGroupNameLayoutClick(v));

				hsvTopicName.setOnClickListener(v -> onTopicLayoutClick(v));
				topicName.setOnClickListener(v -> onTopicTextClick(v));
			}
		}
    }

	/**
	 * This and the next two handlers all open the same name editor, from the row, the scroll area
	 * or the text.
	 */
	private void onGroupNameLayoutClick(View v) {
		openGroupNameEditor();
	}

	private void onTopicLayoutClick(View view) {
		openGroupNameEditor();
	}

	private void onTopicTextClick(View view) {
		openGroupNameEditor();
	}

	/**
	 * Re-runs the setup so the screen picks up changes made on the screens opened from it, such as
	 * a renamed group, through a fresh room detail request.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		initDataInternal();
	}

	/**
	 * ButterKnife binds every listed view to this one method, which chooses the action by view id;
	 * an id added to the list needs a case here.
	 */
	@OnClick({R.id.ll_group_nick_name, R.id.rl_group_apply, R.id.btn_dismiss_group, R.id.ll_group_qrcode,
			R.id.ll_group_msg_search, R.id.ll_answer_board, R.id.ll_admin_manger,
			R.id.group_control_admin_manger_right_iv, R.id.group_control_admin_manger_dsc,
			R.id.group_control_speak_dsc_right_iv, R.id.group_control_speak_dsc,
			R.id.group_control_speak_ll, R.id.func_cancel, R.id.func_disassociate, R.id.ll_group_file,
			R.id.ll_group_desk,R.id.ll_group_super_admin,R.id.ll_duty_servant, R.id.function_list ,com.lc.library.R.id.llBack,
          R.id.ll_toggle_show,R.id.ll_toggle_hide,R.id.ll_group_report,R.id.iv_showTopicHelp})
	public void onClicks(View v) {
		switch (v.getId()) {
			case R.id.btn_dismiss_group:
                onbtnDismissGroupClicked();
				break;
			// Tapping ll_toggle_show expands the list and tapping ll_toggle_hide collapses it.
			// Each handler swaps which of the two rows is visible.
			case R.id.ll_toggle_show:
            expandMembers();
				break;
			case R.id.ll_toggle_hide:
            collapseMembers();
                break;
			// All three views of the admin row open the shared list screen in admin mode.
			case R.id.group_control_admin_manger_right_iv:
			case R.id.group_control_admin_manger_dsc:
			case R.id.ll_admin_manger:
                Intent adminListIntent = new Intent(this,GroupControlMangerShowActivity.class);
                adminListIntent.putExtra("roomAtDomain", roomAtDomain);
                adminListIntent.putExtra("type_admin",true);
                startActivity(adminListIntent);
				break;

            // The three views of the speak row open the same screen with type_admin false.
            case R.id.group_control_speak_dsc_right_iv:
                case R.id.group_control_speak_dsc:
                    case R.id.group_control_speak_ll:
                        Intent speakListIntent = new Intent(this,GroupControlMangerShowActivity.class);
                        speakListIntent.putExtra("roomAtDomain", roomAtDomain);
                        speakListIntent.putExtra("type_admin",false);
                        startActivity(speakListIntent);
                break;

			// The back row always returns the quote list, even when empty; the system back key
			// does so only when it is non-empty.
			case com.lc.library.R.id.llBack:
				setQuoteResult();
				finish();
				break;
			case R.id.ll_answer_board:
				onEssenceClick();
				break;
			case R.id.ll_group_desk:
				onGroupDeskClick();
				break;
			case R.id.ll_group_file:
				onGroupFileClick();
				break;
			case R.id.ll_group_msg_search:
				onGroupMsgSearchClick();
				break;
			case R.id.ll_group_nick_name:
				if(chatRoom!=null) {
					SelectUserGroupNicknameActivity.toSelectUserGroupNicknameActivity(this, chatRoom.getImRoomId());
				}
				break;
			case R.id.ll_group_qrcode:
				onGroupQrCodeClick();
				break;
			case R.id.ll_group_report:
				onGroupReportClick();
				break;
			case R.id.rl_group_apply:
				onGroupApplyClick();
				break;
			case R.id.iv_showTopicHelp:
				if (helpDialog == null) {
					helpDialog = new GroupCreateHelpDialog();
				}
				helpDialog.setTitle(Cxt.getStr(R.string.hint_title));
				helpDialog.setContent(Cxt.getStr(R.string.secretmsg_hint_new));
				helpDialog.show(getSupportFragmentManager(), "HelpDialog");
				break;
			// Only managers may set the duty servant; the room is passed as im_room_name@muc_name.
			case R.id.ll_duty_servant:
				if (null != chatRoom){
					if (isManager){
						String roomName = chatRoom.getIm_room_name() + "@" + chatRoom.getMuc_name();
						ARouter.getInstance().build("/im/SetServantOnDutyActivity")
								.withString("roomAtDomain",roomName)
								.navigation();
					} else {
						displayToast("只有主管才能设置当值客服");
					}
				}
				break;
			// No role check here; initOwnerControls shows this row only to the owner of a room
			// type other than 1, 4 and 5.
			case R.id.ll_group_super_admin:
				if (this.chatRoom != null) {
					String roomName = chatRoom.getIm_room_name() + "@" + chatRoom.getMuc_name();
					ARouter.getInstance().build("/im/SetNewGroupAdminActivity")
							.withString("roomAtDomain",roomName)
							.navigation();
				}
				break;
			case R.id.func_disassociate:
				toDisplayFunctions(false);
				toReallyQuitRoom();
				break;
			case R.id.func_cancel:
				toDisplayFunctions(false);
				break;
			// Tapping the function list area hides it.
			case R.id.function_list:
				vFunctionList.setVisibility(View.GONE);
				break;
		}
	}

	/**
	 * Opened for result with GroupEssenceActivity.REQUEST_CODE. A result carrying ESSENCE_QUOTE_DATA is relayed
	 * back by handleEssenceResult. The first owner is sent as managerImName, or "" when there is
	 * none.
	 */
	private void onEssenceClick() {
		if (chatRoom == null) {
			return;
		}
		Intent intent = new Intent(this, GroupEssenceActivity.class);
		intent.putExtra("subjectId", chatRoom.getSubject_id());
		intent.putExtra("subjectName", chatRoom.getSubject_name());
		intent.putExtra("roomAtDomain", roomAtDomain);
		intent.putExtra("groupNickName", groupNickName);
		List<ChatRoom.OwnersBean> ownersBeans = chatRoom.getOwners();
        if (ListUtils.size(ownersBeans) > 0) {
            intent.putExtra("managerImName", ownersBeans.get(0).getIm_user_name());
        } else {
            intent.putExtra("managerImName", "");
        }
		intent.putExtra("QUOTE_MSG_LIST",quoteMessages);
		startActivityForResult(intent,GroupEssenceActivity.REQUEST_CODE);
	}

	/**
	 * Opens the record search screen with TYPE_INDEX 1; without a room it opens with no extras at
	 * all.
	 */
	private void onGroupFileClick() {
		Intent intent = new Intent(this, SearchGroupRecordActivity.class);
		if (chatRoom != null) {
			intent.putExtra("target", chatRoom.getIm_room_name() + "@" + chatRoom.getMuc_name());
			intent.putExtra("subjectId", chatRoom.getSubject_id());
			intent.putExtra("conversationName", chatRoom.getSubject_name());
			intent.putExtra("TYPE_INDEX", 1);
			intent.putExtra("groupRickName", groupNickName);
		}
		startActivity(intent);
	}

	/**
	 * Same search screen as the file row but without TYPE_INDEX, so the receiver uses its own
	 * default tab.
	 */
	private void onGroupMsgSearchClick() {
		Intent intent = new Intent(this, SearchGroupRecordActivity.class);
		if (chatRoom != null) {
			intent.putExtra("target", chatRoom.getIm_room_name() + "@" + chatRoom.getMuc_name());
			intent.putExtra("subjectId", chatRoom.getSubject_id());
			intent.putExtra("conversationName", chatRoom.getSubject_name());
			intent.putExtra("groupRickName", groupNickName);
		}
		startActivity(intent);
	}

	/**
	 * Routes to the report screen with the room's numeric id and subject name, flagged as coming
	 * from a group.
	 */
	private void onGroupReportClick(){
		ARouter.getInstance().build("/me/report")
				.withLong("report_room_id", chatRoom.getImRoomId())
				.withString("report_target_name", chatRoom.getSubject_name())
				.withBoolean("is_from_group", true)
				.navigation();
	}

	/**
	 * Shows the collapse row in place of the expand row and clears the adapter toggle so it lays
	 * out the full list.
	 */
	private void expandMembers() {
    	llToggleShow.setVisibility(View.GONE);
    	lToggleHide.setVisibility(View.VISIBLE);
		memberAdapter.setToggle(false);
		if (this.chatRoom != null) {
		    memberAdapter.setChatRoom(this.chatRoom);
        }
		memberAdapter.notifyDataSetChanged();
	}

	/**
	 * Reverse of expandMembers: the expand row returns and the adapter toggle is set back to the
	 * collapsed state.
	 */
	private void collapseMembers() {
	    llToggleShow.setVisibility(View.VISIBLE);
	    lToggleHide.setVisibility(View.GONE);
		memberAdapter.setToggle(true);
		if (this.chatRoom != null) {
		    memberAdapter.setChatRoom(this.chatRoom);
        }
		memberAdapter.notifyDataSetChanged();
	}

	/**
	 * Asks for the desk bound to this room; the success callback opens its detail and the failure
	 * callback opens the bind or share screen.
	 */
	private void onGroupDeskClick() {
		if (chatRoom == null) {
			return;
		}
		GroupBindDeskService.getInstance().getGroupBindedDeskDetail(chatRoom.getIm_room_name(), this::openDeskDetailActivity,
				this::openShareDeskActivity);
	}

	/**
	 * Only the owner may edit the bound desk; the extra keys must match what the detail screen
	 * reads.
	 */
	private void openDeskDetailActivity(Desktop desktop, String prilege) {
		//直接进入群桌面的详情页面
		Intent intent = new Intent(this, GropBindDeskDetailActivity.class);
		intent.putExtra("dektop", desktop);
		intent.putExtra("prilege",prilege);
		intent.putExtra("roomName",chatRoom.getIm_room_name());
		if(isOwner){
			intent.putExtra("allowEdit", true);
		}else{
			intent.putExtra("allowEdit", false);
		}
		startActivity(intent);
	}

	/**
	 * The room name is sent only for the owner; other users get the screen without it, with
	 * isManager false.
	 */
	private void openShareDeskActivity(int code, String message) {
		Intent intent = new Intent(this, GroupBindShareDeskActivity.class);
		if(isOwner){
			intent.putExtra("isManager",true);
			intent.putExtra("roomName",chatRoom.getIm_room_name());
		}else{
			intent.putExtra("isManager",false);
		}
		startActivity(intent);
	}

	@Override
	public void onQuitRoomFailed() {
		Log.e(TAG, "send locally quit tip failed");
		loadingDialog.close();
		displayToast(getString(R.string.quitgroup_failed));
	}

	/**
	 * Result code 112 tells the calling screen that the user left the room before this screen
	 * closes.
	 */
	@Override
	public void onQuitRoomSuccess() {
		loadingDialog.close();
		displayToast(getString(R.string.quitgroup_suc));
		setResult(112,new Intent());
		finish();
	}

	/**
	 * Started for result so onActivityResult can refresh the pending count after the list screen
	 * returns.
	 */
	private void onGroupApplyClick() {
		if (chatRoom == null) {
			return;
		}
		ARouter.getInstance().build("/im/groupchat/InGroupApplyListActivity")
				.withString("imRoomName", chatRoom.getIm_room_name())
				.navigation(GroupChatInfoActivity.this, REQUEST_CODE_GROUP_APPLY);
	}

	/**
	 * The QR code screen is told whether new members need approval, taken from the current join
	 * check switch.
	 */
	private void onGroupQrCodeClick() {
		if (chatRoom == null) {
			return;
		}
		String roomName = chatRoom.getIm_room_name() + "@" + chatRoom.getMuc_name();
		ARouter.getInstance().build("/im/groupchat/GroupQrCodeActivity")
				.withString("targetAtDomain", roomName)
				.withString("groupName", chatRoom.getNatural_name())
				.withString("imRoomName", chatRoom.getIm_room_name())
				.withBoolean("isNeedCheck",switchInGroupCheck.isChecked())
				.navigation();
	}

	/**
	 * 判断是否显示管理员一栏
	 */
	private void updateAdminControlVisibility() {
		// The current user's membership, read from the DAO, decides whether the admin controls are
		// visible.
		RoomMember roomMember = IMChatDataDao.getInstance().getRoomMember(roomAtDomain,
				UserService.getInstance().getCurrentImUserName());

		// Prefers the cached room for the two limit switches and falls back to this.chatRoom. On
		// the first run their listener is not attached yet, so these setChecked calls send no
		// request.
		ChatRoom chatRoom = IMChatDataDao.getInstance().getChatRoomFromCache(roomAtDomain);
		if (null !=chatRoom){
			allSpeakLimitCheck.setChecked(chatRoom.isEnableAllSpeakLimit());
			friendLitmitCheck.setChecked(chatRoom.isEnableFriendLimit());
		}else {
			allSpeakLimitCheck.setChecked(this.chatRoom.isEnableAllSpeakLimit());
			friendLitmitCheck.setChecked(this.chatRoom.isEnableFriendLimit());
		}
		if (UserService.getInstance().getCurrentUser().isPublic()) {
			if (roomMember != null && roomMember.getIsAdmin()) {
				adminControlLl.setVisibility(View.VISIBLE);
				llAdminManger.setVisibility(View.VISIBLE);
				dividerGroupControlAdminManger.setVisibility(View.VISIBLE);
				dividerInAdminControlCheck.setVisibility(View.VISIBLE);
			} else {
				adminControlLl.setVisibility(View.GONE);
				llAdminManger.setVisibility(View.GONE);

				dividerGroupControlAdminManger.setVisibility(View.GONE);
				dividerInAdminControlCheck.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Factory hook so a subclass can supply another member adapter.
	 */
	protected IGroupMemberAdapter createMemberAdapter() {
		return new GroupMemberAdapter(this);
	}

	/**
	 * Five members per row. The switches and help icon below are looked up by hand, not through
	 * ButterKnife bindings.
	 */
	private void initViews() {
		GridLayoutManager layoutManager = new GridLayoutManager(this, 5);
		groupMembers.setLayoutManager(layoutManager);
		this.memberAdapter = createMemberAdapter();
		groupMembers.setAdapter(memberAdapter.getAdapter());
		loadingDialog = new LoadingDialog(this);
		switchNoDisturb = findViewById(R.id.switch_NoDisturbEnable);
		switchSecretMsg = findViewById(R.id.switch_showSecretMsg);
		ivShowTopicHelp = findViewById(R.id.iv_showTopicHelp);
		findViewById(R.id.rl_secret).setOnClickListener(this::onSecretMsgClick);
	}

	/**
	 * Sends the inverted value of setting "2"; the switch itself changes only in
	 * onSecretMsgUpdated, after the server confirms. Non-managers get a toast instead.
	 */
	private void onSecretMsgClick(View v) {
		if (isManager) {
			if (this.chatRoom != null) {
				groupChatService.setRoomCfg(chatRoom.getImRoomId(), 2, !secretMsgEnabled,
						this::onSecretMsgUpdated,
						this::showSecretMsgError);
			}
		} else {
			displayToast(R.string.nomanager_notset_secretmsg);
		}
	}

	/**
	 * Flips the switch and its local copy together, then writes the value into the room's settings
	 * map and the cache without touching the member list.
	 */
	private void onSecretMsgUpdated() {
		switchSecretMsg.setChecked(!secretMsgEnabled);
		secretMsgEnabled = !secretMsgEnabled;
		Map<String, Object> settings = chatRoom.getSetting();
		settings.put("2", secretMsgEnabled);
		chatRoom.setSetting(settings);
		groupChatService.updateRoomCacheWithoutUpdateMembers(chatRoom);
		displayToast(getString(R.string.update_secretmsg_state));
	}

	private void showSecretMsgError(int code, String message) {
		displayToast(message);
	}

	/**
	 * 根据情况展示群申请栏目
	 */
	private void updateGroupApplyVisibility() {
		if (chatRoom == null) {
			return;
		}
		int roomType=chatRoom.getRoomType();
		// Managers see the apply and join check rows only in rooms whose type is not 1; the join
		// check click handler is attached only then.
		if (this.isManager && 1!=roomType) {
			dividerGroupApply.setVisibility(View.VISIBLE);
			rlGroupApply.setVisibility(View.VISIBLE);
			rlInGroupCheck.setVisibility(View.VISIBLE);
			rlInGroupCheck.setOnClickListener(this::onInGroupCheckClick);
		} else {
			dividerGroupApply.setVisibility(View.GONE);
			rlGroupApply.setVisibility(View.GONE);
			rlInGroupCheck.setVisibility(View.GONE);
		}
	}

	/**
	 * Sends the inverted value of setting "4"; as with the secret message switch, the UI changes
	 * only after success.
	 */
	private void onInGroupCheckClick(View v) {
		groupChatService.setRoomCfg(chatRoom.getImRoomId(), 4, !inGroupCheckEnabled,
				this::onInGroupCheckUpdated,
				this::showInGroupCheckError);
	}

	/**
	 * Keeps the switch, inGroupCheckEnabled, the settings map and the room cache in step after a
	 * confirmed change.
	 */
	private void onInGroupCheckUpdated() {
		switchInGroupCheck.setChecked(!inGroupCheckEnabled);
		inGroupCheckEnabled = !inGroupCheckEnabled;
		Map<String, Object> settings = chatRoom.getSetting();
		settings.put("4", inGroupCheckEnabled);
		chatRoom.setSetting(settings);
		groupChatService.updateRoomCacheWithoutUpdateMembers(chatRoom);
		displayToast(getString(R.string.update_ingroupcheck_state));
	}

	private void showInGroupCheckError(int code, String message) {
		displayToast(message);
	}

	/**
	 * 对群主显示相关的控制按钮.
	 */
	protected void initOwnerControls() {
		if (chatRoom == null) {
			return;
		}
		List<ChatRoom.OwnersBean> owners = chatRoom.getOwners();
		// The first entry in the owner list is treated as the group owner; with no owners the name
		// is "", which never matches the current user.
		String groupOwnerUserName = ListUtils.size(owners) > 0 ? owners.get(0).getIm_user_name() : "";

		int roomType=chatRoom.getRoomType();
		// The owner of a room whose type is not 1 gets the name editor; type 1 rooms never do,
		// whatever the role.
		if (Objects.equals(userService.getCurrentUser().getImUser(), groupOwnerUserName) && 1!=roomType) {
			//群名称可编辑
			clGroupName.setOnClickListener(v -> onOwnerGroupNameLayoutClick(v));
			hsvTopicName.setOnClickListener(v -> onOwnerTopicLayoutClick(v));
			topicName.setOnClickListener(v -> onOwnerTopicTextClick(v));
			groupNameArrow.setVisibility(View.VISIBLE);

			//群主可设置更换管理员
			if ((4!=roomType)
				&&(5!=roomType)) {
				llGroupSuperAdminChange.setVisibility(View.VISIBLE);
				dividerGroupSuperAdminChange.setVisibility(View.VISIBLE);
			}

		} else {
			//群名称不可编辑
			groupNameArrow.setVisibility(View.GONE);

			llGroupSuperAdminChange.setVisibility(View.GONE);
			dividerGroupSuperAdminChange.setVisibility(View.GONE);
		}
		// Switch states are set before the listener is attached, so on the first run loading them
		// does not send a setRoomCfg request.
		updateAdminControlVisibility();
		allSpeakLimitCheck.setOnCheckedChangeListener(this);
		friendLitmitCheck.setOnCheckedChangeListener(this);
	}

	private void onOwnerGroupNameLayoutClick(View v) {
		openGroupNameEditor();
	}

	private void onOwnerTopicLayoutClick(View view) {
		openGroupNameEditor();
	}

	private void onOwnerTopicTextClick(View view) {
		openGroupNameEditor();
	}

	/**
	 * 打开群名称编辑器
	 */
	protected void openGroupNameEditor() {
		startUpdateGroupName(true);
	}

	/**
	 * The current group name is taken from topicName, so it reflects the last refreshGroupInfo.
	 */
	protected void startUpdateGroupName(boolean isGroupChat) {
		if (chatRoom == null) {
			return;
		}
		Intent intent = new Intent(GroupChatInfoActivity.this, UpdateGroupNameActivity.class);
		intent.putExtra("origin_group_name", topicName.getText());
		intent.putExtra("room_id", chatRoom.getImRoomId());
		intent.putExtra("room_name", chatRoom.getIm_room_name());
		intent.putExtra("is_group_chat", isGroupChat);
		if (chatRoom != null) {
			intent.putExtra("chat_domain", roomAtDomain);
			intent.putExtra("user_at_domain", UserService.getInstance().getCurrentUser().getUserAtDomain());
		}
		startActivity(intent);
	}

	/**
	 * The anonymity row needs all three conditions: manager, room type other than 1, and a user
	 * without the salable version.
	 */
	protected void initAnonymityViews() {
		if (chatRoom == null) {
			return;
		}
		User user = userService.getCurrentUser();
		int roomType=chatRoom.getRoomType();
		if (this.isManager && 1!=roomType && !user.isSalableVersionEnable()) {
			llAnonymity.setVisibility(View.VISIBLE);
			dividerAnonymity.setVisibility(View.VISIBLE);
		} else {
			llAnonymity.setVisibility(View.GONE);
			dividerAnonymity.setVisibility(View.GONE);
		}
	}

	/**
	 * Setting "4" is three-state here: null means it is not cached, so it is fetched from the
	 * server; a stored value is applied at once.
	 */
	protected void initInGroupCheckSwitch() {
		if (chatRoom != null) {
			Boolean enable = StringUtils.getBoolean(chatRoom.getSetting(), "4");
			if (enable == null) {
				groupChatService.getChatRoomSetting(chatRoom.getImRoomId(), null, 4, this::applyInGroupCheckState,
						this::handleBizError);
			} else {
				inGroupCheckEnabled = enable;
				switchInGroupCheck.setChecked(enable);
			}
		}
	}

	/**
	 * Stores the server's value in the local copy, the switch, the settings map and the room
	 * cache, so the next init finds it cached.
	 */
	private void applyInGroupCheckState(boolean state) {
		inGroupCheckEnabled = state;
		switchInGroupCheck.setChecked(Boolean.TRUE.equals(state));
		Map<String, Object> settings = chatRoom.getSetting();
		settings.put("4", inGroupCheckEnabled);
		chatRoom.setSetting(settings);
		groupChatService.updateRoomCacheWithoutUpdateMembers(chatRoom);
	}

	/**
	 * Setting "1"; a missing value shows the switch off. The listener is attached after
	 * setChecked, so on the first run the initial state sends nothing.
	 */
	protected void initNoDisturbSwitch() {
        if (chatRoom != null) {
            Boolean pushEnable = StringUtils.getBoolean(chatRoom.getSetting(), "1");
            LogUtils.v(TAG, "chatRoom:" + chatRoom + " noDisturbEnabled:" + pushEnable);
            switchNoDisturb.setChecked(Boolean.TRUE.equals(pushEnable));
            switchNoDisturb.setOnCheckedChangeListener(this::onNoDisturbChecked);
        } else {
            Log.e(TAG, "no chatRoom cache found.");
        }
    }

	/**
	 * Each user toggle sends setting "1" with the new state behind a loading dialog.
	 */
	private void onNoDisturbChecked(CompoundButton buttonView, boolean isChecked) {
		if (ignoreNoDisturbChange) {
			ignoreNoDisturbChange = false;
			return;
		}
		showLoadingDialog(false);
		groupChatService.setRoomCfg(chatRoom.getImRoomId(), 1, isChecked,
				() -> onNoDisturbSetSuccess(isChecked),
				(code, message) -> onNoDisturbSetFailed(isChecked, code, message));
	}

	/**
	 * Only a confirmed change is written into the settings map and the room cache.
	 */
	private void onNoDisturbSetSuccess(boolean isChecked) {
		dismissLoadingDialog();
		Map<String, Object> settings = chatRoom.getSetting();
		settings.put("1", isChecked);
		chatRoom.setSetting(settings);
		groupChatService.updateRoomCacheWithoutUpdateMembers(chatRoom);
		LogUtils.v(TAG, "set no disturb successful!");
	}

	/**
	 * The flag is set before the revert so the resulting change event is swallowed. For example,
	 * turning the switch on and failing sets the flag, and setChecked(false) calls
	 * onNoDisturbChecked, which clears the flag and returns without sending.
	 */
	private void onNoDisturbSetFailed(boolean isChecked, int code, String message) {
		dismissLoadingDialog();
		ignoreNoDisturbChange = true;
		switchNoDisturb.setChecked(!isChecked);
		handleBizError(code, message);
	}

	/**
	 * Setting "3"; unlike "2" and "4", a missing value is shown as off and not fetched from the
	 * server.
	 */
	protected void initAnonymitySwitch() {
		if (chatRoom != null) {
			Boolean enabled = StringUtils.getBoolean(chatRoom.getSetting(), "3");
			swAnonymityEnable.setChecked(Boolean.TRUE.equals(enabled));
			swAnonymityEnable.setOnCheckedChangeListener(this::onAnonymityChecked);
		}
	}

	/**
	 * Sends the new anonymity state; on failure the error goes to handleBizError and the switch
	 * keeps the user's position.
	 */
	private void onAnonymityChecked(CompoundButton buttonView, boolean isChecked) {
		groupChatService.setRoomCfg(chatRoom.getImRoomId(), 3, isChecked,
				() -> onAnonymitySetSuccess(isChecked),
				this::handleBizError);
	}

	/**
	 * After saving the value, sends an anonymity tip message to the room. Turning it off also
	 * calls AnonymityService.disableAnonymity for this room first.
	 */
	private void onAnonymitySetSuccess(boolean isChecked) {
		Map<String, Object> settings = chatRoom.getSetting();
		settings.put("3", isChecked);
		chatRoom.setSetting(settings);
		groupChatService.updateRoomCacheWithoutUpdateMembers(chatRoom);
		String roomName = chatRoom.getIm_room_name() + "@" + chatRoom.getMuc_name();
		GroupMessageService messageService = new GroupMessageService(roomName,
				chatRoom.getSubject_id(), chatRoom.getNatural_name());
		if (isChecked) {
			messageService.enableAnonymityTip(getString(R.string.user_im_anonymity_enable),
					AnonymityEnableTipResultListener.INSTANCE);
		} else {
			AnonymityService.getInstance().disableAnonymity(chatRoom.getImRoomId());
			messageService.disableAnonymityTip(getString(R.string.user_im_anonymity_disable),
					AnonymityDisableTipResultListener.INSTANCE);
		}
		LogUtils.v(TAG, "set anonymity successful!");
	}

	/**
	 * Accepts the tip result and hands both values to Nil.doNothing.
	 */
	private static void noopAnonymityEnableCallback(Object status, Object message) {
		Nil.doNothing(status, message);
	}

	/**
	 * Same as noopAnonymityEnableCallback, for the disable tip.
	 */
	private static void noopAnonymityDisableCallback(Object status, Object message) {
		Nil.doNothing(status, message);
	}

    /**
     * 刷新群信息
     */
    protected void refreshGroupInfo() {
        if (chatRoom != null) {
        	// callOnClick runs the onClicks case for the row, so the current expand or collapse
        	// state is applied again. With toggle true the collapse row's handler runs, and
        	// collapseMembers keeps toggle true.
        	if(memberAdapter.isToggle()){
				lToggleHide.callOnClick();
			}else{
				llToggleShow.callOnClick();
			}
			int roomType=chatRoom.getRoomType();
			// Room type 1 uses its own layout: a duty servant row in place of the no-disturb and
			// QR code rows.
			if((1==roomType)){
				//客服组
				tvGroupNameTitle.setText("客服组名称");
				llDutyServant.setVisibility(View.VISIBLE);
				dividerDutyServant.setVisibility(View.VISIBLE);
				liMessageNoDisturb.setVisibility(View.GONE);
				dividerNoDisturb.setVisibility(View.GONE);

				llGroupQrCode.setVisibility(View.GONE);
				dividerGroupQrCode.setVisibility(View.GONE);

                String dutyName = IMChatDataDao.getInstance().findCurrDutyServantTrueName(this.chatRoom);
				tvDutyServant.setText(dutyName);

			}else {
				//普通群组
				liMessageNoDisturb.setVisibility(View.VISIBLE);
				dividerNoDisturb.setVisibility(View.VISIBLE);
                llGroupQrCode.setVisibility(View.VISIBLE);
                dividerGroupQrCode.setVisibility(View.VISIBLE);
                llDutyServant.setVisibility(View.GONE);
                dividerDutyServant.setVisibility(View.GONE);
			}

            topicName.setText(this.chatRoom.getSubject_name());
            //更新群名称
            topicName.invalidate();
            topicName.requestLayout();
            List<ChatRoom.OwnersBean> owners = chatRoom.getOwners();
            //更新群聊成员数量
            tvMemberNum.setText(getString(R.string.user_im_group_chat_info, String.valueOf(ListUtils.size(this.chatRoom.getMembers())
            		+ ListUtils.size(owners))));
            //更新群聊成员列表
            memberAdapter.setChatRoom(chatRoom);
            memberAdapter.notifyDataSetChanged();
            // updateDismissButtonText sets isManager, which checkGroupApplyList and
            // updateGroupApplyVisibility below read, so this order matters.
            updateToggleShowVisibility();
            updateDismissButtonText();
            // With no owners, isOwner keeps its earlier value and neither the apply count nor the
            // apply rows are updated.
            if (ListUtils.size(owners) == 0)
            	return;
			isOwner = Objects.equals(owners.get(0).getIm_user_name(), UserService.getInstance().getCurrentImUserName());
			checkGroupApplyList(isOwner || isManager);
			updateGroupApplyVisibility();
        }
    }

    /**
     * The parameter shadows the field; callers pass isOwner || isManager.
     */
    private void checkGroupApplyList(boolean isManager){
    	if(isManager) {
			if (chatRoom == null) return;
			InGroupApplyService.getInstance().getGroupApplyList(chatRoom.getIm_room_name(),
					this::updateApplyNumView, this::handleBizError);
		}
	}

	/**
	 * Empty shows only the arrow. Above MAX_APPLY_NUM_DISPLAY the count is replaced by a fixed
	 * string resource: 100 requests show that resource and 42 shows "42".
	 */
	private void updateApplyNumView(List applyList) {
		if (applyList.size() == 0) {
			tvApplyNum.setVisibility(View.GONE);
			ivApplyNumArrow.setVisibility(View.VISIBLE);
		} else {
			tvApplyNum.setVisibility(View.VISIBLE);
			ivApplyNumArrow.setVisibility(View.GONE);
			if (applyList.size() > MAX_APPLY_NUM_DISPLAY) {
				tvApplyNum.setText(R.string.one_hundred_num_str);
			} else {
				tvApplyNum.setText(String.valueOf(applyList.size()));
			}
		}
	}

	/**
	 * Setting "2", with the same null-means-fetch rule as the join check switch.
	 */
	protected void initSecretMsgSwitch() {
		if (chatRoom != null) {
			Boolean enable = StringUtils.getBoolean(chatRoom.getSetting(), "2");
			if (enable == null) {
				groupChatService.getChatRoomSetting(chatRoom.getImRoomId(), null, 2, this::applySecretMsgState,
						this::handleBizError);
			} else {
				secretMsgEnabled = enable;
				switchSecretMsg.setChecked(enable);
			}
		}
	}

	/**
	 * Mirrors applyInGroupCheckState for setting "2".
	 */
	private void applySecretMsgState(boolean state) {
		secretMsgEnabled = state;
		switchSecretMsg.setChecked(Boolean.TRUE.equals(state));
		Map<String, Object> settings = chatRoom.getSetting();
		settings.put("2", secretMsgEnabled);
		chatRoom.setSetting(settings);
		groupChatService.updateRoomCacheWithoutUpdateMembers(chatRoom);
	}

	/**
	 * Uses a local isOwner from the full owner list, separate from the field. Example: 9 members
	 * and owners with an owner viewing gives a limit of 8, so the expand row shows while
	 * collapsed; a non-owner has a limit of 9 and sees no expand row.
	 */
	private void updateToggleShowVisibility() {
    	if (chatRoom == null) {
    		return;
		}
    	boolean isOwner = false;
		List<ChatRoom.OwnersBean> owners = chatRoom.getOwners();
		List<ChatRoom.MembersBean> members = chatRoom.getMembers();
		int numMembers = ListUtils.size(owners) + ListUtils.size(members);
		String currImUser = userService.getCurrentUser().getImUser();
		for (ChatRoom.OwnersBean ob : owners) {
			if (currImUser.equals(ob.getIm_user_name())) {
				isOwner = true;
			}
		}
		int displayLimit = isOwner ? ADMIN_MEMBER_PREVIEW_LIMIT : MEMBER_PREVIEW_LIMIT;
		if (numMembers > displayLimit) {
			if (memberAdapter.isToggle()) {
				llToggleShow.setVisibility(View.VISIBLE);
			} else {
				llToggleShow.setVisibility(View.GONE);
			}
        } else {
            llToggleShow.setVisibility(View.GONE);
        }
    }

	/**
	 * Derives ownerImUserName and isManager and sets the button text. The owner sees dismiss,
	 * everyone else sees quit and delete, and room type 5 overrides both with the mixed chat exit
	 * text.
	 */
	private void updateDismissButtonText() {
    	if (chatRoom == null) {
    		return;
		}
		List<ChatRoom.OwnersBean> ownersBeans = chatRoom.getOwners();
		if (ownersBeans==null||ownersBeans.size()<=0) {
			ownerImUserName="";
        	isManager = false;
			btnDismissGroup.setText(R.string.quitgroup_delete);
		} else {
        	boolean isOwner = false;
        	ownerImUserName = ownersBeans.get(0).getIm_user_name();
            String currImUserName = userService.getCurrentUser().getImUser();
            if (Objects.equals(ownerImUserName, currImUserName)) {
                //显示解散群聊
                isOwner = true;
            }

            // Admin status is read from the cached member record; with no record the user is
            // treated as a plain member.
            RoomMember roomMember = IMChatDataDao.getInstance().getRoomMemberForCache(roomAtDomain, currImUserName);

            if (isOwner || (roomMember != null && roomMember.getIsAdmin())) {
                isManager = true;
                //显示解散群聊
                if (!Objects.equals(ownerImUserName, currImUserName)) {
                    btnDismissGroup.setText(R.string.quitgroup_delete);
                } else {
                    btnDismissGroup.setText(R.string.user_im_group_dismiss);
                }

				if (chatRoom.getRoomType() == 5) {
					btnDismissGroup.
                        setText(getResources().getString(R.string.im_mixchat_exit_and_delete));
				}
            } else {
                isManager = false;
                btnDismissGroup.setText(R.string.quitgroup_delete);

				if (chatRoom.getRoomType() == 5) {
					btnDismissGroup.
							setText(getResources().getString(R.string.im_mixchat_exit_and_delete));
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onGettingRoomDetailSuccess(ChatRoomEntity chatRoomEntity) {
		// Builds the full room from the server entity. A null result means the room no longer
		// exists, so the else branch shows the already dismissed toast and closes.
		ChatRoom chatRoom = IMChatDataDao.getInstance().getChatRoomWithAllMembers(chatRoomEntity);
		if (chatRoom != null) {
			ConstraintLayout emptyPanel = findViewById(com.yunbiaoju.online.R.id.clEmptyPanel);
			LinearLayout optionPanel = findViewById(com.yunbiaoju.online.R.id.llOptionPanel);
			emptyPanel.setVisibility(View.GONE);
			optionPanel.setVisibility(View.VISIBLE);
			List<ChatRoom.MembersBean> memberList = chatRoom.getMembers();
			List<ChatRoom.MembersBean> adminMembers = new ArrayList<>();
			// Moves admins to the front of the member list, which the method changes in place,
			// sorted by ascending adminOrderId. For example, members X, admin(3), Y, admin(1)
			// become admin(1), admin(3), X, Y.
			for (ChatRoom.MembersBean bean: memberList) {
				if (bean.isAdmin()){
					adminMembers.add(bean);
				}
			}
			for (ChatRoom.MembersBean membersBean: adminMembers) {
				memberList.remove(membersBean);
			}

			Collections.sort(adminMembers, (o1, o2) -> o1.getAdminOrderId() < o2.getAdminOrderId() ? -1 : 1);

			memberList.addAll(0, adminMembers);

			chatRoom.setMembers(memberList);

			this.chatRoom = chatRoom;
			if (this.chatRoom != null){
				// The presenter keeps its own reference, which quit and friend request calls rely
				// on.
				this.presenter.setCurrentChatRoom(this.chatRoom);
			}

			// refreshGroupInfo sets isManager, which the initAnonymityViews call after it reads,
			// so these three calls must stay in this order.
			refreshManagerInfo();
			refreshGroupInfo();
			initAnonymityViews();
		} else {
			displayToast(getString(R.string.group_alread_diss));
			finish();
		}
	}

	@Override
	public void onGettingRoomDetailFailed(int code, @NotNull String message) {
		handleBizError(code, message);
	}

    public void onbtnDismissGroupClicked() {
		// Taps are ignored while a dismiss or quit is already in progress.
		if(loadingDialog!=null && loadingDialog.isShowing()){
  			return;
		}
		if (chatRoom == null) {
			return;
		}
		String currImUserName = userService.getCurrentUser().getImUser();
        // Before room detail has loaded, ownerImUserName is null, so this comparison fails and the
        // quit dialog is shown.
        if (Objects.equals(ownerImUserName, currImUserName)) {
            //显示解散群聊
            DialogAlertUtil.confirm(this, R.string.dialog_dissmissgrouptitle,
                    getString(R.string.dialog_isdissmissgroup), this::onDismissGroupConfirmed);
        } else {
            //显示退出群聊
            DialogAlertUtil.confirm(this, R.string.dialog_quitgrouptitle,
                    getString(R.string.dialog_isquitgroup), this::onQuitGroupConfirmed);
        }
    }

    /**
     * Shows progress and asks the server to dismiss the room, passing "" as the second argument.
     */
    private void onDismissGroupConfirmed(DialogInterface dialog, int which) {
		//解散群聊
		loadingDialog.setMessage(getString(R.string.load_dissmissingroup));
		loadingDialog.show();
		GroupChatService.getInstance().dismissRoom(chatRoom.getIm_room_name(),
				"", this::onDismissGroupSuccess,
				this::onDismissGroupFailed);

	}

	/**
	 * Clears the room from the cache and deletes its conversation and history, then posts an
	 * update event and returns result code 113 to the caller.
	 */
	private void onDismissGroupSuccess() {
		loadingDialog.close();
		String roomName = chatRoom.getIm_room_name()+"@"+ chatRoom.getMuc_name();
		groupChatService.removeCacheRoom(roomName);
		CommonMessageService messageService = CommonMessageService.getInstance();
		messageService.deleteSingleConversation(roomName);
		messageService.deleteHistory(roomName);
		displayToast(getString(R.string.dissimissgroup_suc));
		ConversationService.getInstance().postUpdateConversationEvent(roomName);
		setResult(113, new Intent());
		finish();
	}

	private void onDismissGroupFailed(int code, String message) {
		loadingDialog.close();
		handleBizError(code, message);
	}

	/**
	 * The presenter reports back through onQuitRoomSuccess or onQuitRoomFailed, each of which
	 * closes the dialog shown here.
	 */
	private void onQuitGroupConfirmed(DialogInterface dialog, int which) {
		//退出群聊
		loadingDialog.setMessage(getString(R.string.load_quitgroup));
		loadingDialog.show();
		LogUtils.v(TAG, "begin to quit");
        presenter.quitRoomInNormalMode(chatRoom);
    }

	/**
	 * Public users pick from the company member screen with fromType 4, filtered by the given
	 * member items; others pick from the contact screen, filtered by the index list and told to
	 * return only IM user names. The result goes to the given activity under
	 * REQUEST_CODE_SELECT_MEMBER.
	 */
	public static void gotoParticipantSelectionActivityIfFriendRequestOpen(Activity activity,
                                                                           String imRoomName,
                                                                           List<ComMemberListItem> originMembers,
																		   List<String> originMembersIndex){
        Intent intent;
        if (UserService.getInstance().getCurrentUser().isPublic()) {
            intent = new Intent(activity, SelectComChatMemberActivity.class);
            intent.putExtra("fromType", 4);
            intent.putExtra("filterList", (Serializable) originMembers);
			activity.startActivityForResult(intent, REQUEST_CODE_SELECT_MEMBER);
        } else {
                intent = new Intent(activity, SelectOriginContactPeopleActivity.class);
                intent.putExtra("key_isHideSeleteGroup", true);
                intent.putExtra("KEY_IF_ONLY_RETURN_IM_USER_NAME", true);
				intent.putExtra("filterList", (Serializable) originMembersIndex);
                intent.putExtra("im_room_name", imRoomName);
				activity.startActivityForResult(intent, REQUEST_CODE_SELECT_MEMBER);
        }

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled; canceled screens change nothing.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
			case REQUEST_CODE_SELECT_MEMBER:
				handleFriendRequestResult(data);
				break;
			case REQUEST_CODE_GROUP_APPLY:
				//群申请列表刷新数据
				checkGroupApplyList((isOwner || isManager));
				break;
			case GroupEssenceActivity.REQUEST_CODE:
				handleEssenceResult(data);
				break;
			default:
		}
	}

	@Override
	public void onBackPressed() {
		// Sets the quote result only when there are quotes; otherwise the caller gets the default
		// result.
		if (CommonUtils.isListNotEmpty(quoteMessages)) {
			setQuoteResult();
		}
		super.onBackPressed();
	}

	private void handleFriendRequestResult(Intent data) {
		if (data == null) {
			return;
		}
		// Expects the picker to return IM user names under KEY_OF_IM_USER_NAMES; nothing happens
		// when the list is null or empty.
		List<String> filterList = (List) data.getSerializableExtra("KEY_OF_IM_USER_NAMES");
		if (!ListsKt.isNullOrEmpty(filterList)) {
			showFriendRequestDialog(filterList);
		}
	}

	private void showFriendRequestDialog(List<String> filterList) {
		FriendRequestDialog
				.build(this, filterList, new FriendRequestDialogListener() {
					@Override
					public void onConfirmButtonClicked(@NotNull String verifyContent, @NotNull String groupRemark, int verifyType) {
						// The names are sent as one comma-joined string, so ["a","b"] becomes
						// "a,b", along with the user's chat server id.
						long currentChatServerId = UserService.getInstance().getCurrentUser().getChatServerId();
						String imUserNames = ListsKt.joinToStringWithSeparator(filterList, ",");
						presenter.sendFriendRequest(currentChatServerId, imRoomName, verifyContent, verifyType, imUserNames);
					}

					@Override
					public void onCancelButtonClicked() {
					}
				})
				.show();
	}

	/**
	 * The essence screen's choice replaces the current quotes, and this screen also closes so the
	 * quotes reach the chat. A result without the extra still returns an empty list.
	 */
	private void handleEssenceResult(Intent data) {
        if (data == null) {
        	return;
		}
		quoteMessages.clear();
		ArrayList<AbstractIMMessage> messages = (ArrayList<AbstractIMMessage>) data.getSerializableExtra("ESSENCE_QUOTE_DATA");
		if (messages != null) {
			quoteMessages.addAll(messages);
		}
		setQuoteResult();
		finish();
	}

	/**
	 * The result always carries the list under ESSENCE_QUOTE_DATA, empty or not.
	 */
	private void setQuoteResult() {
		Intent intent = new Intent();
		intent.putExtra("ESSENCE_QUOTE_DATA", quoteMessages);
		setResult(RESULT_OK, intent);
	}

	@Override
	public void onSendingFriendRequestSuccess(long requestId) {
		finish();
	}

	@Override
	public void onSendingFriendRequestFailed(@NotNull String message) {
		ToastUtils.showLong(message);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_groupchat_info;
	}

	@Override
	public void handleEmptySituation() {

	}

	@Override
	public void onCreateOneForAllRoomFailed(int code, @NotNull String message) {

	}

	@Override
	public void onCreateOneForAllRoomSuccess(@NotNull ChatRoom room) {

	}

	@Override
	public void onGrantSingleChatPermissionFailed(@NotNull String message) {

	}

	@Override
	public void onGrantSingleChatPermissionSuccess(@NotNull String message) {

	}

	@Override
	public void onGettingSingleChatPermissionUserInTheRoomFailed(@NotNull String message) {

	}

	@Override
	public void onGettingSingleChatPermissionUserInTheRoomSuccess(@NotNull String ids) {

	}

	public void toReallyQuitRoom(){

	}

	public void toDisplayFunctions(boolean isVisable) {

	}


	@Override
	public void onSuccessRickName(@NotNull String nickname) {
		memberAdapter.setGroupRickName(nickname);
		this.tvGroupRickName.setText(StringUtils.getEllipsisUserName(nickname, 10));
		groupNickName=nickname;
	}

	@Override
	public void onFailRickName(@NotNull String trueUsername) {
		User user = UserService.getInstance().getCurrentUser();
		this.tvGroupRickName.setText(StringUtils.getEllipsisUserName(user.getTrueName(), 10));
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (R.id.group_control_allspeak_litmit_sw == buttonView.getId()){
			requestAllSpeakLimit(buttonView);
		}else if(R.id.group_control_friend_litmit_sw == buttonView.getId()){
			requestFriendLimit(buttonView);
		}
	}

	/**
	 * Sends setting "9" with the new state as the string "true" or "false", unlike the boolean
	 * used for the other settings.
	 */
	private void requestAllSpeakLimit(CompoundButton buttonView) {
		showLoading("");
		groupChatService.setRoomCfg(chatRoom.getImRoomId(),
				Integer.valueOf(
						"9").intValue(), String.valueOf(buttonView.isChecked()),
				() -> onAllSpeakLimitSet(buttonView),
				(code,message)->onAllSpeakLimitFailed(buttonView,code,message));
	}

	/**
	 * Ignored if the screen is closing. Otherwise updates the cached entity's flag and its
	 * serialized settings, where the setting string is parsed to a map, changed and serialized
	 * back. The loading dialog is closed on the UI thread.
	 */
	private void onAllSpeakLimitSet(CompoundButton buttonView) {
		if (isFinishing() || isDestroyed()){
			return;
		}
		ChatRoomEntity chatRoom = IMChatDataDao.getInstance().getChatRoomEntity(roomAtDomain);
		chatRoom.setEnableAllSpeakLimit(buttonView.isChecked());
		Map<String, Object> setting = StringUtils.getMap(chatRoom.getSetting());
		setting.put("9", buttonView.isChecked());
		chatRoom.setSetting(StringUtils.getString(setting));

		IMChatDataDao.getInstance().updateChatRoomCache(UserService.getInstance().getCurrentUser().getUserAtDomain(), chatRoom);
		HandlerThreadUtils.runOnUIThread(this::dismissLoadingAfterSpeakLimit);
	}

	private void dismissLoadingAfterSpeakLimit() {
		dismissLoading();
	}

	/**
	 * Shows the server message if any, then reverts the switch on the UI thread.
	 */
	private void onAllSpeakLimitFailed(CompoundButton buttonView, int code ,String msg) {
		if (isFinishing() || isDestroyed()){
			return;
		}
		if (!TextUtils.isEmpty(msg)){
			ToastUtils.showShort(msg);
		}

		HandlerThreadUtils.runOnUIThread(()-> revertAllSpeakSwitch(buttonView));

	}

	/**
	 * The listener is removed around setChecked so the revert does not send another request, then
	 * put back.
	 */
	private void revertAllSpeakSwitch(CompoundButton buttonView) {
		buttonView.setOnCheckedChangeListener(null);
		buttonView.setChecked(!buttonView.isChecked());
		buttonView.setOnCheckedChangeListener(this);
		dismissLoading();
	}


	/**
	 * Same flow as requestAllSpeakLimit, for setting "11".
	 */
	private void requestFriendLimit(CompoundButton buttonView) {
		showLoading("");
		groupChatService.setRoomCfg(chatRoom.getImRoomId(),
				Integer.valueOf(
						"11").intValue(), String.valueOf(buttonView.isChecked()),
				() -> onFriendLimitSet(buttonView),
				(code,message)->onFriendLimitFailed(buttonView,code,message));
	}

	/**
	 * Writes the friend limit into the cached entity and setting "11", mirroring
	 * onAllSpeakLimitSet.
	 */
	private void onFriendLimitSet(CompoundButton buttonView) {
		if (isFinishing() || isDestroyed()){
			return;
		}
		ChatRoomEntity chatRoom = IMChatDataDao.getInstance().getChatRoomEntity(roomAtDomain);
		chatRoom.setEnableFriendLimit(buttonView.isChecked());
		Map<String, Object> setting = StringUtils.getMap(chatRoom.getSetting());
		setting.put("11", buttonView.isChecked());
		chatRoom.setSetting(StringUtils.getString(setting));

		IMChatDataDao.getInstance().updateChatRoomCache(UserService.getInstance().getCurrentUser().getUserAtDomain(), chatRoom);
		HandlerThreadUtils.runOnUIThread(this::dismissLoadingAfterFriendLimit);
	}

	private void dismissLoadingAfterFriendLimit() {
		dismissLoading();
	}

	/**
	 * Ignored if the screen is closing; otherwise shows the message and reverts on the UI thread.
	 */
	private void onFriendLimitFailed(CompoundButton buttonView, int code ,String msg) {
		if (isFinishing() || isDestroyed()){
			return;
		}
		if (!TextUtils.isEmpty(msg)){
			ToastUtils.showShort(msg);
		}
		HandlerThreadUtils.runOnUIThread(()-> revertFriendLimitSwitch(buttonView));
	}

	/**
	 * Detaches the listener around the revert for the same reason as revertAllSpeakSwitch.
	 */
	private void revertFriendLimitSwitch(CompoundButton buttonView) {
		buttonView.setOnCheckedChangeListener(null);
		buttonView.setChecked(!buttonView.isChecked());
		buttonView.setOnCheckedChangeListener(this);
		dismissLoading();
	}

	/** The anonymity tip callbacks, shared through their INSTANCEs. */
	static void onAnonymityEnableTipResult(int status, AbstractIMMessage message) {
		// Hands the result to noopAnonymityEnableCallback, which does nothing with it.
		noopAnonymityEnableCallback(status, message);
	}

	/**
	 * Hands the result to noopAnonymityDisableCallback, which does nothing with it.
	 */
	static void onAnonymityDisableTipResult(int status, AbstractIMMessage message) {
		noopAnonymityDisableCallback(status, message);
	}
}
