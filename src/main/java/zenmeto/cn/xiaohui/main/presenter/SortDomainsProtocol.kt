/*
 * Defines the view and presenter contract for the domain list screen. The presenter loads all
 * domains, loads recommended domains and runs searches, then pushes results back through view
 * callbacks: grouped DomainInfo lists for the full list, flat ChatServerInfo lists for recommended
 * results.
 */
package zenmeto.cn.xiaohui.main.presenter

import com.lanvalor.xhcommonlib.mvp.BasePresenter
import com.lanvalor.xhcommonlib.mvp.BaseView
import zenmeto.cn.xiaohui.main.adapter.SortDomainsAdapter.DomainInfo
import zenmeto.cn.xiaohui.system.ChatServerInfo

interface SortDomainsProtocol {
    interface View: BaseView {
        fun setTotalSize(size:Int)
        /**展示所有域名*/
        fun showAllDomains(allDomains:List<DomainInfo>)
        /** 加载初始推荐域名*/
        fun showRecommandDomains(recommendDomains:List<ChatServerInfo>)

        fun showEmptyView()
        /**展示搜索的所有域名*/
        fun showSearchAllDomains(allDomains:List<DomainInfo>)
        /**展示搜索的推荐域名*/
        fun showSearchResult(searchDomainsResult:List<ChatServerInfo>)
    }

    interface Presenter: BasePresenter {
        /** 加载所有域名*/
        fun loadDomains()
        /** 加载初始推荐域名*/
        fun loadRecommandDomains()

        /**
         * isRecomandSearch picks which list is filtered: true searches the flat full list, false
         * searches the letter-grouped one.
         */
        fun searchDomains(domains:String,isRecomandSearch:Boolean)
    }
}
