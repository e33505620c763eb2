/*
 * Lets the user pick chat groups from their local chat rooms and returns the picks to the caller
 * as a list of CommonGroup. Intent extras supply three id lists (filter, preselected, mutable
 * preselected), which are handed to CommonSelectChatGroupAdapter; the adapter's localSelectList
 * holds the current picks as "imRoomName@mucName" ids. Rooms are held in two adapter-bound
 * SortedLists, groupList for all non-quit rooms and searchList for name matches, and isSearch
 * tells which one the adapter is showing. Search input, the clear button, the select-all checkbox
 * and row taps all end in updateSelectAllCheckbox so the checkbox and the selected-count label
 * stay in step. A QuitOrDismissGroupEvent removes the room and reloads the list from the database.
 */
package zenmeto.cn.xiaohui.common

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.Keep
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SortedList
import androidx.recyclerview.widget.SortedListAdapterCallback
import butterknife.BindView
import butterknife.OnClick
import com.lanvalor.xhcommonlib.utils.SoftInputUtils
import com.yunbiaoju.online.R
import java.io.Serializable
import zenmeto.cn.xiaohui.common.bean.CommonGroup
import zenmeto.cn.xiaohui.common.bean.CommonUser
import zenmeto.cn.xiaohui.im.IMChatDataDao
import zenmeto.cn.xiaohui.im.QuitOrDismissGroupEvent
import zenmeto.cn.xiaohui.im.groupchat.GroupChatService
import zenmeto.cn.xiaohui.im.smack.MessageEventProcessor
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity
import zenmeto.cn.xiaohui.system.ChatServerService
import zenmeto.cn.xiaohui.utils.StringUtils
import zenmeto.cn.xiaohui.utils.ThreadPoolUtils
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestRequest
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

open class CommonSelectChatGroupActivity : BaseNeedLoginBizActivity() {
    @BindView(R.id.toolbar_back)
    lateinit var toolbarBack: LinearLayout

    @BindView(R.id.toolbar_save)
    lateinit var toolBarSave: View

    @BindView(R.id.cb_allSelect)
    lateinit var cbAllSelect: CheckBox

    @BindView(R.id.et_searchchatgroup)
    lateinit var etSearchchatgroup: EditText

    @BindView(R.id.rv_chatgroupList)
    lateinit var rvChatgroupList: RecyclerView

    @BindView(R.id.no_groups)
    lateinit var noGroups: LinearLayout

    @BindView(R.id.iv_clear)
    lateinit var ivClear: ImageView

    @BindView(R.id.tv_selected)
    lateinit var tvSelected: TextView

    @BindView(R.id.li_select_all)
    lateinit var llSelectAll: LinearLayout
    lateinit var selectChatGroupAdapter: CommonSelectChatGroupAdapter
    /**
     * Ids here use the "imRoomName@mucName" form, because addSelectedToLocal compares them against
     * names built that way and never bulk-selects a match.
     */
    private val filterGroupList: ArrayList<String> = ArrayList() //过滤群组
    private val selectedGroupList: ArrayList<String> = ArrayList() //已选群组
    private val mutableSelectedGroupList: ArrayList<String> = ArrayList() //可变已选群组
    private var isSearch //待选列表是否是搜索后的结果 true搜索后的结果集合
            = false
    private lateinit var groupList: SortedList<ChatRoomEntity> //群组列表
    /**
     * Raw database result from initData, quit rooms included; sendSelectedResult walks this list,
     * not groupList, and reloadGroupsFromDb does not replace it.
     */
    private lateinit var chatRoomEntities: List<ChatRoomEntity>
    private lateinit var searchList //搜索结果集合
            : SortedList<ChatRoomEntity>
    /**
     * Set to false while code calls setChecked on cbAllSelect, so the change listener does not run
     * selectAll or deselectAll for a change the user did not make.
     */
    private var flag //全选是否可触发 true 触发  false 不触发
            = false

    @OnClick(R.id.toolbar_back, R.id.toolbar_save)
    fun onClicks(view: View) {
        when (view.id) {
            R.id.toolbar_back -> onBackPressed()
            R.id.toolbar_save -> sendSelectedResult()
        }
    }

