/*
 * Shows the user's merged group chats in a list filled by the presenter. Tapping a row opens
 * CoupleChatActivity with that room's identifiers, and long-pressing asks whether to quit the
 * room. Each confirmed quit takes an integer token, which is stored in pendingQuits with its item
 * and passed to the presenter. onQuitRoomSuccess turns that token back into the item and finds its
 * current row, instead of relying on a position. initData sets up the RecyclerView before it asks
 * the presenter for data.
 */
package zenmeto.cn.xiaohui.im.groupchat.discuss

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Rect
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.adapters.ItemAdapter
import com.mikepenz.fastadapter.listeners.ClickEventHook
import com.mikepenz.fastadapter.listeners.LongClickEventHook
import com.lanvalor.xhcommonlib.utils.Cxt
import zenmeto.cn.xhpermission.view.DialogAlertUtil
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.activity.BaseXiaoHuiMvpActivity
import zenmeto.cn.xiaohui.adapter.MyAllForOneChatItemViewModel
import zenmeto.cn.xiaohui.im.CoupleChatActivity
import zenmeto.cn.xiaohui.presenter.MyAllForOneChatListPresenter
import zenmeto.cn.xiaohui.presenter.MyAllForOneChatListProtocol
import zenmeto.cn.xiaohui.system.ChatServerService
import zenmeto.com.xhbizlib.DensityUtils

class MyAllForOneChatListActivity : BaseXiaoHuiMvpActivity<MyAllForOneChatListProtocol.Presenter>(), MyAllForOneChatListProtocol.View {
    companion object {
        @JvmStatic
        fun goActivity(context: Context) {
            context.startActivity(Intent(context, MyAllForOneChatListActivity::class.java))
        }
    }

    /**
     * Holds the rows shown in rvList; setupRecyclerView wraps it in fastAdapter, and
     * onLoadingDataSuccess replaces its contents on each successful load.
     */
    private val itemAdapter: ItemAdapter<MyAllForOneChatItemViewModel> by lazy {
        ItemAdapter<MyAllForOneChatItemViewModel>()
    }

    /**
     * Null until setupRecyclerView assigns it, which is why the event hooks are attached through a
     * safe call.
     */
    private var fastAdapter: FastAdapter<MyAllForOneChatItemViewModel>? = null

    /**
     * Each confirmed quit takes the current value and then increments it, so the first quit gets
     * token 0 and the second gets 1.
     */
    private var nextQuitToken = 0

    /**
     * Keyed by quit token and holding the item being quit; onQuitRoomSuccess removes the entry
     * when the presenter reports that token.
     */
    private val pendingQuits = HashMap<Int, MyAllForOneChatItemViewModel>()

    override fun getLayoutId(): Int = R.layout.activity_my_all_for_one_chat_list

