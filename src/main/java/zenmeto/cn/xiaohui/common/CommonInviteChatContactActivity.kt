/*
 * Lets the user choose people and groups to invite: recent conversations are picked in a list, and
 * further contacts and groups come from two picker screens. The combined choice goes back to the
 * caller as JSON. initData reads the intent extras into the filter and selection lists, wires the
 * buttons, then builds a RecyclerView over a SortedList of cached conversations. Picker results
 * arrive in onActivityResult and are stored in selectResult. On send, submitSelection adds each
 * checked recent conversation that is not already there, then returns RESULT_OK. readIntentExtras
 * must run before initRecyclerView so the lists are filled before they are handed to the adapter.
 */
package zenmeto.cn.xiaohui.common

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SortedList
import androidx.recyclerview.widget.SortedListAdapterCallback

import com.lanvalor.xhcommonlib.NoDoubleClickListener
import com.lanvalor.xhcommonlib.utils.GsonUtil

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.activity.BaseXiaoHuiMvpActivity
import zenmeto.cn.xiaohui.cloudaccount.presenter.VideoMeetingInviteContactPresenter
import zenmeto.cn.xiaohui.cloudaccount.presenter.VideoMeetingInviteContactProtocol
import zenmeto.cn.xiaohui.common.bean.CommonGroup
import zenmeto.cn.xiaohui.common.bean.CommonReturnBean
import zenmeto.cn.xiaohui.common.bean.CommonUser
import zenmeto.cn.xiaohui.im.AbstractGroupConversation
import zenmeto.cn.xiaohui.im.Conversation
import zenmeto.cn.xiaohui.im.ConversationService
import zenmeto.cn.xiaohui.im.ConversationWithTopAutoSortedComparator
import zenmeto.cn.xiaohui.im.CoupleConversation
import zenmeto.cn.xiaohui.im.GroupConversation
import zenmeto.cn.xiaohui.im.IMChatDataDao
import zenmeto.cn.xiaohui.im.customerservice.ServantGroupConversation
import zenmeto.cn.xiaohui.im.customerservice.bean.UserConsulterConversation
import zenmeto.cn.xiaohui.system.ChatServerService
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity

/**
 * Uses the video meeting invite presenter, but the selection itself is built locally from the
 * conversation cache and the pickers' results.
 */
class CommonInviteChatContactActivity : BaseXiaoHuiMvpActivity<VideoMeetingInviteContactProtocol.Presenter>(), VideoMeetingInviteContactProtocol.View {

    private var title: String? = null
    lateinit var adapter: CommonInviteChatContactAdapter
    private var canFinish = false
    private var clickedSendBtn = false
    private var sendBtnVisible: Boolean = false
    lateinit var sortedList: SortedList<Conversation>
    private var sendBtnLabel: String? = null
    /**
     * Ids that are shown but cannot be ticked. They are passed both to the adapter and to the
     * contact picker.
     */
    private val filterList = ArrayList<String>()
    /**
     * Ids ticked by default, taken from EXTRA_SELECTED_LIST.
     */
    private val selectList = ArrayList<String>()
    private val mutableSelectedList = ArrayList<String>()

    private val filterGroupList = ArrayList<String>()
    private val selectedGroupList = ArrayList<String>()
    private val mutableSelectedGroupList = ArrayList<String>()

    /**
     * Collects the final answer. A picker result replaces the matching list here wholesale, and
     * submitSelection then appends recent-conversation picks to it.
     */
    private val selectResult = CommonReturnBean(null, null)

    /**
     * Request codes that tell onActivityResult which picker answered.
     */
    val REQUEST_SELECT_GROUP = 0x100
    var REQUEST_SELECT_CONTACT = 0x101

    override fun getLayoutId(): Int {
        return R.layout.activity_common_invite_contact
    }

    override fun initPresenter(): VideoMeetingInviteContactProtocol.Presenter {
        return VideoMeetingInviteContactPresenter(this)
    }

