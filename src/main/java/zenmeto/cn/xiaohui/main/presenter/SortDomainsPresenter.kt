/*
 * Loads chat server domains from ChatServerService, caches them, and feeds them to the view either
 * as a pinyin-sorted list grouped by first letter or as flat lists of recommended entries and
 * search hits. The full list is grouped off the main thread in initChinessLetter, whose result
 * arrives on the main thread and fills sortAllDomainInfos and allDomains. Later loads and searches
 * reuse those caches instead of requesting again. Searches match a case-insensitive substring of
 * the domain, either over the flat list or over the grouped one, keeping the groups.
 */
package zenmeto.cn.xiaohui.main.presenter

import android.text.TextUtils
import com.lanvalor.xhcommonlib.Lmsg
import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl
import com.lanvalor.xhcommonlib.utils.CommonUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.Locale
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.cof.util.ToastUtil
import zenmeto.cn.xiaohui.main.adapter.SortDomainsAdapter.DomainInfo
import zenmeto.cn.xiaohui.system.ChatServerInfo
import zenmeto.cn.xiaohui.system.ChatServerService
import zenmeto.cn.xiaohui.utils.OcPinYinUtil
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener

class SortDomainsPresenter(view:SortDomainsProtocol.View) : BasePresenterImpl<SortDomainsProtocol.View>(view),SortDomainsProtocol.Presenter {
    /**
     * Flat full list; after grouping it is replaced by the sorted copy, so its order matches
     * sortAllDomainInfos.
     */
    private var allDomains:List<ChatServerInfo>?=null
    /**
     * Letter groups in sorted order; only the success callback in initChinessLetter sets it, so it
     * stays null if grouping fails.
     */
    private var sortAllDomainInfos:List<DomainInfo>?=null
    /**
     * Cached recommended list; while it is null or empty, every call makes a new request.
     */
    private var recommandDomains:List<ChatServerInfo>?=null
    companion object{
        const val TAG = "SortDomainsPresenter"
    }
    override fun loadDomains() {
        // The cache is used only when both the grouped and flat lists are non-empty; otherwise the
        // list is requested and grouped again.
        if (sortAllDomainInfos?.isNotEmpty()==true&& allDomains?.isNotEmpty()==true){
            view.setTotalSize(allDomains!!.size)
            view.showAllDomains(sortAllDomainInfos!!)//优化体验 如果已加载则不再向服务器请求
        }else{
            view.showLoading(context.getString(R.string.loading) )
            //查询所有
            ChatServerService.getInstance().getRecommandDomain(-1,1,object : ChatServerService.ServersListener{
                override fun callback(chatServerInfoList: MutableList<ChatServerInfo>?) {
                    // A null or empty reply shows the empty view and ends loading here, because no
                    // grouping runs to dismiss it later.
                    if (CommonUtils.isListEmpty(chatServerInfoList)){
                        view.setTotalSize(0)
                        view.showEmptyView()
                        view.dismissLoading()
                    }else{
                        allDomains=chatServerInfoList
                        view.setTotalSize(chatServerInfoList!!.size)
                        // The background sort reorders a copy, so the reply list keeps its order;
                        // the ChatServerInfo entries themselves are shared and get
                        // firstDomainLetter set. Loading is dismissed when grouping finishes.
                        initChinessLetter(ArrayList(chatServerInfoList))
                    }
                }

            },object : BizFailListener{
                override fun callback(errno: Int, errmsg: String?) {
                    // On failure the count is reset and the error is shown as a toast; the earlier
                    // caches are left as they were.
                    view.setTotalSize(0)
                    ToastUtil.getInstance().showToast(errmsg)
                    view.dismissLoading()
                }

            })
        }

    }

    override fun loadRecommandDomains() {
        //加载初始推荐域名
        if (recommandDomains?.isNotEmpty()==true){
            view.showRecommandDomains(recommandDomains!!)
        }else{
            ChatServerService.getInstance().getRecommandDomain(1,1,object : ChatServerService.ServersListener{
                override fun callback(chatServerInfoList: MutableList<ChatServerInfo>?) {
                    // The reply is cached as is, so an empty reply is requested again on the next
                    // call.
                    recommandDomains=chatServerInfoList
                    view.showRecommandDomains(chatServerInfoList!!)
                }

            },object : BizFailListener{
                override fun callback(code: Int, msg: String) {
                    Lmsg.e(TAG,"code:$code msg:$msg")
                    // Failure is only logged; the view still gets an empty list to render.
                    view.showRecommandDomains(ArrayList())
                }

            })
        }

    }

    override fun searchDomains(domains: String,isRecommendSearch:Boolean ) {
        if (isRecommendSearch){
            // A recommend-mode search needs only the flat list, so a cached one is filtered at
            // once without loading.
            if (allDomains?.isNotEmpty()==true){
                view.showSearchResult(filterDomains(domains))
            }else{
                //查询所有
                view.showLoading(context.getString(R.string.loading) )
                ChatServerService.getInstance().getRecommandDomain(-1,1,object : ChatServerService.ServersListener{
                    override fun callback(chatServerInfoList: MutableList<ChatServerInfo>?) {
                        view.dismissLoading()
                        if (CommonUtils.isListEmpty(chatServerInfoList)){
                            view.showToastMsg("暂未有相关域名")
                        }else{
                            // This fetch fills only the flat cache; the grouped cache is
                            // untouched, so loadDomains will still request and group.
                            allDomains=chatServerInfoList
                            view.showSearchResult(filterDomains(domains))
                        }
                    }

                },object : BizFailListener{
                    override fun callback(errno: Int, errmsg: String) {
                        view.showToastMsg(errmsg)
                        view.dismissLoading()
                        view.showSearchResult(ArrayList())
                    }

                })
            }
        }else{
            // A grouped search reads only sortAllDomainInfos, so before a successful loadDomains
            // it yields an empty list without making a request.
            view.showSearchAllDomains(filterDomainInfos(domains))
        }




    }

