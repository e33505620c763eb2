/*
 * Lets the user pick members to remove from a chat room and then removes them. onCreate reads the
 * ChatRoom from the intent and filters its members: admins are hidden unless the current user is
 * an owner, and the current user is hidden in rooms of type 1. The rest become BranchUser rows,
 * sorted by first letter, in a contact fragment. Tapping the finish action copies the fragment's
 * selection into selectedMembers and asks GroupChatService to kick those IM names. On success it
 * sends a removal tip to the room, then, whatever the tip's result, posts RemoveMemberGroupEvent
 * and closes the screen.
 */
package zenmeto.cn.xiaohui.im.groupchat.discuss

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.lanvalor.xhcommonlib.Lmsg
import com.lanvalor.xhcommonlib.utils.Cxt
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.common.CalculateSelectContactListener
import zenmeto.cn.xiaohui.common.CommonOriginAllContactFragment
import zenmeto.cn.xiaohui.im.AbstractIMMessage
import zenmeto.cn.xiaohui.im.GroupMessageService
import zenmeto.cn.xiaohui.im.RemoveMemberGroupEvent
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchUser
import zenmeto.cn.xiaohui.im.groupchat.GroupChatService
import zenmeto.cn.xiaohui.im.smack.AbstractIMMessageService
import zenmeto.cn.xiaohui.model.ChatRoom
import zenmeto.cn.xiaohui.model.GroupMemberCell
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.HandlerThreadUtils
import zenmeto.cn.xiaohui.utils.Pinyin4jUtil
import zenmeto.cn.xiaohui.utils.clickWithTrigger
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener
import org.greenrobot.eventbus.EventBus

class GroupDeleteMemberActivity : BaseNeedLoginBizActivity(),CalculateSelectContactListener {

    private val className: String = GroupDeleteMemberActivity::class.java.name

    /**
     * Read once, on first use. The activity must be started with a Serializable ChatRoom under
     * "chatRoom", or the cast throws.
     */
    private val chatRoom by lazy { intent.getSerializableExtra("chatRoom") as ChatRoom }

    /**
     * A null room or MUC name becomes an empty string before it is passed to kickToRoom.
     */
    private val imRoomName by lazy { chatRoom.im_room_name ?: "" }

    private val mucName by lazy { chatRoom.muc_name ?: "" }

    /**
     * Only chooses which removal tip string is used, and defaults to false when the extra is
     * absent.
     */
    private val isAllForOneEnv by lazy { intent.getBooleanExtra("isAllForOneEnv", false) }

    private val groupChatService = GroupChatService.getInstance()

    private val contactFragment= CommonOriginAllContactFragment.newInstance()

    /**
     * Filled only when the finish action is tapped, from the fragment's current selection; the two
     * getters below derive from it.
     */
    private val selectedMembers = arrayListOf<GroupMemberCell>()

    private val imNameList: List<String>
        get() = selectedMembers.map { it.imName }

