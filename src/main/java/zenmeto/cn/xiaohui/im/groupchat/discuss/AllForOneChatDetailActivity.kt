/*
 * Shows and manages the detail screen of a many-to-one discussion room on top of
 * GroupChatInfoActivity, reusing its layout but hiding the group-only rows and retitling the rest.
 * Loading runs from initDataInternal through onEssenceClick, onGroupMsgSearchClick and
 * onGroupReportClick, which together reset the views and recompute isOwner from the shared
 * chatRoom. Presenter callbacks either fill chatRoom and show the option panel, or fall back to an
 * empty panel holding only an add button. Picking members while no room name exists creates the
 * room, and owners can pick who gets single-chat permission, with both results returning through
 * onActivityResult.
 */
package zenmeto.cn.xiaohui.im.groupchat.discuss

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.blankj.utilcode.util.ToastUtils
import com.lanvalor.xhcommonlib.utils.Cxt

import java.io.Serializable

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.cof.util.ToastUtil
import zenmeto.cn.xiaohui.im.IMChatDataDao
import zenmeto.cn.xiaohui.im.SelectOriginContactPeopleActivity
import zenmeto.cn.xiaohui.im.accountassociation.IntegralToolRouteServiceImpl
import zenmeto.cn.xiaohui.im.contacts.IMContactsService
import zenmeto.cn.xiaohui.model.ChatRoom
import zenmeto.cn.xiaohui.model.GroupMemberCell
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity

/**
 * 多人聊天管理界面，显示本群成员，编辑删除本群及申请退群
 *
 */
class AllForOneChatDetailActivity : GroupChatInfoActivity() {
    /**
     * A missing extra becomes an empty string, so readTargetImUserName never returns null. The
     * pickers and room creation then receive an empty name.
     */
    private val targetImUserName: String by lazy { intent.getStringExtra(targetUserIdKey) ?: ""  }

    /**
     * Runs on first load and again from onRestart; the base call comes first so the retitling and
     * row hiding below override what the base class set up.
     */
    override fun initDataInternal() {
        super.initDataInternal()
        tvMemberNum.text = resources.getString(R.string.user_im_moretoone_info_title)
        onEssenceClick()
    }

    /**
     * Opens a member picker with the target user filtered out; both branches use
     * selectMemberRequestCode so that handleEssenceResult receives the picked names.
     */
    fun gotoParticipantSelectionActivity() {
        val currentUser = UserService.getInstance().getCurrentUser()
        // Public users get SelectComChatMemberActivity, which takes its filter as
        // ComMemberListItem objects; others get the contact picker, which takes plain user-name
        // strings.
        if (currentUser.isPublic) {
            startActivityForResult(Intent(this, SelectComChatMemberActivity::class.java).apply {
                putExtra("fromType", 2)
                putExtra("isAllForOneEnv", true)
                val filterList = listOf(ComMemberListItem().apply { imNameStr = readTargetImUserName() })
                putExtra("filterList", filterList as Serializable)
            }, selectMemberRequestCode)
        } else {
            startActivityForResult(Intent(this, SelectOriginContactPeopleActivity::class.java).apply {
                putExtra("KEY_IF_ONLY_RETURN_IM_USER_NAME", true)
                putExtra("isAllForOneEnv", true)
                val filterList = listOf(readTargetImUserName())
                putExtra("filterList", filterList as Serializable)
            }, selectMemberRequestCode)
        }
    }

    override fun openGroupNameEditor() {
        super.startUpdateGroupName(false)
    }

    override fun createMemberAdapter(): IGroupMemberAdapter {
        return AllForOneGroupMemberAdapter(this)
    }

    /**
     * The entity from the server is replaced by the locally stored room with its full member list;
     * if the DAO finds none, the screen shows the empty state instead.
     */
    override fun onGettingRoomDetailSuccess(chatRoomEntity: ChatRoomEntity) {
        val allChatRoomWithAllMembers = IMChatDataDao.getInstance().getChatRoomWithAllMembers(chatRoomEntity)
        if (allChatRoomWithAllMembers != null) {
            chatRoom = allChatRoomWithAllMembers
            onGroupFileClick()
        } else {
            handleEmptySituation()
        }
    }

    private fun onEssenceClick() {
        //多对一聊天管理页面比群组详情少几项
        initAnonymityViews()
        onGroupMsgSearchClick() // 复用
    }

    /**
     * Order matters: onEssenceClick recomputes isOwner from the newly set chatRoom, so the owner
     * check below sees the current room rather than the previous one.
     */
    private fun onGroupFileClick() {
        chatRoom?.let {
            presenter.setCurrentChatRoom(it)
        }
        refreshGroupInfo()
        findViewById<ConstraintLayout>(R.id.clEmptyPanel).visibility = View.GONE
        findViewById<LinearLayout>(R.id.llOptionPanel).visibility = View.VISIBLE
        findViewById<View>(R.id.space1).visibility = View.VISIBLE
        onEssenceClick()
        // Only owners load the members holding single-chat permission; the success callback writes
        // their names into tvAuthorityUsers.
        if (isOwner == true) {
            chatRoom?.let {
                presenter.getSingleChatPermissionUserInTheRoom(it.imRoomId)
            }
        }
    }