    /**
     * Matches a case-insensitive substring of domain in the default locale and keeps list order.
     * For example, the query "ABC" matches "xabc.cn". An empty query matches every entry, and a
     * null cache gives an empty list.
     */
    private fun filterDomains(domains:String):List<ChatServerInfo>{
        val results=java.util.ArrayList<ChatServerInfo>()
        allDomains?.forEach {
            val result= it.domain.toLowerCase(Locale.getDefault()).contains(domains.toLowerCase(Locale.getDefault()))
            if (result) {
                results.add(it)
            }
        }
        return results
    }

    /**
     * 所属大分组下筛选
     */
    private fun filterDomainInfos(domains:String):List<DomainInfo>{
        // Results keep the group order and item order of the sorted cache; each matching item goes
        // into a result group with its source letter, and that group is created on the first
        // match.
        val results=java.util.ArrayList<DomainInfo>()
        sortAllDomainInfos?.forEach {
          if(it.infos.isNotEmpty()){
              it.infos.forEach { item->
                  val result= item.domain.toLowerCase(Locale.getDefault()).contains(domains.toLowerCase(Locale.getDefault()))
                  if (result) {
                      //重新分组
                      if (results.isEmpty()){
                          val tmp=DomainInfo()
                          tmp.firstDomainLetter=it.firstDomainLetter
                          tmp.infos=ArrayList()
                          tmp.infos.add(item)
                          results.add(tmp)
                      }else{
                          //是否在同一个大分组下
                          var isSameFirstDomainLetter=false
                          // return@forEach only ends this lambda call, so the remaining groups are
                          // still checked; letters are unique among the results, so at most one
                          // group matches.
                          results.forEach { tmp->
                              //在同一个分组下
                              if (tmp.firstDomainLetter==it.firstDomainLetter){
                                  isSameFirstDomainLetter=true
                                  tmp.infos.add(item)
                                  return@forEach
                              }
                          }
                          //不在同一个分组下，新建一个分组
                          if (!isSameFirstDomainLetter){
                              val tmp=DomainInfo()
                              tmp.firstDomainLetter=it.firstDomainLetter
                              tmp.infos=ArrayList()
                              tmp.infos.add(item)
                              results.add(tmp)
                          }
                      }
                  }
              }
          }
        }
        return results
    }

    /** 按照首字母分组*/
    private fun initChinessLetter(domainInfos:MutableList<ChatServerInfo>){
        // Runs letter assignment, sorting and grouping on the computation scheduler and delivers
        // the groups on the main thread; the subscription is added to compositeDisposable.
        compositeDisposable.add(Observable.unsafeCreate<List<DomainInfo>> {emitter ->
            val temp=java.util.ArrayList<DomainInfo>()
            domainInfos.forEach {
               // Empty domains get "#" as their letter; the others get the first letter that
               // OcPinYinUtil returns for the domain.
               if(TextUtils.isEmpty(it.domain)){
                   it.firstDomainLetter="#"
               }else{
                   it.firstDomainLetter=OcPinYinUtil.getOnePinyinFirstCase(it.domain)
               }
            }
            // Sorting before grouping makes group order follow the first appearance of each
            // letter, and items stay sorted inside each group. For example, sorted letters A, A, B
            // give groups A(2) and B(1).
            domainInfos.sortWith(Comparator { f1, f2 -> OcPinYinUtil.ocPinYinCompare(f1.domain, f2.domain) })
            domainInfos.forEach { domain ->
                var isAdd=false
                // Linear search over the existing groups: a domain joins the group with the same
                // letter or starts a new one.
                temp.forEach { info ->
                    //按同一首字母分组
                    if (domain.firstDomainLetter==info.firstDomainLetter){
                        isAdd=true
                        info.infos.add(domain)
                        return@forEach
                    }
                }
                //没有相同的首字母 生成新的
                if (!isAdd){
                    val newInfo= DomainInfo()
                    newInfo.firstDomainLetter=domain.firstDomainLetter
                    newInfo.infos=ArrayList()
                    newInfo.infos.add(domain)
                    temp.add(newInfo)
                }

            }
            // Only one value is emitted.
            emitter.onNext(temp)

        }.subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(object :Consumer<List<DomainInfo>>{
                    override fun accept(sortAllDomainInfos: List<DomainInfo>) {
                        this@SortDomainsPresenter.sortAllDomainInfos=sortAllDomainInfos
                        // The flat cache now points to the sorted copy, replacing the unsorted
                        // reply stored earlier.
                        allDomains=domainInfos
                        view.dismissLoading()
                        view.showAllDomains(sortAllDomainInfos)
                    }

                },object : Consumer<Throwable>{
                    // Grouping errors only end the loading state; no cache is set and nothing else
                    // is shown.
                    override fun accept(throwable: Throwable) {
                       view.dismissLoading()
                    }

                }))

    }

}
