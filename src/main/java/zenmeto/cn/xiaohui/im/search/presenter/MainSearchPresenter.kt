/*
 * Routes a non-empty keyword to the contact, group or history query of the model according to the
 * search type, subscribes to the returned stream and hands each result to the view. Each type
 * keeps its own list of subscriptions, and a new search of a type disposes that type's live ones
 * first, so only the newest query of that type can deliver. The loading dialog is shown and
 * dismissed only while the first-search flag is set, which the view changes through isFirstSearch.
 */
package zenmeto.cn.xiaohui.im.search.presenter

import android.annotation.SuppressLint

import com.blankj.utilcode.util.ToastUtils
import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl

import io.reactivex.disposables.Disposable

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.search.MainSearchProtocol
import zenmeto.cn.xiaohui.im.search.SearchType
import zenmeto.cn.xiaohui.im.search.model.MainSearchModel
import zenmeto.cn.xiaohui.im.search.model.SearchModelInterface

class MainSearchPresenter<T : SearchModelInterface> : BasePresenterImpl<MainSearchProtocol.View<out T>>, MainSearchProtocol.Presenter {
    /**
     * Starts true, so searches show the loading dialog until the view sets the flag to false.
     */
    private var firstSearch: Boolean = true
    private var model: MainSearchProtocol.Model
    private var contactDisposables: ArrayList<Disposable> = arrayListOf()
    private var groupDisposables: ArrayList<Disposable> = arrayListOf()
    private var historyDisposables: ArrayList<Disposable> = arrayListOf()

    constructor(view: MainSearchProtocol.View<out T>) : super(view) {
        model = MainSearchModel()
    }

    override fun searchHistory(keyword: String, type: SearchType) {
        // Only a zero-length keyword is rejected; a keyword of spaces still runs a query.
        if (keyword.isEmpty()) {
            ToastUtils.showShort(R.string.search_empty_input_hint)
            return
        }
        when (type) {
            SearchType.TYPE_CONTACT -> searchContact(keyword)
            SearchType.TYPE_GROUP -> searchGroup(keyword)
            SearchType.TYPE_HISTORY -> searchConversationHistory(keyword)
        }
    }

    override fun isFirstSearch(isFirstSearch: Boolean) {
        this.firstSearch = isFirstSearch
    }

    override fun cancelSearch() {
        cancelDisposables(contactDisposables)
        cancelDisposables(groupDisposables)
        cancelDisposables(historyDisposables)
    }

    @SuppressLint("CheckResult")
    private fun searchContact(keyword: String) {
        if (firstSearch) {
            view.showLoading("")
        }
        // Disposing before the new subscribe stops an older, slower contact query from later
        // overwriting this one's results in the view.
        cancelDisposables(contactDisposables)
        val disposables = model.queryContact(keyword).subscribe({
            if (firstSearch) {
                view.dismissLoading()
            }
            view.onSearchSuccess(it as ArrayList<Nothing>)

        }, {
            // A failed query only closes the loading dialog; the view receives no error or result
            // callback.
            if (firstSearch) {
                view.dismissLoading()
            }

        })
        contactDisposables.add(disposables);
    }

    @SuppressLint("CheckResult")
    private fun searchGroup(keyword: String) {
        if (firstSearch) {
            view.showLoading("")
        }
        cancelDisposables(groupDisposables)
        val disposables = model.queryGroup(keyword).subscribe({
            if (firstSearch) {
                view.dismissLoading()
            }
            view.onSearchSuccess(it as ArrayList<Nothing>)

        }, {
            if (firstSearch) {
                view.dismissLoading()
            }
        })
        groupDisposables.add(disposables)
    }

    @SuppressLint("CheckResult")
    private fun searchConversationHistory(keyword: String) {
        if (firstSearch) {
            view.showLoading("")
        }
        // Same per-type cancellation as contacts, applied to the history subscriptions only.
        cancelDisposables(historyDisposables)
        val disposables = model.queryHistory(keyword).subscribe({
            if (firstSearch) {
                view.dismissLoading()
            }
            view.onSearchSuccess(it as ArrayList<Nothing>)
        }, {
            if (firstSearch) {
                view.dismissLoading()
            }
        })
        historyDisposables.add(disposables);
    }

    private fun cancelDisposables(disposables: ArrayList<Disposable>) {
        // Already disposed entries are skipped, but none are removed from the list, so the list
        // keeps every subscription made.
        disposables.filter { !it.isDisposed }
                .forEach { it.dispose() }
    }

    override fun clear() {
        super.clear()
        // Disposes all three types so no callback reaches the view after clearing.
        cancelDisposables(contactDisposables)
        cancelDisposables(groupDisposables)
        cancelDisposables(historyDisposables)
    }
}
