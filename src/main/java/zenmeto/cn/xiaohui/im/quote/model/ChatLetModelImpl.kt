/*
 * Builds a stream of quotable chatlet messages for a group subject. The first call creates a
 * GroupMessageService and reuses it afterwards. Each call walks the service's chatLetMessage
 * collection and keeps only the entries that IMMsgQuoteHelper.isChatLetCanQuote accepts. It wraps
 * each kept entry in a QuoteChatMessage, does the work on the io scheduler and delivers results on
 * the Android main thread.
 */
package zenmeto.cn.xiaohui.im.quote.model

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import zenmeto.cn.xiaohui.im.AbstractIMMessage
import zenmeto.cn.xiaohui.im.GroupMessageService
import zenmeto.cn.xiaohui.im.IMComplexChatletContent
import zenmeto.cn.xiaohui.im.IMSimpleChatletContent
import zenmeto.cn.xiaohui.im.quote.bean.QuoteChatMessage
import zenmeto.cn.xiaohui.im.quote.contract.ChatLetContact
import zenmeto.cn.xiaohui.im.utils.IMMsgQuoteHelper

class ChatLetModelImpl : ChatLetContact.IChatLetModel {
    /**
     * Later calls reuse the service built on the first call, so a different room, subject id or
     * name passed later is ignored.
     */
    private lateinit var groupMessageService: GroupMessageService
    override fun getChatLetData(roomAtDomain: String, subjectId: Long,subjectName:String)
            : Observable<QuoteChatMessage<AbstractIMMessage>> {
        if(!(this::groupMessageService.isInitialized)){
            groupMessageService= GroupMessageService(roomAtDomain,subjectId,subjectName)
        }
        // The collection is read from the service when this method runs, but it is iterated only
        // when the stream is subscribed.
        return Observable.fromIterable(groupMessageService.chatLetMessage)
                .filter { it: AbstractIMMessage ->
                    var chatletId = ""
                    val content = it.content
                    // For content that is neither chatlet kind, chatletId keeps its initial value
                    // and the helper still decides whether the message passes.
                    when (content) {
                        is IMSimpleChatletContent -> chatletId = content.chatletId
                        is IMComplexChatletContent -> chatletId = content.chatletId
                        else -> {
                        }
                    }
                    IMMsgQuoteHelper.isChatLetCanQuote(chatletId,it)
                }
                .map { it: AbstractIMMessage -> QuoteChatMessage<AbstractIMMessage>(it) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }
}
