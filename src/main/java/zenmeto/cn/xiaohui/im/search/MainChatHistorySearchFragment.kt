/*
 * Chat history search tab. A new keyword clears the current results, passes the keyword to the
 * adapter, and asks the presenter for a history search. The presenter answers through
 * onSearchSuccess or onSearchFail, which fill searchResults or show the empty state. searchResults
 * is the list handed to the adapter in initData, and every later change to it is followed by
 * notifyDataSetChanged.
 */
package zenmeto.cn.xiaohui.im.search

import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ToastUtils

import java.util.ArrayList

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.ConversationSearchAdapter
import zenmeto.cn.xiaohui.im.ConversationSearchBean
import zenmeto.cn.xiaohui.im.search.presenter.MainSearchPresenter

class MainChatHistorySearchFragment:BaseMainSearchFragment<ConversationSearchBean>() {
    override var mFragmentTagName= MainChatHistorySearchFragment::class.java.simpleName
    private var searchEnabled=true
    private val adapter=ConversationSearchAdapter()
    private val searchResults=ArrayList<ConversationSearchBean>()
    /**
     * The presenter gets this fragment as its view, which is how the search callbacks come back
     * here.
     */
    override fun initPresenter(): MainSearchProtocol.Presenter {
        return MainSearchPresenter(this)
    }

    override fun initData() {
        requireView().findViewById<RecyclerView>(R.id.rvSearchResult).apply {
            adapter=this@MainChatHistorySearchFragment.adapter
        }
        adapter.setList(searchResults)
    }

    override fun onUpdateKeyWord(keyWord: String) {
        // Clearing before the request means an empty or failed answer leaves no stale rows behind.
        searchResults.clear()
        adapter.notifyDataSetChanged()
        adapter.updateKeyWord(keyWord)
        presenter.searchHistory(keyWord, SearchType.TYPE_HISTORY)
    }

    /**
     * A failure shows the empty-data state, not STATE_ERROR, and the message appears as a toast.
     */
    override fun onSearchFail(errorMsg: String) {
        showEmptyView(true)
        ToastUtils.showShort(errorMsg)
    }

    override fun onSearchSuccess(list: ArrayList<out ConversationSearchBean>) {
        // No clear is needed here because onUpdateKeyWord already emptied the list when the search
        // started.
        if(list.isEmpty()){
            showEmptyView(true)
        }else{
            searchResults.clear()
            searchResults.addAll(list)
            adapter.notifyDataSetChanged()
            showEmptyView(false)
        }
    }

    /**
     * Called from resetSearchStatus after the keyword and status view have been reset.
     */
    override fun onResetSearchStatus() {
        searchResults.clear()
        adapter.notifyDataSetChanged()
        searchEnabled=false
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun reloadDataFromResume() {
    }
}