    override fun onGettingRoomDetailFailed(code: Int, errorMsg: String) {
        handleBizError(code, errorMsg)
    }

    private fun onGroupMsgSearchClick() {
        //强制重设成多人讨论组样式
        tvMemberNum.text = Cxt.getStr(R.string.user_im_moretoone_info_title)
        tvGroupNameTitle.text = Cxt.getStr(R.string.combine_chat_detail_title)
        findViewById<TextView>(R.id.tvGroupFileTitle).text = Cxt.getStr(R.string.more2one_chatfile_title)
        llDutyServant.visibility = View.GONE
        dividerDutyServant.visibility = View.GONE
        llGroupQrCode.visibility = View.GONE
        dividerGroupQrCode.visibility = View.GONE
        rlGroupApply.visibility = View.GONE
        dividerGroupApply.visibility = View.GONE
        rlInGroupCheck.visibility = View.GONE
        dividerInGroupCheck.visibility = View.GONE
        llAnonymity.visibility = View.GONE
        dividerAnonymity.visibility = View.GONE
        llAnswerBoard.visibility = View.GONE
        dividerAnswerBoard.visibility = View.GONE
        llGroupDesk.visibility = View.GONE
        dividerGroupDesk.visibility = View.GONE

        // Runs last so its owner-dependent visibility of dividerAnonymity wins over the GONE set
        // just above.
        onGroupReportClick()
    }

    /**
     * Reapplies the many-to-one titles and hidden rows when the user returns from another screen.
     */
    override fun onRestart() {
        super.onRestart()
        initDataInternal()
    }

