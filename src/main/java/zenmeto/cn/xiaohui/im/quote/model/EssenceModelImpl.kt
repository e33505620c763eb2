/*
 * Fetches one page of a group's essence-board answers and turns each entry into an AnswerItem for
 * display. getEssenceData wraps the callback-based EssenceBoardService request in an Observable.
 * On success it emits the page once and completes. On failure it emits an ApiException carrying
 * the server's code and message. convertToAnswerItems then maps the page field by field. The
 * request is subscribed on io and observed on the Android main thread.
 */
package zenmeto.cn.xiaohui.im.quote.model

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import zenmeto.cn.xiaohui.cof.http.ApiException
import zenmeto.cn.xiaohui.im.groupchat.EssenceBoardService
import zenmeto.cn.xiaohui.im.quote.contract.EssenceContract
import zenmeto.cn.xiaohui.model.AnswerItem
import zenmeto.cn.xiaohui.model.EssenceListResponse
import zenmeto.cn.xiaohui.system.ChatServerService
import zenmeto.cn.xiaohui.utils.StringUtils
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener

open class EssenceModelImpl:EssenceContract.IEssenceModel {
    private val boardService: EssenceBoardService
    init {
        // The singleton is taken once per model instance and is reachable by subclasses through
        // getBoardService.
        boardService=EssenceBoardService.getInstance()
    }
    override fun getEssenceData(groupId: Long, pageIndex: Int, pageCount: Int): Observable<ArrayList<AnswerItem>> {
        // This id is read when getEssenceData is called, not at subscription, so a delayed
        // subscription still queries that server.
        val chatServerId = ChatServerService.getInstance().getCurrentChatServerId()
        // Each subscription sends a new request, and the stream ends after one onNext and
        // onComplete or after one onError.
        return Observable.create(ObservableOnSubscribe<ArrayList<EssenceListResponse.EssenceAnswerItem>> { emitter ->
            getBoardService().listEssenceBoardData(chatServerId, groupId, pageIndex, pageCount, EssenceBoardService.GetEssenceListSuccessListener {
                // If the list is null, an empty list is emitted and the stream completes.
                emitter.onNext(it.essenceList ?: ArrayList())
                emitter.onComplete()
            }, BizFailListener { code, msg ->
                emitter.onError(ApiException(code,msg))
            })
        })
                .map { list->ArrayList<AnswerItem>(convertToAnswerItems(list)) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Output keeps the input order, and an empty page gives an empty list. createTime is formatted
     * by StringUtils.longToDateStr, floorId goes to increId, and contentUrl and contentThumbUrl go
     * to imgUrl and thumbImgUrl.
     */
    private fun convertToAnswerItems(list: ArrayList<EssenceListResponse.EssenceAnswerItem>):MutableList<AnswerItem> {
        return list.map {
            val item=AnswerItem()
            item.name=it.answerer.nickName
            item.answerTime=StringUtils.longToDateStr(it.createTime)
            item.answerContent=it.content
            item.headUrl= it.answerer.avatar
            item.answerId= it.id
            item.increId=it.floorId
            item.imgUrl=it.contentUrl
            item.thumbImgUrl= it.contentThumbUrl
            item.type= it.type
            item
        }.toMutableList()
    }

    protected fun getBoardService(): EssenceBoardService {
        return boardService
    }

}
