/*
 * Converts between chat messages and the "quote_list" JSON stored in a message's extend data.
 * Selected messages are written as quote entries, and stored entries are read back and rebuilt
 * from local chat history. Essence (精华) items are first turned into synthetic messages. Other
 * checks decide whether a screen, message or chatlet may be quoted and whether a message is
 * already selected. The object also holds shared state: withDrawMsgMap caches withdrawn messages
 * per conversation target, loaded on an IO thread and delivered on the main thread, and
 * getWithdrawQuoteList matches a quote selection against that cache.
 */
package zenmeto.cn.xiaohui.im.utils

import android.content.Intent
import android.text.TextUtils

import androidx.recyclerview.widget.SortedList

import com.blankj.utilcode.util.GsonUtils
import com.google.gson.reflect.TypeToken
import com.lanvalor.xhcommonlib.utils.CommonUtils
import com.lanvalor.xhcommonlib.utils.Cxt
import com.lanvalor.xhcommonlib.utils.GsonUtil

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.im.AbstractChatActivity
import zenmeto.cn.xiaohui.im.AbstractIMChatletContent
import zenmeto.cn.xiaohui.im.AbstractIMMessage
import zenmeto.cn.xiaohui.im.ChatGroupActivity
import zenmeto.cn.xiaohui.im.ConsulterChatActivity
import zenmeto.cn.xiaohui.im.IMChatDataDao
import zenmeto.cn.xiaohui.im.IMComplexChatletContent
import zenmeto.cn.xiaohui.im.IMMessageDirect
import zenmeto.cn.xiaohui.im.IMSimpleChatletContent
import zenmeto.cn.xiaohui.im.IMTextContent
import zenmeto.cn.xiaohui.im.SIMFileContent
import zenmeto.cn.xiaohui.im.bean.IMQuoteSubMsgContent
import zenmeto.cn.xiaohui.im.quote.bean.QuoteGroupChatMessage
import zenmeto.cn.xiaohui.im.smack.AbstractIMMessageService
import zenmeto.cn.xiaohui.im.smack.EssenceQuoteMsgContent
import zenmeto.cn.xiaohui.im.smack.GroupChatMessage
import zenmeto.cn.xiaohui.im.smack.IMImageContent
import zenmeto.cn.xiaohui.im.smack.ImForwardUrlContent
import zenmeto.cn.xiaohui.im.smack.XMPPMessageParser
import zenmeto.cn.xiaohui.model.AnswerItem
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.cn.xiaohui.utils.JSONConstructor
import zenmeto.com.xhdatabaselib.entity.im.IMMessageStatus
import zenmeto.com.xhdatabaselib.entity.im.MemberType

import org.json.JSONArray
import org.json.JSONObject

/**
 * 消息引用相关
 */
object IMMsgQuoteHelper {
    //可以做引用的chatlet id
    private val quoteChatletIds = listOf("05a5ca98-b522-4766-a5f1-d6748b2a89df", "f6ff03cc-05cf-4b9b-8a9f-535365bdd882", "26f19dc9-dd0a-4d1c-b6df-9d2e302da48a")

    /**
     * The current user's userAtDomain, or empty when that is null; set by
     * resetWithDrawQuoteMsgList and again by loadWithDrawMsgList before the database query reads
     * it.
     */
    private var currentUserImUserName: String = ""
    /**
     * Keyed by conversation target, either the value passed to initWithdrawQuoteMsgList or a
     * message's targetAtDomain; each list holds the withdrawn messages known for that
     * conversation.
     */
    private val withDrawMsgMap = hashMapOf<String, ArrayList<AbstractIMMessage>>()
    /**
     * Collects the subscriptions created by loadWithDrawMsgList.
     */
    private var disposables = CompositeDisposable()


