/*
 * Searches contacts, group chats and message history for a keyword. Each query returns an RxJava
 * Observable that does its work on the io scheduler and delivers on the Android main thread.
 * Contact search first looks in a per-keyword cache map. On a miss it matches against the
 * in-memory contact list, loading that list from the network when it is empty, and then stores the
 * result under the keyword. Group search filters the cached chat rooms. History search walks the
 * cached conversation list, asks the message service for matching records in each conversation,
 * and wraps every non-empty hit in a ConversationSearchBean.
 */
package zenmeto.cn.xiaohui.im.search.model

import com.lanvalor.xhcommonlib.utils.Cxt

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import android.text.TextUtils

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.AbstractGroupConversation
import zenmeto.cn.xiaohui.im.ContactSearchResultBean
import zenmeto.cn.xiaohui.im.ConversationSearchBean
import zenmeto.cn.xiaohui.im.ConversationService
import zenmeto.cn.xiaohui.im.CoupleConversation
import zenmeto.cn.xiaohui.im.EmbedmentConversation
import zenmeto.cn.xiaohui.im.IMChatDataDao
import zenmeto.cn.xiaohui.im.contacts.IMContactsService
import zenmeto.cn.xiaohui.im.groupchat.GroupChatService
import zenmeto.cn.xiaohui.im.search.MainSearchProtocol
import zenmeto.cn.xiaohui.im.smack.CommonMessageService
import zenmeto.cn.xiaohui.im.utils.AssistantUtils
import zenmeto.cn.xiaohui.model.ChatRoom
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.user.model.ContactImInfo
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener
import zenmeto.com.xhdatabaselib.entity.im.ChatType

class MainSearchModel : MainSearchProtocol.Model {
    //im对话列表
    private val mChatConversationList = ConversationService.getInstance().cacheConList
    /**
     * Contact results keyed by the exact keyword string. Every read and write locks on the map
     * itself, because the emitters that touch it run on io threads.
     */
    private var searchCacheMap = HashMap<String, ArrayList<ContactSearchResultBean>>()

