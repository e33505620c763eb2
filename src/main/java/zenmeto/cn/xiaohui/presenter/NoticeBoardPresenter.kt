/*
 * Presenter for the notice board screen. Each method starts a repository call on the IO scheduler,
 * delivers the result to the view on the Android main thread, and adds the subscription to
 * compositeDisposable. The message list saves every page it receives into the "notice_board"
 * key-value store under a per-user key, and reads that page back when the request fails. Posting a
 * comment can chain a second call, publishToXhAssistant, when members were mentioned, but the view
 * always receives the first call's response.
 */
package zenmeto.cn.xiaohui.presenter

import com.lanvalor.xhcommonlib.mvp.BasePresenterImpl
import com.lanvalor.xhcommonlib.utils.GsonUtil
import com.lanvalor.xhcommonlib.utils.addTo
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import zenmeto.cn.xiaohui.cof.ben.XiaoHuiBean
import zenmeto.cn.xiaohui.cof.http.BaseResponse
import zenmeto.cn.xiaohui.cof.http.NoticePageResponse
import zenmeto.cn.xiaohui.repository.NoticeBoardRepository
import zenmeto.cn.xiaohui.system.KeyValueDao
import zenmeto.cn.xiaohui.user.UserService
import org.json.JSONObject

class NoticeBoardPresenter(view: NoticeBoardProtocol.View) : BasePresenterImpl<NoticeBoardProtocol.View>(view), NoticeBoardProtocol.Presenter {

    private val repository = NoticeBoardRepository.get(context)

