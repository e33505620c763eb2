/*
 * Shows two lists of chat rooms read once from IMChatDataDao: the rooms from
 * listMyServantGroupRoomEntities and the rooms from listConsulterRoomsEntities. initViews builds
 * each list and hides any section whose source is null or empty. llNoGroups appears only when both
 * sources are null or empty. Each shown list has its own ServantListAdapter, backed by a
 * SortedList that puts the most recently active rooms first and treats rooms with equal imRoomId
 * as one item. refreshList fills that SortedList through updateOrAddItem before the adapter is
 * attached.
 */
package zenmeto.cn.xiaohui.im.customerservice

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SortedList
import androidx.recyclerview.widget.SortedListAdapterCallback

import com.lanvalor.xhcommonlib.utils.Cxt

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.IMChatDataDao
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity
import zenmeto.cn.xiaohui.utils.clickWithTrigger
import zenmeto.cn.xiaohui.widget.LimitHeightRecycleview
import zenmeto.com.xhdatabaselib.entity.im.ChatRoomEntity

class ServantListActivity : BaseNeedLoginBizActivity() {

    private val imChatDao by lazy<IMChatDataDao> {
        IMChatDataDao.getInstance()
    }

    /**
     * Read once on first access, so initViews and initMyServantList see the same result.
     */
    private val myCreatedServantList by lazy {
        imChatDao.listMyServantGroupRoomEntities()
    }

    private val enterpriseServantList by lazy {
        imChatDao.listConsulterRoomsEntities()
    }

    private val myCreatedServantAdapter by lazy {
        ServantListAdapter(this)
    }

    private val enterpriseServantAdapter by lazy {
        ServantListAdapter(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_servant_list)
        initViews()
        initEvent()
        initData()
    }


    private fun initViews() {
        val tvTitle: TextView = findViewById(R.id.tvTitle)
        tvTitle.text = Cxt.getStr(R.string.user_im_customer_service_list)
        initMyServantList()
        initEnterpriseServantList()
        val llNoGroups: LinearLayout = findViewById(R.id.llNoGroups)
        // Decided from the source lists as read, before refreshList drops null and quit rooms.
        llNoGroups.visibility = if (myCreatedServantList.isNullOrEmpty() && enterpriseServantList.isNullOrEmpty()) View.VISIBLE else View.GONE
    }

    private fun initEvent() {
        findViewById<LinearLayout>(R.id.llBack).clickWithTrigger {
            finish()
        }
    }