    /**
     * Joins nicknames with the "、" separator, so members A, B and C give "A、B、C"; an empty
     * selection gives an empty string.
     */
    private val nickNamesText: String
        get() {
            val stringBuilder = StringBuilder()
            selectedMembers.forEachIndexed { index, member ->
                if (index != 0) {
                    stringBuilder.append("、")
                }
                stringBuilder.append(member.nickName)
            }

            return stringBuilder.toString()
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_group_delete_member)
        initTitleBar()
        initClickListeners()
        initContactFragment()
    }

    private fun initTitleBar() {
        // selectedMembers is still empty here, so the title starts at a count of 0;
        // onCalculateChange updates it afterwards.
        findViewById<TextView>(R.id.tvTitle).text = Cxt.getStr(R.string.comselectmember_selected, selectedMembers.size)
        findViewById<TextView>(R.id.tvSubAction).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvSubAction).text = Cxt.getStr(R.string.comselectmember_finish)
    }

    private fun initClickListeners() {
        findViewById<LinearLayout>(R.id.llBack).clickWithTrigger {
            finish()
        }

        // The loading dialog is shown before the request; the kick callbacks and onRemoveSuccess
        // close it.
        findViewById<TextView>(R.id.tvSubAction).clickWithTrigger {
            this.showLoadingDialog(getString(R.string.load_deleting))
            removeSelectedMembers()
        }
    }

    private fun initContactFragment(){
        val currentList = chatRoom.members
        val currentAdminList = arrayListOf<ChatRoom.MembersBean>()
        // Owner status holds when any owner's im_user_name equals the logged-in user's imUser.
        var hasOwnerPermission = false
        chatRoom.owners.forEach {
            if(it.im_user_name.equals(UserService.getInstance().currentUser.imUser)){
                hasOwnerPermission = true
            }
        }
        // Without owner rights, admins cannot be removed
        if(!hasOwnerPermission) {
            chatRoom.members.forEach {
                if (it.isAdmin) {
                    currentAdminList.add(it)
                }
            }
        }
        // currentList is the same list object as chatRoom.members, so admins are taken out of the
        // room's own member list, not a copy.
        if(currentAdminList.size>0){
            currentList.removeAll(currentAdminList)
        }

        currentList.forEach {
            if (chatRoom.roomType == 1) {
                if (it.isCurrent) {
                    return@forEach
                }
            }
            GroupMemberCell().apply {
                nickName = it.trueName
                avater = it.avatar
                imName = it.im_user_name
            }
        }
        // No user is locked or pre-checked. In rooms of type 1 the current user is filtered out,
        // so they cannot select themselves.
        contactFragment.setUnCheckableUserList(emptyList())
            .setDefaultCheckUserList(emptyList())
            .setContactUserList(covertGroupMemberListToContactList(currentList.filterNot { chatRoom.roomType == 1 && it.isCurrent }))
            supportFragmentManager.beginTransaction()
                .replace(com.yunbiaoju.online.R.id.flContainer,contactFragment,"allcontactfragment")
                .commit()
    }



    private fun removeSelectedMembers() {
        this.selectedMembers.clear()
        // The fragment's selection is read again on each tap and replaces any earlier contents.
        this.selectedMembers.addAll(toGroupMemberCells(contactFragment.getSelectedList(true) as ArrayList<BranchUser>?))
        if (selectedMembers.isEmpty()) {
            ToastUtils.showShort(getString(R.string.delete_membernull))
            return
        }
        // Snapshot of the IM names sent to the server with the kick request.
        val imNameList = this.imNameList
        // The tip text is built before the request, from the names selected at this moment.
        val tip = if (isAllForOneEnv)
            getString(R.string.user_im_group_remove_member_tip_afo, nickNamesText)
        else
            getString(R.string.user_im_group_remove_member_tip, nickNamesText)

        groupChatService.kickToRoom(imRoomName, mucName, imNameList, BizIgnoreResultListener {
            // The room JID is im_room_name@muc_name, so room "abc" on "conference" gives
            // "abc@conference". It addresses both the tip message and the posted event.
            val imRoomJid = "${this.chatRoom.im_room_name}@${this.chatRoom.muc_name}"
            val subjectId = chatRoom.subject_id
            val naturalName = chatRoom.natural_name
            GroupMessageService(imRoomJid, subjectId, naturalName)
                    .removeMemberTip(tip, object : AbstractIMMessageService.MessageResultListener {
                        override fun callback(code: Int, message: AbstractIMMessage?) {
                            // Code 0 means the tip was sent. Any other code is logged; the members
                            // were still removed, so success handling runs either way.
                            when (code) {
                                0 -> {
                                    onRemoveSuccess()
                                    val event = RemoveMemberGroupEvent(imRoomJid)
                                    EventBus.getDefault().post(event)
                                }
                                else -> {
                                    Lmsg.e(className, "send kick tip failed")
                                    onRemoveSuccess()
                                    EventBus.getDefault().post(RemoveMemberGroupEvent(imRoomJid))
                                }
                            }
                            mLoadingDialog.close()
                        }
                    })

        }, BizFailListener { code, msg ->
            mLoadingDialog.close()
            // The kick failed: the dialog closes, and the screen stays open so the selection can
            // be tried again.
            ToastUtils.showShort(getString(R.string.delete_member_failed))
        })
    }

    private fun onRemoveSuccess() {
        // With a delay of 0, the UI work is handed to runOnUIThreadDelay instead of running
        // directly inside the message callback.
        HandlerThreadUtils.runOnUIThreadDelay({
            contactFragment.updateDataByDeletedControl()
            ToastUtils.showShort(getString(R.string.delete_membersuc))
            mLoadingDialog.close()
            finish()
        }, 0)
    }

    private fun covertGroupMemberListToContactList(list:List<ChatRoom.MembersBean>?): ArrayList<BranchUser>{
        if(list==null) return arrayListOf()
        // Null entries are dropped. Rows are sorted by firstLetter with String.compareTo, so first
        // letters "W" and "L" put the "L" member first.
        return list.filterNotNull().mapTo(arrayListOf()) { toBranchUser(it) }
            .apply {
                this.sortWith(Comparator { o1, o2 ->
                    o1.firstLetter.compareTo(o2.firstLetter)
                })
            }
    }

    private fun toBranchUser(bean:ChatRoom.MembersBean):BranchUser{
        return BranchUser().apply {
            this.avatarUrl = bean.avatar
            this.name = bean.trueName
            this.imUserName = bean.im_user_name
            // A null trueName is converted as an empty string, so the pinyin helper never receives
            // null.
            this.firstLetter = Pinyin4jUtil.getFirstSpellPinYin(bean.trueName?:"",false)
        }
    }

    /**
     * A null selection yields an empty list, which removeSelectedMembers treats as nothing
     * selected.
     */
    private fun toGroupMemberCells(list:ArrayList<BranchUser>?):ArrayList<GroupMemberCell>{
        if(list==null) return arrayListOf()
        return list.filterNotNull().mapTo(arrayListOf()) {
            toGroupMemberCell(it)
        }
    }

    private fun toGroupMemberCell(bean: BranchUser):GroupMemberCell{
        return GroupMemberCell().apply {
            this.avater = bean.avatarUrl
            this.nickName = bean.name
            this.imName = bean.imUserName
        }
    }

    /**
     * Listener callback carrying the new selection size; it only updates the title count and
     * ignores isEnterprise.
     */
    override fun onCalculateChange(isEnterprise: Boolean,size:Int){
        findViewById<TextView>(R.id.tvTitle).text = Cxt.getStr(R.string.comselectmember_selected, size)
    }
}