    //引用消息JSON
    @JvmStatic
    fun convertQuoteMsgJsonToIMMsg(quoteMsgJson: String): ArrayList<AbstractIMMessage> {
        // Rebuilds one message per quote entry, in entry order. Entries with a non-empty essenceId
        // become synthetic essence messages; all other entries are looked up in the local chat
        // history by quoteMessageId.
        val arrayList = arrayListOf<AbstractIMMessage>()
        var quoteList = GsonUtil.jsonToList<IMQuoteSubMsgContent>(quoteMsgJson, object : TypeToken<List<IMQuoteSubMsgContent?>?>() {}.type)
        for (article in quoteList) {
            // The essence fields are copied into an AnswerItem so the same conversion used for
            // essence items picked through an Intent can be reused.
            if (article.essenceId.isNotEmpty()) {//精华
                val answerItem = AnswerItem()
                answerItem.increId = article.essenceId
                answerItem.headUrl = article.essenceAvatar
                answerItem.name = article.essenceNickName
                answerItem.answerTime = article.essenceDate
                answerItem.answerContent = article.quoteText
                answerItem.imgUrl = article.essenceUrl
                arrayList.add(convertEssenceToImMessage(answerItem))
            } else {//普通消息
                // Two lookups are needed: the message id gives a history id, and that history id
                // gives the stored record, which XMPPMessageParser turns back into a message.
                val chatHistoryId = IMChatDataDao.getInstance().getChatHistoryIdByMessageId(article.quoteMessageId)
                val chatmessage = XMPPMessageParser.transform(IMChatDataDao.getInstance().getChatHistoryByHistoryId(chatHistoryId))
                arrayList.add(chatmessage)
            }
        }
        return arrayList
    }

    /**
     * Serialises each message into one JSON object, in input order. Each object holds
     * quote_nick_name, then either quote_topic_board_id for essence content or quote_message_id
     * for other messages, and quote_type from the content's msgType. It also holds a quote_text
     * chosen by content type, and is_withdraw set to false. Content types not matched by the when
     * get no quote_text.
     */
    @JvmStatic
    fun convertImMsgToQuoteMsgJson(message: ArrayList<AbstractIMMessage>, messageService: AbstractIMMessageService, groupNickName: String?): JSONArray {
        val quoteList = JSONArray()
        for (msg in message) {
            val isEssence = msg.content is EssenceQuoteMsgContent
            // Essence content carries its own sender nickname; every other message resolves its
            // name from the room and sender through getUserNickName.
            var docName: String? = if (isEssence) (msg.content as EssenceQuoteMsgContent).senderNickName else getUserNickName(messageService, msg, groupNickName)
            val builder = JSONConstructor.builder().put("quote_nick_name", docName)
            if (isEssence) {
                builder.put("quote_topic_board_id", (msg.content as EssenceQuoteMsgContent).essenceId)
            } else {
                builder.put("quote_message_id", msg.messageId)
            }
            msg.content?.let { builder.put("quote_type", it.msgType) }
            when (val content = msg.content) {
                is IMImageContent -> builder.put("quote_text", "[图片]")
                is IMTextContent -> builder.put("quote_text", content.text)
                is ImForwardUrlContent -> builder.put("quote_text", "[链接]" + content.title)
                is EssenceQuoteMsgContent -> {
                    builder.put("quote_text", content.content)
                    builder.put("quote_topic_board_id", content.essenceId)
                    builder.put("quote_essence_avatar", content.senderAvatar)
                    builder.put("quote_essence_user_name", content.senderNickName)
                    builder.put("quote_essence_name", content.date)
                    builder.put("quote_essence_image_url", content.essenceUrl)
                }

                is IMSimpleChatletContent -> {
                    // Simple chatlets always quote the same fixed leave text resource; the chatlet
                    // id is kept alongside it.
                    builder.put("quote_text", Cxt.getStr(R.string.user_im_quote_leave))
                    builder.put("quote_chatlet_id", content.chatletId)
                }

                is IMComplexChatletContent -> {
                    // Complex chatlets get a text chosen by their chatlet id, and an unknown id
                    // gives an empty string.
                    builder.put("quote_text", IMMsgQuoteHelper.getChatLetQuoteContent(content))
                    builder.put("quote_chatlet_id", content.chatletId)
                }
            }
            // New quotes start as not withdrawn; updateWithdrawQuoteMsgStatus sets the flag later
            // in the stored data.
            builder.put("is_withdraw", false)

            quoteList.put(builder.build())
        }
        return quoteList
    }