    /**
     * Order matters: the extras are read first, then the recycler is built from the lists they
     * fill.
     */
    override fun initData() {
        readIntentExtras()
        (findViewById<LinearLayout>(R.id.llBack)).setOnClickListener(object : NoDoubleClickListener() {
            override fun noDoubleClick(v: View?) {
                // Marks the exit as a cancel, as opposed to the send button, which sets this to
                // true.
                clickedSendBtn = false
                finish()
            }
        })
        findViewById<TextView>(R.id.tv_select_contacts).setOnClickListener(object : NoDoubleClickListener() {
            override fun noDoubleClick(v: View?) {
                val selectList = ArrayList<String>()
                val currentUser = UserService.getInstance().currentUser

                // Public users get one contact picker screen and all other users get another. Both
                // receive the same extras.
                val intent: Intent = if (currentUser.isPublic) {
                    Intent(mContext, CommonXiaoHuiContactActivity::class.java)
                } else {
                    Intent(mContext, CommonSelectContactPeopleActivity::class.java)
                }
                intent.putStringArrayListExtra("default_select", selectList)
                // The local empty selectList above shadows the field and is what goes out under
                // "default_select". The this@ qualifier is needed to send the activity's own lists
                // under the EXTRA_ keys.
                startActivityForResult(intent.putStringArrayListExtra(EXTRA_FILTER_LIST, this@CommonInviteChatContactActivity.filterList)
                        .putStringArrayListExtra(EXTRA_SELECTED_LIST, this@CommonInviteChatContactActivity.selectList)
                        .putStringArrayListExtra(EXTRA_MUTABLE_SELECTED_LIST, this@CommonInviteChatContactActivity.mutableSelectedList), REQUEST_SELECT_CONTACT)
            }
        })

        findViewById<TextView>(R.id.tv_select_groups).setOnClickListener(object : NoDoubleClickListener() {
            override fun noDoubleClick(v: View?) {
                // Sends the three group lists so the group picker can mark and lock the same
                // groups.
                startActivityForResult(Intent(mContext, CommonSelectChatGroupActivity::class.java)
                        .putStringArrayListExtra(EXTRA_FILTER_GROUP_LIST, this@CommonInviteChatContactActivity.filterGroupList)
                        .putStringArrayListExtra(EXTRA_SELECTED_GROUP_LIST, this@CommonInviteChatContactActivity.selectedGroupList)
                        .putStringArrayListExtra(EXTRA_MUTABLE_SELECTED_GROUP_LIST, this@CommonInviteChatContactActivity.mutableSelectedGroupList), REQUEST_SELECT_GROUP)
            }
        })

        findViewById<TextView>(R.id.tvSubAction).setOnClickListener(object : NoDoubleClickListener() {
            override fun noDoubleClick(v: View?) {
                // Records that the exit came from sending before the result is built.
                clickedSendBtn = true
                submitSelection()
            }
        })
        initRecyclerView()
    }

