/*
 * Shows the user's group chats in two sections: groups the user created and groups created by
 * others. On create, it reads all rooms from IMChatDataDao and keeps the type-0 rooms the user has
 * not quit. GroupChatService.isCreatedByMe routes each kept room into one of two SortedLists, each
 * newest-activity first. refreshEmptyState then toggles the empty view, the two sections and the
 * height cap of the created-groups view. The activity registers with MessageEventProcessor in
 * onCreate and unregisters in onDestroy. While registered, a QuitOrDismissGroupEvent on the main
 * thread removes the matching room and reruns the visibility refresh.
 */
package zenmeto.cn.xiaohui.im

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.Keep
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SortedList
import androidx.recyclerview.widget.SortedListAdapterCallback
import com.lanvalor.xhcommonlib.utils.DensityUtils
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.groupchat.GroupChatService
import zenmeto.cn.xiaohui.im.groupchat.IMGroupsAdapter
import zenmeto.cn.xiaohui.im.smack.MessageEventProcessor
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity
import zenmeto.cn.xiaohui.utils.clickWithTrigger
import zenmeto.cn.xiaohui.utils.LogUtils
import zenmeto.cn.xiaohui.widget.LimitHeightRecycleview
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class GroupListActivity : BaseNeedLoginBizActivity() {

    /**
     * Stays null until loadGroups runs, so every reader null-checks it; once built it is bound to
     * myCreatedGroupAdapter, so each add or remove also notifies that adapter.
     */
    private var myCreatedGroupList: SortedList<ChatRoomEntity>? = null

    private var otherGroupList: SortedList<ChatRoomEntity>? = null

    /**
     * The same adapter instance is given to the RecyclerView in initViews and to the SortedList
     * callback in loadGroups, which ties list changes to what is drawn.
     */
    private val myCreatedGroupAdapter: IMGroupsAdapter by lazy { IMGroupsAdapter() }

    private val otherGroupAdapter: IMGroupsAdapter by lazy { IMGroupsAdapter() }

    companion object {
        private const val TAG = "GroupListActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_groups)
        initViews()
        initEvents()
        initData()
        MessageEventProcessor.getInstance().registerEventReceiver(this)
    }

    private fun initViews() {
        findViewById<TextView>(R.id.tvTitle).setText(R.string.user_im_group_chat)
        setupRecyclerView(myCreatedGroupAdapter, findViewById<LimitHeightRecycleview>(R.id.rvMyCreatedGroups))
        setupRecyclerView(otherGroupAdapter, findViewById(R.id.rvOtherGroups))
    }

    private fun initEvents() {
        findViewById<LinearLayout>(R.id.llBack).clickWithTrigger {
            finish()
        }
    }

    private fun initData() {
        loadGroups()
    }

    private fun setupRecyclerView(adapter: IMGroupsAdapter, rv: RecyclerView?) {
        // rv is nullable, so a missing view leaves the adapter unattached without an error.
        rv?.adapter = adapter
        val layoutManager = LinearLayoutManager(this)
        rv?.layoutManager = layoutManager
    }

    private fun loadGroups() {
        // Each call builds fresh lists, so calling loadGroups again would not carry over rooms
        // from an earlier load.
        myCreatedGroupList = createSortedList(myCreatedGroupAdapter)
        otherGroupList = createSortedList(otherGroupAdapter)
        val s = System.currentTimeMillis()
        // Runs on the calling thread, which is the main thread from onCreate; the verbose log
        // reports how long the read and sorting took.
        val allRooms = IMChatDataDao.getInstance().listMyAllRoomEntitys()
        distributeRooms(allRooms)
        refreshEmptyState()
        LogUtils.v(TAG, "listMyRooms last:${System.currentTimeMillis() - s}ms")
    }

    private fun createSortedList(adapter: IMGroupsAdapter): SortedList<ChatRoomEntity> {
        return SortedList(ChatRoomEntity::class.java, object : SortedListAdapterCallback<ChatRoomEntity>(adapter) {
            override fun compare(o1: ChatRoomEntity, o2: ChatRoomEntity): Int {
                // Reporting 0 for the same imRoomId lets SortedList treat a re-added room as an
                // update rather than a second row.
                if (areItemsTheSame(o1, o2)) return 0
                // Negating gives newest first: with roomActiveAt 200 and 100, compareTo gives a
                // positive number, so the result is negative and 200 sorts first.
                return -(o1.roomActiveAt.compareTo(o2.roomActiveAt))
            }

            override fun areContentsTheSame(oldItem: ChatRoomEntity, newItem: ChatRoomEntity): Boolean {
                // Only roomActiveAt is compared, so a change to other fields with the same time is
                // not reported as a content change.
                return oldItem.roomActiveAt == newItem.roomActiveAt
            }

            override fun areItemsTheSame(item1: ChatRoomEntity, item2: ChatRoomEntity): Boolean {
                return item1.imRoomId == item2.imRoomId
            }
        })
    }

    private fun distributeRooms(allRooms: List<ChatRoomEntity>) {
        // only group rooms (room type 0) the user has not quit
        val groups = allRooms.filter { !it.isQuit && it.roomType == 0 }
        for (room in groups) {
            // Each kept room goes into exactly one of the two lists.
            if (GroupChatService.getInstance().isCreatedByMe(room)) {
                myCreatedGroupList?.add(room)
            } else {
                otherGroupList?.add(room)
            }
        }
    }

    private fun refreshEmptyState() {
        // The empty view is shown only when both lists are null or empty; if either has a room,
        // the content view is shown.
        if (myCreatedGroupList == null || myCreatedGroupList?.size() == 0) {
            if (otherGroupList == null || otherGroupList?.size() == 0) {
                findViewById<LinearLayout>(R.id.llNoGroups).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.llContent).visibility = View.GONE
            } else {
                findViewById<LinearLayout>(R.id.llNoGroups).visibility = View.GONE
                findViewById<LinearLayout>(R.id.llContent).visibility = View.VISIBLE
            }
        } else {
            findViewById<LinearLayout>(R.id.llNoGroups).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llContent).visibility = View.VISIBLE
        }
        // Each section is hidden when its list is empty, but its adapter still gets the list and a
        // full refresh, so stale rows are cleared.
        if (myCreatedGroupList == null || myCreatedGroupList?.size() == 0) {
            findViewById<LinearLayout>(R.id.llMyGroups).visibility = View.GONE
            myCreatedGroupAdapter.setList(myCreatedGroupList)
            myCreatedGroupAdapter.notifyDataSetChanged()
        } else {
            findViewById<LinearLayout>(R.id.llMyGroups).visibility = View.VISIBLE
            myCreatedGroupAdapter.setList(myCreatedGroupList)
            myCreatedGroupAdapter.notifyDataSetChanged()
        }
        if (otherGroupList == null || otherGroupList?.size() == 0) {
            findViewById<LinearLayout>(R.id.llOtherGroups).visibility = View.GONE
            otherGroupAdapter.setList(otherGroupList)
            otherGroupAdapter.notifyDataSetChanged()
            // The created-groups view's max height depends on the other section: -1 when that
            // section is hidden, and 230dp in pixels when it is shown.
            val rvGroupList: LimitHeightRecycleview = findViewById(R.id.rvMyCreatedGroups)
            rvGroupList.setMaxHeight(-1)
        } else {
            findViewById<LinearLayout>(R.id.llOtherGroups).visibility = View.VISIBLE
            otherGroupAdapter.setList(otherGroupList)
            otherGroupAdapter.notifyDataSetChanged()
            val rvGroupList: LimitHeightRecycleview = findViewById(R.id.rvMyCreatedGroups)
            rvGroupList.setMaxHeight(DensityUtils.dp2px(230f))
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    fun updateList(event: QuitOrDismissGroupEvent) {
        // Rooms are matched by imRoomName + "@" + mucName; for example, name "abc" with mucName
        // "conf" matches a target of "abc@conf".
        val deleteTargetAtDomain = event.getTargetAtDomain()
        LogUtils.v(TAG, "update group list")
        if (myCreatedGroupList != null) {
            var index = -1
            for (i in myCreatedGroupList?.let { 0 until it.size() } ?: 0..0) {
                val item = myCreatedGroupList?.get(i)
                val curImRoomName = item?.imRoomName + "@" + item?.mucName
                if (deleteTargetAtDomain == curImRoomName) {
                    index = i
                    // Only the first match in each list is removed; the same target is then
                    // searched for in the other list as well.
                    break
                }
            }
            if (index != -1) {
                // removeItemAt already notifies the adapter through the SortedList callback; the
                // following full refresh redraws every row anyway.
                myCreatedGroupList?.removeItemAt(index)
                myCreatedGroupAdapter.setList(myCreatedGroupList)
                myCreatedGroupAdapter.notifyDataSetChanged()
            }
        }
        if (otherGroupList != null) {
            var index = -1
            val size = otherGroupList?.size()
            if (size != null) {
                var i = 0
                while (i < size) {
                    val item = otherGroupList?.get(i)
                    if (item != null) {
                        val curImRoomName = item.imRoomName + "@" + item.mucName
                        if (deleteTargetAtDomain == curImRoomName) {
                            index = i
                            break
                        }
                    }
                    i++
                }
            }
            if (index != -1) {
                otherGroupList?.removeItemAt(index)
                otherGroupAdapter.setList(otherGroupList)
                otherGroupAdapter.notifyDataSetChanged()
            }
        }
        // Reruns the visibility rules so that a section, or the whole content, collapses once the
        // removal leaves it empty.
        refreshEmptyState()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops event delivery to this activity once it is destroyed.
        MessageEventProcessor.getInstance().unRegisterEventReceiver(this)
    }
}