    /*
    *将消息装换成可引用的消息
    * */
    @JvmStatic
    fun convertMessageToQuoteMessage(abstractIMMessages: List<AbstractIMMessage?>): ArrayList<QuoteGroupChatMessage> {
        // Wraps each entry in a QuoteGroupChatMessage and skips file contents. A null entry is not
        // skipped, because the type check on null content is false. Example: [text, file, image]
        // yields two wrappers, for the text and the image, in that order.
        val messageList = arrayListOf<QuoteGroupChatMessage>()
        if (CommonUtils.isListNotEmpty(abstractIMMessages)) {
            for (msgItem in abstractIMMessages) {
                if (msgItem?.content is SIMFileContent) {//过滤掉文件
                    continue
                }
                messageList.add(QuoteGroupChatMessage(msgItem))
            }
        }
        return messageList
    }

    /***
     * 将引用消息处理到json数据去
     */
    @JvmStatic
    fun handleQuoteMessageToJson(
            quoteMessageList: ArrayList<AbstractIMMessage>?,
            jsonBuilder: JSONConstructor.Builder?,
            messageService: AbstractIMMessageService,
            groupNickName: String?
    ) {
        // Nothing is written without a builder. With a null or empty list, the builder gets no
        // quote_list key, so readers find no quotes.
        jsonBuilder ?: return
        if (quoteMessageList.isNullOrEmpty().not()) {
            // The !! holds because the check above has already ruled out a null list.
            val quoteJsonArray = IMMsgQuoteHelper.convertImMsgToQuoteMsgJson(quoteMessageList!!, messageService, groupNickName)
            jsonBuilder.put("quote_list", quoteJsonArray)
        }
    }

    /**
     * 获取用户名
     */
    @JvmStatic
    fun getUserNickName(messageService: AbstractIMMessageService, abstractIMMessage: AbstractIMMessage, groupNickName: String?): String {
        // Picks the display name for a quoted message's sender. With a room entity, types 4 and 5
        // use the sender's own nickname for outsiders and the owner's trueName otherwise. Other
        // rooms keep groupNickName for own messages when it is set and use the sender nickname for
        // everyone else. Without a room, own messages use the profile trueName and other messages
        // the service's targetNickName.
        val chatRoomEntity = messageService.chatRoomEntity
        val targetUserNickName = abstractIMMessage.targetUserNickName
        val userProfile = UserService.getInstance().currentUser
        var resultGroupNick: String? = groupNickName
        if (chatRoomEntity != null) {
            when {
                chatRoomEntity.roomType == 4 || chatRoomEntity.roomType == 5 -> {
                    val chatItemMembers = chatRoomEntity.members
                    val targetUserName = abstractIMMessage.targetUserName
                    // isOutsideMembers is true only when targetUserName is non-empty
                    // and contains none of the members' imUserName values. In that case the
                    // message's own nickname is used. Otherwise the room owner's trueName is used.
                    val isOutsideMembers = chatItemMembers.none { targetUserName.contains(it.imUserName) } && targetUserName.isNotEmpty()
                    resultGroupNick = if (isOutsideMembers) {
                        targetUserNickName
                    } else {
                        // first throws NoSuchElementException when no member has memberType
                        // OWNERS.
                        messageService.chatRoomEntity.members.first { it.memberType == MemberType.OWNERS }.trueName
                    }
                }
                abstractIMMessage.isSentFromSelf -> {
                    // The result is replaced only when groupNickName is null or empty, falling
                    // back first to the message nickname and then to the profile trueName;
                    // otherwise the passed group nickname is returned.
                    if (groupNickName.isNullOrEmpty()) resultGroupNick = if (!targetUserNickName.isNullOrEmpty()) targetUserNickName else userProfile.trueName
                }
                else -> {
                    resultGroupNick = targetUserNickName
                }
            }
        } else {
            resultGroupNick = when {
                // For messages from the other side, the first and last branches give the same
                // name, because the last is reached only when targetUserNickName equals
                // targetNickName.
                abstractIMMessage.isSentFromSelf.not() && abstractIMMessage.targetUserNickName != messageService.targetNickName -> {
                    messageService.targetNickName
                }
                abstractIMMessage.isSentFromSelf -> {
                    userProfile.trueName
                }
                else -> {
                    targetUserNickName
                }
            }
        }
        return resultGroupNick!!

    }