    /**
     * 查询联系人
     */
    override fun queryContact(keyword: String): Observable<ArrayList<ContactSearchResultBean>> {
        // One accumulator per call. A cache hit is copied into it; on a miss the same instance
        // receives the search results and is the object stored in the cache.
        val list = ArrayList<ContactSearchResultBean>()
        val observable = Observable.create<ArrayList<ContactSearchResultBean>> {
            synchronized(searchCacheMap) {
                if (searchCacheMap.containsKey(keyword)) {
                    searchCacheMap[keyword]?.let { contactSearchResultBeans ->
                        list.addAll(contactSearchResultBeans)
                    }
                }
            }
            // Emits the cached results, or an empty list on a miss. flatMap treats any empty list
            // as a miss, so a keyword whose cached result is empty is searched again.
            it.onNext(list)
        }.flatMap {
            return@flatMap if (it.isEmpty()) {
                // The network fetch only happens when the in-memory contact list is empty, for
                // example before any contacts have been loaded.
                if (IMContactsService.getInstance().contactInfoList.isEmpty()) {
                    Observable.create<ArrayList<ContactSearchResultBean>>
                    { emitter ->
                        IMContactsService.getInstance().loadContactsListFromNet(
                                IMContactsService.ContactsListListener { contactsList ->
                                    list.addAll(searchContacts(contactsList, keyword))
                                    // The result is cached before it is emitted, so a later query
                                    // with the same keyword takes the cache-hit branch.
                                    synchronized(searchCacheMap) { searchCacheMap[keyword] = list }
                                    emitter.onNext(list)
                                    emitter.onComplete()
                                },
                                BizFailListener { _, _ ->
                                    emitter.onNext(ArrayList<ContactSearchResultBean>())
                                    emitter.onComplete()
                                }
                        )
                    }
                } else {
                    Observable.create<ArrayList<ContactSearchResultBean>>
                    {
                        val contactsList = IMContactsService.getInstance().contactInfoList
                        list.addAll(searchContacts(contactsList, keyword))
                        // Same caching step as the network path, but using the contacts already
                        // held in memory.
                        synchronized(searchCacheMap) { searchCacheMap[keyword] = list }
                        it.onNext(list)
                        it.onComplete()
                    }
                }
            } else {
                Observable.create<ArrayList<ContactSearchResultBean>>
                {
                    // Cache hit: re-emits the accumulator that already holds the cached results.
                    it.onNext(list)
                    it.onComplete()
                }
            }
        }
        // The whole chain, including the cache lookup and the contact matching, runs on io;
        // subscribers receive results on the main thread.
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 查询群组
     */
    override fun queryGroup(keyword: String): Observable<ArrayList<ChatRoom>> {
        val observable = Observable.just(keyword)
                .map {
                    val list = ArrayList<ChatRoom>()
                    GroupChatService.getInstance().cachedMap.entries.iterator()
                            .forEach { entry ->
                                val chatRoom = entry.value
                                // Skips rooms the user has quit and rooms with a non-empty
                                // ref_im_user_name.
                                if (chatRoom.isQuit.not() && TextUtils.isEmpty(chatRoom.ref_im_user_name)) {
                                    // Case-insensitive substring match on natural_name, restricted
                                    // to roomType 0; for example, keyword "Dev" matches a room
                                    // named "dev team".
                                    if (chatRoom.natural_name.toLowerCase().contains(keyword.toLowerCase())
                                            && chatRoom.roomType == 0
                                    ) {
                                        list.add(chatRoom)
                                    }
                                }
                            }
                    list
                }
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 查询聊天记录，包括了聊天记录和文件
     */
    override fun queryHistory(keyword: String): Observable<ArrayList<ConversationSearchBean>> {
        return searchMsgAndFile(keyword)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 搜索联系人，匹配昵称、手机号码、备注和昵称拼音
     */
    private fun searchContacts(contactList: List<ContactImInfo>?, keyword: String): ArrayList<ContactSearchResultBean> {
        // A null or empty input yields a new empty list rather than null.
        if (contactList.isNullOrEmpty()) return ArrayList<ContactSearchResultBean>()
        val list = ArrayList<ContactSearchResultBean>()
        contactList.filterNotNull().filterNot { it.isRemoved }.forEach { contact ->
            val phoneNumber = contact.mobile
            var displayName = contact.nickName
            val markName = contact.remark
            val nameFormat = contact.nickNamePy
            // The nickname comparison ignores case, but the mobile and remark checks are
            // case-sensitive substring matches.
            var match = if (displayName.toLowerCase().contains(keyword.toLowerCase()) || phoneNumber.contains(keyword) || markName != null && markName.contains(keyword)) true else false
            // The pinyin of the nickname is checked only when nothing else matched, again ignoring
            // case.
            if (!match && null != nameFormat) {
                match = nameFormat.toLowerCase().contains(keyword.toLowerCase())
            }
            if (match) {
                val conSearch = ContactSearchResultBean()
                val friendId = contact.friendId
                val imUserName = contact.jgImUsername
                val atDomain = contact.imUserNameAtDomain
                val position = contact.position
                val chatDao = IMChatDataDao.getInstance()
                val user = UserService.getInstance().currentUser
                // One DAO lookup per matching contact, for the latest chat record between the
                // current user and this contact.
                val chattingById = chatDao.getLastChatHistoryByTargetName(user.imUser, atDomain)
                val avarUrl = contact.avatar
                conSearch.friendId = friendId
                conSearch.mobile = contact.mobile
                // A non-blank remark becomes the title; a null or blank remark falls back to the
                // nickname.
                displayName = if (markName != null && markName.isNotBlank()) markName else displayName
                conSearch.conTitle = displayName
                conSearch.avarUrl = avarUrl
                conSearch.username = imUserName
                conSearch.imAtDomain = atDomain
                conSearch.position = position
                conSearch.nicknamePy = contact.nickNamePy
                // With no chat history, lastMsgTime keeps the bean's default value.
                if (null != chattingById) {
                    conSearch.lastMsgTime = chattingById.createTime.time.toLong()
                }
                list.add(conSearch)
            }
        }
        return list
    }


    /**
     * 搜索聊天记录和文件：包括群和单聊
     */
    private fun searchMsgAndFile(keyWord: String): Observable<ArrayList<ConversationSearchBean>> {
        return Observable.just(keyWord).map {
            val list = ArrayList<ConversationSearchBean>()
            // Each conversation gets its own keyword query against its target domain.
            // Conversations that are neither group, couple nor embedment types are skipped.
            for (conversation in mChatConversationList) {
                val targetDomain = conversation.targetAtDomain
                val searchBean: ConversationSearchBean?
                when {
                    conversation is AbstractGroupConversation -> {
                        val msgRecordList = CommonMessageService.getInstance().getMessagesByKeyWord(keyWord, targetDomain)
                        // Conversations with no matching records produce no bean, so the result
                        // only lists conversations that have hits.
                        if (!msgRecordList.isNullOrEmpty()) {
                            searchBean = ConversationSearchBean()
                            searchBean.chatType = ChatType.group
                            searchBean.conversationName = conversation.title
                            searchBean.msgRecordList = msgRecordList
                            searchBean.msgNum = msgRecordList.size
                            searchBean.targetDomain = targetDomain
                            searchBean.subjectId = conversation.subjectId
                            searchBean.refImUserName = conversation.refImUserName
                            searchBean.iconUrl = conversation.iconUrl
                            list.add(searchBean)
                        }
                    }
                    conversation is CoupleConversation || conversation is EmbedmentConversation -> {
                        val msgRecordList = CommonMessageService.getInstance().getMessagesByKeyWord(keyWord, targetDomain)
                        if (!msgRecordList.isNullOrEmpty()) {
                            searchBean = ConversationSearchBean()
                            searchBean.chatType = ChatType.user
                            // The assistant conversation is shown under a fixed localized title
                            // instead of its own title.
                            if (AssistantUtils.isXiaohuiAssistant(conversation))
                                searchBean.conversationName = Cxt.getStr(R.string.user_im_robot_title)
                            else
                                searchBean.conversationName = conversation.title
                            searchBean.iconUrl = conversation.iconUrl
                            searchBean.msgRecordList = msgRecordList
                            searchBean.msgNum = msgRecordList.size
                            searchBean.targetDomain = targetDomain
                            // Single chats carry a friendId and embedment chats carry their
                            // ownership; the cast is covered by the branch condition above.
                            if (conversation is CoupleConversation)
                                searchBean.friendId = conversation.friendId
                            else
                                searchBean.embedmentOwnership = (conversation as EmbedmentConversation).embedmentOwnership
                            list.add(searchBean)
                        }
                    }
                }
            }
            return@map list
        }
    }
}