    /**
     * Builds selectResult from the ticked recent conversations, serializes it and closes with
     * RESULT_OK. Entries already supplied by a picker are kept, and matching ids are not added
     * twice.
     */
    private fun submitSelection() {
        val intent = Intent()
        //用户选择
        val localSelectList = adapter.localSelectList
        // Every returned user and group id is rebuilt with this server id as its domain.
        val currentChatServerId = ChatServerService.getInstance().currentChatServerId

        // Walks the conversations in their sorted order. Only those whose key is in the adapter's
        // localSelectList are taken: imRoomName@mucName for a group, targetAtDomain otherwise.
        for (indexList in 0 until sortedList.size()) {
            val conversation = sortedList[indexList]
            // Only group conversations need the room record. The lookup uses the current user's
            // userAtDomain and the conversation target, and it may return nothing.
            val chatRoomEntity: ChatRoomEntity? = if (conversation is AbstractGroupConversation) IMChatDataDao.getInstance().getChatRoomEntity(UserService.getInstance().currentUser.userAtDomain, conversation.targetAtDomain) else null
            // With no room record, the nullable parts turn the key into the text "null@null" by
            // string concatenation.
            val selectKey = if (conversation is AbstractGroupConversation) chatRoomEntity?.imRoomName + "@" + chatRoomEntity?.mucName else conversation.targetAtDomain
            if (localSelectList.contains(selectKey)) {
                if (conversation is AbstractGroupConversation) {
                    //添加到群
                    // The list may still be null if no group picker result arrived. It may also
                    // already hold groups from that picker.
                    if (selectResult.selectGroups == null) {
                        selectResult.selectGroups = ArrayList()
                    }
                    // A group with no room record is skipped, even though the list was created
                    // above.
                    if (chatRoomEntity != null) {
                        val selectUsers = ArrayList<CommonUser>()
                        // Missing members leave the group with an empty user list. Each member
                        // becomes a CommonUser with its trueName and imUserName@server id.
                        chatRoomEntity.members?.forEach { person ->
                            val xuserName = person.trueName
                            val user = "${person.imUserName}@${currentChatServerId}"
                            selectUsers.add(CommonUser(xuserName, user))
                        }

                        val groupId = "${chatRoomEntity.imRoomName}@${currentChatServerId}"
                        // Skips a group the group picker already returned, compared by the rebuilt
                        // groupId.
                        val firstOrNull = selectResult.selectGroups?.firstOrNull {
                            it.groupId == groupId
                        }
                        if (firstOrNull == null) {
                            (selectResult.selectGroups as? ArrayList<CommonGroup>)?.add(CommonGroup(groupId, chatRoomEntity.subjectId, chatRoomEntity.naturalName, false, selectUsers))
                        }
                    }

                } else {
                    //添加到人
                    if (selectResult.selectUsers == null) {
                        selectResult.selectUsers = ArrayList()
                    }
                    val targetAtDomain = conversation.targetAtDomain
                    val userId = targetAtDomain.replace("chat.example", "${currentChatServerId}")

                    // A person already returned by the contact picker with the same userId is not
                    // added again.
                    val firstOrNull = selectResult.selectUsers?.firstOrNull { it.userId == userId }
                    if (firstOrNull == null) {
                        (selectResult.selectUsers as? ArrayList<CommonUser>)?.add(CommonUser(conversation.title, userId))
                    }
                }
            }
        }
        // The caller reads the whole selection as one JSON string under the "lists" extra.
        intent.putExtra("lists", GsonUtil.gsonString(selectResult))
        setResult(Activity.RESULT_OK, intent)
        // Closes through the normal back path after the result has been set.
        onBackPressed()
    }

