/*
 * Loads answer items for a subject page by page through EssenceModelImpl into one growing list and
 * shows either that list or a keyword-filtered copy of it. getEssenceData either restarts from the
 * first page or moves on one page, and moves the page counter back when a load fails.
 * searchEssenceData filters only what is already loaded and fetches the first page when the list
 * is empty. Every subscription goes into one CompositeDisposable so that clear() can cancel them
 * all, while disposable keeps only the latest.
 */
package zenmeto.cn.xiaohui.im.quote.presenter

import android.os.Bundle

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

import zenmeto.cn.xiaohui.im.quote.bean.QuoteChatMessage
import zenmeto.cn.xiaohui.im.quote.contract.EssenceContract
import zenmeto.cn.xiaohui.im.quote.model.EssenceModelImpl
import zenmeto.cn.xiaohui.model.AnswerItem

class EssencePresenterImpl(var view: EssenceContract.IEssenceView) : EssenceContract.IEssencePresenter {
    companion object {
        const val FIRST_PAGE = 1
        const val DEFAULT_PAGE = 1
        const val PAGE_SIZE = 20
    }

    private var disposable: Disposable? = null
    private val essenceRequests: CompositeDisposable = CompositeDisposable()
    private val model: EssenceModelImpl = EssenceModelImpl()
    private val essenceMessages: ArrayList<QuoteChatMessage<AnswerItem>> = ArrayList()
    private val searchResults: ArrayList<QuoteChatMessage<AnswerItem>> = ArrayList()
    private var currentPage: Int = FIRST_PAGE
    /**
     * Holds the size of the last page received, not an overall total.
     */
    private var totalCount: Int = 0
    private var subjectId: Long = 0
    override fun getEssenceData(subjectId: Long, flag: Boolean) {
        this.subjectId = subjectId
        // A subjectId of -1 makes the call do nothing, although the value is still stored.
        if (subjectId != -1L) {
            if (flag) currentPage = FIRST_PAGE else currentPage++
            disposable = model.getEssenceData(subjectId, currentPage, PAGE_SIZE).subscribe(object : Consumer<ArrayList<AnswerItem>> {
                override fun accept(t: ArrayList<AnswerItem>) {
                    totalCount = t.size
                    // Only a first-page result replaces the list; later pages are added to the end
                    // of it.
                    if (currentPage == FIRST_PAGE) essenceMessages.clear()
                    essenceMessages.addAll(t.map { QuoteChatMessage(it) })
                    if (essenceMessages.isNotEmpty()) view.showEssenceData(essenceMessages) else view.showEssenceEmptyView()
                }
            }, object : Consumer<Throwable> {
                override fun accept(t: Throwable) {
                    if (flag) {
                        currentPage = FIRST_PAGE
                        view.showEssenceEmptyView()
                    } else {
                        // Undoes the increment made for this request, so a failed load of page 3
                        // sets the counter back to 2 and the next load-more asks for page 3 again.
                        currentPage--
                        view.showErrorMsg(t.message ?: "")
                    }
                }
            })
            disposable?.let { essenceRequests.add(it) }
        }

    }

    // Filters the loaded items by the keyword; loads the first page first when nothing is loaded yet.
    override fun searchEssenceData(subjectId: Long, keyWord: String) {
        if (essenceMessages.isNotEmpty()) {
            if (keyWord.isNotEmpty()) {
                searchResults.clear()
                // Matching is a case-sensitive substring test on answerContent.
                searchResults.addAll(essenceMessages.filter { it.message.answerContent.contains(keyWord) })
                view.showEssenceData(searchResults)
            } else {
                view.showEssenceData(essenceMessages)
            }
        } else {
            currentPage = FIRST_PAGE
            disposable = model.getEssenceData(subjectId, currentPage, PAGE_SIZE).subscribe(object : Consumer<ArrayList<AnswerItem>> {
                override fun accept(t: ArrayList<AnswerItem>) {
                    totalCount = t.size
                    if (currentPage == FIRST_PAGE) essenceMessages.clear()
                    essenceMessages.addAll(t.map { QuoteChatMessage(it) })
                    // The recursive call now finds a non-empty list and takes the filtering
                    // branch, so a search fetches at most once.
                    if (essenceMessages.isNotEmpty()) searchEssenceData(subjectId, keyWord) else view.showSearchEmptyView()
                }
            }, object : Consumer<Throwable> {
                override fun accept(t: Throwable) {
                    view.showSearchEmptyView()
                }
            })
            disposable?.let { essenceRequests.add(it) }
        }
    }

    override val isFinished: Boolean get() {
        // Reflects only the most recent request, not every request held in essenceRequests.
        return disposable?.isDisposed ?: false
    }

    override fun clear() {
        disposable?.dispose()
        essenceRequests.clear()
    }

    override fun initData(bundle: Bundle?) {

    }

    override fun reset() {
    }
}