    private fun initMyServantList() {
        if (myCreatedServantList.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tvMyServant).visibility = View.GONE
            findViewById<LimitHeightRecycleview>(R.id.rvMyServant).visibility = View.GONE
            return
        }
        val linearLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<LimitHeightRecycleview>(R.id.rvMyServant).run {
            layoutManager = linearLayoutManager
            // Filled before the adapter is attached, so the first layout binds the complete list.
            val dataList = createSortedList(myCreatedServantAdapter)
            refreshList(dataList,linearLayoutManager,myCreatedServantList)
            myCreatedServantAdapter.mDataList = dataList
            adapter = myCreatedServantAdapter
        }
    }

    private fun initEnterpriseServantList() {
        if (enterpriseServantList.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tvCompanyTitle).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rvEnterpriseServant).visibility = View.GONE
            return
        }
        val linearLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rvEnterpriseServant).run {
            layoutManager = linearLayoutManager
            val dataList = createSortedList(enterpriseServantAdapter)
            refreshList(dataList,linearLayoutManager, enterpriseServantList)
            enterpriseServantAdapter.mDataList = dataList
            adapter = enterpriseServantAdapter
        }
    }

    private fun initData() {

    }

    private fun createSortedList(adapter: ServantListAdapter): SortedList<ChatRoomEntity> {
        val dataList = SortedList(ChatRoomEntity::class.java, object : SortedListAdapterCallback<ChatRoomEntity>(adapter) {
            override fun compare(o1: ChatRoomEntity?, o2: ChatRoomEntity?): Int {
                val nonNullO1 = o1!!
                val nonNullO2 = o2!!
                // Rooms with the same imRoomId compare as equal, whatever their activity times.
                val areItemsTheSame = areItemsTheSame(nonNullO1, nonNullO2)
                if (areItemsTheSame) {
                    return 0
                }
                // Negated so a larger roomActiveAt sorts first: for 200 against 100, compareTo is
                // positive and the negation makes it negative, so the room at 200 comes first.
                return -nonNullO1.roomActiveAt.compareTo(nonNullO2.roomActiveAt)
            }

            override fun areContentsTheSame(oldItem: ChatRoomEntity?, newItem: ChatRoomEntity?): Boolean {
                // Only the activity time is checked, so an update with the same roomActiveAt sends
                // no change notification.
                return oldItem!!.roomActiveAt == newItem!!.roomActiveAt
            }

            override fun areItemsTheSame(item1: ChatRoomEntity?, item2: ChatRoomEntity?): Boolean {
                return item1!!.imRoomId == item2!!.imRoomId
            }
        })
        return dataList
    }

    private fun refreshList(list: SortedList<ChatRoomEntity>, manager: LinearLayoutManager, chatRooms: List<ChatRoomEntity?>) {
        // Each call rebuilds the list from scratch, leaving out null rooms and rooms marked
        // isQuit.
        list.clear()
        for (chatRoomEntity in chatRooms) {
            if (chatRoomEntity != null && !chatRoomEntity.isQuit) {
                updateOrAddItem(chatRoomEntity,list,manager)
            }
        }
    }

    /**
     * A room already present (same imRoomId) is replaced and may move to its new sorted place,
     * while a new room is inserted. Starting from a cleared list, the update path runs only for a
     * repeated imRoomId, and the later entry wins.
     */
    private fun updateOrAddItem(chatRoomEntity: ChatRoomEntity, list: SortedList<ChatRoomEntity>,manager: LinearLayoutManager) {
        val index = indexOfRoom(list, chatRoomEntity)
        if (index != -1) {
            if (index == 0) {
                list.updateItemAt(index, chatRoomEntity)
                return
            }
            // Saves the first fully visible row and its offset so the scroll can be restored after
            // updateItemAt moves the item. Before layout this is -1, and nothing is restored.
            val itemPosition = manager.findFirstCompletelyVisibleItemPosition()
            var offsetTop = 0
            if (itemPosition >= 0) {
                val firstChild = manager.findViewByPosition(itemPosition)
                // For example, a decorated top of 40 with a top decoration of 10 gives an offset
                // of 30.
                offsetTop = manager.getDecoratedTop(firstChild!!) - manager.getTopDecorationHeight(firstChild)
            }
            list.updateItemAt(index, chatRoomEntity)
            if (itemPosition >= 0) {
                manager.scrollToPositionWithOffset(itemPosition, offsetTop)
            }
        } else {
            // Scrolls back to 0 only when the first row was visible, so a room inserted at the top
            // shows, while a scrolled list stays where it is.
            val position = manager.findFirstVisibleItemPosition()
            list.add(chatRoomEntity)
            if (position == 0) {
                manager.scrollToPosition(0)
            }
        }
    }

    /**
     * Scans by imRoomId instead of using SortedList.indexOf, whose binary search by compare can
     * miss an entry whose stored roomActiveAt differs. Returns -1 for a null list or no match.
     */
    private fun indexOfRoom(list: SortedList<ChatRoomEntity>?, chatRoomEntity: ChatRoomEntity?): Int {
        if (list != null) {
            val count = list.size()
            for (i in 0 until count) {
                val room = list[i]
                if (room.imRoomId == chatRoomEntity!!.imRoomId) {
                    return i
                }
            }
        }
        return -1
    }
}