    /**
     * Each extra is read only when its key is present, so a missing key keeps the field's default.
     * A present key whose list is null adds nothing. The lists only grow through addAll, and this
     * runs once per activity start.
     */
    private fun readIntentExtras() {
        val bundle = intent.extras
        if (bundle != null && bundle.containsKey(CommonInviteChatContactActivity.EXTRA_TITLE)) {
            title = intent.getStringExtra(CommonInviteChatContactActivity.EXTRA_TITLE) ?: ""
        }
        if (bundle != null && bundle.containsKey(CommonInviteChatContactActivity.EXTRA_SEND_BTN_LABEL)) {
            sendBtnLabel = intent?.getStringExtra(CommonInviteChatContactActivity.EXTRA_SEND_BTN_LABEL) ?: ""
        }
        if (bundle != null && bundle.containsKey(CommonInviteChatContactActivity.EXTRA_SEND_BTN_VISIBLE)) {
            sendBtnVisible = intent?.getBooleanExtra(CommonInviteChatContactActivity.EXTRA_SEND_BTN_VISIBLE, false) ?: false
        }
        if (bundle != null && bundle.containsKey(CommonInviteChatContactActivity.EXTRA_FILTER_LIST)) {
            filterList.addAll(intent?.getStringArrayListExtra(CommonInviteChatContactActivity.EXTRA_FILTER_LIST)
                    ?: emptyList())
        }
        if (bundle != null && bundle.containsKey(CommonInviteChatContactActivity.EXTRA_SELECTED_LIST)) {
            selectList.addAll(intent?.getStringArrayListExtra(CommonInviteChatContactActivity.EXTRA_SELECTED_LIST)
                    ?: emptyList())
        }
        if (bundle != null && bundle.containsKey(CommonInviteChatContactActivity.EXTRA_MUTABLE_SELECTED_LIST)) {
            mutableSelectedList.addAll(intent?.getStringArrayListExtra(CommonInviteChatContactActivity.EXTRA_MUTABLE_SELECTED_LIST)
                    ?: emptyList())
        }
        if (bundle != null && bundle.containsKey(CommonInviteChatContactActivity.EXTRA_FILTER_GROUP_LIST)) {
            filterGroupList.addAll(intent?.getStringArrayListExtra(CommonInviteChatContactActivity.EXTRA_FILTER_GROUP_LIST)
                    ?: emptyList())
        }
        if (bundle != null && bundle.containsKey(CommonInviteChatContactActivity.EXTRA_SELECTED_GROUP_LIST)) {
            selectedGroupList.addAll(intent?.getStringArrayListExtra(CommonInviteChatContactActivity.EXTRA_SELECTED_GROUP_LIST)
                    ?: emptyList())
        }
        if (bundle != null && bundle.containsKey(CommonInviteChatContactActivity.EXTRA_MUTABLE_SELECTED_GROUP_LIST)) {
            mutableSelectedGroupList.addAll(intent?.getStringArrayListExtra(CommonInviteChatContactActivity.EXTRA_MUTABLE_SELECTED_GROUP_LIST)
                    ?: emptyList())
        }
    }

    /**
     * Sets up the recent-conversation list and fills it from the conversation cache. It must run
     * after readIntentExtras.
     */
    private fun initRecyclerView() {
        val linearLayoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler_last_contacts).layoutManager = linearLayoutManager
        val dividerItemDecoration = DividerItemDecoration(this, linearLayoutManager.orientation)
        findViewById<RecyclerView>(R.id.recycler_last_contacts).addItemDecoration(dividerItemDecoration)
        // Swaps the default divider for the app's message-list divider drawable.
        dividerItemDecoration.setDrawable(resources.getDrawable(R.drawable.message_list_divider, null))
        adapter = CommonInviteChatContactAdapter()
        // The adapter gets the same filter and selection lists, so its ticked and locked rows
        // match what the pickers are told.
        adapter.filterList = filterList
        adapter.selectList = selectList
        adapter.mutableSelectedList = mutableSelectedList
        adapter.filterGroupList = filterGroupList
        adapter.selectedGroupList = selectedGroupList
        adapter.mutableSelectedGroupList = mutableSelectedGroupList