    /**
     * 更加房间类型和消息类型过滤不能做引用的消息
     */
    @JvmStatic
    fun isQuoteFunctionEnable(currentMsg: AbstractIMMessage?, chatActivity: AbstractChatActivity?): Boolean {
        // Starts from false and ORs in each reason to block quoting, and quoting is allowed only
        // when none applies. The reasons are: a group message with multiChatType 1 on a screen
        // with a chat room, a multi-chat message service, an anonymous group message, a group
        // screen of room type 1, 2 or 3, or any ConsulterChatActivity. Example: a
        // ChatGroupActivity without a groupRoom gives room type 0, so the room-type check alone
        // does not block it.
        var isFilterMsg = false
        isFilterMsg = isFilterMsg || (currentMsg is GroupChatMessage) && (currentMsg.multiChatType == 1) && (chatActivity?.chatRoom != null)
        if (chatActivity?.messageService != null) {
            var messageService = chatActivity.messageService
            isFilterMsg = isFilterMsg || messageService.isMultiChat
        }
        isFilterMsg = isFilterMsg || (currentMsg is GroupChatMessage) && (currentMsg.isAnomymityEnable)//群聊匿名聊天

        if (chatActivity is ChatGroupActivity) {//按房间类型过滤
            var chatRoomEntity = chatActivity.groupRoom
            val radioType = chatRoomEntity?.roomType ?: 0
            isFilterMsg = isFilterMsg || (radioType == 2) || (radioType == 1) || (radioType == 3)
        }
        isFilterMsg = isFilterMsg || (chatActivity is ConsulterChatActivity)//专员服务消息
        return !isFilterMsg
    }


    /**
     * 数据格式转换
     */
    @JvmStatic
    fun convertEssenceToIMMessage(intent: Intent?): ArrayList<AbstractIMMessage> {
        // A null intent gives an empty list.
        if (intent == null) {
            return arrayListOf()
        }
        // The extra is read as a list of AnswerItem, and the order of the items is kept in the
        // result.
        val quoteList = intent.getSerializableExtra("ESSENCE_QUOTE_DATA") as ArrayList<AnswerItem>
        val arrayList = arrayListOf<AbstractIMMessage>()
        if (CommonUtils.isListNotEmpty(quoteList)) {
            for (data in quoteList) {
                arrayList.add(convertEssenceToImMessage(data))
            }
        }
        return arrayList
    }

