/*
 * Lets the user choose people and chat groups, either to invite to a video meeting or to receive
 * forwarded messages, and returns that choice to the caller. The master selection is
 * selectLasterCon. The lists selectConList and selectGroupCon are always re-derived from it by
 * rebuildSelectedLists, splitting on AbstractGroupConversation. initData reads any preselected and
 * locked entries from the intent, builds the recent-chat list from cached conversations, and then
 * forces the locked entries into the selection. The contact and group pickers report back through
 * onActivityResult, and each one replaces only its own half of the selection. finish() saves the
 * selection and sets RESULT_OK only when isClickSendBtn is true, so every submit path sets that
 * flag before calling finish.
 */
package zenmeto.cn.xiaohui.cloudaccount

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SortedList
import androidx.recyclerview.widget.SortedListAdapterCallback

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.lanvalor.xhcommonlib.NoDoubleClickListener
import com.lanvalor.xhcommonlib.utils.CommonUtils
import com.lanvalor.xhcommonlib.utils.GsonUtil

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.activity.BaseXiaoHuiMvpActivity
import zenmeto.cn.xiaohui.cloudaccount.presenter.VideoMeetingInviteContactPresenter
import zenmeto.cn.xiaohui.cloudaccount.presenter.VideoMeetingInviteContactProtocol
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.ShareByXiaohuiContactActivity
import zenmeto.cn.xiaohui.cloudaccount.siteaccount.ShareConversationAdapter
import zenmeto.cn.xiaohui.im.AbstractGroupConversation
import zenmeto.cn.xiaohui.im.Conversation
import zenmeto.cn.xiaohui.im.ConversationService
import zenmeto.cn.xiaohui.im.ConversationWithTopAutoSortedComparator
import zenmeto.cn.xiaohui.im.CoupleConversation
import zenmeto.cn.xiaohui.im.GroupConversation
import zenmeto.cn.xiaohui.im.customerservice.ServantGroupConversation
import zenmeto.cn.xiaohui.im.customerservice.bean.UserConsulterConversation
import zenmeto.cn.xiaohui.im.multiforward.view.MultiMsgForwardInputActivity
import zenmeto.cn.xiaohui.im.utils.AssistantUtils
import zenmeto.cn.xiaohui.system.KeyValueDao
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.VideoMeetingDispatcherUtils

class VideoMeetingInviteContactActivity : BaseXiaoHuiMvpActivity<VideoMeetingInviteContactProtocol.Presenter>(), VideoMeetingInviteContactProtocol.View {

    override fun initPresenter(): VideoMeetingInviteContactProtocol.Presenter = VideoMeetingInviteContactPresenter(this)
    override fun getLayoutId(): Int = R.layout.activity_video_meeting_invite_contact
    /**
     * Read from the intent in initRecyclerView, then passed to the adapter and to the group
     * picker. It stays false until that call.
     */
    var isFromForwarding: Boolean = false
    /**
     * Rows of the recent-chat list, ordered by the comparator in initRecyclerView. It is null
     * until initRecyclerView runs, and every reader copes with null.
     */
    var sortedList: SortedList<Conversation>? = null
    var adapter: ShareConversationAdapter? = null
    /**
     * Checked people, derived from selectLasterCon by rebuildSelectedLists. It is saved under
     * "contact" when the screen finishes.
     */
    var selectConList = arrayListOf<Conversation>()
    /**
     * Checked groups, derived from selectLasterCon by rebuildSelectedLists. It is saved under
     * "group" when the screen finishes.
     */
    var selectGroupCon = arrayListOf<AbstractGroupConversation>()
    /**
     * Master list of every checked conversation, people and groups mixed. It is handed to the
     * adapter as its checkList each time it is refreshed.
     */
    var selectLasterCon = arrayListOf<Conversation>()
    /**
     * Gate read by finish(). When false, finish just closes with no result. When true, finish
     * validates the selection, saves it and sets RESULT_OK.
     */
    var isClickSendBtn: Boolean = false
    private var createVideoMeeting: Boolean = false
    private var sendVideoMeeting: Boolean = false
    private var multiForwardMsg: Boolean = false
    /**
     * Request codes that tell onActivityResult which child screen is replying.
     */
    val REQUEST_SELECT_GROUP = 0x100 //选中群
    var REQUEST_SELECT_CONTACT = 0x101 //选中普通联系人
    val REQUEST_SEND_MUTI_FOWARD = 0x102 //选中多消息转发内容
    /**
     * targetAtDomain ids from "selectedImList". Matching conversations are forced into the
     * selection in loadCachedConversations and initData, and the list is passed to the adapter.
     */
    var selectUnEnableList = arrayListOf<String>()
    /**
     * Room ids from "selectedImList_group", forced into the selection in the same way as the
     * person ids.
     */
    var selectGroupunEnableList = arrayListOf<Int>()
    /**
     * Ids from "filterList", forwarded unchanged to the adapter and to the contact picker.
     */
    var selectUnEnableUnSelectList = arrayListOf<String>()
    var selectUnEnableUnSelectGroupList = arrayListOf<Int>()