        adapter.setCalculateTotalListener(object : CommonInviteChatContactAdapter.CalculateTotalListener {
            override fun calculateTotal(total: Int) {

            }
        })
        findViewById<RecyclerView>(R.id.recycler_last_contacts).adapter = adapter
        // The callback is tied to the adapter, so each add or clear on the SortedList is reported
        // to the adapter as item changes. Order comes from the pinned-first comparator.
        sortedList = SortedList(Conversation::class.java, object : SortedListAdapterCallback<Conversation>(adapter) {
            override fun compare(c1: Conversation?, c2: Conversation?): Int {
                return ConversationWithTopAutoSortedComparator.INSTANCE.compare(c1, c2)
            }

            override fun areContentsTheSame(c1: Conversation?, c2: Conversation?): Boolean {
                // Decides whether a replaced item needs a change notification.
                return ConversationService.getInstance().areContentsTheSame(c1, c2)
            }

            override fun areItemsTheSame(item1: Conversation, item2: Conversation): Boolean {
                // Matching targets make an added conversation replace the existing one instead of
                // appearing twice.
                return ConversationService.getInstance().areItemsTheSameTarget(item1, item2)
            }

        })
        // Starts from an empty list before loading, so rows are never duplicated.
        sortedList.clear()
        loadRecentConversations()
    }

    override fun finish() {
        if (!clickedSendBtn && canFinish) {
            super.finish()
        } else {
            super.finish()
        }
    }

    /**
     * Only RESULT_OK answers are used, and a cancelled picker leaves the earlier selection
     * untouched.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_SELECT_GROUP) {

                data?.let {
                    val bundle = it.extras
                    if (bundle != null && bundle.containsKey(KEY_SELECT_GROUP_LIST_NAME)) {
                        // A result of the wrong type casts to null. The label then reads "0个群",
                        // and submitSelection later starts a fresh list.
                        selectResult.selectGroups = it.getSerializableExtra(KEY_SELECT_GROUP_LIST_NAME) as? ArrayList<CommonGroup>
                        // Shows the group count; for example, three groups display "3个群".
                        findViewById<TextView>(R.id.tv_select_groups).text = "${selectResult.selectGroups?.size ?: 0}个群"

                    }
                }
            } else if (requestCode == REQUEST_SELECT_CONTACT) {
                data?.let {
                    val bundle = it.extras
                    if (bundle != null && bundle.containsKey(KEY_SELECT_USER_LIST_NAME)) {
                        selectResult.selectUsers = it.getSerializableExtra(KEY_SELECT_USER_LIST_NAME) as? ArrayList<CommonUser>
                        // Shows the people count; for example, two people display "2人".
                        findViewById<TextView>(R.id.tv_select_contacts).text = "${selectResult.selectUsers?.size ?: 0}人"

                    }
                }
            }
            // Only the group picker triggers a full list refresh.
            if (requestCode == REQUEST_SELECT_GROUP) {
                refreshRecentChatTitle()
            }
        }
    }

    /**
     * Only couple, group, servant-group and consulter conversations are listed, and every other
     * cached type is dropped. The boolean passed to getCacheConList is forwarded as is.
     */
    private fun loadRecentConversations() {
        ConversationService.getInstance().getCacheConList(true).forEach {
            if (it is CoupleConversation || it is GroupConversation || it is ServantGroupConversation || it is UserConsulterConversation) {
                sortedList.add(it)
            }
        }
        // With no conversations, the title and adapter list are left as the layout set them.
        if (sortedList.size() > 0) {
            refreshRecentChatTitle()
        }
    }

    private fun refreshRecentChatTitle() {
        // The count is the number of conversations; for example, five rows show "最近聊天(5人)".
        findViewById<TextView>(R.id.tv_recent_chat).text = "最近聊天(" + sortedList.size() + "人)"
        // Hands the adapter the SortedList and redraws every row.
        adapter.setList(sortedList)
        adapter.notifyDataSetChanged()
    }

    /**
     * Intent keys shared with callers and with the picker screens.
     */
    companion object {
        const val EXTRA_TITLE = "title"
        const val EXTRA_SEND_BTN_LABEL = "sendBtnLabel"
        const val EXTRA_SEND_BTN_VISIBLE = "sendBtnVisible"
        const val EXTRA_FILTER_LIST = "filterList"  //不能点击的
        const val EXTRA_SELECTED_LIST = "selectedList"  //默认勾选
        /**
         * Passed through to the adapter and the contact picker together with the other two people
         * lists.
         */
        const val EXTRA_MUTABLE_SELECTED_LIST = "mutableSelectedList"

        const val EXTRA_FILTER_GROUP_LIST = "filterGroupList"
        const val EXTRA_SELECTED_GROUP_LIST = "selectedGroupList"
        const val EXTRA_MUTABLE_SELECTED_GROUP_LIST = "mutableSelectedGroupList"

        /**
         * Keys under which the pickers return their serializable lists of CommonUser and
         * CommonGroup.
         */
        const val KEY_SELECT_USER_LIST_NAME = "KEY_SELECT_USER_LIST"
        const val KEY_SELECT_GROUP_LIST_NAME = "KEY_SELECT_GROUP_LIST"
    }
}