    /**
     *精华消息转换数据格式
     */
    @JvmStatic
    fun convertEssenceToImMessage(essenceData: AnswerItem): AbstractIMMessage {
        // Builds a sent message with status send_success that holds an EssenceQuoteMsgContent, and
        // overrides getTargetUserName to return the essence author's name.
        val increId = essenceData.increId
        val headUrl = essenceData.headUrl
        val name = essenceData.name
        val answerTime = essenceData.answerTime
        val answerContent = essenceData.answerContent
        val imgUrl = essenceData.imgUrl
        // Empty answer text is replaced by the image placeholder.
        val newContent = if (!TextUtils.isEmpty(answerContent)) essenceData.answerContent else "[图片]"
        // Example: increId 12 with text hello gives "[精华12]hello". Text that already starts with
        // this marker is left unchanged, so converting the same item twice does not add the marker
        // twice.
        val suffix = "[精华$increId]"//--加上精华找的标记
        var sourceText = newContent
        if (!newContent.startsWith(suffix)) {
            sourceText = suffix + newContent
        }
        val essenceQuoteMsgContent = EssenceQuoteMsgContent(increId, headUrl, name, answerTime, sourceText, imgUrl)
        return object : AbstractIMMessage(essenceQuoteMsgContent, "", increId, "", "", "", -1, -1, IMMessageStatus.send_success, IMMessageDirect.send, "", "") {
            override fun getTargetUserName(): String {
                return name
            }
        }
    }

    /**
     * 该表情头是否可以做引用
     */
    @JvmStatic
    fun isChatLetCanQuote(chatLetId: String?, message: AbstractIMMessage?): Boolean {
        // Any of the three listed chatlet ids can be quoted whatever the message is. Other ids can
        // be quoted only when the message content is an IMSimpleChatletContent, and a null message
        // with an unlisted id gives false.
        val isChatLetCanQuote = quoteChatletIds.contains(chatLetId)
        if (isChatLetCanQuote) return true
        if (message != null) {
            return message.content is IMSimpleChatletContent
        }
        return false

    }

    /**
     * 获取该表情头引用的文字
     */
    @JvmStatic
    fun getChatLetQuoteContent(messageContent: AbstractIMChatletContent?): String? {
        // Null content or an empty chatletId gives an empty string. Each of the three quotable ids
        // maps to its own string resource, and any other id gives an empty string.
        if (messageContent == null || TextUtils.isEmpty(messageContent.chatletId)) {
            return ""
        }
        var quoteText = ""
        quoteText = when (messageContent.chatletId) {
            "26f19dc9-dd0a-4d1c-b6df-9d2e302da48a" -> Cxt.getStr(R.string.user_im_quote_meeting)
            "05a5ca98-b522-4766-a5f1-d6748b2a89df" -> Cxt.getStr(R.string.user_im_quote_feedback)
            "f6ff03cc-05cf-4b9b-8a9f-535365bdd882" -> Cxt.getStr(R.string.user_im_quote_punch)
            else -> ""
        }
        return quoteText
    }

    /**
     * 消息是否已在引用消息列表中
     */
    @JvmStatic
    fun isQuoteMessageExist(quoteMessageList: ArrayList<AbstractIMMessage>?, message: AbstractIMMessage?): Boolean {
        // Matches by messageId only. With a null message, each id is compared against null.
        if (quoteMessageList.isNullOrEmpty()) return false
        return quoteMessageList.filter { it.messageId == message?.messageId }.isNotEmpty()
    }

    /**
     * 通过messageId判断消息是否在消息列表中
     */
    @JvmStatic
    fun isQuoteMessageExist(quoteMessageList: ArrayList<AbstractIMMessage>?, messageId: String?): Boolean {
        // Same check as above, but given the id directly.
        if (quoteMessageList.isNullOrEmpty()) return false
        return quoteMessageList.filter { it.messageId == messageId }.isNotEmpty()
    }

    @JvmStatic
    fun isQuoteMessageExist(quoteMessageList: SortedList<AbstractIMMessage>?, message: AbstractIMMessage?): Boolean {
        // Walks the SortedList by index and compares messageId, returning at the first match.
        if (quoteMessageList == null||quoteMessageList.size()==0) return false
        val messageId = message?.messageId
        for (i in 0 until quoteMessageList.size()) {
            if (quoteMessageList.get(i)?.messageId == messageId) {
                return true
            }
        }
        return false
    }
    