    /**
     * Runs in a fixed order: parse the intent, merge the preselected entries, wire the views,
     * build the recycler (which loads the cached chats), add placeholders for locked ids, and
     * finally derive the lists and labels.
     */
    override fun initData() {
        try {
            // Gson instance that skips any field named "imMessage" while parsing the preselected
            // conversation JSON below.
            val strategy: ExclusionStrategy = object : ExclusionStrategy {
                override fun shouldSkipField(attr: FieldAttributes): Boolean {
                    return "imMessage" == attr.name
                }

                override fun shouldSkipClass(clazz: Class<*>?): Boolean {
                    return false
                }
            }
            val gson: Gson = GsonBuilder().setExclusionStrategies(strategy).create()
            // "contact" and "group" carry JSON arrays of conversations. An empty string leaves the
            // corresponding list empty.
            if (intent.getSerializableExtra("contact") != null) {
                val contactStr = intent.getStringExtra("contact")
                if (TextUtils.isEmpty(contactStr))
                    selectConList = arrayListOf()
                else
                    selectConList = gson.fromJson(contactStr, object : TypeToken<List<Conversation>>() {}.type)
            }
            if (intent.getSerializableExtra("group") != null) {
                val groupStr = intent.getStringExtra("group")
                if (TextUtils.isEmpty(groupStr)) {
                    selectGroupCon = arrayListOf()
                } else {
                    // Group JSON is parsed as GroupConversation objects, so that the group checks
                    // elsewhere in this file can see them.
                    selectGroupCon = gson.fromJson(groupStr, object : TypeToken<List<GroupConversation>>() {}.type)
                }
            }
            if (intent.getStringArrayListExtra("selectedImList") != null) {
                selectUnEnableList = intent.getStringArrayListExtra("selectedImList")
            }
            if (intent.getIntegerArrayListExtra("selectedImList_group") != null) {
                selectGroupunEnableList = intent.getIntegerArrayListExtra("selectedImList_group")
            }
            if (intent.getStringArrayListExtra("filterList") != null) {
                selectUnEnableUnSelectList = intent.getStringArrayListExtra("filterList")
            }
            if (intent.getIntegerArrayListExtra("key_unselect_uncheckbox_group") != null) {
                selectUnEnableUnSelectGroupList = intent.getIntegerArrayListExtra("key_unselect_uncheckbox_group")
            }
            // Adds both preselected lists to selectLasterCon, skipping duplicates. The adapter and
            // sortedList are still null here, so the refresh inside the merge only sets the
            // recent-chat count to 0. loadCachedConversations reorders the selection later.
            mergeSelectedConversations(selectConList)
            mergeSelectedConversations(selectGroupCon)
        } catch (e: Exception) {
        }

        findViewById<LinearLayout>(R.id.llBack).setOnClickListener(object : NoDoubleClickListener() {
            override fun noDoubleClick(view: View?) {
                // Leaving by the back button clears the gate, so the caller receives no result.
                isClickSendBtn = false
                finish()
            }
        })
        findViewById<TextView>(R.id.tv_select_contacts).setOnClickListener(object : NoDoubleClickListener() {
            override fun noDoubleClick(view: View?) {
                // The current people are passed as target@domain strings under "default_select".
                // Public users get ShareByXiaohuiContactActivity and everyone else gets
                // VideoMeetingSelectPeopleActivity; both receive the same extras, including how
                // many groups are already chosen.
                val tempSelectedList = selectConList.map { it.targetAtDomain }
                val currentUser = UserService.getInstance().currentUser
                if (currentUser.isPublic) {
                    startActivityForResult(Intent(mContext, ShareByXiaohuiContactActivity::class.java)
                            .putStringArrayListExtra("default_select", tempSelectedList as ArrayList<String>)
                            .putStringArrayListExtra("filterList", selectUnEnableUnSelectList)
                            .putIntegerArrayListExtra("key_unselect_uncheckbox_group", selectUnEnableUnSelectGroupList)
                            .putExtra("key_boolean_create_video_meeting", intent.extras?.getBoolean("key_boolean_create_video_meeting", false) == true)
                            .putExtra("key_boolean_send_video_meeting", intent.extras?.getBoolean("key_boolean_send_video_meeting", false) == true)
                            .putExtra("key_video_meeting_default_select_group", selectGroupCon.size)
                            , REQUEST_SELECT_CONTACT)
                } else {
                    startActivityForResult(Intent(mContext, VideoMeetingSelectPeopleActivity::class.java)
                            .putStringArrayListExtra("default_select", tempSelectedList as ArrayList<String>)
                            .putStringArrayListExtra("filterList", selectUnEnableUnSelectList)
                            .putIntegerArrayListExtra("key_unselect_uncheckbox_group", selectUnEnableUnSelectGroupList)
                            .putExtra("key_boolean_create_video_meeting", intent.extras?.getBoolean("key_boolean_create_video_meeting", false) == true)
                            .putExtra("key_boolean_send_video_meeting", intent.extras?.getBoolean("key_boolean_send_video_meeting", false) == true)
                            .putExtra("key_video_meeting_default_select_group", selectGroupCon.size)
                            , REQUEST_SELECT_CONTACT)
                }
            }
        })
        findViewById<TextView>(R.id.tv_select_groups).setOnClickListener(object : NoDoubleClickListener() {
            override fun noDoubleClick(view: View?) {
                // The chosen groups are passed as room ids, together with the count of chosen
                // people and the forwarding flag.
                val tempSelectedList = selectGroupCon.map { it.imRoomId }
                startActivityForResult(Intent(mContext, VideoMeetingSelectChatGroupActivity::class.java)
                        .putIntegerArrayListExtra("default_select", tempSelectedList as ArrayList<Int>)
                        .putIntegerArrayListExtra("key_unselect_uncheckbox_group", selectUnEnableUnSelectGroupList)
                        .putExtra("key_boolean_create_video_meeting", intent.extras?.getBoolean("key_boolean_create_video_meeting", false) == true)
                        .putExtra("key_boolean_send_video_meeting", intent.extras?.getBoolean("key_boolean_send_video_meeting", false) == true)
                        .putExtra("key_video_meeting_default_select_user", selectConList.size)
                        .putExtra("isFromForwarding", isFromForwarding)
                        , REQUEST_SELECT_GROUP)
            }
        })
        // Checking the box selects every recent chat except the assistant. Unchecking it clears
        // the whole selection.
        findViewById<CheckBox>(R.id.cb_allSelect).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                if (isChecked) {
                    selectAllContacts()
                } else {
                    deselectAllContacts()
                }
            }
        })
        findViewById<TextView>(R.id.tvTitle).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvSubAction).visibility = View.VISIBLE
        // Mode flags taken from the intent. updateSubmitText uses them for the submit label, and
        // multiForwardMsg also changes the title and what submit does.
        createVideoMeeting = intent.extras?.getBoolean("key_boolean_create_video_meeting", false) == true
        sendVideoMeeting = intent.extras?.getBoolean("key_boolean_send_video_meeting", false) == true
        multiForwardMsg = intent.extras?.getBoolean("key_boolean_multi_forward_msg", false) == true
        if (multiForwardMsg) {
            findViewById<TextView>(R.id.tvTitle).setText(R.string.recentchat)
        } else {
            findViewById<TextView>(R.id.tvTitle).setText(R.string.joinmeeting_member)
        }
        // In forward mode, submit opens the message-input screen. Otherwise the button is disabled
        // to block repeat taps before finish() validates. finish() turns the button back on when
        // nothing is selected.
        findViewById<TextView>(R.id.tvSubAction).setOnClickListener(object : NoDoubleClickListener() {
            override fun noDoubleClick(view: View?) {
                if (multiForwardMsg) {
                    forwardToMultiMsg()
                } else {
                    findViewById<TextView>(R.id.tvSubAction).isEnabled = false
                    isClickSendBtn = true
                    finish()
                }
            }
        })
        // Must run before the locked-id passes below, because loadCachedConversations already adds
        // the cached chats that match locked ids. The passes then only add what is still missing.
        initRecyclerView()
        // Set when any placeholder is added for a locked id.
        var changeDate = false;
        // For each locked person id with no matching non-group entry, a bare Conversation holding
        // only that targetAtDomain is added. A match is the full id or CommonUtils.subStringDomain
        // of it. This keeps locked people selected even when they are not among the recent chats.
        if (!CommonUtils.isListEmpty(selectUnEnableList)) {
            var tempSelectList = arrayListOf<Conversation>()
            selectUnEnableList.forEach { unEnable ->
                var unHas: Boolean = true
                selectLasterCon.forEach {
                    if (it is AbstractGroupConversation)
                        return@forEach
                    if (it.targetAtDomain == unEnable || CommonUtils.subStringDomain("@", it.targetAtDomain) == unEnable) {
                        unHas = false
                    }
                }
                if (unHas) {
                    val conversation = Conversation()
                    conversation.targetAtDomain = unEnable
                    tempSelectList.add(conversation)
                    changeDate = true
                }
            }
            selectLasterCon.addAll(tempSelectList)
        }
        // Same pass for locked room ids: groups are compared by imRoomId, and a GroupConversation
        // placeholder carrying only the room id is added.
        if (!CommonUtils.isListEmpty(selectGroupunEnableList)) {
            var tempSelectList = arrayListOf<Conversation>()
            selectGroupunEnableList.forEach { roomId ->
                var unHas: Boolean = true
                selectLasterCon.forEach {
                    if (it !is AbstractGroupConversation)
                        return@forEach
                    if (it.imRoomId == roomId) {
                        unHas = false
                    }
                }
                if (unHas) {
                    val conversation = GroupConversation()
                    conversation.imRoomId = roomId
                    tempSelectList.add(conversation)
                    changeDate = true
                }
            }
            selectLasterCon.addAll(tempSelectList)
        }
        // Re-derives the two lists whenever any locked ids exist or a placeholder was added, so
        // the labels below count them.
        if (!CommonUtils.isListEmpty(selectUnEnableList) || !CommonUtils.isListEmpty(selectGroupunEnableList) || changeDate) {
            rebuildSelectedLists()
        }
        updateGroupCountText()
        updateContactCountText()
        updateSubmitText()
    }

    /**
     * Builds the payload for MultiMsgForwardInputActivity. Its reply under
     * REQUEST_SEND_MUTI_FOWARD closes this screen with the selection.
     */
    private fun forwardToMultiMsg() {
        // With nothing chosen, the submit button is turned back on and a hint is shown instead of
        // opening the input screen.
        if (selectConList.size == 0 && selectGroupCon.size == 0) {
            findViewById<TextView>(R.id.tvSubAction).isEnabled = true
            showToast(getString(R.string.string_please_select_invite_member_meeting_hint))
            return
        }
        val selectList = arrayListOf<Conversation>()
        selectList.addAll(selectConList)
        selectList.addAll(selectGroupCon)
        val contactIds = StringBuilder()
        val groupIds = StringBuilder()
        val nickNames = StringBuilder()
        var transferCount = 0
        // Three strings are built in step over people followed by groups. Separators are added
        // after every item except the last, even when that item appended no group id, so positions
        // line up. For person, group with room 7, person, groupIds becomes ",7,". Names use title,
        // or targetNickName when the title is blank, joined with "、".
        selectList.forEachIndexed { index, it ->
            contactIds.append(VideoMeetingDispatcherUtils.subStringDomain(it.targetAtDomain))
            if (it is AbstractGroupConversation)
                groupIds.append(it.imRoomId)
            if (it.title.isNullOrBlank()) {
                nickNames.append(it.targetNickName)
            } else {
                nickNames.append(it.title)
            }
            if (index != selectList.size - 1) {
                contactIds.append(",")
                groupIds.append(",")
                nickNames.append("、")
            }
            // The count sent to the input screen leaves out the assistant conversation.
            if (!AssistantUtils.isXiaohuiAssistant(it)) {
                transferCount++
            }
        }
        startActivityForResult(Intent(this, MultiMsgForwardInputActivity::class.java)
                .putExtra("contact", contactIds.toString())
                .putExtra("group", groupIds.toString())
                .putExtra("nick_name", nickNames.toString())
                .putExtra("count", transferCount), REQUEST_SEND_MUTI_FOWARD)
    }


    /**
     * Replaces the whole selection with every recent-chat row except the assistant. Entries not in
     * sortedList, such as picker results or locked placeholders, are dropped. If sortedList is
     * null the selection ends up empty.
     */
    private fun selectAllContacts() {
        selectLasterCon.clear()
        sortedList?.let {
            for (index in 0 until it.size()) {
                val conversation = it.get(index)
                if (!AssistantUtils.isXiaohuiAssistant(conversation))
                    selectLasterCon.add(conversation)
            }
            adapter?.checkList = selectLasterCon
            adapter?.notifyDataSetChanged()
        }
        rebuildSelectedLists()
        updateGroupCountText()
        updateContactCountText()
        updateSubmitText()
    }

    /**
     * Clears every selection, including locked entries, then re-derives the lists and refreshes
     * the labels.
     */
    private fun deselectAllContacts() {
        selectLasterCon.clear()
        adapter?.checkList = selectLasterCon
        adapter?.notifyDataSetChanged()
        rebuildSelectedLists()
        updateGroupCountText()
        updateContactCountText()
        updateSubmitText()
    }

    /**
     * Sets up the list, passes the locked and filter lists to the adapter, and fills sortedList
     * from the cache. Each checkbox change in a row re-derives the lists and refreshes the labels.
     */
    private fun initRecyclerView() {
        val layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler_last_contacts).apply {
            this.layoutManager = layoutManager
        }
        val dividerItemDecoration = DividerItemDecoration(this, layoutManager.orientation)
        findViewById<RecyclerView>(R.id.recycler_last_contacts).addItemDecoration(dividerItemDecoration)
        dividerItemDecoration.setDrawable(resources.getDrawable(R.drawable.message_list_divider))
        this.isFromForwarding = intent.getBooleanExtra("isFromForwarding", false);
        adapter = ShareConversationAdapter(compositeDisposable, false)
        adapter!!.setFromForwarding(this.isFromForwarding)
        adapter!!.setCheckUnEnableList(selectUnEnableList)
        adapter!!.setCheckGroupUnEnableList(selectGroupunEnableList)
        adapter!!.setSelectUnEnableUnSelectList(selectUnEnableUnSelectList)
        adapter!!.setSelectUnEnableUnSelectGroupList(selectUnEnableUnSelectGroupList)
        adapter!!.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                rebuildSelectedLists()
                updateGroupCountText()
                updateContactCountText()
                updateSubmitText()
            }
        })
        findViewById<RecyclerView>(R.id.recycler_last_contacts).adapter = adapter

        //初始化列表数据
        sortedList = SortedList(Conversation::class.java,
                object : SortedListAdapterCallback<Conversation>(adapter) {
                    // SortedList identifies rows through
                    // ConversationService.areItemsTheSameTarget, orders them with
                    // ConversationWithTopAutoSortedComparator, and compares their contents through
                    // ConversationService.
                    override fun areItemsTheSame(item1: Conversation, item2: Conversation): Boolean {
                        return ConversationService.getInstance().areItemsTheSameTarget(item1, item2)
                    }

                    override fun compare(o1: Conversation?, o2: Conversation?): Int {
                        return ConversationWithTopAutoSortedComparator.INSTANCE.compare(o1, o2)
                    }

                    override fun areContentsTheSame(oldItem: Conversation?, newItem: Conversation?): Boolean {
                        return ConversationService.getInstance().areContentsTheSame(oldItem, newItem)
                    }
                })
        sortedList?.clear()
        loadCachedConversations()
    }

    /**
     * Without the gate this behaves like a plain finish. With the gate and an empty selection, the
     * gate is reset and a toast is shown, and the screen stays open.
     */
    override fun finish() {
        if (!isClickSendBtn) {
            super.finish()
            return
        }
        if (selectConList.size == 0 && selectGroupCon.size == 0) {
            findViewById<TextView>(R.id.tvSubAction).isEnabled = true
            isClickSendBtn = false
            showToast("请选择邀请人员！")
            return
        }
        // The returned intent carries no data. The selection is written to the "transfer_data"
        // store under "contact" and "group", with both values committed together in one commit,
        // for the caller to read.
        val intent = Intent()
        KeyValueDao.getDao("transfer_data").apply {
            val values = contentValues
            saveWithoutCommit(values, "contact", GsonUtil.objToJsonStr(selectConList))
            saveWithoutCommit(values, "group", GsonUtil.gsonString(selectGroupCon))
            commit(values)
        }
        setResult(Activity.RESULT_OK, intent)
        super.finish()
    }

    @Suppress("UNCHECKED_CAST")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_SELECT_GROUP) {
                if (data == null) {
                    return
                }
                if (data.extras?.containsKey("list") != true) {
                    return
                }

                val selectedGroup = data.getSerializableExtra("list") ?: return
                // The group picker's list replaces the previous group selection.
                // splitSelectedByType(false) keeps only the people, and then the returned groups
                // are appended.
                selectGroupCon = selectedGroup as? ArrayList<AbstractGroupConversation> ?: return
                splitSelectedByType(false)
                if (selectGroupCon.isNotEmpty()) {
                    selectLasterCon.addAll(selectGroupCon)
                }
                rebuildSelectedLists()
                updateGroupCountText()
                refreshRecentChatList()
                // If the picker asks to send or create straight away, this screen finishes with
                // the combined selection and does not wait for its own submit.
                if (data.extras?.getBoolean("key_boolean_send_video_meeting", false) == true) {
                    isClickSendBtn = true
                    finish()
                } else if (data.extras?.getBoolean("key_boolean_create_video_meeting", false) == true) {
                    isClickSendBtn = true
                    finish()
                }
            } else if (requestCode == REQUEST_SELECT_CONTACT) {
                if (data == null) {
                    return
                }
                if (data.extras?.containsKey("list") != true) {
                    return
                }
                val selectedContact = data.getSerializableExtra("list")
                        ?: return
                // The contact picker's list replaces the previous person selection. Groups are
                // kept and the returned people are appended.
                selectConList = selectedContact as? ArrayList<Conversation> ?: return
                splitSelectedByType(true)
                if (selectConList.isNotEmpty()) {
                    selectLasterCon.addAll(selectConList)
                }
                rebuildSelectedLists()
                updateContactCountText()

                refreshRecentChatList()
                if (data.extras?.getBoolean("key_boolean_send_video_meeting", false) == true) {
                    isClickSendBtn = true
                    finish()
                } else if (data.extras?.getBoolean("key_boolean_create_video_meeting", false) == true) {
                    isClickSendBtn = true
                    finish()
                }
            } else if (requestCode == REQUEST_SEND_MUTI_FOWARD) {
                // The forward input screen succeeded, so this screen closes and returns the
                // selection.
                isClickSendBtn = true
                finish()
            }
            updateSubmitText()
        }
    }

    /**
     * The flags are checked in order, so a later one overrides an earlier one. For create mode
     * with 2 groups and 3 people, the label is video_meeting_create_select formatted with 5.
     * Forward mode always shows ip_complete.
     */
    private fun updateSubmitText() {
        if (createVideoMeeting) {
            if (selectGroupCon.size + selectConList.size > 0) {
                findViewById<TextView>(R.id.tvSubAction).text = getString(R.string.video_meeting_create_select, selectGroupCon.size + selectConList.size)
            } else {
                findViewById<TextView>(R.id.tvSubAction).text = getString(R.string.string_meeting_complete_select)
            }
        }
        if (sendVideoMeeting) {
            if (selectGroupCon.size + selectConList.size > 0) {
                findViewById<TextView>(R.id.tvSubAction).text = getString(R.string.video_meeting_transfer_select, selectGroupCon.size + selectConList.size)
            } else {
                findViewById<TextView>(R.id.tvSubAction).text = getString(R.string.ip_complete)
            }
        }
        if (multiForwardMsg) {
            findViewById<TextView>(R.id.tvSubAction).text = getString(R.string.ip_complete)
        }
    }

    /**
     * The only place that derives the two typed lists from selectLasterCon, keeping its order.
     * Call it after any change to selectLasterCon and before reading either list or updating the
     * labels.
     */
    private fun rebuildSelectedLists() {
        selectConList.clear()
        selectGroupCon.clear()
        selectLasterCon.forEach { conversation ->
            if (conversation is AbstractGroupConversation) {
                selectGroupCon.add(conversation)
            } else {
                selectConList.add(conversation)
            }
        }
    }

    /**
     * Trims selectLasterCon to one kind: true keeps only groups, false keeps only non-group
     * conversations. It is used just before the other kind is replaced by picker results.
     */
    private fun splitSelectedByType(keepGroups: Boolean) {
        val groupConList = selectLasterCon.filterIsInstance<AbstractGroupConversation>()
        val userConList = selectLasterCon.filterNot { it is AbstractGroupConversation }
        selectLasterCon.clear()
        if (keepGroups) {
            selectLasterCon.addAll(groupConList)
        } else {
            selectLasterCon.addAll(userConList)
        }
    }

    /**
     * Appends the entries of list that are not already selected. Two groups match when their
     * imRoomId is equal. Any other pair matches on an equal targetAtDomain, so two groups with
     * different room ids never match. The list is refreshed only when something was added.
     */
    private fun mergeSelectedConversations(list: List<Conversation>) {
        if (CommonUtils.isListEmpty(list))
            return
        val tempList = arrayListOf<Conversation>()
        if (CommonUtils.isListEmpty(selectLasterCon))
            tempList.addAll(list)
        else {
            list.forEach {
                var hasItem: Boolean = false
                selectLasterCon.forEach { lastSelect ->
                    if (it is AbstractGroupConversation && lastSelect is AbstractGroupConversation && it.imRoomId == lastSelect.imRoomId) {
                        hasItem = true
                        return@forEach
                    }
                    if (!hasItem && !(it is AbstractGroupConversation && lastSelect is AbstractGroupConversation)) {
                        if (lastSelect.targetAtDomain == it.targetAtDomain) {
                            hasItem = true
                            return@forEach
                        }
                    }
                }
                if (!hasItem) {
                    tempList.add(it)
                }
            }
        }
        if (tempList.size > 0) {
            selectLasterCon.addAll(tempList)
            refreshRecentChatList()
        }
    }

    /**
     * Shows the count of selected people, for example "3人", or clears the text when there are
     * none.
     */
    private fun updateContactCountText() {
        if (!CommonUtils.isListEmpty(selectConList)) {
            findViewById<TextView>(R.id.tv_select_contacts).text = "${selectConList.size}人"
        } else {
            findViewById<TextView>(R.id.tv_select_contacts).text = ""
        }
    }

    /**
     * Shows the count of selected groups, for example "2个群", or clears the text when there are
     * none.
     */
    private fun updateGroupCountText() {
        if (!CommonUtils.isListEmpty(selectGroupCon)) {
            findViewById<TextView>(R.id.tv_select_groups).text = "${selectGroupCon.size}个群"
        } else {
            findViewById<TextView>(R.id.tv_select_groups).text = ""
        }
    }

    /**
     * 加载已缓存的会话到最近聊天列表
     */
    private fun loadCachedConversations() {
        // Only couple, group, servant-group and consulter conversations are listed. Each listed
        // chat that matches a locked person id (by full id or subStringDomain) or a locked room id
        // is also added to selectLasterCon.
        var list: List<Conversation> = ConversationService.getInstance().getCacheConList(true)
        for (con in list) {
            if (con is CoupleConversation || con is GroupConversation || con is ServantGroupConversation || con is UserConsulterConversation) {
                if (!CommonUtils.isListEmpty(selectUnEnableList)) {
                    for (unEnable in selectUnEnableList) {
                        if (con.targetAtDomain == unEnable || CommonUtils.subStringDomain("@", con.targetAtDomain) == unEnable) {
                            selectLasterCon.add(con)
                            break
                        }
                    }
                }
                if (con is AbstractGroupConversation) {
                    if (!CommonUtils.isListEmpty(selectGroupunEnableList)) {
                        for (roomId in selectGroupunEnableList) {
                            if (roomId == con.imRoomId) {
                                selectLasterCon.add(con)
                                break
                            }
                        }
                    }
                }
                sortedList?.add(con)
            }
        }
        // Reorders the selection against the newly loaded rows when there are any.
        if ((sortedList?.size() ?: 0) > 0) {
            refreshRecentChatList()
        }
    }

    /**
     * Rebuilds the selection to follow the order of sortedList, using the row objects themselves,
     * then appends any selected entry that has no row. Example: selection [B, A, X] and rows [A',
     * C, B'] give [A', B'] first, and X is then appended to give [A', B', X]. Entries are matched
     * on targetAtDomain, or on the row's subStringDomain.
     */
    private fun refreshRecentChatList() {
        if (sortedList != null && sortedList!!.size() > 0 && selectLasterCon.size > 0) {
            val selectList = ArrayList<Conversation>(selectLasterCon)
            val tmplastSelectList = ArrayList<Conversation>(selectLasterCon)
            selectLasterCon.clear()
            for (i in 0 until sortedList!!.size()) {
                val temp = sortedList!![i]
                val erery = CommonUtils.subStringDomain("@", temp.targetAtDomain)
                for (element in selectList) {
                    if (temp.targetAtDomain == element.targetAtDomain
                            || erery == element.targetAtDomain) {
                        selectLasterCon.add(temp)
                    }
                }
            }
            for (element in tmplastSelectList) {
                var hasEle = true
                for (e in selectLasterCon) {
                    if (!TextUtils.isEmpty(e.targetAtDomain)) {
                        if (e.targetAtDomain == element.targetAtDomain) {
                            hasEle = false
                            break
                        }
                    }
                }
                if (hasEle) {
                    selectLasterCon.add(element)
                }
            }
        }
        // The header counts all rows in the list, not the checked ones, and shows 0 when
        // sortedList is null.
        findViewById<TextView>(R.id.tv_recent_chat).text = "最近聊天(${sortedList?.size() ?: 0}人)"
        adapter?.checkList = selectLasterCon
        adapter?.setList(sortedList)
        adapter?.notifyDataSetChanged()
    }

    companion object {
        const val KEY_CONTACT = "key_contact"
    }
}