    /**
     * 将已选列表数据发回上一个页面
     */
    private fun sendSelectedResult() {
        val groupList = ArrayList<CommonGroup>()
        val currentChatServerId = ChatServerService.getInstance().currentChatServerId
        // The result follows the database order of chatRoomEntities, not the sorted order shown on
        // screen.
        for (entity in chatRoomEntities) {
            // Selection key form; it must match the ids the adapter stores in localSelectList, or
            // the contains check below never matches.
            val atGroupId = entity.imRoomName + "@" + entity.mucName
            val chatRoom = IMChatDataDao.getInstance().getChatRoomEntity(atGroupId)
            if (selectChatGroupAdapter.localSelectList.contains(atGroupId)) {
                //当前房间被勾选
                val users: MutableList<CommonUser> = ArrayList()
                if (chatRoom != null) {
                    val members = chatRoom.members
                    if (members != null) {
                        for (member in members) {
                            users.add(CommonUser(member.trueName, member.imUserName + "@" + currentChatServerId))
                        }
                    }
                }
                // The returned group id uses the current chat server id as its domain, not
                // mucName: room "r1" with mucName "m" on server "s" is selected as "r1@m" but
                // returned as "r1@s".
                groupList.add(CommonGroup(entity.imRoomName + "@" + currentChatServerId, entity.subjectId, entity.naturalName,false, users))
            }
        }
        // ArrayList implements Serializable, so the cast only selects the Serializable putExtra
        // overload.
        setResult(Activity.RESULT_OK, Intent().putExtra("KEY_SELECT_GROUP_LIST", groupList as Serializable))
        onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_common_select_chat_group)
        if (intent.extras != null && intent.extras!!.containsKey("filterGroupList")) {
            filterGroupList.addAll(intent?.getStringArrayListExtra("filterGroupList") ?: emptyList())
        }
        if (intent.extras != null && intent.extras!!.containsKey("selectedGroupList")) {
            selectedGroupList.addAll(intent?.getStringArrayListExtra("selectedGroupList") ?: emptyList())
        }
        if (intent.extras != null && intent.extras!!.containsKey("mutableSelectedGroupList")) {
            mutableSelectedGroupList.addAll(intent?.getStringArrayListExtra("mutableSelectedGroupList") ?: emptyList())
        }
        // initRecyclerView must come first: it creates the adapter that bindListeners uses and
        // that createSortedList in initData passes to each SortedList callback.
        initRecyclerView()
        bindListeners()
        initData()
        // Registers for the QuitOrDismissGroupEvent handled by kickOrDismissUpdateList; onDestroy
        // unregisters it.
        MessageEventProcessor.getInstance().registerEventReceiver(this)
    }

    private fun bindListeners() {
        // The adapter reports the new selected count through this callback, so both the checkbox
        // and the label are refreshed after each change.
        selectChatGroupAdapter.setCalculateTotalListener(object : CommonSelectChatGroupAdapter.CalculateTotalListener {
            override fun calculateTotal(total: Int) {
                updateSelectAllCheckbox()
                tvSelected.text = getString(R.string.comselectgroup_selected, total)
            }
        })
        cbAllSelect.setOnCheckedChangeListener { _, isChecked ->
            if (flag) {
                if (isChecked) {
                    selectAll()
                } else {
                    deselectAll()
                }
            }
        }
        // The IME search action closes the keyboard and filters at once, and returning true
        // consumes the action; other actions fall through to default handling.
        etSearchchatgroup.setOnEditorActionListener { textView, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                SoftInputUtils.closeSoftInput(mContext, textView)
                val key = etSearchchatgroup.text.toString()
                filterGroups(key)
                true
            } else false
        }
        etSearchchatgroup.addTextChangedListener(object : TextWatcher {
            var emptySearchCount = 0
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            // Example: after "ab" the user deletes to "" (count 1, filter runs and shows all
            // rooms), then another blank change arrives (count 2, skipped). Typing any non-blank
            // text resets the count to 0.
            override fun afterTextChanged(s: Editable) {
                val keyword = s.toString()
                if (StringUtils.isBlank(keyword)) {
                    ivClear.visibility = View.GONE
                    emptySearchCount++
                    if (emptySearchCount > 1) {
                        //连续为空时只查询一次
                        return
                    }
                } else {
                    ivClear.visibility = View.VISIBLE
                    emptySearchCount = 0
                }
                filterGroups(keyword)
            }
        })
        // setText("") also runs the text watcher above, which may filter again with an empty key;
        // this handler then shows groupList directly either way.
        ivClear.setOnClickListener(View.OnClickListener {
            etSearchchatgroup.setText("")
            ivClear.visibility = View.GONE
            selectChatGroupAdapter.setList(groupList)
            selectChatGroupAdapter.notifyDataSetChanged()
            isSearch = false
            updateSelectAllCheckbox()
        })
        // The checkbox listener stays inert until all listeners are bound.
        flag = true
    }

    /**
     * When searching, the box is checked only if every row in searchList is selected. Otherwise it
     * compares the total count of picks with groupList's size, so three picks against three rooms
     * checks it.
     */
    private fun updateSelectAllCheckbox() {
        flag = false
        val localSelectList = selectChatGroupAdapter.localSelectList
        if (isSearch) {
            //搜索后结果集进行全选判断
            if (searchList.size() > 0) {
                // The box is checked when every row shown is selected. An empty list always
                // leaves it unchecked.
                cbAllSelect.isChecked = isAllShownSelected(searchList)
            } else {
                cbAllSelect.isChecked = false
            }
        } else {
            if (groupList.size() > 0) {
                cbAllSelect.isChecked = localSelectList.size == groupList.size()
            } else {
                cbAllSelect.isChecked = false
            }
        }
        flag = true
    }

    /**
     * Checks rows one by one against localSelectList and stops at the first unselected row.
     */
    private fun isAllShownSelected(list: SortedList<ChatRoomEntity>): Boolean {
        for (i in 0 until list.size()) {
            val entity = list[i]
            if (!selectChatGroupAdapter.localSelectList.contains(entity.imRoomName + "@" + entity.mucName)) {
                return false
            }
        }
        return true
    }

    /**
     * Matching is a case-sensitive substring test on naturalName. An empty key matches every room,
     * but the empty-key branch shows groupList itself. A key made of spaces is not empty, so it
     * searches for spaces.
     */
    private fun filterGroups(key: String) {
        // With no rooms there is nothing to filter, and searchList and isSearch are left as they
        // were.
        if (groupList.size() == 0) {
            return
        }
        searchList.clear()
        for (index in 0 until groupList.size()) {
            val groups = groupList[index]
            val groupName = groups.naturalName
            if (groupName.contains(key)) {
                searchList.add(groups)
            }
        }
        if (TextUtils.isEmpty(key)) {
            isSearch = false
            selectChatGroupAdapter.setList(groupList)
            selectChatGroupAdapter.notifyDataSetChanged()
            updateSelectAllCheckbox()
        } else {
            isSearch = true
            selectChatGroupAdapter.setList(searchList)
            selectChatGroupAdapter.notifyDataSetChanged()
            updateSelectAllCheckbox()
        }
    }


    /**
     * 初始化群列表数据
     */
    private fun initData() {
        // Both lists are created here because the adapter must already exist for their callbacks.
        groupList = createSortedList()
        searchList = createSortedList()
        chatRoomEntities = IMChatDataDao.getInstance().listMyNormalRoomAndServantGroupEntitiesOnly()
        selectChatGroupAdapter.mutableSelectedGroupList = mutableSelectedGroupList
        selectChatGroupAdapter.filterGroupList = filterGroupList
        selectChatGroupAdapter.selectedGroupList = selectedGroupList
        // Sorted insertion reads isCreatedByMe, which addGroups sets before adding.
        addGroups(chatRoomEntities)
        refreshEmptyState()
    }

    /**
     * 全不选
     */
    private fun deselectAll() {
        val localSelectList = selectChatGroupAdapter.localSelectList
        // Ids in selectedGroupList survive a deselect-all. Example: localSelectList {a, b, c} with
        // selectedGroupList {b} becomes {b}. This acts on every pick, not only the rows shown
        // while searching.
        if (selectedGroupList.isNotEmpty()) {
            val shouldRemoveGroups: MutableList<String> = ArrayList()
            for (group in localSelectList) {
                if (!selectedGroupList.contains(group)) {
                    shouldRemoveGroups.add(group)
                }
            }
            localSelectList.removeAll(shouldRemoveGroups)
        } else {
            localSelectList.clear()
        }
        selectChatGroupAdapter.notifyItemRangeChanged(0, selectChatGroupAdapter.itemCount)
        tvSelected.text = getString(R.string.comselectgroup_selected, localSelectList.size)
    }

    /**
     * 全选 根据groupsList 或者searchList数据进行全选
     */
    private fun selectAll() {
        // While searching, only the rows that match are added; picks outside the search are kept.
        if (isSearch) {
            addSelectedToLocal(searchList)
        } else {
            addSelectedToLocal(groupList)
        }
        selectChatGroupAdapter.notifyItemRangeChanged(0, selectChatGroupAdapter.itemCount)
        tvSelected.text = getString(R.string.comselectgroup_selected, selectChatGroupAdapter.localSelectList.size)
    }

    /**
     * The parameter shadows the searchList field. Ids are "imRoomName@mucName".
     * Ids in filterGroupList are skipped, and ids already present are not added twice.
     */
    private fun addSelectedToLocal(searchList: SortedList<ChatRoomEntity>?) {
        if (searchList != null && searchList.size() > 0) {
            for (i in 0 until searchList.size()) {
                val groups = searchList[i]
                val name = groups.imRoomName + "@" + groups.mucName
                if (!filterGroupList.contains(name)) {
                    if (!selectChatGroupAdapter.localSelectList.contains(name)) {
                        selectChatGroupAdapter.localSelectList.add(name)
                    }
                }
            }
        }
    }

    /**
     * Quit rooms are dropped. isCreatedByMe is set before addAll because the SortedList comparator
     * reads it to place each row, and a later change would not move a row already in the list.
     */
    private fun addGroups(groups: List<ChatRoomEntity>) {
        val nonQuitGroups: MutableList<ChatRoomEntity> = ArrayList()
        for (group in groups) {
            if (group.isQuit) continue
            nonQuitGroups.add(group)
        }
        for (group in nonQuitGroups) {
            group.isCreatedByMe = GroupChatService.getInstance().isCreatedByMe(group)
        }
        groupList.addAll(nonQuitGroups)
    }

    /**
     * 检测列表数量,大于0，empture提示就去掉，否则显示
     */
    private fun refreshEmptyState() {
        // An empty groupList hides the RecyclerView and shows the no-groups view instead.
        if (groupList.size() == 0) {
            noGroups.visibility = View.VISIBLE
            rvChatgroupList.visibility = View.GONE
        } else {
            noGroups.visibility = View.GONE
            rvChatgroupList.visibility = View.VISIBLE
            selectChatGroupAdapter.setList(groupList)
            // The whole list is rebound.
            selectChatGroupAdapter.notifyDataSetChanged()
        }
    }

    private fun initRecyclerView() {
        selectChatGroupAdapter = CommonSelectChatGroupAdapter()
        selectChatGroupAdapter.selectedGroupList.clear()
        selectChatGroupAdapter.selectedGroupList.addAll(filterGroupList)
        val linearLayoutManager = LinearLayoutManager(this)
        rvChatgroupList.layoutManager = linearLayoutManager
        rvChatgroupList.adapter = selectChatGroupAdapter
        val divider = DividerItemDecoration(this, linearLayoutManager.orientation)
        divider.setDrawable(resources.getDrawable(R.drawable.message_list_divider, null))
        rvChatgroupList.addItemDecoration(divider)
        tvSelected.text = getString(R.string.comselectgroup_selected, selectChatGroupAdapter.mutableSelectedGroupList.size)
    }

    private fun createSortedList(): SortedList<ChatRoomEntity> {
        // The callback is bound to the adapter, so every insert, remove or change in either
        // SortedList is reported to the adapter.
        return SortedList(ChatRoomEntity::class.java, object : SortedListAdapterCallback<ChatRoomEntity>(selectChatGroupAdapter) {
            // Same room id returns 0 first, so SortedList treats a re-added room as the existing
            // row and replaces it. Order is then rooms created by me first, and within each half,
            // the latest join time first.
            override fun compare(o1: ChatRoomEntity, o2: ChatRoomEntity): Int {
                if (areItemsTheSame(o1, o2)) {
                    return 0
                }
                // A zero meLastJoinAt falls back to meJoinAt. Example: A created by me with time
                // 100 sorts before B not created by me with time 500. Two rooms not created by me
                // with times 500 and 100 keep that order.
                var t1SortTime = o1.meLastJoinAt
                if (t1SortTime == 0L) {
                    t1SortTime = o1.meJoinAt
                }
                var t2SortTime = o2.meLastJoinAt
                if (t2SortTime == 0L) {
                    t2SortTime = o2.meJoinAt
                }
                val t1CreatedByMe = o1.isCreatedByMe
                val t2CreatedByMe = o2.isCreatedByMe
                var result = 1
                if (t1CreatedByMe == t2CreatedByMe && t1SortTime == t2SortTime) {
                    result = 0
                } else if (t1CreatedByMe == t2CreatedByMe && t1SortTime > t2SortTime) {
                    result = -1
                } else if (t1CreatedByMe == t2CreatedByMe && t1SortTime < t2SortTime) {
                    result = 1
                } else if (t1CreatedByMe && !t2CreatedByMe) {
                    result = -1
                } else if (!t1CreatedByMe && t2CreatedByMe) {
                    result = 1
                }
                return result
            }

            // Decides whether replacing an item with the same id fires a row-change notification;
            // only meJoinAt and isCreatedByMe are compared.
            override fun areContentsTheSame(oldItem: ChatRoomEntity, newItem: ChatRoomEntity): Boolean {
                return oldItem.meJoinAt == newItem.meJoinAt &&
                        oldItem.isCreatedByMe == newItem.isCreatedByMe
            }

            override fun areItemsTheSame(item1: ChatRoomEntity, item2: ChatRoomEntity): Boolean {
                return item1.imRoomId == item2.imRoomId
            }
        })
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    fun kickOrDismissUpdateList(event: QuitOrDismissGroupEvent) {
        val atDomain = event.targetAtDomain
        // A linear scan is needed because the list is sorted by time, not id.
        val index = indexOfRoom(groupList, atDomain)
        if (index != -1) {
            groupList.removeItemAt(index)
            selectChatGroupAdapter.notifyDataSetChanged()
        }
        reloadGroupsFromDb()
    }

    /**
     * Returns -1 when the list is null or no room's "imRoomName@mucName" equals id.
     */
    private fun indexOfRoom(groups: SortedList<ChatRoomEntity>?, id: String): Int {
        if (groups != null) {
            for (i in 0 until groups.size()) {
                val entity = groups[i]
                val atGroupId = entity.imRoomName + "@" + entity.mucName
                if (id == atGroupId) {
                    return i
                }
            }
        }
        return -1
    }

    /**
     * 重新从数据库加载聊天室列表。
     */
    private fun reloadGroupsFromDb() {
        // The database query runs on an IO thread. The list and views are changed only inside
        // runOnUiThread, since the SortedList notifies the adapter directly.
        ThreadPoolUtils.executeOnIo(Runnable {
            val groups = IMChatDataDao.getInstance().listMyNormalRoomAndServantGroupEntitiesOnly()
            runOnUiThread {
                addGroups(groups)
                refreshEmptyState()
            }
        })
    }

    private fun getChatRoomUsers(roomName: String): List<CommonUser> {
        val chatRoomEntity = IMChatDataDao.getInstance().getChatRoomWithAllMembers("$roomName@" + "conference.chat.example")
        val owners = chatRoomEntity.owners
        val members = chatRoomEntity.members
        val users: MutableList<CommonUser> = ArrayList()
        for (owner in owners) {
            users.add(CommonUser(owner.trueName, owner.im_user_name))
        }
        for (member in members) {
            users.add(CommonUser(member.trueName, member.im_user_name))
        }
        return users
    }

    override fun onDestroy() {
        super.onDestroy()
        MessageEventProcessor.getInstance().unRegisterEventReceiver(this)
        // Cancels any JsonRestRequest calls tagged with TAG that are still pending when the screen
        // closes.
        JsonRestRequest.cancelRequests(TAG)
    }

    companion object {
        private const val TAG = "OriginSelectChatGroupActivity"
    }
}