    override fun onLoadingDataSuccess(list: List<MyAllForOneChatItemViewModel>) {
        // The content container is shown on any successful load; the empty-state view and the list
        // are then shown or hidden opposite each other.
        findViewById<ConstraintLayout>(R.id.clCombineChatContent).visibility = View.VISIBLE
        if (list.isEmpty()) {
            findViewById<ConstraintLayout>(R.id.clNoGroups).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rvList).visibility = View.GONE
        } else {
            findViewById<ConstraintLayout>(R.id.clNoGroups).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rvList).visibility = View.VISIBLE
            // Clearing before adding makes a reload replace the rows instead of appending to them;
            // an empty result skips this and only hides the list.
            itemAdapter.apply {
                clear()
                add(list)
            }
        }
    }

    /**
     * A failed load only shows the message and changes no visibility.
     */
    override fun onLoadingDataFailed(errMsg: String) {
        ToastUtils.showLong(errMsg)
    }

    override fun initPresenter(): MyAllForOneChatListProtocol.Presenter = MyAllForOneChatListPresenter(this)

    override fun initData() {
        findViewById<TextView>(R.id.tvTitle).text = Cxt.getStr(R.string.combine_group_chat_title)

        // Runs before the load request so the adapter and hooks are in place when
        // onLoadingDataSuccess fills itemAdapter.
        setupRecyclerView()
        setupBackButton()
        presenter.loadMyAllForOneChatData()
    }

    private fun setupBackButton() {
        findViewById<LinearLayout>(R.id.llBack).setOnClickListener { finish() }
    }

    private fun setupRecyclerView() {
        findViewById<RecyclerView>(R.id.rvList).layoutManager = LinearLayoutManager(this)
        fastAdapter = FastAdapter.with(itemAdapter)
        val clickHook = object : ClickEventHook<MyAllForOneChatItemViewModel>() {
            // Binds to the whole row of this model's ViewHolder; any other holder type returns
            // null and gets no listener.
            override fun onBind(viewHolder: RecyclerView.ViewHolder): View? {
                return if (viewHolder is MyAllForOneChatItemViewModel.ViewHolder) {
                    return viewHolder.itemView
                } else null
            }

            override fun onClick(v: View, position: Int, fastAdapter: FastAdapter<MyAllForOneChatItemViewModel>, item: MyAllForOneChatItemViewModel) {
                val intent = Intent(this@MyAllForOneChatListActivity, CoupleChatActivity::class.java)
                val roomName = item.imRoomName
                val companyName = item.mucName
                // Joins the room name and mucName with "@", for example room "r1" and mucName "m"
                // give "r1@m", which is sent as the "username" extra.
                val noticeName = roomName+ "@"+companyName
                val chatServerService = ChatServerService.getInstance()
                val companyId = chatServerService.currentChatServerId
                // A null naturalName becomes an empty string, so the chat screen receives an empty
                // title rather than none.
                val imRoomName = item.naturalName ?: ""
                val subjectId = item.subjectId
                intent.putExtra("refImUserName",item.refImUserName)
                intent.putExtra("username", noticeName)
                intent.putExtra("conTitle", imRoomName)
                intent.putExtra("subjectId", subjectId)
                intent.putExtra("companyId", companyId)
                startActivity(intent)
            }
        }

        val longClickHook = object : LongClickEventHook<MyAllForOneChatItemViewModel>() {
            override fun onBind(viewHolder: RecyclerView.ViewHolder): View? {
                return if (viewHolder is MyAllForOneChatItemViewModel.ViewHolder) {
                    return viewHolder.itemView
                } else null
            }

            override fun onLongClick(v: View, position: Int, fastAdapter: FastAdapter<MyAllForOneChatItemViewModel>, item: MyAllForOneChatItemViewModel): Boolean {
                // The quit request is sent only from the confirm button's callback, so a dismissed
                // dialog uses no token and leaves pendingQuits unchanged.
                DialogAlertUtil.confirm(this@MyAllForOneChatListActivity, R.string.title_quit_all_for_one_chat, R.string.tip_quit_all_for_one_chat, DialogInterface.OnClickListener { _, _ ->
                    val token = nextQuitToken++
                    pendingQuits[token] = item
                    presenter.quitRoom(item.imRoomName, item.mucName, item.subjectId,item.naturalName, token)
                })
                // Returning true marks the long press as handled by this hook.
                return true
            }

        }
        fastAdapter?.withEventHooks(listOf(clickHook, longClickHook))

        findViewById<RecyclerView>(R.id.rvList).addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                // Adds a 0.5dp gap above every row, the first included, which shows the background
                // as a divider.
                outRect.top = DensityUtils.dp2px(this@MyAllForOneChatListActivity,0.5f)
            }
        })
        // The adapter is attached last, after the event hooks and the item decoration are
        // configured.
        findViewById<RecyclerView>(R.id.rvList).adapter = fastAdapter
    }

    override fun onQuitRoomSuccess(adapterPosition: Int) {
        // The quit room is looked up by the item itself in the presenter's list and the adapter,
        // as a reload may have moved or dropped it.
        val item = pendingQuits.remove(adapterPosition)
        // indexOf uses the item's equality against the rows currently shown, giving -1 when the
        // token is unknown or the row is no longer present.
        val index = if (item == null) -1 else itemAdapter.adapterItems.indexOf(item)
        if (item != null && index >= 0) {
            // The item is removed from both the presenter's list and the adapter, so the two stay
            // aligned for later quits.
            presenter.getPresenterData().remove(item)
            itemAdapter.remove(index)
        }
        // The success toast is shown even when no matching row was found to remove.
        ToastUtils.showLong("退出多聊合一成功")
    }

    override fun onQuitRoomFailed(errMsg: String) {
        ToastUtils.showLong(errMsg)
    }
}
