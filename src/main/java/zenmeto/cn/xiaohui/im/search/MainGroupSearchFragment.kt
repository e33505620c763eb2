/*
 * Lists chat rooms that match a search keyword in a RecyclerView, with the most recently active
 * room first. initData binds GroupSearchAdapter and builds the SortedList that the other callbacks
 * fill or clear. onUpdateKeyWord empties the list and asks the presenter for group results.
 * onSearchSuccess replaces the list with the returned rooms, while an empty result or onSearchFail
 * shows the empty view.
 */
package zenmeto.cn.xiaohui.im.search

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SortedList
import androidx.recyclerview.widget.SortedListAdapterCallback
import com.blankj.utilcode.util.ToastUtils
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.GroupSearchAdapter
import zenmeto.cn.xiaohui.im.search.presenter.MainSearchPresenter
import zenmeto.cn.xiaohui.model.ChatRoom

class MainGroupSearchFragment : BaseMainSearchFragment<ChatRoom>() {
    /**
     * Stays null until initData runs, so the ?. calls before that do nothing.
     */
    private var roomResults: SortedList<ChatRoom>? = null
    private val adapter = GroupSearchAdapter()
    private var searchMode = true
    override var mFragmentTagName: String = MainGroupSearchFragment::class.java.simpleName

    override fun initPresenter(): MainSearchProtocol.Presenter {
        return MainSearchPresenter(this)
    }

    override fun initData() {
        adapter.setSearchMode(searchMode)
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.rvSearchResult)
        recyclerView.adapter = adapter
        // Rooms are identified by imRoomId and ordered by roomActiveAt, newest first, and only
        // roomActiveAt counts as content. For active times 50 and 80, -1 * 50.compareTo(80) is 1,
        // so the room at 80 comes first.
        roomResults = SortedList(ChatRoom::class.java, object : SortedListAdapterCallback<ChatRoom>(adapter) {
            override fun compare(o1: ChatRoom, o2: ChatRoom): Int {
                if (areItemsTheSame(o1, o2)) {
                    return 0
                }
                return -1 * o1.roomActiveAt.compareTo(o2.roomActiveAt)
            }

            override fun areContentsTheSame(oldItem: ChatRoom, newItem: ChatRoom): Boolean {
                return oldItem.roomActiveAt == newItem.roomActiveAt
            }

            override fun areItemsTheSame(item1: ChatRoom, item2: ChatRoom): Boolean {
                return item1.imRoomId == item2.imRoomId
            }

        })
        adapter.setList(roomResults)
    }

    /**
     * Clears the old rows here, which is why onSearchSuccess can skip clearing when the result is
     * empty.
     */
    override fun onUpdateKeyWord(keyWord: String) {
        adapter.keyword = keyWord
        roomResults?.clear()
        adapter.notifyDataSetChanged()
        presenter.searchHistory(keyWord,SearchType.TYPE_GROUP)
    }

    override fun reloadDataFromResume() {

    }

    override fun onSearchFail(errorMsg: String) {
        showEmptyView(true)
        ToastUtils.showShort(errorMsg)
    }

    override fun onSearchSuccess(list: ArrayList<out ChatRoom>) {
        if (list.isEmpty()){
            showEmptyView(true)
        }else{
            roomResults?.clear()
            roomResults?.addAll(list)
            adapter.notifyDataSetChanged()
            showEmptyView(false)
        }
    }

    override fun onResetSearchStatus() {
        roomResults?.clear()
        adapter.notifyDataSetChanged()
        // Changes only this field. The adapter reads search mode only through setSearchMode in
        // initData.
        searchMode = false
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
