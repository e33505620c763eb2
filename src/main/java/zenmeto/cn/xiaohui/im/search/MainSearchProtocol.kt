/*
 * Declares the MVP contract for search. The Model returns Observables of contact, group or
 * chat-history results for a keyword. The Presenter runs or cancels a search of a given
 * SearchType, and the View receives results typed by SearchModelInterface or an error message.
 */
package zenmeto.cn.xiaohui.im.search

import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView

import io.reactivex.Observable

import java.util.ArrayList

import zenmeto.cn.xiaohui.im.ContactSearchResultBean
import zenmeto.cn.xiaohui.im.ConversationSearchBean
import zenmeto.cn.xiaohui.im.search.model.SearchModelInterface
import zenmeto.cn.xiaohui.model.ChatRoom

interface MainSearchProtocol {
    interface Model{
        fun queryContact(keyword:String):Observable<ArrayList<ContactSearchResultBean>>
        fun queryGroup(keyword:String):Observable<ArrayList<ChatRoom>>
        fun queryHistory(keyword:String):Observable<ArrayList<ConversationSearchBean>>
    }

    interface View<T:SearchModelInterface>: BaseView {
          fun onSearchSuccess(list: ArrayList<out T>)
          fun onSearchFail(errorMsg: String)

    }

    interface Presenter: BasePresenter {
        fun searchHistory(keyword: String,type: SearchType)
        fun cancelSearch()
        fun isFirstSearch(isFirstSearch:Boolean)

    }
}