    /**
     * 获取消息在引用消息列表中的下标，不存在时返回-1
     */
    @JvmStatic
    fun getExistQuoteMsgIndex(quoteMessageList: ArrayList<AbstractIMMessage>?, message: AbstractIMMessage?): Int {
        // Returns the first index with a matching messageId, or -1 when the list is null or empty
        // or nothing matches.
        if (quoteMessageList.isNullOrEmpty()) return -1
        val index = quoteMessageList?.indexOfFirst { message?.messageId == it.messageId }
        return index!!
    }

    /**
     * 将Json文件中的数据转换成一个IMQuoteSubMsgContent  一个值就是一个消息
     */
    @JvmStatic
    fun getQuoteMsgContentList(extendDataStr: String?): ArrayList<IMQuoteSubMsgContent> {
        // Reads quote entries from extend data. An object is read when its type is text,
        // chatlet/cloudaccount, tip or chatlet/cloudaccount_g, or when its data-type is text,
        // chatlet/cloudaccount or tip. Only then is data.quote_list parsed. Any parse error is
        // printed and yields an empty list, because the addAll is the last step.
        val arrayList: ArrayList<IMQuoteSubMsgContent> = arrayListOf()
        if (extendDataStr.isNullOrEmpty()) return arrayList
        try {
            val obj = JSONObject(extendDataStr)
            val quoteType = obj.optString("type")
            val dataType = obj.optString("data-type")
            // The two checks are ORed together. Example: type "image" with data-type "text" still
            // passes through the second check.
            val canQuoteType = (!TextUtils.isEmpty(quoteType)
                    && (quoteType == "text"
                    || quoteType == "chatlet/cloudaccount"
                    || quoteType == "tip"
                    || quoteType == "chatlet/cloudaccount_g")
                    )
            val canQuoteTypeForDataType = (!TextUtils.isEmpty(dataType)
                    && (dataType == "text"
                    || dataType == "chatlet/cloudaccount"
                    || dataType == "tip")
                    )
            if ((canQuoteType || canQuoteTypeForDataType)) {
                val data = obj.optJSONObject("data")
                if (data != null) {
                    if (data.has("quote_list")) {
                        arrayList.addAll(GsonUtil.jsonToList(data.getString("quote_list"), IMQuoteSubMsgContent::class.java))
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return arrayList
    }

    /**
     * 获取消息的三个种引用消息的引用消息ID
     */
    @JvmStatic
    fun getQuoteMsgIdList(extendDataStr: String): Array<String> {
        // Always returns three slots, holding the first three quoteMessageId values padded with
        // empty strings; any entries after the third are dropped. Example: two quotes give [id1,
        // id2, ""].
        val quoteMsgContentList = getQuoteMsgContentList(extendDataStr)
        return Array(3) { index ->
            if (index < quoteMsgContentList.size) {
                quoteMsgContentList[index].quoteMessageId
            } else {
                ""
            }
        }
    }

    /**
     *  撤回消息更改引用消息的状态
     */
    @JvmStatic
    fun updateWithdrawQuoteMsgStatus(extendDataStr: String, withDrawMsgId: String): JSONObject {
        // Sets the withdrawn flag on each entry whose quoteMessageId equals the withdrawn id, then
        // rewrites data.quote_list from the whole list and keeps the rest of the extend data. The
        // filtered entries are the same objects as those in quoteMsgContentList, so the flags
        // appear in the serialised output.
        val quoteMsgContentList = getQuoteMsgContentList(extendDataStr)
        val findMsgList = quoteMsgContentList.filter { it.quoteMessageId == withDrawMsgId }
        findMsgList.forEach { it.isWithdraw = true }
        val extendDataJson = JSONConstructor.builder(extendDataStr).build()
        // Without a data key, the parsed object is returned with no change.
        if (extendDataJson.has("data")) {
            val data = extendDataJson.optJSONObject("data")
            data?.remove("quote_list")
            data?.put("quote_list", JSONArray(GsonUtils.toJson(quoteMsgContentList)))
            extendDataJson.remove("data")
            extendDataJson.put("data", data)
        }
        return extendDataJson
    }

    /********************************************************撤回消息列表 start*************************************************************/
    /**
     * 重置内容
     */
    @JvmStatic
    fun resetWithDrawQuoteMsgList() {
        // Clears the cache for every conversation, so the next initWithdrawQuoteMsgList call for a
        // target reloads it from the database.
        val userProfile = UserService.getInstance().currentUser
        currentUserImUserName = userProfile.userAtDomain ?: ""
        withDrawMsgMap.clear()
    }


    /**
     * 初始化当前天数的撤回消息
     */
    @JvmStatic
    fun initWithdrawQuoteMsgList(target: String) {
        // Loads when the target has no entry or has an empty list, and keeps a non-empty cached
        // list. Because the load is asynchronous, a second call made before it finishes starts
        // another load.
        if (withDrawMsgMap.containsKey(target)) {
            val withDrawMsgList = withDrawMsgMap[target]
            if (withDrawMsgList.isNullOrEmpty()) {
                loadWithDrawMsgList(target)
            } else {
                //无操作
                doNothing()
            }
        } else {
            loadWithDrawMsgList(target)
        }
    }

    private fun doNothing() {}

    /**
     * 提取当天的撤回消息
     */
    @JvmStatic
    private fun loadWithDrawMsgList(target: String) {
        // The user name is refreshed first, because the observable reads currentUserImUserName
        // when it runs on the IO thread.
        val currentUser = UserService.getInstance().currentUser
        currentUserImUserName = currentUser.userAtDomain ?: ""
        val subscribe = createWithDrawMsgObservable(target)
                .subscribe({
                    // Runs on the main thread and stores a new copy of the result, replacing any
                    // list already held for the target.
                    withDrawMsgMap[target] = arrayListOf<AbstractIMMessage>().apply { addAll(it) }
                })
        disposables.add(subscribe)
    }

    /**
     *构建当天的撤回消息观察者
     */
    @JvmStatic
    private fun createWithDrawMsgObservable(target: String): Observable<List<AbstractIMMessage>> {
        // Queries the latest day's withdrawn messages for the user and target on an IO thread,
        // converts each record, and emits a single list. The list is then delivered on the main
        // thread.
        return Observable.create<List<AbstractIMMessage>> {
            //获取当天的撤回消息列表
            val todayAllWithDrawList = IMChatDataDao.getInstance().getConversationLatestDayWithDrawMsgList(currentUserImUserName, target)
            val resultList = todayAllWithDrawList.map { XMPPMessageParser.transform(it) }
            it.onNext(resultList)
            it.onComplete()
        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 添加撤回消息到集合中去
     */
    @JvmStatic
    fun addWithDrawMsg(withDrawMsg: AbstractIMMessage) {
        // Grouped by targetAtDomain, the same key getWithdrawQuoteList reads. A new list is
        // created on first use or when the stored list is empty.
        val key = withDrawMsg.targetAtDomain

        val withDrawMsgList = withDrawMsgMap[key]
        if (withDrawMsgList.isNullOrEmpty()) {
            withDrawMsgMap[key] = arrayListOf(withDrawMsg)
        } else {
            withDrawMsgList.add(withDrawMsg)
        }
    }

    /**
     * 从Map中查找撤回消息
     */
    @JvmStatic
    fun getWithdrawQuoteList(quoteMessageList: ArrayList<AbstractIMMessage>?): List<AbstractIMMessage> {
        // Uses only the first message's targetAtDomain, so every quote is checked against that one
        // conversation's cache. Returns the quoted messages whose messageId appears in that cache,
        // or an empty list when nothing is cached.
        if (quoteMessageList.isNullOrEmpty()) return emptyList()
        val withDrawQuoteList = withDrawMsgMap[quoteMessageList[0].targetAtDomain]
        return quoteMessageList.filter { isQuoteMessageExist(withDrawQuoteList, it) }
    }

    /********************************************************撤回消息列表 end*************************************************************/
}
