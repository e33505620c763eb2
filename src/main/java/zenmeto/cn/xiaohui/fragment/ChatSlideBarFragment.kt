/*
 * Hosts a vertical list of chat slide-bar items that a ChatSlideBarPresenter fills. newInstance
 * sets isGroupChat and the click listener before the presenter is built, because initPresenter
 * passes both into the presenter's constructor. initView wraps a lazily created ItemAdapter in a
 * FastAdapter on the RecyclerView. initData asks the presenter to load items, and the success
 * callback replaces the list contents. The presenter can also pull cached chat view beans from the
 * host activity through cachedChatkitViewBeansFromHostPage.
 */
package zenmeto.cn.xiaohui.fragment

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mikepenz.fastadapter.FastAdapter
import com.mikepenz.fastadapter.adapters.ItemAdapter
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.activity.BaseXiaoHuiMvpFragment
import zenmeto.cn.xiaohui.adapter.ChatSlideBarItemViewModel
import zenmeto.cn.xiaohui.im.AbstractChatActivity
import zenmeto.cn.xiaohui.im.ChatkitViewBean
import zenmeto.cn.xiaohui.presenter.ChatSlideBarPresenter
import zenmeto.cn.xiaohui.presenter.ChatSlideBarProtocol
import zenmeto.cn.xiaohui.utils.LogUtils
import zenmeto.com.FastAdapterItemChildClickListener

/**
 * 聊天左右滑动栏容器类
 */
class ChatSlideBarFragment :BaseXiaoHuiMvpFragment<ChatSlideBarProtocol.Presenter>(), ChatSlideBarProtocol.View{

    /**
     * Assigned in initView, so it must not be read before the view is set up.
     */
    private lateinit var adapter:FastAdapter<ChatSlideBarItemViewModel>

    var onItemClickListener: FastAdapterItemChildClickListener? = null

    /**
     * Copied into the presenter once, when it is created. The property below reads it again on
     * every access.
     */
    var isGroupChat =false


    /**
     * Belongs to the fragment instance, so the same item list outlives view recreation, and each
     * initView wraps it in a new FastAdapter.
     */
    private val itemAdapterLazy: Lazy<ItemAdapter<ChatSlideBarItemViewModel>> = lazy {
        ItemAdapter<ChatSlideBarItemViewModel>()
    }

    /**
     * Uses the values from newInstance; changes made to those fields after this call do not reach
     * the presenter.
     */
    override fun initPresenter(): ChatSlideBarProtocol.Presenter = ChatSlideBarPresenter(this,isGroupChat,onItemClickListener)


    override fun initView(rootView: View) {
        val rvContainer = rootView.findViewById<RecyclerView>(R.id.rvList)
        rvContainer.layoutManager = LinearLayoutManager(context)
        adapter = FastAdapter.with(getItemAdapter())
        rootView.findViewById<RecyclerView>(R.id.rvList).adapter = adapter
    }

    override fun initData() {
        presenter.loadBarItems()
    }

    override fun reloadDataFromResume() {

    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        LogUtils.v(TAG, "onHiddenChanged hidden : $hidden")
    }

    override fun onLoadingBarItemsSucceed(result: MutableList<ChatSlideBarItemViewModel>) {
        // Clearing first means a repeated load replaces the items instead of appending duplicates.
        getItemAdapter().clear()
        getItemAdapter().add(result)
    }

    override fun onLoadingBarItemFailed(msg: String) {
        // A failure is only logged, and the list keeps whatever items it already showed.
        LogUtils.v(TAG, msg)
    }

    override val cachedChatkitViewBeansFromHostPage: List<ChatkitViewBean> get() {
        // data type 4 for group chats, 3 otherwise
        val dataType = if (isGroupChat) 4 else 3
        // Returns an empty list when the fragment has no activity or the host is not an
        // AbstractChatActivity.
        return (activity as? AbstractChatActivity)?.getUserDefineData(dataType) ?: emptyList()
    }

    private fun getItemAdapter(): ItemAdapter<ChatSlideBarItemViewModel> = itemAdapterLazy.value

    override fun getLayoutId(): Int = R.layout.fragment_chat_slidebar

    override fun onDestroyView() {
        super.onDestroyView()
    }
    companion object{
        @JvmStatic
        fun newInstance(isGroupChat:Boolean,onItemClickListener:FastAdapterItemChildClickListener?): ChatSlideBarFragment {
            return ChatSlideBarFragment().apply {
                this.isGroupChat =isGroupChat
                this.onItemClickListener = onItemClickListener
            }
        }

        const val TAG = "ChatSlideBarFragment"
    }
}