    /**
     * Null until onGroupReportClick first runs; afterwards true only when a room owner's
     * im_user_name equals the current user's imUser, and false when there is no room or no owners
     * list.
     */
    private var isOwner:Boolean?=null
    private fun onGroupReportClick() {
        // 判断当前用户是否群主
        val currentUser = UserService.getInstance().currentUser
        val imUserName = currentUser.imUser
        isOwner = chatRoom?.owners?.indexOfFirst {
            it.im_user_name == imUserName
        }?.let { it != -1 } ?: false
        // Owners see the permission row and tips but no exit button; everyone else sees the
        // exit-and-delete button instead.
        if (isOwner == true) {
            findViewById<TextView>(R.id.tvAuthorityTips).visibility = View.VISIBLE
            llSingleChatPower.visibility = View.VISIBLE
            dividerAnonymity.visibility = View.VISIBLE
            btnDismissGroup.visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tvAuthorityTips).visibility=View.GONE
            llSingleChatPower.visibility = View.GONE
            dividerAnonymity.visibility = View.GONE
            btnDismissGroup.visibility=View.VISIBLE
            btnDismissGroup.text = Cxt.getStr(R.string.im_mixchat_exit_and_delete)
        }
        // The listener is set again on every refresh, and it reads chatRoom members and the
        // presenter's permission list only when clicked.
        llSingleChatPower.setOnClickListener {
            val members = chatRoom?.members ?: emptyList()
            val permissionMemberList = presenter.getPermissionMemberList()
            CommonPeopleSelectionActivity.goActivity(this, members,permissionMemberList,"单聊权限选择",true)
        }
    }

    /**
     * Without a room, the member grid is cleared down to just the add button, which is the entry
     * point for picking people to create the room.
     */
    override fun handleEmptySituation() {
        super.handleEmptySituation()
        findViewById<ConstraintLayout>(R.id.clEmptyPanel).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.llOptionPanel).visibility = View.GONE
        findViewById<View>(R.id.space1).visibility = View.GONE
        memberAdapter.clearAllData()
        memberAdapter.appendAddButton()
        memberAdapter.notifyDataSetChanged()
    }

    /**
     * The result carries the new room's name and MUC name back to the starting screen. Example:
     * im_room_name "r1" and muc_name "conf" give roomAtDomain "r1@conf".
     */
    override fun onCreateOneForAllRoomSuccess(chatRoom: ChatRoom) {
        val intent = Intent()
        intent.putExtra("imRoomName", chatRoom.im_room_name)
        intent.putExtra("mucName", chatRoom.muc_name)
        setResult(Activity.RESULT_OK, intent)
        this.chatRoom = chatRoom
        imRoomName = chatRoom.im_room_name?:""
        roomAtDomain = chatRoom.im_room_name + "@" + chatRoom.muc_name
        onGroupFileClick()
        //群成员改变 刷新用户列表
        IMContactsService.getInstance().loadContactsListFromNet(
                IMContactsService.ContactsListListener { },
                BizFailListener { _, _ -> })
        IntegralToolRouteServiceImpl.newInstance().doRequest("P1500", "T1511")
    }

    override fun onCreateOneForAllRoomFailed(errCode: Int, errorMsg: String) {
        handleOtherError(errCode, errorMsg)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled pickers are ignored for both request codes.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            //单聊权限
            991 -> {
                // Request code 991 carries the single-chat permission selection.
                handleFriendRequestResult(data)
            }
            selectMemberRequestCode -> {
                handleEssenceResult(data)
            }
        }
    }

    /**
     * Sends the picked members to the presenter as comma-joined strings plus the raw name list.
     * Example: members u1/A and u2/B give "u1,u2" and "A,B". A missing or non-list extra returns
     * without a request; a missing room id becomes 0L.
     */
    private fun handleFriendRequestResult(intent: Intent?) {
        val memberList = intent?.getSerializableExtra("KEY_OF_MEMBERS_RESULT") as? List<GroupMemberCell> ?: return
        val imUserNames = memberList.map { it.imName }.joinToString(",")
        val nickNames = memberList.joinToString(",") { it.nickName }
        val roomId=chatRoom?.imRoomId?:0L
        presenter.grantSingleChatPermissionToUsers(roomId, imUserNames, nickNames, memberList.map { it.imName })
    }

    /**
     * With no room name yet, the picked names create a new room together with the target user,
     * e.g. ["a","b"] becomes "a,b"; a missing extra does nothing. When a room already exists, the
     * screen just closes.
     */
    private fun handleEssenceResult(intent: Intent?) {
        //聊天室名称为空时 表示多对一模式
        if (imRoomName.isNullOrEmpty()) {
            val imUserNames = intent?.getSerializableExtra("KEY_OF_IM_USER_NAMES") as? List<*> ?: return
            val imUserNameStr = imUserNames.joinToString(",")
            presenter.createAllForOneChatRoom(readTargetImUserName(), imUserNameStr)
        } else {
            finish()
        }
    }

    private fun readTargetImUserName(): String {
        return targetImUserName
    }

    override fun onGettingSingleChatPermissionUserInTheRoomSuccess(userNickNames: String) {
        findViewById<TextView>(R.id.tvAuthorityUsers).text = userNickNames
    }

    override fun onGettingSingleChatPermissionUserInTheRoomFailed(errMsg: String) {
        ToastUtils.showLong(errMsg)
    }

    /**
     * A toast appears only when the granted names differ from those already shown, so repeating
     * the same selection updates silently.
     */
    override fun onGrantSingleChatPermissionSuccess(userNickNames: String) {
        val tvAuthorityUsers = findViewById<TextView>(R.id.tvAuthorityUsers)
        if (tvAuthorityUsers.text != null && tvAuthorityUsers.text != userNickNames) {
            ToastUtil.getInstance().showToast("设置成功")
        }
        tvAuthorityUsers.text = userNickNames
    }

    override fun onGrantSingleChatPermissionFailed(errMsg: String) {
        ToastUtils.showLong(errMsg)
    }
    /**
     * The exit button only toggles the action list; the actual quit goes through toReallyQuitRoom.
     */
    override fun onbtnDismissGroupClicked() {
        toDisplayFunctions(vFunctionList.visibility != View.VISIBLE)
    }

    /**
     * The loading dialog opens before the presenter call, which runs only when chatRoom is set.
     */
    override fun toReallyQuitRoom() {
        loadingDialog.setMessage(getString(R.string.load_quitgroup))
        loadingDialog.show()
        chatRoom?.let {
            presenter.quitRoomInAllForOneChatMode(it)
        }
    }

    /**
     * While the action list is visible, the scroll view behind it is disabled so it takes no
     * touches or focus.
     */
    override fun toDisplayFunctions(flag: Boolean) {
        if (flag) {
            vFunctionList.visibility = View.VISIBLE
            enableBackground(findViewById<ScrollView>(R.id.scrollView), false)
        } else {
            vFunctionList.visibility = View.GONE
            enableBackground(findViewById<ScrollView>(R.id.scrollView), true)
        }
    }

    /**
     * All four flags are set together so one call turns the view fully on or off.
     */
    fun enableBackground(v: View, flag: Boolean) {
        v.isEnabled = flag
        v.isActivated = flag
        v.isClickable = flag
        v.isFocusable = flag
    }

    companion object {
        /**
         * Shared by both member pickers and matched in onActivityResult.
         */
        const val selectMemberRequestCode = 1001
        private const val targetUserIdKey = "KEY_ALL_FOR_ONE_CHAT_TARGET_USER_ID"
        @JvmStatic
        fun goActivity(activity: Activity, imRoomName: String, chattingRoomAtDomain: String,targetImUserName:String) {
            val intent = Intent(activity, AllForOneChatDetailActivity::class.java)
            intent.putExtra("imRoomName", imRoomName)
            intent.putExtra("chattingUserNameAtDomain", chattingRoomAtDomain)
            //这里再传一个参数是谁发起的多对一
            intent.putExtra(targetUserIdKey, targetImUserName)
            activity.startActivityForResult(intent, 111)
        }
    }

}