    /** * 获取顶部背景数据    */
    override fun getTopBanner(companyId: String) {
        val disposable = repository.getTopBanner(companyId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // The error lambda is empty, so a failed banner request sends no callback to the
                // view.
                view.getTopBannerSuccess(it.value)
            }, {
            })
        disposable.addTo(compositeDisposable)
    }


    private val dao = KeyValueDao.getDao("notice_board")
    /**
     * Keys combine the current user's imUser with the page number, so pages of different users
     * never share a key. For example, user "u1" and page 2 give "u1_MainMessageList_2".
     */
    private fun getCacheKey(pageNum: Int) = "${UserService.getInstance().currentUser.imUser}_MainMessageList_$pageNum"
    /**
     * Returns a fresh NoticePageResponse when nothing is stored or the stored text can't be
     * parsed. The caller treats a null list as "no cache".
     */
    private fun getCachedPage(page: Int): NoticePageResponse {
        var cachePage = NoticePageResponse()
        if (dao.has(getCacheKey(page))) {  //有缓存才去读取本地数据
            try {
                // The stored text is first parsed as a JSONObject, so malformed JSON throws here
                // and falls into the catch below.
                cachePage = JSONObject(dao.get(getCacheKey(page))).let {
                    GsonUtil.gsonToBean(it.toString(), NoticePageResponse::class.java) ?: NoticePageResponse()
                }
            } catch (e: Exception) {
                cachePage = NoticePageResponse()
            }
        }
        return cachePage
    }

    /** * 请求主消息列表    */
    override fun getMainMessageList(params: Map<String, Any>, bean: XiaoHuiBean) {
        val disposable = repository.getNoticeList(bean, params)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                try {
                    // Receiving page 1 means a fresh load, so the whole "notice_board" store is
                    // cleared before saving. That also drops every other page and every other key
                    // in that store.
                    if (params["pageNum"] as Int == 1) {
                        dao.clear()
                    }
                    // The page is saved before the view is told. A missing or non-Int "pageNum"
                    // throws here and is reported as "数据错误".
                    dao.save(getCacheKey(params["pageNum"] as Int), GsonUtil.gsonString(it.value))
                    view.getNoticeDataSuccess(it.value ?: NoticePageResponse())
                } catch (e: Exception) {
                    view.getDataError("数据错误")
                }
            }, {
                val cachePage = getCachedPage(params["pageNum"] as Int)
                if (cachePage.list == null) {
                    // With no cached page, the view gets the last page number it can still show. A
                    // request for page 3 yields 2, while page 1 stays 1.
                    view.getNoMoreDataFromCache(if (params["pageNum"] as Int > 1) params["pageNum"] as Int - 1 else params["pageNum"] as Int)
                } else
                    view.getNoticeDataSuccess(cachePage)
            }
            )
        disposable.addTo(compositeDisposable)
    }

    /** * 发布消息评论 */
    override fun addComment(content: String, noticeId: String, parentId: String?, parentName: String?, replyCommentId: String?, atMembersId: String, atMemberNickNameList: List<String>) {
        // Holds the add-comment response so later stages can return it after concatMap has
        // replaced the stream's item.
        var addCommentResponse: BaseResponse<String>? = null
        val disposable = repository
            .addComment(content, noticeId, parentId, parentName, replyCommentId)
            .map {//获取发布成功后的id
                addCommentResponse = it
                // Emits true only when mention ids exist, which selects the branch inside
                // concatMap.
                atMembersId.isNotEmpty()
            }
            .concatMap {
                //去除@@
                val contentD = if (content.contains("@")) removeAtMentions(content, atMemberNickNameList) else content
                if (it) {
                    repository.publishToXhAssistant(atMembersId, noticeId, contentD, addCommentResponse?.value ?: "")
                } else {
                    // With no mentions, the stored response is emitted once so the chain still
                    // reaches the final map and subscribe.
                    Observable.create<BaseResponse<String>> { emitter ->
                        addCommentResponse?.let { storedResponse -> emitter.onNext(storedResponse) }
                        emitter.onComplete()
                    }
                }
            }
            .map {
                // Whatever publishToXhAssistant returns is discarded and the add-comment response
                // is passed on. A publish failure still reaches the error callback, even though
                // the comment was added.
                addCommentResponse
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it != null) {
                    view.addCommentSuccess(it.value)
                } else
                    view.getDataError("")
            }, {
                view.getDataError(it.message ?: "")
            })
        disposable.addTo(compositeDisposable)
    }

    /**
     * 去除消息中的@
     */
    private fun removeAtMentions(msg: String, list: List<String>): String {
        // Removes only the first occurrence of each list entry. For example, "@Ann hi @Ann" with
        // the list ["@Ann"] becomes " hi @Ann". Entries not found are skipped.
        val sb = StringBuilder(msg)
        list.forEach {
            val index = sb.indexOf(it)
            if (index != -1)
                sb.delete(index, index + it.length) // 去掉@，以及被@的人的名字
        }
        return sb.toString()
    }

    override fun deleteComment(commentId: String) {
        val disposable = repository.deleteComment(commentId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Code 4 tells the view a comment was deleted. delMessage sends 1.
                view.doSomethingSuccess(4)
            }, {
                view.getDataError(it.message ?: "")
            })
        disposable.addTo(compositeDisposable)
    }

    override fun delMessage(noticeId: String) {
        val disposable = repository.delMessage(noticeId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                view.doSomethingSuccess(1)
            }, {
                view.getDataError(it.message ?: "")
            })
        disposable.addTo(compositeDisposable)
    }

    override fun collectMessage(noticeId: String, pos: Int) {
        val disposable = repository.collectMessage(noticeId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // A response with a null value counts as failure, and its message is shown.
                // Otherwise the value is passed back along with the caller's pos.
                if (it.value != null) {
                    view.doLikeResult(pos, it.value)
                } else view.getDataError(it.message ?: "")
            }, {
                view.getDataError(it.message ?: "")
            })
        disposable.addTo(compositeDisposable)
    }

    override fun unCollectMessage(noticeId: String, pos: Int) {
        val disposable = repository.unCollectMessage(noticeId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Mirrors collectMessage: a null value is reported as an error, and any other
                // value goes to doUnLikeResult with the same pos.
                if (it.value != null)
                    view.doUnLikeResult(pos, it.value)
                else view.getDataError(it.message ?: "")
            }, {
                view.getDataError(it.message ?: "")
            })
        disposable.addTo(compositeDisposable)
    }

}
